/*
 * Builds and caches icons for timecode generator controls. Each icon is the shared playback image
 * with the generator's one-based number overlaid in its bottom right corner.
 */
package com.ixvitix.commander.core.sync.tcg;

import com.ixvitix.commander.core.util.ImageUtils;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

public class TcgUtils {

	// Helper map to cache custom created icons for the timecode generators
	private static final Map<Integer, Icon> generatorIcons = new HashMap<>();

	private TcgUtils() {
		// No init
	}

	public static Icon getGeneratorControlIcon(int index) {
		// A cache hit returns the same Icon instance every time.
		Icon icon = generatorIcons.get(index);
		if (icon == null) {
			Image baseImage = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/tcgPlayback.png", false);
			// Index 0 is labelled "1".
			Image finalImage = ImageUtils.overlayInBottomRightCorner(baseImage, Integer.toString(index + 1));
			icon = new ImageIcon(finalImage);
			generatorIcons.put(index, icon);
		}
		return icon;
	}

}
