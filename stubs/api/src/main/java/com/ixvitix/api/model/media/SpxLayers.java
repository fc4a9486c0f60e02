// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

import java.io.Serializable;

/** The SPX graphics layers a media shows: one layer ("3") or a range ("2-5"), each within 1..20. */
public final class SpxLayers implements Serializable {

    public static final int MIN_LAYER = 1;
    public static final int MAX_LAYER = 20;

    public enum SelectionType {
        SINGLE, RANGE
    }

    private final int first;
    private final int last;

    private SpxLayers(int first, int last) {
        if (first < MIN_LAYER || last > MAX_LAYER || first > last) {
            throw new IllegalArgumentException("SPX layers must lie within " + MIN_LAYER + ".." + MAX_LAYER
                    + ": " + first + "-" + last);
        }
        this.first = first;
        this.last = last;
    }

    public static SpxLayers single(int layer) {
        return new SpxLayers(layer, layer);
    }

    public static SpxLayers range(int first, int last) {
        return new SpxLayers(first, last);
    }

    /** Reads the form {@link #toString()} writes. */
    public static SpxLayers parse(String text) {
        int dash = text.indexOf('-');
        return dash < 0 ? single(Integer.parseInt(text.trim()))
                : range(Integer.parseInt(text.substring(0, dash).trim()), Integer.parseInt(text.substring(dash + 1).trim()));
    }

    public SelectionType getType() {
        return first == last ? SelectionType.SINGLE : SelectionType.RANGE;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpxLayers && ((SpxLayers) o).first == first && ((SpxLayers) o).last == last;
    }

    @Override
    public int hashCode() {
        return first * 31 + last;
    }

    @Override
    public String toString() {
        return first == last ? Integer.toString(first) : first + "-" + last;
    }
}
