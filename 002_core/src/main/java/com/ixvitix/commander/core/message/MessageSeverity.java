package com.ixvitix.commander.core.message;

/**
 * Enumeration representing severities of {@link Message}.
 *
 */
public enum MessageSeverity {

    /**
     * Message is most critical information which indicates error in processing.
     */
    ERROR,
    /**
     * Message is warning which indicates possible problem in processing.
     */
    WARNING,
    /**
     * Message is simple informative message given to user
     */
    INFO;

    /**
     * Evaluates whether this message severity represents a more or equal
     * severe level than the given message severity. Error is considered
     * more severe than warning.
     *
     * @param messageSeverity message evaluated against
     * @return if this message severity is more or equal severe than received
     * message severity, then returns <code>true</code> otherwise returns
     * <code>false</code>
     */
    public boolean isAtLeastAsSevereAs(MessageSeverity messageSeverity) {
        // This relies on declaration order, where a lower ordinal means more severe. Reordering
        // the constants changes the result; for example, WARNING.isAtLeastAsSevereAs(INFO) is true
        // and equal severities return true.
        return this.compareTo(messageSeverity) <= 0;
    }
}
