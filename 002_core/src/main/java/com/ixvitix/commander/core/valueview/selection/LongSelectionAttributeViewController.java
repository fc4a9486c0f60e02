/*
 * Connects a Long selection view to the attribute at a control path; the constructor accepts only
 * a SelectionValueView, not any Long value view.
 */
package com.ixvitix.commander.core.valueview.selection;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.valueview.controller.BaseSingleValueViewController;

public class LongSelectionAttributeViewController extends BaseSingleValueViewController<Long> {

    public LongSelectionAttributeViewController(ControlPath attributePath, SelectionValueView<Long> valueView) {
        super(Long.class, attributePath, valueView);
    }
}
