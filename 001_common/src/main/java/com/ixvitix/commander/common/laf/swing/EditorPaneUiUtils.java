/*
 * Sets and clears the JEditorPane.honorDisplayProperties client property, which makes editor panes
 * render with the component's own font and foreground. Install only fills in a missing value, so a
 * value set by the application wins. Uninstall writes FALSE only while the property still holds
 * this class's instance.
 */
package com.ixvitix.commander.common.laf.swing;

import javax.swing.JComponent;

public final class EditorPaneUiUtils {
	
	private EditorPaneUiUtils(){}

	// own instance, so that only the value set here is recognized by identity on uninstall
	private static Boolean localTrue = new Boolean(true);
	
	public static void onInstallDefaults(JComponent c){
		Object clientProperty = c.getClientProperty("JEditorPane.honorDisplayProperties");
        if (clientProperty == null) {
        	c.putClientProperty("JEditorPane.honorDisplayProperties",
                    localTrue);
        }
	}
	
	public static void onUninstallDefaults(JComponent c){
		Object clientProperty = c.getClientProperty("JEditorPane.honorDisplayProperties");
        if (clientProperty == localTrue) {
        	c.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.FALSE);
        }
	}
}
