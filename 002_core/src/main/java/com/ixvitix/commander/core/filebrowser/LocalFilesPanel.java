/*
 * Swing panel that shows the local file tree in an OutlineView with a size column, driven by its
 * own ExplorerManager rooted at a LocalFilesRootNode. Selection changes and tree expansions update
 * two remembered paths, the last selected and the last expanded, in memory only. writeProperties
 * saves those paths under prefixed keys. readProperties restores them and, when the configuration
 * asks to remember the last local browser path, expands and selects the matching nodes.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.file.FileRep;
import com.ixvitix.commander.common.identity.IdentityUtils;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.util.ExplorerManagerPanel;
import com.ixvitix.commander.core.util.Hacks;

import java.awt.BorderLayout;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import org.netbeans.swing.outline.Outline;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFilesPanel extends JPanel {

	private static final String firstColumnTitle = "Local Path";
	private static final Logger log = LoggerFactory.getLogger(LocalFilesPanel.class);
	/**
	 * Keys are stored after the caller's prefix, so with prefix "left" the expanded key becomes
	 * "left.localFiles.lastExpandedPath".
	 */
	private static final String PROPERTY_LOCAL_LAST_EXPANDED_PATH = "localFiles.lastExpandedPath";
	private static final String PROPERTY_LOCAL_LAST_SELECTED_PATH = "localFiles.lastSelectedPath";

	private final ExplorerManager explorerManager;
	private final Lookup explorerLookup;
	private final LocalFilesRootNode filesRoot;
	/**
	 * Both hold absolute path strings from FileRep.getAbsolutePath and stay null until a
	 * selection, expansion or read sets them.
	 */
	private String lastExpandedPath;
	private String lastSelectedPath;

	// UI widgets
	private ExplorerManagerPanel explorerManagerPanel;
	private JScrollPane view;


	/**
	 * Creates new form LocalFilesPanel
	 */
	public LocalFilesPanel() {
		// create explorer manager
		ActionMap actionMap = getActionMap();
		explorerManager = new ExplorerManager();
		// The lookup joins the panel's action map with the lookups of the manager's selected
		// nodes.
		explorerLookup = ExplorerUtils.createLookup(explorerManager, actionMap);
		// Inside the form designer no root node is built, so filesRoot stays null and the manager
		// gets no root context.
		if (IdentityUtils.isMantisse()) {
			filesRoot = null; // special case for mantisse
		} else {
			// live
			filesRoot = LocalFilesRootNode.create();
			explorerManager.setRootContext(filesRoot);
		}

		// init ui from ui designer
		initComponents();

		OutlineView outlineView = (OutlineView) view;
		outlineView.setTreeSortable(false);
		// Adds the approximateSize property as a second column, which becomes column index 1
		// below.
		outlineView.addPropertyColumn("approximateSize", "Size", "File size");

		Outline outline = outlineView.getOutline();
		// Sorting is off for both the tree and the table rows, so entries keep the order the
		// children factories produce.
		outline.setAutoCreateRowSorter(false);
		outline.setRowSorter(null);
		outline.setDragEnabled(true);

		LafUtils.setOutlineCustoms(outline);
		Hacks.hackOutlineTransferHandler(outline);

		TableColumnModel columnModel = outline.getColumnModel();
		TableColumn sizeColumn = columnModel.getColumn(1);
		sizeColumn.setMaxWidth(200);
		
		Executors.newSingleThreadExecutor();
		
		// add property change listener
		explorerManager.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only the first selected node is tracked. Both setters get false, so the paths
				// change in memory without expanding or selecting anything in the view again.
				if ("selectedNodes".equals(evt.getPropertyName())) {
					Node[] selectedNodes = explorerManager.getSelectedNodes();
					if (selectedNodes != null && selectedNodes.length>0) {
						Node first = selectedNodes[0];
						FileRep fileRep = first.getLookup().lookup(FileRep.class);
						if (fileRep != null) {
							setLastSelectedPath(fileRep.getAbsolutePath(), false); // only mem; not to changes
							// The selection's parent becomes the expanded path, so a restored
							// session reopens the folder that holds the selection.
							FileRep parent = fileRep.getParent();
							if (parent != null) {
								setLastExpandedPath(parent.getAbsolutePath(), false); // only mem; not to changes
							}
						}
					}
				}
			}
		});

		// set tree expansion listener
		outlineView.addTreeExpansionListener(new TreeExpansionListener() {

			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				TreePath path = event.getPath();
				if (path != null) {
					Object lastPathComponent = path.getLastPathComponent();
					// Visualizer maps the tree model object back to its Node. Nodes whose lookup
					// has no FileRep are ignored.
					Node node = Visualizer.findNode(lastPathComponent);
					if (node != null) {
						FileRep fileRep = node.getLookup().lookup(FileRep.class);
						if (fileRep != null) {
							setLastExpandedPath(fileRep.getAbsolutePath(), false);
							setLastSelectedPath(getLastExpandedPath(), false);
						}
					}
				}
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {

			}

		});
	}

	public Lookup getLookup() {
		return explorerLookup;
	}

	public String getLastExpandedPath() {
		return lastExpandedPath;
	}

	/**
	 * Always stores the path. With expand set, it finds the node under filesRoot and expands it,
	 * and does nothing when no node is found.
	 */
	public void setLastExpandedPath(String lastExpandedPath, boolean expand) {
		this.lastExpandedPath = lastExpandedPath;
		if (expand && lastExpandedPath != null) {
			// try to perform path expansion immediate
			Node lastExpandedNode = FileRepNodeUtils.getPathNode(filesRoot, lastExpandedPath);
			if (lastExpandedNode != null) {
				((OutlineView)view).expandNode(lastExpandedNode);
			}
		}
	}

	public String getLastSelectedPath() {
		return lastSelectedPath;
	}

	/**
	 * With select set, the found node becomes the only selection. A veto from the manager is
	 * treated as an ImplementationError.
	 */
	public void setLastSelectedPath(String lastSelectedPath, boolean select) {
		this.lastSelectedPath = lastSelectedPath;
		if (select && lastSelectedPath != null) {
			// try to perform path selection immediate
			Node lastSelectedNode = FileRepNodeUtils.getPathNode(filesRoot, lastSelectedPath);
			if (lastSelectedNode != null) {
				try {
					explorerManager.setSelectedNodes(new Node[]{lastSelectedNode});
				} catch (PropertyVetoException ex) {
					throw new ImplementationError("Veto not expected", ex);
				}
			}
		}
	}

	/**
	 * Writes a fixed version entry under the unprefixed key "version". Each path is written only
	 * when it is non-null, because Properties rejects null values.
	 */
	public void writeProperties(Properties p, String prefix) {
		String dotPrefix = generateDotPrefix(prefix);
		p.setProperty("version", "1.0");
		if (getLastExpandedPath() != null) {
			p.setProperty(dotPrefix + PROPERTY_LOCAL_LAST_EXPANDED_PATH, lastExpandedPath);
		}
		if (getLastSelectedPath() != null) {
			p.setProperty(dotPrefix + PROPERTY_LOCAL_LAST_SELECTED_PATH, lastSelectedPath);
		}
	}

	/**
	 * Paths are restored only when a Configuration is registered and asks to remember the last
	 * local path. A missing key leaves that path as it is.
	 */
	public void readProperties(Properties p, String prefix) {
		String dotPrefix = generateDotPrefix(prefix);
		String expandedPath = p.getProperty(dotPrefix + PROPERTY_LOCAL_LAST_EXPANDED_PATH);
		String selectedPath = p.getProperty(dotPrefix + PROPERTY_LOCAL_LAST_SELECTED_PATH);
		Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
		if (configuration != null && configuration.isRememberLastLocalBrowserPath()) {
			if (expandedPath != null) {
				setLastExpandedPath(expandedPath, true);
			}
			if (selectedPath != null) {
				setLastSelectedPath(selectedPath, true);
			}
		}
	}

	/**
	 * Focus listeners go on the inner Outline table, not on the OutlineView scroll pane.
	 */
	public void addViewFocusListener(FocusListener focusListener) {
		OutlineView outlineView = (OutlineView) view;
		outlineView.getOutline().addFocusListener(focusListener);
	}

	public void removeViewFocusListener(FocusListener focusListener) {
		OutlineView outlineView = (OutlineView) view;
		outlineView.getOutline().removeFocusListener(focusListener);
	}

	/**
	 * A null or empty prefix gives an empty prefix; otherwise "a" becomes "a.".
	 */
	private String generateDotPrefix(String prefix) {
		if (prefix == null || prefix.isEmpty()) {
			return "";
		} else {
			return prefix + ".";
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		explorerManagerPanel = new ExplorerManagerPanel(explorerManager);
		view = new OutlineView(firstColumnTitle);

		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

		explorerManagerPanel.setLayout(new BorderLayout());
		explorerManagerPanel.add(view, BorderLayout.CENTER);

		add(explorerManagerPanel);
	}// </editor-fold>//GEN-END:initComponents

}
