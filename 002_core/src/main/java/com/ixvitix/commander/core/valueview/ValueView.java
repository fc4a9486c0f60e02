package com.ixvitix.commander.core.valueview;

import com.ixvitix.api.validation.ValueValidationErrors;

import java.beans.PropertyChangeListener;

/**
 * Abstraction contract for values which are presented within an application GUI.
 * <p>
 * The {@link #getValue()}-method provides the current value of the view.
 * </p>
 * <p>
 * Changes of values are notified to {@link ValueChangeListener}s, adjustments to {@link ValueAdjustmentListener}s and
 * other property changes to JavaBeans-{@link PropertyChangeListener}s.
 * </p>
 *
 *
 * @param <T>
 *            the value type.
 */
public interface ValueView<T> {

    /**
     * The property-name for changes of the default value.
     */
    String PROPERTY_DEFAULT_VALUE = "defaultValue";

    /**
     * Whether null counts as a legal value for this view.
     */
    boolean isNullAccepted();

    /**
     * The plain and Strict variants exist side by side; the overloads taking ValueValidationErrors
     * collect the reasons for a rejection.
     */
    boolean isAcceptableValue(final T value);

    boolean isAcceptableValue(final T value, final ValueValidationErrors errors);

    boolean isAcceptableValueStrict(final T value);

    boolean isAcceptableValueStrict(final T value, final ValueValidationErrors errors);

    boolean isValidValue(final T value);

    boolean isValidValue(final T value, final ValueValidationErrors errors);

    boolean isValidValueStrict(final T value);

    boolean isValidValueStrict(final T value, final ValueValidationErrors errors);

    /**
     * Returns the actual value of this view.
     *
     * @return the current value
     * @see #setValue(Object)
     */
    T getValue();

    /**
     * Sets a new value for this view.
     * <p>
     * Values are not sanitized by this method; use {@link #sanitizeAndSetValue(Object)} for this purpose.
     * </p>
     *
     * @param value
     *            the new value to set.
     * @see #getValue()
     */
    void setValue(T value);

    /**
     * Sanitizes a value and returns the result.
     *
     * @param value
     *            the value to sanitize
     * @see #isAcceptableValue(Object)
     * @see #isAcceptableValueStrict(Object)
     * @see #setValue(Object)
     * @see #getSanitizedValue()
     */
    T sanitizeValue(T value);


    /**
     * Returns the sanitized current value.
     *
     * @see #sanitizeValue(Object)
     */
    T getSanitizedValue();


    /**
     * Sanitizes the given value and sets the result as new value.
     *
     * @param value
     *            the new value to set.
     *
     * @see #sanitizeValue(Object)
     */
    void sanitizeAndSetValue(T value);

    /**
     * Returns the default value of this view.
     *
     * @return the default value.
     * @see #setDefaultValue(Object)
     * @see #getValue()
     */
    T getDefaultValue();

    /**
     * Sets a new default-value for this view, which can be reset by a call to {@link #resetToDefaultValue()}.
     *
     * @param value
     *            the new default-value to set.
     *
     * @see #resetToDefaultValue()
     * @see #getDefaultValue()
     */
    void setDefaultValue(T value);

    /**
     * Resets the current {@link #getValue()} to the default value.
     *
     * @see #getDefaultValue()
     * @see #setDefaultValue(Object)
     */
    void resetToDefaultValue();

    /**
     * Receives JavaBeans property changes such as PROPERTY_DEFAULT_VALUE; value changes go to
     * ValueChangeListeners instead.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Listeners get an adjustmentStarted followed by a matching adjustmentFinished, with this view
     * as the event source.
     */
    void addValueAdjustmentListener(ValueAdjustmentListener listener);


    void removeValueAdjustmentListener(ValueAdjustmentListener listener);

    /**
     * Adds a new listener for value-changes.
     *
     * @param listener
     *            the listener to be notified on value changes.
     *
     * @see #removeValueChangeListener(ValueChangeListener)
     */
    void addValueChangeListener(ValueChangeListener<T> listener);

    void removeValueChangeListener(ValueChangeListener<T> listener);

    /**
     * Handler used to reset the value; it may be null.
     */
    ValueResetHandler<T> getResetHandler();

    void setResetHandler(ValueResetHandler<T> resetHandler);

    ValueEditHandler<T> getEditHandler();

    void setEditHandler(ValueEditHandler<T> editHandler);

    /**
     * Read-only and ineffective are separate states; ViewLabel gives each its own look.
     */
    boolean isReadOnly();

    /**
     * Sets the value view to readOnly state.
     * Particular implementations may take further handlers.
     *
     * @param readOnly
     *            the new read-only state
     */
    void setReadOnly(boolean readOnly);

    boolean isIneffective();

    /**
     * Sets the ineffective status of this view.
     * Particular implementations may take further handlers.
     * 
     * @param ineffective
     *            the new ineffective state
     */
    void setIneffective(boolean ineffective);
}
