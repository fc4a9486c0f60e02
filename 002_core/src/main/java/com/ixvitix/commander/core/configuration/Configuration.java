/*
 * Declares a typed set of application settings, each identified by a string key and given a
 * starting value. For most settings a PROPERTY_ key has a DEFAULT_ constant of the same type as
 * its accessors, such as boolean, YesNoAsk, TimecodeFormat, ThumbnailSize, SeekPanelTimeMode,
 * String, int or long. Callers read and write settings through the getter/setter pairs rather than
 * through raw keys, so a wrong value type fails at compile time. Storage and change notification
 * belong to the implementing class, and flushListeners is the one method not tied to a single
 * setting.
 */
package com.ixvitix.commander.core.configuration;

import com.ixvitix.api.model.media.CrossfadeType;
import com.ixvitix.api.paths.value.TimecodeFormat;
import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.api.util.YesNoAsk;
import com.ixvitix.commander.common.configuration.ConfigurationObject;
import com.ixvitix.commander.core.component.SeekPanelTimeMode;

/**
 *         A typed view on our configuration service. This requires us to write getters and setters
 *         for all parameters, but provides type safety at compile time and a bit of extra
 *         documentation.
 */
public interface Configuration extends ConfigurationObject {
    /**
     * Fields declared in an interface are implicitly public, static and final, so the modifiers
     * here only restate that; each key string is matched by a getter/setter pair further down.
     */
    public static final String PROPERTY_CONFIRM_EXIT = "confirmExit";

    public static final String PROPERTY_CONFIRM_SERVER_FILE_DELETE = "confirmServerFileDelete";

    /**
     * The constant is named PROPERTY_DISTRIBUTE_FOLDRES, but the string it holds is
     * "distributeFolders", which is the spelling used by isDistributeFolders, setDistributeFolders
     * and DEFAULT_DISTRIBUTE_FOLDERS.
     */
    public static final String PROPERTY_DISTRIBUTE_FOLDRES = "distributeFolders";

    /**
     * This setting holds a three-way YesNoAsk value, not a boolean.
     */
    public static final String PROPERTY_AUTO_RENAME_COLLECTIONS = "autoRenameCollections";

    public static final String PROPERTY_CONFIRM_DISCONNECT = "confirmDisconnect";

    public static final String PROPERTY_SHOW_CONNECT_SUCCESS_MESSAGE = "showConnectSuccessMessage";

    public static final String PROPERTY_REMEMBER_LAST_LOAD_SAVE_PATH = "rememberLastLoadSavePath";

    public static final String PROPERTY_REMEMBER_LAST_LOCAL_BROWSER_PATH =
            "rememberLastLocalBrowserPath";

    public static final String PROPERTY_REMEMBER_LAST_SERVER_BROWSER_PATH =
            "rememberLastServerBrowserPath";

    /**
     * Its value is free text rather than a flag, and its default further down is null.
     */
    public static final String PROPERTY_LAST_LOAD_SAVE_PATH = "lastLoadSavePath";

    public static final String PROPERTY_AUTO_UPDATE_DEFAULT_MEDIAS = "autoUpdateDefaultMedias";

    public static final String PROPERTY_SHOW_ROUNDING_MARKER = "showRoundingMarker";

    public static final String PROPERTY_AUTO_LOCATE_MEDIA = "autoLocateMedia";

    public static final String PROPERTY_WHEEL_VALUE_CONTROL_ENABLED = "wheelValueControlEnabled";

    public static final String PROPERTY_WHEEL_PANEL_SCROLLING_ENABLED =
            "wheelPanelScrollingEnabled";

    public static final String PROPERTY_SHOW_ADVANCED_PARAMETERS = "showAdvancedParameters";

    public static final String PROPERTY_SHOW_HIDDEN_FILES = "showHiddenFiles";

    public static final String PROPERTY_STRETCH_THUMBNAILS = "stretchThumbnails";

    public static final String PROPERTY_NETGROUP_TIMECODE_FORMAT = "netgroupTimecodeFormat";

    /**
     * The macro count is stored as a String, and its default is the text "4x4", not a number.
     */
    public static final String PROPERTY_MACRO_COUNT = "macroCount";

    public static final String PROPERTY_GRID_THUMBNAIL_SIZE = "gridThumbnailSize";

    public static final String PROPERTY_USE_FRAMES_IN_TIMECODES = "useFramesInTimecodes";

    public static final String PROPERTY_SEEK_PANEL_TIME_MODE = "seekPanelTimeMode";

    public static final String PROPERTY_GUI_ELEMENT_BRIGHT_COLORS = "guiElementBrightColors";

    /**
     * This key differs from the rest in two ways: its constant has an NB_ prefix and its string is
     * dotted and lower case. It pairs with the int accessors getNbDocumentTabsPlacement and
     * setNbDocumentTabsPlacement.
     */
    public static final String NB_PROPERTY_DOCUMENT_TABS_PLACEMENT = "document.tabs.placement";

    /**
     * The GPU optimise delay is typed as long, both in its default and in its accessors.
     */
    public static final String PROPERTY_AUTO_GPU_OPTIMIZE_DELAY = "autoGpuOptimizeDelay";

    /**
     * The crossfade and fade keys map to accessors near the end that use CrossfadeType for the
     * type and double for durations and smoothing.
     */
    public static final String PROPERTY_DEFAULT_CROSSFADE_TYPE = "defaultCrossfadeType";

    public static final String PROPERTY_DEFAULT_CROSSFADE_DURATION = "defaultCrossfadeDuration";

    public static final String PROPERTY_DEFAULT_CROSSFADE_SMOOTHING = "defaultCrossfadeSmoothing";

    public static final String PROPERTY_DEFAULT_FADE_IN_DURATION = "defaultFadeInDuration";

    public static final String PROPERTY_DEFAULT_FADE_OUT_DURATION = "defaultFadeOutDuration";

    /**
     * The defaults for confirm exit, server file delete and disconnect are all true, so those
     * prompts start switched on.
     */
    public static final boolean DEFAULT_CONFIRM_EXIT = true;

    public static final boolean DEFAULT_CONFIRM_SERVER_FILE_DELETE = true;

    public static final boolean DEFAULT_DISTRIBUTE_FOLDERS = true;

    /**
     * ASK is the third YesNoAsk option, between a fixed yes and a fixed no.
     */
    public static final YesNoAsk DEFAULT_AUTO_RENAME_COLLECTIONS = YesNoAsk.ASK;

    public static final boolean DEFAULT_CONFIRM_DISCONNECT = true;

    public static final boolean DEFAULT_SHOW_CONNECT_SUCCESS_MESSAGE = true;

    public static final boolean DEFAULT_REMEMBER_LAST_LOAD_SAVE_PATH = true;

    public static final boolean DEFAULT_REMEMBER_LAST_LOCAL_BROWSER_PATH = true;

    public static final boolean DEFAULT_REMEMBER_LAST_SERVER_BROWSER_PATH = true;

    /**
     * A null default means no load/save path is preset until setLastLoadSavePath stores one.
     */
    public static final String DEFAULT_LAST_LOAD_SAVE_PATH = null;

    public static final boolean DEFAULT_AUTO_UPDATE_DEFAULT_MEDIAS = true;

    public static final boolean DEFAULT_SHOW_ROUNDING_MARKER = false;

    public static final boolean DEFAULT_AUTO_LOCATE_MEDIA = false;

    public static final boolean DEFAULT_WHEEL_VALUE_CONTROL_ENABLED = true;

    public static final boolean DEFAULT_WHEEL_PANEL_SCROLLING_ENABLED = false;

    public static final boolean DEFAULT_SHOW_ADVANCED_PARAMETERS = false;

    public static final boolean DEFAULT_SHOW_HIDDEN_FILES = false;

    public static final boolean DEFAULT_STRETCH_THUMBNAILS = false;

    /**
     * Non-boolean defaults are taken from enums in the api and component packages; these are
     * FRAMES_24, SIZE64 and REMAINING_AND_TOTAL_TIME.
     */
    public static final TimecodeFormat DEFAULT_NETGROUP_TIMECODE_FORMAT = TimecodeFormat.FRAMES_24;

    public static final String DEFAULT_MACRO_COUNT = "4x4";

    public static final ThumbnailSize DEFAULT_GRID_THUMBNAIL_SIZE = ThumbnailSize.SIZE64;

    public static final boolean DEFAULT_USE_FRAMES_IN_TIMECODES = true;

    public static final SeekPanelTimeMode DEFAULT_SEEK_PANEL_TIME_MODE =
            SeekPanelTimeMode.REMAINING_AND_TOTAL_TIME;

    public static final boolean DEFAULT_GUI_ELEMENT_BRIGHT_COLORS = false;

    /**
     * The tab placement default is a plain int, 1, with no enum attached.
     */
    public static final int DEFAULT_NB_DOCUMENT_TABS_PLACEMENT = 1;

    /**
     * The default is the long value 5000, which matches the long type of
     * get/setAutoGpuOptimizeDelay.
     */
    public static final long DEFAULT_AUTO_GPU_OPTIMIZE_DELAY = 5000;

    boolean isConfirmExit();

    void setConfirmExit(boolean confirmExit);

    boolean isConfirmServerFileDelete();

    void setConfirmServerFileDelete(boolean confirmServerFileDelete);

    boolean isDistributeFolders();

    void setDistributeFolders(boolean distributeFolders);

    /**
     * Despite the is prefix, this getter returns a YesNoAsk, so callers must handle three
     * outcomes.
     */
    YesNoAsk isAutoRenameCollections();

    void setAutoRenameCollections(YesNoAsk autoRenameCollections);

    boolean isConfirmDisconnect();

    void setConfirmDisconnect(boolean confirmDisconnect);

    boolean isShowConnectSuccessMessage();

    void setShowConnectSuccessMessage(boolean showConnectSuccessMessage);

    boolean isRememberLastLoadSavePath();

    void setRememberLastLoadSavePath(boolean rememberLastLoadSavePath);

    boolean isRememberLastLocalBrowserPath();

    void setRememberLastLocalBrowserPath(boolean rememberLastLocalBrowserPath);

    boolean isRememberLastServerBrowserPath();

    void setRememberLastServerBrowserPath(boolean rememberLastServerBrowserPath);

    String getLastLoadSavePath();

    void setLastLoadSavePath(String lastLoadSavePath);

    boolean isAutoUpdateDefaultMedias();

    void setAutoUpdateDefaultMedias(boolean autoUpdateDefaultMedias);

    boolean isShowRoundingMarker();

    void setShowRoundingMarker(boolean showRoundingMarker);

    boolean isAutoLocateMedia();

    void setAutoLocateMedia(boolean autoLocateMedia);

    boolean isWheelValueControlEnabled();

    void setWheelValueControlEnabled(boolean wheelValueControlEnabled);

    boolean isWheelPanelScrollingEnabled();

    void setWheelPanelScrollingEnabled(boolean wheelPanelScrollingEnabled);

    boolean isShowAdvancedParameters();

    void setShowAdvancedParameters(boolean showAdvancedParameters);

    boolean isShowHiddenFiles();

    void setShowHiddenFiles(boolean showHiddenFiles);

    /**
     * The setter is declared before the getter here, and its parameter is named
     * guiStretchThumbnails.
     */
    void setStretchThumbnails(boolean guiStretchThumbnails);

    boolean isStretchThumbnails();

    void setMacroCount(String macroCount);

    String getMacroCount();

    /**
     * The parameter is named videoFmt and takes a TimecodeFormat, whose default is FRAMES_24.
     */
    void setNetgroupTimecodeFormat(TimecodeFormat videoFmt);

    TimecodeFormat getNetgroupTimecodeFormat();

    ThumbnailSize getGridThumbnailSize();

    void setGridThumbnailSize(ThumbnailSize thumbnailSize);

    boolean isUseFramesInTimecodes();

    void setUseFramesInTimecodes(boolean useFramesInTimecodes);

    SeekPanelTimeMode getSeekPanelTimeMode();

    void setSeekPanelTimeMode(SeekPanelTimeMode seekPanelTimeMode);

    boolean isGuiElementBrightColors();

    void setGuiElementBrightColors(boolean guiElementBrightColors);

    /**
     * The placement is exchanged as a raw int, so these accessors do not restrict which values are
     * valid.
     */
    int getNbDocumentTabsPlacement();

    void setNbDocumentTabsPlacement(int placement);

    void setAutoGpuOptimizeDelay(long delay);

    long getAutoGpuOptimizeDelay();

    double getDefaultCrossfadeDuration();

    void setDefaultCrossfadeDuration(double defaultCrossfadeDuration);

    double getDefaultCrossfadeSmoothing();

    void setDefaultCrossfadeSmoothing(double defaultCrossfadeSmoothing);

    CrossfadeType getDefaultCrossfadeType();

    void setDefaultCrossfadeType(CrossfadeType defaultCrossfadeType);

    double getDefaultFadeInDuration();

    void setDefaultFadeInDuration(double defaultFadeInDuration);

    double getDefaultFadeOutDuration();

    void setDefaultFadeOutDuration(double defaultFadeOutDuration);

    /**
     * Unlike every other method here, flushListeners takes no value and is not tied to a single
     * property key.
     */
    void flushListeners();

}
