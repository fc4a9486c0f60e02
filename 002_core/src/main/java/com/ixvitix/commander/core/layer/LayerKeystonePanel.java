/*
 * Lets the user edit a layer's keystone correction through a point graph bound to the project's
 * layer control, a reset button, and a slider that zooms the graph's primary plane. The slider and
 * setScale drive each other, and suppressScaleSliderEvents breaks the loop between them. Scale is
 * kept between 0.31 and 0.9. Highlight changes from the point model are mirrored on the graph
 * border. Without a project, the graph gets no model and no highlight border.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.component.HighlightBorder;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.point.keystone.KeystonePointSetModel;
import com.ixvitix.commander.core.point.keystone.LayerKeystonePointSetModel;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.LeaderOrientedControlResetAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LayerKeystonePanel extends javax.swing.JPanel {

	private static final Logger log = LoggerFactory.getLogger(LayerKeystonePanel.class);

	private static final long serialVersionUID = 1L;

	private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

	/**
	 * Scale bounds applied by setScale; the slider's 0 to 150 range maps linearly onto them.
	 */
	private final double scaleMaximum = 0.9;

	private final double scaleMinimum = 0.31;

	/**
	 * Scale change per slider step: (0.9 - 0.31) / 150, about 0.00393.
	 */
	private final double scaleIntFactor;

	private boolean suppressScaleSliderEvents;

	/**
	 * Starts at 0.0, below the minimum, so the first setScale call always applies and positions
	 * both the graph and the slider.
	 */
	private double scale;

	private HighlightBorder graphHighlightBorder;

	private KeystoneResetAction resetAction;

	private class KeystoneResetAction extends LeaderOrientedControlResetAction {

		private static final long serialVersionUID = 1L;

		private KeystoneResetAction(CollectionControl collectionControl, ControlPath relativePath, SimpleChangeExclusion resetExclusion, ControllerBinder binder) {
			super(collectionControl, relativePath, resetExclusion, binder);
			putValue(SHORT_DESCRIPTION, "Reset layer keystone correction");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Selected graph points are cleared only when doReset reports that a reset happened.
			boolean reset = doReset();
			if (reset) {
				keystoneGraph.clearSelectedPoints();
			}
		}

		@Override
		protected String createCheckResetLeaderOnlyMessage() {
			return "Do you wish to reset keystones of all selected layers, or only of the layer?";
		}
	}

	public LayerKeystonePanel() {
		// With nulls, the reset action is built without layer control, exclusion or binder, and
		// the graph is left without a model.
		this(null, null);
	}

	public LayerKeystonePanel(Project project, ControllerBinder binder) {
		LayerControl layerControl = project != null ? project.getLayerControl() : null;
		SimpleChangeExclusion resetExclusion = project != null ? project.getResetExclusion() : null;
		// Created before initComponents, which installs this action on the reset button; reversing
		// the order would give the button a null action.
		this.resetAction = new KeystoneResetAction(layerControl, layerPathBuilder.getKeystone().build(), resetExclusion, binder);
		resetAction.initialize();

		initComponents();
		if (project != null && layerControl != null) {
			Programmer programmer = project.getProgrammer();
			KeystonePointSetModel keystonePointSetModel = new LayerKeystonePointSetModel(layerControl);
			if (programmer != null) {
				keystonePointSetModel.setProgrammer(programmer);
			}
			keystoneGraph.setModel(keystonePointSetModel);
			graphHighlightBorder = new HighlightBorder(keystoneGraph, LafConstants.HIGHLIGHT_COLOR, IxvitixLafConstants.DEFAULT_GRAPH_BORDER_COLOR, 1);
			keystoneGraph.setBorder(graphHighlightBorder);
			keystoneGraph.setFocusedBorder(graphHighlightBorder);
			// Keeps the border in step with the model's highlight flag; the call after this
			// applies the current flag, since the listener only reports later changes.
			keystonePointSetModel.addPropertyChangeListener(evt -> {
				if ("highlight".equals(evt.getPropertyName())) {
					graphHighlightBorder.setHighlighted((Boolean) evt.getNewValue());
				}
			});
			graphHighlightBorder.setHighlighted(keystonePointSetModel.isHighlight());
		}
		Dimension startingGraphSize = new Dimension(279, 279);
		keystoneGraph.setPreferredSize(startingGraphSize);

		// Must follow initComponents, which sets the slider maximum of 150 that this factor
		// divides by.
		scaleIntFactor = (scaleMaximum - scaleMinimum) / (double) scaleSlider.getMaximum();
		// The graph's starting horizontal plane value is kept as the scale that a
		// shortcut-modified left click restores.
		double originalValue = keystoneGraph.getPrimaryPlaneHorizontal();
		setScale(originalValue);
		scaleSlider.addChangeListener(e -> {
			if (!suppressScaleSliderEvents) {
				int value = scaleSlider.getValue();
				// Slider value 75 gives 0.31 + 75 × 0.00393, about 0.605.
				double sliderScale = scaleMinimum + scaleIntFactor * value;
				setScale(sliderScale);
			}
		});
		scaleSlider.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Menu shortcut key plus left button click restores the starting scale.
				if (GuiUtils.isMenuShortCutMaskDown(e) && e.getButton() == MouseEvent.BUTTON1) {
					setScale(originalValue);
				}
			}
		});
	}

	public Dimension getKeystoneGraphSize() {
		return keystoneGraph.getPreferredSize();
	}

	public void setKeystoneGraphSize(Dimension size) {
		keystoneGraph.setPreferredSize(size);
	}

	public double getScale() {
		return scale;
	}

	public final void setScale(double scale) {
		// Example: 0.605 is within bounds, so the offset is 0.1975 and the plane spans 0.1975 to
		// 0.8025 on both axes, centred.
		double clampedScale = Math.max(scaleMinimum, Math.min(scaleMaximum, scale));
		// Equal values skip the update, so slider-driven calls that produce the current scale do
		// not touch the graph.
		if (this.scale != clampedScale) {
			this.scale = clampedScale;
			double offset = (1.0 - clampedScale) / 2.0;
			keystoneGraph.setPrimaryPlane(offset, offset, clampedScale, clampedScale);
			// Inverts the slider mapping: a scale of 0.605 gives round(0.295 / 0.00393) = 75.
			int sliderValue = (int) Math.round((scale - scaleMinimum) / scaleIntFactor);
			// Raised so the slider's change listener ignores this programmatic move instead of
			// calling setScale again with the rounded value.
			suppressScaleSliderEvents = true;
			try {
				scaleSlider.setValue(sliderValue);
			} finally {
				suppressScaleSliderEvents = false;
			}
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel buttonPanel;
	private Box.Filler filler2;
	private javax.swing.JLabel jLabel1;
	private com.ixvitix.commander.core.point.keystone.KeystonePointSetView keystoneGraph;
	private javax.swing.JButton resetButton;
	private javax.swing.JLabel scaleLabel;
	private javax.swing.JSlider scaleSlider;
	private javax.swing.JPanel titlePanel;

	// End of variables declaration//GEN-END:variables

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		titlePanel = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		buttonPanel = new javax.swing.JPanel();
		resetButton = new javax.swing.JButton();
		keystoneGraph = new com.ixvitix.commander.core.point.keystone.KeystonePointSetView();
		scaleSlider = new javax.swing.JSlider();
		scaleLabel = new javax.swing.JLabel();

		filler2 = new Box.Filler(new java.awt.Dimension(1, 1), new java.awt.Dimension(1, 1), new java.awt.Dimension(1, 1));

		setLayout(new java.awt.GridBagLayout());

		titlePanel.setLayout(new javax.swing.BoxLayout(titlePanel, javax.swing.BoxLayout.LINE_AXIS));

		jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | java.awt.Font.BOLD));
		jLabel1.setText(org.openide.util.NbBundle.getMessage(LayerKeystonePanel.class, "LayerKeystonePanel.jLabel1.text")); // NOI18N
		titlePanel.add(jLabel1);

		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 8, 0);
		add(titlePanel, gridBagConstraints);

		buttonPanel.setLayout(new javax.swing.BoxLayout(buttonPanel, javax.swing.BoxLayout.X_AXIS));

		resetButton.setAction(resetAction);
		resetButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
		buttonPanel.add(resetButton);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// The button panel spans rows 10 and 11, alongside the scale label and slider in column 2
		// of those rows.
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 8, 0);
		add(buttonPanel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		add(keystoneGraph, gridBagConstraints);

        // scaleIntFactor in the constructor depends on this maximum, so changing it changes the
        // slider-to-scale mapping.
        scaleSlider.setMaximum(150);
        scaleSlider.setValue(0);
        scaleSlider.setMaximumSize(new java.awt.Dimension(150, 16));
        scaleSlider.setMinimumSize(new java.awt.Dimension(45, 16));
        scaleSlider.setPreferredSize(new java.awt.Dimension(45, 16));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        add(scaleSlider, gridBagConstraints);

        scaleLabel.setText(org.openide.util.NbBundle.getMessage(LayerKeystonePanel.class, "LayerKeystonePanel.scaleLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 8);
        add(scaleLabel, gridBagConstraints);

        // The filler's weightx of 1.0 gives its column the spare horizontal space.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        add(filler2, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
}
