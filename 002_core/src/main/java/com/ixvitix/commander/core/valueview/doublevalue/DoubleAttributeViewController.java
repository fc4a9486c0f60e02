/*
 * Binds a comparable Double view to an attribute path. The view's range comes from element 0 of
 * the constraint's minimum and maximum arrays. Values are sanitized by clamping into that range
 * and then applying the view's own rounding, and the controller creates Double wrappers.
 */
package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.api.range.DoubleValueRange;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.controller.BaseSingleValueViewController;
import com.ixvitix.commander.core.valueview.controller.ControlledAttributeWrapper;

public class DoubleAttributeViewController extends BaseSingleValueViewController<Double> {

    public DoubleAttributeViewController( ControlPath path, ComparableValueView<Double> view ) {
        super( Double.class, path, view );
    }


    @Override
    protected void setupViewConstraints( ControlAttributeConstraint<Double> constraint ) {
        // Set the view range from the constraint
        Double minimum = constraint.getMinimumValues() != null ?
             constraint.getMinimumValues()[0] : null;
        // A missing minimum or maximum array leaves that end of the range open as null; any
        // further elements are ignored.
        Double maximum =
            constraint.getMaximumValues() != null ?
            constraint.getMaximumValues()[0] : null;
        ComparableValueRange<Double> range = new DoubleValueRange( minimum, maximum );
        ( (ComparableValueView<Double>)getView() ).setRange( range );

        // Super
        super.setupViewConstraints( constraint );
    }


    @Override
    protected Double sanitizeOnView( Double value ) {
        ComparableValueView<Double> cView = (ComparableValueView<Double>)getView();
        // Clamping comes first: with a range of 0 to 10 and a view rounding to one decimal, 12.34
        // becomes 10.0 and 3.46 becomes 3.5.
        return cView.sanitizeValue( cView.clamp( value ) );
    }

    @Override
    protected ControlledAttributeWrapper<Double> createWrapperObject() {
        return new ControlledDoubleAttributeWrapper();
    }

}
