/*
 * Provides static accessors for this package's localized messages, each reading the key of the
 * same name through NbBundle; the private constructor prevents instances.
 */
package com.ixvitix.commander.core.connection;

import org.openide.util.NbBundle;

class Bundle {
    static String AlreadyConnected() {
        return NbBundle.getMessage(Bundle.class, "AlreadyConnected");
    }

    static String AlreadyConnectedConnections() {
        return NbBundle.getMessage(Bundle.class, "AlreadyConnectedConnections");
    }

    static String Confirm() {
        return NbBundle.getMessage(Bundle.class, "Confirm");
    }

    static String OngoingTransfersWillBeCancelled() {
        return NbBundle.getMessage(Bundle.class, "OngoingTransfersWillBeCancelled");
    }

    private Bundle() {
    }
}
