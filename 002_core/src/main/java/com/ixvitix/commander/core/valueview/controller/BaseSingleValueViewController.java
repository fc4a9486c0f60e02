package com.ixvitix.commander.core.valueview.controller;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.valueview.GroupValueView;
import com.ixvitix.commander.core.valueview.HighlightValueView;
import com.ixvitix.commander.core.valueview.OnOffValueView;
import com.ixvitix.commander.core.valueview.ValueChangeEvent;
import com.ixvitix.commander.core.valueview.ValueChangeListener;
import com.ixvitix.commander.core.valueview.ValueEditHandler;
import com.ixvitix.commander.core.valueview.ValueResetHandler;
import com.ixvitix.commander.core.valueview.ValueView;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connects a ValueView to the attributes: view edits are written to the model and model changes
 * are pushed to the view. The two exclusion flags keep the two directions from feeding back into
 * each other.
 */
public class BaseSingleValueViewController<T extends Serializable>
        extends BaseSingleValueController<T>
        implements SingleValueViewController {

    private static final Logger log =
            LoggerFactory.getLogger(BaseSingleValueViewController.class);


    private final ValueView<T> view;


    public BaseSingleValueViewController(Class<T> valueClass, ControlPath path, ValueView<T> view) {
        super(valueClass, path);
        this.view = view;
    }

    @Override
    public void initialize() {
        // setup view edit handlers
        view.setResetHandler(createResetHandler());
        view.setEditHandler(createEditHandler());

        clearView();

        setupViewBinding();
        // The superclass call comes last; it creates the model listener and disables the
        // controller.
        super.initialize();
    }

    protected ValueResetHandler<T> createResetHandler() {
        return new ValueResetHandler<T>() {
            @Override
            public void handleReset(ValueView<T> view) {
                // The reset applies each attribute's own constraint defaults rather than a single
                // shared value.
                joinLeader();
                for (ControlledAttributeWrapper<T> wrapper: getWrappers()) {
                    ControlAttribute<T> attribute = wrapper.getAttribute();
                    attribute.setValues(attribute.getConstraint().getDefaultValues());
                }
                updateViewDecoration();
            }
        };
    }

    protected ValueEditHandler<T> createEditHandler() {
        return new ValueEditHandler<T>() {
            @Override
            public void handleEdit(ValueView<T> view, T[] returnValues) {
                // The same returned values are written to every attribute, without the per-wrapper
                // adjustment.
                joinLeader();
                for(ControlledAttributeWrapper<T> wrapper: getWrappers()) {
                    ControlAttribute<T> attribute = wrapper.getAttribute();
                    attribute.setValues(returnValues);
                }
                updateViewDecoration();
            }
        };
    }

    /**
     * Sets the view's default value from the given constraint. It may be used to
     * establish view constraints that are fixed irrelevant of the model itself.
     * @param constraint The constraint of the main leader attribute.
     */
    protected void setupViewConstraints(ControlAttributeConstraint<T> constraint) {
        ((ValueView)view).setDefaultValue(constraint.getDefaultValues()[0]);
    }

    /**
     * Set up the view value change listeners.
     */
    protected void setupViewBinding() {
        ValueChangeListener<T> valueChangeListener = new ValueChangeListener<T>() {
            @Override
            public void valueChanged(ValueChangeEvent<T> ev) {
                if (!isExcludeViewChanges()) {
                    // Model listener callbacks are suppressed during this write, so the view is
                    // not updated again from its own edit.
                    applyNewViewValue(ev.getNewValue());
                }
            }
        };
        view.addValueChangeListener(valueChangeListener);
    }

    @Override
    protected void doAddControls(Collection<Control> controls) {
        super.doAddControls(controls);
        // as controls change we need to update view together with super controller
        updateView();
    }

    @Override
    protected void doRemoveControls(Collection<Control> controls) {
        super.doRemoveControls(controls);
        // as controls change we need to update view together with super controller
        updateView();
    }

    @Override
    protected void doSetControls(Set<Control> oldControls, Set<Control> newControls) {
        super.doSetControls(oldControls, newControls);
        // as controls change we need to update view together with super controller
        updateView();
    }

    protected void applyNewViewValue(T value) {
        // The flag is reset in finally, so an exception while writing does not leave model updates
        // blocked.
        setExcludeModelChanges(true);
        try {
            applyNewViewValueInternal(value);
        } finally {
            setExcludeModelChanges(false);
        }
    }

    protected void applyNewViewValueInternal(T value) {
        for (ControlledAttributeWrapper<T> wrapper: getWrappers()) {
            // get leader value adjusted to the wrapper's situation
            T valueToSet = wrapper.adjustLeaderValue(value);
            // make sure the value to set is valid for this wrapper
            if (!value.equals(valueToSet)) {
                // if not valid, get the value from the view that is closest to the adjusted
                // value as the closest one achievable from the view
                valueToSet = sanitizeOnView(valueToSet);
            }
            // translate from view to the value that model would understand
            valueToSet = translateFromView(valueToSet);
            // set value to the attribute
            wrapper.getAttribute().setValue(valueToSet);
        }
        // The decoration is refreshed after all writes, so the different-values flag reflects the
        // final model.
        updateViewDecoration();
    }

    protected void applyNewModelValue(T value) {
        for (ControlledAttributeWrapper<T> wrapper: getWrappers()) {
            wrapper.getAttribute().setValue(value);
        }
        updateViewDecoration();
    }

    protected T translateToView(T value) {
        // ValueView equals the model by default
        return value;
    }

    protected T translateFromView(T value) {
        // ValueView equals the model by default
        return value;
    }

    protected T sanitizeOnView(T value) {
        // by default no sanitation on view
        return value;
    }

    protected void updateModel() {
        applyNewViewValue(view.getValue());
    }

    @Override
    protected void onModelChanged() {
        updateView();
    }

    protected void updateView() {
        // The flag is reset in finally, so a failure cannot leave view edits ignored for good.
        setExcludeViewChanges(true);
        try {
            updateViewInternal();
        } finally {
            setExcludeViewChanges(false);
        }
    }

    private void updateViewInternal() {
        LinkedList<ControlledAttributeWrapper<T>> wrappers = getWrappers();
        if (!wrappers.isEmpty()) {
            ControlledAttributeWrapper<T> leadingAttribute = wrappers.getFirst();
            T value = leadingAttribute.getAttributeValue();
            // translate the value to view
            value = translateToView(value);
            // Only the leader's value is shown; any differences among followers are signaled
            // through the decoration.
            view.setValue(value);
        }
        updateViewDecoration();
    }

    protected void updateViewDecoration() {
        // check if all values are the same
        updateDifferentValues();
    }

    @Override
    protected void onDifferentValuesChanged() {
        boolean differentValues = isDifferentValues();
        if (view instanceof GroupValueView) {
            ((GroupValueView)view).setDifferentValues(differentValues);
        } else if (differentValues) {
            // Missing support is logged only when the values differ, so views without it stay
            // quiet in the normal case.
            log.warn("View does not support differnt values notification");
        }
    }

    protected void clearView() {
        view.resetToDefaultValue();
    }

    @Override
    protected void onEffectiveEnabledChanged() {
        boolean enabled = isEffectiveEnabled();
        // Views without on/off support are logged only when being disabled.
        if (view instanceof OnOffValueView) {
            ((OnOffValueView)view).setEnabled(enabled);
        } else if (!enabled) {
            log.warn("View does not support disabling");
        }
    }

    @Override
    protected void onHighlightedChanged() {
        boolean highlighted = isHighlighted();
        if (view instanceof HighlightValueView) {
            ((HighlightValueView)view).setHighlighted(highlighted);
        } else if (highlighted) {
            log.warn("View does not support highlight notification");
        }
    }

    @Override
    public ValueView<T> getView() {
        return view;
    }
}
