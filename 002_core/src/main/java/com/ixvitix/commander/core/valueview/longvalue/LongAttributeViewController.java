/*
 * Drives a comparable long value view for an attribute at a control path. The attribute's
 * constraint becomes the view's min/max range before the base setup runs. Values are clamped and
 * then sanitized by the view, and wrappers follow their leader by a long offset.
 */
package com.ixvitix.commander.core.valueview.longvalue;

import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.api.range.LongValueRange;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.controller.BaseSingleValueViewController;
import com.ixvitix.commander.core.valueview.controller.ControlledAttributeWrapper;

public class LongAttributeViewController extends BaseSingleValueViewController<Long> {

    public LongAttributeViewController(ControlPath controlPath, ComparableValueView<Long> view) {
        super(Long.class, controlPath, view);
    }

    @Override
    protected void setupViewConstraints(ControlAttributeConstraint<Long> constraint) {
        // Only the first element of each bound array is used. A missing array leaves that side of
        // the range open (null).
        Long minimum = null;
        if (constraint.getMinimumValues() != null) {
            minimum = constraint.getMinimumValues()[0];
        }
        Long maximum = null;
        if (constraint.getMaximumValues() != null) {
            maximum = constraint.getMaximumValues()[0];
        }

        // Create range
        LongValueRange range = new LongValueRange(minimum, maximum);

        ((ComparableValueView<Long>) getView()).setRange((ComparableValueRange<Long>) range);
        // The range is set first, so the base setup already works with the new bounds.
        super.setupViewConstraints(constraint);
    }

    @Override
    protected Long sanitizeOnView(Long value) {
        ComparableValueView<Long> cView = (ComparableValueView<Long>) getView();
        // The value is clamped into range first, then the view sanitizes it. For example, in range
        // 0..100, 150 is first clamped to 100.
        return cView.sanitizeValue(cView.clamp(value));
    }

    @Override
    protected ControlledAttributeWrapper<Long> createWrapperObject() {
        return new ControlledLongAttributeWrapper();
    }

}
