// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.immutable;

import com.ixvitix.api.model.control.Control;
import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A snapshot of a control's own data (name, description, properties), safe to pass between threads. */
public final class ControlData implements Serializable {

    private final String name;
    private final String description;
    private final Map<String, Object> properties;

    public ControlData(String name, String description, Map<String, ?> properties) {
        this.name = name;
        this.description = description;
        this.properties = properties == null ? Collections.emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(properties));
    }

    public static ControlData copyOf(Control control) {
        return new ControlData(control.getName(), control.getDescription(), control.getProperties());
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
