/*
 * Offers copied display controls under a flavor of their own, whose class is DisplayControlArray,
 * so only targets that ask for that flavor accept them; each read wraps fresh copies in a new
 * DisplayControlArray.
 */
package com.ixvitix.commander.core.copy.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.copy.ControlArray;
import com.ixvitix.commander.core.copy.ControlArrayTransferable;

import java.awt.datatransfer.DataFlavor;

/**
 * Clipboard content of copied display controls.
 */
public class DisplayControlArrayTransferable extends ControlArrayTransferable {

    /**
     * One shared flavor; the base class matches requests with equals, so targets test against this
     * constant.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(DisplayControlArray.class, "Display control array");

    public DisplayControlArrayTransferable(Control[] controls) {
        super(controls, FLAVOR);
    }

    @Override
    protected ControlArray createArray(Control[] controls) {
        return new DisplayControlArray(controls);
    }
}
