/*
 * Shows the transfer tasks of one ConnectionProject as a flat, unsorted outline whose nodes come
 * from a TaskListNode root. The ExplorerManager holds that root, and the panel's lookup exposes
 * its selection and action map to the surrounding window. setConnectionProject swaps the root, and
 * focus listeners are attached to the inner table rather than the scroll pane.
 */
package com.ixvitix.commander.core.transfer;

import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.media.CommanderFtpTransferTaskPayload;
import com.ixvitix.commander.core.task.TaskListNode;
import com.ixvitix.commander.core.util.Hacks;

import java.awt.BorderLayout;
import java.awt.event.FocusListener;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * List of pending transfers.
 * 
 */
public class TransferListPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {
	private static final long serialVersionUID = 1L;

	private final Lookup lookup;

	private final ExplorerManager explorerManager = new ExplorerManager();

	private ConnectionProject connectionProject;

	private Node root;

	private JScrollPane list;

	public TransferListPanel() {
		ActionMap actionMap = getActionMap();
		// Built before initComponents, from the explorer manager and this panel's action map, so
		// selected nodes and actions surface through getLookup.
		lookup = ExplorerUtils.createLookup(explorerManager, actionMap);
		initComponents();

		// The cast relies on initComponents having created list as an OutlineView.
		OutlineView outlineView = (OutlineView) list;
		//Following should cause the Outline not to make its own sorting decorator model and not to use comparators.
		outlineView.setTreeSortable(false);

		Outline outline = outlineView.getOutline();
		outline.setAutoCreateRowSorter(false);
		// Removing the row sorter keeps rows in the order the root's children give.
		outline.setRowSorter(null);

		// Hiding the root leaves only the task nodes visible.
		outline.setRootVisible(false);
		outline.setColumnHidingAllowed(false);

		LafUtils.setOutlineCustoms(outline);
		Hacks.hackOutlineTransferHandler(outline);
	}

	public ConnectionProject getConnectionProject() {
		return connectionProject;
	}

	public void setConnectionProject(ConnectionProject connectionProject) {
		// Compared by identity, so setting the same project again keeps the existing root and its
		// expansion state.
		if (this.connectionProject != connectionProject) {
			this.connectionProject = connectionProject;

			if (this.connectionProject != null) {
				root = new TaskListNode(this.connectionProject, CommanderFtpTransferTaskPayload.class);
			} else {
				// A childless leaf root empties the list when no connection project is set.
				root = new AbstractNode(Children.LEAF);
			}
			explorerManager.setRootContext(root);
		}
	}

	@Override
	public Lookup getLookup() {
		return lookup;
	}

	@Override
	public ExplorerManager getExplorerManager() {
		return explorerManager;
	}

	/**
	 * Listeners go on the Outline table inside the view, since that component, not the scroll
	 * pane, receives focus.
	 */
	public void addViewFocusListener(FocusListener listner) {
		OutlineView outlineView = (OutlineView) list;
		outlineView.getOutline().addFocusListener(listner);
	}

	public void removeViewFocusListener(FocusListener listner) {
		OutlineView outlineView = (OutlineView) list;
		outlineView.getOutline().removeFocusListener(listner);
	}

	// ---- GUI Builder
	@SuppressWarnings("unchecked")
	//GEN-BEGIN:initComponents
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		// The argument labels the tree column in the outline header.
		list = new OutlineView("Files");

		setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(TransferListPanel.class, "TransferListPanel.border.title"))); // NOI18N
		setLayout(new java.awt.BorderLayout());

		add(list, java.awt.BorderLayout.CENTER);
	}// </editor-fold>//GEN-END:initComponents
}
