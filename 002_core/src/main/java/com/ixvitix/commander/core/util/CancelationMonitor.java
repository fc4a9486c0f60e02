package com.ixvitix.commander.core.util;

/**
 * Interface for those who can monitor cancelation.
 */
public interface CancelationMonitor {
    
    /**
     * Determines if the code execution is required to be canceled.
     * @return true if execution must be stopped or interrupted as soon as
     * possible.
     */
    boolean isCanceled();
}
