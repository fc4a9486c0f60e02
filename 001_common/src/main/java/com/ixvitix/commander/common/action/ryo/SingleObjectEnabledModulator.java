/*
 * Modulator that is enabled only while the Lookup holds exactly one instance of the class, or
 * several that all equal each other.
 */
package com.ixvitix.commander.common.action.ryo;

import org.openide.util.Lookup;

@SuppressWarnings({"serial", "rawtypes", "unchecked"})
public class SingleObjectEnabledModulator<T> extends AbstractLookupResultModulator<T> {
    
    public SingleObjectEnabledModulator(Class<T> targetClass, Lookup lookup) {
        super(targetClass, lookup);
    }

    @Override
    protected void updateEnabled() {
        T onlyUniqueInstance = getOnlyUniqueInstance();
        setEnabled(onlyUniqueInstance != null);
    }
    
}
