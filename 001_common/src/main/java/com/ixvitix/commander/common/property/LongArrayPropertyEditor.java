/*
 * Edits a Long[] as bracketed, comma-separated text. Output uses each element's toString, and
 * input accepts the same form.
 */
package com.ixvitix.commander.common.property;

import java.beans.PropertyEditorSupport;

public class LongArrayPropertyEditor extends PropertyEditorSupport
{
    @Override
    public String getAsText()
    {
        Long[] value = (Long[]) getValue();
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for(int i = 0; i < value.length; i++)
        {
            if(i > 0)
            {
                builder.append(", ");
            }
            // For example, {3, -4} shows as "[3, -4]".
            builder.append(value[i].toString());
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        String cleanText = text.trim();
        // The brackets are optional, so "3,-4" also parses. A string with only one bracket keeps
        // that bracket, and the parse of that token fails.
        if(cleanText.length() >= 2 && cleanText.startsWith("[") && cleanText.endsWith("]"))
        {
            cleanText = cleanText.substring(1, cleanText.length() - 1);
            cleanText = cleanText.trim();
        }

        String[] split = cleanText.split(",");
        Long[] values = new Long[split.length];
        for(int i = 0; i < split.length; i++)
        {
            split[i] = split[i].trim();
            try
            {
                // Long.valueOf accepts only whole numbers inside the long range, so "2.5" fails
                // and so does any value past 9223372036854775807.
                values[i] = Long.valueOf(split[i]);
            }
            catch(NumberFormatException ex)
            {
                // Wrapping the NumberFormatException as an IllegalArgumentException keeps the
                // property editor contract; the current value stays unchanged.
                throw new IllegalArgumentException("Not a legal integer number: " + split[i], ex);
            }
        }

        setValue(values);
    }
}
