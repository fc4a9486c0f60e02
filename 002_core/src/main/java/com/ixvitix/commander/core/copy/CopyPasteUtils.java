/*
 * Static helpers for copy and paste. One finds a clipboard and the other two build part-paste
 * lists for a template control from every implementation registered in the default Lookup under
 * the given type. getDefaultPartPastes keeps only parts that are pasted by default and support the
 * template. getSelectablePartPastes wraps every part so that a chooser can also show the
 * unsupported ones.
 */
package com.ixvitix.commander.core.copy;

import com.ixvitix.api.model.control.Control;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.util.Lookup;

public final class CopyPasteUtils {
	
	private CopyPasteUtils() {
	}
	
	/**
	 * Get the clipboard if available, falling back to the system clipboard.
	 * 
	 * @return Clipboard (or null if headless)
	 */
	public static Clipboard getClipboard() {
		if (GraphicsEnvironment.isHeadless())
			return null;
		// A clipboard registered in the default Lookup takes priority, and the platform clipboard
		// is asked for only when none is registered.
		Clipboard c = Lookup.getDefault().lookup(Clipboard.class);
		if (c == null)
			c = Toolkit.getDefaultToolkit().getSystemClipboard();
		return c;
	}
	
	public static List<ControlPartPaste> getDefaultPartPastes(Class<? extends ControlPartPaste> type, Control templateControl) {
		ArrayList<ControlPartPaste> pastes = new ArrayList<>();
		// A null template yields an empty list instead of an exception.
		if (templateControl != null) {
			Collection<? extends ControlPartPaste> all = Lookup.getDefault().lookupAll(type);
			for (ControlPartPaste paste : all) {
				if (paste.isPastedByDefault() && paste.supports(templateControl)) {
					pastes.add(paste);
				}
			}
		}
		return pastes;
	}
	
	public static List<SelectableControlPartPaste> getSelectablePartPastes(Class<? extends ControlPartPaste> type, Control templateControl) {
		ArrayList<SelectableControlPartPaste> selectablePastes = new ArrayList<>();
		if (templateControl != null) {
			Collection<? extends ControlPartPaste> all = Lookup.getDefault().lookupAll(type);
			for (ControlPartPaste paste : all) {
				SelectableControlPartPaste selectablePaste = new SelectableControlPartPaste(paste);
				if (paste.supports(templateControl)) {
					selectablePaste.setSelected(paste.isPastedByDefault());
				} else {
					// Unsupported parts stay in the list, disabled and left unselected, so the
					// list keeps the Lookup order.
					selectablePaste.setEnabled(false);
				}
				selectablePastes.add(selectablePaste);
			}
		}
		return selectablePastes;
	}

}
