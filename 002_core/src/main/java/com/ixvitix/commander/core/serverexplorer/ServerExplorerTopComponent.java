package com.ixvitix.commander.core.serverexplorer;

import com.ixvitix.commander.common.top.VisibilityAwareTopComponent;
import com.ixvitix.commander.core.action.BeanTreeViewNodeExpander;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Properties;

import javax.swing.ActionMap;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@TopComponent.Description(
    preferredID = "ServerExplorerTopComponent",
    iconBase="com/ixvitix/commander/core/icon/topComponentServerExplorer.png",
    persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "explorer", openAtStartup = false, position = 2000)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.ServerExplorerTopComponent")
@ActionReference(path = "Menu/Window", position = 2000, separatorBefore = 1900)
@TopComponent.OpenActionRegistration(displayName = "#ServerExplorerTopComponent.displayName", preferredID = "ServerExplorerTopComponent")
public final class ServerExplorerTopComponent
extends VisibilityAwareTopComponent
implements ExplorerManager.Provider
{

    private static final long serialVersionUID = 1L;
    private final ConnectionContext context;
    private final BeanTreeViewNodeExpander nodeExpander = new BeanTreeViewNodeExpander();
    private JToolBar toolBar;
    private JScrollPane view;

    public ServerExplorerTopComponent() {
        super();
        // Assumes a ConnectionContext is registered in the default lookup; otherwise the next
        // lines throw.
        this.context = Lookup.getDefault().lookup(ConnectionContext.class);
        ActionMap tcActionMap = getActionMap();
        ActionMap contextActionMap = context.getActionMap();
        // Copies this component's own actions into the shared map so that they remain reachable
        // once that map replaces this component's own.
        for (Object key : tcActionMap.keys())
            contextActionMap.put(key, tcActionMap.get(key));
        this.setActionMap(contextActionMap);
        // Gives this component the context's lookup, so selections in the tree are visible to
        // actions through it, and the tree's node expander for the expand and collapse actions.
        this.associateLookup(new ProxyLookup(Lookups.fixed(nodeExpander), context.getLookup()));
        
        initComponents();
        nodeExpander.setBeanTreeView((BeanTreeView) view);
        setName("ServerExplorer");
        setDisplayName(NbBundle.getMessage(ServerExplorerTopComponent.class, "ServerExplorerTopComponent.displayName"));
        setToolTipText(NbBundle.getMessage(ServerExplorerTopComponent.class, "ServerExplorerTopComponent.toolTip"));
    }

    /**
     * Gets the instance registered with the window manager.
     */
    public static ServerExplorerTopComponent getDefault()
    {
        return (ServerExplorerTopComponent) WindowManager.getDefault().
            findTopComponent("ServerExplorerTopComponent");
    }

    /**
     * Brings up this top component, opening it if necessary and requesting
     * the user's attention to the title of the top component.
     */
    public static void bringUp()
    {
        bringUp(true);
    }

    /**
     * Brings up this top component, opening it if necessary.
     *
     * @param requestAttention pass true to also request attention to the title
     * of the top component.
     */
    public static void bringUp(final boolean requestAttention)
    {
        // Window-system calls must run on the event dispatch thread, so calls from other threads
        // are posted there.
        if (SwingUtilities.isEventDispatchThread())
            bringUpInternal(requestAttention);
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    bringUpInternal(requestAttention);
                }
            });
        }
    }

    private static void bringUpInternal(boolean requestAttention)
    {
        ServerExplorerTopComponent serverExplorer = getDefault();
        // Nothing happens if the window manager has no component with this ID.
        if (serverExplorer != null)
        {
            if (!serverExplorer.isOpened())
            {
                serverExplorer.open();
            }
            serverExplorer.requestActive();
            if (requestAttention)
            {
                serverExplorer.requestAttention(true);
            }
        }
    }
    
    @Override
    protected void initialize()
    {
        super.initialize();
        // Toolbars are filled here rather than in the constructor so they can use the lookup
        // associated there; the Right folder's actions are placed after glue, at the far end.
        ActionUtils.populateContainer(this.toolBar,
            "CustomToolbars/ServerExplorer", getLookup());
        ActionUtils.populateContainerAfterGlue(this.toolBar,
            "CustomToolbars/ServerExplorer.Right", getLookup());        
    }
    
    @Override
    public ExplorerManager getExplorerManager()
    {
        return context.getExplorerManager();
    }
    
    /**
     * Declares the given node as expanded. This is not necessarily an indication
     * that the user has explicitly expanded the node. Parent nodes are, for example,
     * generally also expanded by the tree view.
     * 
     * @param node Node to be expanded
     */
    public void expand(Node node)
    {
        // The cast holds because initComponents always makes view a BeanTreeView.
        BeanTreeView tree = (BeanTreeView) view;
        tree.expandNode(node);
    }
    
    /**
     * Call to declare that a node should be collapsed. This is not necessarily
     * an indication that the user has explicitly collapsed the node. For example
     * calling this method with a root node will cause the whole tree to be collapsed.
     * 
     * @param node Node to be collapsed.
     */
    public void collapse(Node node)
    {
        BeanTreeView tree = (BeanTreeView) view;
        tree.collapseNode(node);
    }

    void writeProperties(Properties p) {
        // Only a version marker is stored; readProperties restores nothing.
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
    }

    private void initComponents()
    {
        this.toolBar = new JToolBar();
        this.view = new BeanTreeView();
        
        // Preferred size of 150 by 255 pixels.
        this.setPreferredSize(new Dimension(150, 255));
        this.setLayout(new BorderLayout());
        this.toolBar.setFloatable(false);
        this.toolBar.setRollover(true);
        this.add(toolBar, BorderLayout.NORTH);
        this.add(view, BorderLayout.CENTER);
    }

}
