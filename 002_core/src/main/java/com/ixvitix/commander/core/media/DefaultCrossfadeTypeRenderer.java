/*
 * Renders each combo box entry with the default list look, then replaces the text of a
 * CrossfadeType entry with its default description; any other value, null included, keeps the text
 * the superclass set.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.CrossfadeType;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Shows a CrossfadeType of a combo box by its description.
 */
public class DefaultCrossfadeTypeRenderer extends BasicComboBoxRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The cast holds because BasicComboBoxRenderer returns itself from this method.
        BasicComboBoxRenderer renderer = (BasicComboBoxRenderer) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof CrossfadeType) {
            renderer.setText(((CrossfadeType) value).getDefaultDescription());
        }
        return renderer;
    }
}
