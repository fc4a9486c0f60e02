/*
 * Shows the media library of a connection project: a top bar picks a collection, and below it the
 * slots of that collection appear either as a table (an outline) or as an icon grid. Two explorer
 * managers drive the panel. The library manager's root comes from setProject, and its selected
 * node is the current collection. Each change of that selection replaces the root of the
 * collection manager, which both views share. Selection in the collection manager is forwarded to
 * registered MediaLibrarySelectionChangeListeners. The panel's lookup joins that selection with an
 * action map, so global delete, copy, cut and paste act on the chosen slots.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.event.MediaCollectionEvent;
import com.ixvitix.api.model.media.event.MediaLibraryListener;
import com.ixvitix.api.model.media.event.MediaLibraryListenerAdapter;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.laf.swing.ButtonCellEditor;
import com.ixvitix.commander.common.laf.swing.ButtonCellRenderer;
import com.ixvitix.commander.common.utils.Hotkey;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.laf.CustomIconView;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ExplorerManagerPanel;
import com.ixvitix.commander.core.util.Hacks;
import com.ixvitix.commander.core.util.IconUtils;
import com.ixvitix.commander.core.util.ImageUtils;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.etable.ETableColumnModel;
import org.netbeans.swing.outline.Outline;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Actions;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.ChoiceView;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeMemberEvent;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * getLookup returns the lookup built over the collection explorer manager, so actions that depend
 * on context see the slot nodes selected in either view.
 */
public class MediaLibraryPanel extends javax.swing.JPanel implements Lookup.Provider {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(MediaLibraryPanel.class);

    /**
     * Preference key for the last chosen view; every call to showMediaCollectionGridView writes
     * it, and the constructor reads it back.
     */
    private static final String MEDIA_COLLECTION_GRID_VIEW = "mediaCollectionGridView";
    private static final javax.swing.Icon iconGridIcon = new javax.swing.ImageIcon(ImageUtils.loadRequiredResourceImage("com/ixvitix/commander/core/icon/showPreview.png"));
    private static final javax.swing.Icon listViewIcon = new javax.swing.ImageIcon(ImageUtils.loadRequiredResourceImage("com/ixvitix/commander/core/icon/showAsList.png"));

    /**
     * Root is the library node set by setProject; its first selected node is the collection whose
     * slots are shown, and the combo box in the top bar is bound to it.
     */
    private final ExplorerManager libraryExplorerManager;
    /**
     * Root is replaced by a fresh collection node whenever the library selection changes; the
     * outline and the icon view both use this manager, so they share one selection.
     */
    private final ExplorerManager collectionExplorerManager;
    private final Lookup lookup;
    private final Preferences preferences;
    private ConnectionProject project;
    private Node root;
    private boolean showGridView;
    /**
     * Fixed at construction; false when no IdentityService is registered. When true, a Take column
     * is added, player variants of the play-mode cells are used and the view toggles are hidden.
     */
    private final boolean isPlayer;
    private final MediaLibraryListener mlListener;
    /**
     * These renderer and editor instances are kept so that installCustomEditorsAndRenderers can
     * compare them by identity and reinstall only when a column no longer holds them.
     */
    private final TableCellRenderer playModeTableCellRenderer;
    private final TableCellEditor playModeTableCellEditor;
    /**
     * Preferred width of the play-mode editor, later used as both minimum and maximum so that the
     * column keeps a fixed width.
     */
    private final int playModeCellWidth;
    private final int crossfadeCellWidth;
    private final TableCellRenderer crossfadeTableCellRenderer;
    private final TableCellEditor crossfadeTableCellEditor;
    private TableCellRenderer takeTableCellRenderer;
    private TableCellEditor takeTableCellEditor;
    private int takeCellWidth;
    /**
     * Used as a concurrent set with key equal to value: adding the same listener twice keeps one
     * entry, and events can be sent while other threads add or remove listeners.
     */
    private final ConcurrentHashMap<MediaLibrarySelectionChangeListener, MediaLibrarySelectionChangeListener> mediaLibrarySelectionChangeListeners = new ConcurrentHashMap<>();

    /**
     * The steps run in a set order: both explorer managers and their listeners must exist before
     * initComponents, because the views are built around them; the action map entries need the
     * lookup; the columns must exist before their renderers are installed.
     */
    public MediaLibraryPanel() {
        IdentityService identityService = Lookup.getDefault().lookup(IdentityService.class);
        this.isPlayer = identityService != null && identityService.isPlayer();

        libraryExplorerManager = new ExplorerManager();
        // Empty leaf roots give the views something to show before any project or collection is
        // set.
        libraryExplorerManager.setRootContext(new AbstractNode(Children.LEAF));
        collectionExplorerManager = new ExplorerManager();
        collectionExplorerManager.setRootContext(new AbstractNode(Children.LEAF));

        collectionExplorerManager.addPropertyChangeListener(evt -> {
            // Only the first selected slot is reported; an empty selection reports nothing, not
            // even selectionLost.
            if ("selectedNodes".equals(evt.getPropertyName())) {
                Node[] selectedNodes = collectionExplorerManager.getSelectedNodes();
                if (selectedNodes.length > 0) {
                    // Children of the collection root are expected to be BaseMediaSlotNode; any
                    // other node type here throws ClassCastException.
                    BaseMediaSlotNode firstSelectedNode = (BaseMediaSlotNode) selectedNodes[0];
                    for (Map.Entry<MediaLibrarySelectionChangeListener, MediaLibrarySelectionChangeListener> entry : mediaLibrarySelectionChangeListeners.entrySet()) {
                        entry.getValue().selection(firstSelectedNode);
                    }
                }
            } else if (ExplorerManager.PROP_EXPLORED_CONTEXT.equals(evt.getPropertyName())) {
                for (Map.Entry<MediaLibrarySelectionChangeListener, MediaLibrarySelectionChangeListener> entry : mediaLibrarySelectionChangeListeners.entrySet()) {
                    entry.getValue().selectionLost();
                }
            } else if ("nodeChange".equals(evt.getPropertyName())) {
                Node[] selectedNodes = collectionExplorerManager.getSelectedNodes();
                if (selectedNodes.length > 0) {
                    BaseMediaSlotNode firstSelectedNode = (BaseMediaSlotNode) selectedNodes[0];
                    for (Map.Entry<MediaLibrarySelectionChangeListener, MediaLibrarySelectionChangeListener> entry : mediaLibrarySelectionChangeListeners.entrySet()) {
                        if (firstSelectedNode.getMedia() == null) {
                            entry.getValue().selectionLost();
                        } else {
                            entry.getValue().selection(firstSelectedNode);
                        }
                    }
                }
            }
        });

        // Turns a change of the selected collection into a new root for the collection manager;
        // without a project, or without a selected collection, the slot views are blanked.
        libraryExplorerManager.addPropertyChangeListener(evt -> {
            if ("selectedNodes".equals(evt.getPropertyName())) {
                Project currentProject = this.getProject();
                if (currentProject != null) {
                    MediaCollection collection = this.getSelectedCollection();
                    if (collection != null) {
                        // A new collection node is built on each selection, with instance content
                        // from InstanceContentFactory.createEdtInstanceContent.
                        LibraryMediaCollectionNode collectionNode = new LibraryMediaCollectionNode(currentProject, collection, Lookup.EMPTY, InstanceContentFactory.createEdtInstanceContent());
                        collectionExplorerManager.setRootContext(collectionNode);
                    } else {
                        collectionExplorerManager.setRootContext(new AbstractNode(Children.LEAF));
                    }
                    // Scrolls the outline back to the first row so that a newly chosen collection
                    // does not open at the previous scroll offset. collectionView is only assigned
                    // by initComponents, and this runs only once a collection is selected.
                    collectionView.getViewport().setViewPosition(new java.awt.Point(0, 0));
                } else {
                    collectionExplorerManager.setRootContext(new AbstractNode(Children.LEAF));
                }
            }
        });

        ActionMap actionMap = this.getActionMap();
        // The lookup merges the nodes selected in the collection manager with this panel's action
        // map, so global actions find the handlers stored below under the standard keys.
        lookup = ExplorerUtils.createLookup(collectionExplorerManager, actionMap);

        // Each global action is looked up by category and ID; when none is registered, the key
        // stays unbound. The instance made for this lookup acts on the slots selected here, and
        // the cast requires the action to be a ContextAwareAction.
        Action mainDeleteAction = Actions.forID("Media", "com.ixvitix.commander.core.Delete");
        if (mainDeleteAction != null) {
            actionMap.put("delete", ((ContextAwareAction) mainDeleteAction).createContextAwareInstance(lookup));
        }
        Action copyAction = Actions.forID("Media", "com.ixvitix.commander.core.Copy");
        if (copyAction != null) {
            actionMap.put("copy-to-clipboard", ((ContextAwareAction) copyAction).createContextAwareInstance(lookup));
        }
        Action pasteAction = Actions.forID("Media", "com.ixvitix.commander.core.Paste");
        if (pasteAction != null) {
            actionMap.put("paste-from-clipboard", ((ContextAwareAction) pasteAction).createContextAwareInstance(lookup));
        }
        Action cutAction = Actions.forID("Media", "com.ixvitix.commander.core.Cut");
        if (cutAction != null) {
            actionMap.put("cut-to-clipboard", ((ContextAwareAction) cutAction).createContextAwareInstance(lookup));
        }

        // Must be set before showMediaCollectionGridView runs, since that method writes the
        // preference.
        this.preferences = NbPreferences.forModule(MediaLibraryPanel.class);
        initComponents();

        // The grid lets the user drag slots and select several ranges of them.
        CustomIconView iconView = (CustomIconView) gridCollectionView;
        iconView.setDragSource(true);
        iconView.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        OutlineView outlineView = (OutlineView) collectionView;
        outlineView.setAutoscrolls(true);
        // Tree sorting is disabled, and the row sorter is removed below, so rows keep the order of
        // the slot nodes.
        outlineView.setTreeSortable(false);

        // The player mode turns quick search off and hides both view toggles; the call near the
        // end of the constructor then forces the list view.
        if (this.isPlayer) {
            this.playModeTableCellRenderer = new DefaultPlayModeCellRendererForPlayer();
            this.playModeTableCellEditor = new DefaultPlayModeCellEditorForPlayer();
            this.playModeCellWidth = ((DefaultPlayModeCellEditorForPlayer) playModeTableCellEditor).getPreferredSize().width;
            outlineView.setQuickSearchAllowed(false);
            this.gridViewButton.setVisible(false);
            this.listViewButton.setVisible(false);
            if (this.showGridView) {
                showMediaCollectionGridView(false);
            }
        } else {
            this.playModeTableCellRenderer = new DefaultPlayModeCellRenderer();
            this.playModeTableCellEditor = new DefaultPlayModeCellEditor();
            this.playModeCellWidth = ((DefaultPlayModeCellEditor) playModeTableCellEditor).getPreferredSize().width;
        }

        // The root row is hidden, so every visible row is a slot.
        Outline outline = outlineView.getOutline();
        outline.setRootVisible(false);
        outline.setAutoCreateRowSorter(false);
        outline.setRowSorter(null);
        LafUtils.setOutlineCustoms(outline);

        // Each column is bound to a node property by name; columns are later located with
        // getColumnIndex using these same display strings, so a renamed bundle entry changes both
        // places at once.
        outlineView.addPropertyColumn("approximateSize", Bundle.SizeCol(), Bundle.SizeDescription());
        outlineView.addPropertyColumn("localFile", Bundle.LocalFileCol(), Bundle.LocalFileDescription());
        outlineView.addPropertyColumn("remoteFileAndAudioFile", Bundle.ServerFileCol(), Bundle.ServerFileDescription());
        outlineView.addPropertyColumn("defaultPlayMode", Bundle.PlayModeCol(), Bundle.PlayModeDescription());
        outlineView.addPropertyColumn("crossfade_transition_type", Bundle.CrossfadeCol(), Bundle.CrossfadeDescription());
        outlineView.addPropertyColumn("crossfade_transition_duration", Bundle.CrossfadeDurationCol(), Bundle.CrossfadeDurationDescription());
        outlineView.addPropertyColumn("crossfade_transition_smoothing", Bundle.CrossfadeSmoothingCol(), Bundle.CrossfadeSmoothingDescription());
        outlineView.addPropertyColumn("fade_in", Bundle.FadeInDurationCol(), Bundle.FadeInDurationDescription());
        outlineView.addPropertyColumn("fade_out", Bundle.FadeOutDurationCol(), Bundle.FadeOutDurationDescription());
        outlineView.addPropertyColumn("fade_loop", Bundle.FadeLoopCol(), Bundle.FadeLoopDescription());
        outlineView.addPropertyColumn("duration", Bundle.StillImageDurationCol(), Bundle.StillImageDurationDescription());
        if (this.isPlayer) {
            // The literal header "Take" is also the key that installCustomEditorsAndRenderers uses
            // to find this column.
            outlineView.addPropertyColumn("takeMedia", "Take");
        }

        outline.setDragEnabled(true);
        Hacks.hackOutlineTransferHandler(outline);

        TableColumnModel columnModel = outline.getColumnModel();
        // Column 0 is the tree column created with the "Slot" header.
        TableColumn nameColumn = columnModel.getColumn(0);
        nameColumn.setPreferredWidth(350);
        TableColumn sizeColumn = columnModel.getColumn(columnModel.getColumnIndex(Bundle.SizeCol()));
        // Maximum and preferred width both follow the default font size, so the size column does
        // not grow past what its text needs.
        sizeColumn.setMaxWidth(getSizeColumnWidth());
        sizeColumn.setPreferredWidth(getSizeColumnWidth());
        TableColumn localFileColumn = columnModel.getColumn(columnModel.getColumnIndex(Bundle.LocalFileCol()));
        ((ETableColumnModel) columnModel).setColumnHidden(localFileColumn, true);

        this.crossfadeTableCellRenderer = new DefaultCrossfadeTypeCellRenderer();
        this.crossfadeTableCellEditor = new DefaultCrossfadeTypeCellEditor();
        // Width comes from the editor's preferred size and fixes the crossfade column's width, in
        // the same way as the play-mode column.
        this.crossfadeCellWidth = ((DefaultCrossfadeTypeCellEditor) crossfadeTableCellEditor).getPreferredSize().width;
        // The crossfade duration, smoothing, fade-in, fade-out, fade-loop and still-image duration
        // columns are added above but start hidden.
        TableColumn crossfadeDurationColumn = columnModel.getColumn(columnModel.getColumnIndex(Bundle.CrossfadeDurationCol()));
        ((ETableColumnModel) columnModel).setColumnHidden(crossfadeDurationColumn, true);
        TableColumn crossfadeSmoothingColumn = columnModel.getColumn(columnModel.getColumnIndex(Bundle.CrossfadeSmoothingCol()));
        ((ETableColumnModel) columnModel).setColumnHidden(crossfadeSmoothingColumn, true);
        TableColumn fadeInColumn = columnModel.getColumn(columnModel.getColumnIndex(Bundle.FadeInDurationCol()));
        ((ETableColumnModel) columnModel).setColumnHidden(fadeInColumn, true);
        TableColumn fadeOutColumn = columnModel.getColumn(columnModel.getColumnIndex(Bundle.FadeOutDurationCol()));
        ((ETableColumnModel) columnModel).setColumnHidden(fadeOutColumn, true);
        TableColumn fadeLoopColumn = columnModel.getColumn(columnModel.getColumnIndex(Bundle.FadeLoopCol()));
        ((ETableColumnModel) columnModel).setColumnHidden(fadeLoopColumn, true);
        TableColumn stillImageDurationColumn = columnModel.getColumn(columnModel.getColumnIndex(Bundle.StillImageDurationCol()));
        ((ETableColumnModel) columnModel).setColumnHidden(stillImageDurationColumn, true);

        if (this.isPlayer) {
            // The Take cells are buttons labelled "Take", fixed to the editor's preferred width.
            this.takeTableCellRenderer = new ButtonCellRenderer("Take", null);
            this.takeTableCellEditor = new ButtonCellEditor("Take", null);
            this.takeCellWidth = ((ButtonCellEditor) takeTableCellEditor).getPreferredSize().width;
        }

        // Renderers go in after every column exists, because the lookup by header would fail
        // otherwise; then only whole rows can be selected and columns cannot be dragged to a new
        // order.
        installCustomEditorsAndRenderers();
        columnModel.setColumnSelectionAllowed(false);
        outline.getTableHeader().setReorderingAllowed(false);

        // Restores the saved view; in player mode the list view is always used. The call also
        // writes the value back to the preferences.
        showMediaCollectionGridView(!this.isPlayer && preferences.getBoolean(MEDIA_COLLECTION_GRID_VIEW, false));
        // Registered with the project's media library in setProject. Each collection change
        // reapplies the custom cells, and the identity checks make this a no-op while the columns
        // still hold them.
        mlListener = new MediaLibraryListenerAdapter() {
            @Override
            public void collectionChange(MediaCollectionEvent ev) {
                installCustomEditorsAndRenderers();
            }
        };
    }

    /**
     * Maps the default font size to a column width in bands: for example a size of 13 gives 80, 16
     * gives 100 and 22 gives 120. Without a FontConfiguration the width is 60.
     */
    private int getSizeColumnWidth() {
        FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
        if (fontConfiguration != null) {
            int size = fontConfiguration.getDefaultFont().getSize();
            if (size < 12) {
                return 60;
            }
            if (size < 14) {
                return 80;
            }
            if (size < 16) {
                return 90;
            }
            if (size < 20) {
                return 100;
            }
            return 120;
        }
        return 60;
    }

    /**
     * The listener serves as its own key, so it is kept only once.
     */
    public void addMediaLibrarySelectionChangeListener(MediaLibrarySelectionChangeListener listener) {
        mediaLibrarySelectionChangeListeners.put(listener, listener);
    }

    public void removeMediaLibrarySelectionChangeListener(MediaLibrarySelectionChangeListener listener) {
        mediaLibrarySelectionChangeListeners.remove(listener);
    }

    /**
     * Reads the MediaSlot from the lookup of the first selected slot node; returns null when
     * nothing is selected or the lookup has no slot.
     */
    public MediaSlot getFirstSelectedMediaSlot() {
        Node[] selectedNodes = collectionExplorerManager.getSelectedNodes();

        if (selectedNodes.length > 0) {
            BaseMediaSlotNode node = (BaseMediaSlotNode) selectedNodes[0];
            return node.getLookup().lookup(MediaSlot.class);
        }

        return null;
    }

    public ConnectionProject getProject() {
        return project;
    }

    /**
     * Compares by identity, so passing the current project again does nothing. A new project gets
     * a fresh library node as root; null gets an empty leaf root.
     */
    public void setProject(ConnectionProject project) {
        if (this.project != project) {
            this.project = project;
            if (project != null) {
                root = new LibraryMediaLibraryNode(project, Lookup.EMPTY);
                root.addNodeListener(new NodeAdapter() {
                    // Set once a collection has been selected; from then on the listener removes
                    // itself.
                    private volatile boolean initialized;

                    @Override
                    public void childrenAdded(NodeMemberEvent ev) {
                        if (!initialized) {
                            getProject().getMediaLibrary().getEventBroker().addMediaLibraryListener(mlListener);
                            this.initialized = selectCollection(0);
                            if (this.initialized) {
                                root.removeNodeListener(this);
                            }
                        }
                    }
                });
            } else {
                root = new AbstractNode(Children.LEAF);
            }
            libraryExplorerManager.setRootContext(root);
        }
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    /**
     * Selects the child at the given index in the library manager. It returns false when there is
     * no root, the index is past the end (two children and index 2, for example), the node is not
     * a collection, or the selection is vetoed, which is logged. A negative index throws.
     */
    private boolean selectCollection(int collectionIndex) {
        if (collectionIndex < 0) {
            throw new IllegalArgumentException("Invalid node index");
        }
        if (this.root != null) {
            try {
                // getNodes(false) returns the nodes available now rather than waiting for the
                // whole list of children.
                Node[] nodes = root.getChildren().getNodes(false);
                if (collectionIndex >= nodes.length) {
                    return false;
                }
                Node collectionNode = nodes[collectionIndex];
                if (!(collectionNode instanceof BaseMediaCollectionNode)) {
                    return false;
                }
                // This selection triggers the library listener in the constructor, which installs
                // that collection's slots.
                libraryExplorerManager.setSelectedNodes(new Node[]{collectionNode});
                return true;
            } catch (PropertyVetoException ex) {
                log.warn("Failed to select collection", ex);
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the MediaCollection from the lookup of the first selected library node; returns null
     * when nothing is selected.
     */
    public MediaCollection getSelectedCollection() {
        Node[] selectedNodes = libraryExplorerManager.getSelectedNodes();
        if (selectedNodes != null && selectedNodes.length > 0) {
            return selectedNodes[0].getLookup().lookup(MediaCollection.class);
        }
        return null;
    }

    /**
     * Focus listeners attach to the outline table only; the grid view does not get them.
     */
    public void addViewFocusListener(java.awt.event.FocusListener listner) {
        OutlineView outlineView = (OutlineView) collectionView;
        outlineView.getOutline().addFocusListener(listner);
    }

    public void removeViewFocusListener(java.awt.event.FocusListener listner) {
        OutlineView outlineView = (OutlineView) collectionView;
        outlineView.getOutline().removeFocusListener(listner);
    }

    /**
     * Goes back to the first collection and scrolls the outline to the top. The grid's scroll
     * position is not reset here.
     */
    public void resetViewPosition() {
        selectCollection(0);
        collectionView.getViewport().setViewPosition(new java.awt.Point(0, 0));
    }

    /**
     * Both view panels occupy the same grid cell, and this method makes exactly one of them
     * visible. It also syncs the toggle buttons, because it is called from code as well as from
     * the buttons, and it saves the choice.
     */
    private void showMediaCollectionGridView(boolean showGridView) {
        this.showGridView = showGridView;
        gridViewButton.setSelected(showGridView);
        gridLibraryPanel.setVisible(showGridView);
        gridLibraryPanel.revalidate();
        gridLibraryPanel.repaint();
        listViewButton.setSelected(!showGridView);
        libraryPanel.setVisible(!showGridView);
        libraryPanel.revalidate();
        libraryPanel.repaint();
        preferences.putBoolean(MEDIA_COLLECTION_GRID_VIEW, showGridView);
    }

    public boolean isShowGridView() {
        return showGridView;
    }

    /**
     * Looks up each custom column by its header text, which throws if the column is missing, and
     * reinstalls its renderer, editor and fixed width only when either one differs by identity.
     * The Take column is touched only in player mode.
     */
    private void installCustomEditorsAndRenderers() {
        OutlineView outlineView = (OutlineView) collectionView;
        TableColumnModel columnModel = outlineView.getOutline().getColumnModel();

        TableColumn playModeColumn = columnModel.getColumn(columnModel.getColumnIndex(Bundle.PlayModeCol()));
        if (playModeColumn.getCellEditor() != this.playModeTableCellEditor || playModeColumn.getCellRenderer() != this.playModeTableCellRenderer) {
            playModeColumn.setCellRenderer(this.playModeTableCellRenderer);
            playModeColumn.setCellEditor(this.playModeTableCellEditor);
            playModeColumn.setMinWidth(this.playModeCellWidth);
            playModeColumn.setMaxWidth(this.playModeCellWidth);
        }

        TableColumn crossfadeColumn = columnModel.getColumn(columnModel.getColumnIndex(Bundle.CrossfadeCol()));
        if (crossfadeColumn.getCellEditor() != this.crossfadeTableCellEditor || crossfadeColumn.getCellRenderer() != this.crossfadeTableCellRenderer) {
            crossfadeColumn.setCellRenderer(this.crossfadeTableCellRenderer);
            crossfadeColumn.setCellEditor(this.crossfadeTableCellEditor);
            crossfadeColumn.setMinWidth(this.crossfadeCellWidth);
            crossfadeColumn.setMaxWidth(this.crossfadeCellWidth);
        }

        if (this.isPlayer) {
            TableColumn takeColumn = columnModel.getColumn(columnModel.getColumnIndex("Take"));
            if (takeColumn.getCellEditor() != this.takeTableCellEditor || takeColumn.getCellRenderer() != this.takeTableCellRenderer) {
                takeColumn.setCellRenderer(this.takeTableCellRenderer);
                takeColumn.setCellEditor(this.takeTableCellEditor);
                takeColumn.setMinWidth(this.takeCellWidth);
                takeColumn.setMaxWidth(this.takeCellWidth);
            }
        }
    }

    /**
     * Builds the top bar (label, collection combo box, rename button, glue, then the view toggles
     * and the reset button) in row 0, and both slot views stacked in row 1.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        mediaViewButtonGroup = new javax.swing.ButtonGroup();
        // The top bar wraps libraryExplorerManager, so the ChoiceView inside it lists and selects
        // collections.
        collectionPanel = new ExplorerManagerPanel(this.libraryExplorerManager);
        jLabel1 = new javax.swing.JLabel();
        // The two 5-pixel fillers space the label, the combo box and the rename button; filler3
        // can stretch to 32767 wide and pushes the remaining buttons to the right edge.
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(5, 0), new java.awt.Dimension(5, 0), new java.awt.Dimension(5, 32767));
        collectionComboBox = new ChoiceView();
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(5, 0), new java.awt.Dimension(5, 0), new java.awt.Dimension(5, 32767));
        renameCollectionButton = new javax.swing.JButton();
        filler3 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 0));
        gridViewButton = new javax.swing.JToggleButton();
        listViewButton = new javax.swing.JToggleButton();
        resetButton = new javax.swing.JButton();
        libraryPanel = new ExplorerManagerPanel(this.collectionExplorerManager);
        // "Slot" becomes the header of the tree column, which is column 0.
        collectionView = new OutlineView("Slot");
        // Wraps the same collectionExplorerManager as libraryPanel, so switching views keeps the
        // slot selection.
        gridLibraryPanel = new ExplorerManagerPanel(this.collectionExplorerManager);
        gridCollectionView = new CustomIconView();

        setLayout(new java.awt.GridBagLayout());

        collectionPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        collectionPanel.setLayout(new javax.swing.BoxLayout(collectionPanel, javax.swing.BoxLayout.X_AXIS));

        jLabel1.setFont(this.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(MediaLibraryPanel.class, "MediaLibraryPanel.jLabel1.text")); // NOI18N
        collectionPanel.add(jLabel1);
        collectionPanel.add(filler1);

        collectionComboBox.setFont(this.getFont());
        collectionPanel.add(collectionComboBox);
        collectionPanel.add(filler2);

        renameCollectionButton.setFont(this.getFont());
        renameCollectionButton.setIcon(IconUtils.renameCollectionIcon);
        org.openide.awt.Mnemonics.setLocalizedText(renameCollectionButton, org.openide.util.NbBundle.getMessage(MediaLibraryPanel.class, "MediaLibraryPanel.renameCollectionButton.text")); // NOI18N
        renameCollectionButton.setToolTipText(org.openide.util.NbBundle.getMessage(MediaLibraryPanel.class, "MediaLibraryPanel.renameCollectionButton.toolTipText")); // NOI18N
        renameCollectionButton.setFocusable(false);
        renameCollectionButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        renameCollectionButton.setName("reset"); // NOI18N
        renameCollectionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                renameCollectionButtonActionPerformed(evt);
            }
        });
        collectionPanel.add(renameCollectionButton);
        collectionPanel.add(filler3);

        // The button group keeps at most one of the two view toggles selected.
        mediaViewButtonGroup.add(gridViewButton);
        gridViewButton.setFont(this.getFont());
        gridViewButton.setIcon(iconGridIcon);
        org.openide.awt.Mnemonics.setLocalizedText(gridViewButton, org.openide.util.NbBundle.getMessage(MediaLibraryPanel.class, "MediaLibraryPanel.gridViewButton.text")); // NOI18N
        gridViewButton.setToolTipText(org.openide.util.NbBundle.getMessage(MediaLibraryPanel.class, "MediaLibraryPanel.gridViewButton.toolTipText")); // NOI18N
        gridViewButton.setFocusable(false);
        gridViewButton.setMaximumSize(new java.awt.Dimension(24, 24));
        gridViewButton.setMinimumSize(new java.awt.Dimension(24, 24));
        gridViewButton.setPreferredSize(new java.awt.Dimension(24, 24));
        gridViewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                gridViewButtonActionPerformed(evt);
            }
        });
        collectionPanel.add(gridViewButton);

        mediaViewButtonGroup.add(listViewButton);
        listViewButton.setFont(this.getFont());
        listViewButton.setIcon(listViewIcon);
        org.openide.awt.Mnemonics.setLocalizedText(listViewButton, org.openide.util.NbBundle.getMessage(MediaLibraryPanel.class, "MediaLibraryPanel.listViewButton.text")); // NOI18N
        listViewButton.setToolTipText(org.openide.util.NbBundle.getMessage(MediaLibraryPanel.class, "MediaLibraryPanel.listViewButton.toolTipText")); // NOI18N
        listViewButton.setFocusable(false);
        listViewButton.setMaximumSize(new java.awt.Dimension(24, 24));
        listViewButton.setMinimumSize(new java.awt.Dimension(24, 24));
        listViewButton.setOpaque(false);
        listViewButton.setPreferredSize(new java.awt.Dimension(24, 24));
        listViewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listViewButtonActionPerformed(evt);
            }
        });
        collectionPanel.add(listViewButton);

        resetButton.setFont(this.getFont());
        resetButton.setIcon(IconUtils.resetAllIcon);
        org.openide.awt.Mnemonics.setLocalizedText(resetButton, org.openide.util.NbBundle.getMessage(MediaLibraryPanel.class, "MediaLibraryPanel.resetButton.text")); // NOI18N
        resetButton.setToolTipText(org.openide.util.NbBundle.getMessage(MediaLibraryPanel.class, "MediaLibraryPanel.resetButton.toolTipText")); // NOI18N
        resetButton.setFocusable(false);
        resetButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        resetButton.setName("reset"); // NOI18N
        resetButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });
        collectionPanel.add(resetButton);

        // The top bar stretches across the width only and keeps its preferred height.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        add(collectionPanel, gridBagConstraints);

        libraryPanel.setLayout(new java.awt.BorderLayout());

        libraryPanel.add(collectionView, BorderLayout.CENTER);

        // The slot views take all extra space, both across and down.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(libraryPanel, gridBagConstraints);

        gridLibraryPanel.setLayout(new java.awt.BorderLayout());
        gridLibraryPanel.add(gridCollectionView, BorderLayout.CENTER);

        // Same cell and constraints as libraryPanel; which view shows is decided only by
        // visibility in showMediaCollectionGridView.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(gridLibraryPanel, gridBagConstraints);
    }//GEN-END:initComponents

    /**
     * Opens an input dialog prefilled with the current name; on OK with non-null text the
     * collection is renamed, and an empty string is passed on as it is. Nothing happens if no
     * collection is selected or the dialog is cancelled.
     */
    private void renameCollectionButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_renameCollectionButtonActionPerformed
        MediaCollection collection = this.getSelectedCollection();
        if (collection != null) {
            String name = collection.getName();
            NotifyDescriptor.InputLine descriptor = new NotifyDescriptor.InputLine("Enter new collection name", "Rename collection",
                    NotifyDescriptor.OK_CANCEL_OPTION,
                    NotifyDescriptor.QUESTION_MESSAGE);
            descriptor.setInputText(name);
            Object option = DialogDisplayer.getDefault().notify(descriptor);
            if (NotifyDescriptor.OK_OPTION.equals(option)) {
                String newName = descriptor.getInputText();
                if (newName != null) {
                    collection.setName(newName);
                }
            }
        }
    }//GEN-LAST:event_renameCollectionButtonActionPerformed

    /**
     * After confirmation, resets the whole media library of the project, not only the shown
     * collection, then selects the first collection again and scrolls to the top.
     */
    private void resetButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetButtonActionPerformed
        int selection = JOptionPane.showConfirmDialog(getTopLevelAncestor(),
                "Really remove all medias from all collections?", "Are you sure?",
                JOptionPane.OK_CANCEL_OPTION);
        if (selection == JOptionPane.OK_OPTION) {
            this.getProject().getMediaLibrary().reset();
            resetViewPosition();
        }
    }//GEN-LAST:event_resetButtonActionPerformed

    /**
     * Because of the button group, selecting the grid toggle clears the list toggle; the state is
     * then applied through showMediaCollectionGridView.
     */
    private void gridViewButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_gridViewButtonActionPerformed
        boolean selected = gridViewButton.isSelected();
        showMediaCollectionGridView(selected);
    }//GEN-LAST:event_gridViewButtonActionPerformed

    /**
     * A selected list toggle means the grid is hidden, hence the negation.
     */
    private void listViewButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_listViewButtonActionPerformed
        boolean selected = listViewButton.isSelected();
        showMediaCollectionGridView(!selected);
    }//GEN-LAST:event_listViewButtonActionPerformed

    /**
     * Key listeners go to the outline table and to the component inside the grid's viewport, where
     * key events arrive, instead of to this panel.
     */
    @Override
    public void addKeyListener(java.awt.event.KeyListener listener) {
        OutlineView outlineView = (OutlineView) collectionView;
        outlineView.getOutline().addKeyListener(listener);
        gridCollectionView.getViewport().getView().addKeyListener(listener);
    }

    public ExplorerManager getLibraryExplorerManager() {
        return libraryExplorerManager;
    }

    public ExplorerManager getCollectionExplorerManager() {
        return collectionExplorerManager;
    }

    /**
     * Unpacks the hotkey into its name, keystroke and action.
     */
    public void putInputAction(Hotkey hotkey) {
        putInputAction(hotkey.name, hotkey.keyStroke, hotkey.action);
    }

    /**
     * Binds the keystroke in the default (focused) input map of both the outline and the grid
     * viewport under the same key, so the action works in whichever view has focus.
     */
    public void putInputAction(String key, KeyStroke keystroke, Action action) {
        OutlineView outlineView = (OutlineView) collectionView;
        Outline outline = outlineView.getOutline();
        outline.getInputMap().put(keystroke, key);
        outline.getActionMap().put(key, action);
        JViewport viewport = gridCollectionView.getViewport();
        viewport.getInputMap().put(keystroke, key);
        viewport.getActionMap().put(key, action);
    }

    private JComboBox collectionComboBox;
    private JPanel collectionPanel;
    /**
     * Declared as JScrollPane but holds an OutlineView, which the code casts back wherever it
     * needs the outline.
     */
    private JScrollPane collectionView;
    private Box.Filler filler1;
    private Box.Filler filler2;
    private Box.Filler filler3;
    /**
     * Declared as JScrollPane but holds a CustomIconView, cast back in the constructor.
     */
    private JScrollPane gridCollectionView;
    private JPanel gridLibraryPanel;
    private JToggleButton gridViewButton;
    private JLabel jLabel1;
    private JPanel libraryPanel;
    private JToggleButton listViewButton;
    private ButtonGroup mediaViewButtonGroup;
    private JButton renameCollectionButton;
    private JButton resetButton;
}
