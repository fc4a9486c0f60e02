/*
 * Checks that a group built from a list of display indices puts each display in its own grid cell,
 * and that the plain constructor refuses two displays in one cell.
 */
package com.ixvitix.commander.core.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A display group holds exactly one display for each cell of its grid. */
class DisplayGroupTest {

    @Test
    void groupIsFilledRowByRowAndRejectsTwoDisplaysInOneCell() {
        // Index 7 is the fourth of the six indices 4 to 9 and is expected in GridPosition(1, 0).
        DisplayGroup group = DisplayGroup.createFromIndices(0, 2, 3, List.of(4, 5, 6, 7, 8, 9));
        assertEquals(new GridPosition(1, 0), group.getDisplayForDisplayIndex(7).getGridPosition());

        List<GroupedDisplay> twice = List.of(new GroupedDisplay(1, new GridPosition(0, 0)),
                new GroupedDisplay(2, new GridPosition(0, 0)));
        // Both displays claim GridPosition(0, 0), so construction fails with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new DisplayGroup(0, 1, 2, twice));
    }
}
