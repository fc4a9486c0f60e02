// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

/** Receives the outcome of work done on another thread: either a result or an exception. */
public interface FutureResultHandler<T> {

    void handleResult(T result);

    void handleException(Exception ex);
}
