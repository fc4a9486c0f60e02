/*
 * Supplies the localized texts for this package's media actions and dialogs. Each static method
 * fetches one key, spelled exactly like the method, from this package's Bundle resource through
 * NbBundle.getMessage. Methods that take an Object pass it as the single format argument, which
 * fills {0} in the stored pattern. A key missing from the resource makes NbBundle throw
 * MissingResourceException at the call, not when the class loads.
 */
package com.ixvitix.commander.core.media;

import org.openide.util.NbBundle;

/**
 * Package-private, so only classes in this package use these texts.
 */
class Bundle {
    /**
     * Without arguments NbBundle returns the stored string as is, with no MessageFormat step, so
     * quotes and braces in such texts appear literally.
     */
    static String AreYouSure() {
        return NbBundle.getMessage(Bundle.class, "AreYouSure");
    }

    /**
     * With an argument the pattern goes through MessageFormat, so a literal single quote in this
     * text must be doubled, and a Number argument is formatted with the locale's grouping.
     */
    static String AskCanOverwrite(final Object value) {
        return NbBundle.getMessage(Bundle.class, "AskCanOverwrite", value);
    }

    static String AskCanSpill() {
        return NbBundle.getMessage(Bundle.class, "AskCanSpill");
    }

    static String AskCanWrap() {
        return NbBundle.getMessage(Bundle.class, "AskCanWrap");
    }

    static String AskOverflowVariant() {
        return NbBundle.getMessage(Bundle.class, "AskOverflowVariant");
    }

    static String AskRenameCollection() {
        return NbBundle.getMessage(Bundle.class, "AskRenameCollection");
    }

    static String BrowserWindowTooLarge() {
        return NbBundle.getMessage(Bundle.class, "BrowserWindowTooLarge");
    }

    /**
     * CancelTaskAction's constructor reads these two texts for its name and short description.
     */
    static String CancelTask() {
        return NbBundle.getMessage(Bundle.class, "CancelTask");
    }

    static String CancelTaskTooltip() {
        return NbBundle.getMessage(Bundle.class, "CancelTaskTooltip");
    }

    /**
     * The ...Col and ...Description methods come in pairs, one pair per field from crossfade down
     * to still image duration; a new field needs both keys in the resource.
     */
    static String CrossfadeCol() {
        return NbBundle.getMessage(Bundle.class, "CrossfadeCol");
    }

    static String CrossfadeDescription() {
        return NbBundle.getMessage(Bundle.class, "CrossfadeDescription");
    }

    static String CrossfadeDurationCol() {
        return NbBundle.getMessage(Bundle.class, "CrossfadeDurationCol");
    }

    static String CrossfadeDurationDescription() {
        return NbBundle.getMessage(Bundle.class, "CrossfadeDurationDescription");
    }

    static String CrossfadeSmoothingCol() {
        return NbBundle.getMessage(Bundle.class, "CrossfadeSmoothingCol");
    }

    static String CrossfadeSmoothingDescription() {
        return NbBundle.getMessage(Bundle.class, "CrossfadeSmoothingDescription");
    }

    static String EditCrossfadeSettings() {
        return NbBundle.getMessage(Bundle.class, "EditCrossfadeSettings");
    }

    static String EditCrossfadeSettingsTitle() {
        return NbBundle.getMessage(Bundle.class, "EditCrossfadeSettingsTitle");
    }

    static String EditHtmlMedia() {
        return NbBundle.getMessage(Bundle.class, "EditHtmlMedia");
    }

    static String EditHtmlMediaTooltip() {
        return NbBundle.getMessage(Bundle.class, "EditHtmlMediaTooltip");
    }

    static String EditMediaDuration() {
        return NbBundle.getMessage(Bundle.class, "EditMediaDuration");
    }

    static String EditMediaDurationTitle() {
        return NbBundle.getMessage(Bundle.class, "EditMediaDurationTitle");
    }

    static String EditSpxMedia() {
        return NbBundle.getMessage(Bundle.class, "EditSpxMedia");
    }

    /**
     * The panel title is a separate key from the matching action text EditSpxMedia, so the two
     * strings can differ.
     */
    static String EditSpxMediaPanelTitle() {
        return NbBundle.getMessage(Bundle.class, "EditSpxMediaPanelTitle");
    }

    static String EditSpxMediaTooltip() {
        return NbBundle.getMessage(Bundle.class, "EditSpxMediaTooltip");
    }

    static String EditStreamMedia() {
        return NbBundle.getMessage(Bundle.class, "EditStreamMedia");
    }

    static String EditStreamMediaPanelTitle() {
        return NbBundle.getMessage(Bundle.class, "EditStreamMediaPanelTitle");
    }

    static String EditStreamMediaTooltip() {
        return NbBundle.getMessage(Bundle.class, "EditStreamMediaTooltip");
    }

    static String EditTextMedia() {
        return NbBundle.getMessage(Bundle.class, "EditTextMedia");
    }

    static String EditTextMediaPanelTitle() {
        return NbBundle.getMessage(Bundle.class, "EditTextMediaPanelTitle");
    }

    static String EditTextMediaTooltip() {
        return NbBundle.getMessage(Bundle.class, "EditTextMediaTooltip");
    }

    static String EditWebMedia() {
        return NbBundle.getMessage(Bundle.class, "EditWebMedia");
    }

    static String EditWebMediaPanelTitle() {
        return NbBundle.getMessage(Bundle.class, "EditWebMediaPanelTitle");
    }

    static String EditWebMediaTooltip() {
        return NbBundle.getMessage(Bundle.class, "EditWebMediaTooltip");
    }

    /**
     * Neither fps text takes an argument, so any number shown beside them must be added by the
     * caller.
     */
    static String EnterSequenceFps() {
        return NbBundle.getMessage(Bundle.class, "EnterSequenceFps");
    }

    static String FadeInDurationCol() {
        return NbBundle.getMessage(Bundle.class, "FadeInDurationCol");
    }

    static String FadeInDurationDescription() {
        return NbBundle.getMessage(Bundle.class, "FadeInDurationDescription");
    }

    static String FadeLoopCol() {
        return NbBundle.getMessage(Bundle.class, "FadeLoopCol");
    }

    static String FadeLoopDescription() {
        return NbBundle.getMessage(Bundle.class, "FadeLoopDescription");
    }

    static String FadeOutDurationCol() {
        return NbBundle.getMessage(Bundle.class, "FadeOutDurationCol");
    }

    static String FadeOutDurationDescription() {
        return NbBundle.getMessage(Bundle.class, "FadeOutDurationDescription");
    }

    static String FontColorChooserTitle() {
        return NbBundle.getMessage(Bundle.class, "FontColorChooserTitle");
    }

    /**
     * MessageFormat renders a null name as the text "null" rather than failing.
     */
    static String HtmlMediaName(final Object name) {
        return NbBundle.getMessage(Bundle.class, "HtmlMediaName", name);
    }

    /**
     * The Invalid... methods take no argument, so each message is returned as stored and cannot
     * include the rejected value.
     */
    static String InvalidBrowserHeight() {
        return NbBundle.getMessage(Bundle.class, "InvalidBrowserHeight");
    }

    static String InvalidBrowserWidth() {
        return NbBundle.getMessage(Bundle.class, "InvalidBrowserWidth");
    }

    /**
     * Only one format argument is passed, so several file names must already be joined into a
     * single value by the caller.
     */
    static String InvalidFilenames(final Object filenames) {
        return NbBundle.getMessage(Bundle.class, "InvalidFilenames", filenames);
    }

    static String InvalidFontSize() {
        return NbBundle.getMessage(Bundle.class, "InvalidFontSize");
    }

    static String InvalidJS() {
        return NbBundle.getMessage(Bundle.class, "InvalidJS");
    }

    static String InvalidMediaHeight() {
        return NbBundle.getMessage(Bundle.class, "InvalidMediaHeight");
    }

    static String InvalidMediaWidth() {
        return NbBundle.getMessage(Bundle.class, "InvalidMediaWidth");
    }

    static String InvalidReloadPeriod() {
        return NbBundle.getMessage(Bundle.class, "InvalidReloadPeriod");
    }

    static String InvalidScrollSpeed() {
        return NbBundle.getMessage(Bundle.class, "InvalidScrollSpeed");
    }

    static String InvalidText() {
        return NbBundle.getMessage(Bundle.class, "InvalidText");
    }

    static String InvalidUrl() {
        return NbBundle.getMessage(Bundle.class, "InvalidUrl");
    }

    static String LocalFileCol() {
        return NbBundle.getMessage(Bundle.class, "LocalFileCol");
    }

    static String LocalFileDescription() {
        return NbBundle.getMessage(Bundle.class, "LocalFileDescription");
    }

    /**
     * Short keys such as Loop and Next follow the same rule as the rest: renaming the method
     * without renaming the key fails only at run time.
     */
    static String Loop() {
        return NbBundle.getMessage(Bundle.class, "Loop");
    }

    static String Next() {
        return NbBundle.getMessage(Bundle.class, "Next");
    }

    static String PlayModeCol() {
        return NbBundle.getMessage(Bundle.class, "PlayModeCol");
    }

    static String PlayModeDescription() {
        return NbBundle.getMessage(Bundle.class, "PlayModeDescription");
    }

    static String PrepareMediaTransferPanelTitle() {
        return NbBundle.getMessage(Bundle.class, "PrepareMediaTransferPanelTitle");
    }

    static String Question() {
        return NbBundle.getMessage(Bundle.class, "Question");
    }

    static String SelectAudioFile() {
        return NbBundle.getMessage(Bundle.class, "SelectAudioFile");
    }

    static String SelectAudioFileDots() {
        return NbBundle.getMessage(Bundle.class, "SelectAudioFileDots");
    }

    static String SelectAudioFileToolTip() {
        return NbBundle.getMessage(Bundle.class, "SelectAudioFileToolTip");
    }

    static String ServerFileCol() {
        return NbBundle.getMessage(Bundle.class, "ServerFileCol");
    }

    static String ServerFileDescription() {
        return NbBundle.getMessage(Bundle.class, "ServerFileDescription");
    }

    static String SetFpsDots() {
        return NbBundle.getMessage(Bundle.class, "SetFpsDots");
    }

    static String SetFpsTooltip() {
        return NbBundle.getMessage(Bundle.class, "SetFpsTooltip");
    }

    static String SetSequenceAudio() {
        return NbBundle.getMessage(Bundle.class, "SetSequenceAudio");
    }

    static String SizeCol() {
        return NbBundle.getMessage(Bundle.class, "SizeCol");
    }

    static String SizeDescription() {
        return NbBundle.getMessage(Bundle.class, "SizeDescription");
    }

    static String SpxMediaName(final Object name) {
        return NbBundle.getMessage(Bundle.class, "SpxMediaName", name);
    }

    static String StillImageDurationCol() {
        return NbBundle.getMessage(Bundle.class, "StillImageDurationCol");
    }

    static String StillImageDurationDescription() {
        return NbBundle.getMessage(Bundle.class, "StillImageDurationDescription");
    }

    /**
     * StreamMediaName, like the other ...MediaName methods, fills its one argument into the
     * pattern.
     */
    static String StreamMediaName(final Object name) {
        return NbBundle.getMessage(Bundle.class, "StreamMediaName", name);
    }

    static String TextMediaName(final Object name) {
        return NbBundle.getMessage(Bundle.class, "TextMediaName", name);
    }

    static String TrimUpAdded() {
        return NbBundle.getMessage(Bundle.class, "TrimUpAdded");
    }

    static String TrimUpAll() {
        return NbBundle.getMessage(Bundle.class, "TrimUpAll");
    }

    static String UnsetSequenceAudioFile() {
        return NbBundle.getMessage(Bundle.class, "UnsetSequenceAudioFile");
    }

    /**
     * The method name and key are spelled identically here too; changing only one of them makes
     * the lookup throw MissingResourceException.
     */
    static String UnsetSequenceAudioFileToolip() {
        return NbBundle.getMessage(Bundle.class, "UnsetSequenceAudioFileToolip");
    }

    static String ValidatingTransfers() {
        return NbBundle.getMessage(Bundle.class, "ValidatingTransfers");
    }

    static String WebMediaName(final Object name) {
        return NbBundle.getMessage(Bundle.class, "WebMediaName", name);
    }

    /**
     * No instances; all access goes through the static methods.
     */
    private Bundle() {
    }
}
