/*
 * Double editor where blank text, after trimming, sets the value to null.
 */
package com.ixvitix.commander.common.property;

public class NullableDoubleWrapperEditor extends DoubleWrapperEditor
{
    public NullableDoubleWrapperEditor()
    {
        super("");
    }
}
