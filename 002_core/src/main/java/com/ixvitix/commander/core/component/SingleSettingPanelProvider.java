package com.ixvitix.commander.core.component;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Contract for one settings panel placed in a flexible grid, with toggle button, visibility state
 * and property-change notification.
 */
public interface SingleSettingPanelProvider<T extends JComponent> {
    /**
     * Property names fired to listeners when the matching state changes.
     */
    public static final String PROPERTY_INITIALIZED = "initialized";
    public static final String PROPERTY_ENABLED = "enabled";
    public static final String PROPERTY_VISIBLE = "visible";
    public static final String PROPERTY_PREFERRED_CONSTRAINTS = "preferredConstraints";
    
    /**
     * @return Unique name of panel that will be used as unique identifier
     *  for configuration and persistence
     */
    String getName();
    
    /**
     * @return True if panel data are initialized and configured and panel is ready to be
     *      used
     */
    boolean isInitialized();
    
    /**
     * @return Settings panel
     */
    T getComponent();
    
    /**
     * @return If this provider offers own frame, this method allows access. If no own
     *      frame needs to be available, returns null.
     */
    JPanel getFrame();
    
    /**
     * @return Toggle button for panel visibility
     */
    JToggleButton getToggleButton();
    
    /**
     * @return All handle mouse listeners, if provider requires them
     */
    MouseListener[] getHandleMouseListeners();
    
    /**
     * Allows to obtain status if this panel is currently enabled.
     * There is no supposition of effect in GUI in relation to this value.
     * 
     * @return Is configuration panel available
     */
    boolean isEnabled();
    
    /**
     * Allows to set status if this panel is currently enabled.
     * It is responsibility of exporter to do appropriate action for changing
     * availability, this may mean to show or hide or just enabling or disabling
     * buttons. Full hiding is responsibility of exporter.
     * 
     * @param enabled Set availability of configuration panel
     */
    void setEnabled(boolean enabled);
    
    /**
     * @return Is configuration panel currently visible
     */
    boolean isVisible();
    
    /**
     * Allows to set status if this panel is currently visible.
     * It is responsibility of exporter to any action.
     * 
     * @param visible Set availability of configuration panel
     */
    void setVisible(boolean visible);
    
    /**
     * Request set this panel to be visible.
     * This preferably means that panel will be located at same position
     * as specified by constraints. Eventually set this panel to visible
     * and that the above calling method takes has ensured no overlapping.
     * Method actually requires that caller uses methods defined in FlexibleGrid
     * and it is highly recommended, since it's most easy to implement effect.
     * 
     * @param constraints Constraints that describes where panel should be located if visible
     */
    void requestVisible(FlexibleGridConstraints constraints);
    
    /**
     * @return Get preferred position of panel in flexible grid. No guarantee that panel will be
     * located at this place, first place will be obtained, second suggestion location, third
     * first suggested location, fourth second suggested location and so on. Until some holes/
     * fitting position will be discovered by flexible grid computation.
     */
    FlexibleGridConstraints getPreferredConstraints();
    
    /**
     * Add new property change listener
     * @param listener 
     */
    void addPropertyChangeListener(PropertyChangeListener listener);
    
    /**
     * Remove obtained property change listener
     * @param listener 
     */
    void removePropertyChangeListener(PropertyChangeListener listener);
    
    /**
     * @return Provider group where belongs this provider as a member
     */
    PanelProviderGroup getGroup();
    
    /**
     * Set group where this provider should belong as a member
     * @param group 
     */
    void setGroup(PanelProviderGroup group);
    
    /**
     * Visit all components and try find all components that are instance of searched class. Results will be stored
     * into target list. All components will be stored, also duplicated references. Caller will be able to remove
     * duplicated references. Components will be ordered from top layer to the bottom layer, but order inside
     * one layer is undefined.
     * 
     * @param <X> Searched component type
     * @param clazz Class that we search.
     * @param target Found instances are stored here in the bottom up order of following components to bitmap buffer
     */
    <X extends Component> void findAllComponents(Class<X> clazz, List<? super X> target);
    
    /**
     * Lets a component find the provider that owns it.
     */
    public static interface Handle {
        SingleSettingPanelProvider<?> getProvider();
    }
}
