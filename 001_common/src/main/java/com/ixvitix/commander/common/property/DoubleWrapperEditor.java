/*
 * Edits nullable Double values by wrapping the platform's double property editor through
 * PrimitiveWrapperEditor.
 */
package com.ixvitix.commander.common.property;

import java.util.regex.Pattern;

public class DoubleWrapperEditor extends PrimitiveWrapperEditor
{
    public DoubleWrapperEditor()
    {
        super(double.class);
    }

    protected DoubleWrapperEditor(String nullString)
    {
        super(double.class, nullString, true);
    }

    protected DoubleWrapperEditor(String nullString, Pattern nullPattern)
    {
        super(double.class, nullString, nullPattern, true);
    }

    @Override
    public String getJavaInitializationString()
    {
        // Wraps the delegate's literal; for example "1.5" becomes "new java.lang.Double(1.5)".
        return "new java.lang.Double(" + getDelegate().getJavaInitializationString() + ")";
    }
}
