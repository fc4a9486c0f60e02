// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.library;

/**
 * Leaves no cue active.
 */
public final class DeactivateCueMessage {
}
