package com.ixvitix.commander.core.options;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.Lookup;

/**
 * Option panel controller class that provides and saves the options list to user configuration.
 */
@OptionsPanelController.TopLevelRegistration(categoryName = "#LayerOptionsCategory",
        iconBase = "com/ixvitix/commander/core/icon/topComponentLayerControl.png", position = 400)
public final class LayerOptionsPanelController extends AbstractOptionsPanelController {

    // <editor-fold defaultstate="collapsed" desc="Attributes">
    private LayerOptionsPanel panel;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">
    public JComponent getComponent(final Lookup masterLookup) {

        return getPanel();
    }

    @Override
    protected OptionsPanelControlHandle getControlHandle() {

        return getPanel();
    }

    /**
     * Lazy creation keeps the component and the control handle pointing at the same panel
     * instance.
     */
    private LayerOptionsPanel getPanel() {

        if (panel == null) {
            panel = new LayerOptionsPanel(this);
        }
        return panel;
    }
    // </editor-fold>
}
