/*
 * Marker message with no fields; CueStackCacheActor replies to it with its cue stack map.
 */
package com.ixvitix.commander.core.connection;

public class CueStackCacheRequestMessage {

    public CueStackCacheRequestMessage() {
    }
}
