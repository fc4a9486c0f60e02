/*
 * Shows the default, large, monospace and large monospace fonts from FontConfiguration in four
 * rows. Each row has a label, a preview naming the font and size, and a "..." button that opens
 * the platform's font editor. A chosen font, or a restore of the defaults, is written to the
 * configuration at once, and showFonts then refreshes all four previews. With no FontConfiguration
 * the buttons are disabled, the previews stay empty and getFont falls back to Swing's font. The
 * row index also indexes fontViews, so the row order here must match the array order in showFonts.
 */
package com.ixvitix.commander.core.options;

import com.ixvitix.commander.common.configuration.FontConfiguration;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.beans.Transient;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * The four user interface fonts. A font chosen here, or a restore of the defaults, is written to the
 * FontConfiguration at once (the page does not load or store it) and takes effect after a restart.
 */
public class FontOptionsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final FontConfiguration fontConfiguration;
    /**
     * Preview labels indexed by row 0 to 3, matching the order of the fonts array built in
     * showFonts.
     */
    private final JLabel[] fontViews = new JLabel[4];

    public FontOptionsPanel() {
        // Assigned before initComponents and showFonts, which both read it.
        fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
        initComponents();
        showFonts();
    }

    @Override
    @Transient
    public Font getFont() {
        // Also null while JPanel's constructor runs, before this class assigns the field, so any
        // call made then gets super.getFont().
        if (fontConfiguration != null) {
            return fontConfiguration.getDefaultFont();
        }
        return super.getFont();
    }

    private void initComponents() {
        setBorder(BorderFactory.createTitledBorder(null, text("border.title"), TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, getFont()));
        setLayout(new GridBagLayout());
        // The lambdas use fontConfiguration only when a button runs, and every button is disabled
        // when it is null.
        addFontRow(0, "defaultFontLabel.text", () -> fontConfiguration.getDefaultFont(), f -> fontConfiguration.setDefaultFont(f));
        addFontRow(1, "largeFontLabel.text", () -> fontConfiguration.getLargeFont(), f -> fontConfiguration.setLargeFont(f));
        addFontRow(2, "monospaceFontLabel.text", () -> fontConfiguration.getMonospaceFont(), f -> fontConfiguration.setMonospaceFont(f));
        addFontRow(3, "largeMonospaceFontLabel.text", () -> fontConfiguration.getLargeMonospaceFont(),
                f -> fontConfiguration.setLargeMonospaceFont(f));

        JLabel restartLabel = new JLabel(text("restartLabel.text"));
        restartLabel.setFont(getFont());
        // Row 4 holds the restart note, spanning the label and preview columns, with the restore
        // button in column 2.
        add(restartLabel, constraints(0, 4, 2, 1.0, new Insets(6, 0, 0, 0)));
        JButton restoreButton = new JButton();
        restoreButton.setFont(getFont());
        Mnemonics.setLocalizedText(restoreButton, text("restoreButton.text"));
        restoreButton.setEnabled(fontConfiguration != null);
        restoreButton.addActionListener(e -> {
            // After restoreDefaults, the large monospace font is also set explicitly to its
            // default constant, and then every preview is refreshed.
            fontConfiguration.restoreDefaults();
            fontConfiguration.setLargeMonospaceFont(FontConfiguration.DEFAULT_LARGE_MONOSPACE_FONT);
            showFonts();
        });
        add(restoreButton, constraints(2, 4, 1, 0, new Insets(6, 10, 0, 0)));
    }

    private void addFontRow(int row, String labelKey, Supplier<FontUIResource> getter, Consumer<FontUIResource> setter) {
        JLabel label = new JLabel(text(labelKey));
        label.setFont(getFont());
        // Rows after the first get a 4-pixel top inset.
        add(label, constraints(0, row, 1, 0.25, new Insets(row == 0 ? 0 : 4, 0, 0, 0)));
        fontViews[row] = new JLabel();
        add(fontViews[row], constraints(1, row, 1, 1.0, new Insets(row == 0 ? 0 : 4, 10, 0, 0)));
        JButton chooseButton = new JButton("...");
        chooseButton.setFont(getFont());
        chooseButton.setMargin(new Insets(0, 4, 0, 4));
        chooseButton.setEnabled(fontConfiguration != null);
        chooseButton.addActionListener(e -> {
            // The row's label text becomes the dialog title, and the current font is the editor's
            // starting value.
            Font chosen = chooseFont(label.getText(), getter.get());
            if (chosen != null) {
                // Wrapped in FontUIResource because the setters take that type.
                setter.accept(new FontUIResource(chosen));
                showFonts();
            }
        });
        add(chooseButton, constraints(2, row, 1, 0, new Insets(row == 0 ? 0 : 4, 10, 0, 0)));
    }

    /** Font chosen in the platform's font editor, or null when cancelled. */
    private static Font chooseFont(String title, Font font) {
        // Returns null when no Font editor is registered or it has no custom editor, so the button
        // then does nothing.
        PropertyEditor editor = PropertyEditorManager.findEditor(Font.class);
        if (editor == null || !editor.supportsCustomEditor()) {
            return null;
        }
        editor.setValue(font);
        DialogDescriptor descriptor = new DialogDescriptor(editor.getCustomEditor(), title);
        // Any answer but OK, including closing the dialog, counts as a cancel.
        if (DialogDisplayer.getDefault().notify(descriptor) != DialogDescriptor.OK_OPTION) {
            return null;
        }
        // The editor's value is an Object, so it is type-checked before the cast.
        return editor.getValue() instanceof Font ? (Font) editor.getValue() : null;
    }

    private void showFonts() {
        // Without a configuration the previews are left without text.
        if (fontConfiguration == null) {
            return;
        }
        Font[] fonts = {fontConfiguration.getDefaultFont(), fontConfiguration.getLargeFont(),
            fontConfiguration.getMonospaceFont(), fontConfiguration.getLargeMonospaceFont()};
        for (int i = 0; i < fonts.length; i++) {
            fontViews[i].setText(fonts[i].getName() + ", " + fonts[i].getSize() + " pt");
            // The text gives the real size, but the preview is drawn at the panel's default size.
            // For example, a 20 pt large font with a 12 pt default reads "Dialog, 20 pt" and is
            // drawn at 12.
            fontViews[i].setFont(fonts[i].deriveFont((float) getFont().getSize()));
        }
    }

    private static GridBagConstraints constraints(int x, int y, int width, double weightx, Insets insets) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.gridwidth = width;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = weightx;
        gridBagConstraints.insets = insets;
        return gridBagConstraints;
    }

    private static String text(String key) {
        // Keys get the class name as a prefix, for example restoreButton.text becomes
        // FontOptionsPanel.restoreButton.text.
        return NbBundle.getMessage(FontOptionsPanel.class, "FontOptionsPanel." + key);
    }
}
