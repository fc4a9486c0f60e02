/*
 * Basic text pane UI that, like the editor pane UI, has EditorPaneUiUtils set the pane's
 * display-properties client property after default installation and reset it before default
 * removal.
 */
package com.ixvitix.commander.common.laf.swing;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextPaneUI;

public class CustomTextPaneUI extends BasicTextPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new CustomTextPaneUI();
	}
	
	@Override
	protected void installDefaults() {
		super.installDefaults();
		EditorPaneUiUtils.onInstallDefaults(getComponent());
	}

	@Override
	protected void uninstallDefaults() {
		EditorPaneUiUtils.onUninstallDefaults(getComponent());
		super.uninstallDefaults();
	}
}
