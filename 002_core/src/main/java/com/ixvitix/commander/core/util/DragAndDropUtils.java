package com.ixvitix.commander.core.util;

import java.awt.datatransfer.DataFlavor;

/**
 * Data flavors of drags that come from outside the program.
 */
public final class DragAndDropUtils {

    /** The URI list that file managers offer for dragged files, one URI a line. */
    private static final DataFlavor uriFlavor;

    static {
        try {
            // The class parameter makes getTransferData return a single String holding all the
            // URIs.
            uriFlavor = new DataFlavor("text/uri-list; class=java.lang.String");
        } catch (ClassNotFoundException ex) {
            // A failure here fails class initialization, so every later use of this class fails
            // too.
            throw new IllegalStateException("No uri list data flavour", ex);
        }
    }

    private DragAndDropUtils() {
    }

    public static DataFlavor getUriFlavor() {
        return uriFlavor;
    }
}
