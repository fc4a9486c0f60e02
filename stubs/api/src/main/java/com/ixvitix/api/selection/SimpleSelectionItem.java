// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.selection;

import java.util.Objects;

public class SimpleSelectionItem<T> implements SelectionItem<T> {

    private final T key;
    private final String name;
    private final String defaultDisplayName;

    public SimpleSelectionItem(T key, String name, String defaultDisplayName) {
        if (key == null) {
            throw new IllegalArgumentException("Null key");
        }
        this.key = key;
        this.name = name;
        this.defaultDisplayName = defaultDisplayName;
    }

    @Override
    public T getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDefaultDisplayName() {
        return defaultDisplayName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SimpleSelectionItem)) {
            return false;
        }
        SimpleSelectionItem<?> other = (SimpleSelectionItem<?>) obj;
        return key.equals(other.key) && Objects.equals(name, other.name)
                && Objects.equals(defaultDisplayName, other.defaultDisplayName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, name, defaultDisplayName);
    }

    @Override
    public String toString() {
        return defaultDisplayName;
    }
}
