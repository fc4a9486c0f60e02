/*
 * Edits a Double[] as bracketed, comma-separated text, using the shared number format from
 * DoublePrimitiveEditor in both directions.
 */
package com.ixvitix.commander.common.property;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;

public class DoubleArrayPropertyEditor extends PropertyEditorSupport
{
	@Override
	public String getAsText()
	{
		Double[] value = (Double[]) getValue();
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		for(int i = 0; i < value.length; i++)
		{
			if(i > 0)
			{
				builder.append(", ");
			}
			// Each element goes through the shared format, so {3.0, 0.125} shows as "[3.0,
			// 0.125]".
			builder.append(DoublePrimitiveEditor.format.format(value[i]));
		}
		builder.append("]");
		return builder.toString();
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException
	{
		String cleanText = text.trim();
		// The brackets are optional, so "1, 2.5" and "[1, 2.5]" both give {1.0, 2.5}.
		if(cleanText.length() >= 2 && cleanText.startsWith("[") && cleanText.endsWith("]"))
		{
			cleanText = cleanText.substring(1, cleanText.length() - 1);
			cleanText = cleanText.trim();
		}

		String[] split = cleanText.split(",");
		Double[] values = new Double[split.length];
		for(int i = 0; i < split.length; i++)
		{
			split[i] = split[i].trim();
			try
			{
				values[i] = DoublePrimitiveEditor.format.parse(split[i]).doubleValue();
			}
			catch(ParseException ex)
			{
				// The first token that does not parse fails the whole edit, and the current value
				// stays unchanged.
				throw new IllegalArgumentException("Not a legal floating point number: " + split[i], ex);
			}
		}

		setValue(values);
	}
}
