/*
 * Tree node for a project's programmer, whose children come from the programmer's control tree and
 * whose label follows the project's name. A listener on the project turns its displayName changes
 * into display name events on this node. The label itself is rebuilt by getDisplayName.
 */
package com.ixvitix.commander.core.programmer;

import com.ixvitix.commander.core.control.ControlChildren;
import com.ixvitix.commander.core.control.ModelTreeType;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

/**
 * The node representing the programmer of a project.
 */
@SuppressWarnings("serial")
public class ProgrammerNode extends AbstractNode {

    /**
     * Kept in a field because the project holds it only through a weak wrapper; without this
     * reference it could be collected, and name changes would stop arriving.
     */
    private final PropertyChangeListener projectListener;

    private final Project project;

    public ProgrammerNode(Project project) {
        super(Children.create(new ControlChildren(project, ModelTreeType.PROGRAMMER, project.getProgrammer().getModel()), false), Lookups.fixed(project, project.getProgrammer()));
        this.project = project;

        setName("programmer");

        setIconBaseWithExtension("com/ixvitix/commander/core/icon/programmer.png");

        this.projectListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                if ("displayName".equals(evt.getPropertyName())) {
                    // The old and new values are placeholders; the real label comes from
                    // getDisplayName, which builds it from the project on each call.
                    fireDisplayNameChange("old", "new");
                }
            }
        };

        project.addPropertyChangeListener(WeakListeners.propertyChange(projectListener, project));
    }

    @Override
    public String getDisplayName() {

        return "Programmer [" + this.project.getDisplayName() + "]";
    }

    @Override
    public Action[] getActions(boolean context) {

        return ActionUtils.findActions("Context/ProgrammerNode");
    }
}
