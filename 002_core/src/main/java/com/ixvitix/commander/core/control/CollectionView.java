/*
 * Read-only access to the controls of one collection resolved from a model by path, to per-control
 * auxiliary objects looked up by class and by index or control, and to a template control used to
 * resolve attribute metadata.
 */
package com.ixvitix.commander.core.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.path.ControlPath;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Provides a view on a {@link ControlCollection}.
 */
public interface CollectionView {

    Control getModel();

    ControlPath getCollectionPath();

    ControlCollection getCollection();

    int getControlCount();

    List<Control> getControls();

    Set<Control> getControlSet();

    Control getControl(int index);

    <T> T getAuxiliary(int index, Class<T> auxClass);

    <T> T getAuxiliary(Control control, Class<T> auxClass);

    <T> Collection<T> getAuxiliaries(Class<T> auxClass);

    Control getTemplateControl();

    boolean hasTemplatePath(ControlPath path);

    <T extends Serializable> ControlAttribute<T> getTemplateAttribute(
        ControlPath controlToAttributePath,
        Class<T> valueClass
    );
}
