/*
 * Static helpers that find VIOSO attributes in a project's control model and supply the
 * file-chooser filter for camera calibration files; the attribute lookups return null when the
 * expected attribute is missing or is of another kind.
 */
package com.ixvitix.commander.vioso;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElementImpl;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.project.Project;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class ViosoUtils {
	private ViosoUtils() { }
	
	/**
	 * Returns the warp's present flag only when the resolved node is an attribute whose value
	 * class is exactly Boolean; a null node, any other node type or another value class gives
	 * null.
	 */
	public static ControlAttribute<Boolean> extractViosoFilePresentAttribute(Project project) {
		ControlTree controlModel = project.getControlModel();
		ControlPath presentPath = SharedControlModelPathBuilder.getInstance().getVioso().getWarp().getPresent();
		ControlTreeNode node = ControlUtils.softResolve(controlModel, presentPath);
		if (node instanceof ControlAttribute) {
			ControlAttribute<?> attribute = (ControlAttribute<?>) node;
			if (Boolean.class.equals(attribute.getValueClass())) {
				return attribute.asOfClass(Boolean.class);
			}
		}
		return null;
	}
	
	/**
	 * The warp's camera calibration file path ({@code vioso.warp.file}), or null when the server has no
	 * such string attribute.
	 */
	public static ControlAttribute<String> extractVwfFilePathAttribute(Project project) {
		ControlPath filePath = SharedControlModelPathBuilder.getInstance().getVioso().getWarp().build()
				.append(new ControlPathElementImpl("file"));
		return ControlUtils.softResolveAttribute(project.getControlModel(), filePath, String.class);
	}

	/**
	 * Display slot of a VIOSO mapping attribute of the canvas: {@code id1} is slot 0; -1 for any other
	 * name.
	 */
	public static int parseViosoMappingAttributeIndex(String attributeName) {
		// The pattern allows one to nine digits with no leading zero, so parseInt can never
		// overflow an int; e.g. "id3" gives 3 - 1 = 2, while "id0", "id01" and "ID1" all give -1.
		if (attributeName != null && attributeName.matches("id[1-9][0-9]{0,8}")) {
			return Integer.parseInt(attributeName.substring(2)) - 1;
		}
		return -1;
	}

	/**
	 * Built once when the class loads, and the same instance is returned on every call.
	 */
	private static final FileFilter viosoVwfFileFilter = new FileNameExtensionFilter("Camera calibration files (*.vwf)", ViosoConstants.VIOSO_VWF_EXTENSION);

	public static FileFilter getViosoVwfFileFilter() {
		return viosoVwfFileFilter;
	}
}
