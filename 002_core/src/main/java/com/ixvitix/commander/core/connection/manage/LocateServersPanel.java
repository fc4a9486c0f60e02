/*
 * Swing panel that lists the servers returned by the ServerLocator in a three-column outline table
 * and reports the selected one. It owns an ExplorerManager whose root is a LocatedServerListNode,
 * so that node's child factory fills the table. Its explorer lookup follows the manager's selected
 * nodes, and getSelectedServer reads a ServerInfo from it. The double-click listener is kept on
 * the root node, whose Select action the item nodes use as their preferred action.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.util.Hacks;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.util.Lookup;

public class LocateServersPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {
	private static final long serialVersionUID = 1L;
	
	private final ExplorerManager explorerManager = new ExplorerManager();
    private final transient Lookup lookup;
    private final transient LocatedServerListNode root;
	private JScrollPane list;
	
	public LocateServersPanel() {
		ActionMap actionMap = getActionMap();
        // The lookup follows the explorer manager's selection; each item node's lookup holds its
        // ServerInfo.
        lookup = ExplorerUtils.createLookup(explorerManager, actionMap);
        
        root = new LocatedServerListNode();
        explorerManager.setRootContext(root);

        initComponents();
        
        // The cast holds because initComponents runs first and assigns an OutlineView to list.
        OutlineView outlineView = (OutlineView)list;
        outlineView.setTreeSortable(false);
        // The ids ip and version must match property names in the item nodes' sheet; other
        // properties such as textPort stay out of the table.
        outlineView.addPropertyColumn("ip", "IP", "IP-address");
        outlineView.addPropertyColumn("version", "Version", "Server version");
        Outline outline = outlineView.getOutline();
        outline.setRootVisible(false);
        outline.setAutoCreateRowSorter(false);
        outline.setRowSorter(null);
        outline.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        outline.setColumnSelectionAllowed(false);
        outline.setColumnHidingAllowed(false);
        LafUtils.setOutlineCustoms(outline);
        Hacks.hackOutlineTransferHandler(outline);
        
        // There are three columns: the Server tree column from the OutlineView constructor, then
        // ip, then version.
        TableColumnModel columnModel = outline.getColumnModel();
        columnModel.getColumn(0).setPreferredWidth(300);
        columnModel.getColumn(1).setPreferredWidth(150);
        columnModel.getColumn(2).setPreferredWidth(150);
    }
	
	
	public void setDoubleClickListener(ActionListener doubleClickListener) {
		root.setDoubleClickListener(doubleClickListener);
	}
	
	public ActionListener getDoubleClickListener() {
		return root.getDoubleClickListener();
	}
	
	
	@Override
	public org.openide.explorer.ExplorerManager getExplorerManager() {
		return explorerManager;
	}
	
	@Override
	public Lookup getLookup() {
		return lookup;
	}
	
	/**
	 * Returns whatever ServerInfo the selected node carries; single selection means at most one
	 * node is selected.
	 */
	public ServerInfo getSelectedServer() {
		return lookup.lookup(ServerInfo.class);
	}
	
    
    private void initComponents() {
        list = new OutlineView("Server");

        setLayout(new BorderLayout());
        add(list, BorderLayout.CENTER);
    }
    
}
