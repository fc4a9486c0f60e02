/*
 * Wraps the MTC control of a control tree as a sync item with the fixed id 255, offered as layer,
 * timecode-out, cue stack playback and TCG playback source. The constructor resolves the control
 * through the shared path builder, then binds the timecode and in/out offset attributes and calls
 * initialize(). It always reports 30 fps non-drop timecode.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.MtcPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.paths.value.TimecodeFormat;

import java.util.EnumSet;

public final class MtcSyncItem extends ControlModelBackedAbstractSyncItem {

    private static final int MTC_SYNC_ID = 255;
    private static final String ITEM_NAME = "MTC";

    private final Control control;

    private static final MtcPathBuilder pathBuilder = new MtcPathBuilder();

    public MtcSyncItem(ControlTree controlModel) {
        super(
                MTC_SYNC_ID,
                true,
                EnumSet.of(SyncItemRole.LAYER_SOURCE, SyncItemRole.TIMECODE_OUT_SOURCE, SyncItemRole.CUE_STACK_PLAYBACK_SOURCE, 
                        SyncItemRole.TCG_PLAYBACK_SOURCE), 
                true, 
                true
        );
        ControlPath path = SharedControlModelPathBuilder.getInstance().getMtc().build();

        // A tree without an MTC control cannot back this item, so construction fails here instead
        // of leaving control null.
        Control mtcControl = controlModel.resolveControl(path);
        if (mtcControl == null) {
            throw new IllegalArgumentException("No mtc at path [" 
                    + path + "]");
        }
        control = mtcControl;

        Control inControl = control.resolveControl(pathBuilder.getIn().build());
        // The attributes are bound and initialize() runs only when the In sub-control exists;
        // otherwise the item is built with none of them set.
        if (inControl != null) {
            setTimecodeAttribute(control.resolveAttribute(pathBuilder.getIn().getTimecode(), Long.class));
            setInOffsetAttribute(control.resolveAttribute(pathBuilder.getIn().getOffset(), Long.class));
            setOutOffsetAttribute(control.resolveAttribute(pathBuilder.getOut().getOffset(), Long.class));
            initialize();
        }
    }

    @Override
    public String getShortDisplayName() {
        return ITEM_NAME;
    }

    @Override
    public String getDisplayName() {
        return ITEM_NAME;
    }

    @Override
    protected double getTimecodeFps() {
        return TimecodeFormat.NON_DROP_FRAMES_30.getFps();
    }

}
