package com.ixvitix.commander.core.valueview.longvalue;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.api.validation.ValueValidationErrors;
import com.ixvitix.commander.core.valueview.AsTextValueViewEditor;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.ValueEditHandler;
import com.ixvitix.commander.core.valueview.ValueView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Editor that supports integer values in text form.
 *
 * This should now be suitable for all types of value views, both standalone and popup.
 *
 */
public abstract class AbstractLongAsTextEditor implements AsTextValueViewEditor<Long> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(AbstractLongAsTextEditor.class);

    /** Edited view */
    private ValueView<Long> editedView;

    /** Marks whether value should be sanitized before it is given on */
    private boolean sanitizeValue;

    /**
     * Creates the editor.
     */
    public AbstractLongAsTextEditor() {
        this(false);
    }

    /**
     * Creates the editor.
     *
     * @param sanitizeValue Marks whether value should be sanitized before it is given on
     */
    public AbstractLongAsTextEditor(boolean sanitizeValue) {
        this.sanitizeValue = sanitizeValue;
    }

    /**
     * Gets the edited view
     *
     * @return Edited value view
     */
    protected ValueView<Long> getEditedView() {
        return editedView;
    }

    /**
     * Sets the edited view
     *
     * @param editedView Edited value view
     */
    protected void setEditedView(ValueView<Long> editedView) {
        this.editedView = editedView;
    }

    @Override
    public String getValueAsString() {
        if (editedView == null) {
            return null;
        }
        Long value = editedView.getValue();
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    /**
     * Parses a string value into value object
     *
     * @param valueString String value
     * @return Parsed value or null for null/empty string
     * @throws NumberFormatException Failed to parse string value into value object
     */
    public Long parseStringValue(String valueString) throws NumberFormatException {
        // Only a null or zero-length string maps to null here; whitespace-only input reaches trim
        // and then fails to parse, so "   " is rejected as an invalid integer.
        if (valueString == null || valueString.isEmpty()) {
            return null;
        } else {
            String cleanValueString = valueString.trim();
            // A leading plus sign is stripped so "+42" parses as 42. A lone "+" keeps its sign and
            // fails parsing, because the length check requires at least one more character.
            if (cleanValueString.length() > 1 && cleanValueString.startsWith("+")) {
                cleanValueString = cleanValueString.substring(1);
            }
            return Long.valueOf(cleanValueString);
        }
    }

    @Override
    public boolean setValueAsString(String valueString) {
        if (editedView == null) {
            throw new IllegalStateException("No view");
        }
        ValueValidationErrors errors = new SimpleValueValidationErrors();
        // Validation parses the same string with the same rules, so a parse failure after this
        // point means the two paths have diverged.
        if (!isAcceptableValueAsString(valueString, errors)) { // Accept uses strict validation
            reportValidationError("Invalid value: " + errors.getTopError().getDefaultMessage());
            return false;
        }
        Long newValue;
        try {
            newValue = parseStringValue(valueString);
        } catch (NumberFormatException ex) {
            throw new ImplementationError("Failed to parse value [" + valueString
                    + "], which passed validation before", ex);
        }
        // Sanitizing happens after strict validation, so it adjusts an already accepted value
        // rather than rescuing a rejected one.
        if (sanitizeValue) {
            newValue = editedView.sanitizeValue(newValue);
        }

        // Check whether view has an edit handler
        ValueEditHandler<Long> editHandler = editedView.getEditHandler();
        if (editHandler != null) {
            Long valueToPassToHandler = newValue;
            // Clamping applies only to the value given to the edit handler; without a handler
            // setValue is left to the view's own clamping.
            if (editedView instanceof ComparableValueView) {
                ComparableValueView<Long> comparableEditedView = (ComparableValueView) editedView;
                if (comparableEditedView.isAutoClamping()) {
                    valueToPassToHandler = comparableEditedView.clamp(valueToPassToHandler);
                }
            }
            // If so, give the new value to edit handler
            editHandler.handleEdit(editedView, new Long[]{valueToPassToHandler});
        } else {
            editedView.setValue(newValue);
        }

        return true;
    }

    @Override
    public boolean isAcceptableValueAsString(String valueString, ValueValidationErrors errors) {
        if (editedView == null) {
            throw new IllegalStateException("No view");
        }
        Long newValue;
        try {
            newValue = parseStringValue(valueString);
        } catch (NumberFormatException ex) {
            if (errors != null) {
                errors.addError(new SimpleValueValidationError(valueString, "Invalid integer value"));
            }
            return false;
        }
        // A null result from empty input is still passed on, so whether empty text is accepted
        // depends on the view's strict check.
        return editedView.isAcceptableValueStrict(newValue, errors);
    }

    /**
     * Returns whether value should be sanitized before it is given on
     *
     * @return True if value should be sanitized before it is given on
     */
    public boolean isSanitizeValue() {
        return sanitizeValue;
    }

    /**
     * Sets whether value should be sanitized before it is given on
     *
     * @param sanitizeValue Marks whether value should be sanitized before it is given on
     */
    public void setSanitizeValue(boolean sanitizeValue) {
        this.sanitizeValue = sanitizeValue;
    }

    /**
     * Reports a validation error to user, when the typed value is not accepted by the value view. Default
     * implementation logs the error.
     *
     * @param message Main error message
     */
    protected void reportValidationError(String message) {
        // Subclasses override this to show the message to the user; the text already carries the
        // top error's default message.
        log.error("Validation error: " + message);
    }

}
