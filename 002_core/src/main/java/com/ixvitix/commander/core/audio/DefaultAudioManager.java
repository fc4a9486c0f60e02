/*
 * Indexes which audio drivers feed each mixer input channel and answers queries about connected
 * channels and their display names. The constructor fixes the mixer input channel count, and
 * initialize() must run before any query, because it fills mixerChannelMap from the controls of
 * audioDriverControl. Each driver's device channels are numbered from 1 and mapped onto mixer
 * channels through the driver. Naming looks up the driver's channel control and falls back to the
 * driver name plus the device channel number. destroy() drops the driver list and the map, so
 * queries must not follow it.
 */
package com.ixvitix.commander.core.audio;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.paths.AudioDriverChannelPathBuilder;
import com.ixvitix.api.paths.AudioDriverPathBuilder;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.api.version.VersionNumberImpl;
import com.ixvitix.commander.core.layer.LayerControl;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultAudioManager implements AudioManager {

	private static final Logger log = LoggerFactory.getLogger(DefaultAudioManager.class);

	public static final VersionNumber MINIMUM_VERSION_FOR_AUDIO_MANAGER = new VersionNumberImpl("3.4.0-beta1");

	private List<AudioDriver> audioDrivers = new ArrayList<>();

	/**
	 * Keys are mixer channel numbers that have at least one routed device channel. A driver is
	 * added once per device channel routed to that mixer channel, so two of its channels on mixer
	 * 3 list it twice.
	 */
	private Map<Integer, List<AudioDriver>> mixerChannelMap = new HashMap<>();

	private final PropertyChangeSupport pcs;

	private AudioDriverControl audioDriverControl;

	private static final AudioDriverPathBuilder pathBuilder = new AudioDriverPathBuilder();

	/**
	 * Either the constraint length of the mixer output template attribute, or 16 when that cannot
	 * be read.
	 */
	private final int mixerInputChannelCount;

	private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
	private static final AudioDriverChannelPathBuilder channelPathBuilder = new AudioDriverChannelPathBuilder();

	/**
	 * audioDriverControl is required, while a null layerControl only triggers the fallback of 16.
	 */
	public DefaultAudioManager(final AudioDriverControl audioDriverControl, LayerControl layerControl) {
		if (audioDriverControl == null) throw new IllegalArgumentException("Implementation error! Null control collection");
		this.pcs = new PropertyChangeSupport(this);

		this.audioDriverControl = audioDriverControl;
		int mixerInputChannelCountTemp = -1;

		if (layerControl == null) {
			log.warn("Failed to determine mixerInputChannelCount, using default");
			mixerInputChannelCountTemp = 16;
		} else {
			try {
				// The constraint length of the template for mixer output 0 is taken as the input
				// count, and an IllegalArgumentException from the lookup also falls back to 16.
				ControlAttribute<Double> templateAttribute = layerControl.getTemplateAttribute(layerPathBuilder.getAudio().getMixer().getOutput(0), Double.class);
				if (templateAttribute == null) {
					log.warn("Failed to determine mixerInputChannelCount, using default");
					mixerInputChannelCountTemp = 16;
				} else {
					mixerInputChannelCountTemp = templateAttribute.getConstraint().getLength();
				}
			} catch (IllegalArgumentException ex) {
				log.warn("Failed to determine mixerInputChannelCount, using default", ex);
				mixerInputChannelCountTemp = 16;
			}
			if (mixerInputChannelCountTemp == -1) {
				throw new IllegalStateException("Implementation error! Failed to set mixerInputChannelCount variable");
			}
		}

		this.mixerInputChannelCount = mixerInputChannelCountTemp;
	}

	@Override
	public String getSuggestedChannelName(final int mixerChannelNumber, final boolean longName) {
		final StringBuilder builder = new StringBuilder();
		builder.append(mixerChannelNumber);
		builder.append(" - ");

		List<AudioDriver> connectedDrivers = getConnectedDrivers(mixerChannelNumber);
		if (connectedDrivers.isEmpty()) {
			builder.append("empty");
		} else if (connectedDrivers.size() == 1) {
			final AudioDriver driver = connectedDrivers.get(0);
			formatSingleDriverChannelName(builder, driver, mixerChannelNumber);
		} else {
			if (longName) {
				for (int i = 0; i < connectedDrivers.size(); i++) {
					formatSingleDriverChannelName(builder, connectedDrivers.get(i), mixerChannelNumber);
					if (i < connectedDrivers.size() - 1) {
						builder.append(", ");
					}
				}
			} else {
				builder.append(connectedDrivers.size());
				builder.append(" device channels");
			}
		}

		return builder.toString();
	}

	private void formatSingleDriverChannelName(StringBuilder builder, final AudioDriver driver, final int mixerChannelNumber) {
		// The channel collection is indexed from 0 while device channels start at 1.
		Integer deviceChannel = driver.getReverseChannelMapping(mixerChannelNumber, false);
		Control item = deviceChannel == null ? null : driver.getChannelControlCollection().getItem(deviceChannel - 1);
		if (item == null) {
			formatSingleDriver(builder, driver, mixerChannelNumber);
		} else {
			ControlAttribute<String> nameAttribute = item.resolveAttribute(channelPathBuilder.getName(), String.class);
			if (nameAttribute == null) {
				formatSingleDriver(builder, driver, mixerChannelNumber);
			} else {
				String name = nameAttribute.getValue();
				// A null or whitespace-only name is treated the same as a missing attribute.
				if (name == null || name.isEmpty() || name.isBlank()) {
					formatSingleDriver(builder, driver, mixerChannelNumber);
				} else {
					builder.append(name);
				}
			}
		}
	}

	/**
	 * Appends, for example, "Mixer - channel 2". When no reverse mapping exists, only the driver
	 * name is appended and a warning is logged.
	 */
	private void formatSingleDriver(StringBuilder builder, final AudioDriver driver, final int mixerChannelNumber) {
		builder.append(driver.getDriverName());
		Integer deviceChannel = driver.getReverseChannelMapping(mixerChannelNumber, false);
		if (deviceChannel == null) {
			log.warn("Implementation error? Unable to determine deviceChannel on mapped channel " + mixerChannelNumber);
		} else {
			builder.append(" - channel ");
			builder.append(deviceChannel);
		}
	}

	@Override
	public List<AudioDriver> getConnectedDrivers(final int mixerChannel) {
		if (mixerChannelMap.containsKey(mixerChannel)) {
			// Returns a copy, so callers cannot alter the index. An unknown channel gets the
			// shared immutable empty list.
			return new ArrayList<>(mixerChannelMap.get(mixerChannel));
		}
		return Collections.EMPTY_LIST;
	}

	@Override
	public boolean isChannelConnectedAndActive(final int mixerChannel) {
		if (mixerChannelMap.containsKey(mixerChannel)) {
			for (AudioDriver driver : mixerChannelMap.get(mixerChannel)) {
				Integer driverChannel = driver.getReverseChannelMapping(mixerChannel, true);
				if (driverChannel != null) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	@Override
	public int getMixerChannelCount() {
		return mixerChannelMap.keySet().size();
	}

	@Override
	public Set<Integer> getConnectedChannels() {
		// Returns the live key set of the map rather than a copy, so removing from it removes the
		// map entry.
		return mixerChannelMap.keySet();
	}

	@Override
	public void initialize() {
		for (Control control : audioDriverControl.getControls()) {
			AudioDriver audioDriver = new DefaultAudioDriver(control);
			audioDrivers.add(audioDriver);
			for (int i = 0; i < audioDriver.getChannelCount(); i++) {
				int deviceChannelNumber = i + 1;
				final Integer mixerChannelNumber = audioDriver.getChannelMapping(deviceChannelNumber);
				// A mapping of null or 0 leaves the device channel unrouted, and no entry is made.
				if (mixerChannelNumber != null && mixerChannelNumber != 0) {
					List<AudioDriver> list;
					if (!mixerChannelMap.containsKey(mixerChannelNumber)) {
						list = new ArrayList<>();
						mixerChannelMap.put(mixerChannelNumber, list);
					} else {
						list = mixerChannelMap.get(mixerChannelNumber);
					}
					list.add(audioDriver);
				}
			}
		}
	}

	@Override
	public void destroy(boolean connectionStable) {
		this.audioDriverControl = null;
		this.mixerChannelMap = null;
		this.audioDrivers = null;
	}

	@Override
	public int getMixerInputChannelCount() {
		return this.mixerInputChannelCount;
	}

}
