/*
 * Declares the cue-related settings as typed accessors, each backed by a string key and a default.
 * Visibility is set separately for cues, cue stacks, CSE entries and playback CSE entries, and
 * each uses its own enum. The four delete settings take a DeletionConfirmationMode, whose
 * isConfirmationNeeded(nbObjects) decides whether to ask. For example, ON_MULTIPLE gives false for
 * 1 object and true for 3. The remaining settings are boolean prompt and auto-activate flags, a
 * long minimum time between GO actions, and a timecode insert mode paired with a long increment.
 */
package com.ixvitix.commander.core.configuration;

import com.ixvitix.commander.common.configuration.ConfigurationObject;

/**
 *         Cue related configuration options
 * 
 */
public interface CueConfiguration extends ConfigurationObject {

    /**
     * Cue and cue-stack visibility use their own enums. CueNumberVisibilityMode has three values,
     * while CseCueNumberVisibilityMode has four, adding IF_BOTH_NAMES_EMPTY.
     */
    public static final String PROPERTY_CUE_NUMBER_VISIBILITY_MODE = "cueNumberVisibilityMode";

    public static final String PROPERTY_CUE_NAME_VISIBILITY_MODE = "cueNameVisibilityMode";

    public static final String PROPERTY_CUE_STACK_NUMBER_VISIBILITY_MODE =
            "cueStackNumberVisibilityMode";

    public static final String PROPERTY_CUE_STACK_NAME_VISIBILITY_MODE = "cueStackNameVisibilityMode";

    public static final String PROPERTY_CSE_ADDRESS_VISIBILITY_MODE = "cseAddressVisibilityMode";

    public static final String PROPERTY_CSE_CUE_NUMBER_VISIBILITY_MODE =
            "cseCueNumberVisibilityMode";

    public static final String PROPERTY_CSE_NAME_VISIBILITY_MODE = "cseNameVisibilityMode";

    public static final String PROPERTY_CSE_CUE_NAME_VISIBILITY_MODE = "cseCueNameVisibilityMode";

    /**
     * The playback CSE keys form a second, independent set of the same four visibility settings,
     * so changing the non-playback value leaves these untouched.
     */
    public static final String PROPERTY_PLAYBACK_CSE_ADDRESS_VISIBILITY_MODE =
            "playbackCseAddressVisibilityMode";

    public static final String PROPERTY_PLAYBACK_CSE_CUE_NUMBER_VISIBILITY_MODE =
            "playbackCseCueNumberVisibilityMode";

    public static final String PROPERTY_PLAYBACK_CSE_NAME_VISIBILITY_MODE =
            "playbackCseNameVisibilityMode";

    public static final String PROPERTY_PLAYBACK_CSE_CUE_NAME_VISIBILITY_MODE =
            "playbackCseCueNameVisibilityMode";

    /**
     * Both prompt flags default to false further down, so no name is asked for unless one of them
     * is switched on.
     */
    public static final String PROPERTY_PROMPT_FOR_CUE_NAME = "promptForCueName";

    public static final String PROPERTY_PROMPT_FOR_CUE_STACK_NAME = "promptForCueStackName";

    /**
     * Each delete key stores a DeletionConfirmationMode. The caller passes the number of items
     * being deleted to isConfirmationNeeded; with NEVER the result is false for any count.
     */
    public static final String PROPERTY_CONFIRM_CUE_DELETE_MODE = "confirmCueDeleteMode";

    public static final String PROPERTY_CONFIRM_CUE_CONTENT_DELETE_MODE =
            "confirmCueContentDeleteMode";

    public static final String PROPERTY_CONFIRM_CUE_STACK_DELETE_MODE = "confirmCueStackDeleteMode";

    public static final String PROPERTY_CONFIRM_CSE_DELETE_MODE = "confirmCseDeleteMode";

    /**
     * Both auto-activate flags and the auto-start programmer recording flag default to true.
     */
    public static final String PROPERTY_AUTO_ACTIVATE_NEW_CUE = "autoActivateNewCue";

    public static final String PROPERTY_AUTO_ACTIVATE_NEW_STACK = "autoActivateNewStack";

    public static final String PROPERTY_AUTO_START_PROGRAMMER_RECORDING =
            "autoStartProgrammerRecording";

    /**
     * The minimum time between GO actions is a long and defaults to 0.
     */
    public static final String PROPERTY_MINIMUM_TIME_BETWEEN_GO = "minimumTimeBetweenGo";

    /**
     * The insert mode and the insert increment are separate keys; the increment is a long that
     * defaults to 1000.
     */
    public static final String PROPERTY_CSE_TIMECODE_INSERT_MODE = "cseTimecodeInsertMode";
    
    public static final String PROPERTY_CSE_TIMECODE_INSERT_INCREMENT = "cseTimecodeInsertIncrement";

    /**
     * Cue numbers default to ALWAYS and cue names to IF_NOT_EMPTY, and the stack settings below
     * mirror this pattern.
     */
    public static final CueNumberVisibilityMode DEFAULT_CUE_NUMBER_VISIBILITY_MODE =
            CueNumberVisibilityMode.ALWAYS;

    public static final CueNameVisibilityMode DEFAULT_CUE_NAME_VISIBILITY_MODE =
            CueNameVisibilityMode.IF_NOT_EMPTY;

    public static final CueStackNumberVisibilityMode DEFAULT_CUE_STACK_NUMBER_VISIBILITY_MODE =
            CueStackNumberVisibilityMode.ALWAYS;

    public static final CueStackNameVisibilityMode DEFAULT_CUE_STACK_NAME_VISIBILITY_MODE =
            CueStackNameVisibilityMode.IF_NOT_EMPTY;

    /**
     * The four non-playback CSE defaults (YES, ALWAYS, IF_NOT_EMPTY,
     * IF_NOT_EMPTY_AND_CSE_NAME_EMPTY) are repeated one for one by the playback defaults that
     * follow.
     */
    public static final CseAddressVisibilityMode DEFAULT_CSE_ADDRESS_VISIBILITY_MODE =
            CseAddressVisibilityMode.YES;

    public static final CseCueNumberVisibilityMode DEFAULT_CSE_CUE_NUMBER_VISIBILITY_MODE =
            CseCueNumberVisibilityMode.ALWAYS;

    public static final CseNameVisibilityMode DEFAULT_CSE_NAME_VISIBILITY_MODE =
            CseNameVisibilityMode.IF_NOT_EMPTY;

    /**
     * This default picks the most restrictive of the five CseCueNameVisibilityMode values, joining
     * an empty-name check on two different names.
     */
    public static final CseCueNameVisibilityMode DEFAULT_CSE_CUE_NAME_VISIBILITY_MODE =
            CseCueNameVisibilityMode.IF_NOT_EMPTY_AND_CSE_NAME_EMPTY;

    public static final CseAddressVisibilityMode DEFAULT_PLAYBACK_CSE_ADDRESS_VISIBILITY_MODE =
            CseAddressVisibilityMode.YES;

    public static final CseCueNumberVisibilityMode DEFAULT_PLAYBACK_CSE_CUE_NUMBER_VISIBILITY_MODE =
            CseCueNumberVisibilityMode.ALWAYS;

    public static final CseNameVisibilityMode DEFAULT_PLAYBACK_CSE_NAME_VISIBILITY_MODE =
            CseNameVisibilityMode.IF_NOT_EMPTY;

    public static final CseCueNameVisibilityMode DEFAULT_PLAYBACK_CSE_CUE_NAME_VISIBILITY_MODE =
            CseCueNameVisibilityMode.IF_NOT_EMPTY_AND_CSE_NAME_EMPTY;

    public static final boolean DEFAULT_PROMPT_FOR_CUE_NAME = false;

    public static final boolean DEFAULT_PROMPT_FOR_CUE_STACK_NAME = false;

    public static final boolean DEFAULT_AUTO_ACTIVATE_NEW_CUE = true;

    public static final boolean DEFAULT_AUTO_ACTIVATE_NEW_STACK = true;

    /**
     * All four delete defaults are ALWAYS, for which isConfirmationNeeded returns true for any
     * count, including 0 or 1.
     */
    public static final DeletionConfirmationMode DEFAULT_CONFIRM_CUE_DELETE_MODE =
            DeletionConfirmationMode.ALWAYS;

    public static final DeletionConfirmationMode DEFAULT_CONFIRM_CUE_CONTENT_DELETE_MODE =
            DeletionConfirmationMode.ALWAYS;

    public static final DeletionConfirmationMode DEFAULT_CONFIRM_CUE_STACK_DELETE_MODE =
            DeletionConfirmationMode.ALWAYS;

    public static final DeletionConfirmationMode DEFAULT_CONFIRM_CSE_DELETE_MODE =
            DeletionConfirmationMode.ALWAYS;

    public static final boolean DEFAULT_AUTO_START_PROGRAMMER_RECORDING = true;

    /**
     * A long default of 0 matches the long type of getMinimumTimeBetweenGo and its setter.
     */
    public static final long DEFAULT_MINIMUM_TIME_BETWEEN_GO = 0;

    public static final CseTimecodeInsertMode DEFAULT_CSE_TIMECODE_INSERT_MODE =
            CseTimecodeInsertMode.INCREMENT;
    
    /**
     * The increment default is typed long to match get/setCseTimecodeInsertIncrement.
     */
    public static final long DEFAULT_CSE_TIMECODE_INSERT_INCREMENT = 1000;

    /**
     * The accessors follow the key order above, one getter/setter pair per key.
     */
    CueNumberVisibilityMode getCueNumberVisibilityMode();

    void setCueNumberVisibilityMode(CueNumberVisibilityMode cueNumberVisibilityMode);

    CueNameVisibilityMode getCueNameVisibilityMode();

    void setCueNameVisibilityMode(CueNameVisibilityMode cueNameVisibilityMode);

    CueStackNumberVisibilityMode getCueStackNumberVisibilityMode();

    void setCueStackNumberVisibilityMode(CueStackNumberVisibilityMode cueStackNumberVisibilityMode);

    CueStackNameVisibilityMode getCueStackNameVisibilityMode();

    void setCueStackNameVisibilityMode(CueStackNameVisibilityMode cueStackNameVisibilityMode);

    CseAddressVisibilityMode getCseAddressVisibilityMode();

    void setCseAddressVisibilityMode(CseAddressVisibilityMode cseAddressVisibilityMode);

    CseCueNumberVisibilityMode getCseCueNumberVisibilityMode();

    void setCseCueNumberVisibilityMode(CseCueNumberVisibilityMode cseCueNumberVisibilityMode);

    CseNameVisibilityMode getCseNameVisibilityMode();

    void setCseNameVisibilityMode(CseNameVisibilityMode cseNameVisibilityMode);

    CseCueNameVisibilityMode getCseCueNameVisibilityMode();

    void setCseCueNameVisibilityMode(CseCueNameVisibilityMode cseCueNameVisibilityMode);

    /**
     * These playback accessors take the same enum types as the non-playback CSE accessors, so a
     * value read from one set can be stored in the other.
     */
    CseAddressVisibilityMode getPlaybackCseAddressVisibilityMode();

    void setPlaybackCseAddressVisibilityMode(
            CseAddressVisibilityMode playbackCseAddressVisibilityMode);

    CseCueNumberVisibilityMode getPlaybackCseCueNumberVisibilityMode();

    void setPlaybackCseCueNumberVisibilityMode(
            CseCueNumberVisibilityMode playbackCseCueNumberVisibilityMode);

    CseNameVisibilityMode getPlaybackCseNameVisibilityMode();

    void setPlaybackCseNameVisibilityMode(CseNameVisibilityMode playbackCseNameVisibilityMode);

    CseCueNameVisibilityMode getPlaybackCseCueNameVisibilityMode();

    void setPlaybackCseCueNameVisibilityMode(
            CseCueNameVisibilityMode playbackCseCueNameVisibilityMode);

    boolean isPromptForCueName();

    void setPromptForCueName(boolean promptForCueName);

    boolean isPromptForCueStackName();

    void setPromptForCueStackName(boolean promptForCueStackName);

    DeletionConfirmationMode getConfirmCueDeleteMode();

    /**
     * The parameter here is named confirmDeleteMode, while the other delete setters name theirs
     * after their own property.
     */
    void setConfirmCueDeleteMode(DeletionConfirmationMode confirmDeleteMode);

    DeletionConfirmationMode getConfirmCueContentDeleteMode();

    void setConfirmCueContentDeleteMode(DeletionConfirmationMode confirmCueContentDeleteMode);

    DeletionConfirmationMode getConfirmCueStackDeleteMode();

    void setConfirmCueStackDeleteMode(DeletionConfirmationMode confirmCueStackDeleteMode);

    DeletionConfirmationMode getConfirmCseDeleteMode();

    void setConfirmCseDeleteMode(DeletionConfirmationMode confirmCseDeleteMode);

    boolean isAutoActivateNewCue();

    void setAutoActivateNewCue(boolean autoActivateNewCue);

    boolean isAutoActivateNewStack();

    void setAutoActivateNewStack(boolean autoActivateNewStack);

    boolean isAutoStartProgrammerRecording();

    void setAutoStartProgrammerRecording(boolean autoStartProgrammerRecording);

    /**
     * The value is a long with no range check declared here.
     */
    long getMinimumTimeBetweenGo();

    void setMinimumTimeBetweenGo(long minimumTimeBetweenGo);

    CseTimecodeInsertMode getCseTimecodeInsertMode();

    /**
     * The parameter is named cseIncrementTimecode but takes any CseTimecodeInsertMode, CURRENT as
     * well as INCREMENT.
     */
    void setCseTimecodeInsertMode(CseTimecodeInsertMode cseIncrementTimecode);

    long getCseTimecodeInsertIncrement();
    
    void setCseTimecodeInsertIncrement(long cseTimecodeInsertIncrement);
}
