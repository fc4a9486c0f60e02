/*
 * Paints a DefaultPlayMode property cell by building a PlayerDefaultPlayModeWidget set to the
 * property's mode, so the cell looks like the player editor widget; null values fall back to the
 * default label rendering.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.DefaultPlayMode;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom cell renderer using a {@link PlayerDefaultPlayModeWidget}.
 */
public class DefaultPlayModeCellRendererForPlayer extends DefaultTableCellRenderer implements TableCellRenderer {

    private static final Logger log = LoggerFactory.getLogger(DefaultPlayModeCellRendererForPlayer.class);

    @SuppressWarnings("unchecked")
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value != null) {
            // A fresh widget is built on every paint rather than reused; if reading the property
            // fails it is still returned, only in its initial state.
            PlayerDefaultPlayModeWidget view = new PlayerDefaultPlayModeWidget();
            try {
                view.setDefaultPlayMode( ((Node.Property<DefaultPlayMode>) value).getValue() );
                view.setButtonEnabledness();
            } catch (Exception ex) {
                log.warn("Reading MediaEndAction failed, reason: " + ex.getLocalizedMessage());
            }
            return view;
        } else {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
