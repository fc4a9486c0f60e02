// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.immutable;

import com.ixvitix.api.cue.control.CueControlAttributeTiming;
import com.ixvitix.api.cue.control.CueControlTree;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.path.ControlPath;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A snapshot of one attribute of a cue's content: its place and description in the tree, constraint, values,
 * timing and transition type. The {@code createDataSimilarTo} methods give a snapshot with one part changed.
 */
public final class CueControlAttributeData<T extends Serializable> {

    private final ControlPath path;
    private final String name;
    private final String description;
    private final Map<String, Object> properties;
    private final ControlAttributeConstraint<T> constraint;
    private final T[] values;
    private final CueControlAttributeTiming timing;
    private final Integer transitionTypeId;

    public CueControlAttributeData(ControlPath path, String description, Map<String, ?> properties,
            ControlAttributeConstraint<T> constraint, T[] values, CueControlAttributeTiming timing,
            Integer transitionTypeId) {
        this.path = path;
        this.name = path.getLastPathElement().getNodeName();
        this.description = description;
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
        this.constraint = constraint;
        this.values = values.clone();
        this.timing = timing.copy();
        this.transitionTypeId = transitionTypeId;
    }

    /** The attribute of a cue tree with its timing and transition type there. */
    public static <T extends Serializable> CueControlAttributeData<T> copyOf(CueControlTree tree,
            ControlAttribute<T> attribute) {
        ControlPath relative = attribute.getPath().getSubpath(1);
        return new CueControlAttributeData<>(attribute.getPath(), attribute.getDescription(),
                attribute.getProperties(), attribute.getConstraint(), attribute.getValues(), tree.getTiming(relative),
                tree.getTransitionTypeId(relative));
    }

    public static <T extends Serializable> CueControlAttributeData<T> createDataSimilarTo(
            CueControlAttributeData<T> data, T[] values) {
        return new CueControlAttributeData<>(data.path, data.description, data.properties, data.constraint, values,
                data.timing, data.transitionTypeId);
    }

    public static <T extends Serializable> CueControlAttributeData<T> createDataSimilarTo(
            CueControlAttributeData<T> data, CueControlAttributeTiming timing) {
        return new CueControlAttributeData<>(data.path, data.description, data.properties, data.constraint,
                data.values, timing, data.transitionTypeId);
    }

    public static <T extends Serializable> CueControlAttributeData<T> createDataSimilarTo(
            CueControlAttributeData<T> data, Integer transitionTypeId) {
        return new CueControlAttributeData<>(data.path, data.description, data.properties, data.constraint,
                data.values, data.timing, transitionTypeId);
    }

    /** The attribute's full path (the cue tree's root name first). */
    public ControlPath getPath() {
        return path;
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

    public ControlAttributeConstraint<T> getConstraint() {
        return constraint;
    }

    public T[] getValues() {
        return values.clone();
    }

    /** Value 0. */
    public T getValue() {
        return values[0];
    }

    /** A copy; change it and pass it to {@link #createDataSimilarTo(CueControlAttributeData, CueControlAttributeTiming)}. */
    public CueControlAttributeTiming getTiming() {
        return timing.copy();
    }

    public Integer getTransitionTypeId() {
        return transitionTypeId;
    }
}
