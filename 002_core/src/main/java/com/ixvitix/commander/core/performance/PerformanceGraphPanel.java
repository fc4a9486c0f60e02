/*
 * Hosts one PerformanceGraph in a scroll pane and hands it the tracker of whichever model is set.
 * The metadata given to the constructor, which may be null, is passed straight to the graph.
 */
package com.ixvitix.commander.core.performance;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PerformanceGraphPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    
    private final CountersMetadata metadata;
    private PerformanceMonitorPanelModel model;
    
    private JScrollPane jScrollPane1;
    private PerformanceGraph performanceGraph;

    public PerformanceGraphPanel() {
        this(null);
    }

    public PerformanceGraphPanel(CountersMetadata metadata) {
        this.metadata = metadata;
        initComponents();
    }
    
    /**
     * A reference check skips repeated models; a null model detaches the graph from any tracker.
     */
    public void setModel(PerformanceMonitorPanelModel model) {
        if (this.model != model) {
            this.model = model;
            performanceGraph.setPerformanceTracker(model != null ? model.getPerformanceTracker() : null);
        }
    }

    /**
     * The graph is created once here and reused for every model.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        performanceGraph = new PerformanceGraph(metadata);

        setLayout(new BorderLayout());
        jScrollPane1.setViewportView(performanceGraph);
        add(jScrollPane1, BorderLayout.CENTER);
    }

}
