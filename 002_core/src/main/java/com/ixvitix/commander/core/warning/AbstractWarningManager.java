package com.ixvitix.commander.core.warning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.EventListenerList;

/**
 * Maintains a warning state of a control. Keeps track of potentially multiple
 * active warnings in each individual control. Tracks controlled indexes, active
 * warnings for the controls and keep tracks of active controls for each type of
 * warning. Allows pushing state updates with notifications to any interested
 * parties.
 */
public abstract class AbstractWarningManager implements WarningManager {
    
    /**
     * Listeners are stored per class, so only WarningListener instances registered through this
     * manager are ever notified.
     */
    private final EventListenerList listeners = new EventListenerList();
    
    /**
     * Current key set contains all the control's indexes. The value set
     * contains the set of active warnings.
     */
    protected final Map<Integer, Set<WarningType>> controlToWarningsMap;
    
    /**
     * Map should be allocated in a lazy fashion. Key is the warning, value is
     * the set of controlled properties for which the warning is active.
     */
    protected Map<WarningType, Set<Integer>> warningToControlsMap;
    
    /**
     * The control map starts empty; every query treats an empty map as "no warnings" without
     * scanning.
     */
    public AbstractWarningManager() {
        controlToWarningsMap = new HashMap<Integer, Set<WarningType>>();
    }
    
    /**
     * Sub classes can store their calculated warnings for the control here.
     * 
     * @param controlIndex calculated control index
     * @param warnings warnings for the control with the specified index
     */
    protected void storeControlWarnings(Integer controlIndex,
                                        Set<WarningType> warnings) {        
        // The set is stored as given, not copied, so later edits made by the subclass to the same
        // set show up in queries directly.
        controlToWarningsMap.put(controlIndex, warnings);
    }
    
    /**
     * Subclasses must call this after any change to the control map, otherwise the cached reverse
     * map keeps serving stale controls.
     */
    protected void resetWarningsToControlsMap() {
        warningToControlsMap = null;
    }

    /**
     * Used to update the set of active warnings. Sub classes should call this
     * when they have updated the state of a certain warning.
     * 
     * @param noWarning true if the warning is no longer active, false if it
     *                  is active
     * @param warning the warning type for the update
     * @param warnings set that should be updated
     * @return true if the set was changed, false otherwise
     */
    protected boolean updateWarnings(boolean noWarning,
                                     WarningType warning,
                                     Set<WarningType> warnings) {
        // Returns true only when the set really changed, so callers can skip firing events for
        // repeated updates of the same state.
        if (noWarning) {
            boolean changed = warnings.remove(warning);
            if (changed) {
                return true;
            }
        } else {
            boolean changed = warnings.add(warning);
            if (changed) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Builds the reverse map once and caches it until resetWarningsToControlsMap clears it.
     * Controls with an empty warning set add no entry, so only active warnings become keys.
     */
    private void populateWarningToControlMap() {
        if (warningToControlsMap == null) {
            Map<WarningType, Set<Integer>> warningControls
                    = new EnumMap<WarningType, Set<Integer>>(WarningType.class);
            for (Map.Entry<Integer, Set<WarningType>> controls
                    : controlToWarningsMap.entrySet()) {
                for (WarningType type : controls.getValue()) {
                    Set<Integer> set = warningControls.get(type);
                    if (set == null) {
                        set = new HashSet<Integer>();
                        warningControls.put(type, set);
                    }
                    set.add(controls.getKey());
                }
            }
            // Each per-warning set is wrapped read-only so callers of getAllWarningToControls
            // cannot alter the cache.
            for (WarningType type : WarningType.values()) {
                Set<Integer> controlType = warningControls.get(type);
                if (controlType != null) {
                    warningControls.put(type,
                            Collections.unmodifiableSet(controlType));
                }
            }
            // The whole map is unmodifiable too; an empty map means no warnings are active at all.
            warningToControlsMap= Collections.unmodifiableMap(warningControls);
        }
    }

    @Override
    public Map<WarningType, Set<Integer>> getAllWarningToControls() {
        populateWarningToControlMap();
        return warningToControlsMap;
    }

    @Override
    public boolean isAnyWarningPresent() {
        if (controlToWarningsMap.isEmpty()) {
            return false;
        }
        // A control may be present with an empty set, so the presence of a key alone does not mean
        // a warning exists.
        for (Map.Entry<Integer, Set<WarningType>> displayMapEntry :
                controlToWarningsMap.entrySet()) {
            if (!displayMapEntry.getValue().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAnyWarningPresent(WarningType warningType) {
        if (controlToWarningsMap.isEmpty()) {
            return false;
        }
        for (Map.Entry<Integer, Set<WarningType>> displayMapEntry :
                controlToWarningsMap.entrySet()) {
            if (displayMapEntry.getValue().contains(warningType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAnyWarningPresent(int controlIndex) {
        if (controlToWarningsMap.isEmpty()) {
            return false;
        }
        Set<WarningType> warningSet = controlToWarningsMap.get(controlIndex);
        if (warningSet == null || warningSet.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isWarningPresent(int controlIndex, WarningType warningType) {
        if (controlToWarningsMap.isEmpty()) {
            return false;
        }
        Set<WarningType> warningSet = controlToWarningsMap.get(controlIndex);
        if (warningSet == null) {
            return false;
        }
        return warningSet.contains(warningType);
    }

    @Override
    public Set<WarningType> getWarnings(int controlIndex) {
        if (controlToWarningsMap.isEmpty()) {
            return Collections.emptySet();
        }
        Set<WarningType> warnings = controlToWarningsMap.get(controlIndex);
        if (warnings == null) {
            return Collections.emptySet();
        }
        // A copy is returned, so callers cannot change the stored set. EnumSet.copyOf works here
        // because the set is not empty; an empty non-EnumSet would make it throw, which is why the
        // empty case never reaches this line.
        return EnumSet.copyOf(warnings);
    }

    @Override
    public List<Integer> getControlsWithWarning(WarningType warningType) {
        populateWarningToControlMap();
        Set<Integer> controlIndexSet = warningToControlsMap.get(warningType);
        if (controlIndexSet == null || controlIndexSet.isEmpty()) {
            return Collections.emptyList();
        }
        // The list is a new copy in hash order of the cached set, so callers may modify it, but
        // its order is not by index.
        List<Integer> displays = new ArrayList<>(controlIndexSet);
        return displays;
    }
    
    @Override
    public Set<WarningType> getPresentWarnings() {
        populateWarningToControlMap();
        if (warningToControlsMap.isEmpty()) {
            return Collections.emptySet();
        }
        // This is the read-only key view of the cache; it is replaced, not updated, after the next
        // reset and rebuild.
        return warningToControlsMap.keySet();
    }
    
    @Override
    public void addWarningListener(WarningListener listener) {
        listeners.add(WarningListener.class, listener);
    }
    
    @Override
    public void removeWarningListener(WarningListener listener) {
        listeners.remove(WarningListener.class, listener);
    }
    
    /**
     * Can be used by sub classes to fire a warning changed event for a certain
     * control.
     * 
     * @param controlIndex the control's index that has changed state
     * @param oldWarnings old set of warnings for the indicated control
     * @param newWarnings new set of warnings for the indicated control
     */
    protected void fireWarningsChanged(int controlIndex,
                                       Set<WarningType> oldWarnings,
                                       Set<WarningType> newWarnings) {
        // Listeners are read as a snapshot, so adding or removing one while listeners run does not
        // disturb this loop.
        WarningListener[] listenersArray
                = listeners.getListeners(WarningListener.class);
        // No event object is built when nobody listens, which also skips the set copies that
        // WarningEvent makes.
        if (listenersArray.length > 0) {
            WarningEvent ev = new WarningEvent(this,
                                               controlIndex,
                                               oldWarnings,
                                               newWarnings);
            for (WarningListener listener : listenersArray) {
                listener.warningsChanged(ev);
            }
        }
    }

}
