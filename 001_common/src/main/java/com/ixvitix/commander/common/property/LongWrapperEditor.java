/*
 * Edits nullable Long values by wrapping the platform's long property editor through
 * PrimitiveWrapperEditor.
 */
package com.ixvitix.commander.common.property;

import java.util.regex.Pattern;

public class LongWrapperEditor extends PrimitiveWrapperEditor
{
    public LongWrapperEditor()
    {
        super(long.class);
    }

    protected LongWrapperEditor(String nullString)
    {
        super(long.class, nullString, true);
    }

    protected LongWrapperEditor(String nullString, Pattern nullPattern)
    {
        super(long.class, nullString, nullPattern, true);
    }

    @Override
    public String getJavaInitializationString()
    {
        // Wraps the delegate's literal; for example "7L" would become "new java.lang.Long(7L)".
        return "new java.lang.Long(" + getDelegate().getJavaInitializationString() + ")";
    }
}
