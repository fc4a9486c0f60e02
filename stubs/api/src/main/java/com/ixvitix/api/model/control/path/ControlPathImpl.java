// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path;

import java.io.Serializable;
import java.util.Arrays;

/** Array-backed {@link ControlPath}; parses and prints {@code a.b[2].c} strings. */
public class ControlPathImpl implements ControlPath, Serializable {

    private static final long serialVersionUID = 1L;

    private final ControlPathElement[] elements;
    private String pathString;

    /** Parses a path string; the empty string gives the empty path. */
    public ControlPathImpl(String path) {
        this(parse(path));
    }

    public ControlPathImpl(ControlPathElement... elements) {
        for (ControlPathElement e : elements) {
            if (e == null) {
                throw new IllegalArgumentException("null path element");
            }
        }
        this.elements = elements.clone();
    }

    /** Returns the path for a string, {@link ControlPath#EMPTY} for "". */
    public static ControlPath valueOf(String path) {
        return path == null || path.isEmpty() ? EMPTY : new ControlPathImpl(path);
    }

    private static ControlPathElement[] parse(String path) {
        if (path == null) {
            throw new IllegalArgumentException("null path");
        }
        if (path.isEmpty()) {
            return new ControlPathElement[0];
        }
        String[] parts = path.split("\\.", -1);
        ControlPathElement[] out = new ControlPathElement[parts.length];
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isEmpty()) {
                throw new IllegalArgumentException("Empty element in path '" + path + "'");
            }
            out[i] = ControlPathElementImpl.parse(parts[i]);
        }
        return out;
    }

    @Override
    public int getLength() {
        return elements.length;
    }

    @Override
    public boolean isEmpty() {
        return elements.length == 0;
    }

    @Override
    public ControlPathElement getPathElement(int index) {
        return elements[index];
    }

    @Override
    public ControlPathElement[] getPathElements() {
        return elements.clone();
    }

    @Override
    public ControlPathElement getFirstPathElement() {
        return elements.length == 0 ? null : elements[0];
    }

    @Override
    public ControlPathElement getLastPathElement() {
        return elements.length == 0 ? null : elements[elements.length - 1];
    }

    @Override
    public String getPathString() {
        if (pathString == null) {
            StringBuilder sb = new StringBuilder();
            for (ControlPathElement e : elements) {
                if (sb.length() > 0) {
                    sb.append('.');
                }
                sb.append(e.getStringPath());
            }
            pathString = sb.toString();
        }
        return pathString;
    }

    @Override
    public ControlPath getSubpath(int from) {
        return getSubpath(from, elements.length);
    }

    @Override
    public ControlPath getSubpath(int from, int to) {
        if (from < 0 || to > elements.length || from > to) {
            throw new IndexOutOfBoundsException("Subpath " + from + ".." + to + " of '" + getPathString() + "'");
        }
        return from == to ? EMPTY : new ControlPathImpl(Arrays.copyOfRange(elements, from, to));
    }

    @Override
    public ControlPath getParentPath() {
        return elements.length <= 1 ? EMPTY : getSubpath(0, elements.length - 1);
    }

    @Override
    public ControlPath append(ControlPath path) {
        return append(path.getPathElements());
    }

    @Override
    public ControlPath append(ControlPathElement... more) {
        if (more.length == 0) {
            return this;
        }
        ControlPathElement[] out = Arrays.copyOf(elements, elements.length + more.length);
        System.arraycopy(more, 0, out, elements.length, more.length);
        return new ControlPathImpl(out);
    }

    @Override
    public ControlPath indexedPath(int index) {
        if (elements.length == 0) {
            throw new IllegalStateException("The empty path cannot be indexed");
        }
        ControlPathElement[] out = elements.clone();
        out[out.length - 1] = new IndexedControlPathElementImpl(out[out.length - 1].getNodeName(), index);
        return new ControlPathImpl(out);
    }

    @Override
    public boolean beginsWith(ControlPath prefix) {
        if (prefix.getLength() > elements.length) {
            return false;
        }
        for (int i = 0; i < prefix.getLength(); i++) {
            if (!elements[i].equals(prefix.getPathElement(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int compareTo(ControlPath o) {
        int n = Math.min(elements.length, o.getLength());
        for (int i = 0; i < n; i++) {
            ControlPathElement a = elements[i];
            ControlPathElement b = o.getPathElement(i);
            int c = a.getNodeName().compareTo(b.getNodeName());
            if (c == 0) {
                c = Integer.compare(indexOf(a), indexOf(b));
            }
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(elements.length, o.getLength());
    }

    private static int indexOf(ControlPathElement e) {
        return e instanceof IndexedControlPathElement ? ((IndexedControlPathElement) e).getIndex() : -2;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ControlPath && Arrays.equals(elements, ((ControlPath) o).getPathElements());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(elements);
    }

    @Override
    public String toString() {
        return getPathString();
    }
}
