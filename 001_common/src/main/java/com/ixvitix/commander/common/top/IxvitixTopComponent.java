/*
 * Base TopComponent that runs the subclass hook initialize only on the first componentOpened call.
 * Later reopenings skip it because the initialized flag is never reset.
 */
package com.ixvitix.commander.common.top;

import org.openide.util.Lookup;
import org.openide.windows.TopComponent;

public class IxvitixTopComponent extends TopComponent {
	private static final long serialVersionUID = 1L;

	private boolean initialized;

	public IxvitixTopComponent() {
	}

	public IxvitixTopComponent(Lookup lookup) {
		super(lookup);
	}

	/**
	 * Empty by default; subclasses put their one-time setup here.
	 */
	protected void initialize() {
	}

	@Override
	public void componentOpened() {
		// to prevent initialization more than once
		if(!initialized) {
			initialize();
			initialized = true;
		}
	}
}
