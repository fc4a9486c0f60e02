/*
 * Supplies the localized strings of the about dialog. Each static accessor fetches one message by
 * key through NbBundle, relative to this class's package. The two accessors that take arguments
 * pass them on for substitution into the message pattern.
 */
package com.ixvitix.commander.core.action.about;

import org.openide.util.NbBundle;

/**
 * Wraps Bundle access in a class with descriptive accessors.
 */
class Bundle {

    static String OSInformation(Object OS_name, Object OS_version, Object OS_arch, Object encoding, Object locale) { //NOI18N
        return NbBundle.getMessage(Bundle.class, "OSInformation", OS_name, OS_version, OS_arch, encoding, locale); //NOI18N
    }

    static String ShowAboutAction() { //NOI18N
        return NbBundle.getMessage(Bundle.class, "ShowAboutAction");
    }

    static String ShowThirdPartyLicenses() { //NOI18N
        return NbBundle.getMessage(Bundle.class, "ShowThirdPartyLicenses");
    }

    static String TextPaneContent(Object GUI_version, Object Java, Object System, Object User_dir) { //NOI18N
        return NbBundle.getMessage(Bundle.class, "TextPaneContent", GUI_version, Java, System, User_dir); //NOI18N
    }

    /**
     * Private, so this holder of static accessors is never instantiated.
     */
    private Bundle() {
    }
}
