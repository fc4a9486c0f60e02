package com.ixvitix.commander.common.property;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.openide.explorer.propertysheet.PropertyEnv;

/**
 * Plain multi-line text editor for a String property, used when the platform's own string editor
 * cannot be had. The text goes to the property editor through setAsText when the dialog is
 * confirmed.
 */
public class SimpleStringCustomEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTextArea textArea;

    public SimpleStringCustomEditor(String value, PropertyEditor editor, PropertyEnv env) {
        super(new BorderLayout());
        // A null value shows as empty text; 8 rows by 40 columns set the preferred size.
        textArea = new JTextArea(value != null ? value : "", 8, 40);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        add(new JScrollPane(textArea), BorderLayout.CENTER);

        // Without an env nothing is ever written back to the editor.
        if (env != null) {
            // The dialog asks for validation on OK; a valid state is the moment to store the text.
            env.setState(PropertyEnv.STATE_NEEDS_VALIDATION);
            env.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                // Compared by identity with the constant; only the switch to valid stores the
                // text, and any other state change is ignored.
                if (PropertyEnv.PROP_STATE.equals(evt.getPropertyName()) && evt.getNewValue() == PropertyEnv.STATE_VALID) {
                    editor.setAsText(textArea.getText());
                }
            });
        }
    }
}
