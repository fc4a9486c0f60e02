/*
 * Builds a grid of labelled combo boxes, one per visibility mode of CueConfiguration, grouped
 * under bold headings for cues, cue stacks, entries and playback entries. Each box is kept as a
 * Choice with its getter and setter, so load copies every mode into its box and store writes each
 * selection back, both in the order the boxes were added. A shared row counter advances as
 * headings and rows are added, placing two choices per row in the column pairs 0–1 and 2–3. When a
 * controller is given, selection changes report to it; fonts come from FontConfiguration when the
 * default lookup has one.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.configuration.CseAddressVisibilityMode;
import com.ixvitix.commander.core.configuration.CseCueNameVisibilityMode;
import com.ixvitix.commander.core.configuration.CseCueNumberVisibilityMode;
import com.ixvitix.commander.core.configuration.CseNameVisibilityMode;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.configuration.CueNameVisibilityMode;
import com.ixvitix.commander.core.configuration.CueNumberVisibilityMode;
import com.ixvitix.commander.core.configuration.CueStackNameVisibilityMode;
import com.ixvitix.commander.core.configuration.CueStackNumberVisibilityMode;
import com.ixvitix.commander.core.util.EnumComboBoxRenderer;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.Transient;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * When cue, cue stack and cue stack entry names show their numbers, names and addresses: one combo
 * box per visibility mode of the CueConfiguration, for the cue lists and for the stack playbacks.
 */
public class CueDisplayOptionsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Null when built with the no-argument constructor; combo box changes then notify nobody.
     */
    private final AbstractOptionsPanelController controller;
    /**
     * Looked up once at construction and may be null, in which case getFont falls back to Swing's
     * own font.
     */
    private final FontConfiguration fontConfiguration;
    /**
     * Filled by addChoice in layout order; load and store walk it in that same order.
     */
    private final List<Choice<?>> choices = new ArrayList<>();
    /**
     * Grid row for the next component. addSection and the row++ steps move it and constraints
     * reads it, so the add calls must run in this order.
     */
    private int row;

    /** One combo box bound to one visibility mode of the configuration. */
    private static final class Choice<E extends Enum<E>> {
        private final JComboBox<E> comboBox;
        private final Function<CueConfiguration, E> getter;
        private final BiConsumer<CueConfiguration, E> setter;

        private Choice(JComboBox<E> comboBox, Function<CueConfiguration, E> getter, BiConsumer<CueConfiguration, E> setter) {
            this.comboBox = comboBox;
            this.getter = getter;
            this.setter = setter;
        }

        /**
         * Reads through the getter given to addChoice, for example
         * CueConfiguration::getCueNameVisibilityMode for the cue name box.
         */
        private void load(CueConfiguration configuration) {
            comboBox.setSelectedItem(getter.apply(configuration));
        }

        /**
         * The cast holds because the model was built only from values of E and a JComboBox is not
         * editable by default, so the selection is always one of those values or null.
         */
        @SuppressWarnings("unchecked")
        private void store(CueConfiguration configuration) {
            setter.accept(configuration, (E) comboBox.getSelectedItem());
        }
    }

    public CueDisplayOptionsPanel() {
        // Without a controller, changes to the boxes are not reported anywhere.
        this(null);
    }

    public CueDisplayOptionsPanel(final AbstractOptionsPanelController controller) {
        this.controller = controller;
        // Must be assigned before initComponents, since getFont, called there for every label and
        // box, reads it.
        fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
        initComponents();
    }

    @Override
    @Transient
    public Font getFont() {
        // The field is also null while JPanel's constructor runs, before this class assigns it, so
        // any call made then falls back to super.getFont().
        if (fontConfiguration != null) {
            return fontConfiguration.getDefaultFont();
        }
        return super.getFont();
    }

    /**
     * Setting a selection can fire the boxes' action listeners, so a load may also call
     * controller.changed().
     */
    void load(final CueConfiguration cueConfiguration) {
        for (Choice<?> choice : choices) {
            choice.load(cueConfiguration);
        }
    }

    /**
     * Writes each box's current selection through its setter; nothing is validated here.
     */
    void store(final CueConfiguration cueConfiguration) {
        for (Choice<?> choice : choices) {
            choice.store(cueConfiguration);
        }
    }

    private void initComponents() {
        // Passing getFont makes the border title use the configured default font as well.
        setBorder(BorderFactory.createTitledBorder(null, text("border.title"), TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, getFont()));
        setLayout(new GridBagLayout());

        // Trace of row: heading at 0, cue number and cue name at 1, row++ to 2, stack heading at
        // 2, stack choices at 3, row++ to 4, entries heading at 4, entry rows 5 and 6, playback
        // heading at 7, playback rows 8 and 9, ending at 10.
        addSection("cuesLabel.text");
        addChoice(0, "cueNumberLabel.text", CueNumberVisibilityMode.values(),
                CueConfiguration::getCueNumberVisibilityMode, CueConfiguration::setCueNumberVisibilityMode);
        addChoice(2, "cueNameLabel.text", CueNameVisibilityMode.values(),
                CueConfiguration::getCueNameVisibilityMode, CueConfiguration::setCueNameVisibilityMode);
        row++;
        addSection("cueStacksLabel.text");
        addChoice(0, "cueStackNumberLabel.text", CueStackNumberVisibilityMode.values(),
                CueConfiguration::getCueStackNumberVisibilityMode, CueConfiguration::setCueStackNumberVisibilityMode);
        addChoice(2, "cueStackNameLabel.text", CueStackNameVisibilityMode.values(),
                CueConfiguration::getCueStackNameVisibilityMode, CueConfiguration::setCueStackNameVisibilityMode);
        row++;
        addSection("entriesLabel.text");
        // addEntryChoices fills two rows and advances row itself, so no row++ follows it.
        addEntryChoices(CueConfiguration::getCseAddressVisibilityMode, CueConfiguration::setCseAddressVisibilityMode,
                CueConfiguration::getCseCueNumberVisibilityMode, CueConfiguration::setCseCueNumberVisibilityMode,
                CueConfiguration::getCseNameVisibilityMode, CueConfiguration::setCseNameVisibilityMode,
                CueConfiguration::getCseCueNameVisibilityMode, CueConfiguration::setCseCueNameVisibilityMode);
        addSection("playbackEntriesLabel.text");
        // The same four entry modes for the stack playbacks, through their own getters and
        // setters.
        addEntryChoices(CueConfiguration::getPlaybackCseAddressVisibilityMode, CueConfiguration::setPlaybackCseAddressVisibilityMode,
                CueConfiguration::getPlaybackCseCueNumberVisibilityMode, CueConfiguration::setPlaybackCseCueNumberVisibilityMode,
                CueConfiguration::getPlaybackCseNameVisibilityMode, CueConfiguration::setPlaybackCseNameVisibilityMode,
                CueConfiguration::getPlaybackCseCueNameVisibilityMode, CueConfiguration::setPlaybackCseCueNameVisibilityMode);
    }

    /**
     * Adds the four entry modes as two rows of two: address beside cue number, then name beside
     * cue name.
     */
    private void addEntryChoices(
            Function<CueConfiguration, CseAddressVisibilityMode> addressGetter, BiConsumer<CueConfiguration, CseAddressVisibilityMode> addressSetter,
            Function<CueConfiguration, CseCueNumberVisibilityMode> numberGetter, BiConsumer<CueConfiguration, CseCueNumberVisibilityMode> numberSetter,
            Function<CueConfiguration, CseNameVisibilityMode> nameGetter, BiConsumer<CueConfiguration, CseNameVisibilityMode> nameSetter,
            Function<CueConfiguration, CseCueNameVisibilityMode> cueNameGetter, BiConsumer<CueConfiguration, CseCueNameVisibilityMode> cueNameSetter) {
        addChoice(0, "cseAddressLabel.text", CseAddressVisibilityMode.values(), addressGetter, addressSetter);
        addChoice(2, "cseCueNumberLabel.text", CseCueNumberVisibilityMode.values(), numberGetter, numberSetter);
        row++;
        addChoice(0, "cseNameLabel.text", CseNameVisibilityMode.values(), nameGetter, nameSetter);
        addChoice(2, "cseCueNameLabel.text", CseCueNameVisibilityMode.values(), cueNameGetter, cueNameSetter);
        row++;
    }

    private void addSection(String key) {
        JLabel label = new JLabel(text(key));
        label.setFont(getFont().deriveFont(Font.BOLD));
        // Spans all four columns with weight 0. The top inset is 0 only on the first row, so later
        // headings get 6 pixels of space above.
        add(label, constraints(0, 4, 0, new Insets(row == 0 ? 0 : 6, 0, 2, 0)));
        row++;
    }

    private <E extends Enum<E>> void addChoice(int column, String labelKey, E[] values,
            Function<CueConfiguration, E> getter, BiConsumer<CueConfiguration, E> setter) {
        JLabel label = new JLabel();
        label.setFont(getFont());
        // Mnemonics reads an ampersand in the bundle text as the mnemonic marker and removes it
        // from the shown text.
        Mnemonics.setLocalizedText(label, text(labelKey));
        // Weight 0.25 against the box's 1.0 gives most spare width to the boxes. Labels in column
        // 2 get a 20-pixel left inset that sets the second pair off from the first.
        add(label, constraints(column, 1, 0.25, new Insets(2, column == 0 ? 0 : 20, 0, 0)));

        JComboBox<E> comboBox = new JComboBox<>(new DefaultComboBoxModel<>(values));
        comboBox.setFont(getFont());
        // values[0] is read to get the enum's simple name, so the array must not be empty or this
        // throws.
        comboBox.setRenderer(new EnumComboBoxRenderer(CueConfiguration.class,
                values[0].getDeclaringClass().getSimpleName(), values));
        // Links the label to the box, so the label's mnemonic moves focus to the box.
        label.setLabelFor(comboBox);
        add(comboBox, constraints(column + 1, 1, 1.0, new Insets(2, 10, 0, 0)));
        if (controller != null) {
            // Registered only when there is a controller; every action event on the box, including
            // ones raised during load, reports a change.
            comboBox.addActionListener(e -> controller.changed());
        }
        choices.add(new Choice<>(comboBox, getter, setter));
    }

    /**
     * Reads the current value of row, so it has to be called before row advances.
     */
    private GridBagConstraints constraints(int x, int width, double weightx, Insets insets) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = row;
        gridBagConstraints.gridwidth = width;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = weightx;
        gridBagConstraints.insets = insets;
        return gridBagConstraints;
    }

    private static String text(String key) {
        // Keys get the class name as a prefix, for example cuesLabel.text becomes
        // CueDisplayOptionsPanel.cuesLabel.text in this class's bundle.
        return NbBundle.getMessage(CueDisplayOptionsPanel.class, "CueDisplayOptionsPanel." + key);
    }
}
