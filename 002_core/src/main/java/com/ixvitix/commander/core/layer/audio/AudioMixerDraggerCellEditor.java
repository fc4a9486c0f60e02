/*
 * Table cell editor for one mixer output column. It takes its editing component from the
 * ProgressDraggerDoubleView that the ControllerBinder returns for the row's mixer output path and
 * this output index. The value the table passes in is not used.
 */
package com.ixvitix.commander.core.layer.audio;

import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.doublevalue.ProgressDraggerDoubleView;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class AudioMixerDraggerCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final int outputIndex;
    private final ControllerBinder binder;
    private static final LayerPathBuilder pathBuilder = new LayerPathBuilder();
    private ProgressDraggerDoubleView view;

    public AudioMixerDraggerCellEditor(int outputIndex, ControllerBinder binder) {
        this.outputIndex = outputIndex;
        this.binder = binder;
    }

    @Override
    public Object getCellEditorValue() {
        // Returns 0.0 until getTableCellEditorComponent has run and set a view.
        if (view != null) {
            return view.getValue();
        }
        return 0.0d;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The table row is used directly as the zero-based mixer output index, e.g. row 0 resolves
        // getOutput(0); the view is replaced on every call.
        view = (ProgressDraggerDoubleView) binder.getViewFromMultiple(pathBuilder.getAudio().getMixer().getOutput(row), outputIndex);
        return view.getJComponent();
    }

    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
    }

    @Override
    public boolean stopCellEditing() {
        // Returns true without calling super, so no editingStopped event is fired to the editor's
        // listeners.
        return true;
    }

}
