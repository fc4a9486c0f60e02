package com.ixvitix.commander.core.warning;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read access to the warning state of one group of controls, plus change notification. Control
 * indexes are zero-based; the status tooltip shows them plus one.
 */
public interface WarningManager {

    /**
     * Checks if any of the controls managed by this manager has any active
     * warning. Same as calling {@link #getAllWarningToControls()} and checking
     * if the returned map is empty.
     * 
     * @return true if any active warnings, false otherwise
     */
    boolean isAnyWarningPresent();
    
    /**
     * Checks if any of the controls has the given warning active.
     * 
     * @param warningType the requested warning type
     * @return true if it is present, false otherwise
     */
    boolean isAnyWarningPresent(WarningType warningType);
    
    /**
     * Checks if there is any active warnings for the requested control.
     * 
     * @return true if any active warnings, false otherwise
     */
    boolean isAnyWarningPresent(int controlIndex);
    
    /**
     * Checks if the specified warning is active for the requested control.
     * 
     * @param controlIndex the requested control
     * @param warningType the requested warning type
     * @return true if the warning is present, false otherwise
     */
    boolean isWarningPresent(int controlIndex, WarningType warningType);
    
    /**
     * Checks which of the warnings are active in any of the controls handled
     * by this warning manager.
     * 
     * @return set of present warnings among all controls, can be empty if no
     *         active warnings
     */
    Set<WarningType> getPresentWarnings();
    
    /**
     * Retrieve a set of current warnings for the control at the requested
     * index. If no warnings for the requested control an empty
     * set is returned.
     * 
     * @param controlIndex index representing the control
     * @return set of current warnings, can be empty but cannot be null
     */
    Set<WarningType> getWarnings(int controlIndex);
    
    /**
     * Retrieves the controls that have the requested warning type as an
     * active warning. If no controls with the requested warning type, an
     * empty list is returned.
     * 
     * @param warningType the requested warning type
     * @return list of controls with the warning type, cannot be null
     */
    List<Integer> getControlsWithWarning(WarningType warningType);
    
    /**
     * Provides the mapping between the warning types to the controls that have
     * the warning active. Only valid warnings are mapped, i.e. the currently
     * active warnings. The returned map is unmodifiable, an empty map is
     * returned if no active warnings.
     * 
     * @return unmodifiable mapping of the active warnings (and their controls)
     *         among controlled properties
     */
    Map<WarningType, Set<Integer>> getAllWarningToControls();
    
    /**
     * Listeners are called from fireWarningsChanged, on whichever thread the subclass uses.
     */
    void addWarningListener(WarningListener listener);
    
    void removeWarningListener(WarningListener listener);
    
    /**
     * Releases whatever the implementation holds; the manager should not be used after this call.
     */
    void destroy();

}
