/*
 * Keeps one CounterState per counter id. Each state is created on first request with the counter
 * disabled and a color taken from a fixed palette by id. Each created state gets a listener that
 * re-fires its property changes, tagged with the counter id, as a CountersMetadataEvent to the
 * registered CountersMetadataListener instances. readProperties and writeProperties persist the
 * states in a Properties object under an optional prefix: a comma-separated id list, plus an
 * enabled entry and a color entry per id.
 */
package com.ixvitix.commander.core.performance;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores additional information about performance counters like visibility in 
 * graph, graph color.
 */
public class CountersMetadata {
    
    private static final Logger log = LoggerFactory.getLogger(CountersMetadata.class);
    
    private static final String HEX_PREFIX = "0x";
    
    /**
     * Palette for new states; a counter id indexes it modulo its length of twelve.
     */
    private static final Color[] defaultColors = new Color[]{
        Color.decode("0xE61D8C"),
        Color.decode("0xFAA7C8"),
        Color.decode("0xFB8D76"),
        Color.decode("0xFECCC0"),
        Color.decode("0x99B575"),
        Color.decode("0x66C092"),
        Color.decode("0xE5C468"),
        Color.decode("0x99C2B5"),
        Color.decode("0x4EB3D3"),
        Color.decode("0xA4469F"),
        Color.decode("0x8CCD60"),
        Color.decode("0xffff33")
    };
    
    /**
     * Values can be null for listed ids whose entries could not be parsed; getCounterState
     * replaces such a null with a fresh state.
     */
    private Map<Long, CounterState> countersStates;
    
    /**
     * Listener list.
     */
    private EventListenerList listeners;

    public CountersMetadata() {
        countersStates = new HashMap<>();
        listeners = new EventListenerList();
    }

    /**
     * Returns a read-only view of the current map, so the view shows later additions.
     * readProperties assigns a new map, after which views obtained earlier keep showing the old
     * one.
     */
    public Map<Long, CounterState> getCountersStates() {
        Map<Long, CounterState> states = Collections.unmodifiableMap(countersStates);
        return states;
    }

    public CounterState getCounterState(Long id) {
        CounterState state = countersStates.get(id);
        if (state == null) {
            // For example, id 13 with 12 colors gives index 1, the second palette color, so ids 1
            // and 13 start with the same color.
            int defaultColorIndex = (int) (id % defaultColors.length);
            state = new CounterState(id, false, defaultColors[defaultColorIndex]);
            countersStates.put(id, state);
            // Only states created here carry this forwarding listener. The event source is the
            // state itself, and the id is read from it.
            PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    CounterState counterState = (CounterState)evt.getSource();
                    fireCountersMetadataChanged(counterState.getCounterId(), evt);
                }
            };
            state.addPropertyChangeListener(propertyChangeListener);
        }
        return state;
    }
    
    public void addCountersMetadataListener(CountersMetadataListener listener) {
        listeners.add(CountersMetadataListener.class, listener);
    }
    
    public void removeCountersMetadataListener(CountersMetadataListener listener) {
        listeners.remove(CountersMetadataListener.class, listener);
    }
    
    protected void fireCountersMetadataChanged(Long counterId, PropertyChangeEvent evt) {
        // getListeners returns an array snapshot, so a listener may add or remove listeners while
        // it is being notified. The event object is built only when at least one listener exists.
        CountersMetadataListener[] listenersArray = listeners.getListeners(CountersMetadataListener.class);
        if (listenersArray.length > 0) {
            CountersMetadataEvent ev = new CountersMetadataEvent(this, counterId, evt);
            for (CountersMetadataListener listener : listenersArray) {
                listener.metadataChanged(ev);
            }
        }
    }
    
    /**
     * For prefix "perf" this expects entries like perf.countersStates = "3, 7",
     * perf.countersState.3.enabled = "true" and perf.countersState.3.color = "ff0000". A missing
     * or empty list property leaves the map empty. Ids that lack either entry are logged and
     * skipped, non-numeric ids are logged and skipped, and an unparsable color leaves the id
     * mapped to null.
     */
    public void readProperties(Properties properties, String prefix) {
        String dotPrefix = getDotPrefix(prefix);
        String items = properties.getProperty(dotPrefix + "countersStates");
        if (items != null) {
            countersStates = new HashMap<>();
            items = items.trim();
            if (!items.isEmpty()) {
                // Splits on a comma followed by any number of spaces, which matches the ", "
                // separator written by writeProperties.
                String[] itemsIds = items.split(", *");
                for (String id : itemsIds) {
                    String baseId = dotPrefix + "countersState." + id;
                    String stringEnabled = properties.getProperty(baseId + ".enabled");
                    String stringColor = properties.getProperty(baseId + ".color");
                    if (stringEnabled != null && stringColor != null) {
                        Long idValue = null;
                        try {
                            idValue = Long.parseLong(id);
                            // Reserves the key with a null value so the id stays listed even if a
                            // later step fails.
                            countersStates.put(idValue, null);
                        } catch (NumberFormatException ex) {
                            log.error("Id [{}] is not valid", id);
                            idValue = null;
                        }
                        if (idValue != null) {
                            boolean enabled;
                            Color color;
                            try {
                                enabled = Boolean.parseBoolean(stringEnabled);
                            } catch (NumberFormatException ex) {
                                log.warn("Invalid enabled value [{}] for counter id [{}]", stringEnabled, id);
                                countersStates.put(idValue, null);
                                continue;
                            }
                            try {
                                // The stored value has no prefix, so "0x" is added for
                                // Color.decode: "ff0000" becomes 0xff0000.
                                color = Color.decode(HEX_PREFIX + stringColor);
                            } catch (Exception ex) {
                                log.warn("Invalid color value [{}] for counter id [{}]", stringColor, id);
                                countersStates.put(idValue, null);
                                continue;
                            }
                            // The key maps to null at this point, so getCounterState builds a new
                            // state with its forwarding listener before the color and enabled
                            // values are applied.
                            CounterState state = getCounterState(idValue);
                            state.setColor(color);
                            state.setEnabled(enabled);
                            countersStates.put(idValue, state);
                        }
                    } else {
                        log.warn("Missing state property for given counter [{}]", id);
                    }
                }
            }
        } else {
            countersStates = new HashMap<>();
        }
    }
    
    /**
     * Ids whose reading failed keep null values, and no state properties are written for them
     * here.
     */
    public void writeProperties(Properties properties, String prefix) {
        String dotPrefix = getDotPrefix(prefix);
        StringBuilder nameListBuilder = new StringBuilder();
        boolean addSeparator = false;
        // The id list is built from the map keys in HashMap iteration order, including ids whose
        // value is null.
        for (Map.Entry<Long, CounterState> counter : countersStates.entrySet()) {
            if (addSeparator) {
                nameListBuilder.append(", ");
            }
            nameListBuilder.append(counter.getKey().toString());
            addSeparator = true;
        }
        properties.setProperty(dotPrefix + "countersStates", nameListBuilder.toString());
        for (Map.Entry<Long, CounterState> counter : countersStates.entrySet()) {
            Long id = counter.getKey();
            String idString = id.toString();
            String baseName = dotPrefix + "countersState." + idString;
            CounterState state = counter.getValue();
            if (state == null) {
                continue;
            }
            properties.setProperty(baseName + ".enabled", Boolean.toString(state.isEnabled()));
            // The mask drops the alpha byte, and toHexString writes no leading zeros. Red
            // (255,0,0) gives "ff0000" and pure blue gives "ff"; both decode back to the same RGB
            // when read.
            properties.setProperty(baseName + ".color", Integer.toHexString(state.getColor().getRGB() & 0x00FFFFFF));
        }
    }
    
    /**
     * "perf" gives "perf.", while null or empty gives "", so the keys then start directly with
     * countersStates.
     */
    protected static String getDotPrefix(String prefix) {
        return (prefix != null && !prefix.isEmpty()) ? prefix + "." : "";
    }
    
}
