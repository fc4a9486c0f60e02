/*
 * Applies the shared grid and selection colors to outline tables, and resolves warning and error
 * colors from the UIManager defaults. When the look and feel defines no such color, it falls back
 * to a fixed constant. Each color is also offered as an HTML code.
 */
package com.ixvitix.commander.core.laf;

import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.common.utils.HtmlUtils;

import java.awt.Color;

import javax.swing.UIManager;

import org.netbeans.swing.outline.Outline;

public class LafUtils {

	public static void setOutlineCustoms(Outline outline) {
		outline.setGridColor(LafConstants.TABLE_GRID_COLOR);
		outline.setSelectionBackground(LafConstants.SELECTION_COLOR);
	}

	public static Color getWarningColor() {
		// UIManager returns null when the active look and feel has no color under this key, which
		// triggers the fallback.
		Color errorColor = UIManager.getDefaults().getColor("nb.warningForeground");
		if (errorColor == null) {
			errorColor = IxvitixLafConstants.DEFAULT_WARNING_COLOR;
		}
		return errorColor;
	}

	/**
	 * HtmlUtils does the conversion, so the text format is decided there.
	 */
	public static String getWarningColorHtmlCode() {
		return HtmlUtils.colorToHtmlCode(getWarningColor());
	}

	public static Color getErrorColor() {
		Color errorColor = UIManager.getDefaults().getColor("nb.errorForeground");
		if (errorColor == null) {
			errorColor = IxvitixLafConstants.DEFAULT_ERROR_COLOR;
		}
		return errorColor;
	}
	
	public static String getErrorColorHtmlCode() {
		return HtmlUtils.colorToHtmlCode(getErrorColor());
	}
	
}
