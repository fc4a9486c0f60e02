package com.ixvitix.commander.core.sync;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.LtcPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.paths.value.TimecodeFormat;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LtcSyncItem extends ControlModelBackedAbstractSyncItem {

    private static final Logger log = LoggerFactory.getLogger(LtcSyncItem.class);

    /**
     * Four ids, 240 to 243, for LTC indexes 0 to 3.
     */
    private static final int FIRST_SYNC_ID = 240;

    private static final int LAST_SYNC_ID = 243;

    private static final int SYNC_ITEM_COUNT = LAST_SYNC_ID - FIRST_SYNC_ID + 1;

    /**
     * LTC index (0-based)
     */
    private final int ltcIndex;

    /**
     * Cached control.
     */
    private final Control control;

    /**
     * The path builder for access to LTC controls
     */
    private static final LtcPathBuilder pathBuilder = new LtcPathBuilder();

    /**
     * Gets the sync item id for a LTC index (number - 1).
     * 
     * @param index
     *            LTC index (number - 1)
     * @return sync item id
     */
    public static int indexToSyncId(int index) {
        // Index 0 maps to id 240.
        return index + FIRST_SYNC_ID;
    }

    /**
     * Gets LTC number (index + 1) of an LTC index.
     * 
     * @param index
     *            LTC index
     * @return ltc number
     */
    public static int indexToNumber(int index) {
        return index + 1;
    }

    /**
     * Checks whether a sync item id could correspond to an LTC sync item.
     * 
     * @param syncItemId
     *            sync item id to check
     * @return {@code true} if the sync item id could be an LTC
     */
    public static boolean isValidItemId(int syncItemId) {
        return syncItemId >= FIRST_SYNC_ID && syncItemId <= LAST_SYNC_ID;
    }

    /**
     * Constructor.
     * 
     * @param controlModel
     *            control model
     * @param ltcIndex
     *            LTC input index, see Pictura Control API docs
     */
    public LtcSyncItem(ControlTree controlModel, int ltcIndex) {
        super(indexToSyncId(ltcIndex), true, EnumSet.of(SyncItemRole.CUE_STACK_PLAYBACK_SOURCE,
                SyncItemRole.TCG_PLAYBACK_SOURCE, SyncItemRole.LAYER_SOURCE, SyncItemRole.LTCS_FOLDER), true, false);
        // Checked after the superclass constructor has already received the id.
        if (!isValidItemId(indexToSyncId(ltcIndex))) {
            throw new IllegalArgumentException("LTC index [" + ltcIndex + "] cannot be associated with a sync item");
        }
        this.ltcIndex = ltcIndex;

        ControlModelPathBuilder builder = SharedControlModelPathBuilder.getInstance();
        ControlPath path = builder.getLtc(ltcIndex).build();
        Control ltcControl = controlModel.resolveControl(path);
        if (ltcControl == null) {
            throw new IllegalArgumentException("No ltc " + ltcIndex + " at path [" + path + "]");
        }
        control = ltcControl;

        // Attributes are only bound when the LTC has an input
        Control inputControl = control.resolveControl(pathBuilder.getInput().build());
        // Without an input control no attributes are bound and initialize() is not called.
        if (inputControl != null) {
            setTimecodeAttribute(control.resolveAttribute(pathBuilder.getInput().getTimecode(), Long.class));
            setInOffsetAttribute(control.resolveAttribute(pathBuilder.getInput().getOffset(), Long.class));

            initialize();
        }
    }

    @Override
    public String getShortDisplayName() {
        return "LTC" + getLtcNumber();
    }

    @Override
    public String getDisplayName() {
        return "LTC " + getLtcNumber();
    }

    public int getLtcIndex() {
        return ltcIndex;
    }

    public int getLtcNumber() {
        return indexToNumber(ltcIndex);
    }

    @Override
    protected double getTimecodeFps() {
        // TODO: try to detect FPS?
        return TimecodeFormat.NON_DROP_FRAMES_30.getFps();
    }

    @Override
    public int hashCode() {
        // Equality and hash depend only on the LTC index, not on the control model.
        int hash = 7;
        hash = 29 * hash + ltcIndex;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LtcSyncItem other = (LtcSyncItem) obj;
        if (this.ltcIndex != other.ltcIndex) {
            return false;
        }
        return true;
    }

}
