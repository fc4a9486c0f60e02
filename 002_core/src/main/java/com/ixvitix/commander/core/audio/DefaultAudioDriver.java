/*
 * Wraps one audio-driver control and answers channel-mapping queries. The constructor reads the
 * driver name attribute and the channel collection, then scans the channels once to build a cache
 * from mixer channel number to 1-based device channel number. Forward lookups read the device
 * channel's mapping attribute live. Reverse lookups use the cache and, when asked, check the
 * device channel's active attribute; getReverseActiveAttribute builds on the reverse lookup.
 */
package com.ixvitix.commander.core.audio;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.paths.AudioDriverChannelPathBuilder;
import com.ixvitix.api.paths.AudioDriverPathBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultAudioDriver implements AudioDriver {

    /**
     * Number of mixer channels.
     */
    public static final int MIXER_CHANNEL_COUNT = 32;

    private static final Logger log = LoggerFactory.getLogger(DefaultAudioDriver.class);

    private static final AudioDriverPathBuilder pathBuilder = new AudioDriverPathBuilder();

    private final Control control;
    private final ControlAttribute<String> driverNameAttribute;
    private final ControlCollection channelControls;

    private static final AudioDriverChannelPathBuilder channelPathBuilder = new AudioDriverChannelPathBuilder();

    /**
     * Caching of inverse-map for quicker access.
     */
    private final Map<Integer, Integer> reverseChannelMapping = new HashMap<>();

    public DefaultAudioDriver(Control audioDriverControl) {
        this.control = audioDriverControl;
        this.driverNameAttribute = control.resolveAttribute(pathBuilder.getInfo().getName(), String.class);
        this.channelControls = control.resolveCollection(pathBuilder.getChannels());
        // Without a channel collection the cache stays empty and every reverse lookup returns
        // null.
        if (channelControls == null) {
            log.warn("Channel controls missing");
        } else {
            List<Control> items = channelControls.getItems();
            for (int i = 0; i < items.size(); i++) {
                Control channelControl = items.get(i);
                ControlAttribute<Long> mappingAttribute = channelControl.resolveAttribute(channelPathBuilder.getMapping(), Long.class);
                if (mappingAttribute == null || mappingAttribute.getValue() == null) {
                    // No mapping known for this channel
                    continue;
                }
                int mixerChannelNumber = mappingAttribute.getValue().intValue();
                // Device channels are numbered from 1, so item index i is device channel i + 1.
                int deviceChannelNumber = i + 1;
                // putIfAbsent keeps the lowest device channel for a mixer channel: if device
                // channels 3 and 5 both map to mixer channel 7, the cache holds 7 -> 3. A mapping
                // value of 0 is stored under key 0, which the reverse lookup's range check never
                // lets through.
                reverseChannelMapping.putIfAbsent(mixerChannelNumber, deviceChannelNumber);
            }
        }
    }

    @Override
    public int getChannelCount() {
        return channelControls.getSize();
    }

    @Override
    public String getDriverName() {
        return driverNameAttribute.getValue();
    }

    @Override
    public Integer getChannelMapping(int deviceChannelNumber) {
        // Device channels are numbered from 1; anything below is a caller error.
        if (deviceChannelNumber < 1) {
            throw new IllegalArgumentException("Implementation error! Invalid channel number " + deviceChannelNumber);
        }
        // A number above this driver's channel count has no mapping.
        if (deviceChannelNumber > channelControls.getSize()) {
            return null;
        }
        // Example: device channel 1 reads item 0; a mapping value of 5 returns 5, and a value of 0
        // returns null.
        final int deviceChannelIndex = deviceChannelNumber - 1;
        final Control channelControl = channelControls.getItem(deviceChannelIndex);
        if (channelControl == null) {
            // Never got a control.
            return null;
        }
        final ControlAttribute<Long> mappingAttribute = channelControl.resolveAttribute(channelPathBuilder.getMapping(), Long.class);
        if (mappingAttribute == null) {
            // Never got an attribute
            return null;
        }
        final Long mixerChannel = mappingAttribute.getValue();
        if (mixerChannel == null) {
            // Never got an attribute value
            return null;
        }
        int mixerChannelNumber = mixerChannel.intValue();
        if (mixerChannelNumber == 0) {
            // No mapping
            return null;
        }
        return mixerChannelNumber;
    }
    
    
    @Override
    public Integer getReverseChannelMapping(int mixerChannelNumber, boolean requireActive) {
        // Only mixer channels 1 through MIXER_CHANNEL_COUNT, which is 32, are accepted; anything
        // else throws.
        if (mixerChannelNumber > DefaultAudioDriver.MIXER_CHANNEL_COUNT || mixerChannelNumber < 1) {
            throw new IllegalArgumentException("Implementation error! Invalid channel number " + mixerChannelNumber);
        }
        Integer deviceChannelNumber = reverseChannelMapping.get(mixerChannelNumber);
        // With requireActive, the cached device channel is returned only if its active attribute
        // is true. Example: mixer channel 7 cached to device channel 3 reads item 2, and if that
        // channel is inactive the result is null. Without requireActive the cache entry, possibly
        // null, is returned unchecked.
        if(requireActive && deviceChannelNumber != null){
            int deviceChannelIndex = deviceChannelNumber - 1;            
            Control channelControl = channelControls.getItem(deviceChannelIndex);
            Boolean isActive = (Boolean) channelControl.resolveAttribute(channelPathBuilder.getActive(), Boolean.class).getValue();
                        
            if(isActive){
                return deviceChannelNumber;
            } else {
                return null; 
            }                        
        } else {
            return deviceChannelNumber;
        }
    }

    @Override
    public ControlCollection getChannelControlCollection() {
        return channelControls;
    }

    @Override
    public ControlAttribute<Boolean> getReverseActiveAttribute(int mixerChannelNumber){
        ControlAttribute<Boolean> activeAttribute = null;
        // The active requirement is dropped here so the attribute is returned whether or not the
        // channel is currently active.
        final Integer reverseMapping = this.getReverseChannelMapping(mixerChannelNumber, false);
        if(reverseMapping == null){
            // No mapping
            return null;
        } else {
            try{
                // The device channel number is turned back into a zero-based index; an
                // out-of-range index is rethrown as IllegalStateException.
                final Control channelControl = channelControls.getItem(reverseMapping - 1);
                activeAttribute = channelControl.resolveAttribute(channelPathBuilder.getActive(), Boolean.class);
            } catch (ArrayIndexOutOfBoundsException ex){
                // Can't happen 
                throw new IllegalStateException("Invalid reverse mapping index");
            }
            return activeAttribute;
        }
    }
}
