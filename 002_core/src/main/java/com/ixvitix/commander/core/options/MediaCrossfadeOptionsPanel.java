/*
 * Swing panel for the default crossfade settings: a crossfade type picked from a combo box, plus
 * text fields for the duration, smoothing, fade-in and fade-out values. load copies values from a
 * Configuration into the widgets. store parses them back, clamps each number into its range and
 * skips any field whose text cannot be parsed. When built with a controller, a change of the
 * selected type calls the controller's changed method; edits in the text fields do not.
 * initComponents must run before anything touches the component fields, and the constructor does
 * that first.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.api.model.media.CrossfadeType;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.media.DefaultCrossfadeTypeRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Read with load and written with store by code in the same package, since those two methods are
 * package-private.
 */
public class MediaCrossfadeOptionsPanel extends JPanel {

    private static final Logger log =
            LoggerFactory.getLogger(MediaCrossfadeOptionsPanel.class);

    /**
     * Receives changed() calls when the type selection changes; null when the panel is built with
     * the no-argument constructor, and then no listener is installed.
     */
    private final AbstractOptionsPanelController controller;

    /**
     * Bounds used to clamp the crossfade, fade-in and fade-out durations, in whatever unit the
     * Configuration duration values use.
     */
    public static final double MIN_DURATION = 0.0;
    public static final double MAX_DURATION = 120.0;

    /**
     * Bounds for smoothing; a parsed value outside them is moved to the nearer end.
     */
    public static final double MIN_SMOOTHING = 0.0;
    public static final double MAX_SMOOTHING = 1.0;

    public MediaCrossfadeOptionsPanel() {
        // Delegates with a null controller, so selection changes notify nobody.
        this(null);
    }

    public MediaCrossfadeOptionsPanel(
            final AbstractOptionsPanelController controller) {
        this.controller = controller;

        // Must come first: every statement below uses components that initComponents creates, and
        // they are null before it runs.
        initComponents();

        // The error label starts hidden.
        this.durationErrorLabel.setVisible(false);

        // Give the text fields the same preferred size as the combo box.
        (this.smoothingTextField).setPreferredSize(
                this.typeComboBox.getPreferredSize());

        (this.durationTextField).setPreferredSize(
                this.typeComboBox.getPreferredSize());

        (this.fadeInDurationTextField).setPreferredSize(
                this.typeComboBox.getPreferredSize());

        (this.fadeOutDurationTextField).setPreferredSize(
                this.typeComboBox.getPreferredSize());

        // Only the type combo box is watched here; text field edits are read when store runs but
        // do not call the controller.
        if (this.controller != null) {

            // Notify the controller when the crossfade type changes.
            ItemListener itemListener = (ItemEvent e) -> {
                // JComboBox fires one ItemEvent for the deselected item and one for the newly
                // selected item, so a single change of type calls changed twice.
                this.controller.changed();
            };

            this.typeComboBox.addItemListener(itemListener);
        }
    }

    /**
     * Parses the field and clamps it into MIN_DURATION..MAX_DURATION, so "150" gives 120.0 and
     * "-3" gives 0.0. Text such as "" or "abc" makes Double.parseDouble throw
     * NumberFormatException, and store catches that to skip this value.
     */
    public double getDuration() {
        double duration = Double.parseDouble(this.durationTextField.getText());
        if (duration < MIN_DURATION) {
            duration = MIN_DURATION;
        }
        if (duration > MAX_DURATION) {
            duration = MAX_DURATION;
        }
        return duration;
    }

    /**
     * Same parse-and-clamp as getDuration, but into 0.0..1.0, so "1.5" gives 1.0 and "-0.2" gives
     * 0.0.
     */
    public double getSmoothing() {
        double smoothing = Double.parseDouble(this.smoothingTextField.getText());
        if (smoothing < MIN_SMOOTHING) {
            smoothing = MIN_SMOOTHING;
        }
        if (smoothing > MAX_SMOOTHING) {
            smoothing = MAX_SMOOTHING;
        }
        return smoothing;
    }

    /**
     * Fade-in shares the crossfade duration bounds, so "200" gives 120.0.
     */
    public double getFadeInDuration() {
        double duration = Double.parseDouble(this.fadeInDurationTextField
                .getText());
        if (duration < MIN_DURATION) {
            duration = MIN_DURATION;
        }
        if (duration > MAX_DURATION) {
            duration = MAX_DURATION;
        }
        return duration;
    }

    /**
     * Fade-out also shares the crossfade duration bounds; unparsable text throws in the same way.
     */
    public double getFadeOutDuration() {
        double duration = Double.parseDouble(this.fadeOutDurationTextField
                .getText());
        if (duration < MIN_DURATION) {
            duration = MIN_DURATION;
        }
        if (duration > MAX_DURATION) {
            duration = MAX_DURATION;
        }
        return duration;
    }

    /**
     * Writes the five configuration defaults into the widgets. Numbers go through Double.toString,
     * so a stored 5 shows as "5.0" and parses back to the same value. The type is selected by
     * matching it against the combo box items.
     */
    void load(final Configuration configuration) {
        this.durationTextField.setText(Double.toString(configuration
                .getDefaultCrossfadeDuration()));
        this.smoothingTextField.setText(Double.toString(configuration
                .getDefaultCrossfadeSmoothing()));
        this.typeComboBox.setSelectedItem(configuration
                .getDefaultCrossfadeType());
        this.fadeInDurationTextField.setText(Double.toString(configuration
                .getDefaultFadeInDuration()));
        this.fadeOutDurationTextField.setText(Double.toString(configuration
                .getDefaultFadeOutDuration()));
    }

    /**
     * Each numeric value has its own try block, so one bad field does not stop the others: with
     * "abc" for the duration and "0.5" for smoothing, only the smoothing setter runs. A skipped
     * setter is simply not called by this method.
     */
    void store(final Configuration configuration) {
        try {
            configuration.setDefaultCrossfadeDuration(getDuration());
        }
        catch (NumberFormatException | NullPointerException ignored) {
            // Do nothing.
        }
        try {
            configuration.setDefaultCrossfadeSmoothing(getSmoothing());
        }
        catch (NumberFormatException | NullPointerException ignored) {
            // Do nothing.
        }
        // No try block is needed here because getType reads the selection and does not parse any
        // text.
        configuration.setDefaultCrossfadeType(getType());
        try {
            configuration.setDefaultFadeInDuration(getFadeInDuration());
        }
        catch (NumberFormatException | NullPointerException ignored) {
            // Do nothing.
        }
        try {
            configuration.setDefaultFadeOutDuration(getFadeOutDuration());
        }
        catch (NumberFormatException | NullPointerException ignored) {
            // Do nothing.
        }
    }

    /**
     * The cast is needed because typeComboBox is declared as a raw JComboBox; its model is filled
     * only with CrossfadeType values.
     */
    public CrossfadeType getType() {
        return (CrossfadeType) this.typeComboBox.getSelectedItem();
    }

    /**
     * Creates each component and places it on a GridBagLayout. Grid coordinates are spaced out
     * (columns 10, 20 and 30; rows 10 to 50), so only their order matters. Column 10 holds the
     * labels, column 20 the inputs, and column 30 the duration error label. Texts come from the
     * class's resource bundle, and Mnemonics takes the mnemonic marker out of the label text. The
     * unchecked warning comes from the raw typeComboBox field.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        typeLabel = new JLabel();
        typeComboBox = new JComboBox<>();
        durationLabel = new JLabel();
        durationTextField = new JTextField();
        durationErrorLabel = new JLabel();
        smoothingLabel = new JLabel();
        smoothingTextField = new JTextField();
        fadeInDurationLabel = new JLabel();
        fadeInDurationTextField = new JTextField();
        fadeOutDurationLabel = new JLabel();
        fadeOutDurationTextField = new JTextField();
        infoLabel = new JLabel();

        setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(MediaCrossfadeOptionsPanel.class, "MediaCrossfadeOptionsPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, this.getFont())); // NOI18N
        setLayout(new GridBagLayout());

        Mnemonics.setLocalizedText(typeLabel, NbBundle.getMessage(MediaCrossfadeOptionsPanel.class, "MediaCrossfadeOptionsPanel.typeLabel.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        add(typeLabel, gridBagConstraints);

        // Offers only mediaLibraryValues rather than every CrossfadeType.
        // DefaultCrossfadeTypeRenderer decides how each entry is drawn.
        typeComboBox.setModel(new DefaultComboBoxModel<>(CrossfadeType.mediaLibraryValues()));
        typeComboBox.setRenderer(new DefaultCrossfadeTypeRenderer());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // weightx 1.0 lets this column take the spare width. With no fill set, the component keeps
        // its preferred size and stays anchored to the left.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        add(typeComboBox, gridBagConstraints);

        Mnemonics.setLocalizedText(durationLabel, NbBundle.getMessage(MediaCrossfadeOptionsPanel.class, "MediaCrossfadeOptionsPanel.durationLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        add(durationLabel, gridBagConstraints);

       // The bundle text is only a starting value; load replaces it with the configured duration.
       durationTextField.setText(NbBundle.getMessage(MediaCrossfadeOptionsPanel.class, "MediaCrossfadeOptionsPanel.durationTextField.text")); // NOI18N
       durationTextField.setMargin(new Insets(2, 2, 2, 2));
       gridBagConstraints = new GridBagConstraints();
       gridBagConstraints.gridx = 20;
       gridBagConstraints.gridy = 20;
       gridBagConstraints.anchor = GridBagConstraints.WEST;
       gridBagConstraints.weightx = 1.0;
       gridBagConstraints.insets = new Insets(0, 4, 0, 0);
       add(durationTextField, gridBagConstraints);

       // The constructor hides this label as soon as initComponents returns, and no code in this
       // class shows it again.
       Mnemonics.setLocalizedText(durationErrorLabel, NbBundle.getMessage(MediaCrossfadeOptionsPanel.class, "MediaCrossfadeOptionsPanel.durationErrorLabel.text")); // NOI18N
       gridBagConstraints = new GridBagConstraints();
       gridBagConstraints.gridx = 30;
       gridBagConstraints.gridy = 20;
       gridBagConstraints.anchor = GridBagConstraints.WEST;
       gridBagConstraints.weightx = 1.0;
       gridBagConstraints.insets = new Insets(0, 4, 0, 0);
       add(durationErrorLabel, gridBagConstraints);

       Mnemonics.setLocalizedText(smoothingLabel, NbBundle.getMessage(MediaCrossfadeOptionsPanel.class, "MediaCrossfadeOptionsPanel.smoothingLabel.text")); // NOI18N
       gridBagConstraints = new GridBagConstraints();
       gridBagConstraints.gridx = 10;
       gridBagConstraints.gridy = 30;
       gridBagConstraints.anchor = GridBagConstraints.WEST;
       gridBagConstraints.insets = new Insets(0, 4, 0, 0);
       add(smoothingLabel, gridBagConstraints);

       smoothingTextField.setText(NbBundle.getMessage(MediaCrossfadeOptionsPanel.class, "MediaCrossfadeOptionsPanel.smoothingTextField.text")); // NOI18N
       smoothingTextField.setMargin(new Insets(2, 2, 2, 2));
       gridBagConstraints = new GridBagConstraints();
       gridBagConstraints.gridx = 20;
       gridBagConstraints.gridy = 30;
       gridBagConstraints.anchor = GridBagConstraints.WEST;
       gridBagConstraints.weightx = 1.0;
       gridBagConstraints.insets = new Insets(0, 4, 0, 0);
       add(smoothingTextField, gridBagConstraints);

       Mnemonics.setLocalizedText(fadeInDurationLabel, NbBundle.getMessage(MediaCrossfadeOptionsPanel.class, "MediaCrossfadeOptionsPanel.fadeInDurationLabel.text")); // NOI18N
       gridBagConstraints = new GridBagConstraints();
       gridBagConstraints.gridx = 10;
       // Rows 31 and 32 place the fade fields between smoothing (row 30) and the info label (row
       // 50).
       gridBagConstraints.gridy = 31;
       gridBagConstraints.anchor = GridBagConstraints.WEST;
       gridBagConstraints.insets = new Insets(0, 4, 0, 0);
       add(fadeInDurationLabel, gridBagConstraints);

       fadeInDurationTextField.setText(NbBundle.getMessage(MediaCrossfadeOptionsPanel.class, "MediaCrossfadeOptionsPanel.fadeInDurationTextField.text")); // NOI18N
       fadeInDurationTextField.setMargin(new Insets(2, 2, 2, 2));
       gridBagConstraints = new GridBagConstraints();
       gridBagConstraints.gridx = 20;
       gridBagConstraints.gridy = 31;
       gridBagConstraints.anchor = GridBagConstraints.WEST;
       gridBagConstraints.weightx = 1.0;
       gridBagConstraints.insets = new Insets(0, 4, 0, 0);
       add(fadeInDurationTextField, gridBagConstraints);

       Mnemonics.setLocalizedText(fadeOutDurationLabel, NbBundle.getMessage(MediaCrossfadeOptionsPanel.class, "MediaCrossfadeOptionsPanel.fadeOutDurationLabel.text")); // NOI18N
       gridBagConstraints = new GridBagConstraints();
       gridBagConstraints.gridx = 10;
       gridBagConstraints.gridy = 32;
       gridBagConstraints.anchor = GridBagConstraints.WEST;
       gridBagConstraints.insets = new Insets(0, 4, 0, 0);
       add(fadeOutDurationLabel, gridBagConstraints);

       fadeOutDurationTextField.setText(NbBundle.getMessage(MediaCrossfadeOptionsPanel.class, "MediaCrossfadeOptionsPanel.fadeOutDurationTextField.text")); // NOI18N
       fadeOutDurationTextField.setMargin(new Insets(2, 2, 2, 2));
       gridBagConstraints = new GridBagConstraints();
       gridBagConstraints.gridx = 20;
       gridBagConstraints.gridy = 32;
       gridBagConstraints.anchor = GridBagConstraints.WEST;
       gridBagConstraints.weightx = 1.0;
       gridBagConstraints.insets = new Insets(0, 4, 0, 0);
       add(fadeOutDurationTextField, gridBagConstraints);

       Mnemonics.setLocalizedText(infoLabel, NbBundle.getMessage(MediaCrossfadeOptionsPanel.class, "MediaCrossfadeOptionsPanel.infoLabel.text")); // NOI18N
       gridBagConstraints = new GridBagConstraints();
       gridBagConstraints.gridx = 10;
       gridBagConstraints.gridy = 50;
       // REMAINDER lets the info text span every column to its right, instead of widening the
       // label column.
       gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
       gridBagConstraints.anchor = GridBagConstraints.WEST;
       gridBagConstraints.insets = new Insets(4, 4, 4, 4);
       add(infoLabel, gridBagConstraints);
    }

    /**
     * Component fields are assigned only in initComponents.
     */
    private JLabel durationErrorLabel;
    private JLabel durationLabel;
    private JTextField durationTextField;
    private JLabel fadeInDurationLabel;
    private JTextField fadeInDurationTextField;
    private JLabel fadeOutDurationLabel;
    private JTextField fadeOutDurationTextField;
    private JLabel infoLabel;
    private JLabel smoothingLabel;
    private JTextField smoothingTextField;
    /**
     * Raw type, so getSelectedItem returns Object and getType has to cast it.
     */
    private JComboBox typeComboBox;
    private JLabel typeLabel;

}
