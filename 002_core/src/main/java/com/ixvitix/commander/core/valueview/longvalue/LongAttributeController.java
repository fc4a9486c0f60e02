/*
 * Controller for a single long attribute. Its wrappers apply offset-based leader following.
 */
package com.ixvitix.commander.core.valueview.longvalue;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.valueview.controller.BaseSingleValueController;
import com.ixvitix.commander.core.valueview.controller.ControlledAttributeWrapper;

/**
 * Control value view controller
 */
public class LongAttributeController extends BaseSingleValueController<Long> {

    public LongAttributeController(ControlPath controlPath) {
        super(Long.class, controlPath);
    }

    @Override
    protected ControlledAttributeWrapper<Long> createWrapperObject() {
        // Each wrapper keeps the long offset to its leader.
        return new ControlledLongAttributeWrapper();
    }

}
