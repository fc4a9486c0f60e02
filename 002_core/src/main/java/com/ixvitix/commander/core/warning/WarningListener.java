/*
 * Callback that warning managers invoke when a control's set of warnings changes.
 */
package com.ixvitix.commander.core.warning;

import java.util.EventListener;

public interface WarningListener extends EventListener {
    
    void warningsChanged(WarningEvent ev);

}
