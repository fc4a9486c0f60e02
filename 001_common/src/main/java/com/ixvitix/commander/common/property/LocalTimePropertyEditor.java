/*
 * Edits a LocalTime as ISO-8601 text; toString leaves out zero seconds, so it writes "09:30".
 */
package com.ixvitix.commander.common.property;

import java.beans.PropertyEditorSupport;
import java.time.LocalTime;

public class LocalTimePropertyEditor extends PropertyEditorSupport
{
    @Override
    public String getAsText()
    {
        LocalTime value = (LocalTime) getValue();
        return value.toString();
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        setValue(LocalTime.parse(text));
    }
}
