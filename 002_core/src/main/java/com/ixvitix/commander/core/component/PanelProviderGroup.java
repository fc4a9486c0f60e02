package com.ixvitix.commander.core.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Keeps a set of providers in insertion order, with each member pointing back to this group.
 */
public class PanelProviderGroup {
    private final Collection<SingleSettingPanelProvider<?>> providers = 
            new LinkedHashSet<SingleSettingPanelProvider<?>>();
    
    //TODO: Registration of providers is not synchronized.
    /**
     * Adds a provider to this group.
     * @param provider the provider
     */
    public void addProvider(SingleSettingPanelProvider<?> provider) {
        // The back-reference is set only for a new member, so adding twice is harmless.
        boolean added = providers.add(provider);
        if (added) {
            provider.setGroup(this);
        }
    }
    
    /**
     * Removes a provider from this group.
     * @param provider the provider
     */
    public void removeProvider(SingleSettingPanelProvider<?> provider) {
        boolean removed = providers.remove(provider);
        if (removed) {
            provider.setGroup(null);
        }
    }
    
    public List<SingleSettingPanelProvider<?>> getProviders() {
        return Collections.unmodifiableList(
                new ArrayList<SingleSettingPanelProvider<?>>(providers));
    }

    /**
     * Hides every other member, then shows the given provider. It does not need to be a member,
     * but it must not be null.
     */
    public void showOnly(SingleSettingPanelProvider<?> provider) {
        for (SingleSettingPanelProvider<?> other : providers) {
            if (other != provider) {
                other.setVisible(false);
            }
        }
        provider.setVisible(true);
    }
}
