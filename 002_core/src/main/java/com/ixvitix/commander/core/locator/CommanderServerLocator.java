/*
 * Registers the library server locator with the NetBeans lookup as the ServerLocator service.
 */
package com.ixvitix.commander.core.locator;

import com.ixvitix.api.server.locator.impl.ServerLocatorImpl;
import com.ixvitix.api.server.locator.ServerLocator;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ServerLocator.class)
public class CommanderServerLocator extends ServerLocatorImpl {
}
