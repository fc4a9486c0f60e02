/*
 * Single-value controller for Double attributes; its only addition is creating
 * ControlledDoubleAttributeWrapper objects, which follow a leader value offset by a stored numeric
 * difference.
 */
package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.valueview.controller.BaseSingleValueController;
import com.ixvitix.commander.core.valueview.controller.ControlledAttributeWrapper;

public class DoubleAttributeController extends BaseSingleValueController<Double> {

    public DoubleAttributeController( ControlPath path ) {
        super( Double.class, path );
    }


    @Override
    protected ControlledAttributeWrapper<Double> createWrapperObject() {
        return new ControlledDoubleAttributeWrapper();
    }

}
