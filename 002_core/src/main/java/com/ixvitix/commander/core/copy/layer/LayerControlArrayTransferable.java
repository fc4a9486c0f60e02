/*
 * Offers copied layer controls under a flavor of their own, whose class is LayerControlArray, so
 * only targets that ask for that flavor accept them; each read wraps fresh copies in a new
 * LayerControlArray.
 */
package com.ixvitix.commander.core.copy.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.copy.ControlArray;
import com.ixvitix.commander.core.copy.ControlArrayTransferable;

import java.awt.datatransfer.DataFlavor;

/**
 * Clipboard content of copied layer controls.
 */
public class LayerControlArrayTransferable extends ControlArrayTransferable {

    /**
     * One shared flavor; the base class matches requests with equals, so targets test against this
     * constant.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(LayerControlArray.class, "Layer control array");

    public LayerControlArrayTransferable(Control[] controls) {
        super(controls, FLAVOR);
    }

    @Override
    protected ControlArray createArray(Control[] controls) {
        return new LayerControlArray(controls);
    }
}
