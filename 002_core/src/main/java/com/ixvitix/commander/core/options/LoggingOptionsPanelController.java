package com.ixvitix.commander.core.options;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.Lookup;

/**
 * Option panel controller class that provides and saves the options list to user configuration.
 */
@OptionsPanelController.TopLevelRegistration(categoryName = "#LoggingOptionsCategory",
        iconBase = "com/ixvitix/commander/core/icon/topComponentMessageLog.png", position = 500)
public final class LoggingOptionsPanelController extends AbstractOptionsPanelController {

    // <editor-fold defaultstate="collapsed" desc="Attributes">
    private LoggingOptionsPanel panel;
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
     * Lazy creation keeps a single panel instance behind both getComponent and getControlHandle.
     */
    private LoggingOptionsPanel getPanel() {

        if (panel == null) {
            panel = new LoggingOptionsPanel(this);
        }
        return panel;
    }
    // </editor-fold>
}
