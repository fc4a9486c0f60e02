// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.util;

/**
 * Makes a cue system actor read the repository again and send everything to its subscribers.
 */
public final class RefreshMessage {
}
