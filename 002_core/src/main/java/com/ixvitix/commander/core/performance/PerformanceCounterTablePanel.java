/*
 * Tree-table view of performance counters for one PerformanceMonitorPanelModel at a time. An
 * ExplorerManager holds the root node. setModel rebuilds the root from the model's project and
 * tracker plus the metadata given at construction, or replaces it with an empty leaf when the
 * model is cleared. The outline hides the root and shows each node's last value, enabled and color
 * properties as columns. The lookup exposes the explorer manager's selection together with this
 * panel's action map.
 */
package com.ixvitix.commander.core.performance;

import com.ixvitix.api.server.performance.PerformanceTracker;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.util.Hacks;

import javax.swing.ActionMap;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Outline based panel that contains server counters metadata.
 */
public class PerformanceCounterTablePanel extends javax.swing.JPanel 
        implements ExplorerManager.Provider, Lookup.Provider {

    private static final long serialVersionUID = 1L;
    
    private static final Logger log = LoggerFactory.getLogger(PerformanceCounterTablePanel.class);
    
    private final ExplorerManager explorerManager;
    private final Lookup lookup;
    private final CountersMetadata metadata;
    private PerformanceMonitorPanelModel model;
    private Node root;

    /**
     * Builds the panel without metadata, so roots built by setModel receive a null
     * CountersMetadata.
     */
    public PerformanceCounterTablePanel() {
        this(null);
    }
    
    public PerformanceCounterTablePanel(CountersMetadata metadata) {
        this.metadata = metadata;
        explorerManager = new ExplorerManager();
        ActionMap actionMap = this.getActionMap();
        lookup = ExplorerUtils.createLookup(explorerManager, actionMap);
        initComponents();
        // initComponents creates view as an OutlineView but stores it in a JScrollPane field,
        // hence the cast.
        OutlineView outlineView = (OutlineView)view;
        Outline outline = outlineView.getOutline();
        outline.setDragEnabled(false);
        outline.setRootVisible(false);
        // These column ids must match the node property names, so that the outline can find each
        // node's property.
        outlineView.addPropertyColumn(PerformanceCounterNode.PROPERTY_LAST_VALUE, "Last Value", "Last counter value");
        outlineView.addPropertyColumn(PerformanceCounterNode.PROPERTY_ENABLED, "Enabled", "Show or hide counter");
        outlineView.addPropertyColumn(PerformanceCounterNode.PROPERTY_COLOR, "Color", "Counter graph color");
        LafUtils.setOutlineCustoms(outline);
        TableColumnModel columnModel = outline.getColumnModel();
        // Column 0 is the tree column that holds the node names.
        columnModel.getColumn(0).setMinWidth(120);
        Hacks.hackOutlineTransferHandler(outline);
        // Starts with an empty leaf root, so the explorer manager always has a root context.
        clearPanel();
    }

    public PerformanceMonitorPanelModel getPerformanceMonitorPanelModel() {
        return model;
    }

    public void setModel(PerformanceMonitorPanelModel model) {
        // Setting the same model again keeps the existing root and its nodes.
        if (this.model != model) {
            this.model = model;
            if (this.model != null) {
                ConnectionProject project = this.model.getConnectionProject();
                PerformanceTracker tracker = this.model.getPerformanceTracker();
                root = PerformanceMonitorRootNode.create(project, tracker, metadata);
                explorerManager.setRootContext(root);
            } else {
                clearPanel();
            }
        }        
    }
    
    private void clearPanel() {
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

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // The string is the header of the tree column.
        view = new OutlineView("Counter Selection");

        setLayout(new java.awt.BorderLayout());

        view.setPreferredSize(null);
        view.setRequestFocusEnabled(false);
        add(view, java.awt.BorderLayout.CENTER);
    }// </editor-fold>                        


    // Variables declaration - do not modify                     
    private javax.swing.JScrollPane view;
    // End of variables declaration                   
}
