/*
 * A form for one media crossfade: a combo box of crossfade types and text fields for duration and
 * smoothing. The setters clamp numbers to a fixed range and write them as text, and the getters
 * parse that text back. Because a field can hold any text the user types, a caller should first
 * call validateInput and read the numbers only when it returns an empty list; the action dialog
 * follows this order. The layout is built once, in the constructor.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.CrossfadeType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class EditCrossfadeSettingsPanel extends JPanel {

    private JLabel durationLabel;
    private JTextField durationTextField;
    private JLabel smoothingLabel;
    private JTextField smoothingTextField;
    private JComboBox typeComboBox;
    private JLabel typeLabel;

    public EditCrossfadeSettingsPanel() {
        initComponents();
        // Both text fields take the combo box's preferred size, so the three controls line up at
        // the same width.
        smoothingTextField.setPreferredSize(typeComboBox.getPreferredSize());
        durationTextField.setPreferredSize(typeComboBox.getPreferredSize());
    }

    void setType(CrossfadeType crossfadeType) {
        typeComboBox.setSelectedItem(crossfadeType);
    }

    void setDuration(double crossfadeDuration) {
        // Clamps to 0 through 999 before display, so -2 shows as "0.0" and 1500 as "999.0". NaN
        // fails both comparisons and is shown as "NaN".
        if (crossfadeDuration < 0) {
            crossfadeDuration = 0d;
        }
        if (crossfadeDuration > 999) {
            crossfadeDuration = 999d;
        }
        durationTextField.setText(Double.toString(crossfadeDuration));
    }

    void setSmoothing(double crossfadeSmoothing) {
        // Clamps to 0 through 1, so 1.4 shows as "1.0" and -0.3 as "0.0".
        if (crossfadeSmoothing < 0) {
            crossfadeSmoothing = 0d;
        }
        if (crossfadeSmoothing > 1) {
            crossfadeSmoothing = 1d;
        }
        smoothingTextField.setText(Double.toString(crossfadeSmoothing));
    }

    /**
     * Returns one message per field that fails to parse, in the order duration then smoothing.
     * Only parsing is checked here: the ranges applied by the setters are not checked again, so a
     * typed 2000 passes.
     */
    List<String> validateInput() {
        final List<String> errors = new ArrayList<>();

        try {
            getDuration();
        } catch (NumberFormatException | NullPointerException ex) {
            errors.add("Invalid duration");
        }
        
        try {
            getSmoothing();
        } catch (NumberFormatException | NullPointerException ex) {
            errors.add("Invalid smoothing");
        }

        return errors;
    }

    CrossfadeType getType() {
        // The cast holds because the model is built only from CrossfadeType values.
        return (CrossfadeType) typeComboBox.getSelectedItem();
    }

    double getDuration() {
        // Not clamped: the text is parsed as it stands, and parseDouble ignores leading and
        // trailing whitespace, so " 2.5 " gives 2.5.
        return Double.parseDouble(durationTextField.getText());
    }

    double getSmoothing() {
        return Double.parseDouble(smoothingTextField.getText());
    }

    /**
     * Labels sit in column 10 and inputs in column 20, on rows 10, 20 and 30. GridBagLayout orders
     * cells by these numbers, so the gaps between them leave no empty space.
     */
    private void initComponents() {

        typeLabel = new JLabel();
        typeComboBox = new JComboBox<CrossfadeType>();
        durationLabel = new JLabel();
        durationTextField = new JTextField();
        smoothingLabel = new JLabel();
        smoothingTextField = new JTextField();

        setLayout(new GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(typeLabel, NbBundle.getMessage(EditCrossfadeSettingsPanel.class, "EditCrossfadeSettingsPanel.typeLabel.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 0, 0);
        add(typeLabel, gridBagConstraints);

        // The choices are limited to CrossfadeType.mediaLibraryValues(), and the renderer decides
        // how each is labelled.
        typeComboBox.setModel(new javax.swing.DefaultComboBoxModel<CrossfadeType>(CrossfadeType.mediaLibraryValues()));
        typeComboBox.setRenderer(new DefaultCrossfadeTypeRenderer());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Only the input column has horizontal weight, so it takes any extra width when the panel
        // grows.
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.insets = new Insets(4, 4, 0, 4);
        add(typeComboBox, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(durationLabel, NbBundle.getMessage(EditCrossfadeSettingsPanel.class, "EditCrossfadeSettingsPanel.durationLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        add(durationLabel, gridBagConstraints);

        // This starting text from the bundle is shown until setDuration replaces it; the action
        // always calls setDuration before showing the dialog.
        durationTextField.setText(NbBundle.getMessage(EditCrossfadeSettingsPanel.class, "EditCrossfadeSettingsPanel.durationTextField.text")); // NOI18N
        durationTextField.setMargin(new Insets(2, 2, 2, 2));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        add(durationTextField, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(smoothingLabel, NbBundle.getMessage(EditCrossfadeSettingsPanel.class, "EditCrossfadeSettingsPanel.smoothingLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        add(smoothingLabel, gridBagConstraints);

        // As with duration, this text holds only until setSmoothing is called.
        smoothingTextField.setText(NbBundle.getMessage(EditCrossfadeSettingsPanel.class, "EditCrossfadeSettingsPanel.smoothingTextField.text")); // NOI18N
        smoothingTextField.setMargin(new Insets(2, 2, 2, 2));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        add(smoothingTextField, gridBagConstraints);

    }
}
