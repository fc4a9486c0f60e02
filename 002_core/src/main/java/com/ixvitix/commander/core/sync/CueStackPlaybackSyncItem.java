/*
 * Models one of eight cue stack playbacks as a sync item backed by the control model. Playback
 * index maps to sync id 225 plus the index and to playback number index plus one. The constructor
 * finds the playback's control and, if it has a sync sub-control, binds the timecode and both
 * offset attributes and initializes; otherwise the item keeps zero values. Timecodes are built at
 * a fixed 30 fps.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.CueStackPlaybackPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.timecode.Timecode;

import java.util.EnumSet;

public final class CueStackPlaybackSyncItem extends ControlModelBackedAbstractSyncItem {

	private static final int FIRST_SYNC_ID = 225;
	private static final int LAST_SYNC_ID = 232;
	private static final int SYNC_ITEM_COUNT = 8;

	/**
	 * For example, index 0 gives id 225 and index 7 gives id 232.
	 */
	public static int indexToSyncId(int index) {
		return index + FIRST_SYNC_ID;
	}

	public static int indexToPlaybackNumber(int index) {
		return index + 1;
	}

	public static boolean isValidItemId(int syncItemId) {
		// Both bounds are inclusive, so ids 225 to 232 are valid.
		return syncItemId >= FIRST_SYNC_ID && syncItemId <= LAST_SYNC_ID;
	}

	private final int playbackIndex;

	private final Control control;

	private static final CueStackPlaybackPathBuilder pathBuilder = new CueStackPlaybackPathBuilder();

	private ControlAttribute<Long> syncOutputOffsetAttribute;

	private Timecode syncOutputOffset;

	public CueStackPlaybackSyncItem(ControlTree controlModel, int playbackIndex) {
		// The super call must come first in Java, so the id is computed and passed on before it is
		// checked.
		super(indexToSyncId(playbackIndex), true, EnumSet.of(SyncItemRole.CUE_STACK_PLAYBACK_SOURCE,SyncItemRole.CUE_STACK_PLAYBACK_TARGET,SyncItemRole.TCG_PLAYBACK_SOURCE,
				SyncItemRole.LAYER_SOURCE, SyncItemRole.CUE_STACK_PLAYBACKS_FOLDER), true, true);
		// Rejects indexes outside 0 to 7, for example index 8 (id 233) or -1 (id 224).
		if (!isValidItemId(indexToSyncId(playbackIndex))) {
			throw new IllegalArgumentException(
					"Cue stack playback index [" + playbackIndex + "] cannot be associated with a sync item");
		}
		this.playbackIndex = playbackIndex;

		ControlModelPathBuilder builder = SharedControlModelPathBuilder.getInstance();
		ControlPath path = builder.getCueSystem().getStackPlayback(playbackIndex).build();
		Control playbackControl = controlModel.resolveControl(path);
		// A playback missing from the model is an error, while a missing sync sub-control is
		// allowed.
		if (playbackControl == null) {
			throw new IllegalArgumentException("No playback " + playbackIndex + " at path [" + path + "]");
		}
		this.control = playbackControl;
		syncOutputOffset = Timecode.ZERO;

		// Discover the model for sync
		Control syncControl = control.resolveControl(pathBuilder.getSync().build());
		// Without a sync sub-control the item stays uninitialized and keeps zero timecode and
		// offsets; having no offset attributes, it reports no offset support.
		if (syncControl != null) {
			setTimecodeAttribute(control.resolveAttribute(pathBuilder.getSync().getTimecode(), Long.class));
			setInOffsetAttribute(control.resolveAttribute(pathBuilder.getSync().getInputOffset(), Long.class));
			setOutOffsetAttribute(control.resolveAttribute(pathBuilder.getSync().getOutputOffset(), Long.class));
			// All three attributes are set before initialize, which checks that they are present
			// because both offset flags are true.
			initialize();
		} // else no sync support
	}

	@Override
	public String getShortDisplayName() {
		// For example, index 0 gives "P1"; the node name is built from this.
		return "P" + getPlaybackNumber();
	}

	@Override
	public String getDisplayName() {
		return "Playback " + getPlaybackNumber();
	}

	public int getPlaybackIndex() {
		return playbackIndex;
	}

	public int getPlaybackNumber() {
		return indexToPlaybackNumber(playbackIndex);
	}

	@Override
	protected double getTimecodeFps() {
		// A constant, so it can be read safely while the constructor is still binding attributes.
		return 30;
	}
}
