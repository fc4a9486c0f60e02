/*
 * Makes a combo box show Sign entries as "+" and "-" instead of their constant names; selection
 * colors and font come from the basic renderer.
 */
package com.ixvitix.commander.common.laf.swing;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class SignComboBoxRenderer extends BasicComboBoxRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        final BasicComboBoxRenderer rv = (BasicComboBoxRenderer) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // A null entry keeps the superclass's text. Any other non-Sign value fails the cast with a
        // ClassCastException.
        if (value != null) {
            final Sign sign = (Sign) value;
            switch (sign) {
            case POSITIVE:
                rv.setText("+");
                break;
            case NEGATIVE:
                rv.setText("-");
                break;
            default:
                throw new UnsupportedOperationException("Unsupported sign [" + sign + "]");
            }
        }
        return rv;
    }
}
