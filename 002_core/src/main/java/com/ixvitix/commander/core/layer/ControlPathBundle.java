/*
 * Keeps a fixed snapshot of control paths. The constructor copies the collection into a new list,
 * so later changes to the caller's collection don't show. The list it returns can't be modified;
 * an attempt throws UnsupportedOperationException.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.path.ControlPath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ControlPathBundle {

	private final List<ControlPath> paths;

	public ControlPathBundle(final Collection<? extends ControlPath> paths) {
		super();
		this.paths = Collections.unmodifiableList(new ArrayList<ControlPath>(paths));
	}

	/**
	 * @return the paths
	 */
	public List<ControlPath> getPaths() {
		return this.paths;
	}
}
