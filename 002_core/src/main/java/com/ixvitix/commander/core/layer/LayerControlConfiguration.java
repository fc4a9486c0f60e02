/*
 * Holds the layer settings panel's view state: default grid cells for its sub-panels, the
 * composition graph's size and display flags, and the media selection panel's size and grid-view
 * flag. The state moves in three ways: collectConfiguration copies values out of live panels,
 * applyConfiguration pushes them back into the panels, and writeProperties and readPropertiesV1
 * persist them under a key prefix. Collect and apply first delegate to the superclass and then act
 * only when the panel is a LayerSettingsPanel. Fields start at the DEFAULT_ constants, so a key
 * missing on read gives the same value a fresh instance has.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.component.MultipleSettingsPanel;
import com.ixvitix.commander.core.component.MultipleSettingsPanelConfiguration;
import com.ixvitix.commander.core.component.ProviderLocation;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.util.PropertiesUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LayerControlConfiguration extends MultipleSettingsPanelConfiguration {

    private final static Logger log = LoggerFactory.getLogger(LayerControlConfiguration.class);

    /**
     * Keys for the media selection settings; the graph settings use inline key literals under the
     * same dot prefix.
     */
    private static final String PROPERTY_MEDIA_SELECTION_SIZE = "mediaSelectionSize";
    private static final String PROPERTY_MEDIA_SELECTION_SHOW_GRID_VIEW = "mediaSelectionShowGridView";

    public static final boolean DEFAULT_LAYER_GRAPH_VISIBLE = true;
    public static final boolean DEFAULT_LAYER_GRAPH_HIDE_DISPLAYS = false;
    public static final boolean DEFAULT_LAYER_GRAPH_SHOW_ALL_LAYERS = false;
    public static final boolean DEFAULT_LAYER_GRAPH_LOCK_ASPECT_RATIO = true;
    public static final boolean DEFAULT_LAYER_GRAPH_SHOW_DISPLAY_NAMES = false;
    public static final boolean DEFAULT_MEDIA_SELECTION_SHOW_GRID_VIEW = false;


    /**
     * Null until collected or read; while null, no size is applied to the graph and none is
     * written.
     */
    private Dimension layerGraphSize;

    private boolean layerGraphVisible = DEFAULT_LAYER_GRAPH_VISIBLE;
    private boolean layerGraphHideDisplays = DEFAULT_LAYER_GRAPH_HIDE_DISPLAYS;
    private boolean layerGraphShowAllLayers = DEFAULT_LAYER_GRAPH_SHOW_ALL_LAYERS;
    private boolean layerGraphLockAspectRatio = DEFAULT_LAYER_GRAPH_LOCK_ASPECT_RATIO;
    private boolean layerGraphShowDisplayNames = DEFAULT_LAYER_GRAPH_SHOW_DISPLAY_NAMES;

    /**
     * Same null rule as layerGraphSize for writing, but on apply this value is passed to
     * setPreferredSize even when null.
     */
    private Dimension mediaSelectionSize;

    private boolean mediaSelectionShowGridView = DEFAULT_MEDIA_SELECTION_SHOW_GRID_VIEW;

    /** {@inheritDoc} */
    @Override
    protected List<ProviderLocation> getDefaultProviderLocations() {
        // Default cells for four sub-panels, identified by id and placed side by side along row 0
        // at x = 0 to 3.
        List<ProviderLocation> locations = new ArrayList<>();

        locations.add(new ProviderLocation("composition", new Point(0, 0)));
        locations.add(new ProviderLocation("mediaSelection", new Point(1, 0)));
        locations.add(new ProviderLocation("color", new Point(2, 0)));
        locations.add(new ProviderLocation("effect1", new Point(3, 0)));

        return locations;
    }

    @Override
    public void collectConfiguration(MultipleSettingsPanel settingsPanel) {
        super.collectConfiguration(settingsPanel);
        // Any other panel type gets only the superclass handling.
        if (settingsPanel instanceof LayerSettingsPanel) {
            SingleSettingPanelProvider<?> composition = settingsPanel.getPanelProvider("composition");
            // Values are read only from an initialized provider; otherwise the fields keep their
            // previous or default values. layerGraphLockAspectRatio is never read back here, so it
            // keeps whatever readPropertiesV1 or the default set.
            if (composition.isInitialized()) {
                LayerCompositionPanel compositionPanel = (LayerCompositionPanel) composition.getComponent();
                layerGraphSize = compositionPanel.getLayerGraphSize();
                layerGraphVisible = compositionPanel.isGraphVisible();
                layerGraphHideDisplays = compositionPanel.isHideDisplays();
                layerGraphShowAllLayers = compositionPanel.isShowAllLayers();
                layerGraphShowDisplayNames = compositionPanel.isShowDisplayNames();
            }

            SingleSettingPanelProvider<?> mediaSelection = settingsPanel.getPanelProvider("mediaSelection");
            if(mediaSelection.isInitialized()) {
                LayerMediaSelectionPanel mediaPanel = (LayerMediaSelectionPanel) mediaSelection.getComponent();
                mediaSelectionSize = mediaPanel.getPreferredSize();
                mediaSelectionShowGridView = mediaPanel.isShowGridView();
            }
        }
    }

    @Override
    public void applyConfiguration(MultipleSettingsPanel settingsPanel) {
        super.applyConfiguration(settingsPanel);
        if (settingsPanel instanceof LayerSettingsPanel) {
            SingleSettingPanelProvider<?> composition = settingsPanel.getPanelProvider("composition");
            LayerCompositionPanel compositionPanel = (LayerCompositionPanel) composition.getComponent();
            // A null size leaves the graph's current size as it is; the boolean flags are always
            // pushed.
            if (layerGraphSize != null) {
                compositionPanel.setLayerGraphSize(layerGraphSize);
            }
            compositionPanel.setGraphVisible(layerGraphVisible);
            compositionPanel.setLockAspectRatio(layerGraphLockAspectRatio);
            compositionPanel.setHideDisplays(layerGraphHideDisplays);
            compositionPanel.setShowAllLayers(layerGraphShowAllLayers);
            compositionPanel.setShowDisplayNames(layerGraphShowDisplayNames);

            SingleSettingPanelProvider<?> mediaSelection = settingsPanel.getPanelProvider("mediaSelection");
            LayerMediaSelectionPanel mediaPanel = (LayerMediaSelectionPanel) mediaSelection.getComponent();
            mediaPanel.setPreferredSize(mediaSelectionSize);
            mediaPanel.showMediaSelectionGridView(mediaSelectionShowGridView);
            // Called after both the size and the view-mode change, so the panel is revalidated
            // with both applied.
            GuiUtils.revalidateAfterResize(mediaPanel);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void writeProperties(Properties p, String prefix) {
        super.writeProperties(p, prefix);
        String dotPrefix = getDotPrefix(prefix);
        // Written only when known; the read side passes null as the default, so an absent key
        // yields a null size again.
        if (layerGraphSize != null) {
            PropertiesUtils.putWhDimension(p, dotPrefix + "layerGraphSize", layerGraphSize);
        }
        p.setProperty(dotPrefix + "layerGraphVisible", Boolean.toString(layerGraphVisible));
        p.setProperty(dotPrefix + "layerGraphHideDisplays", Boolean.toString(layerGraphHideDisplays));
        p.setProperty(dotPrefix + "layerGraphShowAllLayers", Boolean.toString(layerGraphShowAllLayers));
        p.setProperty(dotPrefix + "layerGraphLockAspectRatio", Boolean.toString(layerGraphLockAspectRatio));
        p.setProperty(dotPrefix + "layerGraphShowDisplayNames", Boolean.toString(layerGraphShowDisplayNames));

        if (mediaSelectionSize != null) {
            PropertiesUtils.putWhDimension(p, dotPrefix + PROPERTY_MEDIA_SELECTION_SIZE, mediaSelectionSize);
        }
        p.setProperty(dotPrefix + PROPERTY_MEDIA_SELECTION_SHOW_GRID_VIEW, Boolean.toString(mediaSelectionShowGridView));
    }

    /** {@inheritDoc} */
    @Override
    public void readPropertiesV1(Properties p, String prefix) {
        super.readPropertiesV1(p, prefix);
        String dotPrefix = getDotPrefix(prefix);
        // An absent key leaves layerGraphSize null, so apply will not touch the graph size.
        layerGraphSize = PropertiesUtils.getLaxWhDimension(p, dotPrefix + "layerGraphSize", null);
        // enforce squares
        if (layerGraphSize != null && layerGraphSize.width != layerGraphSize.height) {
            log.warn("This version does only allows square graph dimensions, reducing to sqare");
            int size = Math.min(layerGraphSize.width, layerGraphSize.height);
            layerGraphSize = new Dimension(size, size);
        }
        // Each flag falls back to its DEFAULT_ constant when its key is absent, the same value as
        // the field initializer.
        layerGraphVisible = PropertiesUtils.getBoolean(p, dotPrefix + "layerGraphVisible", DEFAULT_LAYER_GRAPH_VISIBLE);
        layerGraphHideDisplays = PropertiesUtils.getBoolean(p, dotPrefix + "layerGraphHideDisplays", DEFAULT_LAYER_GRAPH_HIDE_DISPLAYS);
        layerGraphShowAllLayers = PropertiesUtils.getBoolean(p, dotPrefix + "layerGraphShowAllLayers", DEFAULT_LAYER_GRAPH_SHOW_ALL_LAYERS);
        layerGraphLockAspectRatio = PropertiesUtils.getBoolean(p, dotPrefix + "layerGraphLockAspectRatio", DEFAULT_LAYER_GRAPH_LOCK_ASPECT_RATIO);
        layerGraphShowDisplayNames = PropertiesUtils.getBoolean(p, dotPrefix + "layerGraphShowDisplayNames", DEFAULT_LAYER_GRAPH_SHOW_DISPLAY_NAMES);

        // Unlike the graph size, this size is kept as read with no square rule.
        mediaSelectionSize = PropertiesUtils.getLaxWhDimension(p, dotPrefix + PROPERTY_MEDIA_SELECTION_SIZE, null);
        mediaSelectionShowGridView = PropertiesUtils.getBoolean(p, dotPrefix + PROPERTY_MEDIA_SELECTION_SHOW_GRID_VIEW, DEFAULT_MEDIA_SELECTION_SHOW_GRID_VIEW);
    }

}
