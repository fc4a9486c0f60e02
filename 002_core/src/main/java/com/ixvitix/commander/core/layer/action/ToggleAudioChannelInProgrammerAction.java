/*
 * Toggles the programmer membership of the targeted audio channel attributes as one group. If any
 * target's attribute path is already in the project's programmer, every target path is removed;
 * otherwise every target path is added. The targets come from getTargets of the
 * AbstractSetRyoAction base, typed to AudioChannelControlAttributeWrapper. The Project is read
 * from the same lookup, and nothing happens when it is absent.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.core.layer.audio.AudioChannelControlAttributeWrapper;
import com.ixvitix.commander.core.programmer.ProgrammerReplicator;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Layer", id = "com.ixvitix.commander.ToggleChannelInProgrammer")
@ActionRegistration(lazy = false, displayName = ToggleAudioChannelInProgrammerAction.ACTION_NAME)
public class ToggleAudioChannelInProgrammerAction extends AbstractSetRyoAction<AudioChannelControlAttributeWrapper>
implements ContextAwareAction {

	private static final long serialVersionUID = 1L;

	public static final String ACTION_NAME = "Toggle in programmer";

	public ToggleAudioChannelInProgrammerAction() {
		this(Utilities.actionsGlobalContext());
	}

	private ToggleAudioChannelInProgrammerAction(final Lookup lookup) {
		super(AudioChannelControlAttributeWrapper.class, lookup);

		putValue(NAME, ACTION_NAME);
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/layerToggleInProgrammer.png", false));
		putValue(SHORT_DESCRIPTION, "Add or remove this channel to programmer");
	}

	@Override
	public Action createContextAwareInstance(final Lookup actionContext) {
		return new ToggleAudioChannelInProgrammerAction(actionContext);
	}

	protected void doActionPerformed(ActionEvent e) {
       // The Project comes from the action's own lookup, so a context instance acts on the project
       // found in its context.
       Project project = getLookup().lookup(Project.class);
        if(project != null) {
            ProgrammerReplicator replicator = project.getProgrammerReplicator();
            List<AudioChannelControlAttributeWrapper> targets = getTargets();
            boolean somethingInProgrammer = false;
            // checks whether any control is in programmer, in that case all controls will be toggled off
            for(AudioChannelControlAttributeWrapper l:targets) {
                ControlPath controlPath = l.getControlAttribute().getPath();
                boolean inProgrammer = replicator.isInProgrammer(controlPath);
                if(inProgrammer) {
                    somethingInProgrammer = true;
                    break;
                }
            }

            // Example: with three channels where only the second is in the programmer,
            // removeFromProgrammer is called for all three paths. A second invocation then finds
            // none and adds all three.
            if(somethingInProgrammer) {
                for(AudioChannelControlAttributeWrapper l:targets) {
                    replicator.removeFromProgrammer(l.getControlAttribute().getPath());
                }
                // Returning here keeps the add loop below for the case where no target was in the
                // programmer.
                return;
            }
            for(AudioChannelControlAttributeWrapper l:targets) {
                replicator.addToProgrammer(l.getControlAttribute().getPath());
            }
        }
	}
}
