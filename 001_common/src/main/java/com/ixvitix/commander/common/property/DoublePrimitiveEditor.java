/*
 * Edits a double as text with a fixed '.' decimal separator and no grouping. The static format is
 * package-visible, so DoubleArrayPropertyEditor can reuse it.
 */
package com.ixvitix.commander.common.property;

import java.beans.PropertyEditorSupport;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public class DoublePrimitiveEditor extends PropertyEditorSupport
{
	static final DecimalFormat format;
	static
	{
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
		symbols.setDecimalSeparator('.');
		// The pattern "0.0#" always shows at least one fraction digit, so 3 becomes "3.0"; 32
		// maximum digits keep values like 0.125 intact.
		format = new DecimalFormat("0.0#", symbols);
		format.setRoundingMode(RoundingMode.HALF_UP);
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(32);
	}

	@Override
	public String getAsText()
	{
		return format.format((Double) getValue());
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException
	{
		String cleanText = text.trim();
		try
		{
			// parse returns a Long for whole numbers such as "3", so doubleValue() turns every
			// result into a Double.
			setValue(format.parse(cleanText).doubleValue());
		}
		catch(ParseException ex)
		{
			throw new IllegalArgumentException("Not a legal floating point number: " + cleanText, ex);
		}
	}
}
