package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.server.file.ServerFileRep;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.tree.TreeSelectionModel;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Swing panel that shows a server file tree rooted at the given node in a NetBeans explorer view,
 * with an optional toolbar above it.
 */
public abstract class AbstractServerFileSelectorPanel extends JPanel implements ExplorerManager.Provider {

	@SuppressWarnings("unused")
	private static final Logger log = LoggerFactory.getLogger(AbstractServerFileSelectorPanel.class);

	private static final long serialVersionUID = 1L;

	private final ExplorerManager explorerManager;

	private final Lookup explorerLookup;

	private final AbstractNode root;

	private static final String BLANK_STRING = "";

	// Swing Components

	private JToolBar toolBar;
	private JScrollPane view;

	protected AbstractServerFileSelectorPanel(AbstractNode root) {
		this.root = root;
		explorerManager = new ExplorerManager();
		ActionMap actionMap = this.getActionMap();
		// The lookup is built from the manager and this panel's action map, so it follows the
		// explorer's current node selection.
		explorerLookup = ExplorerUtils.createLookup(explorerManager, actionMap);
		explorerManager.setRootContext(root);
		// The tree view only exists after initComponents, so the cast and tree settings below must
		// come after it.
		initComponents();
		BeanTreeView tree = (BeanTreeView) view;
		tree.setRootVisible(false);
		tree.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Only the first top-level child is expanded; with no children nothing is expanded.
		Node[] nodes = root.getChildren().getNodes(true);
		if (nodes.length > 0) {
			tree.expandNode(nodes[0]);
		}
		tree.requestFocusInWindow();
	}

	/**
	 * Adds a toolbar button for each of <code>toolbarActions</code>. If you
	 * only want to add one action, please use the
	 * {@link #addToolbarAction(javax.swing.Action) method}.
	 *
	 * @param toolbarActions
	 * @return a list of buttons that have been added
	 *
	 * @see #addToolbarAction(javax.swing.Action)
	 */
	protected List<JButton> setToolbarActions(List<Action> toolbarActions) {
		// The buttons come back in the same order as the given actions.
		List<JButton> buttons = new ArrayList<JButton>(toolbarActions.size());
		for (Action action : toolbarActions) {
			buttons.add(addToolbarAction(action));
		}
		return buttons;
	}

	/**
	 * Adds a non-focusable button to the top bar, invoking the provided action.
	 *
	 * @param action
	 * @return the added button
	 */
	protected JButton addToolbarAction(Action action) {
		JButton button = new JButton();
		button.setAction(action);
		// Not focusable, so clicking a button leaves keyboard focus in the tree.
		button.setFocusable(false);
		toolBar.add(button);
		return button;
	}

	protected void hideToolbar() {
		toolBar.setVisible(false);
	}

	@Override
	public ExplorerManager getExplorerManager() {
		return explorerManager;
	}

	public Lookup getExplorerLookup() {
		return explorerLookup;
	}

	public String getSelectedPath() {
		Node[] nodes = explorerManager.getSelectedNodes();
		if (nodes.length == 0) {
			return null;
		}
		// Only the first selected node is used; a node whose lookup holds no ServerFileRep is not
		// handled here.
		ServerFileRep fileRep = nodes[0].getLookup().lookup(ServerFileRep.class);
		return fileRep.getAbsolutePath();
	}

	public void setSelectedPath(String path) {
		// Null, empty and paths outside /ixvitix/media leave the current selection unchanged.
		if ((path == null) || BLANK_STRING.equals(path)) {
			// Maybe set selection to null
			return;
		}
		if (!path.startsWith("/ixvitix/media")) {
			// Maybe set selection to null
			return;
		}
		// An unresolved path leaves the selection as it was.
		Node node = FileRepNodeUtils.getPathNode(root, path);
		if (node != null) {
			try {
				explorerManager.setSelectedNodes(new Node[] { node });
			} catch (PropertyVetoException ex) {
				// A vetoed selection is treated as a programming error rather than a user
				// condition.
				throw new ImplementationError("Veto not suported", ex);
			}
		}
		// Maybe else set selection to null
	}

	public void refreshPath(String path, boolean immediate) {
		// Unlike setSelectedPath, an empty string is not filtered here and goes on to the prefix
		// check.
		if ((path == null)) {
			return;
		}
		if (!path.startsWith("/ixvitix/media")) {
			return;
		}
		Node node = FileRepNodeUtils.getPathNode(root, path);
		if (node != null) {
			// Assumes every resolved node carries a refresh cookie; a node without one would fail
			// on the call below.
			RegularFileRepRefreshCookie cookie = node.getLookup()
				.lookup(RegularFileRepRefreshCookie.class);
			cookie.refreshChildren(immediate);
		}
	}

	/**
	 * Called from within the constructor to build the toolbar and the tree view.
	 */
	private void initComponents() {

		toolBar = new JToolBar();
		view = new BeanTreeView();

		setLayout(new BorderLayout());

		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		add(toolBar, BorderLayout.PAGE_START);
		add(view, BorderLayout.CENTER);
	}
}
