package com.ixvitix.commander.core.locator;

import com.ixvitix.api.server.locator.impl.ServerLocatorImpl;

/**
 * Commander's server locator; it adds nothing to ServerLocatorImpl.
 */
public class CommanderServerLocator extends ServerLocatorImpl {
}
