/*
 * Persists cue, cue stack and Cse display, prompting, deletion-confirmation, auto-activation and
 * timing settings in a NetBeans preferences node, and offers them to the rest of the program as
 * the CueConfiguration service. Enum settings go through the inherited getEnumValue and
 * setEnumValue helpers. Boolean and long settings are read straight from the node with
 * Preferences.getBoolean or getLong and written through setBooleanValue or setLongValue. Each
 * getter and setter pair names the same key string and the same default, and both must stay
 * identical for a stored value to be found again. restoreDefaults pushes default values back
 * through the public setters and then calls resetRemembered.
 */
package com.ixvitix.commander.core.configuration;

import com.ixvitix.commander.common.configuration.AbstractPreferencesConfiguration;

import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = CueConfiguration.class)
public class NbPreferencesCueConfigurationImpl extends AbstractPreferencesConfiguration implements CueConfiguration
{
    /**
     * NbPreferences.forModule returns the node of the module that owns the given class. Passing
     * the CueConfiguration interface rather than this class places the keys in that interface's
     * module. Every accessor below asks for the node afresh instead of caching it.
     */
    protected Preferences getPreferencesNode()
    {
        return NbPreferences.forModule(CueConfiguration.class);
    }

    @Override
    public CueNumberVisibilityMode getCueNumberVisibilityMode()
    {
        // The DEFAULT_ constants are not declared in this class and reach it through its
        // supertypes. The getter passes the same constant as its setter.
        return getEnumValue("cueNumberVisibilityMode", CueNumberVisibilityMode.class, DEFAULT_CUE_NUMBER_VISIBILITY_MODE);
    }

    @Override
    public void setCueNumberVisibilityMode(CueNumberVisibilityMode cueNumberVisibilityMode)
    {
        // The key and default must match those in getCueNumberVisibilityMode exactly. If either
        // drifts, values written here are no longer read back, or are read against a different
        // default.
        setEnumValue("cueNumberVisibilityMode", CueNumberVisibilityMode.class, DEFAULT_CUE_NUMBER_VISIBILITY_MODE, cueNumberVisibilityMode);
    }

    @Override
    public CueNameVisibilityMode getCueNameVisibilityMode()
    {
        return getEnumValue("cueNameVisibilityMode", CueNameVisibilityMode.class, DEFAULT_CUE_NAME_VISIBILITY_MODE);
    }

    @Override
    public void setCueNameVisibilityMode(CueNameVisibilityMode cueNameVisibilityMode)
    {
        setEnumValue("cueNameVisibilityMode", CueNameVisibilityMode.class, DEFAULT_CUE_NAME_VISIBILITY_MODE, cueNameVisibilityMode);
    }

    @Override
    public CueStackNumberVisibilityMode getCueStackNumberVisibilityMode()
    {
        return getEnumValue("cueStackNumberVisibilityMode", CueStackNumberVisibilityMode.class, DEFAULT_CUE_STACK_NUMBER_VISIBILITY_MODE);
    }

    @Override
    public void setCueStackNumberVisibilityMode(CueStackNumberVisibilityMode cueStackNumberVisibilityMode)
    {
        setEnumValue("cueStackNumberVisibilityMode", CueStackNumberVisibilityMode.class, DEFAULT_CUE_STACK_NUMBER_VISIBILITY_MODE, cueStackNumberVisibilityMode);
    }

    @Override
    public CueStackNameVisibilityMode getCueStackNameVisibilityMode()
    {
        return getEnumValue("cueStackNameVisibilityMode", CueStackNameVisibilityMode.class, DEFAULT_CUE_STACK_NAME_VISIBILITY_MODE);
    }

    @Override
    public void setCueStackNameVisibilityMode(CueStackNameVisibilityMode cueStackNameVisibilityMode)
    {
        setEnumValue("cueStackNameVisibilityMode", CueStackNameVisibilityMode.class, DEFAULT_CUE_STACK_NAME_VISIBILITY_MODE, cueStackNameVisibilityMode);
    }

    @Override
    public CseAddressVisibilityMode getCseAddressVisibilityMode()
    {
        // The four Cse visibility settings each use their own enum type and their own key, so
        // changing one leaves the other three untouched.
        return getEnumValue("cseAddressVisibilityMode", CseAddressVisibilityMode.class, DEFAULT_CSE_ADDRESS_VISIBILITY_MODE);
    }

    @Override
    public void setCseAddressVisibilityMode(CseAddressVisibilityMode cseAddressVisibilityMode)
    {
        setEnumValue("cseAddressVisibilityMode", CseAddressVisibilityMode.class, DEFAULT_CSE_ADDRESS_VISIBILITY_MODE, cseAddressVisibilityMode);
    }

    @Override
    public CseCueNumberVisibilityMode getCseCueNumberVisibilityMode()
    {
        return getEnumValue("cseCueNumberVisibilityMode", CseCueNumberVisibilityMode.class, DEFAULT_CSE_CUE_NUMBER_VISIBILITY_MODE);
    }

    @Override
    public void setCseCueNumberVisibilityMode(CseCueNumberVisibilityMode cseCueNumberVisibilityMode)
    {
        setEnumValue("cseCueNumberVisibilityMode", CseCueNumberVisibilityMode.class, DEFAULT_CSE_CUE_NUMBER_VISIBILITY_MODE, cseCueNumberVisibilityMode);
    }

    @Override
    public CseNameVisibilityMode getCseNameVisibilityMode()
    {
        return getEnumValue("cseNameVisibilityMode", CseNameVisibilityMode.class, DEFAULT_CSE_NAME_VISIBILITY_MODE);
    }

    @Override
    public void setCseNameVisibilityMode(CseNameVisibilityMode cseNameVisibilityMode)
    {
        setEnumValue("cseNameVisibilityMode", CseNameVisibilityMode.class, DEFAULT_CSE_NAME_VISIBILITY_MODE, cseNameVisibilityMode);
    }

    @Override
    public CseCueNameVisibilityMode getCseCueNameVisibilityMode()
    {
        return getEnumValue("cseCueNameVisibilityMode", CseCueNameVisibilityMode.class, DEFAULT_CSE_CUE_NAME_VISIBILITY_MODE);
    }

    @Override
    public void setCseCueNameVisibilityMode(CseCueNameVisibilityMode cseCueNameVisibilityMode)
    {
        setEnumValue("cseCueNameVisibilityMode", CseCueNameVisibilityMode.class, DEFAULT_CSE_CUE_NAME_VISIBILITY_MODE, cseCueNameVisibilityMode);
    }

    @Override
    public CseAddressVisibilityMode getPlaybackCseAddressVisibilityMode()
    {
        // The playback variants reuse the Cse enum types but have separate keys and defaults. For
        // example, setCseAddressVisibilityMode writes "cseAddressVisibilityMode" and never affects
        // "playbackCseAddressVisibilityMode".
        return getEnumValue("playbackCseAddressVisibilityMode", CseAddressVisibilityMode.class, DEFAULT_PLAYBACK_CSE_ADDRESS_VISIBILITY_MODE);
    }

    @Override
    public void setPlaybackCseAddressVisibilityMode(CseAddressVisibilityMode cseAddressVisibilityMode)
    {
        setEnumValue("playbackCseAddressVisibilityMode", CseAddressVisibilityMode.class, DEFAULT_PLAYBACK_CSE_ADDRESS_VISIBILITY_MODE, cseAddressVisibilityMode);
    }

    @Override
    public CseCueNumberVisibilityMode getPlaybackCseCueNumberVisibilityMode()
    {
        return getEnumValue("playbackCseCueNumberVisibilityMode", CseCueNumberVisibilityMode.class, DEFAULT_PLAYBACK_CSE_CUE_NUMBER_VISIBILITY_MODE);
    }

    @Override
    public void setPlaybackCseCueNumberVisibilityMode(CseCueNumberVisibilityMode cseCueNumberVisibilityMode)
    {
        setEnumValue("playbackCseCueNumberVisibilityMode", CseCueNumberVisibilityMode.class, DEFAULT_PLAYBACK_CSE_CUE_NUMBER_VISIBILITY_MODE, cseCueNumberVisibilityMode);
    }

    @Override
    public CseNameVisibilityMode getPlaybackCseNameVisibilityMode()
    {
        return getEnumValue("playbackCseNameVisibilityMode", CseNameVisibilityMode.class, DEFAULT_PLAYBACK_CSE_NAME_VISIBILITY_MODE);
    }

    @Override
    public void setPlaybackCseNameVisibilityMode(CseNameVisibilityMode cseNameVisibilityMode)
    {
        setEnumValue("playbackCseNameVisibilityMode", CseNameVisibilityMode.class, DEFAULT_PLAYBACK_CSE_NAME_VISIBILITY_MODE, cseNameVisibilityMode);
    }

    @Override
    public CseCueNameVisibilityMode getPlaybackCseCueNameVisibilityMode()
    {
        return getEnumValue("playbackCseCueNameVisibilityMode", CseCueNameVisibilityMode.class, DEFAULT_PLAYBACK_CSE_CUE_NAME_VISIBILITY_MODE);
    }

    @Override
    public void setPlaybackCseCueNameVisibilityMode(CseCueNameVisibilityMode cseCueNameVisibilityMode)
    {
        setEnumValue("playbackCseCueNameVisibilityMode", CseCueNameVisibilityMode.class, DEFAULT_PLAYBACK_CSE_CUE_NAME_VISIBILITY_MODE, cseCueNameVisibilityMode);
    }

    @Override
    public boolean isPromptForCueStackName()
    {
        // Preferences.getBoolean returns the default false when the key is absent or its text is
        // not "true" or "false" (ignoring case). This literal must equal the one passed to
        // setBooleanValue in the setter and in restoreDefaults.
        return getPreferencesNode().getBoolean("promptForCueStackName", false);
    }

    @Override
    public void setPromptForCueStackName(boolean promptForCueStackName)
    {
        // The default literal false here repeats the getter's default. Changing the default means
        // editing the getter, this setter and restoreDefaults together.
        setBooleanValue("promptForCueStackName", false, promptForCueStackName);
    }

    @Override
    public boolean isPromptForCueName()
    {
        return getPreferencesNode().getBoolean("promptForCueName", false);
    }

    @Override
    public void setPromptForCueName(boolean promptForCueName)
    {
        setBooleanValue("promptForCueName", false, promptForCueName);
    }

    @Override
    public DeletionConfirmationMode getConfirmCueDeleteMode()
    {
        // The four deletion-confirmation settings share the DeletionConfirmationMode type, each
        // under its own key and its own default constant.
        return getEnumValue("confirmCueDeleteMode", DeletionConfirmationMode.class, DEFAULT_CONFIRM_CUE_DELETE_MODE);
    }

    @Override
    public void setConfirmCueDeleteMode(DeletionConfirmationMode deletionConfirmationMode)
    {
        setEnumValue("confirmCueDeleteMode", DeletionConfirmationMode.class, DEFAULT_CONFIRM_CUE_DELETE_MODE, deletionConfirmationMode);
    }

    @Override
    public DeletionConfirmationMode getConfirmCueContentDeleteMode()
    {
        return getEnumValue("confirmCueContentDeleteMode", DeletionConfirmationMode.class, DEFAULT_CONFIRM_CUE_CONTENT_DELETE_MODE);
    }

    @Override
    public void setConfirmCueContentDeleteMode(DeletionConfirmationMode deletionConfirmationMode)
    {
        setEnumValue("confirmCueContentDeleteMode", DeletionConfirmationMode.class, DEFAULT_CONFIRM_CUE_CONTENT_DELETE_MODE, deletionConfirmationMode);
    }

    @Override
    public DeletionConfirmationMode getConfirmCueStackDeleteMode()
    {
        return getEnumValue("confirmCueStackDeleteMode", DeletionConfirmationMode.class, DEFAULT_CONFIRM_CUE_STACK_DELETE_MODE);
    }

    @Override
    public void setConfirmCueStackDeleteMode(DeletionConfirmationMode deletionConfirmationMode)
    {
        setEnumValue("confirmCueStackDeleteMode", DeletionConfirmationMode.class, DEFAULT_CONFIRM_CUE_STACK_DELETE_MODE, deletionConfirmationMode);
    }

    @Override
    public DeletionConfirmationMode getConfirmCseDeleteMode()
    {
        return getEnumValue("confirmCseDeleteMode", DeletionConfirmationMode.class, DEFAULT_CONFIRM_CSE_DELETE_MODE);
    }

    @Override
    public void setConfirmCseDeleteMode(DeletionConfirmationMode deletionConfirmationMode)
    {
        setEnumValue("confirmCseDeleteMode", DeletionConfirmationMode.class, DEFAULT_CONFIRM_CSE_DELETE_MODE, deletionConfirmationMode);
    }

    @Override
    public boolean isAutoActivateNewCue()
    {
        // Unlike the two prompt flags, the three auto flags default to true, both here and in
        // their setters.
        return getPreferencesNode().getBoolean("autoActivateNewCue", true);
    }

    @Override
    public void setAutoActivateNewCue(boolean newValue)
    {
        setBooleanValue("autoActivateNewCue", true, newValue);
    }

    @Override
    public boolean isAutoActivateNewStack()
    {
        return getPreferencesNode().getBoolean("autoActivateNewStack", true);
    }

    @Override
    public void setAutoActivateNewStack(boolean newValue)
    {
        setBooleanValue("autoActivateNewStack", true, newValue);
    }

    @Override
    public boolean isAutoStartProgrammerRecording()
    {
        return getPreferencesNode().getBoolean("autoStartProgrammerRecording", true);
    }

    @Override
    public void setAutoStartProgrammerRecording(boolean newValue)
    {
        setBooleanValue("autoStartProgrammerRecording", true, newValue);
    }

    /**
     * Holds nothing to clear, so the call at the end of restoreDefaults changes no stored value.
     */
    public void resetRemembered()
    {
        // No-op
    }

    /**
     * Writes defaults through the public setters rather than to the node directly, so the same
     * keys and helper paths are used as at runtime. The literals passed for the boolean and long
     * settings must match the fallbacks in the matching getters.
     */
    public void restoreDefaults()
    {
        setCueNumberVisibilityMode(DEFAULT_CUE_NUMBER_VISIBILITY_MODE);
        setCueNameVisibilityMode(DEFAULT_CUE_NAME_VISIBILITY_MODE);
        setCueStackNumberVisibilityMode(DEFAULT_CUE_STACK_NUMBER_VISIBILITY_MODE);
        setCueStackNameVisibilityMode(DEFAULT_CUE_STACK_NAME_VISIBILITY_MODE);
        setCseAddressVisibilityMode(DEFAULT_CSE_ADDRESS_VISIBILITY_MODE);
        setCseCueNumberVisibilityMode(DEFAULT_CSE_CUE_NUMBER_VISIBILITY_MODE);
        setCseNameVisibilityMode(DEFAULT_CSE_NAME_VISIBILITY_MODE);
        setCseCueNameVisibilityMode(DEFAULT_CSE_CUE_NAME_VISIBILITY_MODE);
        setPlaybackCseAddressVisibilityMode(DEFAULT_PLAYBACK_CSE_ADDRESS_VISIBILITY_MODE);
        setPlaybackCseCueNumberVisibilityMode(DEFAULT_PLAYBACK_CSE_CUE_NUMBER_VISIBILITY_MODE);
        setPlaybackCseNameVisibilityMode(DEFAULT_PLAYBACK_CSE_NAME_VISIBILITY_MODE);
        setPlaybackCseCueNameVisibilityMode(DEFAULT_PLAYBACK_CSE_CUE_NAME_VISIBILITY_MODE);

        // These literals mirror the getter defaults: both prompt flags false, and all three auto
        // flags true.
        setPromptForCueStackName(false);
        setPromptForCueName(false);
        setAutoActivateNewCue(true);
        setAutoActivateNewStack(true);
        setAutoStartProgrammerRecording(true);

        // 0L is the same fallback that getMinimumTimeBetweenGo uses when the key is absent.
        setMinimumTimeBetweenGo(0L);
        setCseTimecodeInsertMode(DEFAULT_CSE_TIMECODE_INSERT_MODE);

        // Called last, after all stored values have been written back.
        resetRemembered();
    }

    @Override
    public long getMinimumTimeBetweenGo()
    {
        // Preferences.getLong returns 0L when the key is absent or its stored text does not parse
        // as a long. No range check is made on read or on write, so negative values pass through
        // unchanged.
        return getPreferencesNode().getLong("minimumTimeBetweenGo", 0L);
    }

    @Override
    public void setMinimumTimeBetweenGo(long newValue)
    {
        setLongValue("minimumTimeBetweenGo", 0L, newValue);
    }

    @Override
    public CseTimecodeInsertMode getCseTimecodeInsertMode()
    {
        return getEnumValue("cseTimecodeInsertMode", CseTimecodeInsertMode.class, DEFAULT_CSE_TIMECODE_INSERT_MODE);
    }

    @Override
    public void setCseTimecodeInsertMode(CseTimecodeInsertMode newValue)
    {
        setEnumValue("cseTimecodeInsertMode", CseTimecodeInsertMode.class, DEFAULT_CSE_TIMECODE_INSERT_MODE, newValue);
    }

    @Override
    public long getCseTimecodeInsertIncrement()
    {
        // The fallback is 1000L, and setCseTimecodeInsertIncrement passes the same literal. Both
        // must change together.
        return getPreferencesNode().getLong("cseTimecodeInsertIncrement", 1000L);
    }

    @Override
    public void setCseTimecodeInsertIncrement(long newValue)
    {
        setLongValue("cseTimecodeInsertIncrement", 1000L, newValue);
    }
}
