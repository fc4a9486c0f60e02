/*
 * Draws a table cell holding a Node.Property of CrossfadeType as a label showing the type's
 * default description in a fixed foreground colour.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.CrossfadeType;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renderer for CrossfadeType.
 */
public class DefaultCrossfadeTypeCellRenderer extends DefaultTableCellRenderer {
    private static final Logger log = LoggerFactory.getLogger(DefaultCrossfadeTypeCellRenderer.class);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass call supplies the background, border and font for the selection state;
        // only the text and foreground are replaced below.
        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (component instanceof JLabel) {
            // Stays empty when the value is null or reading the property throws, so the cell then
            // shows no text.
            String desc = "";

            if (value != null) {
                @SuppressWarnings("unchecked")
                Node.Property<CrossfadeType> prop = (Node.Property<CrossfadeType>) value;
                try {
                    CrossfadeType ct = prop.getValue();
                    desc = prop.getValue().getDefaultDescription();
                } catch (Exception ex) {
                    log.warn("Reading MediaEndAction failed, reason: " + ex.getLocalizedMessage());
                }
            }

            JLabel label = (JLabel) component;
            label.setText(desc);
            // Set on every call, so selected and unselected rows share one text colour.
            label.setForeground(IxvitixLafConstants.DEFAULT_WHITE);
        }
        return component;
    }
}
