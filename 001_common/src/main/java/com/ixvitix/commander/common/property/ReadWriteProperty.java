/*
 * Base for read-write node properties whose setter failures reach the NetBeans property sheet with
 * a readable message. Subclasses do the work in setValueInternal, and setValue sorts what it
 * throws.
 */
package com.ixvitix.commander.common.property;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;
import org.openide.util.Exceptions;

public abstract class ReadWriteProperty<T> extends PropertySupport.ReadWrite<T>
{
    public ReadWriteProperty(String name, Class<T> type, String displayName, String shortDescription)
    {
        super(name, type, displayName, shortDescription);
    }

    @Override
    public void setValue(T val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        try
        {
            setValueInternal(val);
        }
        catch(IllegalArgumentException ex)
        {
            // The same IllegalArgumentException is rethrown. Its message falls back to one naming
            // the property's display name when it has no text.
            String msg = ex.getLocalizedMessage();
            if(msg == null || msg.isEmpty())
            {
                msg = ex.getMessage();
                if(msg == null || msg.isEmpty())
                    msg = "Illegal value entered for \"" + getDisplayName() + "\"";
            }
            Exceptions.attachLocalizedMessage(ex, msg);
            throw ex;
        }
        catch(Exception ex)
        {
            // Any other exception becomes an InvocationTargetException with a generic message
            // naming the property.
            Exceptions.attachLocalizedMessage(ex, "Failed to set value for \"" + getDisplayName() + "\"");
            throw new InvocationTargetException(ex);
        }
    }

    /**
     * Subclasses apply the value here and may throw any exception.
     */
    protected abstract void setValueInternal(T val) throws Exception;
}
