package com.ixvitix.commander.core.nbp;

import java.awt.Color;

/**
 * A simple cookie interface to get the background color for an object.
 */
public interface BackgroundCookie {

    /**
     * Returns the background color.
     *
     * @return the background color
     */
    Color getBackgroundColor();
}
