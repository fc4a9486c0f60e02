package com.ixvitix.commander.core.gpu;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Builds a small form with two labelled text fields for a pixel space width and height, and
 * exposes their contents only as raw strings, leaving parsing and validation to callers. The
 * layout is a two-row, two-column grid. Labels on the left take three quarters of any surplus
 * width, right-aligned fields on the right take the rest, and both cells of a row align on the
 * text baseline. Label texts with their mnemonics, and the fields' initial texts, come from the
 * class's resource bundle.
 */
public class EditPixelSpaceSizePanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private JLabel heightLabel;
    private JTextField heightTextField;
    private JLabel widthLabel;
    private JTextField widthTextField;

    public EditPixelSpaceSizePanel() {
        initComponents();
    }

    /**
     * Returns the text exactly as typed, which may be empty or non-numeric; no trimming or
     * checking is done here.
     */
    public String getPixelSpaceWidthString() {
        return widthTextField.getText();
    }

    public void setPixelSpaceWidthString(String pixelSpaceWidth) {
        widthTextField.setText(pixelSpaceWidth);
    }

    public String getPixelSpaceHeightString() {
        return heightTextField.getText();
    }

    public void setPixelSpaceHeightString(String pixelSpaceHeight) {
        heightTextField.setText(pixelSpaceHeight);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        widthLabel = new JLabel();
        widthTextField = new JTextField();
        heightLabel = new JLabel();
        heightTextField = new JTextField();

        // Empty border of 5 pixels at the top, 2 on the left, 2 at the bottom and none on the
        // right.
        setBorder(BorderFactory.createEmptyBorder(5, 2, 2, 0));
        setLayout(new GridBagLayout());

        // Each component takes the panel's own font as it is when the form is built, so the form
        // matches its container.
        widthLabel.setFont(getFont());
        // Mnemonics reads an ampersand marker in the bundle text to set the label's mnemonic key
        // and shows the text without the marker.
        Mnemonics.setLocalizedText(widthLabel, NbBundle.getMessage(EditPixelSpaceSizePanel.class, "EditPixelSpaceSizePanel.widthLabel.text")); // NOI18N

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        // Weights 0.75 and 0.25 split surplus width 3:1 between the label column and the field
        // column; for example, 100 extra pixels give 75 to the labels and 25 to the fields.
        gridBagConstraints.weightx = 0.75D;
        // The 10-pixel right inset keeps a gap between a label and its field.
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(widthLabel, gridBagConstraints);

        widthTextField.setFont(getFont());
        widthTextField.setHorizontalAlignment(JTextField.RIGHT);
        widthTextField.setText(NbBundle.getMessage(EditPixelSpaceSizePanel.class, "EditPixelSpaceSizePanel.widthTextField.text"));
        // The minimum size of 75 by 18 keeps the field usable when the grid is squeezed below its
        // preferred size.
        widthTextField.setMinimumSize(new Dimension(75, 18));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.weightx = 0.25D;
        add(widthTextField, gridBagConstraints);

        heightLabel.setFont(getFont());
        Mnemonics.setLocalizedText(heightLabel, NbBundle.getMessage(EditPixelSpaceSizePanel.class, "EditPixelSpaceSizePanel.heightLabel.text")); // NOI18N

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.weightx = 0.75D;
        // The 5-pixel top inset spaces the second row below the first; the height field repeats
        // that top inset so both cells of the row stay level.
        gridBagConstraints.insets = new Insets(5, 0, 0, 10);
        add(heightLabel, gridBagConstraints);

        heightTextField.setFont(getFont());
        heightTextField.setHorizontalAlignment(JTextField.RIGHT);
        heightTextField.setText(NbBundle.getMessage(EditPixelSpaceSizePanel.class, "EditPixelSpaceSizePanel.heightTextField.text"));
        heightTextField.setMinimumSize(new Dimension(75, 18));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.weightx = 0.25D;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(heightTextField, gridBagConstraints);
    }
}
