/*
 * Edits nullable Boolean values by wrapping the platform's boolean property editor through
 * PrimitiveWrapperEditor.
 */
package com.ixvitix.commander.common.property;

import java.util.regex.Pattern;

public class BooleanWrapperEditor extends PrimitiveWrapperEditor
{
    public BooleanWrapperEditor()
    {
        super(boolean.class);
    }

    protected BooleanWrapperEditor(String nullString)
    {
        super(boolean.class, nullString, true);
    }

    protected BooleanWrapperEditor(String nullString, Pattern nullPattern)
    {
        super(boolean.class, nullString, nullPattern, true);
    }

    @Override
    public String getJavaInitializationString()
    {
        Boolean val = (Boolean)getValue();
        // A null value gives the literal "null"; otherwise the result is, for example, "new
        // java.lang.Boolean(true)".
        if(val == null)
            return "null";
        return "new java.lang.Boolean(" + (Boolean.TRUE.equals(getValue()) ? "true" : "false") + ")";
    }
}
