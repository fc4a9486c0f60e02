// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToLongFunction;

/** A selection over a fixed list of items with distinct keys. */
public class SimpleSelection<T> implements Selection<T> {

    private final List<SelectionItem<T>> items;
    private final Map<T, SelectionItem<T>> byKey = new HashMap<>();

    /** @throws IllegalArgumentException if two items share a key */
    public SimpleSelection(List<? extends SelectionItem<T>> items) {
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
        for (SelectionItem<T> item : this.items) {
            if (byKey.put(item.getKey(), item) != null) {
                throw new IllegalArgumentException("Duplicate key [" + item.getKey() + "]");
            }
        }
    }

    /** Items for the constants of a value enum, keyed by their long id, named by the constant. */
    static <E extends Enum<E>> List<SelectionItem<Long>> enumItems(E[] constants, ToLongFunction<E> id,
            Function<E, String> description) {
        List<SelectionItem<Long>> items = new ArrayList<>(constants.length);
        for (E constant : constants) {
            items.add(new SimpleSelectionItem<>(id.applyAsLong(constant), constant.name(), description.apply(constant)));
        }
        return items;
    }

    /** Items with keys 0, 1, 2 ... */
    static List<SelectionItem<Long>> indexedItems(String... namesAndDisplayNames) {
        List<SelectionItem<Long>> items = new ArrayList<>();
        for (int i = 0; i < namesAndDisplayNames.length; i += 2) {
            items.add(new SimpleSelectionItem<>((long) i / 2, namesAndDisplayNames[i], namesAndDisplayNames[i + 1]));
        }
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public SelectionItem<T> getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public SelectionItem<T> getItem(T key) {
        return key == null ? null : byKey.get(key);
    }

    @Override
    public boolean hasItem(T key) {
        return getItem(key) != null;
    }

    @Override
    public List<SelectionItem<T>> getItems() {
        return items;
    }
}
