/*
 * Builds vertical progress-dragger views for long attributes. Set fixed values take precedence
 * over the attribute constraint, which takes precedence over built-in defaults. Each created view
 * is kept in a registry. A listener on the shared configuration pushes changes to the
 * wheel-control setting to every registered view. destroy detaches that listener and empties the
 * registry.
 */
package com.ixvitix.commander.core.valueview.longvalue;

import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.controller.ValueViewFactory;
import com.ixvitix.commander.core.valueview.dragger.DraggerOrientation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import org.openide.util.Lookup;

public class ProgressDraggerLongViewFactory implements ValueViewFactory<Long> {

    /**
     * The configuration comes from the global lookup when the factory is created. The constructor
     * registers a listener on it right away.
     */
    private final Configuration configuration = Lookup.getDefault().lookup(Configuration.class);

    private final PropertyChangeListener configurationListener;

    private Long fixedMinimum;

    private Long fixedMaximum;

    private ComparableValueRange<Long> suggestedRange;

    private Boolean fixedReadOnly;

    /**
     * Views stay here until destroy, so the listener can reach them.
     */
    private final List<ProgressDraggerLongView> viewRegistry = new LinkedList<>();

    public ProgressDraggerLongViewFactory() {
        // Create configuration listener
        configurationListener = (PropertyChangeEvent evt) -> {
            // Only the wheel-control property is handled; other configuration changes are ignored.
            // The new value is read from the configuration, not from the event.
            if ("wheelValueControlEnabled".equals(evt.getPropertyName())) {
                boolean wheelValueControlEnabled = configuration.isWheelValueControlEnabled();
                for (ProgressDraggerLongView view : viewRegistry) {
                    view.setWheelValueControlEnabled(wheelValueControlEnabled);
                }
            }
        };

        // Attach configuration listener
        configuration.addPropertyChangeListener(configurationListener);
    }

    /**
     * After this call, configuration changes no longer reach the views already created.
     */
    public void destroy() {
        // detach configuration listener
        configuration.removePropertyChangeListener(configurationListener);
        
        // Unregister views
        viewRegistry.clear();
    }

    public Long getFixedMinimum() {
        return fixedMinimum;
    }

    public void setFixedMinimum(Long fixedMinimum) {
        this.fixedMinimum = fixedMinimum;
    }

    public Long getFixedMaximum() {
        return fixedMaximum;
    }

    public void setFixedMaximum(Long fixedMaximum) {
        this.fixedMaximum = fixedMaximum;
    }

    public ComparableValueRange<Long> getSuggestedRange() {
        return suggestedRange;
    }

    public void setSuggestedRange(ComparableValueRange<Long> suggestedRange) {
        this.suggestedRange = suggestedRange;
    }

    public Boolean getFixedReadOnly() {
        return fixedReadOnly;
    }

    public void setFixedReadOnly(Boolean fixedReadOnly) {
        this.fixedReadOnly = fixedReadOnly;
    }

    @Override
    public ComparableValueView<Long> createView(ControlAttributeConstraint<Long> constraint) {
        Long minimumValue;
        // A fixed minimum ignores the constraint. Without a constraint, the range falls back to
        // 0..1.
        if (fixedMinimum != null) {
            minimumValue = fixedMinimum;
        } else {
            // Only the first element of the constraint's minimum values is used.
            minimumValue = (constraint != null ? constraint.getMinimumValues()[0] : 0L);
        }

        Long maximumValue;
        if (fixedMaximum != null) {
            maximumValue = fixedMaximum;
        } else {
            // Only the first element of the constraint's maximum values is used. Without a
            // constraint, the maximum is 1.
            maximumValue = (constraint != null ? constraint.getMaximumValues()[0] : 1L);
        }

        // Without a constraint, the default is 0. The view is started at this default value.
        Long defaultValue = (constraint != null ? constraint.getDefaultValues()[0] : 0L);

        // The view is vertical and auto-clamping, and its initial value equals its default.
        ProgressDraggerLongView view = new ProgressDraggerLongView(DraggerOrientation.VERTICAL, true, defaultValue,
                minimumValue, maximumValue, defaultValue);

        // The suggested range is passed on as is, and it may be null.
        view.setSuggestedRange(suggestedRange);

        boolean readOnly;
        // A fixed read-only flag overrides the constraint. With neither, the view is editable.
        if (fixedReadOnly != null) {
            readOnly = fixedReadOnly;
        } else {
            readOnly = (constraint != null ? constraint.isReadOnly() : false);
        }
        view.setReadOnly(readOnly);

        // Register view
        viewRegistry.add(view);

        // Apply configuration and initialize
        view.setWheelValueControlEnabled(configuration.isWheelValueControlEnabled());
        // Initialization runs after range, read-only and wheel settings are applied, so it sees
        // the final configuration.
        view.initialize();

        return view;
    }

}
