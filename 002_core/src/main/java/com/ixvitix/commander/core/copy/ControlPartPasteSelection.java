/*
 * Holds the selectable paste parts keyed by name, in the order given, and reports which parts are
 * currently selected. Because names are the map keys, a later part with a duplicate name replaces
 * the earlier one but keeps the earlier one's position.
 */
package com.ixvitix.commander.core.copy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Modifiable list of control paste parts for use with paste of copied controls.
 */
public class ControlPartPasteSelection {
    
    private final Map<String, SelectableControlPartPaste> pasteMap;
    
    public ControlPartPasteSelection(Collection<? extends SelectableControlPartPaste> all) {
        this.pasteMap = new LinkedHashMap<>();
        
        for (SelectableControlPartPaste selectablePaste : all) {
            pasteMap.put(selectablePaste.getPaste().getName(), selectablePaste);
        }
    }
    
    /**
     * Read-only live view of the names in insertion order; the child factory turns these into
     * nodes.
     */
    public Set<String> getPasteNames() {
        return Collections.unmodifiableSet(pasteMap.keySet());
    }
    
    public SelectableControlPartPaste getSelectablePaste(String name) {
        return pasteMap.get(name);
    }
    
    public List<SelectableControlPartPaste> getSelectablePastes() {
        return new ArrayList<>(pasteMap.values());
    }
    
    /**
     * Builds the list from the selection flags at call time, in insertion order, so it reflects
     * any toggles made through the nodes.
     */
    public List<ControlPartPaste> getSelectedPastes() {
        List<ControlPartPaste> selected = new ArrayList<>(pasteMap.size());
        
        for (SelectableControlPartPaste selectable : getSelectablePastes()) {
            if (selectable.isSelected()) {
                selected.add(selectable.getPaste());
            }
        }
        
        return selected;
    }
    
}
