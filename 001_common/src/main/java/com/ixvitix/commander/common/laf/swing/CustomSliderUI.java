/*
 * Metal slider UI whose track listener ignores every non-left mouse event. It also drops a left
 * press made while a function key is held, together with the left release, drag and click that
 * follow it. One listener instance is cached per UI, and the press decision lives in a field of
 * that listener.
 */
package com.ixvitix.commander.common.laf.swing;

import com.ixvitix.commander.common.utils.GuiUtils;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;
import javax.swing.plaf.metal.MetalSliderUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomSliderUI extends MetalSliderUI {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory.getLogger(CustomSliderUI.class);
	
	private CustomTrackListener customTrackListener;
	
	public static ComponentUI createUI(JComponent c) {
		return new CustomSliderUI();
	}
	
	@Override
	protected BasicSliderUI.TrackListener createTrackListener(
			JSlider slider) {
		// Returning the cached instance keeps the same press flag if Swing asks for the track
		// listener more than once.
		if (customTrackListener == null){
			customTrackListener = new CustomTrackListener();
		}
		return customTrackListener;
	}
	
	public class CustomTrackListener extends TrackListener {
	
		private boolean discardedMousePress;
			
	    public CustomTrackListener() {
	    	super();
	    }

		@Override
	    public void mousePressed(MouseEvent e) {
			// Non-left events return before the flag is touched, so a right press never clears a
			// discarded left press, and no non-left event reaches the superclass.
			if (!SwingUtilities.isLeftMouseButton(e)){
				return;
			}
			
			// Overwritten on every left press: true stops this press and the left events after it,
			// and false lets them through.
			discardedMousePress = GuiUtils.isAnyFunctionKeyHeld(e);
			if (discardedMousePress) {
				return;
			}
			
	        super.mousePressed(e);
	    }
	    
	    @Override
	    public void mouseReleased(MouseEvent e) {
	    	if (!SwingUtilities.isLeftMouseButton(e)){
				return;
			}
			
			if (discardedMousePress) {
				return;
			}
			
	        super.mouseReleased(e);
	    }
	    
	    @Override
	    public void mouseDragged(MouseEvent e) {
	    	if (!SwingUtilities.isLeftMouseButton(e)){
				return;
			}
			
			if (discardedMousePress) {
				return;
			}
			
	        super.mouseDragged(e);
	    }
	    
	    @Override
	    public void mouseClicked(MouseEvent e) {
	    	if (!SwingUtilities.isLeftMouseButton(e)){
				return;
			}
			
			if (discardedMousePress) {
				return;
			}
			
	    	super.mouseClicked(e);
	    }
	} 
}
