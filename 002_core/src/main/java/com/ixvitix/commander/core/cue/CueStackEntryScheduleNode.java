/*
 * Leaf node with no children whose fixed lookup holds only the given schedule, so actions can find
 * the schedule by its type.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackEntrySchedule;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;

/**
 * Node to hold a CueStackEntrySchedule
 */
public class CueStackEntryScheduleNode extends AbstractNode {

	public CueStackEntryScheduleNode(CueStackEntrySchedule schedule) {
		super(Children.LEAF, Lookups.fixed(schedule));
	}

}
