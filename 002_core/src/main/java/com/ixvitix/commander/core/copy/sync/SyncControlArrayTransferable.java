/*
 * Offers copied sync controls under a flavor of their own, whose class is SyncControlArray, so
 * only targets that ask for that flavor accept them; each read wraps fresh copies in a new
 * SyncControlArray.
 */
package com.ixvitix.commander.core.copy.sync;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.copy.ControlArray;
import com.ixvitix.commander.core.copy.ControlArrayTransferable;

import java.awt.datatransfer.DataFlavor;

/**
 * Clipboard content of copied sync controls.
 */
public class SyncControlArrayTransferable extends ControlArrayTransferable {

    /**
     * One shared flavor; the base class matches requests with equals, so targets test against this
     * constant.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(SyncControlArray.class, "Sync control array");

    public SyncControlArrayTransferable(Control[] controls) {
        super(controls, FLAVOR);
    }

    @Override
    protected ControlArray createArray(Control[] controls) {
        return new SyncControlArray(controls);
    }
}
