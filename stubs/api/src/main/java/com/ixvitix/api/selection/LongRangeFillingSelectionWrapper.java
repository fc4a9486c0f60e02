// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a selection that lie in [minimum, maximum], in key order. When the range holds at
 * most {@value #MAX_FILLED_VALUES} values, the values the selection lacks are added with their
 * number as name, so every value of the range can be chosen.
 */
public class LongRangeFillingSelectionWrapper extends SimpleSelection<Long> {

    static final int MAX_FILLED_VALUES = 1024;

    /** @throws IllegalArgumentException if minimum is above maximum */
    public LongRangeFillingSelectionWrapper(Selection<Long> selection, long minimum, long maximum) {
        super(fill(selection, minimum, maximum));
    }

    private static List<SelectionItem<Long>> fill(Selection<Long> selection, long minimum, long maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Minimum " + minimum + " above maximum " + maximum);
        }
        List<SelectionItem<Long>> items = new ArrayList<>();
        if (maximum - minimum >= 0 && maximum - minimum < MAX_FILLED_VALUES) {
            for (long i = 0; i <= maximum - minimum; i++) {
                long value = minimum + i;
                SelectionItem<Long> item = selection.getItem(value);
                items.add(item != null ? item : new SimpleSelectionItem<>(value, Long.toString(value), Long.toString(value)));
            }
        } else {
            for (SelectionItem<Long> item : selection.getItems()) {
                if (item.getKey() >= minimum && item.getKey() <= maximum) {
                    items.add(item);
                }
            }
            items.sort((a, b) -> Long.compare(a.getKey(), b.getKey()));
        }
        return items;
    }
}
