/*
 * Converts between text and a view's Double through a DecimalFormat. getValueAsString formats the
 * edited view's value, and parseStringValue turns text back into a Double. setValueAsString
 * validates, parses, optionally sanitizes, then hands the value to the view's edit handler or sets
 * it directly. Subclasses must attach a view with setEditedView before calling these methods,
 * since validating and setting throw IllegalStateException without one. They may override
 * reportValidationError to show failures.
 */
package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.api.validation.ValueValidationErrors;
import com.ixvitix.commander.core.valueview.AsTextValueViewEditor;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.ValueEditHandler;
import com.ixvitix.commander.core.valueview.ValueView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Value view text editor which edits a double value using a DecimalFormat
 * as the edit format.
 * <p>
 * This class parses strings into doubles and provides a transfer function
 * between the strings and view components values.
 */

public abstract class AbstractDoubleAsTextEditor
                                                                    implements AsTextValueViewEditor<Double>,
                                                                               DecimalValueViewEditor {

    private static final Logger log = LoggerFactory.getLogger( AbstractDoubleAsTextEditor.class );

    private DecimalFormat editFormat;
    /**
     * Null outside an edit session; getValueAsString then returns null instead of throwing.
     */
    private ValueView<Double> editedView;
    /**
     * When true, parsed values go through the view's sanitizeValue before they are handed on.
     */
    private boolean sanitizeValue;


    public AbstractDoubleAsTextEditor() {
        // The default pattern shows at least three fraction digits and adds more only when they
        // are nonzero; in a locale with a point separator, 1.5 formats as "1.500" and 1.23456 as
        // "1.23456".
        this( new DecimalFormat( "0.000##############" ), false );
    }


    public AbstractDoubleAsTextEditor( DecimalFormat editFormat ) {
        this( editFormat, false );
    }


    public AbstractDoubleAsTextEditor( DecimalFormat editFormat, boolean sanitizeValue ) {
        if ( editFormat == null ) {
            throw new IllegalArgumentException( "Null format" );
        }
        setEditFormat( editFormat );
        this.sanitizeValue = sanitizeValue;
    }


    @Override
    public char getDecimalSeparator() {
        // Read from the current format's symbols, so it follows setEditFormat and the format's
        // locale rather than a fixed character.
        return editFormat.getDecimalFormatSymbols().getDecimalSeparator();
    }


    public DecimalFormat getEditFormat() {
        return editFormat;
    }


    public void setEditFormat( DecimalFormat editFormat ) {
        if ( editFormat == null ) {
            throw new IllegalArgumentException( "Null format" );
        }
        this.editFormat = editFormat;
    }


    protected ValueView<Double> getEditedView() {
        return editedView;
    }


    protected void setEditedView( ValueView<Double> editedView ) {
        this.editedView = editedView;
    }


    @Override
    public String getValueAsString() {
        if ( editedView == null ) {
            return null;
        }

        Double value = editedView.getValue();
        if ( value == null ) {
            return null;
        } else {
            return editFormat.format( value );
        }
    }


    public Double parseStringValue( String valueString ) throws ParseException {
        // Null or empty text yields null, not an error, leaving the view's strict check to decide
        // whether null is allowed. Text of only spaces passes this test, trims to "" and then
        // fails to parse.
        if ( ( valueString != null ) && !valueString.isEmpty() ) {
            // Remove leading plus, if there is
            String cleanValueString = valueString.trim();
            // The length test keeps a lone "+" as it is, so it fails parsing instead of turning
            // into an empty string; "+2.5" becomes "2.5".
            if ( ( cleanValueString.length() > 1 ) && cleanValueString.startsWith( "+" ) ) {
                cleanValueString = cleanValueString.substring( 1 );
            }

            // Parse and ensure that all characters were consumed
            ParsePosition parsePosition = new ParsePosition( 0 );
            Number parsed = editFormat.parse( cleanValueString, parsePosition );
            // DecimalFormat.parse stops at the first character it cannot use, so "1.5abc" would
            // give 1.5 with the index at 3. Comparing the index with the length rejects such
            // trailing text, and the exception offset marks where parsing stopped.
            if ( ( parsed == null ) || ( parsePosition.getIndex() != cleanValueString.length() ) ) {
                throw new ParseException( cleanValueString, parsePosition.getIndex() );
            }

            // Create double
            return parsed.doubleValue();
        } else {
            return null;
        }
    }


    @Override
    public boolean setValueAsString( String valueString ) {
        if ( editedView == null ) {
            throw new IllegalStateException( "No view" );
        }

        // Validate
        ValueValidationErrors errors = new SimpleValueValidationErrors();
        // Validation already parses the text once with the same format, which is why a parse
        // failure further down is treated as an implementation error.
        if ( !isAcceptableValueAsString( valueString, errors ) ) {
            // Report error and cancel
            reportValidationError( "Invalid value: " + errors.getTopError().getDefaultMessage() );
            // Returning false after the report lets the dialog editors keep their loop running and
            // ask again.
            return false;
        }

        // Parse value
        Double newValue;
        try {
            newValue = parseStringValue( valueString );
        }
        catch ( ParseException ex ) {
            // Programming error, validation passed
            throw new ImplementationError( "Failed to parse value [" + valueString + "], which passed " +
                                           "validation before", ex );
        }

        // Sanitize value
        if ( sanitizeValue ) {
            // Sanitizing comes before the clamp below, so the handler gets a value that was first
            // rounded and then clamped.
            newValue = editedView.sanitizeValue( newValue );
        }

        // Edit or set value
        ValueEditHandler<Double> editHandler = editedView.getEditHandler();
        if ( editHandler != null ) {
            Double valueToPassToHandler = newValue;

            // In case of an auto clamping comparable view, ensure that value we pass to the handler is clamped
            if ( editedView instanceof ComparableValueView<?> ) {

                @SuppressWarnings( "unchecked" )
                ComparableValueView<Double> comparableEditedView = (ComparableValueView<Double>)editedView;
                if ( comparableEditedView.isAutoClamping() ) {
                    valueToPassToHandler = comparableEditedView.clamp( valueToPassToHandler );
                }

            }

            // The handler receives the new value as a one-element array.
            editHandler.handleEdit( editedView, new Double[]{ valueToPassToHandler } );
        } else {
            editedView.setValue( newValue );
        }

        return true;
    }


    @Override
    public boolean isAcceptableValueAsString( String valueString, ValueValidationErrors errors ) {
        if ( editedView == null ) {
            throw new IllegalStateException( "No view" );
        }

        // Parse value
        Double newValue;
        try {
            newValue = parseStringValue( valueString );
        }
        catch ( ParseException ex ) {
            // Error
            if ( errors != null ) {
                // Errors may be null, in which case the failure is reported only by the return
                // value.
                errors.addError( new SimpleValueValidationError( valueString, "Invalid floating point value" ) );
            }

            return false;
        }

        // Validate
        return editedView.isAcceptableValueStrict( newValue, errors );
    }


    public boolean isSanitizeValue() {
        return sanitizeValue;
    }


    public void setSanitizeValue( boolean sanitizeValue ) {
        this.sanitizeValue = sanitizeValue;
    }


    /**
     * By default failures are only logged at error level; the dialog editors override this to show
     * a message.
     */
    protected void reportValidationError( String message ) {
        log.error( "Validation error: " + message );
    }

}
