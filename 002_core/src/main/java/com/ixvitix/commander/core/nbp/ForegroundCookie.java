package com.ixvitix.commander.core.nbp;

import java.awt.Color;

/**
 * A simple cookie interface to get the foreground color for an object
 */
public interface ForegroundCookie {

    /**
     * Returns the foreground color.
     *
     * @return the foreground color
     */
    Color getForegroundColor();
}
