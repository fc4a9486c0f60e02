/*
 * Extends the multi-panel settings configuration with a remembered playback view size for each
 * timecode generator panel. collectConfiguration captures the sizes from a TcgSettingsPanel and
 * applyConfiguration pushes them back. writeProperties stores them as properties and
 * readPropertiesV1 loads them, and each of these first delegates to the superclass. Array slot i
 * pairs with provider timecodeGeneratorControl(i+1) and with properties under playback.i., so slot
 * 0 matches timecodeGeneratorControl1 and playback.0.
 */
package com.ixvitix.commander.core.sync.tcg;

import com.ixvitix.commander.core.component.MultipleSettingsPanel;
import com.ixvitix.commander.core.component.MultipleSettingsPanelConfiguration;
import com.ixvitix.commander.core.component.ProviderLocation;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.util.PropertiesUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class TcgControlConfiguration extends MultipleSettingsPanelConfiguration {

	/**
	 * Null until the sizes are collected or read, and null entries mark playbacks with nothing
	 * stored.
	 */
	private PlaybackConfiguration[] playbackConfigurations;

	private static class PlaybackConfiguration {
		private Dimension viewSize;
	}

	@Override
	protected List<ProviderLocation> getDefaultProviderLocations() {
		// The default layout places only the first generator's provider, at point (0, 0).
		List<ProviderLocation> locations = new ArrayList<>();
		locations.add(new ProviderLocation("timecodeGeneratorControl1", new Point(0, 0)));
		return locations;
	}

	@Override
	public void collectConfiguration(MultipleSettingsPanel settingsPanel) {
		super.collectConfiguration(settingsPanel);

		if (settingsPanel instanceof TcgSettingsPanel) {
			final int playbackProviderCount = ((TcgSettingsPanel) settingsPanel).getTcgPlaybackPanelProviderCount();

			// The array is replaced on every collect, and a provider that is not yet initialized
			// leaves its slot null, dropping any size held before.
			playbackConfigurations = new PlaybackConfiguration[playbackProviderCount];
			for (int i = 0; i < playbackProviderCount; ++i) {
				final SingleSettingPanelProvider<?> playback = settingsPanel.getPanelProvider("timecodeGeneratorControl" + (i + 1));
				if (playback.isInitialized()) {
					final TcgPlaybackPanel playbackPanel = (TcgPlaybackPanel) playback.getComponent();
					playbackConfigurations[i] = new PlaybackConfiguration();
					playbackConfigurations[i].viewSize = playbackPanel.getPlaybackViewSize();
				}
			}
		}
	}

	@Override
	public void applyConfiguration(MultipleSettingsPanel settingsPanel) {
		super.applyConfiguration(settingsPanel);

		// Null slots, missing providers and null sizes are skipped, so those panels keep their
		// current size.
		if (settingsPanel instanceof TcgSettingsPanel && playbackConfigurations != null) {
			for (int i = 0; i < playbackConfigurations.length; ++i) {
				if (playbackConfigurations[i] != null) {
					final SingleSettingPanelProvider<?> playback = settingsPanel.getPanelProvider("timecodeGeneratorControl" + (i + 1));
					if (playback != null) {
						final TcgPlaybackPanel playbackPanel = (TcgPlaybackPanel) playback.getComponent();
						if (playbackConfigurations[i].viewSize != null) {
							playbackPanel.setPlaybackViewSize(playbackConfigurations[i].viewSize);
						}
					}
				}
			}
		}
	}

	@Override
	public void writeProperties(Properties p, String prefix) {
		super.writeProperties(p, prefix);
		final String dotPrefix = getDotPrefix(prefix);

		if (playbackConfigurations != null) {
			// The count includes null slots, which write no keys. With slots 0 and 2 filled out of
			// three, playbackCount is 3 and only playback.0 and playback.2 get viewSize entries.
			p.setProperty(dotPrefix + "playbackCount", Integer.toString(playbackConfigurations.length));
			for (int i = 0; i < playbackConfigurations.length; ++i) {
				if (playbackConfigurations[i] != null) {
					final String playbackDotPrefix = dotPrefix + "playback." + Integer.toString(i) + ".";
					if (playbackConfigurations[i].viewSize != null) {
						PropertiesUtils.putWhDimension(p, playbackDotPrefix + "viewSize", playbackConfigurations[i].viewSize);
					}
				}
			}
		}
	}

	@Override
	public void readPropertiesV1(Properties p, String prefix) {
		super.readPropertiesV1(p, prefix);
		final String dotPrefix = getDotPrefix(prefix);

		// A missing count yields 0 and an empty, non-null array. Every slot up to the count gets
		// an entry, whose size is null when its key is absent.
		final int playbackCount = PropertiesUtils.getLaxInteger(p, dotPrefix + "playbackCount", 0);
		playbackConfigurations = new PlaybackConfiguration[playbackCount];

		for (int i = 0; i < playbackCount; ++i) {
			final String playbackDotPrefix = dotPrefix + "playback." + Integer.toString(i) + ".";
			playbackConfigurations[i] = new PlaybackConfiguration();
			playbackConfigurations[i].viewSize = PropertiesUtils.getLaxWhDimension(p, playbackDotPrefix + "viewSize", null);
		}
	}
}
