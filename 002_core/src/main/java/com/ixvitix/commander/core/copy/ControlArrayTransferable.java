package com.ixvitix.commander.core.copy;

import com.ixvitix.api.model.control.Control;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

/**
 * Clipboard content of copied controls, offered in one flavor of the subclass's array type, so
 * e.g. copied layers cannot be pasted onto displays.
 */
public abstract class ControlArrayTransferable implements Transferable {

    private final Control[] controls;
    private final DataFlavor flavor;

    /**
     * Rejects null and empty input, so every paste that reads the flavor gets a control.
     */
    protected ControlArrayTransferable(Control[] controls, DataFlavor flavor) {
        if (controls == null || controls.length == 0) {
            throw new IllegalArgumentException("No controls");
        }
        // Copies the array, so later changes to the caller's array do not change the clipboard
        // content. The controls themselves are copied on every read.
        this.controls = Arrays.copyOf(controls, controls.length);
        this.flavor = flavor;
    }

    /**
     * Wraps the controls in the array type of the flavor.
     */
    protected abstract ControlArray createArray(Control[] controls);

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A new array on each call, so a caller cannot change the stored flavor.
        return new DataFlavor[] {flavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor df) {
        return flavor.equals(df);
    }

    /**
     * Each read returns fresh copies, so pasting the same content twice never shares controls.
     */
    @Override
    public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException {
        // Any other flavor is refused, even one of another control kind, so controls cannot be
        // pasted where they do not belong.
        if (!isDataFlavorSupported(df)) {
            throw new UnsupportedFlavorException(df);
        }
        Control[] copies = new Control[controls.length];
        for (int i = 0; i < controls.length; i++) {
            // Every read copies every control again, so each paste gets controls of its own.
            copies[i] = controls[i].copy();
        }
        return createArray(copies);
    }
}
