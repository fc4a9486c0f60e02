// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.immutable;

import com.ixvitix.api.model.control.ControlCollection;
import java.io.Serializable;

/** A snapshot of a collection's own data (name, description, size), safe to pass between threads. */
public final class ControlCollectionData implements Serializable {

    private final String name;
    private final String description;
    private final int size;

    public ControlCollectionData(String name, String description, int size) {
        this.name = name;
        this.description = description;
        this.size = size;
    }

    public static ControlCollectionData copyOf(ControlCollection collection) {
        return new ControlCollectionData(collection.getName(), collection.getDescription(), collection.getSize());
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getSize() {
        return size;
    }
}
