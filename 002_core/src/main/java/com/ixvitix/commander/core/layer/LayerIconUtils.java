/*
 * Picks the icon image shown for a layer's playback state. It draws on four bundled images loaded
 * once at class load, plus variants of three of them with an "s" overlay for synced layers.
 * chooseStateImage maps the server-reported play state and the sync flag to an image.
 * chooseRequestImage maps the requested state and ignores sync. The two Icon methods wrap those
 * results.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.paths.value.PlayState;
import com.ixvitix.api.paths.value.PlayStateReq;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.util.ImageUtils;

import java.awt.Font;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

public final class LayerIconUtils {

	private LayerIconUtils() {}

	private static final Font SYNC_OVERLAY_FONT = new Font(Font.DIALOG, Font.BOLD, 10);

	private static final Image stoppedLayerIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layerStopped.png", false);
	private static final Image playingLayerIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layerPlaying.png", false);
	private static final Image pausedLayerIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layerPaused.png", false);
	private static final Image errorLayerIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layerPlaybackError.png", false);

	/**
	 * These must stay below the base images and the font, because static fields initialize in
	 * textual order and would otherwise read null.
	 */
	private static final Image stoppedSyncedLayerIcon = createSyncVariant(stoppedLayerIcon);
	private static final Image playingSyncedLayerIcon = createSyncVariant(playingLayerIcon);
	private static final Image pausedSyncedLayerIcon = createSyncVariant(pausedLayerIcon);

	public static Image chooseStateImage(LayerPlayback layerPlayback) {
		PlayState playState = layerPlayback.getServerPlayState();
		boolean synced = layerPlayback.isSynced();

		// ERROR has one image whether or not the layer is synced; any state outside these four
		// throws.
		switch (playState) {
			case STOP:
				return synced ? stoppedSyncedLayerIcon : stoppedLayerIcon;
			case PLAY:
				return synced ? playingSyncedLayerIcon : playingLayerIcon;
			case PAUSE:
				return synced ? pausedSyncedLayerIcon : pausedLayerIcon;
			case ERROR:
				return errorLayerIcon;
			default:
				throw new UnsupportedOperationException("Unsupported layer play state [" + playState + "]");
		}
	}

	public static Icon chooseStateIcon(LayerPlayback layerPlayback) {
		// Each call makes a new ImageIcon around the shared image.
		return new ImageIcon(LayerIconUtils.chooseStateImage(layerPlayback));
	}

	public static Image chooseRequestImage(LayerPlayback layerPlayback) {
		PlayStateReq playStateReq = layerPlayback.getPlayStateReq();
		// The broad play-like and error-like checks run before the switch, so only the remaining
		// request values reach it; STOP and PAUSE are handled there and anything else throws.
		if (playStateReq.isPlayOrSimilar())
			return playingLayerIcon;
		else if (playStateReq.isErrorOrSimilar())
			return errorLayerIcon;
		switch (playStateReq) {
			case STOP:
				return stoppedLayerIcon;
			case PAUSE:
				return pausedLayerIcon;
			default:
				throw new UnsupportedOperationException("Unsupported layer play state req [" + playStateReq + "]");
		}
	}

	public static Icon chooseRequestIcon(LayerPlayback layerPlayback) {
		return new ImageIcon(LayerIconUtils.chooseRequestImage(layerPlayback));
	}

	private static Image createSyncVariant(Image original) {
		return ImageUtils.overlayInBottomRightCorner(original, "s", SYNC_OVERLAY_FONT, LafConstants.IMAGE_OVERLAY_COLOR);
	}
}
