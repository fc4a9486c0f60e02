/*
 * Panel for one project's layer graph: a toolbar with three toggle buttons above a
 * LayerRectangleSetView that draws the layers. The constructor builds a combined lookup from the
 * layer explorer selection, the layer control's cookies, the project and the layer control itself,
 * and the top component exposes that lookup as its own. Each toggle button's ItemListener reads
 * the button and calls the matching public setter. Each setter updates the view and sets the
 * button only when it differs, so the button and the view stay in step whether a change starts
 * from a click or from the top component restoring settings. The is-methods report the button
 * states back for saving.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.rectangle.layer.LayerRectangleSetModel;
import com.ixvitix.commander.core.rectangle.view.CollectionControlRectangleSelectionListener;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;

import java.awt.event.ItemEvent;

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import org.openide.explorer.ExplorerUtils;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LayerGraphViewPanel extends javax.swing.JPanel {

	private static final long serialVersionUID = 1L;
	
	private static final Logger log = LoggerFactory.getLogger(LayerGraphViewPanel.class);
	
	private final Project project;

	/**
	 * Supplies the explorer manager, the cookie lookup and the extra lookup merged into this
	 * panel's lookup.
	 */
	private final LayerControl layerControl;
    
    /**
     * Lookup over the layer explorer manager's selected nodes together with this panel's action
     * map.
     */
    private final Lookup layerExplorerLookup;
    
    private final DesignatedLookupProvider explorerLookupProvider;

    /**
     * Combined lookup returned by getLookup; it is null when the panel was built without a
     * project.
     */
    private final Lookup lookup;

	/**
	 * Icons are loaded once per class and shared by every instance.
	 */
	private static final Icon hideDisplaysIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/hideDisplays.png", false));
	private static final Icon showAllLayersIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/showLayers.png", false));
	private static final Icon showDisplayNamesIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayNames.png", false));
	private javax.swing.JToolBar basicToolBar;
    private javax.swing.JToggleButton displaysToggleButton;
    private javax.swing.JPanel graphPanel;
    private com.ixvitix.commander.core.rectangle.layer.LayerRectangleSetView layerRectangleSetView;
    private javax.swing.JToggleButton showAllLayersToggleButton;
    private javax.swing.JToggleButton showDisplayNamesToggleButton;
    
    /**
	 * Creates a new instance of this panel without project actually set. 
	 */
	public LayerGraphViewPanel() {
		this(null);
	}

	/**
	 * Package-private; a non-null project fills every lookup field, and a null project leaves them
	 * all null.
	 */
	LayerGraphViewPanel(Project project) {
		
		if (project == null) {
			this.project = null;
			layerControl = null;
			layerExplorerLookup = null;
			explorerLookupProvider = null;
			lookup = null;
		} else {
			this.project = project;
			layerControl = this.project.getLayerControl();
			// The action map passed here is the one this panel owns, so the explorer lookup
			// carries its actions.
			ActionMap actionMap = getActionMap();
			layerExplorerLookup = ExplorerUtils.createLookup(layerControl
					.getExplorerManager(), actionMap);
			explorerLookupProvider = new DesignatedLookupProvider(
					layerExplorerLookup);
			Lookup selectionLookup = explorerLookupProvider.createProxy();
			Lookup staticLookup = Lookups.fixed(layerControl);
			// For a single-instance query ProxyLookup returns the first match in delegate order,
			// so the current selection wins over the layer control cookies, the project lookup and
			// the layer control itself.
			lookup = new ProxyLookup(selectionLookup, layerControl
					.getCookieLookup(), project.getLookup(), staticLookup,
					layerControl.getLookup());
		}
		
		// Must run before the view is configured below, because layerRectangleSetView is created
		// inside initComponents.
		initComponents();
		
		if (project != null) {
			layerRectangleSetView.setModel(new LayerRectangleSetModel(project));
			// Set to view only
			layerRectangleSetView.setResizable(false);
			// Rectangle selections in the view are passed to the layer control through this
			// listener.
			layerRectangleSetView.addRectangleSelectionListener(new CollectionControlRectangleSelectionListener(layerControl));
		}
	}

    void destroy() {

	}
    
    Lookup getLookup() {
        return lookup;
    }
    
    Project getProject() {
    	return project;
    }
    
    /**
     * Only a button whose state differs is set to the new value, so the button always ends up
     * matching the value passed.
     */
    public void setShowAllLayers(boolean selected) {
        
    	// The view is updated in every case. If the button changes state, its ItemListener calls
    	// back into this method, and with the button then matching that second call stops the
    	// loop.
    	layerRectangleSetView.setShowAllLayers(selected);
        if (showAllLayersToggleButton.isSelected() != selected) {
        	showAllLayersToggleButton.setSelected(selected);
        }
    
    }

	/**
	 * Follows the same pattern as setShowAllLayers: the view first, then the button only when its
	 * state differs.
	 */
	public void setShowDisplayNames(boolean selected) {
        
    	layerRectangleSetView.setShowDisplayNames(selected);
        if (showDisplayNamesToggleButton.isSelected() != selected) {
        	showDisplayNamesToggleButton.setSelected(selected);
        }
    
    }

	/**
	 * The button means hide, so the view gets the inverse; selected true calls
	 * setShowDisplays(false).
	 */
	public void setHideDisplays(boolean selected) {
        
        layerRectangleSetView.setShowDisplays(!selected);
        if (displaysToggleButton.isSelected() != selected) {
        	displaysToggleButton.setSelected(selected);
        }
    
    }

	/**
	 * Reads the button rather than the view; the top component uses this to save the setting.
	 */
	boolean isHideDisplays() {
	
		return displaysToggleButton.isSelected();
	
	}

	boolean isShowAllLayers() {
		
		return showAllLayersToggleButton.isSelected();
		
	}

	boolean isShowDisplayNames() {
		
		return showDisplayNamesToggleButton.isSelected();

	}
	
    private void initComponents() {
        basicToolBar = new javax.swing.JToolBar();
        showAllLayersToggleButton = new com.ixvitix.commander.common.laf.PcToggleButton();
        showDisplayNamesToggleButton = new javax.swing.JToggleButton();
        displaysToggleButton = new com.ixvitix.commander.common.laf.PcToggleButton();
        graphPanel = new javax.swing.JPanel();
        layerRectangleSetView = new com.ixvitix.commander.core.rectangle.layer.LayerRectangleSetView();

        setLayout(new java.awt.GridBagLayout());

        basicToolBar.setFloatable(false);
        basicToolBar.setRollover(true);
        // The 550 by 104 minimum keeps the toolbar from shrinking below that size in the grid bag.
        basicToolBar.setMinimumSize(new java.awt.Dimension(550, 104));

        showAllLayersToggleButton.setIcon(showAllLayersIcon);
        org.openide.awt.Mnemonics.setLocalizedText(showAllLayersToggleButton, org.openide.util.NbBundle.getMessage(LayerGraphViewPanel.class, "LayerGraphViewPanel.showAllLayersToggleButton.text")); // NOI18N
        showAllLayersToggleButton.setToolTipText(org.openide.util.NbBundle.getMessage(LayerGraphViewPanel.class, "LayerGraphViewPanel.showAllLayersToggleButton.toolTipText")); // NOI18N
        showAllLayersToggleButton.setFocusable(false);
        showAllLayersToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        showAllLayersToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // An ItemListener also fires when setSelected changes the state from code, which is why
        // the setters compare before setting.
        showAllLayersToggleButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                showAllLayersToggleButtonActionPerformed(evt);
            }
        });
        basicToolBar.add(showAllLayersToggleButton);

        org.openide.awt.Mnemonics.setLocalizedText(showDisplayNamesToggleButton, org.openide.util.NbBundle.getMessage(LayerGraphViewPanel.class, "LayerGraphViewPanel.showDisplayNamesToggleButton.text")); // NOI18N
        showDisplayNamesToggleButton.setToolTipText(org.openide.util.NbBundle.getMessage(LayerGraphViewPanel.class, "LayerGraphViewPanel.showDisplayNamesToggleButton.toolTipText")); // NOI18N
        showDisplayNamesToggleButton.setFocusable(false);
        showDisplayNamesToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        showDisplayNamesToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        showDisplayNamesToggleButton.setIcon(showDisplayNamesIcon);
        showDisplayNamesToggleButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                showDisplayNamesToggleButtonItemStateChanged(evt);
            }
        });
        basicToolBar.add(showDisplayNamesToggleButton);

        displaysToggleButton.setIcon(hideDisplaysIcon);
        org.openide.awt.Mnemonics.setLocalizedText(displaysToggleButton, org.openide.util.NbBundle.getMessage(LayerGraphViewPanel.class, "LayerGraphViewPanel.displaysToggleButton.text")); // NOI18N
        displaysToggleButton.setToolTipText(org.openide.util.NbBundle.getMessage(LayerGraphViewPanel.class, "LayerGraphViewPanel.displaysToggleButton.toolTipText")); // NOI18N
        displaysToggleButton.setFocusable(false);
        displaysToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        displaysToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        displaysToggleButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                displaysToggleButtonActionPerformed(evt);
            }
        });
        basicToolBar.add(displaysToggleButton);

        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Row 0 takes the full width but no extra height, so all vertical space goes to the graph.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        add(basicToolBar, gridBagConstraints);

        graphPanel.setMaximumSize(new java.awt.Dimension(8000, 8000));
        graphPanel.setLayout(new BoxLayout(graphPanel, BoxLayout.LINE_AXIS));

        layerRectangleSetView.setMaximumSize(new java.awt.Dimension(8000, 8000));
        graphPanel.add(layerRectangleSetView);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows 1 to 19 are empty and take no space, so the graph sits directly below the toolbar.
        gridBagConstraints.gridy = 20;
        // With both weights at 1 the graph fills all the remaining space, minus a 4-pixel inset on
        // each side.
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        add(graphPanel, gridBagConstraints);
    }

    /**
     * Passing the button's own state back means the setter finds the button already matching and
     * only updates the view.
     */
    private void showAllLayersToggleButtonActionPerformed(ItemEvent evt) {
    
    	boolean selected = showAllLayersToggleButton.isSelected();
    	setShowAllLayers(selected);
    	
    }

    private void showDisplayNamesToggleButtonItemStateChanged(java.awt.event.ItemEvent evt) {
    
    	boolean selected = showDisplayNamesToggleButton.isSelected();
    	setShowDisplayNames(selected);
    
    }

    private void displaysToggleButtonActionPerformed(ItemEvent evt) {
    
    	boolean selected = displaysToggleButton.isSelected();
    	setHideDisplays(selected);
    	
    }
}
