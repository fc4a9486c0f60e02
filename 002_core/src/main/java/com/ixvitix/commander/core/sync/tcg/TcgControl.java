/*
 * Collection control over the timecode generators path that attaches one TcgPlayback to each
 * member, created from the project and the member's index. It offers lookups of those playbacks by
 * index, by control, all at once, or for the leader control.
 */
package com.ixvitix.commander.core.sync.tcg;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.commander.core.control.CollectionControlImpl;
import com.ixvitix.commander.core.project.Project;

import java.util.Collection;

import org.openide.nodes.Node;

public class TcgControl extends CollectionControlImpl {
	private static final ControlModelPathBuilder pathBuilder =
		new ControlModelPathBuilder();
	private static final ControlPath controlPath =
		pathBuilder.getTcgs();

	protected TcgControl(Project project) {
		super(project, controlPath);
	}

	/**
	 * Factory that calls initialize after construction, which the protected constructor does not
	 * do.
	 */
	public static TcgControl create(Project project) {
		TcgControl control = new TcgControl(project);
		control.initialize();
		return control;
	}

	@Override
	protected Node createRootNode() {
		return new TcgListRootNode(this);
	}

	@Override
	protected Object[] createAuxiliarries(
		int index,
		Control control) {
		return new Object[] { TcgPlayback.create(getProject(), index) };
	}

	public TcgPlayback getTcgPlayback(int generatorIndex) {
		return getAuxiliary(generatorIndex, TcgPlayback.class);
	}
	
	public TcgPlayback getTcgPlayback(Control control) {
		return getAuxiliary(control, TcgPlayback.class);
	}

	public Collection<? extends TcgPlayback> getTcgPlaybacks() {
		return getAuxiliaries(TcgPlayback.class);
	}

	/**
	 * Returns null when there is no leader control.
	 */
	public TcgPlayback getLeaderPlayback() {
		Control leaderControl = getLeaderControl();
		return leaderControl != null ? getAuxiliary(leaderControl, TcgPlayback.class) : null;
	}
}
