/*
 * Swing panel that lists the project's valid playback sync sources in a tree table and, when built
 * for a playback, also shows that playback's input/output offset fields. The constructor combines
 * the panel's own content, the explorer selection and the project's lookup into one lookup. It
 * then refreshes the connection's provider locate state and wraps the sources and the playback's
 * target sync item in a `SyncChangeSupport`, which holds the selected source and backs the root
 * node. When the support reports a change to `selectedSource`, the offset fields are reloaded from
 * the playback. Callers read the chosen source and offsets back through getters, and must call
 * `closing()` when done so the support is destroyed.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.timecode.ColonTimecodeFormatter;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.ExplorerManagerNodeExposer;
import com.ixvitix.commander.core.component.TimecodePanel;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.project.Project;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyVetoException;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.awt.Mnemonics;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel to select the timecode provider (sync source) of a playback
 */
public class SelectTimecodeProviderPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {

    private static final long serialVersionUID = 1L;
    
    /**
     * Backs the outline view; its root is set only when a project is given.
     */
    private final ExplorerManager explorerManager;
    /**
     * Lookup exposed to the NetBeans infrastructure through `Lookup.Provider`.
     */
    private final Lookup lookup;
    /**
     * Holds the selected source; null when the panel was built without a project, in which case no
     * source can be selected.
     */
    private final SyncChangeSupport support;
    private final ColonTimecodeFormatter tcFormatter;
    /**
     * Null when the panel was built without a project.
     */
    private final SyncGraphMonitor syncGraphMonitor;

    private final ExplorerManagerNodeExposer nodeExposer = new ExplorerManagerNodeExposer();
    private static final Logger log = LoggerFactory.getLogger(SelectTimecodeProviderPanel.class);

    /**
     * Builds a panel with no project or playback: the tree has no root, the offset section is
     * hidden and `getSelectedTimecodeProvider` returns null.
     */
    public SelectTimecodeProviderPanel() {
        this(null, null);
    }
    
    public SelectTimecodeProviderPanel(Project project, TimecodedSyncable playback) {
        explorerManager = new ExplorerManager();
        ActionMap actionMap = getActionMap();
        // Yields a lookup that follows the explorer manager's selected nodes and carries the
        // panel's action map.
        Lookup explorerLookup = ExplorerUtils.createLookup(explorerManager, actionMap);
        final InstanceContent projectContent = InstanceContentFactory.createEdtInstanceContent();
        
        final Lookup projectContentLookup = new AbstractLookup(projectContent);
        // Order matters for lookups that return the first match: the panel's own content comes
        // first, then the explorer selection, then the project's lookup, or an empty lookup when
        // there is no project.
        lookup = new ProxyLookup(projectContentLookup, explorerLookup, project != null ? project.getLookup() : Lookup.EMPTY); 

        tcFormatter = new ColonTimecodeFormatter();
        syncGraphMonitor = project != null ? project.getSyncGraphMonitor() : null;

        // A non-null playback both shows the offset section and wires the listener that keeps the
        // offset fields in step with the selection.
        final boolean playbackPropertiesView = (playback != null);
        
        if (project != null) {
            // refresh provider locate state
            ConnectionProject connectionProject = (ConnectionProject) project;
            connectionProject.getConnection().getProviderLocateManager().refresh();
            final SyncItemManager syncItemManager = project.getSyncItemManager();
            // playback sync sources, filtered to valid
            List<SyncItem> syncSourceList = syncItemManager.getValidSyncItemsWithRole(SyncItemRole.CUE_STACK_PLAYBACK_SOURCE);
            // The support is created from an array, so the filtered list is copied into one of
            // exactly its size.
            SyncItem[] syncSources = new SyncItem[syncSourceList.size()];
            syncSourceList.toArray(syncSources);
            // playback property view should have just one target
            SyncItem[] changedTargets = playbackPropertiesView ? new SyncItem[] {playback.getTargetSyncItem()} : new SyncItem[0];
            support = SyncChangeSupport.create(syncGraphMonitor, changedTargets, syncSources);
        
            if (playback != null) {
                SyncItem selectedSyncItem = playback.getSourceSyncItem();
                if (selectedSyncItem != null) {
                    // Seeds the support with the playback's current source before the tree is
                    // built; a playback without a source leaves it unset.
                    support.setSelectedSource(selectedSyncItem);
                }
            }
            
            
            if (playbackPropertiesView) {
                // update offset fields when the selected source changes
                support.addPropertyChangeListener(evt -> {
                    // Only the `selectedSource` property matters here. The new value is read back
                    // through the support rather than from the event, and the offset fields are
                    // refreshed from it.
                    if ("selectedSource".equals(evt.getPropertyName())) {
                        SyncItem selected = getSelectedTimecodeProvider();
                        selectionChange(playback,selected);
                    }
                });
            }
            

            // The root node is built over the same support, so selections made in the tree go
            // through it.
            Node root = new ChangeSyncRootNode(project, support);
            // root context
            explorerManager.setRootContext(root);
        } else {
            support = null;
        }
        // Must run before any of the generated fields are touched. The listener added above only
        // uses them when it fires, which is after construction.
        initComponents();

        playbackPropertiesPanel.setVisible(playbackPropertiesView);
        
        if (playbackPropertiesView) {
            // Initial field setup: `selectionChange` runs first, then both fields are set again to
            // the playback's stored offsets. Initially they therefore show those offsets whatever
            // the current source is.
            selectionChange(playback, playback.getSourceSyncItem());
            inputOffsetTimecodePanel.setSignInputVisible(true);
            inputOffsetTimecodePanel.setTimecode(playback.getInputOffset());
            outputOffsetTimecodePanel.setSignInputVisible(true);
            outputOffsetTimecodePanel.setTimecode(playback.getOutputOffset());
        }
        
        
        // setup providerOutline
        final OutlineView outlineView = (OutlineView) providerScrollPaneView;
        final Outline outline = outlineView.getOutline();
        final TableColumnModel columnModel = outline.getColumnModel();
        columnModel.getColumn(0).setPreferredWidth(320);
        // Adds a column bound to each node's property named "selected", shown under the header
        // "Selection".
        outlineView.addPropertyColumn("selected", "Selection");
        
        // Sorting and dragging are turned off so rows keep the order in which the root node builds
        // them.
        outlineView.setTreeSortable(false);
        outline.setDragEnabled(false);
        outline.setRowSorter(null);

        LafUtils.setOutlineCustoms(outline);
        outline.setColumnSelectionAllowed(false);
        // The hidden root means the top level shows the root's children: folders and source nodes.
        outline.setRootVisible(false);
        outline.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        
    }
     
    /**
     * Updates the offset fields for a newly selected source. Null is logged and leaves the fields
     * unchanged. A `NullSyncItem` clears both fields. Any other source reloads the playback's
     * stored offsets, so edits typed before switching source are replaced.
     */
    private void selectionChange(TimecodedSyncable playback, SyncItem selected) {
        if (selected == null) {
            log.warn("Implementation error? Unable to acquire selected timecode provider");
            return;
        }
        final boolean disabled = selected instanceof NullSyncItem ;
        if (disabled) {
            inputOffsetTimecodePanel.setTimecode(null);
            outputOffsetTimecodePanel.setTimecode(null);
        } else {
            inputOffsetTimecodePanel.setTimecode(playback.getInputOffset());
            outputOffsetTimecodePanel.setTimecode(playback.getOutputOffset());
        }
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    /**
     * Null when there is no support, that is, when there is no project. Otherwise it is whatever
     * the support currently holds.
     */
    public SyncItem getSelectedTimecodeProvider() {
        if (support == null) {
            return null;
        }
        return support.getSelectedSource();    
    }

    /**
     * Set current playback sync item
     */
    public void setSelectedTimecodeProvider(SyncItem item) {
        // Null clears the tree selection but leaves the support's selected source untouched.
        if (item == null) {
            try {
                explorerManager.setSelectedNodes(new Node[0]);
            } catch (PropertyVetoException ex) {
                Exceptions.printStackTrace(ex);
            }
            return;
        }
        
        // Searches two levels: top-level source nodes, and source nodes inside top-level folders,
        // comparing with `equals`. A source node lacking a `SyncItem` in its lookup throws. A
        // match inside a folder ends only that folder's scan, while a top-level match ends the
        // whole search.
        Node selectedNode = null;
        for (Node node : explorerManager.getRootContext().getChildren().getNodes()) {
            if (node instanceof ChangeSyncSourceFolderNode) {
                for (Node childNode : node.getChildren().getNodes()) {
                    if (childNode instanceof ChangeSyncSourceNode) {
                        SyncItem childNodeSyncItem = childNode.getLookup().lookup(SyncItem.class);
                        if (childNodeSyncItem == null) {
                            throw new IllegalStateException("Implementation error! Node without expected sync item");
                        }
                        if (item.equals(childNodeSyncItem)) {
                            selectedNode = childNode;
                            break;
                        }
                    }
                }
            } else if (node instanceof ChangeSyncSourceNode) {
                SyncItem nodeSyncItem = node.getLookup().lookup(SyncItem.class);
                if (nodeSyncItem == null) {
                    throw new IllegalStateException("Implementation error! Node without expected sync item");
                }
                if (item.equals(nodeSyncItem)) {
                    selectedNode = node;
                    break;
                }
            }
        }
        // When no node matches, neither the tree selection nor the support changes.
        if (selectedNode != null) {
            try {
                explorerManager.setSelectedNodes(new Node[] { selectedNode });
            } catch (PropertyVetoException ex) {
                Exceptions.printStackTrace(ex);
            }
            // The support is updated after the tree selection, so both reflect the same source.
            support.setSelectedSource(item);
        }
    }
    
    /**
     * 
     * @param errors to be filed on failing validation
     * @return the entered input offset
     */
    public Timecode getInputOffset(SimpleValueValidationErrors errors) {
        return inputOffsetTimecodePanel.getTimecode(errors);
    }
    
    /**
     * 
     * @param errors to be filed on failing validation
     * @return the entered output offset
     */
    public Timecode getOutputOffset(SimpleValueValidationErrors errors) {
        return outputOffsetTimecodePanel.getTimecode(errors);
    }
    
    /**
     * Safe to call without a project, because the support is then null; afterwards the support is
     * destroyed and should not be used.
     */
    public void closing() {
        if (support != null) {
            support.destroy();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // All components are created before any layout so the constraints below can refer to them.
        contentPanel = new JPanel();
        selectProviderLabel = new JLabel();
        providerScrollPaneView = new OutlineView("Timecode providers");
        playbackPropertiesPanel = new JPanel();
        marginsPanel = new JPanel();
        helpLabel1 = new JLabel();
        helpLabel2 = new JLabel();
        inputOffsetLabel = new JLabel();
        inputOffsetTimecodePanel = new TimecodePanel();
        outputOffsetLabel = new JLabel();
        outputOffsetTimecodePanel = new TimecodePanel();

        setLayout(new GridBagLayout());

        contentPanel.setLayout(new GridBagLayout());

        Mnemonics.setLocalizedText(selectProviderLabel, NbBundle.getMessage(SelectTimecodeProviderPanel.class, "SelectTimecodeProviderPanel.selectProviderLabel.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // `contentPanel` stacks its rows by `gridy`: label at 5, provider tree at 10, playback
        // properties at 20. The gaps leave room for inserting rows.
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        contentPanel.add(selectProviderLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The tree spans two columns and takes all spare space in both directions, so resizing the
        // dialog grows the list.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        contentPanel.add(providerScrollPaneView, gridBagConstraints);

        // The titled border uses the panel's own font.
        playbackPropertiesPanel.setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(SelectTimecodeProviderPanel.class, "SelectTimecodeProviderPanel.playbackPropertiesPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        playbackPropertiesPanel.setLayout(new GridBagLayout());

        marginsPanel.setLayout(new GridBagLayout());

        // The help labels also use the panel's font.
        helpLabel1.setFont(getFont());
        Mnemonics.setLocalizedText(helpLabel1, NbBundle.getMessage(SelectTimecodeProviderPanel.class, "SelectTimecodeProviderPanel.helpLabel1.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // The help labels sit below the offset fields, at rows 50 and 51, and span both offset
        // columns.
        gridBagConstraints.gridy = 50;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(8, 0, 4, 0);
        marginsPanel.add(helpLabel1, gridBagConstraints);

        helpLabel2.setFont(getFont());
        Mnemonics.setLocalizedText(helpLabel2, NbBundle.getMessage(SelectTimecodeProviderPanel.class, "SelectTimecodeProviderPanel.helpLabel2.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 51;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        marginsPanel.add(helpLabel2, gridBagConstraints);

        Mnemonics.setLocalizedText(inputOffsetLabel, NbBundle.getMessage(SelectTimecodeProviderPanel.class, "SelectTimecodeProviderPanel.inputOffsetLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // Offset labels are on row 20 and their fields on row 21; input is in column 1 and output
        // in column 2.
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        marginsPanel.add(inputOffsetLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        marginsPanel.add(inputOffsetTimecodePanel, gridBagConstraints);

        Mnemonics.setLocalizedText(outputOffsetLabel, NbBundle.getMessage(SelectTimecodeProviderPanel.class, "SelectTimecodeProviderPanel.outputOffsetLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        marginsPanel.add(outputOffsetLabel, gridBagConstraints);

        outputOffsetLabel.getAccessibleContext().setAccessibleName(NbBundle.getMessage(SelectTimecodeProviderPanel.class, "SelectTimecodeProviderPanel.outputOffsetLabel.AccessibleContext.accessibleName")); // NOI18N

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        marginsPanel.add(outputOffsetTimecodePanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        // `marginsPanel` fills the properties panel with a 2-pixel inset on every side.
        playbackPropertiesPanel.add(marginsPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The properties section stretches horizontally only; the tree row above takes the extra
        // height.
        contentPanel.add(playbackPropertiesPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 0, 4);
        // The whole content sits inside a 4-pixel margin, with no margin at the bottom.
        add(contentPanel, gridBagConstraints);
    }


    /**
     * Every component field below is assigned only in `initComponents`.
     */
    private JPanel contentPanel;
    private JLabel helpLabel1;
    private JLabel helpLabel2;
    private JLabel inputOffsetLabel;
    private TimecodePanel inputOffsetTimecodePanel;
    private JPanel marginsPanel;
    private JLabel outputOffsetLabel;
    private TimecodePanel outputOffsetTimecodePanel;
    private JPanel playbackPropertiesPanel;
    private JScrollPane providerScrollPaneView;
    private JLabel selectProviderLabel;
}
