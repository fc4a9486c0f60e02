package com.ixvitix.commander.core.popup;

import javax.swing.JComponent;

/**
 * Represents an environment in which popups can appear.  It is used to decouple the logic of popup components
 * from the GUI used by {@link PopupSupport}.
 * <p>
 * This interface has the minimum required information to position a popup as a lightweight Swing popup.
 */
public interface PopupEnvironment {

    /**
     * Retrieves the popup component which shall be displayed as a popup.  In cases when it cannot be
     * determined whether anything has to be displayed or not, <code>null</code> shall be returned.
     *
     * @return the popup component or <code>null</code> if nothing is to be displayed
     */
    JComponent getPopupComponent();

    /**
     * Retrieves the anchor component for the popup placement.
     * @return the anchor component for the popup placement
     */
    JComponent getAnchorComponent();
}
