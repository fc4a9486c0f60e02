package com.ixvitix.commander.core.audio;

import com.ixvitix.api.util.ManagerLifecycle;

import java.util.List;
import java.util.Set;

/**
 * Gives access to audio drivers by mixer channel number.
 */
public interface AudioManager extends ManagerLifecycle {

    /**
     * Should return the list of <code>AudioDriver</code> objects with all the
     * AudioDrivers connected to the mixerChannelNumber passed as parameter.
     *
     * @param mixerChannelNumber
     * @return List of <code>AudioDriver</code> objects with all Drivers
     * configured to the argument channel.
     */
    List<AudioDriver> getConnectedDrivers(int mixerChannelNumber);

    /**
     * Count of mixer output channels.
     */
    int getMixerChannelCount();

    /**
     * Returns the suggested name for the Mixer Channel passed as parameter.
     * @param mixerChannelNumber
     * @param requireActive
     */
    String getSuggestedChannelName(int mixerChannelNumber, boolean requireActive);

    /**
     *
     * @return set of connected channels
     */
    Set<Integer> getConnectedChannels();

    /**
     * Count of mixer input channels, kept apart from the output count above.
     */
    int getMixerInputChannelCount();
    
    /**
     * True when the mixer channel has a connected driver channel that is active.
     */
    boolean isChannelConnectedAndActive(int mixerChannelNumber);
}
