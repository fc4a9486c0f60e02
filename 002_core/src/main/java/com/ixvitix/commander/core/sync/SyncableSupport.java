/*
 * Keeps one fixed target sync item and its changeable source, which starts as the NullSyncItem
 * instance, and reports source changes as a PROPERTY_SOURCE_SYNC_ITEM property change. A caller
 * may pass its own PropertyChangeSupport so that these events carry the caller's bean as their
 * source. Otherwise one is created with this object as the event source. Role checks on target and
 * source are assertions, so they run only when assertions are enabled.
 */
package com.ixvitix.commander.core.sync;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Functional base class for implementors of the {@link Syncable} interface.
 */
public class SyncableSupport implements Syncable {

    // -- Static final constants --
    private static final Logger log = LoggerFactory.getLogger(SyncableSupport.class);
    // -- Static final constants --
    // -- Instance members --
    private final SyncItem targetSyncItem;
    private SyncItem sourceSyncItem;
    private final PropertyChangeSupport pcs;
    // -- Instance members --

    public SyncableSupport(SyncItem targetSyncItem) {
        this(targetSyncItem, null);
    }

    /**
     * With a null pcs a private one is created; the target must hold the layer, cue stack playback
     * or TCG playback target role.
     */
    public SyncableSupport(final SyncItem targetSyncItem, PropertyChangeSupport pcs) {
        super();
        assert (targetSyncItem != null) : "Null target sync item";
        assert targetSyncItem.hasRole(SyncItemRole.LAYER_TARGET)
                || targetSyncItem.hasRole(SyncItemRole.CUE_STACK_PLAYBACK_TARGET)
                || targetSyncItem.hasRole(SyncItemRole.TCG_PLAYBACK_TARGET) : "Target sync item must have the TARGET role";

        this.targetSyncItem = targetSyncItem;
        // Starting from the null item instead of null lets setSourceSyncItem call equals on the
        // current source without a null check.
        this.sourceSyncItem = NullSyncItem.getInstance();

        // initialize notification support:
        this.pcs = (pcs != null) ? pcs : new PropertyChangeSupport(this);
    }

    @Override
    public SyncItem getTargetSyncItem() {
        return this.targetSyncItem;
    }

    @Override
    public SyncItem getSourceSyncItem() {
        return this.sourceSyncItem;
    }

    /**
     * The new source must hold one of the three source roles; the event fires only when it is not
     * equal to the current source, and only after the field is set.
     */
    @Override
    public void setSourceSyncItem(SyncItem sourceSyncItem) {
        assert (sourceSyncItem != null) : "Null source sync item";
        assert sourceSyncItem.hasRole(SyncItemRole.LAYER_SOURCE)
                || sourceSyncItem.hasRole(SyncItemRole.CUE_STACK_PLAYBACK_SOURCE)
                || sourceSyncItem.hasRole(SyncItemRole.TCG_PLAYBACK_SOURCE) : "Source sync item must have the SOURCE role";

        // check compatibility of the selected source:
        assertTargetSourceCompatibility();

        // (re)set source:
        if (!this.sourceSyncItem.equals(sourceSyncItem)) {
            SyncItem oldSource = this.sourceSyncItem;
            this.sourceSyncItem = sourceSyncItem;
            // PropertyChangeSupport also drops the event on its own when old and new values are
            // equal and non-null.
            this.pcs.firePropertyChange(PROPERTY_SOURCE_SYNC_ITEM, oldSource, sourceSyncItem);

        }
    }

    /**
     * Checks, only when assertions are enabled, that the stored source and target form one
     * matching pair: layer, cue stack playback or TCG playback.
     */
    private void assertTargetSourceCompatibility() {
        if (targetSyncItem != null && sourceSyncItem != null) {
            assert (sourceSyncItem.hasRole(SyncItemRole.LAYER_SOURCE) && targetSyncItem.hasRole(SyncItemRole.LAYER_TARGET))
                    || (sourceSyncItem.hasRole(SyncItemRole.CUE_STACK_PLAYBACK_SOURCE) && targetSyncItem.hasRole(SyncItemRole.CUE_STACK_PLAYBACK_TARGET))
                    || (sourceSyncItem.hasRole(SyncItemRole.TCG_PLAYBACK_SOURCE) && targetSyncItem.hasRole(SyncItemRole.TCG_PLAYBACK_TARGET));
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.pcs.removePropertyChangeListener(listener);
    }
}
