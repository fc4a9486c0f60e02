/*
 * Offers copied GPU controls under a flavor of their own, whose class is GpuControlArray, so only
 * targets that ask for that flavor accept them; each read wraps fresh copies in a new
 * GpuControlArray.
 */
package com.ixvitix.commander.core.copy.gpu;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.copy.ControlArray;
import com.ixvitix.commander.core.copy.ControlArrayTransferable;

import java.awt.datatransfer.DataFlavor;

/**
 * Clipboard content of copied GPU controls.
 */
public class GpuControlArrayTransferable extends ControlArrayTransferable {

    /**
     * One shared flavor; the base class matches requests with equals, so targets test against this
     * constant.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(GpuControlArray.class, "GPU control array");

    public GpuControlArrayTransferable(Control[] controls) {
        super(controls, FLAVOR);
    }

    @Override
    protected ControlArray createArray(Control[] controls) {
        return new GpuControlArray(controls);
    }
}
