package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.Cue;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Shows a cue of the cue selection box by number and name, as the cue nodes show it.
 */
public class SelectCueComboBoxRenderer extends BasicComboBoxRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The superclass has set colors and text for selection and focus; only the text changes
        // below.
        BasicComboBoxRenderer renderer = (BasicComboBoxRenderer) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Any other value, null included, keeps the superclass's text.
        if (value instanceof Cue) {
            renderer.setText(CueSystemUtils.formatCueDisplayName(((Cue) value).getData()));
        }
        return renderer;
    }
}
