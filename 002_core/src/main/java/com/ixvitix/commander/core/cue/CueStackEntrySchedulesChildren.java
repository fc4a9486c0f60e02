/*
 * Supplies the children of a schedule node tree. createKeys fills a fixed list of nine schedule
 * keys, and the ChildFactory machinery then calls createNodeForKey to wrap each key in a
 * CueStackEntryScheduleNode.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.impl.CueStackEntryScheduleImpl;
import com.ixvitix.commander.core.project.Project;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

/**
 * Child factory for {@link CueStackEntrySchedule}.
 *
 */
public class CueStackEntrySchedulesChildren extends ChildFactory<CueStackEntrySchedule> {

    private final Project project;
    private final CueStackEntryScheduleCookie entry;

    public CueStackEntrySchedulesChildren(Project project, CueStackEntryScheduleCookie entry) {
        this.project = project;
        this.entry = entry;
    }

    @Override
	protected boolean createKeys(List<CueStackEntrySchedule> toPopulate) {
    	// New keys are built on every call, with first constructor argument 1 through 9 and second
    	// argument 1.
    	for(int i = 1; i < 10; i++){
    		CueStackEntryScheduleImpl schedule = new CueStackEntryScheduleImpl(i, 1);
    		toPopulate.add(schedule);
    	}
    	
        // Returning true tells ChildFactory the key list is complete.
        return true;
    }

    @Override
	protected Node createNodeForKey(CueStackEntrySchedule schedule) {
    	return new CueStackEntryScheduleNode(schedule);
    }

}
