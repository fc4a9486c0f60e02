/*
 * Registers a NetBeans service provider that identifies the running application as the Commander
 * rather than the player, with a fixed short product name.
 */
package com.ixvitix.commander.startup;

import com.ixvitix.commander.common.identity.ApplicationIdentity;
import com.ixvitix.commander.common.identity.IdentityService;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = IdentityService.class)
public class CommanderIdentity implements IdentityService {

    private static final String SHORT_PROUCT_NAME = "Commander";

    /**
     * Returned by getConnectionTcId; it equals the simple name of the ServerExplorerTopComponent
     * window class.
     */
    private static final String CONNECTION_TC_ID = "ServerExplorerTopComponent";

    @Override
    public ApplicationIdentity getIdentity() {
        return ApplicationIdentity.COMMANDER;
    }

    @Override
    public String getShortProductName() {
        return SHORT_PROUCT_NAME;
    }

    @Override
    public boolean isPlayer() {
        return false;
    }

    @Override
    public boolean isCommander() {
        return true;
    }

    @Override
    public String getConnectionTcId() {
        return CONNECTION_TC_ID;
    }

}
