package com.ixvitix.commander.core.audio;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;

public interface AudioDriver {

	/**
	 * Number of device channels on this driver.
	 */
	int getChannelCount();

	/**
	 * Friendly name of the driver.
	 *
	 * @return String with Friendly Name of Audio Driver.
	 */
	String getDriverName();

	/**
	 * Takes argument of Device Channel Number.
	 *
	 * @param deviceChannelNumber
	 * @return Mixer Channel Number if there is a mapping, <code>null</code>
	 * otherwise
	 */
	Integer getChannelMapping(int deviceChannelNumber);

	/**
	 * Takes argument of Mixer Channel Number and returns the reverse mapping
	 * to the Driver Channel Number.
	 *
	 * @param mixerChannelNumber
	 * @param requireActive
	 * @return Driver Channel Number if there is a mapping, <code>null</code>
	 * otherwise
	 */
	Integer getReverseChannelMapping(int mixerChannelNumber, boolean requireActive);

	/**
	 * The driver's per-channel controls, indexed from 0 for device channel 1.
	 */
	ControlCollection getChannelControlCollection();

	/**
	 * Active flag of the device channel mapped to the given mixer channel, or null when there is
	 * no mapping.
	 */
	public ControlAttribute<Boolean> getReverseActiveAttribute(int mixerChannelNumber);
}
