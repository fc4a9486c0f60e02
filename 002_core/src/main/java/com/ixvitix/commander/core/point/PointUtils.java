package com.ixvitix.commander.core.point;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.commander.core.programmer.Programmer;

/**
 * Static checks for whether a leader's display or layer also exists in a programmer model.
 */
public final class PointUtils {
	
	private static final ControlModelPathBuilder modelPathBuilder = new ControlModelPathBuilder();
	
	private PointUtils() { }
	
	/**
	 * The match is on the first path segment only. Returns true only when the first matching
	 * initialised display also has the given child; later matches are not tried. Leader, its path
	 * and the programmer model must be non-null.
	 */
	public static boolean isLeaderDisplayInProgrammer(Programmer programmer, Control leader, String childPath) {
		Control leaderChildInProgrammer = null;
		// Get the path from the leader to the display object
		ControlPath leaderSubpath = leader.getPath().getSubpath(1);
		// Check the programmer
		ControlCollection displays = programmer.getModel().resolveCollection(modelPathBuilder.getDisplays());
		// If we have displays
		if (displays != null) {
			// Iterate them
			int displaysCount = displays.getSize();
			for (int i = 0; i < displaysCount; ++i) {
				// If this display is initialised
				if (displays.isItemInitialized(i)) {
					// Get it
					Control display = displays.getItem(i);
					// Get a subpath including only the display object 
					ControlPath pathToDisplay = display.getPath().getSubpath(1);
					// If this is the same as the leader path
					if (leaderSubpath.equals(pathToDisplay)) {
						// Found leader in programmer
						leaderChildInProgrammer = display.getChild(childPath);
						// If we found a child
						return (leaderChildInProgrammer != null);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same rule as the display check, applied to the layers collection.
	 */
	public static boolean isLeaderLayerInProgrammer(Programmer programmer, Control leader, String childPath) {
		Control leaderChildInProgrammer = null;
		// Get the path from the leader to the layer object
		ControlPath leaderSubpath = leader.getPath().getSubpath(1);
		// Check the programmer
		ControlCollection layers = programmer.getModel().resolveCollection(modelPathBuilder.getLayers());
		// If we have layers
		if (layers != null) {
			// Iterate them
			int layersCount = layers.getSize();
			for (int i = 0; i < layersCount; ++i) {
				// If this layer is initialised
				if (layers.isItemInitialized(i)) {
					// Get it
					Control layer = layers.getItem(i);
					// Get a subpath including only the layer object 
					ControlPath pathToLayer = layer.getPath().getSubpath(1);
					// If this is the same as the leader path
					if (leaderSubpath.equals(pathToLayer)) {
						// Found leader in programmer
						leaderChildInProgrammer = layer.getChild(childPath);
						// If we found a child
						return (leaderChildInProgrammer != null);
					}
				}
			}
		}
		return false;
	}

}
