/*
 * Tree node for one warning type; its children are the controls that have that warning, produced
 * by a ControlWithWarningsChildFactory. The name, display name and description are built from the
 * enum constant name, and the last two are looked up in the message bundle resolved through
 * WarningStatusElementProvider. The node asks its expander to expand it once the current event has
 * been handled. During initialize it adds that expander to its instance content.
 */
package com.ixvitix.commander.core.warning;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.NodeExpander;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import javax.swing.SwingUtilities;

import org.openide.nodes.Children;
import org.openide.util.NbBundle;
import org.openide.util.lookup.InstanceContent;

public class WarningTypeNode
extends BaseProjectNode {

    /**
     * Stored so that initialize, which create calls after construction, can add it to the instance
     * content.
     */
    private NodeExpander nodeExpander;

    private WarningTypeNode(Project project,
                            WarningType key,
                            NodeExpander nodeExpander,
                            InstanceContent instanceContent) {
        super(project,
              Children.create(
                      new ControlWithWarningsChildFactory(
                              project, key, nodeExpander), false),
              instanceContent);
        this.nodeExpander = nodeExpander;
        // Example: DISPLAY_NO_AREA gives the name "warningType_DISPLAY_NO_AREA".
        setName("warningType_" + key.name());
        // Keys such as "WarningType.name.DISPLAY_NO_AREA" and
        // "WarningType.description.DISPLAY_NO_AREA" must exist in the bundle resolved for
        // WarningStatusElementProvider.
        String displayName = NbBundle.getMessage(
                WarningStatusElementProvider.class,
                "WarningType.name." + key.name());
        setDisplayName(displayName);
        String shortDescription = NbBundle.getMessage(
                WarningStatusElementProvider.class,
                "WarningType.description." + key.name());
        setShortDescription(shortDescription);
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/"
                                 + "warning.png");
        // Deferred because the node cannot be part of a tree before its constructor returns.
        SwingUtilities.invokeLater(() -> {
            nodeExpander.expandTreeFromNode(this);
        });
    }
    
    public static WarningTypeNode create(Project project,
                                         WarningType key,
                                         NodeExpander nodeExpander) {
        WarningTypeNode node
                = new WarningTypeNode(
                        project,
                        key,
                        nodeExpander,
                        InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Runs after the base initialization, so the instance content already exists when the
        // expander is added to it.
        getInstanceContent().add(nodeExpander);
    }
}
