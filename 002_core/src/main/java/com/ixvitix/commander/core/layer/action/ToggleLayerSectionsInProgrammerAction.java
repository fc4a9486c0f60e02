/*
 * Toggles section paths of the targeted layers in the programmer. Each pairing of a target layer's
 * control path with a relative section path from the LayerSectionBundle in the lookup forms one
 * full path. If any of these full paths is in the programmer, all of them are removed; otherwise
 * all of them are added. Both the Project and the LayerSectionBundle must be found in the lookup.
 * If either is missing, a warning is logged and the action returns without changes.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.core.layer.LayerControlWrapper;
import com.ixvitix.commander.core.layer.LayerSectionBundle;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Layer", id = "com.ixvitix.commander.ToggleLayerSectionsInProgrammer")
@ActionRegistration(lazy = false, displayName = "Toggle in programmer")
public class ToggleLayerSectionsInProgrammerAction extends AbstractSetRyoAction<LayerControlWrapper>
		implements ContextAwareAction {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory.getLogger(ToggleLayerSectionsInProgrammerAction.class);

	public ToggleLayerSectionsInProgrammerAction() {
		this(Utilities.actionsGlobalContext());
	}

	private ToggleLayerSectionsInProgrammerAction(final Lookup lookup) {
		super(LayerControlWrapper.class, lookup);

		putValue(NAME, "Toggle in programmer");
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/layerSectionsToggleInProgrammer.png", false));
		putValue(SHORT_DESCRIPTION, "Add or remove this layer section to programmer");
	}

	@Override
	public Action createContextAwareInstance(final Lookup actionContext) {
		return new ToggleLayerSectionsInProgrammerAction(actionContext);
	}

	protected void doActionPerformed(ActionEvent e) {
        // The Project, the section bundle and the targets all come from this one lookup, so they
        // describe the same context.
        Lookup lookup = getLookup();
        Project project = lookup.lookup(Project.class);
        LayerSectionBundle sections = lookup.lookup(LayerSectionBundle.class);

        if(project == null) {
        	log.warn("FIXME missing project - this action should be disabled");
            return;
        }

        if(sections == null) {
        	log.warn("FIXME missing sections - this action should be disabled");
            return;
        }

        ProgrammerReplicator replicator = project.getProgrammerReplicator();
        List<LayerControlWrapper> targets = getTargets();
        // The same section list applies to every target layer, so n layers and m sections give n
        // times m paths.
        List<ControlPath> sectionPaths = sections.getPaths();
        boolean somethingInProgrammer = false;
        // The break leaves only the inner section loop. The outer loop goes on over the remaining
        // layers, which can only set the flag to true again.
        for(LayerControlWrapper l:targets) {
            for (ControlPath sectionPath : sectionPaths) {
                boolean inProgrammer = replicator.isInProgrammer(l.getControl().getPath().append(sectionPath));
                if(inProgrammer) {
                    somethingInProgrammer = true;
                    break;
                }
            }
        }

        // Example: layers L1 and L2 with sections s1 and s2, where only L2 plus s1 is in the
        // programmer. Removal is called for all four paths: L1 plus s1, L1 plus s2, L2 plus s1 and
        // L2 plus s2.
        if(somethingInProgrammer) {
            for(LayerControlWrapper l:targets) {
                for (ControlPath sectionPath : sectionPaths) {
                    replicator.removeFromProgrammer(l.getControl().getPath().append(sectionPath));
                }
            }
        } else {
            // Reached only when none of the n times m paths was found. Each one is added, in
            // layer-then-section order.
            for(LayerControlWrapper l:targets) {
                for (ControlPath sectionPath : sectionPaths) {
                    replicator.addToProgrammer(l.getControl().getPath().append(sectionPath));
                }
            }
        }
	}

}
