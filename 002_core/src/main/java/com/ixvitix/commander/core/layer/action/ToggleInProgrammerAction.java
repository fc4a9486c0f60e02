/*
 * Toggles one attribute in the programmer across every control currently selected in a
 * CollectionControl. The attribute is named by a relative ControlPath fixed at construction, and
 * its elements are appended to each selected control's path. The whole list of built paths goes to
 * ProgrammerReplicator.toggleInProgrammer in one call, so how a mix of present and absent paths is
 * handled is decided there.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.programmer.ProgrammerReplicator;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;

public class ToggleInProgrammerAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    private final Project project;
    private final CollectionControl collectionControl;
    private final ControlPath controlToAttributePath;

    public ToggleInProgrammerAction(Project project, CollectionControl collectionControl, ControlPath controlToAttributePath) {
        super();
        this.project = project;
        this.collectionControl = collectionControl;
        this.controlToAttributePath = controlToAttributePath;
        putValue(NAME, "Toggle in programmer");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ProgrammerReplicator programmerReplicator = project.getProgrammerReplicator();
        Set<Control> selectedControls = collectionControl.getSelectedControls();
        // An empty selection is reported to the user as an error dialog instead of sending an
        // empty list.
        if(selectedControls.isEmpty()) {
            DialogUtils.notifyLater("No controls selected - nothing toggled", DialogType.ERROR);
            return;
        }

        List<ControlPath> fullPaths = new ArrayList<ControlPath>(selectedControls.size());
        for(Control control:selectedControls) {
            // Example: a selected control at path A, with relative path elements x and y, yields a
            // path of A followed by x and y.
            ControlPath fullPath = control.getPath().append(controlToAttributePath.getPathElements());
            fullPaths.add(fullPath);
        }
        programmerReplicator.toggleInProgrammer(fullPaths);
    }
}
