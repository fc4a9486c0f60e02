package com.ixvitix.commander.core.sync;

import java.beans.PropertyChangeListener;

/**
 * <p>
 * A synchronizable target can be linked to a sync conductor to ensure that
 * sync issues are identified before the conductor commits each change.
 * </p>
 * <p>
 * The synchronization requirements are:
 * <ul>
 * <li>The synchronizable handles changes to the target sync item, this
 * involves:
 * <ul>
 * <li>applying the offsets of the new source sync item to the new state of the
 * target and applying the offsets of the target with the old source item to the
 * target prior to the change.</li>
 * <li>updating the old source item (the source before the change) with the user
 * selected time by which the source has to be changed relative to the timecode
 * before the change.</li>
 * </ul>
 * </li>
 * <li>The synchronizable must perform unchained library calls. The unchained
 * calls allow the conductor to perfectly batch all changes.</li>
 * <li>All actions that could change the sync source must be governed by a
 * conductor.</li>
 * </ul>
 * </p>
 */
public interface Syncable {

    /**
     * Fired with the old and new source when setSourceSyncItem changes the source.
     */
    public static final String PROPERTY_SOURCE_SYNC_ITEM = "sourceSyncItem";

    public SyncItem getTargetSyncItem();

    public SyncItem getSourceSyncItem();
    /**
     * Implementations should only be called under a conductor, as the sync rules above require.
     */
    public void setSourceSyncItem(SyncItem sourceSyncItem);

    public void addPropertyChangeListener(PropertyChangeListener listener);
    public void removePropertyChangeListener(PropertyChangeListener listener);
}
