/*
 * Keeps one CooldownGroup per group key. Each group is created on its first registration with the
 * current minimum time between go actions from CueConfiguration. When that setting changes, the
 * listener stores the new value and pushes it to every existing group, so groups created later
 * also start with it.
 */
package com.ixvitix.commander.core.cooldownservice;

import com.ixvitix.commander.core.configuration.CueConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = CooldownService.class)
public class CooldownService {
    
    private final Map<String, CooldownGroup> listeners;
    
    private long delay = 0;
    
    public CooldownService() {
        this.listeners = new ConcurrentHashMap<>();
        
        CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
        delay = cueConfiguration.getMinimumTimeBetweenGo();
        // The new value is cast to long, so the event must carry a Long. A negative value makes
        // setDelay throw inside this listener.
        cueConfiguration.addPropertyChangeListener("minimumTimeBetweenGo", evt -> {
            delay = (long) evt.getNewValue();
            
            for (CooldownGroup group : listeners.values()) {
                group.setDelay(delay);
            }
        });
    }
    
    /**
     * Members with equal keys share one group and one cooldown; the caller can use the returned
     * group to query or trigger it.
     */
    public CooldownGroup register(CooldownGroupMember listener) {
        CooldownGroup group;
        if (listeners.containsKey(listener.getGroupKey())) {
            group = listeners.get(listener.getGroupKey());
        } else {
            group = new CooldownGroup(listener.getGroupKey(), delay);
            listeners.put(listener.getGroupKey(), group);
        }
        
        group.register(listener);
        
        return group;
    }
    
    /**
     * Unknown keys are ignored, and a group stays in the map even after its last member leaves.
     */
    public void unregister(CooldownGroupMember listener) {
        if (listeners.containsKey(listener.getGroupKey())) {
            listeners.get(listener.getGroupKey()).unregister(listener);
        }
    }
}
