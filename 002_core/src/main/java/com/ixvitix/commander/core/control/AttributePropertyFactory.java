/*
 * Picks which typed property factory builds NetBeans Node.Property objects for a control
 * attribute's value, minimum, maximum or default, then delegates to it. getFactory decides from
 * the attribute's constraint. Lengths above one are arrays and go to the shared double-array or
 * long-array factory, and any other array value class throws. Single Long attributes get a new
 * selection-backed factory when the project's selection registry has a Selection for the path.
 * Everything else uses the shared generic factory. The public methods differ only in where the
 * registry, path and constraint come from.
 */
package com.ixvitix.commander.core.control;

import com.ixvitix.api.cue.immutable.CueControlAttributeData;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.selection.Selection;
import com.ixvitix.commander.core.connection.ProjectSelectionRegistry;
import com.ixvitix.commander.core.control.attribute.doublearray.DoubleArrayAttributePropertyFactory;
import com.ixvitix.commander.core.control.attribute.longarray.LongArrayAttributePropertyFactory;
import com.ixvitix.commander.core.control.attribute.single.GenericAttributePropertyFactory;
import com.ixvitix.commander.core.control.attribute.single.LongSelectionAttributePropertyFactory;
import com.ixvitix.commander.core.project.Project;

import java.io.Serializable;

import org.openide.nodes.Node;

public final class AttributePropertyFactory {

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private AttributePropertyFactory() {
    }

    /**
     * These shared factory instances are reused by every call that selects the double-array,
     * long-array or generic case.
     */
    private static final DoubleArrayAttributePropertyFactory doubleArrayFactory
            = new DoubleArrayAttributePropertyFactory();

    private static final LongArrayAttributePropertyFactory longArrayFactory
            = new LongArrayAttributePropertyFactory();

    private static final GenericAttributePropertyFactory genericFactory
            = new GenericAttributePropertyFactory();

    /**
     * For example, a constraint of length 3 with Double values returns doubleArrayFactory, and
     * length 3 with String values throws. Length 1 with Long values returns a new
     * LongSelectionAttributePropertyFactory only if a selection is registered. Otherwise it
     * returns genericFactory.
     */
    private static TypedAttributePropertyFactory getFactory(ProjectSelectionRegistry selectionRegistry,
            ControlPath path, ControlAttributeConstraint<?> constraint) {
        if (constraint.getLength() > 1) {
            if (constraint.getValueClass() == Double.class) {
                return doubleArrayFactory;
            }
            if (constraint.getValueClass() == Long.class) {
                return longArrayFactory;
            }
            throw new UnsupportedOperationException("Unsupported array attribute ["+constraint+"]");
        }
        if (constraint.getValueClass() == Long.class) {
            // check whether there is a selection for this path
            ControlPath relativePath = path.getSubpath(1);
            // The registry is queried with path.getSubpath(1) rather than the full path, so
            // selections must be registered under that form. A null result means no selection, and
            // the generic factory is used.
            Selection<Long> selection = selectionRegistry.getSelection(relativePath);
            if (selection != null) {
                return new LongSelectionAttributePropertyFactory(selection);
            }
        }
        return genericFactory;
    }

    /**
     * This overload takes the selection registry directly instead of reading it from a Project.
     */
    public static <T extends Serializable> Node.Property<?>
            createValueProperty(ProjectSelectionRegistry selectionRegistry,
                    ControlAttribute<T> attribute) {
        return getFactory(selectionRegistry, attribute.getPath(), attribute.getConstraint())
                .createValueProperty(attribute);
    }

    public static <T extends Serializable> Node.Property<?>
            createValueProperty(Project project, ControlAttribute<T> attribute) {
        return getFactory(project.getSelectionRegistry(), attribute.getPath(), attribute.getConstraint())
                .createValueProperty(attribute);
    }

    public static <T extends Serializable> Node.Property<?>
            createValueProperty(Project project, ControlAttribute<T> attribute,
                    String name, String displayName, String description) {
        return getFactory(project.getSelectionRegistry(), attribute.getPath(), attribute.getConstraint())
                .createValueProperty(attribute, name, displayName, description);
    }

    public static <T extends Serializable> Node.Property<?>
            createValueProperty(Project project, CurrentReferenceSource<CueControlAttributeData<T>> ref,
                    String name, String displayName, String description,
                    ValuesSetter<T> setter) {
        // The factory is chosen from the data the reference holds at this moment. The reference
        // itself, not this snapshot, is handed on with the setter.
        CueControlAttributeData<T> data = ref.get();
        return getFactory(project.getSelectionRegistry(), data.getPath(), data.getConstraint())
                .createValueProperty(ref, name, displayName, description, setter);
    }

    /**
     * The path is needed only for the Long selection lookup in getFactory; the bound itself comes
     * from the constraint.
     */
    public static <T extends Serializable> Node.Property<?>
            createMinimumProperty(Project project, ControlPath path,
                    ControlAttributeConstraint<T> constraint) {
        return getFactory(project.getSelectionRegistry(), path, constraint)
                .createMinimumProperty(constraint);
    }

    public static <T extends Serializable> Node.Property<?>
            createMaximumProperty(Project project, ControlPath path,
                    ControlAttributeConstraint<T> constraint) {
        return getFactory(project.getSelectionRegistry(), path, constraint)
                .createMaximumProperty(constraint);
    }

    public static <T extends Serializable> Node.Property<?>
            createDefaultProperty(Project project, ControlPath path,
                    ControlAttributeConstraint<T> constraint) {
        return getFactory(project.getSelectionRegistry(), path, constraint)
                .createDefaultProperty(constraint);
    }

}
