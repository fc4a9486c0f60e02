/*
 * Roles a sync item can hold; SyncableSupport pairs each source role with its matching target
 * role.
 */
package com.ixvitix.commander.core.sync;

public enum SyncItemRole {
    LAYER_SOURCE,
    LAYER_TARGET,
    TIMECODE_OUT_SOURCE,
    
    
    CUE_STACK_PLAYBACK_SOURCE,
    CUE_STACK_PLAYBACK_TARGET,
    
    LAYERS_FOLDER,
    CUE_STACK_PLAYBACKS_FOLDER,
    
    
    TCG_PLAYBACK_SOURCE,
    TCG_PLAYBACK_TARGET,

    
    TCGS_FOLDER,
    LTCS_FOLDER,
    NET_FOLDER,
    
    DUMMY_ROLE
    ;
}
