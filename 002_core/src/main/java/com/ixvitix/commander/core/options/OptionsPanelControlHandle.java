package com.ixvitix.commander.core.options;

/**
 * Declares the methods an options panel controller uses to load, store and
 * validate the data held by the panel.
 */
public interface OptionsPanelControlHandle {

    /**
     * Called to load the data to the UI.
     */
    void load();

    /**
     * Called to save the UI data to persistence.
     */
    void store();

    /**
     * Tells the UI whether the user has provided a valid set of data.
     *
     * @return true if data is valid, false otherwise
     */
    boolean isDataValid();
}
