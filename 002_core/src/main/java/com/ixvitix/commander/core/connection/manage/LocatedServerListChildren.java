/*
 * Supplies the server list's children: createKeys asks the ServerLocator service for servers and
 * sorts them, and createNodeForKey wraps each one in a LocatedServerListItemNode. The root node
 * creates this factory asynchronously, so the locator call runs off the event thread.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.server.locator.ServerLocator;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocatedServerListChildren extends ChildFactory<ServerInfo> {
	private static final Logger log = LoggerFactory.getLogger(LocatedServerListChildren.class);
	
	public LocatedServerListChildren() {
	}
	
	@Override
	protected boolean createKeys(List<ServerInfo> toPopulate) {
		ServerLocator locator = Lookup.getDefault().lookup(ServerLocator.class);
		List<ServerInfo> servers;
		try {
			servers = new ArrayList<ServerInfo>(locator.locateServers());
		} catch (IOException ex) {
			log.error("Failed to locate servers", ex);
			DialogUtils.notifyLater("Failed to locate servers", DialogType.ERROR);
			return true;
		}
		
		Collections.sort(servers, (o1, o2) -> {
            int res = o1.getName().compareTo(o2.getName());
            if (res != 0) {
                return res;
            }
            return o1.getAddress().getIp().compareTo(o2.getAddress().getIp());
        });
		
		toPopulate.addAll(servers);
		return true;
	}

	@Override
	protected Node createNodeForKey(ServerInfo key) {
		return new LocatedServerListItemNode(key);
	}
}
