/*
 * Captures, restores and stores which setting panels of a MultipleSettingsPanel are shown and
 * where they sit in its flexible grid. collectConfiguration snapshots the grid cells of the panels
 * currently shown, applyConfiguration hides every panel and re-shows the stored ones, and
 * writeProperties and readPropertiesV1 move the same list to and from Properties. All of these
 * share one list of ProviderLocation entries, sorted by row and then column. When nothing has been
 * collected or read, getProviderLocations fills the list from getDefaultProviderLocations.
 */
package com.ixvitix.commander.core.component;

import com.ixvitix.commander.core.layer.LayerControlConfiguration;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Control configuration for {@link MultipleSettingsPanel} components.
 */
public class MultipleSettingsPanelConfiguration {
    
    /** Logger. */
    private static final Logger log = 
            LoggerFactory.getLogger(LayerControlConfiguration.class);

    /**
     * Stays null until it is collected, read or defaulted; while it is null, writeProperties
     * writes nothing.
     */
    private List<ProviderLocation> providerLocations;
    
    /**
     * Defaults are loaded and sorted only on the first call. Later calls return the same mutable
     * list, not a copy.
     */
    public List<ProviderLocation> getProviderLocations() {
        if (providerLocations == null) {
            providerLocations = getDefaultProviderLocations();
            Collections.sort(providerLocations);
        }
        return providerLocations;
    }

    /**
     * Subclass hook. The base version returns a new empty list, so applyConfiguration with no
     * stored data only hides every panel.
     */
    protected List<ProviderLocation> getDefaultProviderLocations() {
        return new ArrayList<ProviderLocation>();
    }

    /**
     * Replaces any stored list. A provider is kept only if it is initialized, visible and has a
     * cell in the layout, so every other panel stays hidden on the next apply.
     */
    public void collectConfiguration(MultipleSettingsPanel settingsPanel) {
        List<SingleSettingPanelProvider<?>> panelProviders = 
                settingsPanel.getPanelProviders();
        providerLocations = new ArrayList<ProviderLocation>(panelProviders.size());
        FlexibleGridLayoutManager layout = 
                settingsPanel.getFlexibleGridLayout();
        for (SingleSettingPanelProvider<?> provider : panelProviders) {
            if (provider.isInitialized() && provider.isVisible()) {
                String providerName = provider.getName();
                JComponent component = provider.getFrame();
                Point location = layout.getLocation(component);
                if (location != null) {
                    providerLocations.add(
                            new ProviderLocation(providerName, location));
                }
            }
        }
        // The row-then-column order makes applyConfiguration request panels top to bottom and left
        // to right.
        Collections.sort(providerLocations);
    }

    public void applyConfiguration(MultipleSettingsPanel settingsPanel) {
        List<ProviderLocation> currentProviderLocations = getProviderLocations();
        
        // Hiding first makes the stored list the complete set of shown panels; any panel not
        // listed stays hidden.
        settingsPanel.hideAllPanels();
        for (ProviderLocation providerLocation : currentProviderLocations) {
            String providerName = providerLocation.getProviderName();
            SingleSettingPanelProvider<?> provider = 
                    settingsPanel.getPanelProvider(providerName);
            // Stored names may no longer match a provider. Such entries, and disabled providers,
            // are logged and skipped instead of stopping the restore.
            if (provider == null) {
                log.warn("No provider for name [{}]", providerName);
            } else if(!provider.isEnabled()) {
                log.info("Provider for name [{}] is currently disabled", providerName);
            } else {
                Point location = providerLocation.getLocation();
                // A null location comes from a missing or unparsable x or y. That panel is then
                // shown without grid constraints.
                if (location != null) {
                    provider.requestVisible(
                            new FlexibleGridConstraints(location));
                } else {
                    provider.setVisible(true);
                }
            }
        }
    }
    
    /**
     * With prefix "p" and entries a(1,2) and b, this writes p.settingPanels="a, b",
     * p.settingPanel.a.x="1" and p.settingPanel.a.y="2".
     */
    public void writeProperties(Properties properties, String prefix) {
        final String dotPrefix = getDotPrefix(prefix);
        if (providerLocations != null) {
            StringBuilder nameListBuilder = new StringBuilder();
            boolean addSeparator = false;
            for (ProviderLocation providerLocation : providerLocations) {
                if (addSeparator) {
                    nameListBuilder.append(", ");
                }
                nameListBuilder.append(providerLocation.getProviderName());
                addSeparator = true;
            }
            properties.setProperty(dotPrefix + "settingPanels", 
                    nameListBuilder.toString());
            
            for (ProviderLocation providerLocation : providerLocations) {
                String baseName = dotPrefix + "settingPanel." +
                        providerLocation.getProviderName();
                Point location = providerLocation.getLocation();
                // Entries read without coordinates are written by name only.
                if (location != null) {
                    properties.setProperty(baseName + ".x", 
                            Integer.toString(location.x));
                    properties.setProperty(baseName + ".y", 
                            Integer.toString(location.y));
                }
            }
        }
    }

    /**
     * A missing settingPanels key loads the defaults. A present but blank key gives an empty list,
     * so applyConfiguration shows no panel at all.
     */
    public void readPropertiesV1(Properties properties, String prefix) {
        final String dotPrefix = getDotPrefix(prefix);
        
        String panelList = properties.getProperty(dotPrefix + "settingPanels");
        if (panelList != null) {
            providerLocations = new ArrayList<ProviderLocation>();
            panelList = panelList.trim();
            if (!panelList.isEmpty()) {
                // The separator pattern accepts both "a,b" and "a,  b", as well as the ", " form
                // that writeProperties produces.
                String[] providerNames = panelList.split(", *");
                for (String providerName : providerNames) {
                    String baseName = dotPrefix + "settingPanel." +
                            providerName;
                    String stringX = properties.getProperty(baseName + ".x");
                    String stringY = properties.getProperty(baseName + ".y");
                    // The name is kept even without coordinates, so that panel is still shown on
                    // apply.
                    if (stringX == null || stringY == null) {
                        log.warn("Missing coordinates for provider named [{}]",
                                providerName);
                        providerLocations.add(
                                new ProviderLocation(providerName, null));
                    } else {
                        int x;
                        try {
                            x = Integer.parseInt(stringX);
                        } catch (NumberFormatException ex) {
                            log.warn("Invalid x [{}] for provider named [{}]",
                                    stringX,
                                    providerName);
                            providerLocations.add(
                                    new ProviderLocation(providerName, null));
                            // Skips the y parse so that each name adds exactly one entry.
                            continue;
                        }
                        int y;
                        try {
                            y = Integer.parseInt(stringY);
                        } catch (NumberFormatException ex) {
                            log.warn("Invalid y [{}] for provider named [{}]",
                                    stringY,
                                    providerName);
                            providerLocations.add(
                                    new ProviderLocation(providerName, null));
                            continue;
                        }
                        providerLocations.add(
                                new ProviderLocation(providerName, 
                                        new Point(x, y)));
                    }
                }
            }
        } else {
            providerLocations = getDefaultProviderLocations();
        }
        // Sorting here gives read data the same row-major order as collected data.
        Collections.sort(providerLocations);
    }
    
    /**
     * A null or empty prefix gives ""; "p" gives "p.", so keys never start with a stray dot.
     */
    protected static String getDotPrefix(String prefix) {
        return prefix == null || prefix.isEmpty() ? "" : prefix + ".";
    }
}
