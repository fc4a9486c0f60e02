/*
 * Source of an extra enabled condition for an action, which reports changes through change
 * listeners.
 */
package com.ixvitix.commander.common.action.ryo;

import javax.swing.event.ChangeListener;

public interface EnabledModulator {
    
    public boolean isEnabled();
    
    public void addChangeListener(ChangeListener listener);
    
    public void removeChangeListener(ChangeListener listener);
    
    
}
