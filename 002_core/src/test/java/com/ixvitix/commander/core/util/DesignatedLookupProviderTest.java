/*
 * Checks that a proxy lookup from the provider shows the current designated lookup's contents,
 * follows each change, and notifies result listeners.
 */
package com.ixvitix.commander.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/** A window's lookup shows the selection of whichever panel is designated now, and tells listeners. */
class DesignatedLookupProviderTest {

    @Test
    void proxyFollowsTheDesignatedLookup() {
        DesignatedLookupProvider provider = new DesignatedLookupProvider(Lookups.singleton("layers"));
        // The proxy is created once and must follow later setLookup calls.
        Lookup proxy = provider.createProxy();
        Lookup.Result<String> result = proxy.lookupResult(String.class);
        assertEquals("layers", result.allInstances().iterator().next());
        // A one-element array lets the listener lambda increase a counter.
        int[] changes = new int[1];
        result.addLookupListener(ev -> changes[0]++);

        provider.setLookup(Lookups.singleton("media"));
        assertEquals("media", proxy.lookup(String.class));
        // Switching the designated lookup fires one change event.
        assertEquals(1, changes[0]);
        provider.setLookup(null);
        // With no designated lookup, the proxy finds nothing.
        assertNull(proxy.lookup(String.class));
    }
}
