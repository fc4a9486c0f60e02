// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.model.control;

/**
 * What a control model file holds. By default everything: read-only, trigger and non-permanent attributes, and
 * controls, collections and items with nothing written below them (empty branches).
 */
public class ControlModelSerializationConfig {

    private boolean enableReadOnlyAttributes = true;
    private boolean enableTriggerAttributes = true;
    private boolean enableNonPermanentAttributes = true;
    private boolean enableEmptyBranches = true;

    public boolean isEnableReadOnlyAttributes() {
        return enableReadOnlyAttributes;
    }

    public void setEnableReadOnlyAttributes(boolean enable) {
        this.enableReadOnlyAttributes = enable;
    }

    public boolean isEnableTriggerAttributes() {
        return enableTriggerAttributes;
    }

    public void setEnableTriggerAttributes(boolean enable) {
        this.enableTriggerAttributes = enable;
    }

    public boolean isEnableNonPermanentAttributes() {
        return enableNonPermanentAttributes;
    }

    public void setEnableNonPermanentAttributes(boolean enable) {
        this.enableNonPermanentAttributes = enable;
    }

    public boolean isEnableEmptyBranches() {
        return enableEmptyBranches;
    }

    public void setEnableEmptyBranches(boolean enable) {
        this.enableEmptyBranches = enable;
    }
}
