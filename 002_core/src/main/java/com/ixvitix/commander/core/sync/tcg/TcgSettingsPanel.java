/*
 * Builds a settings panel with one toggleable playback panel for each timecode generator that the
 * project reports. The private constructor asks the project's TCG control for its generator count.
 * It creates one provider per zero-based index and shows the first one. createProviders then
 * passes those providers to the MultipleSettingsPanel base. create builds the panel and then calls
 * initialize, and destroy tears down each provider's component.
 */
package com.ixvitix.commander.core.sync.tcg;

import com.ixvitix.commander.core.component.AbstractSingleSettingPanelProvider;
import com.ixvitix.commander.core.component.MultipleSettingsPanel;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.project.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcgSettingsPanel extends MultipleSettingsPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Prefix for provider ids, so generator index 0 gets the id "timecodeGeneratorControl1".
	 */
	public static final String TCG_PLAYBACK_PANEL_BASE = "timecodeGeneratorControl";

	private static final Logger log = LoggerFactory.getLogger(TcgSettingsPanel.class);

	/**
	 * One provider per generator, which turns a zero-based index into one-based ids, titles,
	 * tooltips and icon numbers.
	 */
	private class TcgPlaybackPanelProvider extends AbstractSingleSettingPanelProvider<TcgPlaybackPanel> {

		private final int generatorIndex;

		private TcgPlaybackPanelProvider(int generatorIndex) {
			// Index 2 gives the id "timecodeGeneratorControl3" and the title "Timecode generator
			// 3".
			super(TCG_PLAYBACK_PANEL_BASE + (generatorIndex + 1), "Timecode generator " + (generatorIndex + 1), true);
			this.generatorIndex = generatorIndex;
		}

		@Override
		protected TcgPlaybackPanel createComponent() {
			// Reads the project from the enclosing panel, so the panel must already hold it.
			return new TcgPlaybackPanel(TcgSettingsPanel.this.getProject(), generatorIndex);
		}

		@Override
		protected JPanel createFrame() {
			JPanel frame = super.createFrame();

			return frame;
		}

		@Override
		protected JToggleButton createToggleButton() {
			// Adds a tooltip and the generator's numbered icon, which TcgUtils caches per index.
			JToggleButton button = super.createToggleButton();
			button.setToolTipText(Bundle.TimecodeGeneratorN(generatorIndex + 1));
			button.setIcon(TcgUtils.getGeneratorControlIcon(generatorIndex));
			return button;
		}

	}

	/**
	 * Its length is the generator count, which is zero when there is no project or the count
	 * lookup failed.
	 */
	private final TcgPlaybackPanelProvider[] generatorControlPanelProviders;

	/**
	 * Gives a panel with no generators and does not call initialize.
	 */
	public TcgSettingsPanel() {
		this(null);
	}

	private TcgSettingsPanel(Project project) {
		super(project, true);

		int generatorCount;

		if (project != null) {
			// An IllegalArgumentException from the count lookup is logged and treated as zero
			// generators, so the panel comes out empty instead of failing.
			try {
				generatorCount = project.getTcgControl().getControlCount();
			} catch (IllegalArgumentException iae) {
				log.error("Unable to acquire control count, maybe no server support?", iae);
				generatorCount = 0;
			}
		} else {
			generatorCount = 0;
		}

		generatorControlPanelProviders = new TcgPlaybackPanelProvider[generatorCount];

		for (int i = 0; i < generatorCount; i++) {
			generatorControlPanelProviders[i] = new TcgPlaybackPanelProvider(i);
		}

		// The guard keeps an empty array from being indexed.
		if (generatorCount > 0) {
			generatorControlPanelProviders[0].setVisible(true);
		}
	}

	public static TcgSettingsPanel create(Project project) {
		TcgSettingsPanel panel = new TcgSettingsPanel(project);
		// initialize runs only after the constructor has filled the provider array that
		// createProviders reads.
		panel.initialize();
		return panel;
	}

	@Override
	protected Collection<? extends SingleSettingPanelProvider<?>> createProviders() {
		List<SingleSettingPanelProvider<?>> panelProviderList = new ArrayList<>();
		panelProviderList.addAll(Arrays.asList(generatorControlPanelProviders));
		return panelProviderList;
	}

	public int getTcgPlaybackPanelProviderCount() {
		return generatorControlPanelProviders.length;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for an index outside 0 to count minus 1.
	 */
	public SingleSettingPanelProvider<TcgPlaybackPanel> getTcgPlaybackPanelProvider(int generatorIndex) {
		return generatorControlPanelProviders[generatorIndex];
	}

	public void destroy() {
		for (TcgPlaybackPanelProvider provider : generatorControlPanelProviders) {
			provider.getComponent().destroy();
		}
	}

}
