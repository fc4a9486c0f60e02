/*
 * Collects the overlap values between neighbouring displays of a columns × rows grid. setGridSize
 * checks the size and either shows an error message or rebuilds a scrollable form with one text
 * field per column seam and then one per row seam. getOverlaps reads the fields back in that same
 * order and adds a validation error for each bad field or size. setOverlaps writes values into the
 * fields only when they match the current grid. The enabled flag and the help label are kept in
 * fields, so they carry over each time the form is rebuilt.
 */
package com.ixvitix.commander.core.display.grid;

import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.api.validation.ValueValidationErrors;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.component.DisabledMementoTextField;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Panel for entering related to panel overlaps.</p>
 * 
 */
public class OverlapPanel extends JPanel {

    private static final Logger log = LoggerFactory.getLogger(OverlapPanel.class);
    
    /**
     * setGridSize and getOverlaps enforce these limits through validateColumnAndRows. Because the
     * total is capped at 999, columns + rows is at most 1000, so the input rows never reach gridy
     * 999, where the help text is placed.
     */
    public static final int MAX_GRID_COLUMNS = 999;
    public static final int MAX_GRID_ROWS = 999;
    public static final int MAX_GRID_TOTAL = 999;

    /**
     * Both counts stay 0 until the first setGridSize call, so a fresh panel fails the "not enough
     * displays" check.
     */
    private int columns = 0;
    private int rows = 0;
    /**
     * Remembered so that fields built later by buildOverlapInputs start with the same enabled
     * state that was last set through setTextFieldsEnabled.
     */
    private boolean overlapPanelEnabled = true;
    private final List<JTextField> inputs = new ArrayList<>();
    /**
     * A single label that is reused by every rebuilt grid panel, so text set by setAutoDisplaySize
     * stays after the grid size changes.
     */
    private final JLabel helpText = new JLabel();

    /**
     * Resolved from the global Lookup when the panel is constructed, and used for the font of
     * every label and field.
     */
    final FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);

    /**
     * Constructor.
     */
    public OverlapPanel() {
        initComponents();
    }
    
    /**
     * Returns the parsed values in field order: the columns-1 column overlaps first, then the
     * rows-1 row overlaps. For example, a 3×2 grid gives [col1-2, col2-3, row1-2]. A field that
     * does not parse adds an error and no element, so the list is then shorter than the number of
     * fields. Size errors are also added, but the fields are still read.
     */
    List<Double> getOverlaps(ValueValidationErrors errors) {
        
        List<Double> overlaps = new ArrayList<>(inputs.size());
        
        // Checks the stored size again here, because setGridSize stores an invalid size before
        // rejecting it, and a repeat call with the same size does not check again.
        validateColumnAndRows(errors);
        
        for (JTextField textField : inputs) {
            // The text is trimmed so that padding such as " 12.5 " still parses.
            String text = textField.getText().trim();
            try {
                double d = Double.parseDouble(text);
                overlaps.add(d);
            } catch (NumberFormatException ex) {
                errors.addError(new SimpleValueValidationError(text, "Invalid number " + text));
            }
        }
        
        return overlaps;
    }

    /**
     * Adds every failing check rather than stopping at the first one, each error at index 0. For
     * example, 40×30 passes the column and row limits, but its total of 1200 exceeds 999 and gives
     * one error. 1×1, or any size with a 0 count, gives a total of at most 1 and adds the "not
     * enough displays" error.
     */
    private void validateColumnAndRows(ValueValidationErrors errors) {
        
        if (columns > MAX_GRID_COLUMNS) {
            String text = NbBundle.getMessage(OverlapPanel.class,
                    "OverlapPanel.error.tooManyColumns", Integer.valueOf(MAX_GRID_COLUMNS));
            errors.addError(new SimpleValueValidationError(0, text));
        }
        if (rows > MAX_GRID_ROWS) {
            String text = NbBundle.getMessage(OverlapPanel.class,
                    "OverlapPanel.error.tooManyRows", Integer.valueOf(MAX_GRID_ROWS));
            errors.addError(new SimpleValueValidationError(0, text));
        }
        int total = rows * columns;
        if (total > MAX_GRID_TOTAL) {
            String text = NbBundle.getMessage(OverlapPanel.class,
                    "OverlapPanel.error.tooManyTotal", Integer.valueOf(MAX_GRID_TOTAL));
            errors.addError(new SimpleValueValidationError(0, text));
        }
        if (total <= 1) {
            String text = NbBundle.getMessage(OverlapPanel.class,
                    "OverlapPanel.error.notEnoughDisplays");
            errors.addError(new SimpleValueValidationError(0, text));
        }
    }

    /**
     * Sets overlaps to input fields.
     * @param overlaps Overlap values.
     * @param columns Column count.
     * @param rows Row count.
     * @param autoMode True if we are in auto calculation mode.
     */
    public void setOverlaps(List<Double> overlaps, int columns, int rows, boolean autoMode) {
        
        // The values are applied only if the counts match the size last passed to setGridSize and
        // the list length equals the number of fields. Otherwise the call returns and leaves the
        // fields unchanged.
        if (columns != this.columns || rows != this.rows || 
                overlaps.size() != inputs.size()) {
            log.debug("Not setting overlap values due size mismatch");
            return;
        }

        int i = 0;
        for (JTextField textField : inputs) {
            String val;
            // In auto mode values are rounded to whole numbers, so 12.6 shows as "13". Otherwise
            // Double.toString keeps the decimal, so 12.0 shows as "12.0".
            if (autoMode) {
                long l = Math.round(overlaps.get(i));
                val = Long.toString(l);
            } else {
                val = Double.toString(overlaps.get(i));
            }
            ((DisabledMementoTextField)textField).setEffectiveText(val);
            textField.revalidate();
            i++;
        }
    }

    /**
     * Sets text fields enabled state.
     * @param enabled True to enabled.
     */
    public void setTextFieldsEnabled(boolean enabled)
    {
        overlapPanelEnabled = enabled;
        for (JTextField textField : inputs) {
            textField.setEnabled(overlapPanelEnabled);
        }
        revalidate();
    }

    /**
     * @param autoDisplaySize True if automatically calculated display size is used.
     */
    public void setAutoDisplaySize(boolean autoDisplaySize) {
        // Chooses between two bundle messages and changes only the shared help label, not the
        // fields.
        if (autoDisplaySize) {
            String text = NbBundle.getMessage(OverlapPanel.class,
                    "OverlapPanel.helpText.autoDisplaySize");
            helpText.setText(text);
        } else {
            String text = NbBundle.getMessage(OverlapPanel.class,
                    "OverlapPanel.helpText.manualDisplaySize");
            helpText.setText(text);
        }
        helpText.revalidate();
    }
    
    /**
     * Sets new grid size and creates overlap value input grid.
     * @param columns Column count.
     * @param rows Row count.
     */
    public void setGridSize(int columns, int rows) {
        
        // The grid is rebuilt only when the size actually changes, so calling again with the same
        // size keeps the text the user typed.
        if (this.columns != columns || this.rows != rows) {
            
            // The new size is stored before it is validated, so after a rejected size the panel
            // still reports that size, and getOverlaps reports its errors.
            this.columns = columns;
            this.rows = rows;

            SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
            validateColumnAndRows(errors);
            if (errors.hasErrors()) {
                // Only the top error is shown. The error view replaces the whole form and leaves
                // inputs empty.
                String text = errors.getTopError().getDefaultMessage();
                error(text);
                return;
            }

            // Passes the number of seams: n displays in a row have n-1 overlaps between them.
            buildOverlapInputs(this.columns - 1, this.rows - 1);
            
            setEnabled(overlapPanelEnabled);
        }
    }
    
    /**
     * Clear view.
     */
    private void clear() {
        inputs.clear();
        // Also removes the placeholder label and filler added by initComponents the first time a
        // grid or an error view is shown.
        removeAll();
    }
    
    /**
     * Shows error to indicate user invalid grid size.
     * @param msg Message.
     */
    private void error(String msg)
    {
        // The old fields are cleared first, so getOverlaps returns an empty list while the error
        // is shown.
        clear();
        
        GridBagConstraints gridBagConstraints;
        JPanel panel = new JPanel(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The weights let the message panel take all the space of the outer BoxLayout, with the
        // label pinned to the top left.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        
        panel.add(new JLabel(msg), gridBagConstraints);
        add(panel);
    }
    
    /**
     * Shows grid of input fields for column and row overlap values.
     * @param c Number of column overlaps
     * @param r Number of row overlaps
     */
    private void buildOverlapInputs(int c, int r) {

        // A single constraints object is reused for each add. GridBagLayout copies it on add, so
        // only the fields set before each add matter.
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        
        Font font = fontConfiguration.getDefaultFont();

        clear();

        JPanel panel = new JPanel(new GridBagLayout());

        String str;
        for (int i = 0; i < c; i++) {
            // The first two seams use fixed messages. Later seams use a pattern with 1-based
            // neighbour numbers, so i = 2 gives "3" and "4".
            if (i == 0) {
                str = NbBundle.getMessage(OverlapPanel.class,
                        "OverlapPanel.columnOverlapInput.firstAndSecond.text");
            } else if (i == 1) {
                str = NbBundle.getMessage(OverlapPanel.class,
                        "OverlapPanel.columnOverlapInput.secondAndThird.text");
            } else {
                str = NbBundle.getMessage(OverlapPanel.class,
                        "OverlapPanel.columnOverlapInput.nthAndNth.text",
                        Integer.toString(i+1), Integer.toString(i+2));
            }
            JLabel label = new JLabel(str);
            label.setFont(font);

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            // A weight of 0 keeps labels at their natural width, while the fields in column 1 take
            // up the extra width.
            gridBagConstraints.weightx = 0;
            panel.add(label, gridBagConstraints);

            JTextField textField = new DisabledMementoTextField("");
            textField.setFont(font);
            textField.setText("0"); // NOI18N
            textField.setMargin(new Insets(1, 1, 1, 1));
            Dimension dim = DisplayWizardPanel.getDefaultPreferredSizeForInput(font);
            textField.setMinimumSize(dim);
            textField.setPreferredSize(dim);
            textField.setEnabled(overlapPanelEnabled);

            gridBagConstraints.gridx = 1;
            gridBagConstraints.weightx = 1;
            panel.add(textField, gridBagConstraints);
            
            inputs.add(textField);
        }

        // row overlap inputs are placed below the column overlap inputs
        int col = 0;
        // Row seams use the same two-column layout as column seams, continuing at gridy = c, so a
        // 3×2 grid puts its single row field at gridy 2.
        for (int i = 0; i < r; i++) {
            if (i == 0) {
                str = NbBundle.getMessage(OverlapPanel.class,
                        "OverlapPanel.rowOverlapInput.firstAndSecond.text");
            } else if (i == 1) {
                str = NbBundle.getMessage(OverlapPanel.class,
                        "OverlapPanel.rowOverlapInput.secondAndThird.text");
            } else {
                str = NbBundle.getMessage(OverlapPanel.class,
                        "OverlapPanel.rowOverlapInput.nthAndNth.text",
                        Integer.toString(i+1), Integer.toString(i+2));
            }
            JLabel label = new JLabel(str);
            label.setFont(font);

            gridBagConstraints.gridx = col;
            gridBagConstraints.gridy = c + i;
            gridBagConstraints.weightx = 0;
            panel.add(label, gridBagConstraints);

            JTextField textField = new DisabledMementoTextField("");
            textField.setFont(font);
            textField.setText("0"); // NOI18N
            textField.setMargin(new Insets(1, 1, 1, 1));
            Dimension dim = DisplayWizardPanel.getDefaultPreferredSizeForInput(font);
            textField.setMinimumSize(dim);
            textField.setPreferredSize(dim);
            textField.setEnabled(overlapPanelEnabled);

            gridBagConstraints.gridx = col + 1;
            gridBagConstraints.weightx = 1;
            panel.add(textField, gridBagConstraints);

            inputs.add(textField);
        }
        
        // gridy 999 is past the last input row, which is at most 997 for any size accepted by
        // setGridSize, so the help text always sits below the fields.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = MAX_GRID_COLUMNS;
        panel.add(helpText, gridBagConstraints);

        // The filler takes all extra vertical space, which keeps the fields pushed to the top of
        // the scroll pane.
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridy = MAX_GRID_COLUMNS+1;
        Box.Filler filler = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        panel.add(filler, gridBagConstraints);

        panel.setPreferredSize(null); // force true preferred size to be used
        JScrollPane jScrollPane = new JScrollPane(panel);
        add(jScrollPane);
    }

// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jLabel1 = new javax.swing.JLabel();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 32767));

        // LINE_AXIS makes whatever single child is present, whether the placeholder, an error
        // panel or the scroll pane, fill the width of the panel.
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(OverlapPanel.class, "OverlapPanel.jLabel1.text")); // NOI18N
        add(jLabel1);
        add(filler1);

    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.Box.Filler filler1;
    private javax.swing.JLabel jLabel1;
    // End of variables declaration//GEN-END:variables
}
