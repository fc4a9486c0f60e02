/*
 * Adapts a platform property editor for a primitive type so it can edit the nullable wrapper
 * value. Value storage, painting, tags, custom editors and listeners go straight to the delegate.
 * Only the text path is changed: null shows as a chosen string, and text matching a null pattern
 * sets null instead of reaching the delegate. Delegate failures come back as
 * IllegalArgumentException with a localized message attached.
 */
package com.ixvitix.commander.common.property;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.regex.Pattern;

import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.util.Exceptions;

/**
 * Wraps existing property editors and allows specification of a string that represents
 * null values for the wrapped editor. The text of the value can be trimmed before being delegated to the wrapped editor.
 */
public abstract class PrimitiveWrapperEditor implements ExPropertyEditor
{
    /**
     * The delegate holds the only copy of the value; this class stores none itself.
     */
    private final PropertyEditor delegate;
    private final String nullString;
    private final Pattern nullPattern;

    private final boolean trimText;

    /**
     * With no null string or pattern, a null value shows as "<empty>", and no text sets null.
     */
    protected PrimitiveWrapperEditor(Class<?> type)
    {
        this(PropertyEditorManager.findEditor(type), null, null, true);
    }

    protected PrimitiveWrapperEditor(Class<?> type, String nullString, boolean trimText)
    {
        this(PropertyEditorManager.findEditor(type), nullString, createPatternFromString(nullString), trimText);
    }

    protected PrimitiveWrapperEditor(Class<?> type, String nullString, Pattern nullPattern, boolean trimText)
    {
        this(PropertyEditorManager.findEditor(type), nullString, nullPattern, trimText);
    }

    private PrimitiveWrapperEditor(PropertyEditor delegate, String nullString, Pattern nullPattern, boolean trimText)
    {
        // PropertyEditorManager.findEditor returns null when no editor is registered for the type,
        // so construction fails early.
        if(delegate == null)
            throw new IllegalArgumentException("Null delegate");
        this.delegate = delegate;
        this.nullString = nullString;
        this.nullPattern = nullPattern;
        this.trimText = trimText;
    }

    /**
     * Builds the pattern that setAsText tests after optional trimming. An empty string gives "^$",
     * which matches only empty text, so with trimming whitespace-only text also counts. Any other
     * string is quoted literally and matched case-insensitively against the whole text, so "none"
     * matches "NONE" but not "none!".
     */
    protected static Pattern createPatternFromString(String nullString)
    {
        if(nullString == null)
            return null;
        else if(nullString.isEmpty())
            return Pattern.compile("^$");
        else
            return Pattern.compile("\\Q" + nullString + "\\E", Pattern.CASE_INSENSITIVE);
    }

    public PropertyEditor getDelegate()
    {
        return delegate;
    }

    public String getNullString()
    {
        return nullString;
    }

    public Pattern getNullPattern()
    {
        return nullPattern;
    }

    public boolean isTrimText()
    {
        return trimText;
    }

    @Override
    public void setValue(Object newValue) throws IllegalArgumentException
    {
        delegate.setValue(newValue);
    }

    @Override
    public Object getValue()
    {
        return delegate.getValue();
    }

    @Override
    public boolean isPaintable()
    {
        return delegate.isPaintable();
    }

    @Override
    public void paintValue(Graphics gfx, Rectangle box)
    {
        delegate.paintValue(gfx, box);
    }

    @Override
    public String getAsText()
    {
        // The null string wins over "<empty>", so NullableDoubleWrapperEditor shows an empty cell
        // for null.
        if(delegate.getValue() == null)
        {
            if(nullString != null)
                return nullString;
            else
                return "<empty>";
        }
        else
            return delegate.getAsText();
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException
    {
        // The null check runs on the trimmed text, so with trimming on, "  " matches the "^$"
        // pattern.
        String cleanText = trimText ? text.trim() : text;
        if(nullPattern != null && nullPattern.matcher(cleanText).matches())
            setValue(null);
        else
        {
            try
            {
                delegate.setAsText(cleanText);
            }
            catch(Exception ex)
            {
                // Any delegate exception, checked or not, is turned into an
                // IllegalArgumentException. The message shown falls back from the localized
                // message to the plain one, then to "Invalid value [text]".
                // Exceptions.attachLocalizedMessage is how the NetBeans property sheet finds the
                // text to show the user.
                IllegalArgumentException iae = new IllegalArgumentException(ex.getMessage());
                String msg = ex.getLocalizedMessage();
                if(msg == null || msg.isEmpty())
                {
                    msg = ex.getMessage();
                    if(msg == null || msg.isEmpty())
                        msg = "Invalid value [" + cleanText + "]";
                }
                Exceptions.attachLocalizedMessage(iae, msg);
                throw iae;
            }
        }
    }

    @Override
    public String[] getTags()
    {
        return delegate.getTags();
    }

    @Override
    public Component getCustomEditor()
    {
        return delegate.getCustomEditor();
    }

    @Override
    public boolean supportsCustomEditor()
    {
        return delegate.supportsCustomEditor();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        delegate.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        delegate.removePropertyChangeListener(listener);
    }

    @Override
    public void attachEnv(PropertyEnv env)
    {
        // The environment is passed on only to delegates that can take it; otherwise it is
        // dropped.
        if(delegate instanceof ExPropertyEditor)
        {
            ((ExPropertyEditor) delegate).attachEnv(env);
        }
    }
}
