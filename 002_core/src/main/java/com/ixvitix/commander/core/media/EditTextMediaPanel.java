/*
 * Builds a single-column form of titled sections and label-and-field rows, and moves text media
 * settings in and out of it through getter and setter pairs. Each addSection and addRow call takes
 * the next grid row from the shared counter row, so the calls in initComponents fix the order on
 * screen. Call validateInput before reading the numbers, because the size, speed, width and height
 * getters parse their fields and throw on bad input. The font color lives in a field rather than a
 * component, and a custom icon on the color button paints it.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.TextMedia;
import com.ixvitix.commander.core.util.EnumComboBoxRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Form for a text media: the text, its font (family, style, size, color), scrolling (direction,
 * speed, bounce) and the media size in pixels; in edit mode also whether to rename the media after
 * its new text.
 */
public class EditTextMediaPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Five rows and forty columns only size the area; the text itself may be any length.
     */
    private final JTextArea textArea = new JTextArea(5, 40);
    private final JComboBox<TextMedia.FontFamily> fontFamilyComboBox = enumComboBox("FontFamily", TextMedia.FontFamily.values());
    private final JComboBox<TextMedia.FontStyle> fontStyleComboBox = enumComboBox("FontStyle", TextMedia.FontStyle.values());
    private final JTextField fontSizeTextField = new JTextField(4);
    private final JButton fontColorButton = new JButton();
    private final JComboBox<TextMedia.ScrollDirection> scrollDirectionComboBox = enumComboBox("ScrollDirection", TextMedia.ScrollDirection.values());
    private final JTextField scrollSpeedTextField = new JTextField(4);
    private final JCheckBox scrollBounceCheckBox = new JCheckBox();
    private final JTextField widthTextField = new JTextField(5);
    private final JTextField heightTextField = new JTextField(5);
    private final JCheckBox refreshMediaNameCheckBox = new JCheckBox();
    /**
     * Holds the media name section and its checkbox row, so that setEditMode can show or hide both
     * together.
     */
    private final List<JComponent> mediaNameRows = new ArrayList<>();
    /**
     * Never null, because setFontColor replaces null with white and the chooser callback only
     * passes a chosen color.
     */
    private Color fontColor = Color.WHITE;
    /**
     * Holds the next free grid row; constraints() increments it, so every component added through
     * it lands below the previous one.
     */
    private int row;

    /** A square of the chosen font color on the color button. */
    private final Icon colorIcon = new Icon() {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(fontColor);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
            g.setColor(Color.GRAY);
            // One pixel smaller than the icon, because drawRect covers width plus one pixel; the
            // gray border then sits inside the 24 by 12 fill.
            g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        }

        @Override
        public int getIconWidth() {
            return 24;
        }

        @Override
        public int getIconHeight() {
            return 12;
        }
    };

    /** Starts out of edit mode: the media name row is hidden and the refresh box cleared. */
    public EditTextMediaPanel() {
        // Must run first, because it fills mediaNameRows; if setEditMode ran before it, there
        // would be nothing to hide.
        initComponents();
        setEditMode(false);
    }

    /**
     * One message for each field that cannot be used; an empty list when all are fine.
     */
    public List<String> validateInput() {
        List<String> errors = new ArrayList<>();
        // Trimming makes text of only blanks or line breaks count as empty.
        if (getText().trim().isEmpty()) {
            errors.add(Bundle.InvalidText());
        }
        // The minimums differ: size, width and height need at least 1, but scroll speed accepts 0.
        // For example, " 0 " passes as a speed but fails as a width.
        if (parse(fontSizeTextField, 1) == null) {
            errors.add(Bundle.InvalidFontSize());
        }
        if (parse(scrollSpeedTextField, 0) == null) {
            errors.add(Bundle.InvalidScrollSpeed());
        }
        if (parse(widthTextField, 1) == null) {
            errors.add(Bundle.InvalidMediaWidth());
        }
        if (parse(heightTextField, 1) == null) {
            errors.add(Bundle.InvalidMediaHeight());
        }
        return errors;
    }

    /** The whole number in the field, or null when it is none or below the minimum. */
    private static Integer parse(JTextField field, int minimum) {
        try {
            // Blanks around the number are accepted. Text such as "12px", an empty field, or a
            // number beyond the int range throws and yields null.
            int value = Integer.parseInt(field.getText().trim());
            return value >= minimum ? value : null;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** Shows the media name row in edit mode, with renaming chosen; hides and clears it otherwise. */
    public void setEditMode(boolean editMode) {
        for (JComponent c : mediaNameRows) {
            c.setVisible(editMode);
        }
        // Outside edit mode the box is both hidden and cleared, so isRefreshMediaName returns
        // false. Entering edit mode selects it again.
        refreshMediaNameCheckBox.setSelected(editMode);
    }

    public boolean isRefreshMediaName() {
        return refreshMediaNameCheckBox.isSelected();
    }

    /** Gives the text area the focus once the panel is shown in its dialog. */
    public void fixFocus() {
        // Focus can only be taken once the panel is in a showing window, so the request waits for
        // ancestorAdded. The listener then removes itself, so later showings do not steal focus
        // again.
        addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                textArea.requestFocusInWindow();
                removeAncestorListener(this);
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }
        });
    }

    public String getText() {
        return textArea.getText();
    }

    public void setText(String text) {
        textArea.setText(text);
    }

    public TextMedia.FontFamily getFontFamily() {
        return (TextMedia.FontFamily) fontFamilyComboBox.getSelectedItem();
    }

    public void setFontFamily(TextMedia.FontFamily fontFamily) {
        fontFamilyComboBox.setSelectedItem(fontFamily);
    }

    public TextMedia.FontStyle getFontStyle() {
        return (TextMedia.FontStyle) fontStyleComboBox.getSelectedItem();
    }

    public void setFontStyle(TextMedia.FontStyle fontStyle) {
        fontStyleComboBox.setSelectedItem(fontStyle);
    }

    /** @throws NumberFormatException when the field holds no whole number; see validateInput */
    public int getFontSize() {
        // Unlike validateInput, this applies no minimum, so a 0 or negative size is returned as
        // typed.
        return Integer.parseInt(fontSizeTextField.getText().trim());
    }

    public void setFontSize(int fontSize) {
        fontSizeTextField.setText(Integer.toString(fontSize));
    }

    public Color getFontColor() {
        return fontColor;
    }

    public void setFontColor(Color fontColor) {
        // The repaint makes the button's icon pick up the new color at once.
        this.fontColor = fontColor != null ? fontColor : Color.WHITE;
        fontColorButton.repaint();
    }

    public TextMedia.ScrollDirection getScrollDirection() {
        return (TextMedia.ScrollDirection) scrollDirectionComboBox.getSelectedItem();
    }

    public void setScrollDirection(TextMedia.ScrollDirection scrollDirection) {
        scrollDirectionComboBox.setSelectedItem(scrollDirection);
    }

    /** @throws NumberFormatException when the field holds no whole number; see validateInput */
    public int getScrollSpeed() {
        return Integer.parseInt(scrollSpeedTextField.getText().trim());
    }

    public void setScrollSpeed(int scrollSpeed) {
        scrollSpeedTextField.setText(Integer.toString(scrollSpeed));
    }

    public boolean getScrollBounce() {
        return scrollBounceCheckBox.isSelected();
    }

    public void setScrollBounce(boolean scrollBounce) {
        scrollBounceCheckBox.setSelected(scrollBounce);
    }

    /** @throws NumberFormatException when the field holds no whole number; see validateInput */
    public int getPreferredWidth() {
        return Integer.parseInt(widthTextField.getText().trim());
    }

    public void setPreferredWidth(int width) {
        widthTextField.setText(Integer.toString(width));
    }

    /** @throws NumberFormatException when the field holds no whole number; see validateInput */
    public int getPreferredHeight() {
        return Integer.parseInt(heightTextField.getText().trim());
    }

    public void setPreferredHeight(int height) {
        heightTextField.setText(Integer.toString(height));
    }

    private static <E extends Enum<E>> JComboBox<E> enumComboBox(String prefix, E[] values) {
        JComboBox<E> comboBox = new JComboBox<>(values);
        // Display text for each constant is left to EnumComboBoxRenderer, given this class and the
        // message prefix.
        comboBox.setRenderer(new EnumComboBoxRenderer(EditTextMediaPanel.class, prefix, values));
        return comboBox;
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        addSection("textLabel");
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        GridBagConstraints c = constraints();
        // Only the text area sets weighty, so it takes all the extra height when the dialog grows.
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1.0;
        add(new JScrollPane(textArea), c);

        addSection("fontLabel");
        fontColorButton.setIcon(colorIcon);
        fontColorButton.setMargin(new Insets(2, 4, 2, 4));
        fontColorButton.addActionListener(e -> {
            Color chosen = JColorChooser.showDialog(this, Bundle.FontColorChooserTitle(), fontColor);
            // Cancelling the chooser returns null, which keeps the current color.
            if (chosen != null) {
                setFontColor(chosen);
            }
        });
        // Each array alternates a label message key with the field that label describes.
        addRow(new Object[]{"fontFamilyLabel", fontFamilyComboBox, "fontStyleLabel", fontStyleComboBox});
        addRow(new Object[]{"fontSizeLabel", fontSizeTextField, "fontColorLabel", fontColorButton});

        addSection("scrollLabel");
        Mnemonics.setLocalizedText(scrollBounceCheckBox, text("scrollBounceCheckBox"));
        addRow(new Object[]{"scrollDirectionLabel", scrollDirectionComboBox, "scrollSpeedLabel", scrollSpeedTextField});
        // A null key adds the field with no label, here with no left gap because it is the first
        // pair.
        addRow(new Object[]{null, scrollBounceCheckBox});

        addSection("sizeLabel");
        addRow(new Object[]{"widthLabel", widthTextField, "heightLabel", heightTextField});

        // The section and the row are both kept, so edit mode hides the title along with the
        // checkbox.
        mediaNameRows.add(addSection("mediaNameLabel"));
        Mnemonics.setLocalizedText(refreshMediaNameCheckBox, text("refreshMediaNameCheckBox"));
        mediaNameRows.add(addRow(new Object[]{null, refreshMediaNameCheckBox}));
    }

    /** A bold title over a separator. */
    private JComponent addSection(String key) {
        JPanel section = new JPanel(new GridBagLayout());
        JLabel label = new JLabel();
        // ORing in BOLD keeps any style the label font already has.
        label.setFont(label.getFont().deriveFont(label.getFont().getStyle() | Font.BOLD));
        Mnemonics.setLocalizedText(label, text(key));
        GridBagConstraints c = new GridBagConstraints();
        // With gridx fixed and gridy left relative, the label and the separator stack in one
        // column. Only the separator fills the width, so the title keeps its natural size.
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        section.add(label, c);
        c.fill = GridBagConstraints.HORIZONTAL;
        section.add(new JSeparator(), c);
        // Checked before constraints() increments row, so only a section added first gets the
        // smaller top gap of 4 instead of 8.
        boolean first = row == 0;
        GridBagConstraints sc = constraints();
        sc.insets = new Insets(first ? 4 : 8, 4, 4, 4);
        add(section, sc);
        return section;
    }

    /** Label keys (null for none) and their fields, left to right. */
    private JComponent addRow(Object[] labelsAndFields) {
        JPanel rowPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.BASELINE_LEADING;
        // Walks the array in pairs, a label key or null followed by a JComponent. The array must
        // therefore have even length, with a component at every odd index.
        for (int i = 0; i < labelsAndFields.length; i += 2) {
            JComponent field = (JComponent) labelsAndFields[i + 1];
            // Makes the minimum size equal to the preferred size, so fields keep their width
            // instead of collapsing when the layout has less room than preferred.
            field.setMinimumSize(field.getPreferredSize());
            if (labelsAndFields[i] != null) {
                JLabel label = new JLabel();
                Mnemonics.setLocalizedText(label, text((String) labelsAndFields[i]));
                label.setLabelFor(field);
                // A label gets a 12 pixel gap from the previous pair unless it starts the row, and
                // 2 pixels before its field.
                c.insets = new Insets(0, i == 0 ? 0 : 12, 0, 2);
                rowPanel.add(label, c);
            }
            // A field right after its label gets no gap; an unlabelled field after the first pair
            // gets 12 pixels. For example, {null, box} at index 0 gets 0.
            c.insets = new Insets(0, labelsAndFields[i] == null && i > 0 ? 12 : 0, 0, 0);
            rowPanel.add(field, c);
        }
        c.weightx = 1.0;
        // This empty label with weightx 1 takes up the spare width, so the pairs stay packed at
        // the leading edge.
        rowPanel.add(new JLabel(), c);
        add(rowPanel, constraints());
        return rowPanel;
    }

    private GridBagConstraints constraints() {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        // Post-increment: the component gets the current row, and the next caller gets the one
        // below.
        c.gridy = row++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(4, 4, 4, 4);
        return c;
    }

    private static String text(String key) {
        // Keys take the form "EditTextMediaPanel.<key>.text", for example
        // "EditTextMediaPanel.fontLabel.text".
        return NbBundle.getMessage(EditTextMediaPanel.class, "EditTextMediaPanel." + key + ".text");
    }
}
