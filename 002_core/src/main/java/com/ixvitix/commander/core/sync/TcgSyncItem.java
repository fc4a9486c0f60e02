/*
 * Represents one timecode generator as a sync item backed by the control model. Static helpers map
 * a zero-based generator index to its sync id and its one-based item number, and check ids against
 * a fixed contiguous range. The constructor resolves the generator's control by index and binds
 * its timecode, input offset and output offset attributes. It then calls initialize, and the
 * display names and a fixed frame rate complete the superclass contract.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.TcgPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.paths.value.TimecodeFormat;

import java.util.EnumSet;

public final class TcgSyncItem extends ControlModelBackedAbstractSyncItem {
	private static final int FIRST_SYNC_ID = 217;
	private static final int LAST_SYNC_ID = 224;

	/**
	 * Size of the inclusive id range, 224 - 217 + 1 = 8, so valid indices run from 0 to 7.
	 */
	public static final int SYNC_ITEM_COUNT =
		(LAST_SYNC_ID - FIRST_SYNC_ID + 1);

	/**
	 * Index 0 maps to 217 and index 7 maps to 224; nothing is range-checked here, so callers pair
	 * this with isValidItemId.
	 */
	public static int indexToSyncId(int index) {
		return FIRST_SYNC_ID + index;
	}

	public static int indexToItemNumber(int index) {
		return index + 1;
	}

	public static boolean isValidItemId(int syncItemId) {
		return (syncItemId >= FIRST_SYNC_ID) && (syncItemId <= LAST_SYNC_ID);
	}

	private final int index;
	private final Control control;

	private static final TcgPathBuilder timecodeGeneratorPathBuilder =
		new TcgPathBuilder();

	public TcgSyncItem(ControlTree controlModel, int generatorIndex) {
		super(
			indexToSyncId(generatorIndex),
			true,
			EnumSet.of(
				SyncItemRole.CUE_STACK_PLAYBACK_SOURCE,
				SyncItemRole.LAYER_SOURCE,
				SyncItemRole.TCG_PLAYBACK_SOURCE,
				SyncItemRole.TCG_PLAYBACK_TARGET,
				SyncItemRole.TCGS_FOLDER),
			true,
			true);
		// The id is checked only after super(...) has run, because Java requires that call first.
		// Index 8 gives 225 and index -1 gives 216, and both are rejected here.
		int syncItemId = indexToSyncId(generatorIndex);
		if (!isValidItemId(syncItemId)) {
			throw new IllegalArgumentException(
				"Index [" + generatorIndex +
				"] cannot be associated with a sync item");
		}
		this.index = generatorIndex;

		ControlModelPathBuilder builder =
			SharedControlModelPathBuilder.getInstance();
		ControlPath path = builder.getTcg(index).build();
		Control timecodeGeneratorControl = controlModel.resolveControl(path);
		if (timecodeGeneratorControl == null) {
			throw new IllegalArgumentException(
				"No timecode generator " + index + " at path [" + path +
				"]");
		}

		this.control = timecodeGeneratorControl;
		// These attribute paths come from the shared static builder and resolve relative to the
		// generator control found above.
		this.setTimecodeAttribute(control.resolveAttribute(
			timecodeGeneratorPathBuilder.getSync().getTimecode(),
			Long.class));

		this.setInOffsetAttribute(control.resolveAttribute(
			timecodeGeneratorPathBuilder.getSync().getInputOffset(),
			Long.class));
		
		this.setOutOffsetAttribute(control.resolveAttribute(
			timecodeGeneratorPathBuilder.getSync().getOutputOffset(),
			Long.class));

		// Called last, once all three attributes are set.
		initialize();
	}
	
	@Override
	public String getShortDisplayName() {
		return "TCG" + indexToItemNumber(index);
	}

	@Override
	public String getDisplayName() {
		return "TCG " + indexToItemNumber(index);
	}


	@Override
	protected double getTimecodeFps() {
		return TimecodeFormat.NON_DROP_FRAMES_30.getFps();
	}
}
