// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.repository;

/**
 * Hands out the cue repository of a player (a server connection is one).
 */
public interface CueRepositorySource {

    CueRepository getCueRepository();
}
