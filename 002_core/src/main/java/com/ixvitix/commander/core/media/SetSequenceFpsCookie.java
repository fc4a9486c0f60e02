package com.ixvitix.commander.core.media;

/**
 * An image sequence media whose frame rate can be read and set; the name is shown in the dialog
 * that asks for it.
 */
public interface SetSequenceFpsCookie {

    double getFps();

    /**
     * A double, so fractional rates such as 29.97 can be set.
     */
    void setFps(double fps);

    String getNameForFpsDialog();
}
