/*
 * Wrapper that reads a single element, at a fixed index, of a Double array attribute rather than
 * the whole value.
 */
package com.ixvitix.commander.core.valueview.doublevalue;

public class ControlledDoubleAttributeArrayInstanceWrapper extends ControlledDoubleAttributeWrapper {

    private final int index;


    public ControlledDoubleAttributeArrayInstanceWrapper( int index ) {
        this.index = index;
    }


    @Override
    public Double getAttributeValue() {
        Double[] values = getAttribute().getValues();
        return values[index];
    }

}
