package com.ixvitix.commander.core.control;

/**
 * View set implementation
 */
public enum ModelTreeType {
    /**
     * Lists all controls in the showfile
     */
    MODEL,
    
    /**
     * Lists controls currently addressible on Programmer
     */
    PROGRAMMER,
    
    /**
     * Cue-like view
     */
    CUE,
    
}
