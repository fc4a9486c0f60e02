/*
 * Contract for a syncable whose position is a timecode with input and output offsets. Callers read
 * the current values and request a new sync source or offset. Before requesting an offset, they
 * can check it and query its minimum and maximum.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.commander.core.project.Project;

public interface TimecodedSyncable extends Syncable {
	public static final String PROPERTY_SYNC_TIMECODE = "syncTimecode";

	public static final String PROPERTY_SYNC_INPUT_OFFSET = "syncInputOffset";
	public static final String PROPERTY_SYNC_OUTPUT_OFFSET = "syncOutputOffset";

	public Timecode getSyncTimecode();

	public Timecode getInputOffset();
	public Timecode getOutputOffset();

	public void requestSyncSource(SyncItem syncSourceItem);

	public void requestInputOffset(Timecode desiredOffset);
	public boolean isValidInputOffset(Timecode desiredOffset);
	public Timecode getInputOffsetMinimum();
	public Timecode getInputOffsetMaximum();

	public void requestOutputOffset(Timecode desiredOffset);
	public boolean isValidOutputOffset(Timecode desiredOffset);
	public Timecode getOutputOffsetMinimum();
	public Timecode getOutputOffsetMaximum();
	
	public Project getProject();
}
