package com.ixvitix.commander.core.valueview.controller;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.event.AttributeValueEvent;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A base implementation of single value controller. This implementation assumes that
 * one or more {@link ControlAttribute}s have been provided to the controller which
 * through the {@link ControlAttribute} mediate value manipulation on the underlying
 * model.
 * <p>
 * The {@link ControlAttribute}s are automatically obtained via given {@link ControlPath}
 * from given {@link Control}s and listeners are attached to the
 * {@link ControlAttribute}s that update the value on the subclassed {@link ValueView}
 * accordingly.
 * @param <T> Value type handled by this component.
 */
public class BaseSingleValueController<T extends Serializable> extends BaseController
        implements ValueViewController {

    /**
     * Controls a single value shared by several attributes. Wrappers are kept in order and the
     * first one is the leader; the attribute and path sets are caches that are rebuilt lazily.
     */
    private static final Logger log = LoggerFactory.getLogger(BaseSingleValueController.class);

    private final Class<T> valueClass;

    private final ControlPath path;
    /**
     * The first wrapper is always the leader, meaning its leader is null; all the others point to
     * it.
     */
    private final LinkedList<ControlledAttributeWrapper<T>> wrappers = new LinkedList<>();
    /**
     * This is a lazy cache; null means it must be rebuilt from the wrappers on the next
     * getAttributes call.
     */
    private Set<ControlAttribute<T>> attributes;
    /**
     * This is a lazy cache of attribute paths with their first element dropped; null means it must
     * be rebuilt.
     */
    private Set<ControlPath> rootRelativePaths;
    private AttributeValueListener attributeValueListener;
    private boolean differentValues;
    /**
     * This flag excludes view value change from updating the model
     */
    private boolean excludeViewChanges;
    /**
     * This flag excludes model value change from updating the view
     */
    private boolean excludeModelChanges;


    /**
     * Creates new instance of the controller that will handle the value of the given type.
     * @param valueClass Value class.
     */
    public BaseSingleValueController(Class<T> valueClass, ControlPath path) {
        super();
        this.valueClass = valueClass;
        this.path = path;
    }

    /**
     * This method should be called after the object has been created to finish
     * controller initialization.
     */
    public void initialize() {
        // The model listener must exist before any wrapper is created, since instrumentWrapper
        // registers it.
        setupModelBinding();
        // The controller starts disabled until it has controls.
        setAutoEnabled(false);
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    public ControlPath getPath() {
        return path;
    }

    public boolean isExcludeModelChanges() {
        return excludeModelChanges;
    }

    protected void setExcludeModelChanges(boolean excludeModelChanges) {
        this.excludeModelChanges = excludeModelChanges;
    }

    public boolean isExcludeViewChanges() {
        return excludeViewChanges;
    }

    protected void setExcludeViewChanges(boolean excludeViewChanges) {
        this.excludeViewChanges = excludeViewChanges;
    }

    protected void updateDifferentValues() {
        // Check all the wrappers if their values are the same
        if (wrappers.size() > 1) {
            Iterator<ControlledAttributeWrapper<T>> it = wrappers.iterator();
            T firstValue = it.next().getAttributeValue();
            while(it.hasNext()) {
                ControlledAttributeWrapper<T> wrapper = it.next();
                T nextValue = wrapper.getAttributeValue();
                // This is a null-safe comparison: two nulls count as equal, and null against a
                // value counts as different.
                if (firstValue == null ? nextValue != null : !firstValue.equals(nextValue)) {
                    // found differing values
                    setDifferentValues(true);
                    return;
                }
            }
        }
        setDifferentValues(false);
    }

    public boolean isDifferentValues() {
        return differentValues;
    }

    private void setDifferentValues(boolean differentValues) {
        if (this.differentValues != differentValues) {
            this.differentValues = differentValues;
            // The hook fires only when the flag actually flips.
            onDifferentValuesChanged();
        }
    }

    protected void onDifferentValuesChanged() { }


    @Override
    public void updateHighlighting(Collection<? extends ControlPath> highlightedRelativePaths) {
        // TODO requires testing whether this will do the job

        // now we need to set hightlight by checking highlighted path against our path and subpaths
        Set<? extends ControlPath> relativePaths = getRelativePaths();
        boolean found = false;
        if (highlightedRelativePaths != null) {
            for (ControlPath highlightedPath : highlightedRelativePaths) {
                if (relativePaths.contains(highlightedPath)) {
                    setHighlighted(true);
                    found = true;
                    break;// no need to search for other paths - we have success
                }
            }
        }
        // Null or non-matching input clears the highlight.
        if (!found) {
            setHighlighted(false);
        }
    }

    @Override
    public void joinLeader() {
        for(ControlledAttributeWrapper<T> wrapper : wrappers) {
            wrapper.joinLeader();
        }
    }

    @Override
    public void realignOntoLeader() {
        for(ControlledAttributeWrapper<T> wrapper : wrappers) {
            wrapper.realignOntoLeader();
        }
    }

    @Override
    protected void doSetControls(Set<Control> oldControls, Set<Control> newControls) {
        setAttributes(resolveAttributes(newControls, path, valueClass));
    }

    @Override
    protected void doAddControls(Collection<Control> controls) {
        addAttributes(resolveAttributes(controls, path, valueClass));
    }

    @Override
    protected void doRemoveControls(Collection<Control> controls) {
        removeAttributes(resolveAttributes(controls, path, valueClass));
    }

    private List<ControlAttribute<T>> resolveAttributes(Collection<Control> controls,
            ControlPath path, Class<T> valueClass) {
        List<ControlAttribute<T>> pathAttributes = new ArrayList<>(controls.size());
        for (Control control : controls) {
            // Each control contributes one entry in order, even when the result is null or
            // duplicated.
            ControlAttribute<T> attribute = control.resolveAttribute(path, valueClass);
            pathAttributes.add(attribute);
        }
        return pathAttributes;
    }

    /**
     * This method sets the attributes: destroying existing and creating new wrappers and
     * calling some hook methods.
     * @param attributes Control attributes to control.
     */
    private void setAttributes(Collection<ControlAttribute<T>> attributes) {
        // clear attributes
        for (ControlledAttributeWrapper<T> wrapper : wrappers) {
            destroyWrapper(wrapper);
        }
        wrappers.clear();
        // The caches are dropped here and rebuilt lazily from the new wrappers.
        this.attributes = null;
        rootRelativePaths = null;

        // With an empty input everything is cleared, and neither onFirstAttribute nor
        // onNextAttribute is called.
        if (attributes.isEmpty()) {
            // there is nothing left to be processed
            return;
        }

        List<ControlledAttributeWrapper<T>> newWrappers = new ArrayList<>(attributes.size());

        // establish leader
        Iterator<ControlAttribute<T>> iterator = attributes.iterator();
        ControlAttribute<T> leader = iterator.next();
        // The hook sees the leader's constraint before the leader wrapper exists.
        onFirstAttribute(leader.getConstraint());
        ControlledAttributeWrapper<T> leaderWrapper = createWrapper(leader, null);
        newWrappers.add(leaderWrapper);

        // create all other wrappers
        while(iterator.hasNext()) {
            ControlAttribute<T> attribute = iterator.next();
            // The hook receives only the wrappers created so far in this batch, which are not yet
            // in the field.
            onNextAttribute(newWrappers, attribute.getConstraint());
            ControlledAttributeWrapper<T> wrapper = createWrapper(attribute, leaderWrapper);
            newWrappers.add(wrapper);
        }

        // The field is filled only after all wrappers are built.
        wrappers.addAll(newWrappers);
    }

    private void addAttributes(Collection<ControlAttribute<T>> attributes) {
        for (ControlAttribute<T> newAttribute : attributes) {
            addAttributeInternal(newAttribute);
        }
    }

    private void addAttributeInternal(ControlAttribute<T> attribute) {
        ControlledAttributeWrapper<T> wrapper;
        ControlAttributeConstraint<T> constraint = attribute.getConstraint();
        // When the list is empty, this attribute becomes the leader; otherwise it follows the
        // current first wrapper.
        if (wrappers.isEmpty()) {
            // we need to process the first attribute as a leader
            onFirstAttribute(constraint);

            wrapper = createWrapper(attribute, null);
        } else {
            onNextAttribute(wrappers, constraint);

            wrapper = createWrapper(attribute, wrappers.getFirst());
        }
        wrappers.add(wrapper);

        // The caches are updated only if they have already been built; otherwise they are built
        // later from the wrappers.
        if (attributes != null) {
            attributes.add(attribute);
        }
        if (rootRelativePaths != null) {
            rootRelativePaths.add(attribute.getPath().getSubpath(1));
        }
    }

    private void removeAttributes(Collection<ControlAttribute<T>> attributes) {
        // Removing from an empty controller does nothing, so iterator.next() below never sees an
        // empty list.
        if (wrappers.isEmpty()) {
            return;
        }

        for (ControlAttribute<T> removedAttribute : attributes) {
            if (wrappers.isEmpty()) {
                return;
            }
            removeAttributeInternal(removedAttribute);
        }
    }

    private void removeAttributeInternal(ControlAttribute<T> attribute) {
        // The iterator's first element is the leader, because the list is kept leader-first.
        Iterator<ControlledAttributeWrapper<T>> iterator = wrappers.iterator();
        // the first is the leader
        ControlledAttributeWrapper<T> leader = iterator.next();

        // check for leader being removed
        if (leader.getAttribute().equals(attribute)) {
            destroyWrapper(leader);
            iterator.remove();
            // When the leader goes, the next wrapper is promoted. The followers are moved onto it
            // first, and only then is its own leader cleared.
            if (iterator.hasNext()) {
                // pick the next leader
                ControlledAttributeWrapper<T> newLeader = iterator.next();
                // update leader for all remaining wrappers
                while (iterator.hasNext()) {
                    ControlledAttributeWrapper<T> wrapper = iterator.next();
                    wrapper.setLeader(newLeader);
                }
                // Its own leader is set to null last, which makes it the leader.
                newLeader.setLeader(null);
            }
            //TODO fire leader change and other changes according to new leader
        } else {
            // the leader is not leaving, search others for removal
            while (iterator.hasNext()) {
                ControlledAttributeWrapper<T> wrapper = iterator.next();
                if (wrapper.getAttribute().equals(attribute)) {
                    // remove the given attribute
                    destroyWrapper(wrapper);
                    iterator.remove();
                    // Only the first matching wrapper is removed; duplicates stay.
                    break;// we are done
                }
            }
        }
        // The caches are updated only if they are already built; a null cache stays null.
        if (attributes != null) {
            attributes.remove(attribute);
        }
        if (rootRelativePaths != null) {
            rootRelativePaths.remove(attribute.getPath().getSubpath(1));
        }
    }

    /**
     * Collect all the control attributes related to this controller (all the value view).
     * @return The control attributes of all wrappers.
     */
    public Set<ControlAttribute<T>> getAttributes() {
        // The cache is built on demand in wrapper order, so the leader's attribute comes first.
        if (attributes == null) {
            attributes = new LinkedHashSet<>();
            for (ControlledAttributeWrapper<T> wrapper: wrappers) {
                attributes.add(wrapper.getAttribute());
            }
        }
        return attributes;
    }

    public Set<? extends ControlPath> getRelativePaths() {
        if (rootRelativePaths == null) {
            Set<ControlAttribute<T>> attrs = getAttributes();
            rootRelativePaths = new LinkedHashSet<>();
            for (ControlAttribute<T> attr : attrs) {
                // getSubpath(1) drops the first path element, matching the paths that
                // updateHighlighting compares against.
                rootRelativePaths.add(attr.getPath().getSubpath(1));
            }
        }
        return rootRelativePaths;
    }

    protected ControlledAttributeWrapper<T> createWrapperObject() {
        return new ControlledAttributeWrapper<>();
    }

    protected ControlledAttributeWrapper<T> createWrapper(ControlAttribute<T> attribute,
            ControlledAttributeWrapper<T> leader) {
        // The leader is set before instrumenting, so subclasses already see the final leader when
        // the listener is attached.
        ControlledAttributeWrapper<T> wrapper = createWrapperObject();
        wrapper.setAttribute(attribute);
        wrapper.setLeader(leader);
        instrumentWrapper(wrapper);
        return wrapper;
    }

    /**
     * Set up the control attribute listening.
     */
    protected void setupModelBinding() {
        attributeValueListener = createAttributeValueListener();
    }

    /**
     * Creates the value change listener on the model.
     */
    protected AttributeValueListener createAttributeValueListener() {
        return new AttributeValueListener() {
            @Override
            public void valueChanged(AttributeValueEvent ev) {
                // The check suppresses the echo while a value from the view is being written to
                // the model.
                if (!excludeModelChanges) {
                    onModelChanged();
                }
            }
        };
    }

    protected void onModelChanged() { }

    /**
     * Install value change listener on the given wrapper.
     * @param wrapper The wrapper being instrumented.
     */
    protected void instrumentWrapper(ControlledAttributeWrapper<T> wrapper) {
        ControlEventBroker eventBroker = wrapper.getAttribute().getEventBroker();
        if (eventBroker != null) {
            // The listener is wrapped weakly so the broker does not keep the controller alive. The
            // same instance is stored so it can be removed later.
            AttributeValueListener weakListener =
                    WeakListeners.create(AttributeValueListener.class,
                    attributeValueListener, eventBroker);
            eventBroker.addAttributeValueListener(weakListener);
            wrapper.setWeakListener(weakListener);
        } else {
            //TODO add support for ControlAttribute without event broker in the model
            log.warn("Attribute [{}] is not event equipped - changes to attribute value will not be reflected in view", wrapper.getAttribute().getPath().getPathString());
        }
    }

    /**
     * Destroy the given wrapper and its listener.
     * @param wrapper The wrapper to destroy.
     */
    protected void destroyWrapper(ControlledAttributeWrapper<T> wrapper) {
        deinstrumentWrapper(wrapper);
    }

    /**
     * Remove value change listener from the given wrapper (undo {@link #instrumentWrapper(ControlledAttributeWrapper)}).
     * @param wrapper The wrapper being instrumented.
     */
    protected void deinstrumentWrapper(ControlledAttributeWrapper<T> wrapper) {
        ControlEventBroker eventBroker = wrapper.getAttribute().getEventBroker();
        if (eventBroker != null) {
            // The stored weak instance is removed because it is the one that was registered.
            eventBroker.removeAttributeValueListener(wrapper.getWeakListener());
        }
    }

    /**
     * This method is called when the first attribute is added.
     * @param constraint The constraint of the following attribute.
     */
    protected void onFirstAttribute(ControlAttributeConstraint<T> constraint) { }

    /**
     * This method is called for every new attribute just before it is added.
     * @param wrappers The list of all attributes to which the {@code constraint} will
     *                 belong.
     * @param constraint The constraint of the following attribute.
     */
    protected void onNextAttribute(List<ControlledAttributeWrapper<T>> wrappers,
            ControlAttributeConstraint<T> constraint) { }

    /**
     * This returns the live list, in which the first element is the leader.
     */
    protected LinkedList<ControlledAttributeWrapper<T>> getWrappers() {
        return wrappers;
    }
}
