/*
 * Swing copy action bound to one collection control. It listens for that collection's "selection"
 * property to toggle its enabled state. When performed, it copies each selected control, wraps the
 * copies through the subclass's createTransferable and puts them on the clipboard obtained from
 * CopyPasteUtils. Subclasses only choose the transfer format.
 */
package com.ixvitix.commander.core.copy;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.copy.display.DisplayCopyAction;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import javax.swing.AbstractAction;

import org.openide.util.ImageUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action to enable copying control configuration to system clipboard.
 */
public abstract class ControlArrayCopyAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    
    private static final Logger log = LoggerFactory.getLogger(DisplayCopyAction.class);

    private final CollectionControl collectionControl;
    
    /**
     * The listener is attached directly rather than weakly, so the collection control keeps this
     * action reachable.
     */
    public ControlArrayCopyAction(CollectionControl collectionControl) {
        super("Copy", ImageUtilities.loadImageIcon("org/openide/resources/actions/copy.gif", false));
        this.collectionControl = collectionControl;
        this.collectionControl.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("selection".equals(evt.getPropertyName())) {
                    updateEnabled();
                }
            }
        });
    }
    
    /**
     * The enabled state changes only on selection events; the constructor does not set it from the
     * initial selection.
     */
    private void updateEnabled() {
        boolean anySelected = !collectionControl.getSelectedControls().isEmpty();
        setEnabled(anySelected);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        Set<Control> selectedControls = collectionControl.getSelectedControls();
        
        if (selectedControls.isEmpty()) {
            log.warn("Action performed on empty selection - this should not be enabled");
            return;
        }
        
        // Each control is copied through copy() before it reaches the clipboard, and array order
        // follows the selected set's iteration order.
        Control[] controls = new Control[selectedControls.size()];
        int cnt = 0;
        for (Control control : selectedControls) {
            controls[cnt] = control.copy();
            cnt++;
        }
        
        Clipboard clipboard = CopyPasteUtils.getClipboard();
        // When no clipboard is available, the copy is skipped without any message.
        if (clipboard != null) {
            clipboard.setContents(createTransferable(controls), new ClipboardOwner() {
                @Override
                public void lostOwnership(Clipboard clipboard, Transferable contents) {
                    log.trace("Lost ownership of clipboard");
                }
            });
        }
    }
    
    /**
     * Receives the already copied controls and returns the object that is placed on the clipboard.
     */
    protected abstract Transferable createTransferable(Control[] controls);
}
