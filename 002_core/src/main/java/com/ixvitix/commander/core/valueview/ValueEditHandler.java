package com.ixvitix.commander.core.valueview;

/**
 * Utility contract for a handler editing a special value instance.
 *
 * @param <T>
 *            the {@link ValueView}s value type.
 */
public interface ValueEditHandler<T> {

    /**
     * Edits/handles/shows the {@link ValueView}s value.
     *
     * @param view
     *            the view and its value.
     */
    void handleEdit(final ValueView<T> view, @SuppressWarnings("unchecked") final T[] sliceTable);

}
