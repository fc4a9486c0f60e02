/*
 * Asks the user, in a NetBeans dialog, which registered part-pastes to apply. It returns null on
 * any answer other than OK. The lastSelection field carries the user's choices from one call to
 * the next and matches them by part name.
 */
package com.ixvitix.commander.core.copy;

import com.ixvitix.api.model.control.Control;

import java.util.List;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ControlPartPasteSelector.class)
public class DialogControlPartPasteSelector implements ControlPartPasteSelector {

	private ControlPartPasteSelection lastSelection;
	
	@Override
	public List<ControlPartPaste> select(String title, Class<? extends ControlPartPaste> type, Control templateControl) {
		
		List<SelectableControlPartPaste> selectablePastes = CopyPasteUtils.getSelectablePartPastes(type, templateControl);
		
		// Earlier choices override the default selection only for enabled parts, so a part the
		// current template does not support never becomes selected.
		if (lastSelection != null) {
			for (SelectableControlPartPaste paste : selectablePastes) {
				if (paste.isEnabled()) {
					SelectableControlPartPaste lastPaste = lastSelection.getSelectablePaste(paste.getPaste().getName());
					if (lastPaste != null) {
						paste.setSelected(lastPaste.isSelected());
					}
				}
			}
		}
		
		ControlPartPasteSelection selection = new ControlPartPasteSelection(selectablePastes);
		// The selection is remembered before the dialog is shown, whether or not the user then
		// confirms.
		lastSelection = selection;
		
		ControlPartPasteSelectionPanel panel = new ControlPartPasteSelectionPanel(selection);
		DialogDescriptor descriptor = new DialogDescriptor(panel, title);
		
		Object result = DialogDisplayer.getDefault().notify(descriptor);
		// A closed or cancelled dialog returns null, not an empty list, so callers must tell the
		// two cases apart.
		if (!DialogDescriptor.OK_OPTION.equals(result)) {
			return null;
		}
		
		return selection.getSelectedPastes();
	}

}
