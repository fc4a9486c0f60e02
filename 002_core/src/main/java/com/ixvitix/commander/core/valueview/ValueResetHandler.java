package com.ixvitix.commander.core.valueview;

/**
 * Utility contract for a handler resetting a special {@link ValueView}s value.
 *
 * @param <T>
 *            the {@link ValueView}s value type.
 */
public interface ValueResetHandler<T> {

    /**
     * Resets the value of the {@link ValueView}.
     *
     * @param view
     *            the view whose value has to be reset.
     */
    void handleReset(final ValueView<T> view);

}
