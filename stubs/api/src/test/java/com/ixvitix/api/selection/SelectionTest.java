package com.ixvitix.api.selection;

import static org.junit.jupiter.api.Assertions.*;

import com.ixvitix.api.Singleton;
import com.ixvitix.api.paths.value.PlayState;
import com.ixvitix.api.paths.value.PlayStateReq;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SelectionTest {

    @Test
    void singletonSelectionsMapValueIdsToNames() {
        Selection<Long> reqs = PlayStateReqSelection.getInstance();
        assertEquals("Pause", reqs.getItem(PlayStateReq.PAUSE.getLongId()).getDefaultDisplayName());
        assertEquals(PlayStateReq.values().length, reqs.getItemCount());
        assertEquals("ERROR", PlayStateSelection.getInstance().getItem(PlayState.ERROR.getLongId()).getName());
        assertFalse(reqs.hasItem(99L));
        assertNull(reqs.getItem(null));
        assertEquals("No", YesNoSelection.getInstance().getItem(false).getDefaultDisplayName());
        assertTrue(DrawModeSelection.class.isAnnotationPresent(Singleton.class));
        assertFalse(SimpleSelection.class.isAnnotationPresent(Singleton.class));
    }

    @Test
    void valueEnumsResolveIds() {
        assertSame(PlayState.PAUSE, PlayState.valueOf(PlayState.PAUSE.getLongId()));
        assertThrows(IllegalArgumentException.class, () -> PlayState.valueOf(99L));
        assertNull(PlayStateReq.softValueOf(99L));
        assertNull(PlayStateReq.softValueOf(null));
        assertSame(PlayState.PLAY, PlayStateReq.getPlayStateExpectation(PlayStateReq.RESTART));
        assertTrue(PlayStateReq.getPlayOrSimilar().containsAll(Arrays.asList(PlayStateReq.PLAY, PlayStateReq.RESTART)));
        assertFalse(PlayStateReq.getPlayOrSimilar().contains(PlayStateReq.PAUSE));
    }

    @Test
    void rangeFillingWrapperFillsGapsInKeyOrder() {
        SimpleSelection<Long> base = new SimpleSelection<>(Arrays.asList(
                new SimpleSelectionItem<>(5L, "FIVE", "Five"), new SimpleSelectionItem<>(1L, "ONE", "One")));
        List<SelectionItem<Long>> items = new LongRangeFillingSelectionWrapper(base, 0, 3).getItems();
        assertEquals(Arrays.asList("0", "One", "2", "3"), items.stream().map(SelectionItem::getDefaultDisplayName).toList());
        // too large to fill: only the selection's items inside the range, sorted
        List<SelectionItem<Long>> wide = new LongRangeFillingSelectionWrapper(base, 0, Long.MAX_VALUE).getItems();
        assertEquals(Arrays.asList(1L, 5L), wide.stream().map(SelectionItem::getKey).toList());
        assertEquals(1, new LongRangeFillingSelectionWrapper(base, Long.MAX_VALUE, Long.MAX_VALUE).getItemCount());
        assertThrows(IllegalArgumentException.class, () -> new LongRangeFillingSelectionWrapper(base, 3, 2));
        assertThrows(IllegalArgumentException.class, () -> new SimpleSelection<>(Arrays.asList(
                new SimpleSelectionItem<>(1L, "A", "A"), new SimpleSelectionItem<>(1L, "B", "B"))));
    }
}
