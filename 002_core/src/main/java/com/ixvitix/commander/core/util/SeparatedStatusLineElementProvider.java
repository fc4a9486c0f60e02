/*
 * Wraps a status line component supplied by a subclass in a horizontal panel, with optional
 * vertical separators on the left and right. The panel is built on the first request and the same
 * instance is returned afterwards. The panel follows the inner component's visibility, so the
 * separators hide and show along with it. The no-argument constructor gives a right separator
 * only.
 */
package com.ixvitix.commander.core.util;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.openide.awt.StatusLineElementProvider;
import org.openide.util.WeakListeners;

public abstract class SeparatedStatusLineElementProvider implements StatusLineElementProvider {

    private final boolean includeLeftSeparator;
    private final boolean includeRightSeparator;

    private JPanel statusPanel;
    private ComponentListener componentListener;

    public SeparatedStatusLineElementProvider() {
        this(false, true);
    }

    /**
     * The second flag controls the right-hand separator.
     */
    public SeparatedStatusLineElementProvider(boolean includeLeftSeparator, boolean includeSeparator) {
        this.includeLeftSeparator = includeLeftSeparator;
        this.includeRightSeparator = includeSeparator;
    }

    @Override
    public Component getStatusLineElement() {
        // Because the panel is built only once, getInnerStatusLineElement is called only on the
        // first request.
        if (statusPanel == null) {
            // lazy creation on demand only
            statusPanel = new JPanel();
            BoxLayout layout = new BoxLayout(statusPanel, BoxLayout.X_AXIS);
            statusPanel.setLayout(layout);
            if (includeLeftSeparator) {
                // Each separator has a 5-pixel strut on both sides.
                statusPanel.add(Box.createHorizontalStrut(5));
                statusPanel.add(new JSeparator(SwingConstants.VERTICAL));
                statusPanel.add(Box.createHorizontalStrut(5));
            }
            Component innerElement = getInnerStatusLineElement();
            statusPanel.add(innerElement);
            if (includeRightSeparator) {
                statusPanel.add(Box.createHorizontalStrut(5));
                statusPanel.add(new JSeparator(SwingConstants.VERTICAL));
                statusPanel.add(Box.createHorizontalStrut(5));
            }
            // The listener is kept in a field because WeakListeners holds it only weakly. Without
            // this strong reference it could be garbage collected, and the visibility syncing
            // would silently stop.
            componentListener = new ComponentAdapter() {
                @Override
                public void componentShown(ComponentEvent e) {
                    statusPanel.setVisible(true);
                }

                @Override
                public void componentHidden(ComponentEvent e) {
                    statusPanel.setVisible(false);
                }
            };
            innerElement.addComponentListener(WeakListeners.create(ComponentListener.class, componentListener, innerElement));
            // Matches the inner component's current state once, since componentShown and
            // componentHidden report only later changes.
            statusPanel.setVisible(innerElement.isVisible());
        }
        return statusPanel;
    }

    protected abstract Component getInnerStatusLineElement();

}
