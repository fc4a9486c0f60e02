/*
 * Callback contract for objects that share a cooldown through a group named by their key.
 */
package com.ixvitix.commander.core.cooldownservice;

public interface CooldownGroupMember {
    
    String getGroupKey();
    
    void groupCooldownStart();
    
    void groupCooldownEnd();
}
