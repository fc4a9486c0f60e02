// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path;

import java.io.Serializable;
import java.util.Objects;

/** A plain (not indexed) path element. */
public class ControlPathElementImpl implements ControlPathElement, Serializable {

    private static final long serialVersionUID = 1L;

    private final String nodeName;

    public ControlPathElementImpl(String nodeName) {
        if (nodeName == null || nodeName.isEmpty()) {
            throw new IllegalArgumentException("Invalid path element name: '" + nodeName + "'");
        }
        this.nodeName = nodeName;
    }

    /** Parses {@code name}, {@code name[3]} or {@code name[*]}. */
    public static ControlPathElement parse(String s) {
        int open = s.indexOf('[');
        if (open < 0) {
            if (s.indexOf(']') >= 0) {
                throw new IllegalArgumentException("Invalid path element: '" + s + "'");
            }
            return new ControlPathElementImpl(s);
        }
        if (!s.endsWith("]") || open == 0 || s.indexOf(']') != s.length() - 1 || s.indexOf('[', open + 1) >= 0) {
            throw new IllegalArgumentException("Invalid path element: '" + s + "'");
        }
        String idx = s.substring(open + 1, s.length() - 1);
        int index;
        if ("*".equals(idx)) {
            index = IndexedControlPathElement.ANY_INDEX;
        } else {
            try {
                index = Integer.parseInt(idx);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid index in path element: '" + s + "'");
            }
            if (index < 0) {
                throw new IllegalArgumentException("Negative index in path element: '" + s + "'");
            }
        }
        return new IndexedControlPathElementImpl(s.substring(0, open), index);
    }

    @Override
    public String getNodeName() {
        return nodeName;
    }

    @Override
    public String getStringPath() {
        return nodeName;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == ControlPathElementImpl.class
                && nodeName.equals(((ControlPathElementImpl) o).nodeName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(nodeName);
    }

    @Override
    public String toString() {
        return getStringPath();
    }
}
