/*
 * Static helpers that change the behavior or look of Swing and NetBeans components. Two of them
 * reach into non-public members by reflection, and they log any failure instead of rethrowing it.
 */
package com.ixvitix.commander.core.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

import org.netbeans.swing.etable.ETableTransferHandler;
import org.netbeans.swing.outline.Outline;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collection of UI hacks for Swing/NetBeans components.
 */
public final class Hacks {
	
	private static final Logger log = LoggerFactory.getLogger(Hacks.class);

	private Hacks() {}
	
	/**
	 * Sets the width of the combo box drop-down popup independently of the combo box width.
	 */

    public static void hackComboBoxDropDownWidth(final JComboBox box, final int width) {

    	try {

    		// With the Basic look and feel the first accessible child is the BasicComboPopup; with
    		// any other UI the box is left unchanged.
    		Object comp = box.getUI().getAccessibleChild(box, 0);
        	if (!(comp instanceof BasicComboPopup)) {
        		return;
        	}
        	
        	// The popup's first child is the scroll pane whose bounds the listener resets on each
        	// opening.
        	final JComponent scrollPane = (JComponent) ((JPopupMenu) comp).getComponent(0);
        	final BasicComboPopup parent = (BasicComboPopup) comp;

        	// The non-public height calculation is looked up and made accessible once, then reused
        	// every time the popup opens.
        	final Method getPopupHeightForRowCountMethod = BasicComboPopup.class.getDeclaredMethod(
                           "getPopupHeightForRowCount", int.class);
        	getPopupHeightForRowCountMethod.setAccessible(true);

        	final PopupMenuListener listener = new PopupMenuListener() {

                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                	try {
                		Dimension size = new Dimension();
                		size.width = width;
                		// Height comes from the box's maximum row count, while the width is the
                		// fixed value passed in.
                		size.height = (Integer) getPopupHeightForRowCountMethod.invoke(parent, box.getMaximumRowCount());

                		Insets insets = parent.getInsets();
                		// Insets are added on top of the content size, so width 300 with one-pixel
                		// insets on each side gives a preferred width of 302.
                		parent.setPreferredSize(new Dimension(size.width + insets.left + insets.right, size.height
                				+ insets.top + insets.bottom));
                		scrollPane.setBounds(insets.left, insets.top, size.width, size.height);
                	} catch (Throwable t) {
                		log.error("Popup menu width height hack failed (in listener)", t);
                		// On failure the layout is set to null and the listener removes itself, so
                		// the error is logged once rather than on every opening.
                		parent.setLayout(null);
                		box.removePopupMenuListener(this);
                	}
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            };

            box.addPopupMenuListener(listener);
            // The popup uses BorderLayout while the listener is active; the listener's failure
            // path sets the layout to null.
            parent.setLayout(new BorderLayout());

        } catch (Throwable t) {
        	// Errors during setup, such as the reflective lookup failing, are only logged.
        	log.error("Popup menu width height hack failed", t);
        }
	}
	
	/**
	 * Installs a transfer handler that creates no transferable, so dragging from the outline does nothing.
	 */
	public static void hackOutlineTransferHandler(Outline outline)
	{
		outline.setTransferHandler(new ETableTransferHandler() {
			
			private static final long serialVersionUID = 1L;
			
			@Override
		    protected Transferable createTransferable(JComponent c) {
		            // A null transferable means a drag or copy from the outline exports nothing.
		            return null;
		    }			
		});
	}	
	
	/**
	 * Hide the search box in the ListView (overkill!)
	 */
	public static void hackListViewSearchBox(javax.swing.JList list)
	{
   	    // getDeclaredField searches only the runtime class itself, not its superclasses, so the
   	    // field must be declared directly on that class or the lookup fails and is logged.
   	    Class<? extends JList> nbListClass = list.getClass();
		
		try {
			Field searchTextField = nbListClass.getDeclaredField("searchTextField");
			searchTextField.setAccessible(true);
			
			JTextField textField = (JTextField) searchTextField.get(list);
			// The text field is only hidden, not removed from the list.
			textField.setVisible(false);
			
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
			log.error("ListView search hack failed ", ex);
		}
	}
	
	/**
	 * Removes all key listeners from the component.
	 */
	public static void removeKeyListeners(Component component)
	{
		// getKeyListeners returns an array, so removing listeners while iterating over it does not
		// disturb the loop.
		for ( KeyListener keyListener: component.getKeyListeners() ) {			
			component.removeKeyListener(keyListener);
		}
	}
}
