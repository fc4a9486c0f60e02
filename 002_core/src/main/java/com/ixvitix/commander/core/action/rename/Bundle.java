/*
 * Supplies the localized texts for the rename actions. Each static accessor returns the message
 * stored under its own key in the bundle for this class's package, with no arguments substituted.
 */
package com.ixvitix.commander.core.action.rename;

import org.openide.util.NbBundle;

/**
 * Wraps Bundle access in a class with descriptive accessors.
 */
class Bundle {

    static String EnterNewName() { //NOI18N
        return NbBundle.getMessage(Bundle.class, "EnterNewName");
    }

    static String InvalidName() { //NOI18N
        return NbBundle.getMessage(Bundle.class, "InvalidName");
    }

    static String Rename() { //NOI18N
        return NbBundle.getMessage(Bundle.class, "Rename");
    }

    static String RenameActionName() { //NOI18N
        return NbBundle.getMessage(Bundle.class, "RenameActionName");
    }

    static String RenameAllActionName() { //NOI18N
        return NbBundle.getMessage(Bundle.class, "RenameAllActionName");
    }

    static String RenameAllDescription() { //NOI18N
        return NbBundle.getMessage(Bundle.class, "RenameAllDescription");
    }

    static String RenameDescription() { //NOI18N
        return NbBundle.getMessage(Bundle.class, "RenameDescription");
    }

    /**
     * Private, so the class serves only as a holder of static accessors.
     */
    private Bundle() {
    }
}
