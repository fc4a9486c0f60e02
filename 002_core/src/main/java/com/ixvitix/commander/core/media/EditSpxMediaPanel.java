/*
 * Builds a form of stacked rows in one GridBagLayout column: two info labels, then output, layers
 * and resolution sections, each a bold title over a separator followed by a row of fields. Callers
 * fill it through the setters, call validateInput to collect error messages, and should read
 * values only once that list is empty, because getSpxLayers and getSpxResolution throw on unusable
 * text. Every constraints call takes the next grid row, so components appear in the order
 * initComponents adds them.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.SpxLayers;
import com.ixvitix.api.model.media.SpxMedia;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Form for an SPX graphics media: program or preview output, the SPX layers shown (one layer or a
 * range) and the resolution in pixels.
 */
public class EditSpxMediaPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel newInfoLabel = new JLabel(text("newInfoLabel"));
    private final JLabel editInfoLabel = new JLabel(text("editInfoLabel"));
    private final JRadioButton programRadioButton = new JRadioButton();
    private final JRadioButton previewRadioButton = new JRadioButton();
    private final JTextField layersTextField = new JTextField(6);
    private final JTextField widthTextField = new JTextField(5);
    private final JTextField heightTextField = new JTextField(5);
    /**
     * Next free grid row; constraints hands it out and increments it.
     */
    private int row;

    /** Starts out of edit mode, with program output. */
    public EditSpxMediaPanel() {
        initComponents();
        // Edit mode off shows newInfoLabel and hides editInfoLabel.
        setEditMode(false);
        programRadioButton.setSelected(true);
    }

    /** One message for each field that cannot be used; an empty list when all are fine. */
    public List<String> validateInput() {
        List<String> errors = new ArrayList<>();
        try {
            // Called only for its exception; the parsed layers are thrown away.
            getSpxLayers();
        } catch (IllegalArgumentException ex) {
            // The message receives the lowest and highest allowed layer as arguments.
            errors.add(NbBundle.getMessage(EditSpxMediaPanel.class, "InvalidSpxLayers", SpxLayers.MIN_LAYER, SpxLayers.MAX_LAYER));
        }
        // Text such as "0", "-5" or "abc" gives null and an error; getSpxResolution alone would
        // accept 0.
        if (parsePositive(widthTextField) == null) {
            errors.add(Bundle.InvalidMediaWidth());
        }
        if (parsePositive(heightTextField) == null) {
            errors.add(Bundle.InvalidMediaHeight());
        }
        return errors;
    }

    private static Integer parsePositive(JTextField field) {
        try {
            // Trimmed, so " 1920 " parses as 1920.
            int value = Integer.parseInt(field.getText().trim());
            return value > 0 ? value : null;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public void setEditMode(boolean editMode) {
        newInfoLabel.setVisible(!editMode);
        editInfoLabel.setVisible(editMode);
    }

    public void setSpxResolution(int width, int height) {
        widthTextField.setText(Integer.toString(width));
        heightTextField.setText(Integer.toString(height));
    }

    /**
     * @return width and height
     * @throws NumberFormatException when a field holds no whole number; see validateInput
     */
    public int[] getSpxResolution() {
        // Index 0 is the width, index 1 the height.
        return new int[]{Integer.parseInt(widthTextField.getText().trim()), Integer.parseInt(heightTextField.getText().trim())};
    }

    public void setSpxLayers(SpxLayers layers) {
        // Null clears the field.
        layersTextField.setText(layers != null ? layers.toString() : "");
    }

    /** @throws IllegalArgumentException when the field holds no layer or range of layers */
    public SpxLayers getSpxLayers() {
        return SpxLayers.parse(layersTextField.getText().trim());
    }

    public void setSpxProgramOrPreview(SpxMedia.ProgramOrPreview programOrPreview) {
        (programOrPreview == SpxMedia.ProgramOrPreview.PREVIEW ? previewRadioButton : programRadioButton).setSelected(true);
    }

    public SpxMedia.ProgramOrPreview getSpxProgramOrPreview() {
        // Reports program whenever preview is not selected.
        return previewRadioButton.isSelected() ? SpxMedia.ProgramOrPreview.PREVIEW : SpxMedia.ProgramOrPreview.PROGRAM;
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        // Both info labels get rows 0 and 1; setEditMode keeps only one of them visible.
        add(newInfoLabel, constraints(4));
        add(editInfoLabel, constraints(4));

        addSection("outputLabel");
        Mnemonics.setLocalizedText(programRadioButton, text("programRadioButton"));
        Mnemonics.setLocalizedText(previewRadioButton, text("previewRadioButton"));
        ButtonGroup outputGroup = new ButtonGroup();
        outputGroup.add(programRadioButton);
        outputGroup.add(previewRadioButton);
        // Both radio buttons share one row, program first.
        addRow(programRadioButton, previewRadioButton);

        addSection("layersLabel");
        JLabel layersLabel = new JLabel();
        Mnemonics.setLocalizedText(layersLabel, text("layersFieldLabel"));
        layersLabel.setLabelFor(layersTextField);
        // The hint label follows the field in the same row.
        addRow(layersLabel, layersTextField, new JLabel(text("layersHintLabel")));

        addSection("resolutionLabel");
        JLabel widthLabel = new JLabel();
        Mnemonics.setLocalizedText(widthLabel, text("widthLabel"));
        widthLabel.setLabelFor(widthTextField);
        JLabel heightLabel = new JLabel();
        Mnemonics.setLocalizedText(heightLabel, text("heightLabel"));
        heightLabel.setLabelFor(heightTextField);
        addRow(widthLabel, widthTextField, heightLabel, heightTextField);
    }

    private void addSection(String key) {
        JPanel section = new JPanel(new GridBagLayout());
        JLabel label = new JLabel(text(key));
        label.setFont(label.getFont().deriveFont(label.getFont().getStyle() | Font.BOLD));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        // Label and separator share column 0 and stack vertically; only the separator is stretched
        // to the full width.
        c.weightx = 1.0;
        section.add(label, c);
        c.fill = GridBagConstraints.HORIZONTAL;
        section.add(new JSeparator(), c);
        // Sections get 8 pixels above them, rows only 4, which sets sections apart.
        add(section, constraints(8));
    }

    private void addRow(JComponent... components) {
        JPanel rowPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.BASELINE_LEADING;
        for (int i = 0; i < components.length; i++) {
            // Minimum equals preferred, so GridBagLayout does not shrink fields to their minimum
            // when the dialog is narrow.
            components[i].setMinimumSize(components[i].getPreferredSize());
            // Gap before each component: 2 after a label, 8 after anything else, e.g. width label
            // to field 2, width field to height label 8.
            c.insets = new Insets(0, i == 0 ? 0 : (components[i - 1] instanceof JLabel ? 2 : 8), 0, 0);
            rowPanel.add(components[i], c);
        }
        // The trailing empty label takes all spare width, so the real components stay packed at
        // the left.
        c.weightx = 1.0;
        rowPanel.add(new JLabel(), c);
        add(rowPanel, constraints(4));
    }

    /**
     * Each call consumes a row, so it must be called exactly once per component added to the
     * panel.
     */
    private GridBagConstraints constraints(int top) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(top, 4, 4, 4);
        return c;
    }

    private static String text(String key) {
        // Keys have the form "EditSpxMediaPanel.<key>.text", e.g. "outputLabel" reads
        // "EditSpxMediaPanel.outputLabel.text".
        return NbBundle.getMessage(EditSpxMediaPanel.class, "EditSpxMediaPanel." + key + ".text");
    }
}
