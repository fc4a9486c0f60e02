/*
 * Swing panel that shows a project's warnings as an outline tree, with warning types as the top
 * rows and the affected controls below them. It owns an ExplorerManager and exposes both the
 * manager and a lookup built from it and the panel's action map. setProject switches the explorer
 * root between a WarningManagerStatusNode for the project and an empty leaf node. The panel's
 * expander is handed to the nodes so they can expand themselves.
 */
package com.ixvitix.commander.core.warning;

import com.ixvitix.commander.core.action.OutlineViewNodeExpander;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.Hacks;

import java.awt.BorderLayout;

import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

public class WarningManagerStatusPanel
extends JPanel
implements ExplorerManager.Provider, Lookup.Provider {

    private static final long serialVersionUID = 1L;

    private final OutlineViewNodeExpander expander;
    private Project project;
    private final ExplorerManager explorerManager = new ExplorerManager();
    private final Lookup lookup;
    private Node root;
    /**
     * Created in initComponents as an OutlineView; the constructor casts it back, so it must stay
     * an OutlineView.
     */
    private JScrollPane view;

    public WarningManagerStatusPanel() {
        ActionMap actionMap = getActionMap();
        lookup = ExplorerUtils.createLookup(explorerManager, actionMap);
        // Must come before the cast below, because view is null until initComponents assigns it.
        initComponents();
        OutlineView outlineView = (OutlineView) view;
        Outline outline = outlineView.getOutline();
        outline.setDragEnabled(false);
        // With the root hidden, the warning types appear as the top rows.
        outline.setRootVisible(false);
        LafUtils.setOutlineCustoms(outline);
        Hacks.hackOutlineTransferHandler(outline);
        expander = new OutlineViewNodeExpander(outlineView);
        clearPanel();
    }
    
    public void setProject(Project project) {
        // Compared by identity; passing the same project again keeps the existing tree and its
        // expansion state.
        if (this.project != project) {
            this.project = project;
            if (this.project != null) {
                root = WarningManagerStatusNode.create(project, expander);
                explorerManager.setRootContext(root);
                // Deferred with invokeLater so the expansion runs after the current event has
                // finished handling the root change.
                SwingUtilities.invokeLater(() -> {
                    expander.expandTreeFromNode(root);
                });
            } else {
                clearPanel();
            }
        }
    }
    
    private void clearPanel() {
        // A childless root with the root row hidden leaves the view empty.
        root = new AbstractNode(Children.LEAF);
        explorerManager.setRootContext(root);
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    private void initComponents() {
        view = new OutlineView("Warning");
        setLayout(new BorderLayout());
        add(view, BorderLayout.CENTER);
    }
    
}
