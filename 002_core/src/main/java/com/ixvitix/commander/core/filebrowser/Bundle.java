/*
 * Loads the localized Delete label and its tooltip text from this package's NbBundle resources by
 * key.
 */
package com.ixvitix.commander.core.filebrowser;

import org.openide.util.NbBundle;

class Bundle {
    static String Delete() {
        return NbBundle.getMessage(Bundle.class, "Delete");
    }

    static String DeleteTooltip() {
        return NbBundle.getMessage(Bundle.class, "DeleteTooltip");
    }

    private Bundle() {
    }
}
