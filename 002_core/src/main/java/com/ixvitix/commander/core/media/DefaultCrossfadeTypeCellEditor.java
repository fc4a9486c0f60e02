/*
 * Lets a table cell holding a Node.Property of CrossfadeType be edited through a combo box.
 * Requesting the editor component stores the property and preselects its value; choosing an entry
 * writes it straight back to that property and ends editing. The stored property links these two
 * steps, so the component must be requested for a cell before a selection is acted on.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.CrossfadeType;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Edits crossfade types with a dropdown.
 */
public class DefaultCrossfadeTypeCellEditor extends AbstractCellEditor implements TableCellEditor {
    private static final Logger log = LoggerFactory.getLogger(DefaultCrossfadeTypeCellEditor.class);

    /**
     * The choices are limited to CrossfadeType.mediaLibraryValues(), not every constant of the
     * type.
     */
    private final JComboBox view = new JComboBox(CrossfadeType.mediaLibraryValues());

    private Node.Property<CrossfadeType> lastProp;

    public DefaultCrossfadeTypeCellEditor() {
        // Writes back at once rather than waiting for getCellEditorValue; if the write throws, it
        // is only logged and stopCellEditing is skipped, so editing stays open.
        view.addActionListener(e -> {
            try {
                lastProp.setValue((CrossfadeType) view.getSelectedItem());
                stopCellEditing();
            } catch (Exception ex) {
                log.warn("Setting value failed, reason: " + ex.getLocalizedMessage());
            }
        });
    }

    @Override
    public Object getCellEditorValue() {
        return view.getSelectedItem();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // With a null value the previous property stays the write target and the combo is still
        // returned.
        if (value != null) {
            lastProp = (Node.Property<CrossfadeType>) value;
            try {
                view.setSelectedItem(lastProp.getValue());
            } catch (Exception ex) {
                log.warn("Reading value failed, reason: " + ex.getLocalizedMessage());
            }
        }
        return view;
    }

    public Dimension getPreferredSize() {
        return view.getPreferredSize();
    }

}
