// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.repository;

/**
 * Hears of changes to a cue repository, made by any client of the player.
 */
@FunctionalInterface
public interface CueRepositoryListener {

    /** Rows of {@code table} (cue, cue_content, cue_stack, cue_stack_entry, cue_stack_entry_schedule) changed. */
    void repositoryChanged(String table);
}
