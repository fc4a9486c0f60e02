/*
 * Table cell renderer for one mixer output column. It shows the label of the
 * ProgressDraggerDoubleView that the binder holds for the row's mixer output and this output
 * index, and ignores the value the table passes in.
 */
package com.ixvitix.commander.core.layer.audio;

import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.doublevalue.ProgressDraggerDoubleView;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class AudioMixerDraggerCellRenderer extends JLabel implements TableCellRenderer {

    private final int outputIndex;
    private final ControllerBinder binder;
    private static final LayerPathBuilder pathBuilder = new LayerPathBuilder();

    public AudioMixerDraggerCellRenderer(int outputIndex, ControllerBinder binder) {
        this.outputIndex = outputIndex;
        this.binder = binder;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The row is the zero-based mixer output index and outputIndex picks the view, so row 2 of
        // column index 1 shows output 2's view for component 1; the label returned is the view's,
        // not this JLabel.
        ProgressDraggerDoubleView view = (ProgressDraggerDoubleView) binder.getViewFromMultiple(pathBuilder.getAudio().getMixer().getOutput(row),outputIndex);
        return view.getLabel();
    }

}
