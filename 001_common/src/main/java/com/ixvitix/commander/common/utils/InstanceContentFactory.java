package com.ixvitix.commander.common.utils;

import org.openide.util.lookup.InstanceContent;

/**
 * Utility for creating InstanceContent instances, that fire events on the EDT
 */
public class InstanceContentFactory {

    /**
     * The returned content delivers its change events through EdtExecutor.
     */
    public static InstanceContent createEdtInstanceContent() {
        return new InstanceContent(EdtExecutor.getInstance());
    }
}
