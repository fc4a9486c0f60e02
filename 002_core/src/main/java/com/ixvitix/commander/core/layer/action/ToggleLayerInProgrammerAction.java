/*
 * Adds or removes the targeted layers' controls in the project programmer as one group, and is
 * registered in the layer list item context menu after a separator. Each target
 * LayerControlWrapper contributes the path of its control. If even one of those paths is already
 * in the programmer, every target path is removed; otherwise every one is added. The Project is
 * looked up in the same lookup as the targets, and without it the action does nothing.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.core.layer.LayerControlWrapper;
import com.ixvitix.commander.core.programmer.ProgrammerReplicator;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Layer", id = "com.ixvitix.commander.ToggleLayerInProgrammer")
@ActionRegistration(lazy = false, displayName = ToggleLayerInProgrammerAction.ACTION_NAME)
@ActionReference(path = "Context/LayerListItemNode", position = 1400, separatorBefore = 1300)
public class ToggleLayerInProgrammerAction extends AbstractSetRyoAction<LayerControlWrapper>
		implements ContextAwareAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by the registration's displayName and the NAME value.
	 */
	public static final String ACTION_NAME = "Toggle in programmer";

	public ToggleLayerInProgrammerAction() {
		this(Utilities.actionsGlobalContext());
	}

	private ToggleLayerInProgrammerAction(final Lookup lookup) {
		super(LayerControlWrapper.class, lookup);

		putValue(NAME, ACTION_NAME);
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/layerToggleInProgrammer.png", false));
		putValue(SHORT_DESCRIPTION, "Add or remove this layer to programmer");
	}

	@Override
	public Action createContextAwareInstance(final Lookup actionContext) {
		return new ToggleLayerInProgrammerAction(actionContext);
	}

	protected void doActionPerformed(ActionEvent e) {
       // Without a Project there is no programmer to act on, so the whole body is skipped.
       Project project = getLookup().lookup(Project.class);
        if(project != null) {
            ProgrammerReplicator replicator = project.getProgrammerReplicator();
            List<LayerControlWrapper> targets = getTargets();
            boolean somethingInProgrammer = false;
            // checks whether any control is in programmer, in that case all controls will be toggled off
            for(LayerControlWrapper l:targets) {
                ControlPath controlPath = l.getControl().getPath();
                boolean inProgrammer = replicator.isInProgrammer(controlPath);
                if(inProgrammer) {
                    somethingInProgrammer = true;
                    break;
                }
            }

            // Example: two layers, neither in the programmer, fall through to the add loop.
            // Invoking again finds the first one present and removes both.
            if(somethingInProgrammer) {
                for(LayerControlWrapper l:targets) {
                    replicator.removeFromProgrammer(l.getControl().getPath());
                }
                // Returning here means the add loop runs only when no target was in the
                // programmer.
                return;
            }
            for(LayerControlWrapper l:targets) {
                replicator.addToProgrammer(l.getControl().getPath());
            }
        }

	}

}
