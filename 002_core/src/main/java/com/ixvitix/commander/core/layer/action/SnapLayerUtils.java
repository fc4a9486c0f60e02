/*
 * Builds and sends the text command that snaps one layer to one or more displays. While the
 * programmer is recording, it first adds that layer's composition position, scale and rotation
 * paths to the programmer.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.paths.LayerCompositionPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.programmer.ProgrammerReplicator;
import com.ixvitix.commander.core.select.SnapFillType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SnapLayerUtils {

	private SnapLayerUtils() {
	}

	/**
	 * Adds the layer's composition X, Y, scale, scale height and rotation paths through
	 * addRelativeToProgrammer, which covers the values a snap changes.
	 */
	public static void addLayerToProgrammer(ConnectionProject project, int layerIndex) {
		ProgrammerReplicator replicator = project.getProgrammerReplicator();
		LayerCompositionPathBuilder compositionPathBuilder = SharedControlModelPathBuilder.getInstance()
				.getLayer(layerIndex)
				.getComposition();
		replicator.addRelativeToProgrammer(compositionPathBuilder.getX());
		replicator.addRelativeToProgrammer(compositionPathBuilder.getY());
		replicator.addRelativeToProgrammer(compositionPathBuilder.getScale());
		replicator.addRelativeToProgrammer(compositionPathBuilder.getScaleHeight());
		replicator.addRelativeToProgrammer(compositionPathBuilder.getRotation());
	}


	/**
	 * Layer and display indexes are zero-based, but the command uses one-based numbers. For
	 * example, layer index 0, display indexes [1, 2], fill parameter P and horizontal true give
	 * "fullscreen layer1 2 3 P horizontal".
	 */
	public static void executeSnap(
			ConnectionProject project, int layerIndex, List<Integer> displayIndexes, final SnapFillType type, boolean horizontal) {
		final int layerNumber = layerIndex + 1;

		StringBuilder builder = new StringBuilder();

		builder.append("fullscreen");
		builder.append(" ");
		builder.append("layer");
		builder.append(layerNumber);
		builder.append(" ");

		ArrayList<String> displayNumbers = new ArrayList<>(displayIndexes.size());
		for (Integer idx : displayIndexes) {
			Integer displayNumber = idx + 1;
			displayNumbers.add(displayNumber.toString());
		}

		builder.append(StringUtils.join(displayNumbers.toArray(), " "));

		builder.append(" ");

		builder.append(type.getParameter());

		if (horizontal) {
			builder.append(" ");
			builder.append("horizontal");
		}

		// The programmer entries are added before the command is sent, and only while recording.
		if (project.getProgrammer().isRecording()) {
			addLayerToProgrammer(project, layerIndex);
		}

		project.getConnection().sendCommand(builder.toString());
	}


	/**
	 * Single-display form that wraps the index in a one-element list.
	 */
	public static void executeSnap(ConnectionProject project, int layerIndex, int displayIndex, final SnapFillType type, boolean horizontal) {
		executeSnap(project, layerIndex, Collections.singletonList(displayIndex), type, horizontal);
	}

}
