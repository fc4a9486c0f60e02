package com.ixvitix.commander.core.valueview;

/**
 * Event for {@link ValueView#getValue()} change notifications, sent to {@link ValueChangeListener}s.
 * <p>
 * The source of the event is the changed {@link ValueView}.
 * </p>
 */
public class ValueChangeEvent<T> extends AbstractValueEvent<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Transient: the values are not serialized, so a deserialized event returns null for both.
     */
    private final transient T oldValue;
    private final transient T newValue;

    public ValueChangeEvent(ValueView<T> source, T oldValue, T newValue) {
        super(source);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public T getOldValue() {
        return oldValue;
    }

    public T getNewValue() {
        return newValue;
    }
}
