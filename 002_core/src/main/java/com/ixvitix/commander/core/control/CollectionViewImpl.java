/*
 * Resolves a collection from a control model by path, copies its items into a read-only list and
 * an ordered set, and takes the first item as the template control. When the path gives no
 * collection, a SimpleControlCollection is built with 0 or 1, depending on whether the path
 * resolves to a control. After the subclass calls initialize, createAuxiliarries is asked once per
 * item. Each object it returns is filed under its runtime class, both by control and by position.
 * The getters read these maps and return null or an empty collection when nothing was filed.
 */
package com.ixvitix.commander.core.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.impl.SimpleControlCollection;
import com.ixvitix.api.model.control.path.ControlPath;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple implementation of {@link CollectionView}.
 */
public class CollectionViewImpl implements CollectionView {

    private static final Logger log = LoggerFactory.getLogger(CollectionViewImpl.class);

    private final Control model;
    private final ControlPath collectionPath;
    private final ControlCollection collection;
    private final List<Control> items;
    private final Set<Control> itemSet;
    private final Control templateControl;
    /**
     * Keyed by the exact runtime class of each auxiliary, so a lookup by a superclass or interface
     * finds nothing.
     */
    private final Map<Class<?>, Map<Control, Object>> auxiliaryControlMap = new LinkedHashMap<>();
    /**
     * Holds the same auxiliaries as auxiliaryControlMap, keyed by item position instead of
     * control.
     */
    private final Map<Class<?>, Map<Integer, Object>> auxiliaryIndexMap = new LinkedHashMap<>();

    protected CollectionViewImpl(Control model, ControlPath collectionPath) {
        this.model = model;
        this.collectionPath = collectionPath;
        ControlCollection resolveCollection = model.resolveCollection(collectionPath);
        if (resolveCollection == null) {
            // Falls back in two steps: no control at the path gives the 0 variant and logs an
            // error, and a control at the path gives the 1 variant.
            if (model.resolveControl(collectionPath) == null) {
                // The collection does not exist
                log.error("Collection [" + collectionPath + "] not found in model");
                collection = new SimpleControlCollection(
                    collectionPath.getPathString(),
                    model,
                    0
                );
            } else {
                // The control itself achievable from the collection path
                collection = new SimpleControlCollection(
                    collectionPath.getPathString(),
                    model,
                    1
                );
            }
        } else {
            collection = resolveCollection;
        }
        items = Collections.unmodifiableList(collection.getItems());
        // The ordered set drops duplicate items and gives selectControls a constant-time
        // membership check.
        itemSet = Collections.unmodifiableSet(new LinkedHashSet<>(items));
        // Guess at a template control
        this.templateControl = itemSet.isEmpty() ? null : items.get(0);
    }

    /**
     * To be called by subclass for initialization once all fields has been initialized.
     */
    protected void initialize() {
        // Populate auxiliaries
        populateAuxiliaries();
    }

    /**
     * The counter is each item's position in items. If one control returns two auxiliaries of the
     * same class, the later one replaces the earlier in both maps.
     */
    private void populateAuxiliaries() {
        int cnt = 0;
        for (Control control : items) {
            Object[] auxArray = createAuxiliarries(cnt, control);
            for (Object aux : auxArray) {
                // Elements of the returned array must not be null, since getClass is called on
                // each.
                Class<?> auxClass = aux.getClass();
                // Control lookup
                Map<Control, Object> innerControlMap = auxiliaryControlMap.computeIfAbsent(
                    auxClass,
                    auxC -> new LinkedHashMap<>()
                );
                innerControlMap.put(control, aux);
                // Index lookup
                Map<Integer, Object> innerIndexMap = auxiliaryIndexMap.computeIfAbsent(
                    auxClass,
                    auxC -> new LinkedHashMap<>()
                );
                innerIndexMap.put(cnt, aux);
            }
            cnt++;
        }
    }

    /**
     * Returns nothing by default, so without an override both maps stay empty and every auxiliary
     * getter returns null or an empty collection.
     */
    protected Object[] createAuxiliarries(int index, Control control) {
        return new Object[0];
    }

    @Override
    public Control getModel() {
        return model;
    }

    @Override
    public ControlPath getCollectionPath() {
        return collectionPath;
    }

    @Override
    public ControlCollection getCollection() {
        return collection;
    }

    @Override
    public int getControlCount() {
        return items.size();
    }

    @Override
    public List<Control> getControls() {
        return items;
    }

    @Override
    public Set<Control> getControlSet() {
        return itemSet;
    }

    @Override
    public Control getControl(int index) {
        return items.get(index);
    }

    @Override
    public <T> T getAuxiliary(int index, Class<T> auxClass) {
        // Null when no auxiliary of exactly this class was filed, or none for this index.
        Map<Integer, Object> inner = auxiliaryIndexMap.get(auxClass);
        if (inner == null) {
            return null;
        }
        Object aux = inner.get(index);
        if (aux == null) {
            return null;
        }
        return auxClass.cast(aux);
    }

    @Override
    public <T> T getAuxiliary(Control control, Class<T> auxClass) {
        Map<Control, Object> inner = auxiliaryControlMap.get(auxClass);
        if (inner == null) {
            return null;
        }
        Object aux = inner.get(control);
        if (aux == null) {
            return null;
        }
        return auxClass.cast(aux);
    }

    @Override
    public <T> Collection<T> getAuxiliaries(Class<T> auxClass) {
        Map<Control, Object> inner = auxiliaryControlMap.get(auxClass);
        if (inner == null) {
            return Collections.emptyList();
        }
        // Values come in item order. The unchecked cast holds because values are filed under their
        // own runtime class.
        return Collections.unmodifiableCollection((Collection<T>) (Collection<?>) inner.values());
    }

    @Override
    public Control getTemplateControl() {
        return templateControl;
    }

    @Override
    public boolean hasTemplatePath(ControlPath path) {
        return ControlUtils.hasPath(
            templateControl, path
        );
    }

    /**
     * Returns null only when the collection is empty. If there is a template that lacks the
     * attribute, IllegalArgumentException is thrown instead.
     */
    @Override
    public <T extends Serializable> ControlAttribute<T> getTemplateAttribute(
        ControlPath controlToAttributePath,
        Class<T> valueClass
    ) {
        if (templateControl != null) {
            ControlAttribute<T> attribute = templateControl.resolveAttribute(
                controlToAttributePath,
                valueClass
            );
            if (attribute == null) {
                throw new IllegalArgumentException("Attribute not found");
            }
            return attribute;
        }
        return null;
    }
}
