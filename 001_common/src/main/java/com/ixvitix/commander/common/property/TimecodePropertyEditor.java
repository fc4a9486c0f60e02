/*
 * Edits a Timecode as colon-separated text. Formatting stores the frame rate of the value shown,
 * and parsing reuses that rate, so getAsText normally runs before setAsText. Parse problems are
 * gathered in a validation error list, and the top error becomes the IllegalArgumentException
 * message.
 */
package com.ixvitix.commander.common.property;

import com.ixvitix.api.timecode.ColonTimecodeFormatter;
import com.ixvitix.api.timecode.ColonTimecodeParser;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.timecode.TimecodeFactory;
import com.ixvitix.api.timecode.TimecodeFormatter;
import com.ixvitix.api.validation.SimpleValueValidationErrors;

import java.beans.PropertyEditorSupport;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;

/**
 * Property editor for timecodes. Formats timecodes
 */
public class TimecodePropertyEditor extends PropertyEditorSupport implements ExPropertyEditor
{
    private final TimecodeFormatter tcFormatter = new ColonTimecodeFormatter();
    private final TimecodeFactory tcFactory = TimecodeFactory.getInstance();
    private final ColonTimecodeParser tcParser = new ColonTimecodeParser();
    /**
     * Stays 0.0 until getAsText formats a non-null timecode; after that it holds the last
     * formatted frame rate.
     */
    private double mostRecentFps;

    @Override
    public void attachEnv(PropertyEnv env)
    {
    }

    @Override
    public String getAsText()
    {
        Object value = getValue();
        if(value == null)
        {
            // A null timecode shows as an empty string, and the frame rate is left unchanged.
            return "";
        }
        Timecode timecode = (Timecode) value;
        mostRecentFps = timecode.getFps();
        return tcFormatter.format(timecode);
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        SimpleValueValidationErrors errors = new SimpleValueValidationErrors();
        // The text is read at the frame rate last shown; the parser reports problems through
        // errors instead of throwing.
        Timecode timecode = tcParser.parse(text, mostRecentFps, errors);
        if(errors.hasErrors())
        {
            // Only the top error's default message is reported, and the current value stays
            // unchanged.
            throw new IllegalArgumentException(errors.getTopError().getDefaultMessage());
        }
        setValue(timecode);
    }
}
