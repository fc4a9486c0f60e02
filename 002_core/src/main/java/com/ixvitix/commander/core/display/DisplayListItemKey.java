package com.ixvitix.commander.core.display;

/**
 * Key of a row in the display list: a group index or a display index, with its kind. Equal keys keep
 * their node when the list is refreshed.
 */
public final class DisplayListItemKey {

    private final DisplayListItemType type;
    private final int index;

    public DisplayListItemKey(DisplayListItemType type, int index) {
        this.type = type;
        this.index = index;
    }

    public DisplayListItemType getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int hashCode() {
        // The type must not be null. Keys that are equal hash alike, because equals compares the
        // same two fields.
        return 31 * type.hashCode() + index;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DisplayListItemKey)) {
            return false;
        }
        DisplayListItemKey other = (DisplayListItemKey) obj;
        // Types are compared by identity, which is valid for enum constants.
        return type == other.type && index == other.index;
    }

    @Override
    public String toString() {
        return type + " " + index;
    }
}
