/*
 * Maps a timecode source identifier to a short display name or an icon by testing its leading
 * prefix. Both mappings use the same ordered prefixes, and the first match wins.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.commander.core.util.IconUtils;

import java.awt.Image;

import javax.swing.Icon;

public class LocatedProviderUtils {

    /**
     * Private so the class is only used through its static methods.
     */
    private LocatedProviderUtils() {
    }

    /**
     * Maps source ids or paths to short display names
     * 
     * @param source
     *            source identification
     * @return display name
     */
    public static String mapSourceToDisplayName(String source) {
        // Prefixes are tested in order, so "stack1" gives "Cue stack playback". An unmatched value
        // such as "foo" is returned unchanged. A null source throws NullPointerException.
        if (source.startsWith("ltc")) {
            return "LTC";
        } else if (source.startsWith("mtc")) {
            return "MTC";
        } else if (source.startsWith("source")) {
            return "Layer";
        } else if (source.startsWith("tcg")) {
            return "Timecode generator";
        } else if (source.startsWith("wallclock")) {
            return "Wallclock";
        } else if (source.startsWith("stack")) {
            return "Cue stack playback";
        } else if (source.startsWith("net")) {
            return "Net";
        }
        return source;
    }

    public static Icon mapSourceToIcon(String source) {
        // Stays null when no prefix matches, and that null is passed on to IconUtils.wrapImage.
        Image image = null;
        if (source.startsWith("ltc")) {
            // The ltc, mtc and wallclock prefixes all use the same MTC icon.
            image = ChangeSyncSourceNode.mtcIcon;
        } else if (source.startsWith("mtc")) {
            image = ChangeSyncSourceNode.mtcIcon;
        } else if (source.startsWith("source")) {
            image = ChangeSyncSourceNode.layerSyncItemIcon;
        } else if (source.startsWith("tcg")) {
            image = ChangeSyncSourceNode.tcgPlaybackIcon;
        } else if (source.startsWith("wallclock")) {
            // TODO add real icon
            image = ChangeSyncSourceNode.mtcIcon;
        } else if (source.startsWith("stack")) {
            image = ChangeSyncSourceNode.cueStackPlaybackIcon;
        } else if (source.startsWith("net")) {
            image = ChangeSyncSourceNode.netIcon;
        }
        return IconUtils.wrapImage(image);
    }

}
