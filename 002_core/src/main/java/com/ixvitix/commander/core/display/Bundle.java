/*
 * Static accessors for the localized strings of this package, each returning the message whose key
 * equals the method name, looked up through NbBundle in the Bundle resources beside this class.
 * Display actions call these for names, tooltips and confirmation texts, so renaming a key means
 * changing both the method and the properties entry.
 */
package com.ixvitix.commander.core.display;

import org.openide.util.NbBundle;

// CHECKSTYLE:OFF
class Bundle {
//GEN-BEGIN:Bundle
    private Bundle() {
    }
    static String Confirm() {
        // NbBundle throws MissingResourceException when the key is absent from the resource file,
        // so each key here must exist in the properties.
        return NbBundle.getMessage(Bundle.class, "Confirm");
    }
    static String ConfirmGroupDisband() {
        return NbBundle.getMessage(Bundle.class, "ConfirmGroupDisband");
    }
    static String ConfirmResetAllDisplays() {
        return NbBundle.getMessage(Bundle.class, "ConfirmResetAllDisplays");
    }
    static String ConfirmResetDisplayPositioning() {
        return NbBundle.getMessage(Bundle.class, "ConfirmResetDisplayPositioning");
    }
    /**
     * Name and tooltip pair read by DeselectAllDisplaysAction for its NAME and SHORT_DESCRIPTION
     * values.
     */
    static String DeselectAllDisplaysActionName() {
        return NbBundle.getMessage(Bundle.class, "DeselectAllDisplaysActionName");
    }
    static String DeselectAllDisplaysActionToolTip() {
        return NbBundle.getMessage(Bundle.class, "DeselectAllDisplaysActionToolTip");
    }
    /**
     * Name and tooltip pair read by DisableDisplayAction when it is constructed.
     */
    static String DisableDisplayActionName() {
        return NbBundle.getMessage(Bundle.class, "DisableDisplayActionName");
    }
    static String DisableDisplayActionToolTip() {
        return NbBundle.getMessage(Bundle.class, "DisableDisplayActionToolTip");
    }
    static String DisplayGraph() {
        return NbBundle.getMessage(Bundle.class, "DisplayGraph");
    }
    static String EnableDisplayActionName() {
        return NbBundle.getMessage(Bundle.class, "EnableDisplayActionName");
    }
    static String EnableDisplayActionToolTip() {
        return NbBundle.getMessage(Bundle.class, "EnableDisplayActionToolTip");
    }
    static String ResetAll() {
        return NbBundle.getMessage(Bundle.class, "ResetAll");
    }
    static String ResetAllDisplays() {
        return NbBundle.getMessage(Bundle.class, "ResetAllDisplays");
    }
    static String ResetDisplayDescription() {
        return NbBundle.getMessage(Bundle.class, "ResetDisplayDescription");
    }
    static String SelectAllDisplaysActionName() {
        return NbBundle.getMessage(Bundle.class, "SelectAllDisplaysActionName");
    }
    static String SelectAllDisplaysActionToolTip() {
        return NbBundle.getMessage(Bundle.class, "SelectAllDisplaysActionToolTip");
    }
    static String SelectEnabledDisplaysActionName() {
        return NbBundle.getMessage(Bundle.class, "SelectEnabledDisplaysActionName");
    }
    static String SelectEnabledDisplaysActionToolTip() {
        return NbBundle.getMessage(Bundle.class, "SelectEnabledDisplaysActionToolTip");
    }
//GEN-END:Bundle
}
// CHECKSTYLE:ON
