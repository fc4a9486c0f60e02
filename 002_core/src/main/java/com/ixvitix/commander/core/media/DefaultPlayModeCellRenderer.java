/*
 * Shows a table cell holding a Node.Property of DefaultPlayMode as a label with the mode's default
 * description, starting from the standard label rendering and overriding only its text and colour.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.DefaultPlayMode;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renderer for DefaultPlayMode.
 */
public class DefaultPlayModeCellRenderer extends DefaultTableCellRenderer {

    private static final Logger log = LoggerFactory.getLogger(DefaultPlayModeCellRenderer.class);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (component instanceof JLabel) {
            // Falls back to empty text when the value is null or getValue throws.
            String desc = "";

            if (value != null) {
                @SuppressWarnings("unchecked")
                Node.Property<DefaultPlayMode> prop = (Node.Property<DefaultPlayMode>) value;
                try {
                	desc = prop.getValue().getDefaultDescription();
                } catch (Exception ex) {
                    log.warn("Reading MediaEndAction failed, reason: " + ex.getLocalizedMessage());
                }
            }

            JLabel label = (JLabel) component;
            label.setText(desc);
            // The foreground is forced on every call, replacing the selection colour the
            // superclass set.
            label.setForeground(IxvitixLafConstants.DEFAULT_WHITE);
        }
        return component;
    }
}
