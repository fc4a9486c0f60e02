/*
 * This action clears the shared thumbnail disk cache, then the cache of each open connection's
 * thumbnail service, and then shows an information notice.
 */
package com.ixvitix.commander.core.thumbnail;

import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clears the thumbnail cache for all servers and the generic disk cache.
 */
public class ClearThumbnailCachesAction extends AbstractAction {

    private static final Logger log = LoggerFactory.getLogger(ClearThumbnailCachesAction.class);
    
    public ClearThumbnailCachesAction() {
        putValue(NAME, Bundle.ClearCache());
        putValue(SHORT_DESCRIPTION, Bundle.ClearCacheTooltip());
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The disk cache is cleared first, even when no ConnectionManager is registered.
        DefaultThumbnailService.clearDiskCache();
        ConnectionManager cm = Lookup.getDefault().lookup(ConnectionManager.class);
        // Without a registered manager, the per-connection clearing is skipped but the success
        // notice still appears.
        if (cm != null) {
            for (ConnectionProject cp : cm.getAllConnections()) {
                // Closed connections are skipped, so only services of open connections clear their
                // caches and notify their listeners.
                if (cp.isOpen()) {
                    cp.getThumbnailService().clearCache();
                }
            }
        }
        DialogUtils.notify(Bundle.ClearCacheSuccess(), DialogType.INFO);
    }
}
