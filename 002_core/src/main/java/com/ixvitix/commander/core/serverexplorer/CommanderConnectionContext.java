/*
 * Builds the shared state of the connection explorer: an explorer manager rooted at a new
 * AllConnectionsNode, an action map, and a lookup that follows the manager's selected nodes and
 * exposes the action map. Because it is registered as the ConnectionContext service,
 * Lookup.getDefault() returns it for that type.
 */
package com.ixvitix.commander.core.serverexplorer;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.commander.core.connection.AllConnectionsNode;

import javax.swing.ActionMap;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ConnectionContext.class)
public class CommanderConnectionContext implements ConnectionContext
{
    private final ActionMap actionMap;
    private final Lookup lookup;
    private final ExplorerManager explorerManager;
    private AllConnectionsNode root;
    
    public CommanderConnectionContext()
    {
        this.explorerManager = new ExplorerManager();
        this.actionMap = new ActionMap();
        // The manager and the map must exist first, because the lookup is built from both.
        this.lookup = ExplorerUtils.createLookup(explorerManager, actionMap);
        forceRefresh();
    }
    
    /**
     * Final, so the call from the constructor always runs this body; each call replaces the root
     * node and the manager's root context.
     */
    public final void forceRefresh()
    {
        try
        {
            this.root = new AllConnectionsNode();
            explorerManager.setRootContext(root);
        }
        catch (DataObjectNotFoundException ex)
        {
            throw new ImplementationError("Failed to find connection folder", ex);
        }
    }
    
    @Override
    public Lookup getLookup()
    {
        return this.lookup;
    }

    @Override
    public ExplorerManager getExplorerManager()
    {
        return this.explorerManager;
    }

    @Override
    public ActionMap getActionMap()
    {
        return this.actionMap;
    }

    @Override
    public AllConnectionsNode getRoot()
    {
        return this.root;
    }
}
