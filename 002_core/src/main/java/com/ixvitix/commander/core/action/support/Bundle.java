package com.ixvitix.commander.core.action.support;

import org.openide.util.NbBundle;

// Accessors for the resource bundle strings of this package

class Bundle {

    /**
     * Message key must match an entry in this package's Bundle.properties, or NbBundle throws
     * MissingResourceException.
     */
    static String ShowSupportDialogAction() {
        return NbBundle.getMessage(Bundle.class, "ShowSupportDialogAction");
    }

    private Bundle() {
    }
}
