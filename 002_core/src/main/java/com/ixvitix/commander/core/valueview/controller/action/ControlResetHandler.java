/*
 * Callback that resets what belongs to one control. CollectionControlResetAction passes each
 * selected root to it.
 */
package com.ixvitix.commander.core.valueview.controller.action;

import com.ixvitix.api.model.control.Control;

public interface ControlResetHandler
{
    void handle(Control control);
}
