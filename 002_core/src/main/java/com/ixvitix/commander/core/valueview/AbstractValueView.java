/*
 * Holds a value and a default, validates them and notifies listeners when they change. Validation
 * runs in layers: null handling in isAcceptableValue, then isValidValue, which by default calls
 * isValidValueStrict, which accepts everything, so subclasses narrow it. setValue runs the
 * onValueChanged/refresh hook before notifying ValueChangeListeners, while a default change fires
 * a defaultValue property change instead. The internal setters validate without firing anything,
 * and the constructors use them.
 */
package com.ixvitix.commander.core.valueview;

import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.ValueValidationErrors;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.event.EventListenerList;

public abstract class AbstractValueView<T> implements ValueView<T> {
    
    /**
     * Fixed at construction; when false, the internal setters throw on null and the acceptance
     * checks report it.
     */
    private final boolean nullAccepted;

    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * One list holds both value-change and adjustment listeners, stored as class/listener pairs.
     */
    private final EventListenerList listenerList = new EventListenerList();
    
    /**
     * When set, resetToDefaultValue hands the reset to it instead of restoring the default.
     */
    private ValueResetHandler<T> resetHandler;
    
    private ValueEditHandler<T> editHandler;

    private T value;

    private T defaultValue;

    private boolean readOnly;

    private boolean ineffective;

    /**
     * Leaves value and default null even when nulls are rejected; subclasses set them through the
     * internal setters.
     */
    protected AbstractValueView(boolean nullAccepted) {
        this.nullAccepted = nullAccepted;
    }

    public AbstractValueView() {
        this(true, null, null);
    }

    public AbstractValueView(T value, T defaultValue) {
        this(false, value, defaultValue);
    }

    public AbstractValueView(boolean nullAccepted, T value, T defaultValue) {
        this(nullAccepted);
        // The default is validated and stored before the value, and neither setter fires events,
        // so no initial change is reported to anyone.
        setDefaultValueInternal(defaultValue);
        setValueInternal(value);
    }
    
    /**
     * Runs the change hook once for the current value without firing listener events.
     */
    public void initialize() {
        onValueChanged();
    }
    
    @Override
    public boolean isNullAccepted() {
        return nullAccepted;
    }
    
    @Override
    public boolean isAcceptableValue(T value) {
        return isAcceptableValue(value, null);
    }

    @Override
    public boolean isAcceptableValue(T value, ValueValidationErrors errors) {
        // Null is judged only by isNullAccepted, and an error is recorded when null is rejected
        // and errors is non-null; any other value goes to isValidValue.
        if (value == null) {
            boolean localNullAccepted = isNullAccepted();
            if (!localNullAccepted && errors != null) {
                errors.addError(new SimpleValueValidationError(value, "Null value is not accepted"));
            }
            return localNullAccepted;
        }
        return isValidValue(value, errors);
    }

    @Override
    public boolean isAcceptableValueStrict(T value) {
        return isAcceptableValueStrict(value, null);
    }

    @Override
    public boolean isAcceptableValueStrict(T value, ValueValidationErrors errors) {
        // Same as isAcceptableValue, but ends in isValidValueStrict.
        if (value == null) {
            boolean localNullAccepted = isNullAccepted();
            if (!localNullAccepted && errors != null) {
                errors.addError(new SimpleValueValidationError(value, "Null value is not accepted"));
            }
            return localNullAccepted;
        }
        return isValidValueStrict(value, errors);
    }

    @Override
    public boolean isValidValue(T value) {
        return isValidValue(value, null);
    }

    /**
     * By default the non-strict check equals the strict one; subclasses can relax it, for example
     * when a value will be adjusted on set.
     */
    @Override
    public boolean isValidValue(T value, ValueValidationErrors errors) {
        return isValidValueStrict(value, errors);
    }

    @Override
    public boolean isValidValueStrict(T value) {
        return isValidValueStrict(value, null);
    }

    @Override
    public boolean isValidValueStrict(T value, ValueValidationErrors errors) {
        // Accepts everything; this is the base that subclasses narrow.
        return true;
    }
        
    @Override
    public T getValue() {
        return value;
    }
    
    /**
     * Uses the non-strict isValidValue, throws IllegalArgumentException for rejected values, and
     * fires nothing.
     */
    protected final void setValueInternal(T value) {
        if (value == null) {
            if (!isNullAccepted()) {
                throw new IllegalArgumentException("Null value");
            }
        } else {
            if (!isValidValue(value)) {
                throw new IllegalArgumentException("Unacceptable value [" + value + "]");
            }
        }
        this.value = value;
    }

    @Override
    public void setValue(T value) {
        // Null-safe inequality: an equal value, or null over null, does nothing. On a change the
        // hook runs before the listeners, and the event carries the argument as the new value.
        if (this.value == null ? value != null : !this.value.equals(value)) {
            T oldValue = getValue();
            setValueInternal(value);
            onValueChanged();
            fireValueChangedEvent(oldValue, value);
        }
    }

    /**
     * Returns its input unchanged by default; sanitizeAndSetValue passes values through it before
     * setValue.
     */
    @Override
    public T sanitizeValue(T value) {
        return value;
    }

    @Override
    public T getSanitizedValue() {
        return sanitizeValue(getValue());
    }

    @Override
    public void sanitizeAndSetValue(T value) {
        setValue(sanitizeValue(value));
    }

    protected void onValueChanged() {
        refresh();
    }
    
    /**
     * Empty hook that subclasses override to update dependent state.
     */
    protected void refresh() {
    }
    
    @Override
    public T getDefaultValue() {
        return defaultValue;
    }
    
    /**
     * Same checks as setValueInternal, with messages that name the default.
     */
    protected final void setDefaultValueInternal(T defaultValue) {
        if (defaultValue == null) {
            if (!isNullAccepted()) {
                throw new IllegalArgumentException("Null default value");
            }
        } else {
            if (!isValidValue(defaultValue)) {
                throw new IllegalArgumentException("Unacceptable default value [" + defaultValue + "]");
            }
        }
        this.defaultValue = defaultValue;
    }

    @Override
    public void setDefaultValue(T defaultValue) {
        // An equal default is ignored; a change fires a defaultValue property change to
        // PropertyChangeListeners only, not to ValueChangeListeners.
        if (this.defaultValue == null ? defaultValue != null : !this.defaultValue.equals(defaultValue)) {
            T oldValue = getDefaultValue();
            setDefaultValueInternal(defaultValue);
            pcs.firePropertyChange("defaultValue", oldValue, defaultValue);
        }
    }

    @Override
    public void resetToDefaultValue() {
        // With no handler this is setValue(getDefaultValue()), so events fire only if the value
        // differs.
        if (resetHandler != null) {
            resetHandler.handleReset(this);
        } else {
            setValue(getDefaultValue());
        }
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void addValueChangeListener(ValueChangeListener<T> listener) {
        listenerList.add(ValueChangeListener.class, listener);
    }

    @Override
    public void removeValueChangeListener(ValueChangeListener<T> listener) {
        listenerList.remove(ValueChangeListener.class, listener);
    }

    @Override
    public void addValueAdjustmentListener(ValueAdjustmentListener listener) {
        listenerList.add(ValueAdjustmentListener.class, listener);
    }

    @Override
    public void removeValueAdjustmentListener(ValueAdjustmentListener listener) {
        listenerList.remove(ValueAdjustmentListener.class, listener);
    }

    @Override
    public ValueResetHandler<T> getResetHandler() {
        return resetHandler;
    }

    @Override
    public void setResetHandler(ValueResetHandler<T> resetHandler) {
        this.resetHandler = resetHandler;
    }

    @Override
    public ValueEditHandler<T> getEditHandler() {
        return editHandler;
    }

    @Override
    public void setEditHandler(ValueEditHandler<T> editHandler) {
        this.editHandler = editHandler;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // This class only stores and returns the flag.
        this.readOnly = readOnly;
    }

    @Override
    public boolean isIneffective() {
        return ineffective;
    }

    @Override
    public void setIneffective(boolean ineffective) {
        this.ineffective = ineffective;
    }
    
    protected void fireValueChangedEvent(T oldValue, T newValue) {
        // getListenerList returns [class, listener, class, listener, ...], so the loop steps by 2
        // from the last pair: with three listeners the length is 6 and i takes 4, 2, 0. The event
        // is built once, at the first matching listener, and shared by all.
        Object[] listeners = listenerList.getListenerList();
        ValueChangeEvent<T> e = null;
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ValueChangeListener.class) {
                if (e == null) {
                    e = new ValueChangeEvent<T>(this, oldValue, newValue);
                }
                ((ValueChangeListener) listeners[i + 1]).valueChanged(e);
            }
        }
    }
    
    /**
     * Same reverse walk over the pairs, calling adjustmentStarted on the adjustment listeners.
     */
    protected void fireAdjustmentStartedEvent() {
        Object[] listeners = listenerList.getListenerList();
        ValueAdjustmentEvent e = null;
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i>=0; i -= 2) {
            if (listeners[i] == ValueAdjustmentListener.class) {
                if (e == null) {
                    e = new ValueAdjustmentEvent(this);
                }
                ((ValueAdjustmentListener) listeners[i + 1]).adjustmentStarted(e);
            }
        }
    }

    /**
     * Counterpart of fireAdjustmentStartedEvent, calling adjustmentFinished.
     */
    protected void fireAdjustmentFinishedEvent() {
        Object[] listeners = listenerList.getListenerList();
        ValueAdjustmentEvent e = null;
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i>=0; i -= 2) {
            if (listeners[i] == ValueAdjustmentListener.class) {
                if (e == null) {
                    e = new ValueAdjustmentEvent(this);
                }
                ((ValueAdjustmentListener) listeners[i + 1]).adjustmentFinished(e);
            }
        }
    }

}
