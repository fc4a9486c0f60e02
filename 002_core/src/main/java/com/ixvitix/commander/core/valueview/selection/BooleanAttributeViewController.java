/*
 * Binds a Boolean value view to the attribute at the given control path, passing Boolean.class as
 * the value type to the shared single-value controller base.
 */
package com.ixvitix.commander.core.valueview.selection;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.controller.BaseSingleValueViewController;

public class BooleanAttributeViewController extends BaseSingleValueViewController<Boolean> {

    public BooleanAttributeViewController(ControlPath attributePath, ValueView<Boolean> valueView) {
        super(Boolean.class, attributePath, valueView);
    }
}
