/*
 * Base for display paste actions. It hooks into the paste stages of ControlArrayPasteAction and
 * keeps per-paste state in a Context. When the chosen parts include position, it finds the display
 * groups holding destination displays, asks the user to confirm disbanding them, and cancels the
 * paste if the answer is no. Once the paste is accepted, it unbinds the bind controller and
 * removes those groups. After completion, it restores the original selection on the Swing event
 * thread. The hooks cast the context they receive, so they rely on getting the object created by
 * createContextObject.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.copy.ControlArrayPasteAction;
import com.ixvitix.commander.core.copy.ControlPartPaste;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.display.DisplayGroup;
import com.ixvitix.commander.core.display.DisplayGroupingControl;
import com.ixvitix.commander.core.valueview.special.BindController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

public abstract class DisplayPasteAction extends ControlArrayPasteAction {

    private final DisplayControl displayControl;
	private final BindController bindController;
    
    /**
     * Carries state between the paste stages; each createContextObject call returns a new one.
     */
    protected static class Context {
    	Control[] selectedDestinationControls;
    	/**
    	 * Stays null unless the user agreed to disband groups, and the later hooks treat null as
    	 * nothing to remove.
    	 */
    	List<Integer> groupsInTheWay;
    }

    public DisplayPasteAction(DisplayControl displayControl, BindController bindController) {
        super(displayControl);
        this.displayControl = displayControl;
		this.bindController = bindController;
    }
    
    @Override
    protected Object createContextObject() {
    	return new Context();
    }
    
    @Override
    protected boolean onPasteControlsExtracted(Object context, Control[] sourceControls, Control[] selectedDestinationControls) {
     	((Context)context).selectedDestinationControls = selectedDestinationControls;
    	return true;
    }
    
    @Override
    protected boolean onPastePrepared(Object context, Control[] sourceControls, Control[] destinationControls, List<ControlPartPaste> partPastes) {
    	
    	for (ControlPartPaste partPaste : partPastes) {
			if (partPaste instanceof DisplayPositionPartPaste) {
    			// Grouping is checked only when position is among the parts, because pasting
    			// positions would conflict with display groups.
    			boolean groupingOk = checkGrouping(context, destinationControls);
    			if (!groupingOk) return false;
    		}
    	}
    	
    	return true;
    }
    
    @Override
    protected void onPasteAccepted(Object context, Control[] sourceControls, Control[] destinationControls, List<ControlPartPaste> partPastes) {
    	
		// Runs on every accepted paste, even when no groups need removing.
		bindController.setBound(false);

		List<Integer> groupsInTheWay = ((Context)context).groupsInTheWay;
		if (groupsInTheWay != null) {
			DisplayGroupingControl dgControl = displayControl.getDisplayGroupingControl();
			for (Integer groupInTheWay : groupsInTheWay) {
				dgControl.removeGroup(groupInTheWay);
			}
		}
    }
    
    @Override
    protected void onPasteComplete(Object context, Control[] sourceControls, Control[] destinationControls, List<ControlPartPaste> partPastes) {
    	
		List<Integer> groupsInTheWay = ((Context)context).groupsInTheWay;
		// Reselection is needed only when groups were removed; otherwise the selection is left as
		// it is.
		if (groupsInTheWay != null && !groupsInTheWay.isEmpty()) {
	    	
			Control[] originallySelectedControls = ((Context)context).selectedDestinationControls;
			// Deferred to the event queue, so the reselection runs after the current paste
			// handling has returned.
			SwingUtilities.invokeLater(() -> {
		    	displayControl.selectControls(Arrays.asList(originallySelectedControls));
			});
		}
    }
    
	protected boolean checkGrouping(Object context, Control[] destinationControls) {

		DisplayGroupingControl dgControl = displayControl.getDisplayGroupingControl();
		
		List<Integer> groupsInTheWay = new ArrayList<>();
		
		for (Control control : destinationControls) {
			
			// Each destination maps to its item index. A group holding several destinations is
			// listed once per destination.
			int displayIndex = ControlUtils.getItemIndex(control);
			DisplayGroup group = dgControl.getGroupContainingDisplay(displayIndex);
			if (group != null) {
				groupsInTheWay.add(group.getGroupIndex());
			}
		}
		
		// For example, destinations at indices 2 and 5, with only 5 inside group 1, give [1] and
		// one prompt. With no grouped destinations there is no prompt at all.
		if (!groupsInTheWay.isEmpty()) {
			
			boolean yes = DialogUtils.confirmYesNo(
				Bundle.ConfirmGroupDisband(),
				Bundle.Confirm(),
				DialogType.QUESTION
			);
			
			if (!yes) {
				// Declining leaves groupsInTheWay null, and the false result makes onPastePrepared
				// cancel the whole paste.
				return false;
			}
			
			((Context)context).groupsInTheWay = groupsInTheWay;
		}
		
		return true;
	}
}
