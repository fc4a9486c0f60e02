package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.api.range.ComparableValueRange;

/**
 * The int mapped double value view is a double value view that also maps its real space into a finite
 * integer space.
 * <p>
 * The range of the view is divided into a given number of int steps, so that each integer
 * from 0 to the number of steps maps to a value of the range.
 */

public class IntMappedDoubleValueView extends DoubleValueView {

    public static final String PROPERTY_INT_STEPS = "intSteps";

    /**
     * intResolution is the real distance between neighbouring integers, recomputed whenever the
     * range or the step count changes.
     */
    private int intSteps;
    private double intResolution;


    protected IntMappedDoubleValueView( boolean nullAccepted, boolean autoClamping,
                                        int intSteps ) {
        super( nullAccepted, autoClamping );
        // The range is not set yet in this constructor, so the resolution computed here depends on
        // the superclass state until the range is set.
        setIntStepsInternal( intSteps );
    }


    /**
     * Constructs the view with given range and number of steps.
     * <p>
     * Such a view must have valid range, not open at any end.
     *
     * @param autoClamping Auto clamping policy.
     * @param range Range of the value.
     * @param intSteps The number of steps the view range is divided into. If there are, e.g.
     * 10 steps, then the view contains 11 numbers of a range of 10 digits, i.e. the pitch between
     * the numbers is 1.
     */

    public IntMappedDoubleValueView( boolean autoClamping, ComparableValueRange<Double> range,
                                     int intSteps ) {
        super( autoClamping, range );
        setIntStepsInternal( intSteps );
    }


    /**
     * Constructs a new view with new value.
     * <p>
     * Such a view must have valid range, not open at any end.
     *
     * @param autoClamping Auto clamping policy.
     * @param range Range of the value.
     * @param value Value of the view.
     * @param defaultValue Default value of the view.
     * @param intSteps The number of steps the view range is divided into. If there are, e.g.
     * 10 steps, then the view contains 11 numbers of a range of 10 digits, i.e. the pitch between
     * the numbers is 1.
     */

    public IntMappedDoubleValueView( boolean autoClamping, ComparableValueRange<Double> range,
                                    Double value, Double defaultValue, int intSteps ) {
        super( autoClamping, range, value, defaultValue );
        setIntStepsInternal( intSteps );
    }


    /**
     * Constructs a new view with new value.
     * <p>
     * Such a view must have valid range, not open at any end.
     *
     * @param nullAccepted Whether null value is accepted.
     * @param autoClamping Auto clamping policy.
     * @param range Range of the value.
     * @param value Value of the view.
     * @param defaultValue Default value of the view.
     * @param intSteps The number of steps the view range is divided into. If there are, e.g.
     * 10 steps, then the view contains 11 numbers of a range of 10 digits, i.e. the pitch between
     * the numbers is 1.
     */

    public IntMappedDoubleValueView( boolean nullAccepted, boolean autoClamping,
                                    ComparableValueRange<Double> range, Double value,
                                    Double defaultValue, int intSteps ) {
        super( nullAccepted, autoClamping, range, value, defaultValue );
        setIntStepsInternal( intSteps );
    }


    public int getIntSteps() {
        return intSteps;
    }


    private void setIntStepsInternal( int intSteps ) {
        // At least one step is required; zero would make the resolution a division by zero.
        if ( intSteps < 1 ) {
            throw new IllegalArgumentException( "Int steps must be greater than 0" );
        }

        this.intSteps = intSteps;

        // Recalc the int resolution
        intResolution = calculateIntResolution();
    }


    public void setIntSteps( int intSteps ) {
        if ( this.intSteps != intSteps ) {
            int old = this.intSteps;
            setIntStepsInternal( intSteps );
            // The subclass hook runs before listeners are told, so they see a state that is
            // already consistent.
            onIntStepsChanged();
            pcs.firePropertyChange( PROPERTY_INT_STEPS, old, intSteps );
        }
    }


    public double getIntResolution() {
        return intResolution;
    }


    private double calculateIntResolution() {
        // Fails with a NullPointerException on an open range; isAcceptableRange rejects such
        // ranges. Example: range 0 to 10 with 4 steps gives 2.5.
        double realRange = getMaximumValue() - getMinimumValue();
        return realRange / intSteps;
    }


    //region Ranges

    /**
     * This value view requires a closed range, i.e. it must have valid minimums and maximums.
     *
     * @param range Range, which is being set to this view.
     *
     * @return Whether range has both minimum and maximum values not null.
     */

    @Override
    public boolean isAcceptableRange( ComparableValueRange<Double> range ) {
        // Both ends must be set, because int mapping interpolates between minimum and maximum.
        if ( ( range.getMinimumValue() == null ) || ( range.getMaximumValue() == null ) ) {
            return false;
        }

        return true;
    }

    //endregion

    //region Int space mapping

    @Override
    protected void onRangeChanged() {
        // Recalc the int resolution
        intResolution = calculateIntResolution();

        super.onRangeChanged();
    }


    protected void onIntStepsChanged() {
        // Empty, hook for subclasses
    }


    protected Double toRealSpace( Integer intValue ) {
        if ( intValue == null ) {
            return null;
        }

        // The ends are returned exactly, avoiding rounding error such as the minimum plus the
        // steps times resolution missing the maximum.
        if ( intValue == 0 ) {
            // Special case, exactly minimum
            return getMinimumValue();
        } else if ( intValue == intSteps ) {
            // Another special case = maximum value
            return getMaximumValue();
        } else if ( ( intValue <0 ) || ( intValue > intSteps ) ) {
            // Accepts only 0 to intSteps inclusive. Example: range 0 to 10 with 4 steps maps 3 to
            // 7.5.
            throw new IllegalArgumentException( "Int value outside of int range" );
        } else {
            // Ordinary case, interpolate
            return getMinimumValue() + intResolution * intValue;
        }
    }


    protected Integer toIntSpace( Double value ) {
        if ( value == null ) {
            return null;
        }

        // The ends match exactly so that the minimum always maps to 0 and the maximum to intSteps.
        if ( value.equals( getMinimumValue() ) ) {
            // Special case, min
            return 0;
        } else if ( value.equals( getMaximumValue() ) ) {
            // Special case, max
            return intSteps;
        } else if ( ( value < getMinimumValue() ) || ( value > getMaximumValue() ) ) {
            // Cannot be
            throw new IllegalArgumentException( "Value outside of range" );
        } else {
            // Ordinary case, interpolate
            return (int)Math.round( ( value - getMinimumValue() ) / intResolution );
        }
    }


    public Integer getIntValue() {
        // Throws when the current value lies outside the range, and returns null when the value is
        // null.
        return toIntSpace( getValue() );
    }


    public void setIntValue( Integer intValue ) {
        setValue( toRealSpace( intValue ) );
    }


    public void sanitizeAndSetIntValue( Integer intValue ) {
        sanitizeAndSetValue( toRealSpace( intValue ) );
    }

    //endregion

}
