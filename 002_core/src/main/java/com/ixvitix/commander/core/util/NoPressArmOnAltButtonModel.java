/*
 * Wraps a button model so that attempts to press or arm it are ignored while the current source
 * event has Alt held down. Setting pressed or armed to false always reaches the delegate, so a
 * button is never left stuck pressed.
 */
package com.ixvitix.commander.core.util;

import com.ixvitix.commander.common.utils.GuiUtils;

import javax.swing.ButtonModel;

public class NoPressArmOnAltButtonModel extends BaseButtonModelDecorator {

    public NoPressArmOnAltButtonModel(ButtonModel delegate) {
        super(delegate);
    }

    @Override
    public void setPressed(boolean b) {
        if (b && GuiUtils.isAltDownOnSourceEvent())
            return;
        super.setPressed(b);
    }

    @Override
    public void setArmed(boolean b) {
        if (b && GuiUtils.isAltDownOnSourceEvent())
            return;
        super.setArmed(b);
    }

}
