/*
 * Runs the modal mapping edit workflow for one project. Each round prepares a fresh edition state,
 * shows the dialog, and then releases the state's listeners. If the dialog is confirmed and the
 * model changed meanwhile, the user chooses to apply their draft, restart with the current model
 * values, or abandon the edit. apply runs only after release, so its own writes never reach the
 * conflict listener.
 */
package com.ixvitix.commander.vioso.control.mapping;

import com.ixvitix.commander.core.project.Project;

import javax.swing.JLabel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class ViosoMappingEditor {
    
    private final Project project;

    public ViosoMappingEditor(Project project) {
        this.project = project;
    }
    
    public void edit() {
        boolean completed = false;
        ViosoMappingEditionState state = new ViosoMappingEditionState(project);
        
        while(true) {
            try {
                // prepare sits inside the try, so release runs even if preparing or the dialog
                // throws.
                state.prepare();
                
                boolean ok = editInternal(state);
                
                if (!ok) {
                    // Cancel or closing the dialog returns without applying, and the finally block
                    // still releases the listeners.
                    return;
                }
                
            } finally {
                state.release();
            }
            
            if (state.isChangedExternally()) {
                Object[] options = {"Accept my changes", "Restart with server changes", "Cancel"};
                NotifyDescriptor desc = new NotifyDescriptor(new JLabel("Mapping has changed on server during edition"),
                    "Conflict detected", NotifyDescriptor.DEFAULT_OPTION, NotifyDescriptor.QUESTION_MESSAGE, options, options[2]);
                Object result = DialogDisplayer.getDefault().notify(desc);
                if (options[0].equals(result)) {
                    completed = true;
                } else if(options[1].equals(result)) {
                    // Leaving completed false loops back to prepare, which reloads model values
                    // and discards the draft.
                    completed = false;
                } else {
                    return;
                }
            } else {
                completed = true;
            }

            if (completed) {
                state.apply();
                return;
            }
        }
    }
    
    private boolean editInternal(ViosoMappingEditionState state) {
        EditViosoMappingPanel mappingEditor = new EditViosoMappingPanel(state);
        DialogDescriptor dialogDescriptor = new DialogDescriptor(mappingEditor,
                    "Edit camera calibration mapping", true, DialogDescriptor.OK_CANCEL_OPTION,
                    DialogDescriptor.OK_OPTION, null);
        
        Object result = DialogDisplayer.getDefault().notify(dialogDescriptor);
        
        // Only the OK option counts as confirmation.
        return DialogDescriptor.OK_OPTION.equals(result);
    }
    
}
