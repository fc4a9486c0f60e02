// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.repository;

import com.ixvitix.api.cue.Cue;
import com.ixvitix.api.cue.CueData;
import com.ixvitix.api.cue.CueParameter;
import com.ixvitix.api.cue.CueStack;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackData;
import com.ixvitix.api.cue.CueStackEntry;
import com.ixvitix.api.cue.CueStackEntryData;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.api.cue.repository.database.exceptions.CueIsInUseException;
import com.ixvitix.api.cue.repository.database.exceptions.CueRepositoryFailureException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The cue store of a player: cues with their parameters (by parameter path), cue stacks, their entries (by
 * address) and the entries' schedules. Every method fails with {@link CueRepositoryFailureException}. A call
 * outside a transaction is a transaction of its own; inside {@code doIn…Transaction} on the same thread it joins
 * that one. Writes to a read-only repository (one that takes its cues from a synchronization server) fail.
 */
public interface CueRepository {

    /** Runs {@code work} on one snapshot of the store; nothing it writes is kept. */
    <T> T doInReadOnlyTransaction(Callable<T> work) throws Exception;

    /** Runs {@code work} as one transaction: committed when it returns, rolled back when it throws. */
    <T> T doInReadWriteTransaction(Callable<T> work) throws Exception;

    /** Inside a read-write transaction: its changes are not announced to other clients. */
    void disableNotifyTriggers();

    /** Inside a read-write transaction: its further changes are announced again. */
    void enableNotifyTriggers();

    /** Refreshes the store's statistics after large changes. */
    void runMaintenance();

    boolean isReadOnly();

    /** Moves the start and end of every schedule by {@code offsetNanos}. */
    void applyTimezoneOffsetToAll(long offsetNanos);

    /** A null number takes the next after the highest. */
    Cue createCue(CueData data, Map<String, ? extends CueParameter> parameters);

    /** Null when there is none. */
    Cue getCue(int cueId);

    /** By number, then id. */
    List<Cue> getAllCues();

    Cue updateCue(int cueId, CueData data);

    /** Its parameters go with it. */
    void deleteCue(int cueId) throws CueIsInUseException;

    void deleteAllCues() throws CueIsInUseException;

    /** By path. */
    List<CueParameter> getCueParameters(int cueId);

    /** Adds the parameters, or replaces those with the same paths. */
    void putCueParameters(int cueId, Map<String, ? extends CueParameter> parameters);

    void deleteCueParameters(int cueId, Collection<String> paths);

    /** A null number takes the next after the highest; numbers are unique. */
    CueStack createCueStack(CueStackData data);

    /** By number. */
    List<CueStack> getAllCueStacks();

    CueStack updateCueStack(int cueStackId, CueStackData data);

    /** Its entries and their schedules go with it. */
    void deleteCueStack(int cueStackId);

    void deleteAllStacks();

    /** The created entries, by address. */
    List<CueStackEntry> createCueStackEntries(int cueStackId, Map<CueStackAddress, ? extends CueStackEntryData> entries);

    /** By address. */
    List<CueStackEntry> getCueStackEntries(int cueStackId);

    CueStackEntry updateCueStackEntry(CueStackEntryKey key, CueStackEntryData data);

    /** Their schedules go with them. */
    void deleteCueStackEntries(int cueStackId, Collection<CueStackAddress> addresses);

    /** Each schedule belongs to the entry of its cse id; the created ones, with their new ids, in the same order. */
    List<ImmutableCueStackEntrySchedule> createCueStackEntrySchedules(
            Collection<? extends CueStackEntrySchedule> schedules);

    /** By id. */
    List<CueStackEntrySchedule> getCueStackEntrySchedules(CueStackEntryKey key);

    /** Replaces the schedule with the same id. */
    void updateCueStackEntrySchedule(CueStackEntrySchedule schedule);

    void deleteCueStackEntrySchedules(Collection<Integer> scheduleIds);

    /** From now on {@code listener} hears of the changes the player announces (committed by any client). */
    void addRepositoryListener(CueRepositoryListener listener);

    void removeRepositoryListener(CueRepositoryListener listener);

    /** Closes the repository's database connections. */
    void close();
}
