/*
 * Swing panel that lays out three layer adjustment sub-panels (warp, keystone and blending) side
 * by side in one row, top-right anchored. The same project and controller binder given to the
 * constructor are handed unchanged to every sub-panel, so all three work against the same project.
 * The no-argument constructor passes null for both, and each sub-panel receives those nulls as
 * they are.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;

public class LayerGeometryPanel extends javax.swing.JPanel {
    
	private final Project project;
	private final ControllerBinder binder;
	
    // Variables declaration - do not modify
    private LayerBlendingPanel layerBlendingPanel;
    private LayerKeystonePanel layerKeystonePane;
    private LayerWarpPanel layerWarpPanel;
    // End of variables declaration//GEN-END:variables
    
    public LayerGeometryPanel() {
        this(null, null);
    }

	public LayerGeometryPanel(Project project, ControllerBinder binder) {
		this.project = project;
		this.binder = binder;
        initComponents();
	}
    
    private void initComponents() {//GEN-BEGIN:initComponents
        // The sub-panels must exist before the layout adds them, and each is built with the shared
        // project and binder.
        layerWarpPanel = new LayerWarpPanel(project, binder);
        layerKeystonePane = new LayerKeystonePanel(project, binder);
        layerBlendingPanel = new LayerBlendingPanel(project, binder);

        setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        // A 12-pixel right inset keeps a gap between this column and the next one.
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        add(layerWarpPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        add(layerKeystonePane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        // Column 2 holds nothing, and GridBagLayout gives an empty column no width, so the
        // blending panel sits directly right of the keystone panel.
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        add(layerBlendingPanel, gridBagConstraints);
    }//GEN-END:initComponents
    
}
