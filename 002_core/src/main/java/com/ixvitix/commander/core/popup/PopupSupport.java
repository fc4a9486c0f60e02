package com.ixvitix.commander.core.popup;

import com.ixvitix.commander.core.valueview.dragger.PopupAnchor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.border.Border;

/**
 * This class provides support for displaying lightweight popups.
 */
public class PopupSupport {
    private final PopupEnvironment environment;
    private PopupAnchor popupAnchor;
    /**
     * Gap in pixels between the anchor and the popup; setPopupOffset keeps it at zero or above.
     */
    private int popupOffset = 3;
    private JComponent lastPopupComponent;
    private JPanel popupPanel;
    private boolean noPopup;
    private Popup popup;
    /**
     * Constructs a popup support helper with the given popup environment and the popup anchor.  Note that values
     * for the <code>environment</code> parameter of <code>null</code> are meaningless.
     *
     * @param environment the popup environment; must not be <code>null</code>
     * @param popupAnchor the popup anchor; must not be <code>null</code>
     */
    public PopupSupport(PopupEnvironment environment, PopupAnchor popupAnchor) {
        this.environment = environment;
        this.popupAnchor = popupAnchor;
    }
    /**
     * Retrieves the popup anchor in use.
     *
     * @return the popup anchor in use
     */
    public PopupAnchor getPopupAnchor() {
        return popupAnchor;
    }
    /**
     * Configures the new popup anchor to use.
     *
     * @param popupAnchor the new popup anchor to use; must not be <code>null</code>
     */
    public void setPopupAnchor(PopupAnchor popupAnchor) {
        if (popupAnchor == null) {
            throw new IllegalArgumentException("Null anchor");
        }
        this.popupAnchor = popupAnchor;
    }
    /**
     * Retrieves the popup offset in pixels.
     * @return the popup offset
     */
    public int getPopupOffset() {
        return popupOffset;
    }
    /**
     * Configures the popup offset in pixels.
     *
     * @param popupOffset the popup offset in pixels; must be greater than or equal to 0
     */
    public void setPopupOffset(int popupOffset) {
        if (popupOffset < 0) {
            throw new IllegalArgumentException("Negative offset");
        }
        this.popupOffset = popupOffset;
    }
    /**
     * Creates the popup panel container which shall be shown as the Swing
     * popup.  The default implementation uses a standard <code>JPanel</code> with
     * etched border and uses the popup component's preferred size for configuring
     * the popup size.
     *
     * @param popupComponent the popup component to be displayed as the floating panel, not <code>null</code>
     * @return the popup panel container
     */
    protected JPanel createPopupPanel(JComponent popupComponent) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        Border border = BorderFactory.createEtchedBorder();
        panel.setBorder(border);
        // The preferred size is the component's preferred size plus the etched border insets, so
        // the border does not eat into the content. A null preferred size leaves the panel to its
        // layout.
        Insets borderInsets = border.getBorderInsets(panel);

        Dimension componentSize = popupComponent.getPreferredSize();
        if (componentSize != null) {
            panel.setPreferredSize(
                    new Dimension(
                            componentSize.width + borderInsets.left + borderInsets.right,
                            componentSize.height + borderInsets.top + borderInsets.bottom
                    )
            );
        }
        panel.add(popupComponent, BorderLayout.CENTER);
        return panel;
    }
    /**
     * Retrieves the popup panel to use as a Swing popup.  When there is no popup panel which shall be shown
     * the method returns <code>null</code>.
     *
     * @return the popup panel or <code>null</code> if there is no popup panel
     */
    private JPanel getPopupPanel() {
        // The panel is built once and cached; noPopup records that the environment had nothing to
        // show, so neither case asks createPopupPanel again until the environment hands back a
        // different component.
        if (!noPopup && popupPanel == null) {
            JComponent popupComponent = environment.getPopupComponent();
            if (popupComponent != null) {
                popupPanel = createPopupPanel(popupComponent);
            } else {
                popupPanel = null;
                noPopup = true;
            }
            lastPopupComponent = popupComponent;
        } else {
            JComponent popupComponent = environment.getPopupComponent();
            // A changed component, including a switch to or from null, drops the cache and
            // recurses once; the second pass takes the first branch, because noPopup is false and
            // popupPanel is null.
            if (popupComponent != lastPopupComponent) {
                popupPanel = null;
                noPopup = false;
                return getPopupPanel();
            }
        }
        return popupPanel;
    }
    /**
     * Calculates the location of the popup on the anchor component.  This method calculates the point on the screen of
     * the popup.
     *
     * @param anchorComponent the anchor component, not <code>null</code>
     * @param popupComponent  the popup component, not <code>null</code>
     * @return the point for the popup within screen coordinates or <code>null</code> if it cannot be placed
     *         if the anchor component is currently not visible
     */
    protected Point calculatePopupPoint(JComponent anchorComponent, JComponent popupComponent) {
        Point anchorLocationOnScreen;
        try {
            // getLocationOnScreen throws while the anchor is not showing on screen; that case is
            // reported as "cannot be placed".
            anchorLocationOnScreen = anchorComponent.getLocationOnScreen();
        } catch (IllegalComponentStateException ex) {
            return null;
        }

        Rectangle anchorScreenBounds = new Rectangle(anchorLocationOnScreen, anchorComponent.getSize());

        Dimension popupPreferredSize = popupComponent.getPreferredSize();
        if (popupPreferredSize == null) {
            return null;
        }

        Point popupPoint = new Point();
        // Each case centers the popup on the anchor along one axis and keeps popupOffset pixels of
        // gap on the other. Example for BOTTOM_CENTER: anchor at (100,50) sized 40x20, popup
        // 80x30, offset 3 gives x = 100 - (80 - 40) / 2 = 80 and y = 50 + 20 + 3 = 73.
        switch(popupAnchor) {
            case LEFT_CENTER:
                popupPoint.x = anchorScreenBounds.x - (popupPreferredSize.width + popupOffset);
                popupPoint.y = anchorScreenBounds.y - (popupPreferredSize.height - anchorScreenBounds.height) / 2;
                break;
            case TOP_CENTER:
                popupPoint.x = anchorScreenBounds.x - (popupPreferredSize.width - anchorScreenBounds.width) / 2;
                popupPoint.y = anchorScreenBounds.y - (popupPreferredSize.height + popupOffset);
                break;
            case RIGHT_CENTER:
                popupPoint.x = anchorScreenBounds.x + (anchorScreenBounds.width + popupOffset);
                popupPoint.y = anchorScreenBounds.y - (popupPreferredSize.height - anchorScreenBounds.height) / 2;
                break;
            case BOTTOM_CENTER:
                popupPoint.x = anchorScreenBounds.x - (popupPreferredSize.width - anchorScreenBounds.width) / 2;
                popupPoint.y = anchorScreenBounds.y + (anchorScreenBounds.height + popupOffset);
                break;
            default:
                throw new UnsupportedOperationException("Anchor not supported " + popupAnchor);
        }

        return popupPoint;
    }
    /**
     * Displays the popup if any
     */
    public void showPopup() {
        // Any popup already shown is hidden first, so only one popup from this helper exists at a
        // time and every call re-reads the panel and the anchor position.
        hidePopup();
        JComponent panel = getPopupPanel();
        if (panel == null) {
            return;
        }
        JComponent anchor = environment.getAnchorComponent();
        if (anchor == null) {
            return;
        }
        Point popupPoint = calculatePopupPoint(anchor, panel);
        if (popupPoint == null) {
            // With no screen point the popup still opens, at the screen origin.
            popupPoint = new Point(0, 0); // last resort - not so good
        }
        // Popups from PopupFactory cannot be shown again once hidden, so a fresh one is requested
        // on every show and the reference is dropped in hidePopup.
        popup = PopupFactory.getSharedInstance().getPopup(anchor, panel, popupPoint.x, popupPoint.y);
        popup.show();
    }
    /**
     * Hides the popup if it is currently shown.
     */
    public void hidePopup() {
        if (popup != null) {
            popup.hide();
            popup = null;
        }
    }
    /**
     * Retrieves the state of the popup.
     * @return <code>true</code> when a popup is currently shown or <code>false</code> when no popup is shown.
     */
    public boolean isPopupShowing() {
        return popup != null;
    }
}
