/*
 * Edits a LocalDateTime as ISO-8601 text, with a 'T' between date and time, using toString and
 * parse.
 */
package com.ixvitix.commander.common.property;

import java.beans.PropertyEditorSupport;
import java.time.LocalDateTime;

public class LocalDateTimePropertyEditor extends PropertyEditorSupport
{
    @Override
    public String getAsText()
    {
        LocalDateTime value = (LocalDateTime) getValue();
        return value.toString();
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        setValue(LocalDateTime.parse(text));
    }
}
