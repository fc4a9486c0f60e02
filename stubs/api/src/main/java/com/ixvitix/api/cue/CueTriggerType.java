// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

/**
 * How a cue stack entry is started; the id is what the cue database stores.
 */
public enum CueTriggerType {
    MANUAL(0),
    AUTOMATIC(1),
    TIMECODE(2),
    EVENT(3);

    private final int id;

    CueTriggerType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static CueTriggerType valueOf(int id) {
        for (CueTriggerType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown cue trigger type id " + id);
    }
}
