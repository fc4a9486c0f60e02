/*
 * Static accessors for the thumbnail package's localized texts, each one fetched by key from this
 * package's resource bundle through NbBundle.
 */
package com.ixvitix.commander.core.thumbnail;

import org.openide.util.NbBundle;

class Bundle {

    static String ClearCache() {
        return NbBundle.getMessage(Bundle.class, "ClearCache");
    }

    static String ClearCacheSuccess() {
        return NbBundle.getMessage(Bundle.class, "ClearCacheSuccess");
    }

    static String ClearCacheTooltip() {
        return NbBundle.getMessage(Bundle.class, "ClearCacheTooltip");
    }

    private Bundle() {
    }

}
