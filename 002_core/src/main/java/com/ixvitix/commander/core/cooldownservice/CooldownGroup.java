/*
 * Tracks one shared cooldown for all members that use the same key. action() disables the group,
 * tells every registered member the cooldown started, and schedules a one-shot task on the group's
 * own Timer. That task re-enables the group and tells every member the cooldown ended. The enabled
 * flag is atomic and the member map is concurrent because the re-enable step runs on the timer
 * thread, while callers check and trigger the group from their own threads. Members are added and
 * removed through the package-private register and unregister methods, which CooldownService
 * calls.
 */
package com.ixvitix.commander.core.cooldownservice;

import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CooldownGroup {
    
    private final String key;
    
    /**
     * Milliseconds, as passed to Timer.schedule. A value of 0 means action() never starts a
     * cooldown.
     */
    private long delay;
    
    private final AtomicBoolean enabled;
    
    private final Timer timer;
    
    /**
     * Used as a set keyed by each member's own equals and hashCode, so registering the same member
     * twice keeps one entry.
     */
    private final Map<CooldownGroupMember, CooldownGroupMember> members;
    
    public CooldownGroup(String key, long delay) {
        this.key = key;
        this.delay = delay;
        this.enabled = new AtomicBoolean(true);
        // Each group gets one named timer thread, and each action() that starts a cooldown queues
        // one task on it.
        this.timer = new Timer(key);
        this.members = new ConcurrentHashMap<>();
    }
    
    public void setDelay(long delay) {
        if (delay < 0) {
            throw new IllegalArgumentException("Delay cannot be less than 0");
        }
        
        this.delay = delay;
    }
    
    /**
     * Does nothing while a cooldown is running or when delay is 0, so calling it again during a
     * cooldown does not extend it. Example: with delay 500, the first call disables the group and
     * members get groupCooldownStart at once; about 500 ms later they get groupCooldownEnd on the
     * timer thread.
     */
    public void action() {
        if (delay > 0 && enabled.get()) {
            notifyDisabled();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    notifyEnabled();
                }
            }, delay);
        }
    }
    
    public boolean isEnabled() {
        return enabled.get();
    }
    
    /**
     * Returns the state seen before acting: true means action() ran and, if delay is above 0, a
     * cooldown started.
     */
    public boolean actionIfEnabled() {
        boolean get = enabled.get();
        if (get) {
            action();
        }
        
        return get;
    }

    /**
     * Identity is the key alone, matching equals, so two groups with the same key count as equal
     * in hash collections.
     */
    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CooldownGroup other = (CooldownGroup) obj;
        if (!Objects.equals(this.key, other.key)) {
            return false;
        }
        return true;
    }
    
    private void notifyEnabled() {
        enabled.set(true);
        for (CooldownGroupMember member : members.values()) {
            member.groupCooldownEnd();
        }
    }
    
    private void notifyDisabled() {
        enabled.set(false);
        for (CooldownGroupMember member : members.values()) {
            member.groupCooldownStart();
        }
    }
    
    void register(CooldownGroupMember member) {
        members.put(member, member);
    }
    
    void unregister(CooldownGroupMember member) {
        members.remove(member);
    }
}
