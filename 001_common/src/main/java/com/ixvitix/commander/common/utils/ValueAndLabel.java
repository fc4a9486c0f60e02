package com.ixvitix.commander.common.utils;

/**
 * A value paired with the text shown for it, e.g. as a combo box item; toString gives the label.
 */
public class ValueAndLabel<T> {

    private final T value;
    private final String label;

    /**
     * The value may be null, as for an "Any" entry; no equals is defined, so two items compare by
     * identity.
     */
    public ValueAndLabel(T value, String label) {
        this.value = value;
        this.label = label;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
