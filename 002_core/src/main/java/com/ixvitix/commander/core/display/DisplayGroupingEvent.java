package com.ixvitix.commander.core.display;

import java.util.EventObject;

/**
 * An event about a change in the set of groups.
 */
public final class DisplayGroupingEvent extends EventObject {
	
	private static final long serialVersionUID = 1L;
	
	private final int groupIndex;
	
	/**
	 * Creates a new event. Group index is expected to have a valid range.
	 * <p>
	 * When a change in the group model happens, the following listener methods belonging to {@link DisplayGroupingListener}:
	 * <ol>
	 * <li>{@link DisplayGroupingListener#groupAdded(DisplayGroupingEvent)} can be used when a previously non-existant
	 * group becomes defined</li>
	 * <li>{@link DisplayGroupingListener#groupRemoved(DisplayGroupingEvent)} can be used when a previously existing
	 * group becomes non-existant</li>
	 * <li>{@link DisplayGroupingListener#groupChanged(DisplayGroupingEvent)} can be used when an existing group
	 * changes</li>
	 * </ol>
	 * </p>
	 * 
	 * @param source The bound component.
	 * @param groupIndex The index of the display group whose grouping has changed. Value has to be zero or more, ranging
	 * from {@code 0} to {@link DisplayGroupingControl#MAX_GROUP_COUNT}-1.
	 */
	public DisplayGroupingEvent(Object source, int groupIndex) {
		super(source);
		this.groupIndex = groupIndex;
	}
	
	/**
	 * Returns the changed group's index.
	 * 
	 * @return The group index. Value is zero or more, ranging from {@code 0} to
	 * {@link DisplayGroupingControl#MAX_GROUP_COUNT}-1.
	 */
	public int getGroupIndex() {
		return groupIndex;
	}
	
}
