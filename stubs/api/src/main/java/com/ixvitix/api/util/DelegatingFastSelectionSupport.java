// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

/** Passes fast selections on to a delegate set later; without a delegate they are dropped. */
public class DelegatingFastSelectionSupport<T> implements FastSelectionSupport<T> {

    private volatile FastSelectionSupport<T> delegate;

    public void setDelegate(FastSelectionSupport<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void fastSelect(T selection) {
        FastSelectionSupport<T> d = delegate;
        if (d != null) {
            d.fastSelect(selection);
        }
    }
}
