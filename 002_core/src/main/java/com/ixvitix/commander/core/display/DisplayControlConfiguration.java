/*
 * Holds the display control window's view settings and carries them between live Swing panels, a
 * DisplayPositionController and a Properties store. collectConfiguration pulls values out of the
 * position, keystone and warp panels, and out of the controller; applyConfiguration pushes them
 * back. writeProperties and readPropertiesV1 persist the same fields under keys built from
 * getDotPrefix(prefix), so the usual cycle is collect, write, later read, then apply. Graph sizes
 * and scales start as null and stay null until a panel or a saved file supplies them, and null
 * values are neither written nor applied.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.commander.core.component.MultipleSettingsPanel;
import com.ixvitix.commander.core.component.MultipleSettingsPanelConfiguration;
import com.ixvitix.commander.core.component.ProviderLocation;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.util.PropertiesUtils;
import com.ixvitix.commander.core.valueview.special.DisplayGroupInputMode;
import com.ixvitix.commander.core.valueview.special.DisplayPositionController;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each overridden method calls the base class first, so the generic multi-panel state is handled
 * before the display-specific fields.
 */
public class DisplayControlConfiguration extends MultipleSettingsPanelConfiguration {
  
  private static final Logger log = LoggerFactory.getLogger(DisplayControlConfiguration.class);

  /**
   * These defaults serve both as initial field values and as fallbacks in readPropertiesV1 when a
   * key is missing, so changing one affects new windows and old files lacking that key alike.
   */
  public static final DisplayGroupInputMode DEFAULT_GROUP_INPUT_MODE = DisplayGroupInputMode.BOUNDING_BOX;
  public static final boolean DEFAULT_DISPLAY_WIDTH_HEIGHT_BOUND = true;
  public static final boolean DEFAULT_GRAPH_VISIBLE = true;
  public static final boolean DEFAULT_GRAPH_HIDE_DISABLED_DISPLAY = true;
  public static final boolean DEFAULT_GRAPH_HIDE_PIXEL_SPACES = true;
  public static final boolean DEFAULT_TRANSFORM_AS_GROUP = true;
  public static final boolean DEFAULT_TRANSFORM_SINGLE_LIKE_GROUP = false;

  private boolean displayWidthHeightBound = DEFAULT_DISPLAY_WIDTH_HEIGHT_BOUND;
  private boolean displayGraphVisible = DEFAULT_GRAPH_VISIBLE;
  private boolean displayGraphHideDisabledDisplays = DEFAULT_GRAPH_HIDE_DISABLED_DISPLAY;
  private boolean displayGraphHidePixelSpaces = DEFAULT_GRAPH_HIDE_PIXEL_SPACES;
  /**
   * Graph sizes and scales have no default: null means the panel keeps its own value, because
   * applyConfiguration and writeProperties skip null entries.
   */
  private Dimension displayGraphSize;
  private Dimension keystoneGraphSize;
  private Double keystoneGraphScale;
  private Dimension warpGraphSize;
  private Double warpGraphScale;

  private boolean transformAsGroup = DEFAULT_TRANSFORM_AS_GROUP;
  private boolean transformSingleLikeGroup = DEFAULT_TRANSFORM_SINGLE_LIKE_GROUP;
  /**
   * Written with name() and read back with valueOf, so renaming an enum constant leaves saved
   * values unreadable; they then log an error and keep the current mode.
   */
  private DisplayGroupInputMode groupInputMode = DEFAULT_GROUP_INPUT_MODE;

  @Override
  protected List<ProviderLocation> getDefaultProviderLocations() {
    List<ProviderLocation> locations = new ArrayList<>();
    locations.add(new ProviderLocation("position", new Point(0, 0)));
    locations.add(new ProviderLocation("blending", new Point(1, 0)));
    locations.add(new ProviderLocation("keystone", new Point(2, 0)));
    return locations;
  }

  @Override
  public void collectConfiguration(MultipleSettingsPanel settingsPanel) {
    super.collectConfiguration(settingsPanel);
    if (settingsPanel instanceof DisplaySettingsPanel) {
      SingleSettingPanelProvider<?> position = settingsPanel.getPanelProvider("position");
      if (position.isInitialized()) {
        // The cast relies on the "position" provider yielding a DisplayPositionPanel; the keystone
        // and warp casts below rely on the same thing.
        DisplayPositionPanel positionPanel = (DisplayPositionPanel) position.getComponent();
        displayWidthHeightBound = positionPanel.isWidthHeightBound();
        displayGraphVisible = positionPanel.isGraphVisible();
        displayGraphHideDisabledDisplays = positionPanel.isHideDisabledDisplays();
        displayGraphHidePixelSpaces = positionPanel.isHidePixelSpaces();
        displayGraphSize = positionPanel.getDisplayGraphSize();
      }
      SingleSettingPanelProvider<?> keystone = settingsPanel.getPanelProvider("keystone");
      if (keystone.isInitialized()) {
        DisplayKeystonePanel keystonePanel = (DisplayKeystonePanel) keystone.getComponent();
        keystoneGraphSize = keystonePanel.getKeystoneGraphSize();
        keystoneGraphScale = keystonePanel.getScale();
      }
      SingleSettingPanelProvider<?> warp = settingsPanel.getPanelProvider("warp");
      if (warp.isInitialized()) {
        DisplayWarpPanel warpPanel = (DisplayWarpPanel) warp.getComponent();
        warpGraphSize = warpPanel.getWarpGraphSize();
        warpGraphScale = warpPanel.getScale();
      }
    }
  }
  
  /**
   * The group-transform options live on the position controller rather than on the panels, so they
   * have their own collect and apply pair.
   */
  public void collectConfiguration(DisplayPositionController positionController) {
    transformAsGroup = positionController.isTransformAsGroup();
    transformSingleLikeGroup = positionController.isTransformSingleLikeGroup();
    groupInputMode = positionController.getGroupInputMode();
  }

  @Override
  public void applyConfiguration(MultipleSettingsPanel settingsPanel) {
    super.applyConfiguration(settingsPanel);
    if (settingsPanel instanceof DisplaySettingsPanel) {
      SingleSettingPanelProvider<?> position = settingsPanel.getPanelProvider("position");
      DisplayPositionPanel positionPanel = (DisplayPositionPanel) position.getComponent();
      positionPanel.setWidthHeightBound(displayWidthHeightBound);
      if (displayGraphSize != null) {
        positionPanel.setDisplayGraphSize(displayGraphSize);
      }
      positionPanel.setGraphVisible(displayGraphVisible);
      positionPanel.setHideDisabledDisplays(displayGraphHideDisabledDisplays);
      positionPanel.setHidePixelSpaces(displayGraphHidePixelSpaces);
      SingleSettingPanelProvider<?> keystone = settingsPanel.getPanelProvider("keystone");
      DisplayKeystonePanel keystonePanel = (DisplayKeystonePanel) keystone.getComponent();
      if (keystoneGraphSize != null) {
        keystonePanel.setKeystoneGraphSize(keystoneGraphSize);
      }
      if (keystoneGraphScale != null) {
        keystonePanel.setScale(keystoneGraphScale);
      }
      SingleSettingPanelProvider<?> warp = settingsPanel.getPanelProvider("warp");
      DisplayWarpPanel warpPanel = (DisplayWarpPanel) warp.getComponent();
      if (warpGraphSize != null) {
        warpPanel.setWarpGraphSize(warpGraphSize);
      }
      if (warpGraphScale != null) {
        warpPanel.setScale(warpGraphScale);
      }
    }
  }

  public void applyConfiguration(DisplayPositionController positionController) {
    positionController.setTransformAsGroup(transformAsGroup);
    positionController.setTransformSingleLikeGroup(transformSingleLikeGroup);
    positionController.setGroupInputMode(groupInputMode);
  }

  @Override
  public void writeProperties(Properties p, String prefix) {
    super.writeProperties(p, prefix);
    String dotPrefix = getDotPrefix(prefix);
    p.setProperty(dotPrefix + "displayWidthHeightBound", Boolean.toString(displayWidthHeightBound));
    p.setProperty(dotPrefix + "displayGraphVisible", Boolean.toString(displayGraphVisible));
    p.setProperty(dotPrefix + "displayGraphHideDisabledDisplays", Boolean.toString(displayGraphHideDisabledDisplays));
    p.setProperty(dotPrefix + "displayGraphHidePixelSpaces", Boolean.toString(displayGraphHidePixelSpaces));
    if (displayGraphSize != null) {
      PropertiesUtils.putWhDimension(p, dotPrefix + "displayGraphSize", displayGraphSize);
    }
    if (keystoneGraphSize != null) {
      PropertiesUtils.putWhDimension(p, dotPrefix + "keystoneGraphSize", keystoneGraphSize);
    }
    if (keystoneGraphScale != null) {
      p.setProperty(dotPrefix + "keystoneGraphScale", Double.toString(keystoneGraphScale));
    }
    if (warpGraphSize != null) {
      PropertiesUtils.putWhDimension(p, dotPrefix + "warpGraphSize", warpGraphSize);
    }
    if (warpGraphScale != null) {
      p.setProperty(dotPrefix + "warpGraphScale", Double.toString(warpGraphScale));
    }
    p.setProperty(dotPrefix + "transformAsGroup", Boolean.toString(transformAsGroup));
    p.setProperty(dotPrefix + "transformSingleLikeGroup", Boolean.toString(transformSingleLikeGroup));
    p.setProperty(dotPrefix + "groupInputMode", groupInputMode.name());
  }

  @Override
  public void readPropertiesV1(Properties p, String prefix) {
    super.readPropertiesV1(p, prefix);
    String dotPrefix = getDotPrefix(prefix);
    displayWidthHeightBound = PropertiesUtils.getBoolean(p, dotPrefix + "displayWidthHeightBound", DEFAULT_DISPLAY_WIDTH_HEIGHT_BOUND);
    displayGraphVisible = PropertiesUtils.getBoolean(p, dotPrefix + "displayGraphVisible", DEFAULT_GRAPH_VISIBLE);
    displayGraphHideDisabledDisplays = PropertiesUtils.getBoolean(p, dotPrefix + "displayGraphHideDisabledDisplays", DEFAULT_GRAPH_HIDE_DISABLED_DISPLAY);
    displayGraphHidePixelSpaces = PropertiesUtils.getBoolean(p, dotPrefix + "displayGraphHidePixelSpaces", DEFAULT_GRAPH_HIDE_PIXEL_SPACES);
    displayGraphSize = PropertiesUtils.getLaxWhDimension(p, dotPrefix + "displayGraphSize", null);
    // A non-square saved size is shrunk to its smaller side, for example 400x300 becomes 300x300.
    // The same rule is repeated below for the keystone and warp sizes.
    if (displayGraphSize != null && displayGraphSize.width != displayGraphSize.height) {
      log.warn("This version does only allows square graph dimensions, reducing to sqare");
      int size = Math.min(displayGraphSize.width, displayGraphSize.height);
      displayGraphSize = new Dimension(size, size);
    }
    keystoneGraphSize = PropertiesUtils.getLaxWhDimension(p, dotPrefix + "keystoneGraphSize", null);
    if (keystoneGraphSize != null && keystoneGraphSize.width != keystoneGraphSize.height) {
      log.warn("This version does only allows square graph dimensions, reducing to sqare");
      int size = Math.min(keystoneGraphSize.width, keystoneGraphSize.height);
      keystoneGraphSize = new Dimension(size, size);
    }
    keystoneGraphScale = PropertiesUtils.getLaxDouble(p, dotPrefix + "keystoneGraphScale", null);
    warpGraphSize = PropertiesUtils.getLaxWhDimension(p, dotPrefix + "warpGraphSize", null);
    if (warpGraphSize != null && warpGraphSize.width != warpGraphSize.height) {
      log.warn("This version does only allows square graph dimensions, reducing to sqare");
      int size = Math.min(warpGraphSize.width, warpGraphSize.height);
      warpGraphSize = new Dimension(size, size);
    }
    warpGraphScale = PropertiesUtils.getLaxDouble(p, dotPrefix + "warpGraphScale", null);
    transformAsGroup = PropertiesUtils.getBoolean(p, dotPrefix + "transformAsGroup", DEFAULT_TRANSFORM_AS_GROUP);
    transformSingleLikeGroup = PropertiesUtils.getBoolean(p, dotPrefix + "transformSingleLikeGroup", DEFAULT_TRANSFORM_SINGLE_LIKE_GROUP);
    // An absent key leaves groupInputMode unchanged, and so does an unknown name: valueOf throws
    // IllegalArgumentException, which is logged as an error instead of aborting the rest of the
    // read.
    String groupInputModeString = p.getProperty(dotPrefix + "groupInputMode", null);
    if (groupInputModeString != null) {
      try {
        groupInputMode = DisplayGroupInputMode.valueOf(groupInputModeString);
      } catch (IllegalArgumentException ex) {
        log.trace("IllegalArgumentException caught", ex);
        log.error("Failed to parse saved group input mode [" + groupInputModeString + "]");
      }
    }
  }

}
