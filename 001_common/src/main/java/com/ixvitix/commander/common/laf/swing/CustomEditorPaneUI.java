/*
 * Basic editor pane UI that has EditorPaneUiUtils mark the pane to honour its display properties
 * after the standard defaults are installed, and undoes that before the standard defaults are
 * removed.
 */
package com.ixvitix.commander.common.laf.swing;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicEditorPaneUI;

public class CustomEditorPaneUI extends BasicEditorPaneUI {

	public static ComponentUI createUI(JComponent c) {
		return new CustomEditorPaneUI();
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
