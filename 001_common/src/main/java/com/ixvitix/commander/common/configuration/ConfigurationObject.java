package com.ixvitix.commander.common.configuration;

import java.beans.PropertyChangeListener;

/**
 * Parent interface for all configuration classes.
 *
 */
public interface ConfigurationObject {

    /**
     * Add property change listener that is called for all this configuration's
     * property changes.
     *
     * @param pcl property change listener
     */
    void addPropertyChangeListener(PropertyChangeListener pcl);

    /**
     * Remove property change listener.
     *
     * @param pcl property change listener
     */
    void removePropertyChangeListener(PropertyChangeListener pcl);

    /**
     * Add property change listener that is listening only for certain property
     * of this configuration.
     *
     * @param propertyName property to listen to
     * @param pcl property change listener
     */
    void addPropertyChangeListener(String propertyName, PropertyChangeListener pcl);

    /**
     * Remove property change listener that is listening only for certain
     * property of this configuration.
     *
     * @param propertyName property to listen to
     * @param pcl property change listener
     */
    void removePropertyChangeListener(String propertyName, PropertyChangeListener pcl);

    /**
     * Add property change listener that is listening only for certain
     * properties of this configuration.
     *
     * @param pcl property change listener
     * @param propertyNames array of property names to listen for
     */
    void addPropertyChangeListener(PropertyChangeListener pcl, String... propertyNames);

    /**
     * Remove property change listener that is listening only for certain
     * properties of this configuration.
     *
     * @param pcl property change listener
     * @param propertyNames array of property names to remove the listener from
     */
    void removePropertyChangeListener(PropertyChangeListener pcl, String... propertyNames);

    /**
     * Some getters might misbehave if provides persisted values are returned.
     * resetRemembered allows removing the effect of such values so that getters
     * return correct values.
     */
    void resetRemembered();

    /**
     * Restore all properties of this configuration to default values.
     */
    void restoreDefaults();

}
