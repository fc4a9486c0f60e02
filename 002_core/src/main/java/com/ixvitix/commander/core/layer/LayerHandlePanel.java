/*
 * Small panel for one layer: a numbered toggle button on top and a vertical intensity slider
 * below. The slider comes from a SliderView bound through a DoubleAttributeViewController to the
 * layer's composition intensity attribute, with range and default taken from that attribute's
 * constraint. The button text colour follows the server play state reported by the LayerPlayback.
 * Any state other than stop, pause or play turns on an error mode, in which a listener on the
 * shared GuiFlashPacemaker switches the button border between a red line border and its original
 * border. Callers use the selection methods and item listeners to treat the button as a layer
 * selector.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.value.PlayState;
import com.ixvitix.commander.core.util.GuiFlashPacemaker;
import com.ixvitix.commander.core.valueview.doublevalue.DoubleAttributeViewController;
import com.ixvitix.commander.core.valueview.doublevalue.SliderView;

import java.awt.Color;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.openide.util.Lookup;

public class LayerHandlePanel extends javax.swing.JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

	/**
	 * Error display uses the same dark red as stopped.
	 */
	public static final Color STOPPED_COLOR = new Color(155, 0, 0);
	public static final Color ERROR_COLOR = STOPPED_COLOR;
	public static final Color PAUSED_COLOR = new Color(0, 64, 155);
	public static final Color PLAYING_COLOR = new Color(0, 155, 25);
	
    public static final Border ERROR_BORDER = new LineBorder(ERROR_COLOR, 2, false);

	/**
	 * Zero-based position of the layer; the button shows it plus one.
	 */
	private final int index;
	
	private final Control layer;
	
	private final LayerPlayback playback;

	private final SliderView intensityView;
	
	private final DoubleAttributeViewController intensityController;
	
	private final GuiFlashPacemaker flashPacemaker;
	
    /**
     * Created once and reused, so the same instance can be removed from the pacemaker later.
     */
    private final PropertyChangeListener flashListener;
    
    /**
     * Keeps showError and clearError idempotent, so the pacemaker listener is added or removed
     * only once per error period.
     */
    private boolean showingError;
    
    /**
     * The button border saved when the first error begins; it is restored when the error clears.
     */
    private Border defaultBorder;
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JSlider intensitySlider;
	private javax.swing.JToggleButton selectorToggleButton;
	// End of variables declaration//GEN-END:variables
	
	/* Creates a new instance of LayerHandlePanel */
	public LayerHandlePanel(int index, Control layer, LayerPlayback playback) {

        this.index = index;
        this.layer = layer;
        this.playback = playback;
		
        // The attribute's constraint supplies the slider's default, minimum and maximum from the
        // first entry of each array.
        ControlPath intensityPath = layerPathBuilder.getComposition().getIntensity();
        ControlAttribute<Double> intensity = layer.resolveAttribute(intensityPath, Double.class);
        ControlAttributeConstraint<Double> constraint = intensity.getConstraint();
        
        // 1 = vertical orientation
        intensityView = new SliderView(1, 
        		true,
        		constraint.getDefaultValues()[0].doubleValue(),
        		constraint.getMinimumValues()[0].doubleValue(), 
        		constraint.getMaximumValues()[0].doubleValue(),
        		constraint.getDefaultValues()[0].doubleValue(), 10000);
        intensityView.setPrecission(5);
        intensityView.initialize(); 
        
        // Binds the view to the intensity path of the one layer in the list.
        intensityController = new DoubleAttributeViewController(intensityPath, intensityView); 
        intensityController.initialize();
        intensityController.setControls(Arrays.asList(layer)); 
		
        // Must follow the slider view setup, because initComponents takes the JSlider from
        // intensityView.
        initComponents();
        
		this.flashListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
		        updateErrorDisplay();
			}
		};
        // Both the listener and the pacemaker must be set before updateButtonDecoration below,
        // since showError uses them.
        this.flashPacemaker = Lookup.getDefault().lookup(GuiFlashPacemaker.class);

        playback.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only play state changes redraw the button; other playback properties are
				// ignored.
				if ("serverPlayState".equals(evt.getPropertyName())) {
					updateButtonDecoration();
				}
			}});
		updateButtonDecoration();
	}
	
	private void updateButtonDecoration() {
		PlayState playState = playback.getServerPlayState();
		// STOP, PAUSE and PLAY each end any error and choose a colour; any other state takes the
		// default branch and starts the flashing error border.
		switch (playState) {
		case STOP:
			clearError();
			selectorToggleButton.setForeground(STOPPED_COLOR);
			break;
		case PAUSE:
			clearError();
			selectorToggleButton.setForeground(PAUSED_COLOR);
			break;
		case PLAY:
			clearError();
			selectorToggleButton.setForeground(PLAYING_COLOR);
			break;
		default:
			showError();
			selectorToggleButton.setForeground(ERROR_COLOR);
			break;
		}
	}
	
	private void clearError() {
        // Does nothing unless an error is showing; the saved border is put back before the
        // listener is removed.
        if (showingError) {
            if (defaultBorder != null) {
            	selectorToggleButton.setBorder(defaultBorder);
            }
            flashPacemaker.removePropertyChangeListener(flashListener);
            showingError = false;
        }
	}
	
    private void showError() {
        if (!showingError) {
        	// The border is captured only the first time, so a later error never saves
        	// ERROR_BORDER as the default.
        	if (defaultBorder == null) {
        		defaultBorder = selectorToggleButton.getBorder();
        	}
            flashPacemaker.addPropertyChangeListener(flashListener);
            showingError = true;
            // Called at once, so the border matches the pacemaker state without waiting for its
            // next change.
            updateErrorDisplay();
        }
	}
	
	private void updateErrorDisplay() {
		if (showingError) {
			// Each pacemaker change flips the border: state true shows the red border and false
			// shows the saved one.
			selectorToggleButton.setBorder(flashPacemaker.getState() ? ERROR_BORDER : defaultBorder);
		}
	}
	
	public int getIndex() {
		return index;
	}
	
	public String getIndexString() {
		// Turns the zero-based index into a one-based label, e.g. index 0 gives "1".
		return Integer.toString(index + 1);
	}
	
	public Control getLayer() {
		return layer;
	}
	
    public boolean isSelected() {

    	return selectorToggleButton.isSelected();
    
    }

    public void setSelected(boolean selected) {

    	selectorToggleButton.setSelected(selected);

    }

    public void removeItemListener(ItemListener l) {
    	selectorToggleButton.removeItemListener(l);
    }
    
    public void addItemListener(ItemListener l) {
    	selectorToggleButton.addItemListener(l);
    }
    
    private void initComponents() {

        selectorToggleButton = new javax.swing.JToggleButton();
        intensitySlider = intensityView.getSlider();

        setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        setLayout(new java.awt.BorderLayout(0, 3));

        selectorToggleButton.setText(getIndexString());
        selectorToggleButton.setAlignmentY(0.0F);
        selectorToggleButton.setIconTextGap(0);
        selectorToggleButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        // The button may grow to 64 pixels wide but prefers 25.
        selectorToggleButton.setMaximumSize(new java.awt.Dimension(64, 23));
        selectorToggleButton.setMinimumSize(new java.awt.Dimension(25, 23));
        selectorToggleButton.setPreferredSize(new java.awt.Dimension(25, 23));
        add(selectorToggleButton, java.awt.BorderLayout.NORTH);

        // The slider is set vertical here as well, and given a preferred size of 16 by 130.
        intensitySlider.setOrientation(javax.swing.JSlider.VERTICAL);
        intensitySlider.setPreferredSize(new java.awt.Dimension(16, 130));
        add(intensitySlider, java.awt.BorderLayout.CENTER);
    }
}
