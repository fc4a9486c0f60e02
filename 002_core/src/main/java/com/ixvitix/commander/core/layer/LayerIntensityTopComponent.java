/*
 * Shows one selectable handle panel per project layer in a horizontally scrolling row, and keeps
 * the panels' selection in step with the layer explorer manager's selected nodes in both
 * directions. Instances are cached per project through getInstance and torn down through
 * deleteInstance. A panel toggle goes through Listener, which rebuilds the explorer selection. An
 * explorer selection change goes through the constructor's property listener, which sets panel
 * states while excludeItemEvents is raised so the changes do not loop back. Panel positions, layer
 * control order and LayerIndexCookie indexes are assumed to match.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.project.Project;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.openide.awt.Actions;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

/**
 * Top component with panel that handles intensities of project layers.
 */
public final class LayerIntensityTopComponent extends TopComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Cache keyed by project; entries are added in getInstance and removed in deleteInstance.
	 */
	private static final Map<Project, LayerIntensityTopComponent> instances = new HashMap<>();

	private final PropertyChangeListener listener;

	private final Project project;

	private final List<LayerHandlePanel> layerHandlePanels;

	/**
	 * Width of one handle panel including the 1-pixel side margins added in the constructor;
	 * horizontal scrolling snaps to multiples of it.
	 */
	private final int panelWidth;

	/**
	 * Raised while explorer selection is copied onto the panels, so item events caused by that
	 * copy are not sent back to the explorer manager.
	 */
	private boolean excludeItemEvents;

	private JButton deselectAllLayersButton;
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JToolBar jToolBar1;
	private JPanel mainPanel;
	private JScrollPane scrollPane;
	private JButton selectAllLayersButton;

	// End of variables declaration//GEN-END:variables

	private class MainPanel extends JPanel implements Scrollable {

		private static final long serialVersionUID = 1L;

		//Implement scrollable interface.

		@Override
		public boolean getScrollableTracksViewportWidth() {
			return false;
		}

		@Override
		public boolean getScrollableTracksViewportHeight() {
			return false;
		}

		@Override
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			// Horizontal block scrolling moves ten panels and lands on a panel edge: with
			// panelWidth 25 and x 260 the leftover is 10, so scrolling left returns 235 (to x 25)
			// and scrolling right returns 240 (to x 500).
			if (orientation == SwingConstants.VERTICAL) {
				return 100;
			} else {
				int currentX = visibleRect.x;
				int leftover = currentX % panelWidth;
				if (direction < 0) {
					if (leftover > 0) {
						return leftover + 9 * panelWidth;
					} else {
						return 10 * panelWidth;
					}
				} else {
					return 10 * panelWidth - leftover;
				}
			}
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			if (orientation == SwingConstants.VERTICAL) {
				return 10;
			} else {
				int currentX = visibleRect.x;
				// Unit scrolling snaps to the nearest panel edge in the scroll direction: with
				// panelWidth 25 and x 260, left returns 10 (to x 250) and right returns 15 (to x
				// 275); from an edge it moves one full panel.
				int leftover = currentX % panelWidth;
				if (direction < 0) {
					if (leftover > 0) {
						return leftover;
					} else {
						return panelWidth;
					}
				} else {
					return panelWidth - leftover;
				}
			}
		}
	}

	public LayerIntensityTopComponent(Project project) {
		this.project = project;
		associateLookup(Lookups.fixed(project, project.getLayerControl()));

		initComponents();
		setName("LayerIntensity_" + project.getName());
		updateDisplayName();
		setToolTipText(NbBundle.getMessage(LayerIntensityTopComponent.class, "LayerIntensityTopComponent.toolTip"));

		listener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("displayName".equals(evt.getPropertyName())) {
					updateDisplayName();
				}
			}
		};
		project.addPropertyChangeListener(listener);

		LayerControl layerControl = project.getLayerControl();
		List<Control> layerControls = layerControl.getControls();
		layerHandlePanels = new ArrayList<>(layerControls.size());
		int cnt = 0;
		// The panel index is the layer's position in getControls, which Listener later uses to
		// fetch the same layer again.
		for (Control layer : layerControls) {
			LayerHandlePanel panel = new LayerHandlePanel(cnt, layer, layerControl.getLayerPlayback(layer));
			Border panelOwnBorder = panel.getBorder();
			panel.setBorder(new CompoundBorder(new EmptyBorder(0, 1, 0, 1), panelOwnBorder));
			layerHandlePanels.add(panel);
			mainPanel.add(panel);
			++cnt;
		}
		// Read after the compound border is set, so the width includes the 2 pixels of margin; 25
		// is used only when the project has no layers.
		if (!layerHandlePanels.isEmpty()) {
			//All handle panels have the same width, so take it from any of them
			panelWidth = layerHandlePanels.iterator().next().getPreferredSize().width;
		} else {
			//Fallback width when there are no layers
			panelWidth = 25;
		}

		// Initial selection is copied before the item listeners are attached, so these setSelected
		// calls are not echoed back to the explorer manager; each selected node must carry a
		// LayerIndexCookie whose index is inside the panel list.
		Node[] selectedNodes = layerControl.getExplorerManager().getSelectedNodes();
		for (Node node : selectedNodes) {
			int layerIndex = node.getLookup().lookup(LayerIndexCookie.class).getLayerIndex();
			layerHandlePanels.get(layerIndex).setSelected(true);
		}

		for (LayerHandlePanel panel : layerHandlePanels) {
			panel.addItemListener(new Listener(panel.getIndex()));
		}
		layerControl.getExplorerManager().addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("selectedNodes".equals(evt.getPropertyName())) {
					Node[] selectedNodes = project.getLayerControl().getExplorerManager().getSelectedNodes();
					Set<Integer> newSelectedLayers = new LinkedHashSet<>();
					for (Node selectedNode : selectedNodes) {
						int layerIndex = selectedNode.getLookup().lookup(LayerIndexCookie.class).getLayerIndex();
						newSelectedLayers.add(layerIndex);
					}
					// Without this flag each setSelected below would fire Listener, which would
					// rewrite the explorer selection from a half-updated panel state.
					excludeItemEvents = true;
					try {
						// Panels missing from the new selection are cleared first, then every
						// selected index is set; duplicate indexes collapse in the set.
						for (LayerHandlePanel panel : layerHandlePanels) {
							if (!newSelectedLayers.contains(panel.getIndex())) {
								panel.setSelected(false);
							}
						}
						for (Integer layerIndex : newSelectedLayers) {
							layerHandlePanels.get(layerIndex).setSelected(true);
						}
					} finally {
						excludeItemEvents = false;
					}
				}
			}
		});
	}

	private void updateDisplayName() {
		setDisplayName(NbBundle.getMessage(LayerIntensityTopComponent.class,
				"LayerIntensityTopComponent.displayName", project.getDisplayName()));
	}

	/**
	 * Turns one panel's toggle into an explorer selection change: the layer's node is added to or
	 * removed from the current selection, and the LinkedHashSet keeps the existing order and drops
	 * duplicates.
	 */
	private class Listener implements ItemListener {

		private final int index;

		private Listener(int index) {
			this.index = index;
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			if (excludeItemEvents) {
				return;
			}
			LayerHandlePanel panel = layerHandlePanels.get(index);
			boolean selected = panel.isSelected();
			LayerControl layerControl = project.getLayerControl();
			Control layer = layerControl.getControls().get(index);
			Node layerNode = layerControl.getNodeForControl(layer);
			ExplorerManager explorerManager = layerControl.getExplorerManager();
			Node[] selectedNodeArr = explorerManager.getSelectedNodes();
			Set<Node> selectedNodes = new LinkedHashSet<>();
			selectedNodes.addAll(Arrays.asList(selectedNodeArr));
			if (selected) {
				selectedNodes.add(layerNode);
			} else {
				selectedNodes.remove(layerNode);
			}
			selectedNodeArr = new Node[selectedNodes.size()];
			selectedNodes.toArray(selectedNodeArr);
			try {
				explorerManager.setSelectedNodes(selectedNodeArr);
			} catch (PropertyVetoException ex) {
				// A veto is not expected here, so it surfaces as an unchecked error instead of
				// leaving the panel toggled while the explorer selection stays unchanged.
				throw new ImplementationError("Veto not allowed", ex);
			}
		}
	}

	/**
	 * Closes the window and detaches the display-name listener; called only from deleteInstance,
	 * after the cache entry is removed.
	 */
	private void destroy() {
		close();
		project.removePropertyChangeListener(listener);
	}

	/**
	 * Lazily creates and caches one component per project; later calls return the same instance
	 * whether or not it is open.
	 */
	public static LayerIntensityTopComponent getInstance(Project project) {
		LayerIntensityTopComponent component = instances.get(project);
		if (component == null) {
			component = new LayerIntensityTopComponent(project);
			instances.put(project, component);
		}
		return component;
	}

	public static void deleteInstance(Project project) {
		LayerIntensityTopComponent component = instances.remove(project);
		if (component != null) {
			component.destroy();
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

		jToolBar1 = new JToolBar();
		selectAllLayersButton = new JButton();
		deselectAllLayersButton = new JButton();
		scrollPane = new JScrollPane();
		// The Scrollable MainPanel makes the scroll pane use the panel-snapping increments defined
		// above.
		mainPanel = new MainPanel();

		setLayout(new BorderLayout());

		jToolBar1.setFloatable(false);
		jToolBar1.setOrientation(SwingConstants.VERTICAL);
		jToolBar1.setRollover(true);

		selectAllLayersButton.setAction(Actions.forID("Layer", "com.ixvitix.commander.SelectAllLayers"));
		selectAllLayersButton.setFocusable(false);
		selectAllLayersButton.setHideActionText(true);
		jToolBar1.add(selectAllLayersButton);

		deselectAllLayersButton.setAction(Actions.forID("Layer", "com.ixvitix.commander.DeselectAllLayers"));
		deselectAllLayersButton.setFocusable(false);
		deselectAllLayersButton.setHideActionText(true);
		jToolBar1.add(deselectAllLayersButton);

		add(jToolBar1, BorderLayout.WEST);

		mainPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Panels are laid out side by side, which is why horizontal scrolling is measured in panel
		// widths.
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
		scrollPane.setViewportView(mainPanel);

		add(scrollPane, BorderLayout.CENTER);
	}// </editor-fold>//GEN-END:initComponents


	@Override
	public void componentOpened() {
	}

	@Override
	public void componentClosed() {
	}
}
