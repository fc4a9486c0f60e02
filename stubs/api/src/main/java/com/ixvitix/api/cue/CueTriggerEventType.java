// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

/**
 * The event that starts an entry with the EVENT trigger type.
 */
public enum CueTriggerEventType {
    NONE,
    END_OF_MEDIA
}
