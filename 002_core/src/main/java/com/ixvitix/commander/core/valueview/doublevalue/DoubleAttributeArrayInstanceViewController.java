package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.api.range.DoubleValueRange;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.ValueEditHandler;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.controller.ControlledAttributeWrapper;

/**
 * Drives one element of array attributes; edits write only that index and leave the other elements
 * unchanged.
 */
public class DoubleAttributeArrayInstanceViewController
                                                                     extends DoubleAttributeViewController {

    private final int index;


    public DoubleAttributeArrayInstanceViewController( ControlPath path, int index,
                                                       ComparableValueView<Double> view ) {
        super( path, view );

        // Instance index
        this.index = index;
    }


    @Override
    protected ValueEditHandler<Double> createEditHandler() {
        return new ValueEditHandler<Double>() {
            @Override
            public void handleEdit( ValueView<Double> view, Double[] targetValues ) {
                // Join the leader first, so that the wrappers follow the edited value directly
                joinLeader();

                // Set to every wrapper and controlled attribute through it
                for ( ControlledAttributeWrapper<Double> wrapper : getWrappers() ) {
                    ControlAttribute<Double> attribute = wrapper.getAttribute();
                    // The array is read, changed and written back with setValues, so the attribute
                    // is notified of the change.
                    Double[] values = attribute.getValues();
                    values[ index ] = targetValues[ 0 ];
                    attribute.setValues( values );
                }

                // All views of the owned attribute are synchronized programmatically.
                // Therefore now we sync the other views to match the affected one.
                updateViewDecoration();
            }
        };
    }


    @Override
    protected void setupViewConstraints( ControlAttributeConstraint<Double> constraint ) {
        // Set to the view range the constraints of the first instance
        Double minimum = constraint.getMinimumValues() != null ?
             constraint.getMinimumValues()[0] : null;
        Double maximum =
            constraint.getMaximumValues() != null ?
            constraint.getMaximumValues()[0] : null;
        ComparableValueRange<Double> range = new DoubleValueRange( minimum, maximum );
        ( (ComparableValueView<Double>)getView() ).setRange( range );

        super.setupViewConstraints( constraint );
    }


    @Override
    protected void applyNewViewValueInternal( Double value ) {
        // Set value to every controlled wrapper
        for ( ControlledAttributeWrapper<Double> wrapper : getWrappers() ) {
            // Adjust
            Double valueToSet = wrapper.adjustLeaderValue( value );
            // Only values shifted by an offset are clamped and rounded again; an unshifted value
            // is assumed to be valid already.
            if ( !value.equals( valueToSet ) ) {
                valueToSet = sanitizeOnView( valueToSet );
            }

            // Translate
            valueToSet = translateFromView( valueToSet );

            // Set
            Double[] values = wrapper.getAttribute().getValues();
            values[ index] = valueToSet;
            wrapper.getAttribute().setValues( values );
        }

        // All views of the owned attribute are synchronized programmatically.
        // Therefore now we sync the other views to match the affected one.
        updateViewDecoration();
    }


    @Override
    protected ControlledAttributeWrapper<Double> createWrapperObject() {
        // Wrappers get the same index so their values are read from the same array element.
        return new ControlledDoubleAttributeArrayInstanceWrapper( index );
    }

}
