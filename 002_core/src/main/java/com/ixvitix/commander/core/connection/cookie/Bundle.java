/*
 * Localized message accessors for this package. Each static method looks up its key in the
 * package's resource bundle through NbBundle, and the methods that take a server address pass it
 * in as a message argument for the pattern.
 */
package com.ixvitix.commander.core.connection.cookie;

import org.openide.util.NbBundle;

class Bundle {
    private Bundle() {}
    
    static String Confirm() {
        return NbBundle.getMessage(Bundle.class, "Confirm");
    }

    static String ConfirmDisconnect() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDisconnect");
    }

    static String FailedToExport(Object serverAddress) {
        return NbBundle.getMessage(Bundle.class, "FailedToExport", serverAddress);
    }

    static String RestartCommandSent(Object serverAddress) {
        return NbBundle.getMessage(Bundle.class, "RestartCommandSent", serverAddress);
    }

    static String ShutdownCommandSent(Object serverAddress) {
        return NbBundle.getMessage(Bundle.class, "ShutdownCommandSent", serverAddress);
    }

    static String SuccessfullyExported(Object serverAddress) {
        return NbBundle.getMessage(Bundle.class, "SuccessfullyExported", serverAddress);
    }
}
