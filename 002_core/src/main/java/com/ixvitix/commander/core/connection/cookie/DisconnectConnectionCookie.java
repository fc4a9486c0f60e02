/*
 * Node cookie that disconnects a connection project, asking the user first when the configuration
 * enables disconnect confirmation. It captures the project's server address at construction, and
 * equality and hashing are based on that address.
 */
package com.ixvitix.commander.core.connection.cookie;

import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.connection.ConnectionProject;

import org.openide.nodes.Node;
import org.openide.util.Lookup;

public final class DisconnectConnectionCookie implements Node.Cookie {
    private final ConnectionProject connection;
    private final ServerAddress address;
    
    public DisconnectConnectionCookie(ConnectionProject connection) {
        this.connection = connection;
        this.address = connection.getServerAddress();
    }
    
    public void disconnect() {
        Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
        // The configuration is looked up on every call, so a changed setting applies to the next
        // disconnect. Answering No returns before anything is disconnected.
        if (configuration.isConfirmDisconnect()) {
            boolean yes = DialogUtils.confirmYesNo(Bundle.ConfirmDisconnect(), Bundle.Confirm(), DialogType.QUESTION);
            if (!yes) {
                return;
            }
        }
        
        connection.disconnectLater(false);
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // For an address hash h the result is 41 * 5 + h, that is 205 + h.
        hash = 41 * hash + ((Object)address).hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (((Object)this).getClass() != obj.getClass()) {
            return false;
        }
        DisconnectConnectionCookie other = (DisconnectConnectionCookie) obj;
        // The captured addresses are compared by reference, so two cookies are equal only when
        // they hold the same ServerAddress instance.
        return other.address == address;
    }
    
    
}
