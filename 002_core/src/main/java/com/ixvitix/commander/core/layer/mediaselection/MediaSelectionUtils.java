/*
 * Selects a media library address in the media selection panel of the layer top component,
 * deferring the selection to the event thread. The one-argument form also makes the panel visible
 * if it is hidden.
 */
package com.ixvitix.commander.core.layer.mediaselection;

import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.layer.LayerControlTopComponent;
import com.ixvitix.commander.core.layer.LayerMediaSelectionPanel;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MediaSelectionUtils {

    private static final Logger log = LoggerFactory.getLogger(MediaSelectionUtils.class);

    private MediaSelectionUtils() {
    }

    public static void selectInMediaSelectionPanel(MediaLibraryAddress address) {
        selectInMediaSelectionPanel(address, true);
    }

    public static void selectInMediaSelectionPanel(MediaLibraryAddress address, boolean forceVisible) {
        final LayerControlTopComponent layerTopComponent = LayerControlTopComponent.getDefault();
        // If the top component is closed, only a warning is logged and nothing is selected.
        if (!layerTopComponent.isOpened()) {
            log.warn("Layer top component is closed");
            return;
        }

        final SingleSettingPanelProvider<LayerMediaSelectionPanel> panelProvider = layerTopComponent.getMediaSelectionPanelProvider();

        // With forceVisible false a hidden panel stays hidden, but its component still receives
        // the selection.
        if (!panelProvider.isVisible() && forceVisible) {
            panelProvider.setVisible(true);
        }

        final LayerMediaSelectionPanel panel = panelProvider.getComponent();
        SwingUtilities.invokeLater(() -> {
            panel.selectAddress(address);
        });
    }

}
