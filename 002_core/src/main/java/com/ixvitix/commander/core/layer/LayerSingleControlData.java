/*
 * Pairs a fixed control name with a mutable map of attribute names to values, which callers can
 * read, replace, edit entry by entry or clear.
 */
package com.ixvitix.commander.core.layer;

import java.util.Map;

public class LayerSingleControlData {

    private final String controlName;
    /**
     * Not final, so setControlData can swap it; put, remove and clear act on whichever map is
     * current and throw NullPointerException if it is null.
     */
    private Map<String, Object> controlData;

    public LayerSingleControlData(String controlName, Map<String, Object> controlData) {
        this.controlName = controlName;
        this.controlData = controlData;
    }

    public String getControlName() {
        return controlName;
    }

    public Map<String, Object> getControlData() {
        return controlData;
    }

    public void setControlData(Map<String, Object> controlData) {
        this.controlData = controlData;
    }

    public void putToControlData(String attributeName, Object attributeParameter) {
        controlData.put(attributeName, attributeParameter);
    }

    public void removeFromControlData(String attributeName) {
        controlData.remove(attributeName);
    }

    public void clearControlData() {
        controlData.clear();
    }

}
