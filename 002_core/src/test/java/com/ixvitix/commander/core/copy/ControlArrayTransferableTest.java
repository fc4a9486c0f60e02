/*
 * Tests that a display control array put on a clipboard is offered only under the display flavor
 * and comes back as a copy no later read shares. Tests that the paste-part selection leaves out
 * entries that were disabled. The two tests share no state: the first goes through a private
 * clipboard, the second builds its own paste wrappers.
 */
package com.ixvitix.commander.core.copy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.impl.SimpleControl;
import com.ixvitix.api.model.control.impl.SimpleControlAttributeConstraint;
import com.ixvitix.commander.core.copy.display.DisplayControlArray;
import com.ixvitix.commander.core.copy.display.DisplayControlArrayTransferable;
import com.ixvitix.commander.core.copy.gpu.GpuControlArrayTransferable;
import com.ixvitix.commander.core.copy.layer.LayerControlArrayTransferable;
import com.ixvitix.commander.core.copy.sync.SyncControlArrayTransferable;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Copied settings travel through a clipboard as fresh copies, readable only by the same kind of paste. */
class ControlArrayTransferableTest {

    /**
     * Builds a control named "displays" with one Double attribute "x" holding the given value, so
     * a later read can show whether a change reached another copy.
     */
    private static Control display(double x) {
        SimpleControl control = new SimpleControl("displays");
        control.addAttribute("x", new SimpleControlAttributeConstraint<>(Double.class, 0d), new Double[] {x});
        return control;
    }

    @Test
    void copiedDisplaysRoundTripAsFreshCopiesOfTheirOwnKind() throws Exception {
        Control original = display(0.25);
        // A named Clipboard instance is private to the test, so the system clipboard is never read
        // or overwritten.
        Clipboard clipboard = new Clipboard("test");
        // The owner is null, so no ClipboardOwner is told when the contents are replaced.
        clipboard.setContents(new DisplayControlArrayTransferable(new Control[] {original}), null);

        // Exactly one of the four copy flavors must be advertised: the display one, and none of
        // layer, GPU or sync.
        assertTrue(clipboard.isDataFlavorAvailable(DisplayControlArrayTransferable.FLAVOR));
        assertFalse(clipboard.isDataFlavorAvailable(LayerControlArrayTransferable.FLAVOR));
        assertFalse(clipboard.isDataFlavorAvailable(GpuControlArrayTransferable.FLAVOR));
        assertFalse(clipboard.isDataFlavorAvailable(SyncControlArrayTransferable.FLAVOR));

        // The first read is only cast to the general ControlArray, while the second read below
        // needs the display subtype, so both views of the same flavor must hold.
        Control[] first = ((ControlArray) clipboard.getData(DisplayControlArrayTransferable.FLAVOR)).getControls();
        // Changing the first read from 0.25 to 0.75 must not reach the second read, which still
        // expects 0.25, so each getData call yields its own copy.
        first[0].getAttribute("x", Double.class).setValue(0.75);
        Control[] second = ((DisplayControlArray) clipboard.getData(DisplayControlArrayTransferable.FLAVOR)).getControls();
        assertEquals(0.25, second[0].getAttribute("x", Double.class).getValue());
        assertNotSame(original, second[0]);
        // A flavor that was not advertised is refused with UnsupportedFlavorException instead of
        // returning null or the display data.
        assertThrows(UnsupportedFlavorException.class, () -> clipboard.getData(LayerControlArrayTransferable.FLAVOR));
        // An empty control array is rejected when the transferable is built, before any clipboard
        // is involved.
        assertThrows(IllegalArgumentException.class, () -> new GpuControlArrayTransferable(new Control[0]));
    }

    @Test
    void unsupportedPartCannotBeSelectedForPaste() {
        // The paste body is empty because only the part's identity and its default selection are
        // checked here.
        BaseControlPartPaste position = new BaseControlPartPaste("position") {
            @Override
            public void paste(Control source, Control destination) {
            }
        };
        SelectableControlPartPaste enabled = new SelectableControlPartPaste(position);
        SelectableControlPartPaste disabled = new SelectableControlPartPaste(position);
        // Disabling comes before the selection attempt, so the following setSelected(true) is
        // expected to have no effect.
        disabled.setEnabled(false);
        disabled.setSelected(true);
        // The selection assertion below only holds if this default is true for the part.
        enabled.setSelected(position.isPastedByDefault());

        assertFalse(disabled.isSelected());
        // The selection returns the wrapped part itself, not the selectable wrapper around it.
        assertEquals(List.of(position), new ControlPartPasteSelection(List.of(enabled)).getSelectedPastes());
        assertTrue(new ControlPartPasteSelection(List.of(disabled)).getSelectedPastes().isEmpty());
    }
}
