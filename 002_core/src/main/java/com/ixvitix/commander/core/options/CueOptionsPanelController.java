/*
 * Registers the cue options category and lazily creates one CueOptionsPanel bound to this
 * controller. It serves that panel both as the displayed component and as the load/store handle.
 */
package com.ixvitix.commander.core.options;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.Lookup;

@OptionsPanelController.TopLevelRegistration(categoryName = "#CueOptionsCategory",
        iconBase = "com/ixvitix/commander/core/icon/topComponentCueControl.png", position = 200)
public final class CueOptionsPanelController extends AbstractOptionsPanelController {
	private CueOptionsPanel panel;

	/**
	 * Ignores masterLookup.
	 */
	public JComponent getComponent(final Lookup masterLookup) {
		return getPanel();
	}

	@Override
	protected OptionsPanelControlHandle getControlHandle() {
		return getPanel();
	}

	private CueOptionsPanel getPanel() {
		if (panel == null) {
			panel = new CueOptionsPanel(this);
		}
		return panel;
	}
}
