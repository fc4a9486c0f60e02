package com.ixvitix.commander.common.top;

import org.openide.util.Lookup;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class TopComponentUtils {
	private TopComponentUtils() {
	}

	/**
	 * Fails with a NullPointerException if no manager is registered in the default lookup.
	 */
	public static Lookup getVisibilityAwareLookup(String tcId) {
		VisibilityAwareLookupManager manager = Lookup.getDefault().lookup(VisibilityAwareLookupManager.class);
		return manager.getVisibilityAwareLookup(tcId);
	}

	/**
	 * Opens the component if needed, in its saved mode or else the named default mode, then
	 * activates it.
	 */
	public static void activateWithDefaultMode(TopComponent component, String defaultModeName) {
		if(!component.isOpened()) {
			/*
			 * From NetBeans:
			 * 
			 * Finds the location of the associated mode stored in persistent
			 * storage. This uses the settings stored in user directory. If the
			 * associated mode is not found it's usually because: 1. This is a
			 * new TopComponent which never been opened before (thus not part of
			 * any mode). 2. Application never run from that user directory.
			 * This is a rare case but might happen if someone copies only some
			 * sets of files instead of whole user directory. This could be a
			 * valid scenario. For 1. this method is typically called just
			 * before calling open() or openAtTabPosition (TopComponent) methods
			 * - which locates/creates active and target modes based on dock
			 * location and parent mode specified in TopComponent API. For 2.
			 * the TopComponent is docked into the newly created parent mode of
			 * the specified name.
			 */
			WindowManager windowManager = WindowManager.getDefault();
			Mode mode = windowManager.findMode(component);
			// There is no saved location, either because the component was never opened or because
			// window settings are missing.
			if(mode == null) {
				// fall back to the default mode
				mode = windowManager.findMode(defaultModeName);
				// Throws a NullPointerException if no mode with defaultModeName exists.
				mode.dockInto(component);
			}
			component.open();
		}

		/*
		 * Tries to set the TopComponent active. The request will be present
		 * only if TopComponent is already opened in an opened mode, otherwise
		 * nothing happens. For non-opened TopComponents the open() method must
		 * be called first before it's brought to active state. The focus could
		 * also potentially be transfered to another window which possesses its
		 * own WindowSystem. Note: Once the request is received, the
		 * TopComponent might be asked to obtain focus - usually this is handled
		 * by the windowing system.
		 */
		component.requestActive();
	}
}
