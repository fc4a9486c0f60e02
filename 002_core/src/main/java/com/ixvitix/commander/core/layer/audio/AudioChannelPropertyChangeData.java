/*
 * Holds one mixer edit made through the channel node's sheet: the channel number, the component
 * index and the new value. channelIndex is derived as channelNumber - 1, so channel 1 addresses
 * mixer output 0.
 */
package com.ixvitix.commander.core.layer.audio;

public class AudioChannelPropertyChangeData {

    private final int channelNumber;
    private final int channelIndex;
    private final int componentIndex;
    private final Double value;

    AudioChannelPropertyChangeData(int channelNumber, int componentIndex, Double value) {
        this.channelNumber = channelNumber;
        this.componentIndex = componentIndex;
        this.value = value;
        this.channelIndex = channelNumber - 1;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public int getComponentIndex() {
        return componentIndex;
    }

    public Double getValue() {
        return value;
    }
}
