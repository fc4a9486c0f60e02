/*
 * Lists four ways a seek panel can pair two times, each with a numeric id; valueOf(int) maps an id
 * back to its constant through a lookup array that is filled once when the class loads.
 */
package com.ixvitix.commander.core.component;

public enum SeekPanelTimeMode {
    CURRENT_AND_TOTAL_TIME(0),
    CURRENT_AND_REMAINING_TIME(1),
    REMAINING_AND_TOTAL_TIME(2),
    ELAPSED_AND_TOTAL_TIME(3);
    
    private final int id;
    private static final SeekPanelTimeMode[] values = values();
    /**
     * Sized to the constant count, so each id must lie between 0 and length - 1 for the static
     * block to store it.
     */
    private static final SeekPanelTimeMode[] map = new SeekPanelTimeMode[values.length];
    
    static {
        for (SeekPanelTimeMode type : values()) {
            map[type.id] = type;
        }
    }
    
    private SeekPanelTimeMode(int id) {
        this.id = id;
    }
    
    public int getId() {
        return id;
    }
    
    public static SeekPanelTimeMode valueOf(int id) {
        if (map[id] == null) {
            throw new IllegalArgumentException("No mode with id " + id);
        }
        return map[id];
    }
}
