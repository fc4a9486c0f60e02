package com.ixvitix.commander.core.util;

import org.openide.util.Cancellable;

/**
 * Provides an easy-to-use cancellable implementation. Note: Classes that make
 * use of this class should track cancellation like
 * <pre>
 * <code>
 * if (isCanceled()) {
 *   throw new OperationCanceledException();
 * }
 * </code>
 * </pre>
 */
public class AbstractCancellable implements Cancellable, CancelationMonitor {

    /**
     * We declare this field volatile so that we are sure that changes by one
     * thread will be seen by other threads too.
     */
    private volatile boolean canceled;

    @Override
    public boolean cancel() {
        // Cancellation is one-way: nothing here clears the flag, so once set every later
        // isCanceled() call returns true.
        canceled = true;
        // Always reports success, since setting a flag cannot fail and running work is expected to
        // poll isCanceled() itself.
        return true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
