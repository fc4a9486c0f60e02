package com.ixvitix.commander.core.util;

import org.openide.util.Lookup;
import org.openide.util.lookup.ProxyLookup;

/**
 * Holds one designated lookup, e.g. that of the focused panel, which can be swapped at any time.
 * Proxies created here always show the lookup designated now and fire changes when it is swapped.
 */
public class DesignatedLookupProvider {

    /** ProxyLookup keeps setLookups protected; this opens it to the provider. */
    private static final class SwitchableLookup extends ProxyLookup {
        private SwitchableLookup(Lookup initial) {
            super(initial);
        }

        private void switchTo(Lookup lookup) {
            setLookups(lookup);
        }
    }

    private final SwitchableLookup designated;

    /**
     * Starts with nothing designated (an empty lookup).
     */
    public DesignatedLookupProvider() {
        this(Lookup.EMPTY);
    }

    public DesignatedLookupProvider(Lookup initial) {
        // Null maps to the empty lookup, so the proxy never holds a null delegate.
        designated = new SwitchableLookup(initial != null ? initial : Lookup.EMPTY);
    }

    /**
     * @param lookup the new designated lookup; null designates nothing
     */
    public void setLookup(Lookup lookup) {
        // Swapping fires changes to listeners of every proxy made by createProxy.
        designated.switchTo(lookup != null ? lookup : Lookup.EMPTY);
    }

    /**
     * A new lookup that follows every later setLookup.
     */
    public Lookup createProxy() {
        // Each proxy wraps the one switchable lookup, so all proxies follow setLookup together
        // while keeping their own listeners.
        return new ProxyLookup(designated);
    }
}
