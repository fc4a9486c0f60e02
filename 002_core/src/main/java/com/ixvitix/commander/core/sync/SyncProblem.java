package com.ixvitix.commander.core.sync;

/**
 * What is wrong with a sync relation, as found by the sync graph monitor.
 */
public enum SyncProblem {

    /** Synced to the invalid item, e.g. a source that no longer exists. */
    INVALID_SOURCE("invalid source", "!"),
    /** Part of a sync cycle longer than one item. */
    SYNC_CYCLE_MEMBER("sync cycle", "cycle"),
    /** Synced to itself. */
    SYNC_TO_SELF("synced to itself", "self");

    /**
     * Both texts are fixed per constant and are shown to the user as given, without translation
     * here.
     */
    private final String description;
    private final String symbol;

    private SyncProblem(String description, String symbol) {
        this.description = description;
        this.symbol = symbol;
    }

    /**
     * Short text shown after an item's name.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Shorter mark shown in parentheses where the problem is elaborated.
     */
    public String getSymbol() {
        return symbol;
    }
}
