/*
 * Keeps grid data between grid wizard runs and records whether it is still a fresh default
 * GridData or was set by a caller.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.commander.core.display.grid.GridData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GridWizardCache {
    
    private static final Logger log = LoggerFactory.getLogger(GridWizardCache.class);
    
    private GridData cachedGridData;
    private boolean defaults;
    
    public GridWizardCache() {
        reset();
    }
    
    /**
     * Final because the constructor calls it.
     */
    public final void reset() {
        cachedGridData = new GridData();
        defaults = true;
    }
    
    public void setGridData(GridData cachedGridData) {
        this.cachedGridData = cachedGridData;
        defaults = false;
    }
    
    /**
     * Returns a copy, so edits made by the caller do not change the cached data.
     */
    public GridData getGridData() {
        return GridData.copyGridData(cachedGridData);
    }
    
    public boolean isDefaults() {
        return defaults;
    }
    
}
