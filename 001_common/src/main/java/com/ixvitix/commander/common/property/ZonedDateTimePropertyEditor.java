/*
 * Converts ZonedDateTime property values to and from text with its ISO-style toString and parse,
 * so any text that getAsText produces can be parsed back by setAsText.
 */
package com.ixvitix.commander.common.property;

import java.beans.PropertyEditorSupport;
import java.time.ZonedDateTime;

public class ZonedDateTimePropertyEditor extends PropertyEditorSupport {
    @Override
    public String getAsText() {
        ZonedDateTime value = (ZonedDateTime) getValue();
        return value.toString();
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        setValue(ZonedDateTime.parse(text));
    }
}
