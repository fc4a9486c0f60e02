/*
 * Static accessors that look up localized message texts by key from this package's NbBundle
 * resources. OnlyFirstXCanBePasted passes its argument into the message, and the private
 * constructor prevents instances.
 */
package com.ixvitix.commander.core.copy;

import org.openide.util.NbBundle;

class Bundle {
    static String AreYouSure() {
        return NbBundle.getMessage(Bundle.class, "AreYouSure");
    }
    static String OnlyFirstXCanBePasted(Object x) {
        return NbBundle.getMessage(Bundle.class, "OnlyFirstXCanBePasted", x);
    }
    static String PasteFailed() {
        return NbBundle.getMessage(Bundle.class, "PasteFailed");
    }
    static String PasteObjectsLengthMismatch() {
        return NbBundle.getMessage(Bundle.class, "PasteObjectsLengthMismatch");
    }
    private Bundle() {
    }
}
