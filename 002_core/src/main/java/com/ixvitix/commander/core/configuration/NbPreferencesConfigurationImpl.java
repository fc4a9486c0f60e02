/*
 * Stores the application's user settings in the NetBeans preference node of the module that holds
 * Configuration. Five defaults (rounding marker, exit and disconnect confirmation, connect success
 * message, advanced parameters) are fixed once at construction from the developer-mode
 * command-line option; all others are literals or inherited constants. Each getter reads the node
 * with a fallback default, and each setter hands the same key and default to an inherited typed
 * helper. restoreDefaults pushes a default back through the setters for most settings, and
 * resetRemembered clears the remembered load/save path. Document tab placement is the exception:
 * it lives in the window system's own preference node.
 */
package com.ixvitix.commander.core.configuration;

import com.ixvitix.api.model.media.CrossfadeType;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.paths.value.TimecodeFormat;
import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.api.util.YesNoAsk;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptions;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptionsFactory;
import com.ixvitix.commander.common.configuration.AbstractPreferencesConfiguration;
import com.ixvitix.commander.core.component.SeekPanelTimeMode;

import java.util.prefs.Preferences;

import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.openide.util.lookup.ServiceProvider;

/**
 * The annotation registers the class in the global Lookup under Configuration, which lets code
 * that looks up Configuration receive this implementation.
 */
@ServiceProvider(service = Configuration.class)
public class NbPreferencesConfigurationImpl extends AbstractPreferencesConfiguration implements Configuration {
	private static final Logger log = LoggerFactory.getLogger(NbPreferencesConfigurationImpl.class);
	
	/**
	 * These five final fields hold the defaults that depend on developer mode; they are set once
	 * per instance, so a mode change only takes effect in a newly built instance.
	 */
	private final boolean defaultShowRoundingMarker;
	private final boolean defaultConfirmExit;
	private final boolean defaultConfirmDisconnect;
	private final boolean defaultShowConnectSuccessMessage;
	private final boolean defaultShowAdvancedParameters;
	
	public NbPreferencesConfigurationImpl() {
		// The factory lookup may return null when no GlobalCommandLineOptionsFactory is
		// registered; developerMode then stays false and the normal user defaults apply.
		GlobalCommandLineOptionsFactory globalCommandLineOptionsFactory = Lookup.getDefault().lookup(GlobalCommandLineOptionsFactory.class);
        boolean developerMode = false;
    	if (globalCommandLineOptionsFactory != null) {
    		GlobalCommandLineOptions globalCommandLineOptions = globalCommandLineOptionsFactory.getInstance();
            developerMode = globalCommandLineOptions.isDeveloperMode();
    	}
    	// Developer mode flips all five defaults: the rounding marker and advanced parameters are
    	// shown, while the exit and disconnect confirmations and the connect success message are
    	// turned off.
    	if (developerMode) {
    		defaultShowRoundingMarker = true;
    		defaultConfirmExit = false;
    		defaultConfirmDisconnect = false;
    		defaultShowConnectSuccessMessage = false;
    		defaultShowAdvancedParameters = true;
    	} else {
    		defaultShowRoundingMarker = false;
    		defaultConfirmExit = true;
    		defaultConfirmDisconnect = true;
    		defaultShowConnectSuccessMessage = true;
    		defaultShowAdvancedParameters = false;
    	}
	}
	
    /**
     * Called on every read and write rather than cached; NbPreferences.forModule picks the node of
     * the module that contains the Configuration class.
     */
    protected Preferences getPreferencesNode() {
    	return NbPreferences.forModule(Configuration.class);
    }
    
	@Override
	public boolean isConfirmExit() {
		// Getter and setter each spell out the key and default as literals, so a change to one
		// must be repeated in the other or reads and writes will disagree.
		return getPreferencesNode().getBoolean("confirmExit", defaultConfirmExit);
	}
	@Override
	public void setConfirmExit(boolean newValue) {
		setBooleanValue("confirmExit", defaultConfirmExit, newValue);
	}

	@Override
	public boolean isConfirmServerFileDelete() {
		return getPreferencesNode().getBoolean("confirmServerFileDelete", true);
	}
	@Override
	public void setConfirmServerFileDelete(boolean newValue) {
		setBooleanValue("confirmServerFileDelete", true, newValue);
	}


	@Override
	public boolean isDistributeFolders() {
		return getPreferencesNode().getBoolean("distributeFolders", true);
	}
	@Override
	public void setDistributeFolders(boolean newValue) {
		setBooleanValue("distributeFolders", true, newValue);
	}

	@Override
	public YesNoAsk isAutoRenameCollections() {
		// Enum settings go through the inherited getEnumValue, which is given the enum class and
		// default together with the key.
		return getEnumValue("autoRenameCollections", YesNoAsk.class, DEFAULT_AUTO_RENAME_COLLECTIONS);
	}
	@Override
	public void setAutoRenameCollections(YesNoAsk newValue) {
		setEnumValue("autoRenameCollections", YesNoAsk.class, DEFAULT_AUTO_RENAME_COLLECTIONS, newValue);
	}

	@Override
	public boolean isConfirmDisconnect() {
		return getPreferencesNode().getBoolean("confirmDisconnect", defaultConfirmDisconnect);
	}
	@Override
	public void setConfirmDisconnect(boolean newValue) {
		setBooleanValue("confirmDisconnect", defaultConfirmDisconnect, newValue);
	}

	@Override
	public boolean isShowConnectSuccessMessage() {
		return getPreferencesNode().getBoolean("showConnectSuccessMessage", defaultShowConnectSuccessMessage);
	}
	@Override
	public void setShowConnectSuccessMessage(boolean newValue) {
		setBooleanValue("showConnectSuccessMessage", defaultShowConnectSuccessMessage, newValue); 
	}

	@Override
	public boolean isRememberLastLoadSavePath() {
		return getPreferencesNode().getBoolean("rememberLastLoadSavePath", true);
	}
	@Override
	public void setRememberLastLoadSavePath(boolean newValue) {
		setBooleanValue("rememberLastLoadSavePath", true, newValue);
	}

	@Override
	public boolean isRememberLastLocalBrowserPath() {
		return getPreferencesNode().getBoolean("rememberLastLocalBrowserPath", true);
	}
	@Override
	public void setRememberLastLocalBrowserPath(boolean newValue) {
		setBooleanValue("rememberLastLocalBrowserPath", true, newValue);
	}

	@Override
	public boolean isRememberLastServerBrowserPath() {
		return getPreferencesNode().getBoolean("rememberLastServerBrowserPath", true);
	}
	@Override
	public void setRememberLastServerBrowserPath(boolean newValue) {
		setBooleanValue("rememberLastServerBrowserPath", true, newValue);
	}

	@Override
	public String getLastLoadSavePath() {
		// Falls back to the shared DEFAULT_LAST_LOAD_SAVE_PATH constant, the same value
		// resetRemembered writes back.
		return getPreferencesNode().get("lastLoadSavePath", DEFAULT_LAST_LOAD_SAVE_PATH);
	}
	@Override
	public void setLastLoadSavePath(String newValue) {
		setStringValue("lastLoadSavePath", DEFAULT_LAST_LOAD_SAVE_PATH, newValue);
	}

	@Override
	public boolean isAutoUpdateDefaultMedias() {
		return getPreferencesNode().getBoolean("autoUpdateDefaultMedias", true);
	}
	@Override
	public void setAutoUpdateDefaultMedias(boolean newValue) {
		setBooleanValue("autoUpdateDefaultMedias", true, newValue);
	}
	
	@Override
	public boolean isShowRoundingMarker() {
		return getPreferencesNode().getBoolean("showRoundingMarker", defaultShowRoundingMarker);
	}
	@Override
	public void setShowRoundingMarker(boolean newValue) {
		setBooleanValue("showRoundingMarker", defaultShowRoundingMarker, newValue);
	}
	
	@Override
	public boolean isAutoLocateMedia() {
		return getPreferencesNode().getBoolean("autoLocateMedia", false);
	}
	@Override
	public void setAutoLocateMedia(boolean newValue) {
		setBooleanValue("autoLocateMedia", false, newValue);
	}

	/**
	 * The two wheel settings default in opposite directions: value control is on and panel
	 * scrolling is off.
	 */
	@Override
	public boolean isWheelValueControlEnabled() {
		return getPreferencesNode().getBoolean("wheelValueControlEnabled", true);
	}

	@Override
	public void setWheelValueControlEnabled(boolean newValue) {
		setBooleanValue("wheelValueControlEnabled", true, newValue);
	}

	@Override
	public boolean isWheelPanelScrollingEnabled() {
		return getPreferencesNode().getBoolean("wheelPanelScrollingEnabled", false);
	}

	@Override
	public void setWheelPanelScrollingEnabled(boolean newValue) {
		setBooleanValue("wheelPanelScrollingEnabled", false, newValue);
	}

	@Override
	public boolean isShowAdvancedParameters() {
		return getPreferencesNode().getBoolean("showAdvancedParameters", defaultShowAdvancedParameters);
	}
	@Override
	public void setShowAdvancedParameters(boolean newValue) {
		setBooleanValue("showAdvancedParameters", defaultShowAdvancedParameters, newValue);
	}

	@Override
	public boolean isShowHiddenFiles() {
		return getPreferencesNode().getBoolean("showHiddenFiles", false);
	}
	@Override
	public void setShowHiddenFiles(boolean newValue) {
		setBooleanValue("showHiddenFiles", false, newValue);
	}

	/**
	 * Only the load/save path is reset here; the three remember flags and the browser path
	 * settings are left unchanged.
	 */
	public void resetRemembered() {
		setLastLoadSavePath(DEFAULT_LAST_LOAD_SAVE_PATH);
	}
	
	/**
	 * Each call below passes the same default its getter uses, including the developer-mode
	 * fields. Netgroup timecode format, GPU optimize delay and document tab placement are not
	 * reset here and keep their current values.
	 */
	public void restoreDefaults() {
		setConfirmExit(defaultConfirmExit);
		setConfirmServerFileDelete(true);
		setDistributeFolders(true);
		setAutoRenameCollections(DEFAULT_AUTO_RENAME_COLLECTIONS);
		setConfirmDisconnect(defaultConfirmDisconnect);
		setShowConnectSuccessMessage(defaultShowConnectSuccessMessage);
		
		setRememberLastLoadSavePath(true);
		setRememberLastLocalBrowserPath(true);
		setRememberLastServerBrowserPath(true);
		
		setAutoUpdateDefaultMedias(true);
		
		setShowRoundingMarker(defaultShowRoundingMarker);
		setWheelValueControlEnabled(true);
		setWheelPanelScrollingEnabled(false);
		setShowAdvancedParameters(defaultShowAdvancedParameters);
		
		setShowHiddenFiles(false);
		
		setStretchThumbnails(false);
		// The literal "4x4" appears here, in setMacroCount and in getMacroCount; all three must
		// stay identical.
		setMacroCount("4x4");
		setGridThumbnailSize(DEFAULT_GRID_THUMBNAIL_SIZE);
		
		setUseFramesInTimecodes(true);
		setSeekPanelTimeMode(DEFAULT_SEEK_PANEL_TIME_MODE);
		setGuiElementBrightColors(false);
		
		// Media defaults.
		setDefaultFadeInDuration(0.0);
		// Fade-in and fade-out both default to 0.0, while crossfade smoothing and duration below
		// both default to 1.0, matching the literals in their getters.
		setDefaultFadeOutDuration(0.0);
		setDefaultCrossfadeType(Media.DEFAULT_CROSSFADE_TYPE);
		setDefaultCrossfadeSmoothing(1.0);
		setDefaultCrossfadeDuration(1.0);
		
		// Runs last, so the remembered path is cleared after setRememberLastLoadSavePath(true) has
		// been written.
		resetRemembered();
	}

	@Override
	public void setStretchThumbnails(boolean newValue) {
		setBooleanValue("stretchThumbnails", false, newValue);
	}

	@Override
	public boolean isStretchThumbnails() {
		return getPreferencesNode().getBoolean("stretchThumbnails", false);
	}
	
	@Override
	public void setMacroCount(String count) {
		// The macro count is stored as free text, not parsed into numbers, so any string a caller
		// passes is written as given.
		setStringValue("macroCount", "4x4", count);
	}

	@Override
	public String getMacroCount() {
		return getPreferencesNode().get("macroCount", "4x4");
	}

	@Override
	public void setNetgroupTimecodeFormat(TimecodeFormat newValue) {
		setEnumValue("netgroupTimecodeFormat", TimecodeFormat.class, DEFAULT_NETGROUP_TIMECODE_FORMAT, newValue);
	}

	@Override
	public TimecodeFormat getNetgroupTimecodeFormat() {
		return getEnumValue("netgroupTimecodeFormat", TimecodeFormat.class, DEFAULT_NETGROUP_TIMECODE_FORMAT);
	}

	
	@Override
	public ThumbnailSize getGridThumbnailSize() {
		return getEnumValue("gridThumbnailSize", ThumbnailSize.class, DEFAULT_GRID_THUMBNAIL_SIZE);
	}

	@Override
	public void setGridThumbnailSize(ThumbnailSize size) {
		setEnumValue("gridThumbnailSize", ThumbnailSize.class, DEFAULT_GRID_THUMBNAIL_SIZE, size);
	}


	@Override
	public boolean isUseFramesInTimecodes() {
		return getPreferencesNode().getBoolean("useFramesInTimecodes", true);
	}

	@Override
	public void setUseFramesInTimecodes(boolean newValue) {
		setBooleanValue("useFramesInTimecodes", true, newValue);
	}


	@Override
	public SeekPanelTimeMode getSeekPanelTimeMode() {
		return getEnumValue("seekPanelTimeMode", SeekPanelTimeMode.class, DEFAULT_SEEK_PANEL_TIME_MODE);
	}

	@Override
	public void setSeekPanelTimeMode(SeekPanelTimeMode mode) {
		setEnumValue("seekPanelTimeMode", SeekPanelTimeMode.class, DEFAULT_SEEK_PANEL_TIME_MODE, mode);
	}
	
	
	@Override
	public boolean isGuiElementBrightColors() {
		return getPreferencesNode().getBoolean("guiElementBrightColors", false);
	}

	@Override
	public void setGuiElementBrightColors(boolean newValue) {
		setBooleanValue("guiElementBrightColors", false, newValue);
	}


	@Override
	public int getNbDocumentTabsPlacement() {
		// Reads an absolute node under the NetBeans preference root rather than this module's
		// node, so the value is shared with the window system; it falls back to 1 when the key is
		// absent.
		Preferences node = org.openide.util.NbPreferences.root().node("/org/netbeans/core/windows");
		return node.getInt("document.tabs.placement", 1);
	}

	@Override
	public void setNbDocumentTabsPlacement(int value) {
		Preferences node = org.openide.util.NbPreferences.root().node("/org/netbeans/core/windows");
		// Writes with putInt directly instead of an inherited helper, so no default is passed
		// alongside the value as the other setters do.
		node.putInt("document.tabs.placement", value);
	}

	
	@Override
	public long getAutoGpuOptimizeDelay() {
		// Defaults to 5000 when nothing is stored; the same literal is repeated in the setter.
		return getPreferencesNode().getLong("autoGpuOptimizeDelay", 5000L);
	}

	@Override
	public void setAutoGpuOptimizeDelay(long value) {
		setLongValue("autoGpuOptimizeDelay", 5000L, value);
	}
	
	
	@Override
	public double getDefaultCrossfadeDuration() {
		return getPreferencesNode().getDouble("defaultCrossfadeDuration", 1.0);
	}

	@Override
	public void setDefaultCrossfadeDuration(double duration) {
		setDoubleValue("defaultCrossfadeDuration", 1.0, duration);
	}

	
	@Override
	public double getDefaultCrossfadeSmoothing() {
		return getPreferencesNode().getDouble("defaultCrossfadeSmoothing", 1.0);
	}

	@Override
	public void setDefaultCrossfadeSmoothing(double smoothing) {
		setDoubleValue("defaultCrossfadeSmoothing", 1.0, smoothing);
	}


	@Override
	public CrossfadeType getDefaultCrossfadeType() {
		// Uses Media.DEFAULT_CROSSFADE_TYPE as its default, the same constant restoreDefaults
		// writes back.
		return getEnumValue("defaultCrossfadeType", CrossfadeType.class, Media.DEFAULT_CROSSFADE_TYPE);
	}

	@Override
	public void setDefaultCrossfadeType(CrossfadeType type) {
		setEnumValue("defaultCrossfadeType", CrossfadeType.class, Media.DEFAULT_CROSSFADE_TYPE, type);
	}

	
	@Override
	public double getDefaultFadeInDuration() {
		return getPreferencesNode().getDouble("defaultFadeInDuration", 0.0);
	}

	@Override
	public void setDefaultFadeInDuration(double duration) {
		setDoubleValue("defaultFadeInDuration", 0.0, duration);
	}

	
	@Override
	public double getDefaultFadeOutDuration() {
		return getPreferencesNode().getDouble("defaultFadeOutDuration", 0.0);
	}

	@Override
	public void setDefaultFadeOutDuration(double duration) {
		setDoubleValue("defaultFadeOutDuration", 0.0, duration);
	}

}
