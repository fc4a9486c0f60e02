/*
 * Checks that counter state changes are forwarded to metadata listeners as counter id plus
 * property change. It also checks that enabled flags and colours written to Properties under a
 * prefix are read back by a new instance.
 */
package com.ixvitix.commander.core.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Shown counters and their colors reach the graph as events and survive a restart. */
class CountersMetadataTest {

    @Test
    void stateChangesAreForwardedAndStored() {
        CountersMetadata metadata = new CountersMetadata();
        List<String> events = new ArrayList<>();
        // Each event is turned into "id property=value" so the order and content can be compared
        // in one list.
        metadata.addCountersMetadataListener(ev -> events.add(ev.getCounterId() + " "
                + ev.getPropertyChangeEvent().getPropertyName() + "=" + ev.getPropertyChangeEvent().getNewValue()));
        // getCounterState is called twice for id 5, and both changes must reach the listener,
        // enabled first, then color.
        metadata.getCounterState(5L).setEnabled(true);
        metadata.getCounterState(5L).setColor(Color.BLUE);
        assertEquals(List.of("5 enabled=true", "5 color=" + Color.BLUE), events);

        Properties properties = new Properties();
        // The "perf" prefix must match the one used by readProperties below.
        metadata.writeProperties(properties, "perf");
        CountersMetadata restored = new CountersMetadata();
        restored.readProperties(properties, "perf");
        assertTrue(restored.getCounterState(5L).isEnabled());
        assertEquals(Color.BLUE, restored.getCounterState(5L).getColor());
    }
}
