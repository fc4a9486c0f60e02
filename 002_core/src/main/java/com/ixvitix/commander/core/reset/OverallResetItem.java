package com.ixvitix.commander.core.reset;

/**
 * Items that can be reset in an overall reset. The declaration order sets the order of the panel
 * checkboxes and of the "Reset all" list.
 */
public enum OverallResetItem
{
    /**
     * Edits to the media library.
     */
    MEDIA_LIBRARY("Media library", false),

    /**
     * Edits made to the control model.
     */
    CONTROL_MODEL("Control model", false),

    /**
     * All cues and cue stacks.
     */
    CUES("Cues", false),

    /**
     * The exported show file on the server. This is only available when
     * connected.
     */
    EXPORTED_SHOW("Exported show", true);

    private final String title;
    /**
     * When true, the item can be chosen only in a ConnectionProject. The panel disables its
     * checkbox otherwise.
     */
    private final boolean connectionOnly;

    private OverallResetItem(String title, boolean connectionOnly)
    {
        this.title = title;
        this.connectionOnly = connectionOnly;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isConnectionOnly()
    {
        return connectionOnly;
    }
}
