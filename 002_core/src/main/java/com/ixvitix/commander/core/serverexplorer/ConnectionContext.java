/*
 * Exposes what an explorer view needs: a lookup, an explorer manager, a root node and an action
 * map.
 */
package com.ixvitix.commander.core.serverexplorer;

import javax.swing.ActionMap;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

public interface ConnectionContext extends Lookup.Provider, ExplorerManager.Provider
{
    Node getRoot();
    ActionMap getActionMap();
}
