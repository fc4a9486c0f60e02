/*
 * Edits a table cell holding a Node.Property of DefaultPlayMode through a
 * PlayerDefaultPlayModeWidget instead of a combo box. One widget lives for the editor's lifetime:
 * getTableCellEditorComponent stores the property and loads its mode into the widget, and the
 * widget's action events copy the widget's mode back into that property and end editing. A null
 * cell value yields an empty label rather than the widget.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.DefaultPlayMode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom cell editor using a {@link PlayerDefaultPlayModeWidget}.
 */
public class DefaultPlayModeCellEditorForPlayer extends AbstractCellEditor implements TableCellEditor {

    private static final Logger log = LoggerFactory.getLogger(DefaultPlayModeCellEditorForPlayer.class);
    private PlayerDefaultPlayModeWidget view;
    private final JLabel blankLabel = new JLabel();	// fallback for empty values
    /**
     * Written when editing starts and read by buttonListener; volatile makes the latest assignment
     * visible to whichever thread runs the listener.
     */
    private volatile Node.Property<DefaultPlayMode> lastProp;

    private final ActionListener buttonListener = e -> {
        try {
            // getCellEditorValue reports the same widget mode, so the table and the property
            // receive one value.
            lastProp.setValue(view.getDefaultPlayMode());
            stopCellEditing();
        } catch (Exception ex) {
            log.warn("Setting MediaEndAction failed, reason: " + ex.getLocalizedMessage());
        }
    };


    public DefaultPlayModeCellEditorForPlayer() {
        view = new PlayerDefaultPlayModeWidget();
        view.addActionListener(buttonListener);
    }

    @Override
    public Object getCellEditorValue() {
        return view.getDefaultPlayMode();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (value != null) {
            lastProp = (Node.Property<DefaultPlayMode>) value;
            try {
                DefaultPlayMode aeb = lastProp.getValue();
                view.setDefaultPlayMode(aeb);
            } catch (Exception ex) {
                log.warn("Reading MediaEndAction failed, reason: " + ex.getLocalizedMessage());
            }
        } else {
            // lastProp is left unchanged here, and the returned label has no listener, so nothing
            // is written for such a cell.
            return blankLabel;
        }

        return view;
    }

    public Dimension getPreferredSize() {
        return view.getPreferredSize();
    }

}
