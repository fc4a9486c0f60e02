/*
 * Registers a top-level Media category in the NetBeans options dialog and supplies one
 * MediaOptionsPanel for it, created on first request. That same instance is returned both as the
 * displayed component and as the load/store handle the base controller works with.
 */
package com.ixvitix.commander.core.options;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.Lookup;

@OptionsPanelController.TopLevelRegistration(categoryName = "#MediaOptionsCategory",
        iconBase = "com/ixvitix/commander/core/icon/topComponentMediaControl.png", position = 300)
public final class MediaOptionsPanelController extends AbstractOptionsPanelController {

    private MediaOptionsPanel panel;

    @Override
    public JComponent getComponent(final Lookup masterLookup) {
        return getPanel();
    }

    @Override
    protected OptionsPanelControlHandle getControlHandle() {
        return getPanel();
    }

    /**
     * Creates the panel on the first call and returns the same one afterwards, passing this
     * controller to the panel's constructor.
     */
    private MediaOptionsPanel getPanel() {
        if (this.panel == null) {
            this.panel = new MediaOptionsPanel(this);
        }
        return this.panel;
    }

}
