package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.commander.core.valueview.AbstractComparableValueView;

/**
 * View presenting a comparable double value. The double view uses a precission property
 * to realize value sanitation, which rounds double values to the given number of
 * decimal digits.
 */

public class DoubleValueView extends AbstractComparableValueView<Double> {

    public static final String PROPERTY_PRECISSION = "precission";

    /**
     * -1 means no rounding; the multiplier is only used when precision is greater than 0.
     */
    private int precission = -1;
    private double precissionMultiplier =-1;


    /**
     * Creates a new instance using a custom range with given parameters.
     *
     * @param nullAccepted Whether null value is accepted.
     * @param autoClamping Automatic clamping policy.
     * @param range Range of the value.
     * @param value Initial value of the view.
     * @param defaultValue Default value of the view. Can be null.
     */

    public DoubleValueView( boolean nullAccepted, boolean autoClamping,
                            ComparableValueRange<Double> range,
                            Double value, Double defaultValue ) {
        

        super( nullAccepted, autoClamping, range, value, defaultValue );
    }

    protected DoubleValueView( boolean nullAccepted, boolean autoClamping ) {
        

        super( nullAccepted, autoClamping );
    }

    /**
     * Creates a new instance using a custom range with the default accepting
     * policy and given parameters.
     *
     * @param autoClamping Automatic clamping policy.
     * @param range Range of the value.
     * @param value Initial value of the view.
     * @param defaultValue Default value of the view. Can be null.
     */

    public DoubleValueView( boolean autoClamping, ComparableValueRange<Double> range,
                            Double value, Double defaultValue ) {
        super( autoClamping, range, value, defaultValue );
    }


    /**
     * Creates a new instance using a custom range with default policies and values.
     *
     * @param autoClamping Automatic clamping policy.
     * @param range Range of the value.
     */

    public DoubleValueView( boolean autoClamping, ComparableValueRange<Double> range ) {
        super( autoClamping, range );
    }


    /**
     * Precission state.
     *
     * @return Precission of the number, i.e. number of decimal digits to keep
     * in a sanitized value. Negative value means no precission and
     * such a value represents an infinite precission.
     */

    public int getPrecission() {
        return precission;
    }


    /**
     * Sets the precission to the value, i.e. the number of decimal digits
     * to keep in a sanitized value.
     *
     * @param precission New precission. Negative value for infinite
     * precission.
     */

    public void setPrecission( int precission ) {
        if ( this.precission != precission ) {
            int old = this.precission;
            this.precission = precission;
            // Precision 0 takes no multiplier because sanitizeValue rounds to whole numbers
            // directly. Example: precision 2 gives a multiplier of 100.0.
            if ( this.precission > 0 ) {
                this.precissionMultiplier = Math.pow( 10, precission );
            } else {
                precissionMultiplier = -1;
            }
            // Fired only when the value actually changed, with the old and the new precision.
            pcs.firePropertyChange( PROPERTY_PRECISSION, old, precission );
        }
    }


    //region Value sanitation

    @Override
    public Double sanitizeValue( Double value ) {
        if ( ( value == null ) || ( this.precission < 0 ) ) {
            // Leave as-is
            return value;
        } else if ( this.precission == 0 ) {
            // Actually round to nearest integer
            return Math.floor( 0.5 + value );
        } else {
            // Round to having given number of decimal digits
            double rounded = Math.floor( 0.5 + value * this.precissionMultiplier ) /
                          this.precissionMultiplier;
            // Return the rounded value
            return rounded;
        }
    }

    //endregion

}
