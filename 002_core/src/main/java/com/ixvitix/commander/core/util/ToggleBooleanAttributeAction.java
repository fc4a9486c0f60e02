/*
 * Swing action that flips a Boolean control attribute each time it fires, reading the current
 * value and writing back its negation.
 */
package com.ixvitix.commander.core.util;

import com.ixvitix.api.model.control.ControlAttribute;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ToggleBooleanAttributeAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final ControlAttribute<Boolean> controlAtribute;

    public ToggleBooleanAttributeAction(ControlAttribute<Boolean> controlAtribute) {
        this.controlAtribute = controlAtribute;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The value is unboxed to a primitive boolean, so the attribute is expected to hold a
        // non-null value.
        boolean currentValue  = this.controlAtribute.getValue();
        this.controlAtribute.setValue(!currentValue);
    }

}
