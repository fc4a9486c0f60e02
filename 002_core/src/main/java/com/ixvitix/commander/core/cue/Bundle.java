/*
 * Static accessors for the localized strings of the cue package. Each method asks NbBundle for the
 * key that matches its own name, so a method and its key must be renamed together; a key missing
 * from the bundle makes the call throw MissingResourceException at run time. Methods with an
 * argument pass it as the message's first format parameter, and the rest return the stored text as
 * it is.
 */
package com.ixvitix.commander.core.cue;

import org.openide.util.NbBundle;

class Bundle {
        /**
         * Every accessor goes through NbBundle on each call instead of keeping the string, so the
         * text follows the bundle resolved for the default locale at that moment.
         */
        static String ActivateActionName() {
                return NbBundle.getMessage(Bundle.class,
                        "ActivateActionName");
        }
        static String ActivateActionRegistrationName() {
                return NbBundle.getMessage(Bundle.class,
                        "ActivateActionRegistrationName");
        }
        static String ActivateActionToolTip() {
                return NbBundle.getMessage(Bundle.class,
                        "ActivateActionToolTip");
        }
        static String ActivateActionToolbarName() {
                return NbBundle.getMessage(Bundle.class,
                        "ActivateActionToolbarName");
        }
        /**
         * The cue and the cue stack activate labels are separate keys, so each can be translated
         * on its own.
         */
        static String ActivateCueActionName() {
                return NbBundle.getMessage(Bundle.class,
                        "ActivateCueActionName");
        }
        static String ActivateCueStackActionName() {
                return NbBundle.getMessage(Bundle.class,
                        "ActivateCueStackActionName");
        }
        /**
         * With no arguments NbBundle does not run the text through MessageFormat, so quotes and
         * braces in it come back exactly as stored.
         */
        static String AddCueActionFailed() {
                return NbBundle.getMessage(Bundle.class,
                        "AddCueActionFailed");
        }
        static String AddCueActionName() {
                return NbBundle.getMessage(Bundle.class,
                        "AddCueActionName");
        }
        static String AddCueActionToolTip() {
                return NbBundle.getMessage(Bundle.class,
                        "AddCueActionToolTip");
        }
        static String AddCueActionToolbarName() {
                return NbBundle.getMessage(Bundle.class,
                        "AddCueActionToolbarName");
        }
        /**
         * Keys are looked up in this package's Bundle.properties, and a locale variant such as
         * Bundle_de.properties takes precedence when the default locale matches it.
         */
        static String AddCueStackActionFailed() {
                return NbBundle.getMessage(Bundle.class,
                        "AddCueStackActionFailed");
        }
        static String AddCueStackActionName() {
                return NbBundle.getMessage(Bundle.class,
                        "AddCueStackActionName");
        }
        static String AddCueStackActionToolTip() {
                return NbBundle.getMessage(Bundle.class,
                        "AddCueStackActionToolTip");
        }
        static String AddCueStackActionToolbarName() {
                return NbBundle.getMessage(Bundle.class,
                        "AddCueStackActionToolbarName");
        }
        /**
         * Name and tooltip are fetched independently, so a missing tooltip key makes only that
         * call fail.
         */
        static String AppendToActiveStack() {
                return NbBundle.getMessage(Bundle.class,
                        "AppendToActiveStack");
        }
        static String AppendToActiveStackTooltip() {
                return NbBundle.getMessage(Bundle.class,
                        "AppendToActiveStackTooltip");
        }
        /**
         * A generic key without an action prefix; every caller reading it shares one translation,
         * so changing its text changes all of them.
         */
        static String Confirm() {
                return NbBundle.getMessage(Bundle.class,
                        "Confirm");
        }
        static String DeactivateCueActionName() {
                return NbBundle.getMessage(Bundle.class,
                        "DeactivateCueActionName");
        }
        static String DeactivateCueActionToolTip() {
                return NbBundle.getMessage(Bundle.class,
                        "DeactivateCueActionToolTip");
        }
        static String DeactivateCueStackActionName() {
                return NbBundle.getMessage(Bundle.class,
                        "DeactivateCueStackActionName");
        }
        static String DeactivateCueStackActionToolTip() {
                return NbBundle.getMessage(Bundle.class,
                        "DeactivateCueStackActionToolTip");
        }
        static String DeleteSelectedCueStacks() {
                return NbBundle.getMessage(Bundle.class,
                        "DeleteSelectedCueStacks");
        }
        static String DeleteSelectedCues() {
                return NbBundle.getMessage(Bundle.class,
                        "DeleteSelectedCues");
        }
        static String DeletedStacksWillBeRemovedFromPlaybacks() {
                return NbBundle.getMessage(Bundle.class,
                        "DeletedStacksWillBeRemovedFromPlaybacks");
        }
        static String EditCueMacro() {
                return NbBundle.getMessage(Bundle.class,
                        "EditCueMacro");
        }
        static String EditCueStackEntryMacro() {
                return NbBundle.getMessage(Bundle.class,
                        "EditCueStackEntryMacro");
        }
        static String EditCueStackEntryTriggerEvent() {
                return NbBundle.getMessage(Bundle.class,
                        "EditCueStackEntryTriggerEvent");
        }
        static String EditCueStackExitMacro() {
                return NbBundle.getMessage(Bundle.class,
                        "EditCueStackExitMacro");
        }
        /**
         * Whether the returned text really ends in an ellipsis depends only on the stored value,
         * not on the key name.
         */
        static String EditEntryMacroDotDotDot() {
                return NbBundle.getMessage(Bundle.class,
                        "EditEntryMacroDotDotDot");
        }
        static String EditExitMacroDotDotDot() {
                return NbBundle.getMessage(Bundle.class,
                        "EditExitMacroDotDotDot");
        }
        static String EditMacroDotDotDot() {
                return NbBundle.getMessage(Bundle.class,
                        "EditMacroDotDotDot");
        }
        /**
         * title fills placeholder {0}; for example the title Intro with a stored text Macro for
         * {0} gives Macro for Intro. The text goes through MessageFormat, so a literal apostrophe
         * must be written twice.
         */
        static String EnterCueMacroForTitle(Object title) {
                return NbBundle.getMessage(Bundle.class,
                        "EnterCueMacroForTitle",
                        title);
        }
        static String EnterCueMacroTitle() {
                return NbBundle.getMessage(Bundle.class,
                        "EnterCueMacroTitle");
        }
        /**
         * Same formatting as the cue macro title; a stored text without {0} simply drops the
         * argument.
         */
        static String EnterCueStackEntryMacroForTitle(Object title) {
                return NbBundle.getMessage(Bundle.class,
                        "EnterCueStackEntryMacroForTitle",
                        title);
        }
        static String EnterCueStackEntryMacroTitle() {
                return NbBundle.getMessage(Bundle.class,
                        "EnterCueStackEntryMacroTitle");
        }
        /**
         * The argument is shown through toString unless it is a Number or a Date, which
         * MessageFormat formats for the locale.
         */
        static String EnterCueStackExitMacroForTitle(Object title) {
                return NbBundle.getMessage(Bundle.class,
                        "EnterCueStackExitMacroForTitle",
                        title);
        }
        static String EnterCueStackExitMacroTitle() {
                return NbBundle.getMessage(Bundle.class,
                        "EnterCueStackExitMacroTitle");
        }
        static String EventDotDotDot() {
                return NbBundle.getMessage(Bundle.class,
                        "EventDotDotDot");
        }
        /**
         * Takes no parameter, so any value to show alongside this message must be added by the
         * caller.
         */
        static String InvalidNetworkPort() {
                return NbBundle.getMessage(Bundle.class,
                        "InvalidNetworkPort");
        }
        static String InvalidSpxLayerNumber() {
                return NbBundle.getMessage(Bundle.class,
                        "InvalidSpxLayerNumber");
        }
        static String NoCueSelected() {
                return NbBundle.getMessage(Bundle.class,
                        "NoCueSelected");
        }
        static String PleaseDefineSpxProject() {
                return NbBundle.getMessage(Bundle.class,
                        "PleaseDefineSpxProject");
        }
        /**
         * The singular and plural prompts are separate keys, and only the plural one takes an
         * argument.
         */
        static String ReallyDeleteCue() {
                return NbBundle.getMessage(Bundle.class,
                        "ReallyDeleteCue");
        }
        /**
         * cues fills {0}; a Number gets locale grouping, so 1500 shows as 1,500 in an English
         * locale.
         */
        static String ReallyDeleteCues(Object cues) {
                return NbBundle.getMessage(Bundle.class,
                        "ReallyDeleteCues",
                        cues);
        }
        static String ReallyDeleteStack() {
                return NbBundle.getMessage(Bundle.class,
                        "ReallyDeleteStack");
        }
        static String ReallyDeleteStacks(Object stacks) {
                return NbBundle.getMessage(Bundle.class,
                        "ReallyDeleteStacks",
                        stacks);
        }
        static String RemoveMacro() {
                return NbBundle.getMessage(Bundle.class,
                        "RemoveMacro");
        }
        /**
         * CueStackEntryScheduleAction uses this text as an extra dialog button and compares the
         * dialog result to it with equals, so it must differ from the RemoveScheduleRepeat text.
         */
        static String RemoveSchedule() {
                return NbBundle.getMessage(Bundle.class,
                        "RemoveSchedule");
        }
        /**
         * Also an extra button of that scheduling dialog; its listener matches it by equals and
         * edits the panel without closing the dialog.
         */
        static String RemoveScheduleRepeat() {
                return NbBundle.getMessage(Bundle.class,
                        "RemoveScheduleRepeat");
        }
        static String ReplaceCueStackEntryActionName() {
                return NbBundle.getMessage(Bundle.class,
                        "ReplaceCueStackEntryActionName");
        }
        static String ReplaceCueStackEntryRegistrationName() {
                return NbBundle.getMessage(Bundle.class,
                        "ReplaceCueStackEntryRegistrationName");
        }
        static String ReplaceCueStackEntryTooltip() {
                return NbBundle.getMessage(Bundle.class,
                        "ReplaceCueStackEntryTooltip");
        }
        /**
         * Title of the scheduling dialog, with the target's display name placed in {0}.
         */
        static String ScheduleFor(Object name) {
                return NbBundle.getMessage(Bundle.class,
                        "ScheduleFor",
                        name);
        }
        /**
         * Text and title are separate keys, so a dialog can take each from its own entry.
         */
        static String UnknownCreatorText() {
                return NbBundle.getMessage(Bundle.class,
                        "UnknownCreatorText");
        }
        static String UnknownCreatorTitle() {
                return NbBundle.getMessage(Bundle.class,
                        "UnknownCreatorTitle");
        }
        /**
         * The private constructor keeps the class a holder of static accessors, so it is never
         * instantiated.
         */
        private Bundle() {
        }
}
