/*
 * Looks up localized text for this package by key through NbBundle.
 */
package com.ixvitix.commander.core.layer;

import org.openide.util.NbBundle;

class Bundle {
    private Bundle() {
    }

    static String LayerGraph() {
        return NbBundle.getMessage(Bundle.class, "LayerGraph");
    }
}
