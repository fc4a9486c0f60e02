/*
 * Edits a table cell holding a Node.Property of DefaultPlayMode with a combo box offering every
 * DefaultPlayMode constant. Requesting the editor component stores the property and preselects its
 * current value; picking an entry writes that mode to the stored property and stops editing. The
 * stored property links the two steps, so the component has to be requested for a cell before the
 * combo's selection is acted on.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.DefaultPlayMode;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultPlayModeCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final Logger log = LoggerFactory.getLogger(DefaultPlayModeCellEditor.class);
    private final JComboBox view = new JComboBox(DefaultPlayMode.values());
    private Node.Property<DefaultPlayMode> lastProp;

    public DefaultPlayModeCellEditor() {
        this.view.addActionListener(e -> {
            try {
                // A failed write is logged and stopCellEditing is skipped, leaving the editor
                // open.
                lastProp.setValue((DefaultPlayMode) view.getSelectedItem());
                stopCellEditing();
            } catch (Exception ex) {
                log.warn("Setting MediaEndAction failed, reason: " + ex.getLocalizedMessage());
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
        // With a null value the previous property stays the write target.
        if (value != null) {
        	lastProp = (Node.Property<DefaultPlayMode>) value;
            try {
                DefaultPlayMode aeb = lastProp.getValue();
                view.setSelectedItem(aeb);
            } catch (Exception ex) {
                log.warn("Reading MediaEndAction failed, reason: " + ex.getLocalizedMessage());
            }
        }
        return view;
    }

    public Dimension getPreferredSize() {
        return view.getPreferredSize();
    }

}
