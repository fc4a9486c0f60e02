package com.ixvitix.commander.core.copy;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.control.CollectionControl;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action invoked to perform parameterized paste of copied controls.
 */
public abstract class ControlArrayPasteAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    
    private static final Logger log = LoggerFactory.getLogger(ControlArrayPasteAction.class);

    private final CollectionControl collectionControl;
    private final PropertyChangeListener collectionControlListener;
    private final FlavorListener clipboardListener;
    
    public ControlArrayPasteAction(CollectionControl collectionControl) {
        super("Paste", ImageUtilities.loadImageIcon("org/openide/resources/actions/paste.gif", false));
        this.collectionControl = collectionControl;
        this.collectionControlListener = (PropertyChangeEvent evt) -> {
            if ("selection".equals(evt.getPropertyName())) {
                updateEnabled();
            }
        };
        // Added as a weak listener, so the strong field reference keeps it alive for as long as
        // this action exists.
        this.collectionControl.addPropertyChangeListener(WeakListeners.create(PropertyChangeListener.class, collectionControlListener, collectionControl));
        
        this.clipboardListener = (FlavorEvent e) -> {
            // Clipboard flavor events may arrive off the event thread, so the enablement update is
            // moved onto it.
            SwingUtilities.invokeLater(() -> {
                updateEnabled();
            });
        };
        Clipboard clipboard = CopyPasteUtils.getClipboard();
        if (clipboard != null) {
            // Weakly attached so the clipboard does not keep this action alive.
            clipboard.addFlavorListener(WeakListeners.create(FlavorListener.class, clipboardListener, clipboard));
        }
    }
    
    protected CollectionControl getCollectionControl() {
        return collectionControl;
    }

    /**
     * Enabled only when something is selected and the clipboard currently offers the subclass
     * flavor.
     */
    private void updateEnabled() {
        boolean anySelected = !collectionControl.getSelectedControls().isEmpty();
        
        boolean hasPastable = false;
        Clipboard clipboard = CopyPasteUtils.getClipboard();
        if (clipboard != null) {
            hasPastable = clipboard.isDataFlavorAvailable(getPastableFlavor());
        }
        
        setEnabled(anySelected && hasPastable);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The context is created first and handed to every hook of this one paste.
        Object context = createContextObject();
        
        boolean goOn = onPasteInvoked(context);
        if (!goOn) {
            log.debug("onPasteInvoked chose to abort");
            return;
        }
        
        Clipboard clipboard = CopyPasteUtils.getClipboard();
        if (clipboard == null) {
            log.warn("Action performed on missing clipboard - this should not be enabled");
            showGenericError();
            return;
        }
        
        DataFlavor pastableFlavor = getPastableFlavor();
        // Enablement may be stale, so clipboard content and selection are checked again here.
        if (!clipboard.isDataFlavorAvailable(pastableFlavor)) {
            log.warn("Action performed on missing pastable - this should not be enabled");
            showGenericError();
            return;
        }
        
        Control[] sourceControls;
        try {
            // Any failure, including content that is not a control array, is reported as a generic
            // paste error.
            sourceControls = ((ControlArray) clipboard.getData(pastableFlavor)).getControls();
        } catch (Exception ex) {
            log.error("Failed to extract source controls", ex);
            showGenericError();
            return;
        }
        
        if (sourceControls == null || sourceControls.length == 0) {
            log.error("Empty source array received");
            showGenericError();
            return;
        }
        
        Set<Control> selectedControlSet = collectionControl.getSelectedControls();
        if (selectedControlSet.isEmpty()) {
            log.warn("Action performed on empty selection - this should not be enabled");
            showGenericError();
            return;
        }
        
        Control[] selectedDestinationControls = new Control[selectedControlSet.size()];
        // Destination order follows the iteration order of the selection set.
        selectedControlSet.toArray(selectedDestinationControls);
        
        // Hooks may alter the destination array in place before the paste shape is chosen.
        goOn = onPasteControlsExtracted(context, sourceControls, selectedDestinationControls);
        if (!goOn) {
            log.debug("onPasteControlsExtracted chose to abort");
            return;
        }
        
        final Control[] destinationControls; //This is where user wanted to paste, possibly modified by user interaction
        // One source may go to any number of destinations; several sources need either exactly one
        // selected start control or an equal number of selected destinations.
        if (sourceControls.length == 1 && selectedDestinationControls.length == 1) {
            //Paste single into single
            destinationControls = selectedDestinationControls;
            
        } else if (sourceControls.length == 1 && selectedDestinationControls.length > 1) {
            //Paste single into multiple
            destinationControls = selectedDestinationControls;
            
        } else if (sourceControls.length > 1 && selectedDestinationControls.length == 1) {
            //Paste multiple into single
            
            int sourceCount = sourceControls.length;
            // Several sources into one destination fill consecutive items from the selected one;
            // for example 5 sources at index 8 of 10 controls give overshoot 3, so only 2 fit.
            int firstDestinationIndex = ControlUtils.getItemIndex(selectedDestinationControls[0]);
            int totalDestinationCount = collectionControl.getControlCount();
            int indexAfterLastDestination = firstDestinationIndex + sourceCount;
            
            int fittingCount;
            if (indexAfterLastDestination > totalDestinationCount) {
                int overshoot = indexAfterLastDestination - totalDestinationCount;
                fittingCount = sourceCount - overshoot;
                
                // Declining the dialog aborts without pasting anything.
                boolean yes = DialogUtils.confirmYesNo(Bundle.OnlyFirstXCanBePasted(fittingCount), Bundle.AreYouSure(), DialogType.QUESTION);
                if (!yes) {
                    return;
                }
            } else {
                // all fits
                fittingCount = sourceCount;
            }
            
            destinationControls = new Control[fittingCount];
            destinationControls[0] = selectedDestinationControls[0];
            for (int i = 1; i < fittingCount; i++) {
                // The first destination stays the selected control itself; the rest are fetched by
                // consecutive index.
                int index = firstDestinationIndex + i;
                destinationControls[i] = collectionControl.getControl(index);
            }
        } else {
            //Paste multiple into multiple
            if (sourceControls.length != selectedDestinationControls.length) {
                DialogUtils.notifyLater(Bundle.PasteObjectsLengthMismatch(), DialogType.ERROR);
                return;
            }
            
            destinationControls = selectedDestinationControls;
        }
        
        // Part pastes are requested only after the destinations are fixed, so a selection dialog
        // can appear late.
        List<ControlPartPaste> partPastes = getPartPastes(context);
        
        // Null or empty is taken as cancellation and ends the paste without an error.
        if (partPastes == null || partPastes.isEmpty()) {
            log.debug("Canceled or empty pastes");
            return;
        }
        
        goOn = onPastePrepared(context, sourceControls, destinationControls, partPastes);
        if (!goOn) {
            log.debug("onPastePrepared chose to abort");
            return;
        }
        
        onPasteAccepted(context, sourceControls, destinationControls, partPastes);
        
        // One source is applied to every destination; otherwise pairs are matched by position up
        // to the shorter array.
        if (sourceControls.length == 1) {
            for (int i = 0; i < destinationControls.length; i++) {
                paste(sourceControls[0], destinationControls[i], partPastes);
            }
            
        } else {
            int pasteCount = Math.min(sourceControls.length, destinationControls.length);
            for (int i = 0; i < pasteCount; i++) {
                paste(sourceControls[i], destinationControls[i], partPastes);
            }
        }
        
        onPasteComplete(context, sourceControls, destinationControls, partPastes);
    }
    
    /**
     * Pastes source into destination by applying all part pastes from list.
     */
    protected void paste(Control source, Control destination, List<ControlPartPaste> partPastes) {
        //Disable any change triggered effects until applying all updates
        ControlEventBroker eventBroker = destination.getEventBroker();
        // A null broker means no bulk change is started or finished.
        Boolean ownBulk = eventBroker != null ? eventBroker.startBulkChange() : null;
        try {
            for (ControlPartPaste paste : partPastes) {
                paste.paste(source, destination);
            }
        } finally {
            // The bulk change is always finished, even when a part paste throws, so the
            // destination is not left in bulk mode.
            if (ownBulk != null ) {
                eventBroker.finishBulkChange(ownBulk);
            }
        }
    }
    
    protected void showGenericError() {
        DialogUtils.notifyLater(Bundle.PasteFailed(), DialogType.ERROR);
    }
    
    /**
     * @return Pastable flavor as used during paste action to retrieve copied controls. 
     */
    protected abstract DataFlavor getPastableFlavor();
    
    /**
     * Override to create a context object which is passed around during parameterized paste.
     * 
     * @return Context object for use during paste action; default is null.
     */
    protected Object createContextObject() {
        // Default context is null, so hooks must accept null.
        return null;
    }
    
    /**
     * Override to provide implementation of {@link ControlPartPaste} parts to use during paste.
     * Selection by user could happen here.
     * 
     * @param context Context object, as created by {@link #createContextObject}
     * @return List of part pastes which are applied in order on paste
     */
    protected abstract List<ControlPartPaste> getPartPastes(Object context);
    
    /**
     * Override this to detect when paste action has been invoked. Return false if paste is not wanted.
     * 
     * @param context Context object, as created by {@link #createContextObject}
     * @return True to continue; false to abort - default is true
     */
    protected boolean onPasteInvoked(Object context) {
        return true;
    }
    
    /**
     * Override this to detect when source controls has been extracted from clipboard. Return false if paste is not wanted.
     * The array of destination controls can be modified if necessary, especially when only the first control is selected, but
     * array of source controls contains multiple configurations. 
     * 
     * @param context Context object, as created by {@link #createContextObject}
     * @param sourceControls Array of source controls
     * @param destinationControls Array of selected destination controls
     * @return True to continue; false to abort - default is true
     */
    protected boolean onPasteControlsExtracted(Object context, Control[] sourceControls, Control[] destinationControls) {
        return true;
    }
    
    /**
     * Override this to detect when paste has been prepared. Return false if paste is not wanted.
     * 
     * @param context Context object, as created by {@link #createContextObject}
     * @param sourceControls Array of source controls
     * @param destinationControls Array of destination controls
     * @param partPastes List of part paste handlers
     * @return True to continue; false to abort - default is true
     */
    protected boolean onPastePrepared(Object context, Control[] sourceControls, Control[] destinationControls, List<ControlPartPaste> partPastes) {
        return true;
    }
    
    /**
     * Override this for notification about selected paste operations just before initiating paste operation.
     *
     * @param context Context object, as created by {@link #createContextObject}
     * @param sourceControls Array of source controls
     * @param destinationControls Array of destination controls
     * @param partPastes List of part paste handlers
     */
    protected void onPasteAccepted(Object context, Control[] sourceControls, Control[] destinationControls, List<ControlPartPaste> partPastes) {
        
    }
    
    
    /**
     * Override this for notification about completed paste operation.
     * 
     * @param context Context object, as created by {@link #createContextObject}
     * @param sourceControls Array of source controls
     * @param destinationControls Array of destination controls
     * @param partPastes List of part paste handlers
     */
    protected void onPasteComplete(Object context, Control[] sourceControls, Control[] destinationControls, List<ControlPartPaste> partPastes) {
        
    }
    
}
