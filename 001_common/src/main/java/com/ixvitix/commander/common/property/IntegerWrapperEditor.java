/*
 * Edits nullable Integer values by wrapping the platform's int property editor through
 * PrimitiveWrapperEditor.
 */
package com.ixvitix.commander.common.property;

import java.util.regex.Pattern;

public class IntegerWrapperEditor extends PrimitiveWrapperEditor
{
    public IntegerWrapperEditor()
    {
        super(int.class);
    }

    protected IntegerWrapperEditor(String nullString)
    {
        super(int.class, nullString, true);
    }

    protected IntegerWrapperEditor(String nullString, Pattern nullPattern)
    {
        super(int.class, nullString, nullPattern, true);
    }

    @Override
    public String getJavaInitializationString()
    {
        // Wraps the delegate's literal; for example "42" becomes "new java.lang.Integer(42)".
        return "new java.lang.Integer(" + getDelegate().getJavaInitializationString() + ")";
    }
}
