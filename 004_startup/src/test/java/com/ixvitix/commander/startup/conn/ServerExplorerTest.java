package com.ixvitix.commander.startup.conn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.commander.core.serverexplorer.ServerExplorerTopComponent;
import com.ixvitix.commander.startup.test.StandInProject;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.AbstractButton;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

/** The Server Explorer's Expand subtree and Collapse subtree buttons act on the selected node. */
class ServerExplorerTest {

    /**
     * Searches the component tree depth-first for the first component of the given type. When a
     * tooltip is given, that component must be an AbstractButton or the cast throws. Returns null
     * if nothing matches.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String toolTip) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (toolTip == null || toolTip.equals(((AbstractButton) child).getToolTipText()))) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, toolTip) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void expandAndCollapseButtonsActOnTheSelectedSubtree() throws Exception {
        try (StandInProject s = StandInProject.connect()) {
            ServerExplorerTopComponent explorer = StandInProject.onEdt(() -> {
                ServerExplorerTopComponent tc = new ServerExplorerTopComponent();
                tc.open();
                Node root = tc.getExplorerManager().getRootContext();
                tc.getExplorerManager().setSelectedNodes(new Node[] {root});
                tc.collapse(root);
                return tc;
            });
            JTree tree = StandInProject.onEdt(() -> find(explorer, JTree.class, null));
            AbstractButton expand = find(explorer, AbstractButton.class, "Expand this node and all descendant nodes");
            AbstractButton collapse = find(explorer, AbstractButton.class, "Collapse this node and all descendant nodes");
            assertTrue(StandInProject.onEdt(expand::isEnabled));
            EventQueue.invokeAndWait(expand::doClick);
            long end = System.currentTimeMillis() + 5000;
            // Expansion can add rows later, so this waits up to five seconds for at least three
            // rows before checking that there are more than three.
            while (StandInProject.onEdt(tree::getRowCount) < 3 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // the connection node under the root is open: its windows (Media, Layers, ...) are rows
            assertTrue(StandInProject.onEdt(tree::getRowCount) > 3);
            EventQueue.invokeAndWait(collapse::doClick);
            // Collapsing the selected root leaves only the root row showing.
            assertEquals(1, StandInProject.onEdt(tree::getRowCount));
            EventQueue.invokeAndWait(explorer::close);
        }
    }
}
