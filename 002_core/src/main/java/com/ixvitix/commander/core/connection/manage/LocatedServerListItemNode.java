/*
 * Node for one located server, carrying its ServerInfo in its lookup so that selecting the node
 * exposes the server. On creation it gets a compatibility decision for the client against the
 * server, and that decision chooses both the warning-coloured name and the incompatible icon. Its
 * only action is the root node's Select action, which is also its double-click action. Its
 * property sheet exposes the name, IP, ports and version for the table columns.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.server.connection.ServerCompatibilityDecision;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.common.version.CommanderInfo;
import com.ixvitix.commander.core.connection.CommanderServerCompatibilityCheckingStrategy;
import com.ixvitix.commander.core.connection.ServerInfoHelper;
import com.ixvitix.commander.core.laf.LafUtils;

import java.awt.Image;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

public class LocatedServerListItemNode extends AbstractNode {
	private static final CommanderServerCompatibilityCheckingStrategy defaultCompatibilityCheckingStrategy = new CommanderServerCompatibilityCheckingStrategy(false);
	private static final Image serverIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/server.png", false);
	private static final Image incompatibleServerIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/serverIncompatible.png", false);
    private final ServerInfo serverInfo;
    /**
     * Computed once in the constructor and never refreshed, so the styling reflects compatibility
     * at the time the node was built.
     */
    private final ServerCompatibilityDecision compatibilityDecision;
    
	
	public LocatedServerListItemNode(ServerInfo serverInfo) {
		// A leaf node; Lookups.fixed puts the ServerInfo in the lookup, which is where
		// LocateServersPanel.getSelectedServer finds it.
		super(Children.LEAF, Lookups.fixed(serverInfo));
		this.serverInfo = serverInfo;
		
		compatibilityDecision = defaultCompatibilityCheckingStrategy.decide(CommanderInfo.getInstance().getClientInfo(), serverInfo);
		
        // The name is the address string, so two servers with the same display name still have
        // different node names.
        setName(serverInfo.getAddress().toString());
        setDisplayName(serverInfo.getName());
	}

	
	@Override
	public String getHtmlDisplayName() {
		// The name is HTML-escaped so that characters such as < or & in it cannot break the
		// markup. Any compatibility problem wraps the bold name in the warning colour.
		if (compatibilityDecision.hasAnyProblems()) {
			return "<font color='" + LafUtils.getWarningColorHtmlCode() + "'><b>" + HtmlUtils.escapeHTML(serverInfo.getName()) + "</b></font>";
		} else {
			return "<b>" + HtmlUtils.escapeHTML(serverInfo.getName()) + "</b>";
		}
	}
	
	@Override
	public Image getIcon(int type) {
		if (compatibilityDecision.hasAnyProblems()) {
			return incompatibleServerIcon;
		}
		
		return serverIcon;
	}
	
	@Override
	public Image getOpenedIcon(int type) {
		return getIcon(type);
	}
	
	
	@Override
    public Action[] getActions(boolean context) {
        return new Action[] {
                getConnectAction()
        };
    }
	
	
	@Override
    public Action getPreferredAction() {
        return getConnectAction();
    }
    
    /**
     * Casts getParentNode to LocatedServerListNode, so the node must sit under that root. The
     * returned action forwards to whatever listener the panel has set.
     */
    private Action getConnectAction() {
        LocatedServerListNode parent = (LocatedServerListNode) getParentNode();
        return parent.getDoubleClickAction();
    }
    
    
    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();
        
        set.setDisplayName("Server");
        
        // The ids ip and version must match the column ids added in LocateServersPanel. Each
        // getValue reads the ServerInfo at call time.
        Node.Property<String> nameProp = new PropertySupport.ReadOnly<String>("name", String.class, "Server name", "Server name") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				return serverInfo.getName();
			}
        };
        set.put(nameProp);
        
        Node.Property<String> ipProp = new PropertySupport.ReadOnly<String>("ip", String.class, "Server IP", "Server IP") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				return serverInfo.getAddress().getIp();
			}
        };
        set.put(ipProp);
        
        Node.Property<Integer> textPortProp = new PropertySupport.ReadOnly<Integer>("textPort", Integer.class, "Text protocol port", "Text protocol port") {
			@Override
			public Integer getValue() throws IllegalAccessException, InvocationTargetException {
				return serverInfo.getAddress().getTextPort();
			}
        };
        set.put(textPortProp);
        
        Node.Property<Integer> dataPortProp = new PropertySupport.ReadOnly<Integer>("dataPort", Integer.class, "Data protocol port", "Data protocol port") {
			@Override
			public Integer getValue() throws IllegalAccessException, InvocationTargetException {
				return serverInfo.getAddress().getDataPort();
			}
        };
        set.put(dataPortProp);
        
        Node.Property<String> versionProp = new PropertySupport.ReadOnly<String>("version", String.class, "Server version", "Server version") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				// A new helper is built on every read, and the shown value is its effective
				// version string.
				ServerInfoHelper serverInfoHelper = new ServerInfoHelper(serverInfo);
				return serverInfoHelper.getServerEffectiveVersionString();
			}
        };
        set.put(versionProp);
        
        sheet.put(set);
        return sheet;
    }
	
}
