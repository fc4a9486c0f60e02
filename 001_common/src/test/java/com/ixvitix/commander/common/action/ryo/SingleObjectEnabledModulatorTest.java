/*
 * Drives a modulator from a lookup whose content the test changes directly, and counts the change
 * events it fires.
 */
package com.ixvitix.commander.common.action.ryo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/** An action's extra condition follows the lookup: enabled for exactly one distinct object. */
class SingleObjectEnabledModulatorTest {

    @Test
    void enabledForOneDistinctInstanceAndListenersToldOfChanges() {
        InstanceContent content = new InstanceContent();
        SingleObjectEnabledModulator<String> modulator =
                new SingleObjectEnabledModulator<>(String.class, new AbstractLookup(content));
        // A one-element array lets the lambda count events.
        int[] changes = new int[1];
        modulator.addChangeListener(e -> changes[0]++);

        assertFalse(modulator.isEnabled());
        content.add("project");
        assertTrue(modulator.isEnabled());
        content.add("other");
        assertFalse(modulator.isEnabled());
        // Off to on, then on to off gives two events. The initial false state fires none.
        assertEquals(2, changes[0]);
    }
}
