package com.ixvitix.commander.core.options;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.Lookup;

/**
 * Option panel controller class that provides and saves the options list to user configuration.
 */
@OptionsPanelController.TopLevelRegistration(categoryName = "#GeneralOptionsCategory",
        iconBase = "com/ixvitix/commander/core/icon/topComponentServerExplorer.png", position = 100)
public final class GeneralOptionsPanelController extends AbstractOptionsPanelController {

    // <editor-fold defaultstate="collapsed" desc="Attributes">
    private GeneralOptionsPanel panel;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * Default constructor.
     */
    public GeneralOptionsPanelController() {
    }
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
     * Creates the panel on first use and then keeps handing out the same instance, so getComponent
     * and getControlHandle always share one panel.
     */
    private GeneralOptionsPanel getPanel() {

        if (panel == null) {
            panel = new GeneralOptionsPanel(this);
        }
        return panel;
    }
    // </editor-fold>
}
