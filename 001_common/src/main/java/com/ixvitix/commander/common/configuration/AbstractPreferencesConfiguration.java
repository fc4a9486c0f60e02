package com.ixvitix.commander.common.configuration;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ConfigurationObject implementation based on Java Preferences API. The
 * Preferences node(s) to use is provided by the extending implementation
 *
 */
public abstract class AbstractPreferencesConfiguration implements ConfigurationObject {

    private static final Logger log = LoggerFactory.getLogger(AbstractPreferencesConfiguration.class);
    /**
     * Events carry this configuration as their source; one support instance serves every property.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * Subclasses should provide the used preference node using this abstract
     * method
     *
     * @return preferences node that is used by this configuration
     */
    protected abstract Preferences getPreferencesNode();

    /**
     * Flush all registered property change listeners of this configuration.
     */
    public void flushListeners() {
        // Works on a snapshot array so removing listeners while iterating does not disturb the
        // loop; named-property listeners come back wrapped and are removed through the same call.
        PropertyChangeListener[] listeners = pcs.getPropertyChangeListeners();
        for (PropertyChangeListener pcl : listeners) {
            pcs.removePropertyChangeListener(pcl);
        }
    }

    /**
     * Add property change listener that is called for all changes.
     *
     * @param pcl property change listener
     */
    @Override
    public void addPropertyChangeListener(final PropertyChangeListener pcl) {
        pcs.addPropertyChangeListener(pcl);
    }

    /**
     * Add property change listener that is listening only for certain property
     *
     * @param propertyName property to listen to
     * @param pcl property change listener
     */
    @Override
    public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener pcl) {
        pcs.addPropertyChangeListener(propertyName, pcl);
    }

    /**
     * Add property change listener that is listening only for certain
     * properties
     *
     * @param pcl property change listener
     * @param propertryNames properties to listen to
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener pcl, String... propertryNames) {
        // The same listener is registered once per name; an empty name list registers nothing.
        for (String propertyName : propertryNames) {
            pcs.addPropertyChangeListener(propertyName, pcl);
        }
    }

    /**
     * Remove PropertyChangeListener
     *
     * @param pcl property change listener
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        pcs.removePropertyChangeListener(pcl);
    }

    /**
     * Remove PropertyChangeListener that listens to certain property
     *
     * @param propertyName property to listen to
     * @param pcl property change listener
     */
    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener pcl) {
        pcs.removePropertyChangeListener(propertyName, pcl);
    }

    /**
     * Remove property change listener that is listening only for certain
     * properties
     *
     * @param pcl property change listener
     * @param propertryNames properties to stop listening to
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener pcl, String... propertryNames) {
        for (String propertyName : propertryNames) {
            pcs.removePropertyChangeListener(propertyName, pcl);
        }
    }

    /**
     * Set the value of a Boolean property. Property change events are fired
     * only if the value of the persisted property would actually change as a
     * result of this operation.
     *
     * @param propertyName name of the property to set
     * @param defaultValue default value used when setting potential
     * PropertyChangeEvent
     * @param newValue value to be set
     */
    protected void setBooleanValue(String propertyName, boolean defaultValue, boolean newValue) {
        Preferences node = getPreferencesNode();
        // The old value falls back to defaultValue when nothing is persisted, so setting the
        // default on an empty node stores nothing and fires no event.
        boolean oldValue = node.getBoolean(propertyName, defaultValue);
        if (oldValue != newValue) {
            node.putBoolean(propertyName, newValue);
            // The event fires only after the value is written, so listeners reading the node see
            // the new value.
            pcs.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Set the value of a String property. Property change events are fired only
     * if the value of the persisted property would actually change as a result
     * of this operation.
     *
     * @param propertyName name of the property to set
     * @param defaultValue default value used when setting potential
     * PropertyChangeEvent
     * @param newValue value to be set
     */
    protected void setStringValue(String propertyName, String defaultValue, String newValue) {
        Preferences node = getPreferencesNode();
        String oldValue = node.get(propertyName, defaultValue);
        // Null-aware equality: two nulls count as equal, so clearing an unset property with no
        // default is a no-op.
        if (!(oldValue == null ? newValue == null : oldValue.equals(newValue))) {
            if (newValue != null) {
                node.put(propertyName, newValue);
            } else {
                // Preferences cannot store null, so a null value is persisted as an absent key,
                // which later reads as the default.
                node.remove(propertyName);
            }
            pcs.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Get value of a String property or provided default value if no value has
     * been persisted.
     *
     * @param propertyName name of the property to get
     * @param defaultValue default value to return if given property is not set
     * @return Persisted value of given property, or defaultValue if no value is
     * persisted for the given property.
     */
    protected String getStringValue(String propertyName, String defaultValue) {
        Preferences node = getPreferencesNode();
        return node.get(propertyName, defaultValue);
    }

    /**
     * Set the value of a long property. Property change events are fired only
     * if the value of the persisted property would actually change as a result
     * of this operation.
     *
     * @param propertyName name of the property to set
     * @param defaultValue default value used when setting potential
     * PropertyChangeEvent
     * @param newValue value to be set
     */
    protected void setLongValue(String propertyName, long defaultValue, long newValue) {
        Preferences node = getPreferencesNode();
        long oldValue = node.getLong(propertyName, defaultValue);
        if (oldValue != newValue) {
            node.putLong(propertyName, newValue);
            pcs.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Set the value of a double property. Property change events are fired only
     * if the value of the persisted property would actually change as a result
     * of this operation.
     *
     * @param propertyName name of the property to set
     * @param defaultValue default value used when setting potential
     * PropertyChangeEvent
     * @param newValue value to be set
     */
    protected void setDoubleValue(String propertyName, double defaultValue, double newValue) {
        Preferences node = getPreferencesNode();
        double oldValue = node.getDouble(propertyName, defaultValue);
        // Plain != on doubles, so NaN always counts as changed and 0.0 versus -0.0 counts as
        // unchanged.
        if (oldValue != newValue) {
            node.putDouble(propertyName, newValue);
            pcs.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Get value of a enum property or provided default value if no value has
     * been persisted or persisted value represents obsolete enum value.
     *
     * @param <T> enum type
     * @param propertyName name of the property to get
     * @param enumClass enum class
     * @param defaultValue default value to return if given property is not set
     * @return Persisted value of given property, or defaultValue if no value is
     * persisted for the given property or the value represents fails to resolve
     * as valid enum value.
     */
    protected <T extends Enum<T>> T getEnumValue(String propertyName, Class<T> enumClass, T defaultValue) {
        Preferences node = getPreferencesNode();
        // Empty string stands for unset here, so a stored empty value also yields defaultValue.
        String valueString = node.get(propertyName, "");
        if (!valueString.isEmpty()) {
            try {
                return Enum.valueOf(enumClass, valueString);
            } catch (IllegalArgumentException ex) {
                // Values stored under a renamed or removed constant are tolerated rather than
                // thrown, so old preferences never break startup.
                log.warn("Invalid or obsolete enum value present in property " + propertyName + ", returning default value. Exception: " + ex.getMessage());
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Set the value of a enum property. Property change events are fired only
     * if the value of the persisted property would actually change as a result
     * of this operation.
     *
     * @param <T> enum type
     * @param propertyName name of the property to set
     * @param enumClass enum class
     * @param defaultValue default value used when setting potential
     * PropertyChangeEvent
     * @param newValue value to be set
     */
    protected <T extends Enum<T>> void setEnumValue(String propertyName, Class<T> enumClass, T defaultValue, T newValue) {
        Preferences node = getPreferencesNode();
        String oldValueString = node.get(propertyName, "");
        // Unlike the other setters, defaultValue is not used: an unset or unparseable stored value
        // compares as null, so setting the default on an empty node still writes and fires.
        T oldValue = null;
        if (!oldValueString.isEmpty()) {
            try {
                oldValue = Enum.valueOf(enumClass, oldValueString);
            } catch (IllegalArgumentException ex) {
                log.warn("Invalid or obsolete enum value present in property " + propertyName + ". Exception: " + ex.getMessage());
            }
        }
        if (!(oldValue == null ? newValue == null : oldValue.equals(newValue))) {
            if (newValue != null) {
                // Stored by name(), matching the Enum.valueOf lookup in getEnumValue.
                node.put(propertyName, newValue.name());
            } else {
                node.remove(propertyName);
            }
            pcs.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

}
