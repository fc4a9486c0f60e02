/*
 * Stacks four cue option sub-panels vertically and forwards load and store to each of them. On
 * every call, all four share the one CueConfiguration taken from the default Lookup. The
 * controller creates this panel and uses it as its control handle, so these methods are its entry
 * points for reading and saving settings.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.commander.core.configuration.CueConfiguration;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;

import org.openide.util.Lookup;

public final class CueOptionsPanel extends JPanel implements OptionsPanelControlHandle {
	private static final long serialVersionUID = 1L;

	/**
	 * Passed only to the display sub-panel. It is null when this panel is built with the
	 * no-argument constructor.
	 */
	private final CueOptionsPanelController controller;
	private CueConfirmationOptionsPanel cueConfirmationOptionsPanel;
	private CueDisplayOptionsPanel cueDisplayOptionsPanel;
	private CuePlaybackOptionsPanel cuePlaybackOptionsPanel;
	private Box.Filler filler2;
	private CueOtherOptionsPanel otherOptionsPanel;

	public CueOptionsPanel() {
		this(null);
	}

	public CueOptionsPanel(final CueOptionsPanelController controller) {
		this.controller = controller;
		initComponents();
	}

	@Override
	public void load() {
		// A CueConfiguration must be registered in the default Lookup, because each sub-panel
		// dereferences it.
		final CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
		cueDisplayOptionsPanel.load(cueConfiguration);
		cueConfirmationOptionsPanel.load(cueConfiguration);
		cuePlaybackOptionsPanel.load(cueConfiguration);
		otherOptionsPanel.load(cueConfiguration);
	}

	@Override
	public void store() {
		// The configuration is fetched again rather than cached, so store writes to the instance
		// the lookup returns at that moment.
		final CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
		cueDisplayOptionsPanel.store(cueConfiguration);
		cueConfirmationOptionsPanel.store(cueConfiguration);
		cuePlaybackOptionsPanel.store(cueConfiguration);
		otherOptionsPanel.store(cueConfiguration);
	}

	@Override
	public boolean isDataValid() {
		return true;
	}

	private void initComponents() {
		cueDisplayOptionsPanel = new CueDisplayOptionsPanel(controller);
		cueConfirmationOptionsPanel = new CueConfirmationOptionsPanel();
		cuePlaybackOptionsPanel = new CuePlaybackOptionsPanel();
		otherOptionsPanel = new CueOtherOptionsPanel();
		filler2 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));

		setLayout(new GridBagLayout());

		// gridx is fixed at 0 and gridy keeps its RELATIVE default. Each sub-panel therefore goes
		// in the next row of column 0 in the order added, filling rows 0 to 3.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		add(cueDisplayOptionsPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		// A 2-pixel top inset separates each later sub-panel from the one above.
		gridBagConstraints.insets = new Insets(2, 0, 0, 0);
		add(cueConfirmationOptionsPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 0, 0, 0);
		add(cuePlaybackOptionsPanel, gridBagConstraints);

		otherOptionsPanel.setAlignmentX(0.0F);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 0, 0, 0);
		add(otherOptionsPanel, gridBagConstraints);

		// The filler in row 5 takes all extra vertical space through weighty 1.0, keeping the
		// sub-panels packed at the top. No other component has vertical weight.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(filler2, gridBagConstraints);
	}
}
