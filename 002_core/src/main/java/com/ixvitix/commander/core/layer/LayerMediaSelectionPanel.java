/*
 * Builds a Swing panel for choosing and driving the media of selected layers. A collection combo
 * box sits over one ExplorerManager, and outline and grid slot views share a second one whose root
 * is rebuilt when the chosen collection changes. Playback, seek and go buttons run actions bound
 * to the layer control's lookup, and the binder supplies the bound crossfade, fade and media-end
 * views. Listeners on the layer control, its playbacks, its digest and the leader's slot refresh
 * slot names, play-state counts and the read-only fake media-value views. The constructor builds
 * actions, value views and listeners before initComponents reads them; without a project most
 * wiring is skipped.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.impl.SimpleControlAttributeConstraint;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.media.CrossfadeType;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.event.MediaSlotEvent;
import com.ixvitix.api.model.media.event.MediaSlotListener;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.LayerSourcePathBuilder;
import com.ixvitix.api.paths.value.FadeType;
import com.ixvitix.api.paths.value.PlayStateReq;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.common.laf.PcToggleButton;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.CommanderHotkeys;
import com.ixvitix.commander.core.component.HighlightBorder;
import com.ixvitix.commander.core.component.ResizeBorder;
import com.ixvitix.commander.core.component.SeekPanel;
import com.ixvitix.commander.core.laf.CustomIconView;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.layer.action.LocateSelectedLayerMediaAction;
import com.ixvitix.commander.core.layer.action.SelectMediaAction;
import com.ixvitix.commander.core.layer.action.ToggleInProgrammerAction;
import com.ixvitix.commander.core.layer.mediaselection.SelectionMediaCollectionNode;
import com.ixvitix.commander.core.layer.mediaselection.SelectionMediaLibraryNode;
import com.ixvitix.commander.core.layer.mediaselection.SelectionMediaSlotNode;
import com.ixvitix.commander.core.media.BaseMediaCollectionNode;
import com.ixvitix.commander.core.nbp.BackgroundRendererDataProvider;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.AltClickActionInvokerMouseAdapter;
import com.ixvitix.commander.core.util.ExplorerManagerPanel;
import com.ixvitix.commander.core.util.Hacks;
import com.ixvitix.commander.core.util.ImageUtils;
import com.ixvitix.commander.core.util.NoPressArmOnAltButtonModel;
import com.ixvitix.commander.core.util.PopupInvokerMouseAdapter;
import com.ixvitix.commander.core.util.SelectionCycleSupport;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.GroupValueView;
import com.ixvitix.commander.core.valueview.SwingValueView;
import com.ixvitix.commander.core.valueview.ValueChangeEvent;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.ValueViewUtils;
import com.ixvitix.commander.core.valueview.ViewLabel;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.ValueViewController;
import com.ixvitix.commander.core.valueview.controller.action.CollectionControlResetAction;
import com.ixvitix.commander.core.valueview.doublevalue.ProgressDraggerDoubleViewFactory;
import com.ixvitix.commander.core.valueview.selection.LongSelectionAttributeViewController;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.awt.Actions;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.ChoiceView;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeMemberEvent;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All sections stack in a single GridBagLayout column, ordered by their gridy values rather than
 * by the order in which initComponents adds them. Two pairs share a cell: the reset and
 * view-toggle panels, and the outline and grid slot views.
 */
public class LayerMediaSelectionPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(LayerMediaSelectionPanel.class);

    /**
     * One static builder is shared by all instances. Each path in this class starts from
     * getSource(), and the path is built at call time for selection, seek, play state, crossfade,
     * fade or reset. No state is kept between calls beyond the builder itself.
     */
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

    /**
     * Cap used by formatPlayStateReqCount. A count of 150 is shown as "99+", while the tooltip set
     * in updatePlayStateReqCountLabels still carries the exact number.
     */
    private static final int MAX_FAITHFUL_PLAY_STATE_REQ_COUNT = 99;

    /**
     * Looked up by ID in the "Layer" category. It serves as the cycle button's action in
     * initComponents, and it is inspected by the collection selection listener. The cycle-sync
     * step in that listener runs only when this action is a LocateSelectedLayerMediaAction.
     */
    private final Action cycleAction = Actions.forID("Layer", "com.ixvitix.commander.LocateSelectedLayerMedia");

    private final Project project;
    private final ControllerBinder binder;

    /**
     * Stays null when the panel is built without a project. updateFakes and
     * updatePlayStateReqCountLabels dereference it, so they are reached only from listeners that
     * are registered inside the project branches.
     */
    private LayerControl layerControl;
    /**
     * The root is the library node, and its children are the collections shown in the combo box. A
     * selection change here makes the constructor's listener install a new collection root in
     * collectionExplorerManager.
     */
    private final ExplorerManager libraryExplorerManager;
    /**
     * This manager is shared by both slot views, so a slot selected in the outline is also the
     * selection of the grid view. Its root is replaced on every collection change, so code that
     * reads its children must call getRootContext() each time.
     */
    private final ExplorerManager collectionExplorerManager;

    /**
     * Merges the collection manager's selection lookup with the layer control's lookup. This lets
     * SelectMediaAction see the selected slot nodes and the layer context together.
     */
    private Lookup actionContextLookup;
    private SelectMediaAction selectMediaAction;

    /**
     * Remains null without a project, so the reset button in initComponents then gets a null
     * action.
     */
    private CollectionControlResetAction resetAction;

    /**
     * Passed to every SelectionMediaCollectionNode that the library selection listener creates.
     * The listener reads this field when it fires, not when it is registered, so it sees the value
     * assigned later in the constructor.
     */
    private Lookup collectionTreeLookup;

    private SelectionMediaLibraryNode root;

    /**
     * Each border reflects the "highlighted" property of one controller, and the constructor
     * copies that state once and again on every change. Slot highlighting needs two borders
     * because the outline and grid panels are separate components, and only one of them is visible
     * at a time.
     */
    private final HighlightBorder mediaCollectionHighlight;
    private final HighlightBorder mediaSlotHighlight;
    private final HighlightBorder mediaSlotHighlightGridView;
    private final HighlightBorder seekPanelHighlight;
    private final HighlightBorder playbackControlToolbarHighlight;

    /**
     * Written only by showMediaSelectionGridView, so it matches whichever slot panel was last made
     * visible.
     */
    private boolean showGridView;
    private static final Icon iconGridIcon = new ImageIcon(ImageUtils.loadRequiredResourceImage("com/ixvitix/commander/core/icon/showPreview.png")); //NOI18N
    private static final Icon listViewIcon = new ImageIcon(ImageUtils.loadRequiredResourceImage("com/ixvitix/commander/core/icon/showAsList.png")); //NOI18N

    /**
     * Created before initComponents because the SeekPanel constructor receives it. The same
     * instance is also the first item of the seek popup menu.
     */
    private final ToggleInProgrammerAction seekToggleAction;

    /**
     * The fake crossfade views are not bound to a control path. updateFakes writes media values
     * into them, and the factory settings (range 0 to 120, three decimals) decide how those values
     * are shown.
     */
    private final ProgressDraggerDoubleViewFactory crossfadeDurationDraggerFactory;
    private final ComparableValueView<Double> mediaCrossafadeDurationValueView;

    private final ProgressDraggerDoubleViewFactory crossfadeSmoothingDraggerFactory;
    private final ComparableValueView<Double> mediaCrossafadeSmoothingValueView;

    /**
     * Attached to the current leader's media slot, so any event on that slot recomputes the fake
     * values. leaderPlaybackListenerForFakes moves it when the leader's selected address changes.
     */
    private final MediaSlotListener slotCrossfadeListener;
    /**
     * Handles "selectedMediaAddress" and "mediaFile" changes on the leader playback. The layer
     * control's "leader" listener moves this listener from the old leader to the new one.
     */
    private final PropertyChangeListener leaderPlaybackListenerForFakes;

    /**
     * One factory creates both the fade-in and the fade-out views, so the two share one range and
     * one format.
     */
    private final ProgressDraggerDoubleViewFactory fadeDurationDraggerFactory;
    private final ComparableValueView<Double> mediaFadeInDurationValueView;
    private final ComparableValueView<Double> mediaFadeOutDurationValueView;

    /**
     * The no-argument constructor passes a null project and a null binder. All project-dependent
     * wiring below is skipped, and initComponents puts plain labels in place of the bound views.
     */
    public LayerMediaSelectionPanel() {
        this(null, null);
    }

    /**
     * The two project-guarded blocks and the binder-guarded blocks are independent, but the order
     * of steps matters. Actions, value views and listeners must exist before initComponents,
     * because that method passes them to components or uses their components directly. Highlight
     * borders, read-only flags and listeners that touch components can only follow initComponents.
     */
    @SuppressWarnings("LeakingThisInConstructor")
    public LayerMediaSelectionPanel(Project project, ControllerBinder binder) {
        this.project = project;
        this.binder = binder;
        this.libraryExplorerManager = new ExplorerManager();
        this.collectionExplorerManager = new ExplorerManager();
        if (project != null) {
            this.layerControl = project.getLayerControl();
            // Passed to the reset action together with the binder. The action receives the shared
            // reset exclusion object rather than one of its own.
            SimpleChangeExclusion resetExclusion = project.getResetExclusion();

            //FIXME resetAction destroy()
            LayerSourcePathBuilder layerSourcePathBuilder = layerPathBuilder.getSource();
            // The reset covers only the control and selection subtrees of the layer source, as
            // getPathsForReset shows. Crossfade and fade settings are left untouched by this
            // button.
            List<ControlPath> paths = getPathsForReset(layerSourcePathBuilder);
            // An anonymous subclass whose instance initializer sets the tooltip. The initializer
            // runs after the superclass constructor and before initialize() is called below.
            resetAction = new CollectionControlResetAction(layerControl, paths, resetExclusion, binder) {
                private static final long serialVersionUID = 1L;

                {
                    putValue(SHORT_DESCRIPTION, "Reset layer media selection");
                }
            };
            resetAction.initialize();

            // The root node is created with an empty lookup. Its children arrive through the node
            // listener below, which is why the first collection cannot be selected right away.
            root = new SelectionMediaLibraryNode(project, Lookup.EMPTY);
            libraryExplorerManager.setRootContext(root);

            //select first collection
            root.addNodeListener(new NodeAdapter() {

                // The flag is set only when selectCollection(0) returns true. If the first child
                // is not yet a BaseMediaCollectionNode, or no children exist, each later
                // childrenAdded event retries the selection. The listener removes itself after the
                // first success, so later additions never change the user's choice.
                private volatile boolean initialized;

                @Override
                public void childrenAdded(NodeMemberEvent ev) {
                    if (!initialized) {
                        initialized = selectCollection(0);
                        if (initialized) {
                            root.removeNodeListener(this);
                        }
                    }
                }

            });

            // On every library selection change this builds a fresh collection node over the
            // selected MediaCollection, using collectionTreeLookup. When nothing usable is
            // selected, the previous collection root stays in place. The scroll position still
            // resets to the top in both cases.
            libraryExplorerManager.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                if (ExplorerManager.PROP_SELECTED_NODES.equals(evt.getPropertyName())) {
                    MediaCollection collection = getSelectedCollection();
                    if (collection != null) {
                        SelectionMediaCollectionNode collectionNode = new SelectionMediaCollectionNode(project, collection, collectionTreeLookup);
                        collectionExplorerManager.setRootContext(collectionNode);
                    }
                    // Moves the outline's viewport back to the first row, so a new collection does
                    // not open scrolled to the offset used by the previous one.
                    collectionView.getViewport().setViewPosition(new Point(0, 0));
                }
            });

            ActionMap actionMap = this.getActionMap();
            // The lookup is created from the panel's own ActionMap. It tracks the nodes selected
            // in collectionExplorerManager, and actionContextLookup forwards that selection to
            // SelectMediaAction.
            Lookup collectionLookup = ExplorerUtils.createLookup(collectionExplorerManager, actionMap);
            Lookup layerLookup = layerControl.getLookup();
            actionContextLookup = new ProxyLookup(collectionLookup, layerLookup);
            selectMediaAction = new SelectMediaAction(actionContextLookup);

            // A fixed lookup, so every collection node built from it sees the same
            // SelectMediaAction instance and the same playback digest.
            collectionTreeLookup = Lookups.fixed(selectMediaAction, layerControl.getLayerPlaybackDigest());
            // Keeps a running locate cycle in step with the user's choice. When exactly one slot
            // is selected during a cycle, the cycle is moved to that address. If updateCycleToItem
            // reports that the address could not be used, the cycle ends. Empty selections are
            // ignored, and the single-selection mode set on the outline below rules out multiple
            // selections from that view.
            collectionExplorerManager.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                if (ExplorerManager.PROP_SELECTED_NODES.equals(evt.getPropertyName())) {
                    Node[] selectedNodes = collectionExplorerManager.getSelectedNodes();
                    if (selectedNodes.length == 1) {
                        MediaLibraryAddress selectedAddress = selectedNodes[0].getLookup().lookup(MediaLibraryAddress.class);
                        if (cycleAction instanceof LocateSelectedLayerMediaAction) {
                            @SuppressWarnings("unchecked")
                            SelectionCycleSupport<MediaLibraryAddress> cycleSupport = ((LocateSelectedLayerMediaAction) cycleAction).getCycleSupport();
                            if (cycleSupport.isInCycle()) {
                                boolean updated = cycleSupport.updateCycleToItem(selectedAddress, true);
                                if (!updated) {
                                    cycleSupport.endCycle();
                                }
                            }
                        }
                    }
                }
            });
        }

        // This runs even without a project, so ToggleInProgrammerAction then receives a null
        // project and a null layer control.
        ControlPath seekPath = layerPathBuilder.getSource().getControl().getSeek();
        this.seekToggleAction = new ToggleInProgrammerAction(project, layerControl, seekPath);

        // The crossfade duration view is limited to the range 0 to 120 with three-decimal
        // precision. It is shown as "0.000" and edited as "0.0###", so a value of 2.5 displays as
        // 2.500 and edits as 2.5.
        crossfadeDurationDraggerFactory = new ProgressDraggerDoubleViewFactory();
        crossfadeDurationDraggerFactory.setFixedMinimum(0.0);
        crossfadeDurationDraggerFactory.setFixedMaximum(120.0);
        crossfadeDurationDraggerFactory.setPrecission(3);
        crossfadeDurationDraggerFactory.setPresentationFormat("0.000");
        crossfadeDurationDraggerFactory.setEditionFormat("0.0###");
        mediaCrossafadeDurationValueView = crossfadeDurationDraggerFactory.createView(
                new SimpleControlAttributeConstraint(Double.class, 0.0));

        // The smoothing view is limited to the range 0 to 1 with four decimals. A value of 0.25
        // displays as 0.2500 and edits as 0.25.
        crossfadeSmoothingDraggerFactory = new ProgressDraggerDoubleViewFactory();
        crossfadeSmoothingDraggerFactory.setFixedMaximum(1.0);
        crossfadeSmoothingDraggerFactory.setFixedMinimum(0.0);
        crossfadeSmoothingDraggerFactory.setPrecission(4);
        crossfadeSmoothingDraggerFactory.setPresentationFormat("0.0000");
        crossfadeSmoothingDraggerFactory.setEditionFormat("0.0####");
        mediaCrossafadeSmoothingValueView = crossfadeSmoothingDraggerFactory.createView(
                new SimpleControlAttributeConstraint(Double.class, 0.0));

        // The fade durations use the same range and format as the crossfade duration. A value of 7
        // therefore shows as 7.000 in both the fade-in and the fade-out fake views.
        fadeDurationDraggerFactory = new ProgressDraggerDoubleViewFactory();
        fadeDurationDraggerFactory.setFixedMinimum(0.0);
        fadeDurationDraggerFactory.setFixedMaximum(120.0);
        fadeDurationDraggerFactory.setPrecission(3);
        fadeDurationDraggerFactory.setPresentationFormat("0.000");
        fadeDurationDraggerFactory.setEditionFormat("0.0###");
        mediaFadeInDurationValueView = fadeDurationDraggerFactory.createView(
                new SimpleControlAttributeConstraint(Double.class, 0.0));
        mediaFadeOutDurationValueView = fadeDurationDraggerFactory.createView(
                new SimpleControlAttributeConstraint(Double.class, 0.0));

        // Ignores the event's details and recomputes every fake value from the current leader on
        // each slot event.
        slotCrossfadeListener = (MediaSlotEvent ev) -> updateFakes();

        // When the selected address changes, the slot listener is moved from the old slot to the
        // new one. The fake values are recomputed only when the new address has a slot. The old
        // and new addresses are dereferenced directly, so this code expects both to be non-null.
        leaderPlaybackListenerForFakes = (PropertyChangeEvent evt) -> {
            if ("selectedMediaAddress".equals(evt.getPropertyName())) {
                MediaLibraryAddress oldAddress = (MediaLibraryAddress) evt.getOldValue();
                MediaLibraryAddress newAddress = (MediaLibraryAddress) evt.getNewValue();
                MediaSlot oldSlot = oldAddress.getSlot();
                if (oldSlot != null) {
                    oldSlot.getEventBroker().removeMediaSlotListener(slotCrossfadeListener);
                }

                MediaSlot newSlot = newAddress.getSlot();
                if (newSlot != null) {
                    newSlot.getEventBroker().addMediaSlotListener(slotCrossfadeListener);
                    updateFakes();
                }
            } else if ("mediaFile".equals(evt.getPropertyName())) {
                updateFakes();
            }
        };

        // From this point on, the component fields such as crossfadeFakeDurationView,
        // collectionView and seekPanel exist. The read-only flags that follow are set on the
        // ViewLabel owners of the four fake views.
        initComponents();

        //After construction of component is done
        ((ViewLabel) crossfadeFakeDurationView).getOwner().setReadOnly(true);
        ((ViewLabel) crossfadeFakeSmoothingView).getOwner().setReadOnly(true);

        ((ViewLabel) fakeFadeInDurationView).getOwner().setReadOnly(true);
        ((ViewLabel) fakeFadeOutDurationView).getOwner().setReadOnly(true);

        // Each border wraps a component that initComponents created. For playback, the border
        // wraps highlightGhost, which overlays the play, pause and stop buttons, rather than the
        // whole toolbar.
        mediaCollectionHighlight = HighlightBorder.create(collectionComboBox);
        mediaSlotHighlight = HighlightBorder.create(this.collectionViewPanel);
        mediaSlotHighlightGridView = HighlightBorder.create(this.collectionGridViewPanel);
        seekPanelHighlight = HighlightBorder.create(this.seekPanel);
        this.playbackControlToolbarHighlight = HighlightBorder.create(this.highlightGhost);

        // Each of the four controllers gets a listener for later "highlighted" changes plus an
        // immediate call that copies the current state. Without that call, a path that is already
        // highlighted would stay unmarked until its next change.
        if (binder != null) {
            ValueViewController mediaCollectionController
                    = binder.getController(layerPathBuilder.getSource().getSelection().getCollection());
            mediaCollectionController.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                if ("highlighted".equals(evt.getPropertyName())) {
                    mediaCollectionHighlight.setHighlighted(mediaCollectionController.isHighlighted());
                }
            });
            mediaCollectionHighlight.setHighlighted(mediaCollectionController.isHighlighted());

            ValueViewController mediaSlotController
                    = binder.getController(layerPathBuilder.getSource().getSelection().getSlot());
            mediaSlotController.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                if ("highlighted".equals(evt.getPropertyName())) {
                    mediaSlotHighlight.setHighlighted(mediaSlotController.isHighlighted());
                    // Both slot borders are updated together, so switching between the list and
                    // grid views keeps the highlight visible.
                    mediaSlotHighlightGridView.setHighlighted(mediaSlotController.isHighlighted());

                }
            });
            mediaSlotHighlight.setHighlighted(mediaSlotController.isHighlighted());
            mediaSlotHighlightGridView.setHighlighted(mediaSlotController.isHighlighted());

            ValueViewController seekController = binder.getController(layerPathBuilder.getSource().getControl().getSeek());
            seekController.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                if ("highlighted".equals(evt.getPropertyName())) {
                    seekPanelHighlight.setHighlighted(seekController.isHighlighted());
                }
            });
            seekPanelHighlight.setHighlighted(seekController.isHighlighted());

            ValueViewController playbackController = binder.getController(layerPathBuilder.getSource().getControl().getPlayStateReq());
            playbackController.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                if ("highlighted".equals(evt.getPropertyName())) {
                    playbackControlToolbarHighlight.setHighlighted(playbackController.isHighlighted());
                }
            });
            playbackControlToolbarHighlight.setHighlighted(playbackController.isHighlighted());
        }

        OutlineView outlineView = (OutlineView) collectionView;
        // Tree sorting, the row sorter and column reordering are all disabled, so rows stay in the
        // order of the collection node's children, which is slot order.
        outlineView.setTreeSortable(false); // disable sorting by tree column
        outlineView.setQuickSearchAllowed(false);

        Outline outline = outlineView.getOutline();
        outline.setAutoCreateRowSorter(false);
        outline.setRowSorter(null);

        outline.setRootVisible(false);
        outline.setColumnHidingAllowed(false);

        LafUtils.setOutlineCustoms(outline);
        Hacks.hackOutlineTransferHandler(outline);
        outline.setRenderDataProvider(new BackgroundRendererDataProvider(outline));

        // With single selection, the cycle listener's check for exactly one selected node covers
        // every non-empty selection made in this outline.
        outline.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        TableColumnModel columnModel = outline.getColumnModel();
        columnModel.setColumnSelectionAllowed(false);

        outline.getTableHeader().setReorderingAllowed(false);

        ResizeBorder.create(this, true);

        // This second project block adds the programmer toggles. Right-click popups and alt-click
        // adapters toggle the collection path on the combo box, the slot path on the outline, and
        // the play-state path on the playback buttons. The seek popup adds a context-bound seek-to
        // item as well.
        if (project != null) {
            ControlPath mediaLibraryPath = layerPathBuilder.getSource().getSelection().getCollection();
            ToggleInProgrammerAction collectionToggleAction = new ToggleInProgrammerAction(project, layerControl, mediaLibraryPath);
            JPopupMenu collectionComboBoxPopupMenu = new JPopupMenu();
            collectionComboBoxPopupMenu.add(collectionToggleAction);
            collectionComboBox.addMouseListener(new PopupInvokerMouseAdapter(collectionComboBoxPopupMenu));
            AltClickActionInvokerMouseAdapter collectionAltClickAdapter = new AltClickActionInvokerMouseAdapter(collectionToggleAction);
            // The alt-click adapter is inserted at index 0 so it runs before the listeners that
            // are already installed. It is also added to each child of the combo box, because
            // clicks that land on a child component go to that child's listeners, not to the combo
            // box's.
            GuiUtils.insertMouseListener(collectionComboBox, collectionAltClickAdapter, 0);

            Component[] cbComponents = collectionComboBox.getComponents();
            for (Component component : cbComponents) {
                GuiUtils.insertMouseListener(component, collectionAltClickAdapter, 0);
            }

            ControlPath mediaIndexPath = layerPathBuilder.getSource().getSelection().getSlot();
            ToggleInProgrammerAction indexToggleAction = new ToggleInProgrammerAction(project, layerControl, mediaIndexPath);
            GuiUtils.insertMouseListener(outline, new AltClickActionInvokerMouseAdapter(indexToggleAction, true), 0);

            // The seek-to action is bound to the layer control's lookup. Its menu item has the
            // icon removed, so it lines up with the plain toggle item above the separator.
            Action seekToAction = createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.SeekTo"));
            JPopupMenu seekControlPopupMenu = new JPopupMenu();
            seekControlPopupMenu.add(seekToggleAction);
            seekControlPopupMenu.addSeparator();
            JMenuItem seekToMenuItem = new JMenuItem(seekToAction);
            seekToMenuItem.setIcon(null);
            seekControlPopupMenu.add(seekToMenuItem);

            ControlPath playStateReqPath = layerPathBuilder.getSource().getControl().getPlayStateReq();
            ToggleInProgrammerAction playbackControlToggleAction = new ToggleInProgrammerAction(project, layerControl, playStateReqPath);
            JPopupMenu playbackControlPopupMenu = new JPopupMenu();
            playbackControlPopupMenu.add(playbackControlToggleAction);
            PopupInvokerMouseAdapter playbackControlMouseAdapter = new PopupInvokerMouseAdapter(playbackControlPopupMenu);
            AltClickActionInvokerMouseAdapter playbackControlAltClickAdapter = new AltClickActionInvokerMouseAdapter(playbackControlToggleAction);
            playbackButtonPanel.addMouseListener(playbackControlMouseAdapter);
            playbackButtonPanel.addMouseListener(playbackControlAltClickAdapter);
            // Play, pause and stop get the popup adapter appended and the alt-click adapter
            // inserted first. The panel behind them gets both adapters appended, for clicks
            // between the buttons.
            for (JButton button : new JButton[]{playButton, pauseButton, stopButton}) {
                button.addMouseListener(playbackControlMouseAdapter);
                GuiUtils.insertMouseListener(button, playbackControlAltClickAdapter, 0);
            }

            // Play-state changes only relabel the three counters. Media changes refresh only the
            // slot nodes whose index appears in the old or new address arrays. For example, old
            // addresses at slots [2, 5] and new ones at [5, 7] give {2, 5, 7}, and only those
            // three nodes refresh their names. Only the slot index is compared, not the collection
            // index.
            LayerPlaybackDigest layerPlaybackDigest = layerControl.getLayerPlaybackDigest();
            layerPlaybackDigest.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                if ("selectedLayerPlayStateReqs".equals(evt.getPropertyName())) {
                    updatePlayStateReqCountLabels();
                } else if ("selectedLayerMedias".equals(evt.getPropertyName())) {
                    MediaLibraryAddress[] old = (MediaLibraryAddress[]) evt.getOldValue();
                    MediaLibraryAddress[] nev = (MediaLibraryAddress[]) evt.getNewValue();
                    HashSet<Integer> indexes = new HashSet<>();
                    for (MediaLibraryAddress addr : old) {
                        indexes.add(addr.getIndex());
                    }
                    for (MediaLibraryAddress addr : nev) {
                        indexes.add(addr.getIndex());
                    }

                    for (Node node : collectionExplorerManager.getRootContext().getChildren().getNodes()) {
                        if (node instanceof SelectionMediaSlotNode) {
                            SelectionMediaSlotNode sNode = (SelectionMediaSlotNode) node;
                            int index = sNode.getSlot().getIndex();
                            if (indexes.contains(index)) {
                                sNode.refreshName();
                            }
                        }
                    }

                }
            });
            // Fills the counters once at start, since the digest listener fires only on later
            // changes.
            updatePlayStateReqCountLabels();
            // A listener is attached to each playback that exists now. When a playback's selected
            // address moves, the slot nodes at its old and new indexes refresh their names, for
            // example slot 3 to slot 8 refreshes those two rows.
            for (LayerPlayback playback : layerControl.getLayerPlaybacks()) {
                playback.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                    if ("selectedMediaAddress".equals(evt.getPropertyName())) {
                        MediaLibraryAddress oldAddress = (MediaLibraryAddress) evt.getOldValue();
                        MediaLibraryAddress newAddress = (MediaLibraryAddress) evt.getNewValue();
                        for (Node node : collectionExplorerManager.getRootContext().getChildren().getNodes()) {
                            if (node instanceof SelectionMediaSlotNode) {
                                SelectionMediaSlotNode sNode = (SelectionMediaSlotNode) node;
                                int index = sNode.getSlot().getIndex();
                                if (index == oldAddress.getIndex() || index == newAddress.getIndex()) {
                                    sNode.refreshName();
                                }
                            }
                        }
                    }
                });
            }

            // On a leader change, the fakes listener moves from the old leader to the new one, the
            // slot listener is attached to the new leader's current slot, and the fakes are
            // recomputed with the new leader passed in explicitly. A "selection" change recomputes
            // them from whatever playback is the leader at that moment.
            layerControl.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                if ("leader".equals(evt.getPropertyName())) {
                    Control oldValue = (Control) evt.getOldValue();
                    if (oldValue != null) {
                        LayerPlayback oldLeader = layerControl.getLayerPlayback(oldValue);
                        if (oldLeader != null) {
                            oldLeader.removePropertyChangeListener(leaderPlaybackListenerForFakes);
                        }
                    }
                    LayerPlayback newLeader = layerControl.getLayerPlayback((Control) evt.getNewValue());
                    if (newLeader != null) {
                        newLeader.addPropertyChangeListener(leaderPlaybackListenerForFakes);
                        newLeader.getSelectedMediaAddress().getSlot().getEventBroker().addMediaSlotListener(slotCrossfadeListener);
                        updateFakes(newLeader);
                    }
                } else {
                    if ("selection".equals(evt.getPropertyName())) {
                        updateFakes();
                    }
                }
            });

            if (binder != null) {
                // The cast assumes the binder returns a LongSelectionAttributeViewController for
                // the crossfade type path. Later type changes pass true so the fake values are
                // recomputed. The initial call passes false, which leaves the fake values to the
                // leader and selection listeners.
                ValueViewController typeController = binder.getController(layerPathBuilder.getSource().getCrossfade().getType());
                ValueView<Long> typeView = ((LongSelectionAttributeViewController) typeController).getView();
                typeView.addValueChangeListener((ValueChangeEvent<Long> ev) -> {
                    updateCrossfadeType(ev.getNewValue(), true);
                });
                updateCrossfadeType(typeView.getValue(), false);

                //Make visible views 
                crossfadeSmoothingView.setMinimumSize(crossfadeSmoothingView.getPreferredSize());
                // The minimum sizes are pinned to the preferred sizes. Each fake crossfade view
                // copies the preferred size of its bound counterpart, so swapping one for the
                // other in updateCrossfadeType does not change the cell width.
                crossfadeDurationView.setMinimumSize(crossfadeDurationView.getPreferredSize());
                crossfadeFakeSmoothingView.setMinimumSize(crossfadeSmoothingView.getPreferredSize());
                crossfadeFakeDurationView.setMinimumSize(crossfadeDurationView.getPreferredSize());

                // The fade-in and fade-out types follow the same pattern as the crossfade type: a
                // listener that recomputes the fakes on change, and an initial call that only sets
                // visibility and read-only state.
                ValueViewController fadeInTypeController = binder.getController(layerPathBuilder.getSource().getFade().getInType());
                ValueView<Long> inTypeView = ((LongSelectionAttributeViewController) fadeInTypeController).getView();
                inTypeView.addValueChangeListener((ValueChangeEvent<Long> ev) -> {
                    updateFadeInType(ev.getNewValue(), true);
                });
                updateFadeInType(inTypeView.getValue(), false);

                ValueViewController fadeOutTypeController = binder.getController(layerPathBuilder.getSource().getFade().getOutType());
                ValueView<Long> outTypeView = ((LongSelectionAttributeViewController) fadeOutTypeController).getView();
                outTypeView.addValueChangeListener((ValueChangeEvent<Long> ev) -> {
                    updateFadeOutType(ev.getNewValue(), true);
                });
                updateFadeOutType(outTypeView.getValue(), false);

                // For fades, each fake view keeps its own preferred size as its minimum, unlike
                // the crossfade fakes above, which copy their bound views' sizes.
                fadeInDurationView.setMinimumSize(fadeInDurationView.getPreferredSize());
                fadeOutDurationView.setMinimumSize(fadeOutDurationView.getPreferredSize());
                fakeFadeInDurationView.setMinimumSize(fakeFadeInDurationView.getPreferredSize());
                fakeFadeOutDurationView.setMinimumSize(fakeFadeOutDurationView.getPreferredSize());

            }
        }
        // Runs whether or not a project exists, so the seek panel has the global hotkeys even in a
        // panel built without a project.
        CommanderHotkeys.attachGlobalHotkeys(seekPanel);
    }

    /**
     * With the DEFAULT type the fake views are shown, because their values come from the media.
     * Any other type shows the bound views. The bound views are read-only for both DEFAULT and
     * DISABLED, so, for example, DISABLED shows the bound views but they cannot be edited. An id
     * that CrossfadeType.valueOf rejects is logged, and visibility stays as it was.
     */
    private void updateCrossfadeType(Long typeId, boolean updateValues) {
        try {
            CrossfadeType type = CrossfadeType.valueOf(typeId);
            if (type == CrossfadeType.DEFAULT) {
                crossfadeDurationView.setVisible(false);
                crossfadeSmoothingView.setVisible(false);
                crossfadeFakeDurationView.setVisible(true);
                crossfadeFakeSmoothingView.setVisible(true);

                if (updateValues) {
                    updateFakes();
                }
            } else {
                crossfadeDurationView.setVisible(true);
                crossfadeSmoothingView.setVisible(true);
                crossfadeFakeDurationView.setVisible(false);
                crossfadeFakeSmoothingView.setVisible(false);
            }
            boolean disableEditing = type == CrossfadeType.DEFAULT || type == CrossfadeType.DISABLED;
            ((ViewLabel) crossfadeSmoothingView).getOwner().setReadOnly(disableEditing);
            ((ViewLabel) crossfadeDurationView).getOwner().setReadOnly(disableEditing);
        } catch (IllegalArgumentException ex) {
            log.error("Invalid type id " + typeId);
        }
    }

    /**
     * FADE_FROM_MEDIA shows the fake fade-in view, which takes its value from the media, in place
     * of the bound one. The fake view is read-only exactly when it is shown. Any other type hides
     * it and clears its read-only flag. An id that is not recognised is logged, and the views stay
     * unchanged.
     */
    private void updateFadeInType(Long typeId, boolean updateValues) {
        try {
            FadeType type = FadeType.valueOf(typeId);
            boolean isDefault = type == FadeType.FADE_FROM_MEDIA;
            this.fadeInDurationView.setVisible(!isDefault);
            this.fakeFadeInDurationView.setVisible(isDefault);
            if (updateValues) {
                updateFakes();
            }
            ((ViewLabel) fakeFadeInDurationView).getOwner().setReadOnly(isDefault);
        } catch (IllegalArgumentException ex) {
            log.error("Invalid type id " + typeId);
        }
    }

    /**
     * This mirrors updateFadeInType for the fade-out pair of views, with the same FADE_FROM_MEDIA
     * rule and the same logging of unrecognised ids.
     */
    private void updateFadeOutType(Long typeId, boolean updateValues) {
        try {
            FadeType type = FadeType.valueOf(typeId);
            boolean isDefault = type == FadeType.FADE_FROM_MEDIA;
            this.fadeOutDurationView.setVisible(!isDefault);
            this.fakeFadeOutDurationView.setVisible(isDefault);
            if (updateValues) {
                updateFakes();
            }
            ((ViewLabel) fakeFadeOutDurationView).getOwner().setReadOnly(isDefault);
        } catch (IllegalArgumentException ex) {
            log.error("Invalid type id " + typeId);
        }
    }

    /**
     * The playing count adds the digest counts of every state returned by getPlayOrSimilar. If
     * those states counted 3 and 1, the label shows "4". Pause and stop each use a single state.
     * Every label gets the capped text, while its tooltip keeps the exact number.
     */
    private void updatePlayStateReqCountLabels() {
        LayerPlaybackDigest layerPlaybackDigest = layerControl.getLayerPlaybackDigest();

        int playingCount = 0;
        for (PlayStateReq playLikeReq : PlayStateReq.getPlayOrSimilar()) {
            playingCount += layerPlaybackDigest.getPlayStateReqCountInSelectedLayers(playLikeReq);
        }
        playingCountLabel.setText(formatPlayStateReqCount(playingCount));
        playingCountLabel.setToolTipText(Integer.toString(playingCount) + " selected layer(s) requested to play");

        int pausedCount = layerPlaybackDigest.getPlayStateReqCountInSelectedLayers(PlayStateReq.PAUSE);
        pausedCountLabel.setText(formatPlayStateReqCount(pausedCount));
        pausedCountLabel.setToolTipText(Integer.toString(pausedCount) + " selected layer(s) requested to pause");

        int stoppedCount = layerPlaybackDigest.getPlayStateReqCountInSelectedLayers(PlayStateReq.STOP);
        stoppedCountLabel.setText(formatPlayStateReqCount(stoppedCount));
        stoppedCountLabel.setToolTipText(Integer.toString(stoppedCount) + " selected layer(s) requested to stop");
    }

    /**
     * Zero gives a single space rather than "0". Counts from 1 to 99 are shown as they are, for
     * example 42 gives "42". Anything above the cap, such as 150, gives "99+".
     */
    private String formatPlayStateReqCount(int count) {
        if (count == 0) {
            return " ";
        }
        if (count > MAX_FAITHFUL_PLAY_STATE_REQ_COUNT) {
            return Integer.toString(MAX_FAITHFUL_PLAY_STATE_REQ_COUNT) + "+";
        }
        return Integer.toString(count);
    }

    /**
     * A null action passes through as null. Without a layer control, the action found by ID is
     * returned unbound. Otherwise the action must implement ContextAwareAction, because the cast
     * throws ClassCastException if it does not, and it is bound to the layer control's lookup.
     * initComponents calls this method, and by then the constructor has already set layerControl.
     */
    private Action createLayerControlContextAction(Action action) {
        if (action == null) {
            return null;
        }

        if (layerControl == null) {
            return action;
        }

        ContextAwareAction contextAwareAction = (ContextAwareAction) action;
        return contextAwareAction.createContextAwareInstance(layerControl.getLookup());
    }

    // To be called when LayerMediaSelectionPanel is no longer used
    public void destroy() {
        if (project != null) {
            //FIXME dispose resetAction 
        }
    }

    /**
     * An exact, case-sensitive match. equals is called on the literal, so a null name yields
     * false.
     */
    public static boolean isSyncProperty(String propertyName) {
        return "sourceSyncItem".equals(propertyName);
    }

    /**
     * True for exactly three names: "length", "position" and "serverPlayState". A null name yields
     * false.
     */
    public static boolean isTimecodeProperty(String propertyName) {
        return "length".equals(propertyName)
                || "position".equals(propertyName)
                || "serverPlayState".equals(propertyName);
    }

    public ExplorerManager getLibraryExplorerManager() {
        return libraryExplorerManager;
    }

    public ExplorerManager getCollectionExplorerManager() {
        return collectionExplorerManager;
    }

    /**
     * The listener goes on the Outline table inside the scroll pane, because keyboard focus lands
     * on the table. The grid view is not covered by these two methods.
     */
    public void addCollectionViewFocusListener(FocusListener listner) {
        OutlineView outlineView = (OutlineView) collectionView;
        outlineView.getOutline().addFocusListener(listner);
    }

    public void removeCollectionViewFocusListener(FocusListener listner) {
        OutlineView outlineView = (OutlineView) collectionView;
        outlineView.getOutline().removeFocusListener(listner);
    }

    /**
     * A negative index throws. Otherwise the method returns false when there is no root, when the
     * index is past the current children, when the node there is not a BaseMediaCollectionNode, or
     * when selection is vetoed, and the veto case is also logged. getNodes(false) reads the
     * children as they are now, so with 3 children an index of 3 gives false instead of waiting
     * for more.
     */
    private boolean selectCollection(int collectionIndex) {
        if (collectionIndex < 0) {
            throw new IllegalArgumentException("Invalid node index"); //NOI18N
        }
        if (root != null) {
            try {
                Node[] nodes = root.getChildren().getNodes(false);
                if (collectionIndex >= nodes.length) {
                    return false;
                }
                Node collectionNode = nodes[collectionIndex];
                if (!(collectionNode instanceof BaseMediaCollectionNode)) {
                    return false;
                }

                libraryExplorerManager.setSelectedNodes(new Node[]{collectionNode});
                return true;
            } catch (PropertyVetoException ex) {
                log.warn("Failed to select collection", ex);
            }
        }
        return false;
    }

    /**
     * Only the first selected node is used. The result is null when nothing is selected or when
     * that node's lookup has no MediaCollection.
     */
    private MediaCollection getSelectedCollection() {
        Node[] selectedNodes = libraryExplorerManager.getSelectedNodes();
        if (selectedNodes != null && selectedNodes.length > 0) {
            return selectedNodes[0].getLookup().lookup(MediaCollection.class);
        }
        return null;
    }

    /**
     * Resolves the current leader from the layer control at call time. The "leader" listener
     * instead passes the new leader in directly.
     */
    private void updateFakes() {
        updateFakes(layerControl.getLeaderPlayback());
    }

    /**
     * The leader's media, when present, is the reference for the four shown values. Other selected
     * playbacks only set the different-values flags, using exact double comparison. For example,
     * leader durations 2.0 and another layer at 3.0 show 2.0 with the duration flag set. If the
     * leader has no media, the first selected playback with media becomes the reference. When no
     * media is found, or there is no leader, all views reset to their minimum.
     */
    private void updateFakes(LayerPlayback leaderPlayback) {
        double leaderDuration = 0.0;
        double leaderSmoothing = 0.0;

        boolean differentValuesDuration = false;
        boolean differentValuesSmoothing = false;

        double leaderFadeIn = 0.0;
        double leaderFadeOut = 0.0;
        boolean differentValuesFadeIn = false;
        boolean differentValuesFadeOut = false;

        boolean foundValues = false;
        if (leaderPlayback != null) {
            // The chain dereferences the address and the slot directly, so the leader is expected
            // to always have an address with a slot. A null media is the one case handled here.
            Media leaderMedia = leaderPlayback.getSelectedMediaAddress().getSlot().getMedia();

            if (leaderMedia != null) {
                leaderDuration = leaderMedia.getCrossfadeDuration();
                leaderSmoothing = leaderMedia.getCrossfadeSmoothing();
                leaderFadeIn = leaderMedia.getFadeInDuration();
                leaderFadeOut = leaderMedia.getFadeOutDuration();
                //check if at least one value differentiates from leader
                for (LayerPlayback playback : layerControl.getSelectedLayerPlaybacks()) {
                    if (playback == leaderPlayback) {
                        continue;
                    }
                    Media media = playback.getSelectedMediaAddress().getSlot().getMedia();
                    if (media != null) {
                        if (!differentValuesDuration && leaderDuration != media.getCrossfadeDuration()) {
                            differentValuesDuration = true;
                        }
                        if (!differentValuesSmoothing && leaderSmoothing != media.getCrossfadeSmoothing()) {
                            differentValuesSmoothing = true;
                        }
                        if (!differentValuesFadeIn && leaderFadeIn != media.getFadeInDuration()) {
                            differentValuesFadeIn = true;
                        }
                        if (!differentValuesFadeOut && leaderFadeOut != media.getFadeOutDuration()) {
                            differentValuesFadeOut = true;
                        }
                    }
                }

                mediaCrossafadeDurationValueView.setValue(leaderDuration);
                mediaCrossafadeSmoothingValueView.setValue(leaderSmoothing);
                mediaFadeInDurationValueView.setValue(leaderFadeIn);
                mediaFadeOutDurationValueView.setValue(leaderFadeOut);
                foundValues = true;
            } else {
                // The first playback that has media fills the views. Its own comparison against
                // itself then changes nothing, and later playbacks are compared against it.
                Media firstFoundMedia = null;
                for (LayerPlayback playback : layerControl.getSelectedLayerPlaybacks()) {
                    Media media = playback.getSelectedMediaAddress().getSlot().getMedia();
                    if (media != null) {
                        if (firstFoundMedia == null) {
                            firstFoundMedia = media;
                            mediaCrossafadeDurationValueView.setValue(media.getCrossfadeDuration());
                            mediaCrossafadeSmoothingValueView.setValue(media.getCrossfadeSmoothing());
                            mediaFadeInDurationValueView.setValue(media.getFadeInDuration());
                            mediaFadeOutDurationValueView.setValue(media.getFadeOutDuration());
                            foundValues = true;

                        }
                        if (!differentValuesDuration
                                && firstFoundMedia.getCrossfadeDuration() != media.getCrossfadeDuration()) {
                            differentValuesDuration = true;
                        }
                        if (!differentValuesSmoothing
                                && firstFoundMedia.getCrossfadeSmoothing() != media.getCrossfadeSmoothing()) {
                            differentValuesSmoothing = true;
                        }
                        if (!differentValuesFadeIn
                                && firstFoundMedia.getFadeInDuration() != media.getFadeInDuration()) {
                            differentValuesFadeIn = true;
                        }
                        if (!differentValuesFadeOut
                                && firstFoundMedia.getFadeOutDuration() != media.getFadeOutDuration()) {
                            differentValuesFadeOut = true;
                        }
                    }
                }
            }
            ((GroupValueView) mediaCrossafadeDurationValueView).setDifferentValues(differentValuesDuration);
            ((GroupValueView) mediaCrossafadeSmoothingValueView).setDifferentValues(differentValuesSmoothing);
            ((GroupValueView) mediaFadeInDurationValueView).setDifferentValues(differentValuesFadeIn);
            ((GroupValueView) mediaFadeOutDurationValueView).setDifferentValues(differentValuesFadeOut);
        }
        // The factories' fixed minimum is 0.0, so with no media found every fake view shows zero,
        // for example 0.000 for the durations. The different-values flags have already been
        // cleared above when a leader exists.
        if (!foundValues) {
            mediaCrossafadeDurationValueView.resetToMinimumValue();
            mediaCrossafadeSmoothingValueView.resetToMinimumValue();
            mediaFadeInDurationValueView.resetToMinimumValue();
            mediaFadeOutDurationValueView.resetToMinimumValue();
        }
    }

    /**
     * If the address belongs to another collection, that collection is selected first by using the
     * collection index as the child position. The slot node is then found by position among the
     * children of the collection manager's current root, so slot index 4 selects the fifth row. A
     * missing node, or a vetoed selection, is logged and the current selection is kept.
     */
    public void selectAddress(MediaLibraryAddress address) {
        int collectionIndex = address.getCollectionIndex();
        MediaCollection selectedCollection = getSelectedCollection();
        int selectedCollectionIndex = selectedCollection != null ? selectedCollection.getCollectionIndex() : -1;
        if (collectionIndex != selectedCollectionIndex) {
            //Ensure media slots node is synced
            selectCollection(collectionIndex);
        }
        // getRootContext() is read again here rather than cached, because selecting a different
        // collection replaces the root.
        Node slotNode = collectionExplorerManager.getRootContext().getChildren().getNodeAt(address.getIndex());
        if (slotNode != null) {
            try {
                collectionExplorerManager.setSelectedNodes(new Node[]{slotNode});
            } catch (PropertyVetoException ex) {
                log.warn("Failed to select slot", ex);
            }
        } else {
            log.warn("Failed to select slot, node not found");
        }

    }

    /**
     * Returns two paths: the built control subtree and the built selection subtree of the layer
     * source.
     */
    private List<ControlPath> getPathsForReset(LayerSourcePathBuilder layerSourcePathBuilder) {
        List<ControlPath> paths = new ArrayList<>();
        paths.add(layerSourcePathBuilder.getControl().build());
        paths.add(layerSourcePathBuilder.getSelection().build());
        return paths;
    }

    /**
     * Both toggle buttons and both panels are set together, so exactly one slot view is visible
     * and the two buttons always show opposite states. Only the panel being shown is revalidated
     * and repainted.
     */
    public void showMediaSelectionGridView(boolean showGridView) {
        this.showGridView = showGridView;
        iconGridButton.setSelected(showGridView);
        collectionGridViewPanel.setVisible(showGridView);
        listViewButton.setSelected(!showGridView);
        collectionViewPanel.setVisible(!showGridView);

        if (showGridView) {
            collectionGridViewPanel.revalidate();
            collectionGridViewPanel.repaint();
        } else {
            collectionViewPanel.revalidate();
            collectionViewPanel.repaint();
        }

    }

    public boolean isShowGridView() {
        return showGridView;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel buttonPanel;
    /**
     * A ChoiceView inside collectionPanel, whose wrapper is built over libraryExplorerManager, so
     * its items are the library root's collection nodes.
     */
    private javax.swing.JComboBox collectionComboBox;
    private javax.swing.JScrollPane collectionGridView;
    private javax.swing.JPanel collectionGridViewPanel;
    private javax.swing.JPanel collectionPanel;
    /**
     * The field is declared as a JScrollPane, but the instance is an OutlineView, so callers cast
     * it to reach the Outline table.
     */
    private javax.swing.JScrollPane collectionView;
    private javax.swing.JPanel collectionViewPanel;
    private javax.swing.JLabel crossfadeDurationLabel;
    private javax.swing.JPanel crossfadeDurationPanel;
    private javax.swing.JLabel crossfadeDurationView;
    /**
     * Holds the component of the duration value view from the constructor, not a binder view. It
     * sits in the same grid cell as crossfadeDurationView.
     */
    private javax.swing.JLabel crossfadeFakeDurationView;
    private javax.swing.JLabel crossfadeFakeSmoothingView;
    private javax.swing.JPanel crossfadePanel;
    private javax.swing.JLabel crossfadeSmoothingLabel;
    private javax.swing.JPanel crossfadeSmoothingPanel;
    private javax.swing.JLabel crossfadeSmoothingView;
    private javax.swing.JLabel crossfadeTypeLabel;
    private javax.swing.JPanel crossfadeTypePanel;
    private javax.swing.JLabel crossfadeTypeView;
    private javax.swing.JButton cycleSelectedLayerMediaButton;
    private javax.swing.JPanel fadeInDefaultPanel;
    private javax.swing.JLabel fadeInDurationLabel;
    private javax.swing.JPanel fadeInDurationPanel;
    private javax.swing.JLabel fadeInDurationView;
    private javax.swing.JLabel fadeInTypeLabel;
    private javax.swing.JLabel fadeInTypeView;
    private javax.swing.JPanel fadeOutDefaultPanel;
    private javax.swing.JLabel fadeOutDurationLabel;
    private javax.swing.JPanel fadeOutDurationPanel;
    private javax.swing.JLabel fadeOutDurationView;
    private javax.swing.JLabel fadeOutTypeLabel;
    private javax.swing.JLabel fadeOutTypeView;
    private javax.swing.JPanel fadePanel;
    /**
     * The component of a constructor-made value view, placed in the same cell as
     * fadeInDurationView. updateFadeInType shows one of the two at a time.
     */
    private javax.swing.JLabel fakeFadeInDurationView;

    private javax.swing.JLabel fakeFadeOutDurationView;
    private javax.swing.JButton go10Button;
    private javax.swing.JButton go20Button;
    private javax.swing.JButton go30Button;
    private javax.swing.JPanel goButtonPanel;
    private javax.swing.JButton goInButton;
    private javax.swing.JButton goOutButton;

    /**
     * A transparent panel spanning the play, pause and stop cells. It exists only to carry
     * playbackControlToolbarHighlight around those three buttons.
     */
    private javax.swing.JPanel highlightGhost;
    private javax.swing.JToggleButton iconGridButton;
    private javax.swing.JToggleButton listViewButton;
    private javax.swing.JLabel mediaEndActionLabel;
    private javax.swing.JPanel mediaEndActionPanel;
    private javax.swing.JLabel mediaEndActionView;
    private javax.swing.JButton pauseButton;
    private javax.swing.JLabel pausedCountLabel;
    /**
     * A filler with zero minimum and preferred size and a very large maximum. With weightx 1 it
     * takes the spare width in playbackControlPanel and pushes the media-end panel to the right.
     */
    private Box.Filler pcpSpacer;
    private javax.swing.JButton playButton;
    private javax.swing.JPanel playbackButtonPanel;
    private javax.swing.JPanel playbackControlPanel;
    private javax.swing.JLabel playingCountLabel;
    private javax.swing.JButton resetButton;
    private SeekPanel seekPanel;
    private javax.swing.JButton setInButton;
    private javax.swing.JButton setOutButton;
    private javax.swing.JButton stepBackButton;
    private javax.swing.JButton stepForwardButton;
    private javax.swing.JButton stopButton;
    private javax.swing.JLabel stoppedCountLabel;
    private javax.swing.JPanel viewButtonPanel;
    // End of variables declaration//GEN-END:variables

    @SuppressWarnings("unused")
    private void initComponents() {

        // Every component is created before any layout step. Several constructors here depend on
        // constructor state: the ExplorerManagerPanel wrappers take the two managers, SeekPanel
        // takes layerControl, seekToggleAction and binder, and the fake views come from the
        // constructor's value views.
        buttonPanel = new javax.swing.JPanel();
        resetButton = new javax.swing.JButton();
        viewButtonPanel = new javax.swing.JPanel();
        iconGridButton = new PcToggleButton();
        listViewButton = new PcToggleButton();
        collectionPanel = new ExplorerManagerPanel(libraryExplorerManager);
        collectionComboBox = new ChoiceView();
        cycleSelectedLayerMediaButton = new javax.swing.JButton();
        // The outline wrapper and the grid wrapper are built over the same
        // collectionExplorerManager, so both views show and select the same slot nodes.
        collectionViewPanel = new ExplorerManagerPanel(collectionExplorerManager);
        collectionView = new OutlineView("Slot"); //NOI18N
        collectionGridViewPanel = new ExplorerManagerPanel(collectionExplorerManager);
        collectionGridView = new CustomIconView();
        // Without a project, layerControl is still null at this point, and the seek panel receives
        // null.
        seekPanel = new SeekPanel(layerControl, seekToggleAction, binder);
        playbackControlPanel = new javax.swing.JPanel();
        playbackButtonPanel = new javax.swing.JPanel();
        playingCountLabel = new javax.swing.JLabel();
        pausedCountLabel = new javax.swing.JLabel();
        stoppedCountLabel = new javax.swing.JLabel();
        goInButton = new javax.swing.JButton();
        stepBackButton = new javax.swing.JButton();
        playButton = new javax.swing.JButton();
        pauseButton = new javax.swing.JButton();
        stopButton = new javax.swing.JButton();
        stepForwardButton = new javax.swing.JButton();
        goOutButton = new javax.swing.JButton();
        highlightGhost = new javax.swing.JPanel();
        pcpSpacer = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        mediaEndActionPanel = new javax.swing.JPanel();
        mediaEndActionLabel = new javax.swing.JLabel();
        // Bound views come from the binder as JLabels. This cast and the similar ones below depend
        // on the binder returning labels for these paths. Without a binder, plain labels stand in.
        mediaEndActionView = binder != null ? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getControl().getMediaEndAction()) : new JLabel();
        goButtonPanel = new javax.swing.JPanel();
        setInButton = new javax.swing.JButton();
        setOutButton = new javax.swing.JButton();
        go10Button = new javax.swing.JButton();
        go20Button = new javax.swing.JButton();
        go30Button = new javax.swing.JButton();
        crossfadePanel = new javax.swing.JPanel();
        crossfadeTypePanel = new javax.swing.JPanel();
        crossfadeTypeLabel = new javax.swing.JLabel();
        crossfadeTypeView = binder != null ? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getCrossfade().getType()) : new JLabel();
        crossfadeDurationPanel = new javax.swing.JPanel();
        crossfadeDurationLabel = new javax.swing.JLabel();
        crossfadeDurationView = binder != null ? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getCrossfade().getDuration()) : new JLabel();

        // The fake views are not created here. They are the components of the value views made in
        // the constructor, cast to JLabel, and later cast to ViewLabel to reach their owners.
        crossfadeFakeDurationView = (JLabel) ((SwingValueView) mediaCrossafadeDurationValueView).getJComponent();
        crossfadeSmoothingPanel = new javax.swing.JPanel();
        crossfadeSmoothingLabel = new javax.swing.JLabel();
        crossfadeSmoothingView = binder != null ? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getCrossfade().getSmoothing()) : new JLabel();

        crossfadeFakeSmoothingView = (JLabel) ((SwingValueView) mediaCrossafadeSmoothingValueView).getJComponent();
        fadePanel = new javax.swing.JPanel();
        fadeInDefaultPanel = new javax.swing.JPanel();
        fadeInTypeLabel = new javax.swing.JLabel();
        fadeInTypeView = binder != null ? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getFade().getInType()) : new JLabel();
        fadeInDurationPanel = new javax.swing.JPanel();
        fadeInDurationLabel = new javax.swing.JLabel();
        fadeInDurationView = binder != null ? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getFade().getIn()) : new JLabel();
        fakeFadeInDurationView = (JLabel) ((SwingValueView) mediaFadeInDurationValueView).getJComponent();
        fadeOutDefaultPanel = new javax.swing.JPanel();
        fadeOutTypeLabel = new javax.swing.JLabel();
        fadeOutTypeView = binder != null ? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getFade().getOutType()) : new JLabel();
        fadeOutDurationPanel = new javax.swing.JPanel();
        fadeOutDurationLabel = new javax.swing.JLabel();
        fadeOutDurationView = binder != null ? (JLabel) binder.getSwingComponent(layerPathBuilder.getSource().getFade().getOut()) : new JLabel();
        fakeFadeOutDurationView = (JLabel) ((SwingValueView) mediaFadeOutDurationValueView).getJComponent();

        setLayout(new java.awt.GridBagLayout());

        buttonPanel.setFont(getFont());
        buttonPanel.setLayout(new javax.swing.BoxLayout(buttonPanel, javax.swing.BoxLayout.LINE_AXIS));

        // When no project is given, resetAction is still null and the button is left with no
        // action.
        resetButton.setAction(resetAction);
        resetButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        buttonPanel.add(resetButton);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 1, 8, 1);
        // buttonPanel shares cell (0,0) with viewButtonPanel. One is anchored WEST and the other
        // EAST, so the reset button and the view toggles sit on the same row at opposite ends.
        add(buttonPanel, gridBagConstraints);

        viewButtonPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        viewButtonPanel.setAlignmentX(1.0F);
        viewButtonPanel.setMinimumSize(new java.awt.Dimension(61, 30));
        viewButtonPanel.setPreferredSize(new java.awt.Dimension(61, 30));
        viewButtonPanel.setLayout(new java.awt.GridBagLayout());

        iconGridButton.setFont(getFont());
        iconGridButton.setIcon(iconGridIcon);
        iconGridButton.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.iconGridButton.text")); // NOI18N
        iconGridButton.setToolTipText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.iconGridButton.toolTipText")); // NOI18N
        iconGridButton.setAlignmentX(1.0F);
        iconGridButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        iconGridButton.setMaximumSize(new java.awt.Dimension(64, 64));
        iconGridButton.setMinimumSize(new java.awt.Dimension(28, 28));
        iconGridButton.setPreferredSize(new java.awt.Dimension(32, 32));
        iconGridButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                iconGridButtonItemStateChanged(evt);
            }
        });
        iconGridButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                iconGridButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 1);
        viewButtonPanel.add(iconGridButton, gridBagConstraints);

        listViewButton.setFont(getFont());
        listViewButton.setIcon(listViewIcon);
        listViewButton.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.listViewButton.text")); // NOI18N
        listViewButton.setToolTipText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.listViewButton.toolTipText")); // NOI18N
        listViewButton.setAlignmentX(1.0F);
        listViewButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        listViewButton.setMaximumSize(new java.awt.Dimension(64, 64));
        listViewButton.setMinimumSize(new java.awt.Dimension(28, 28));
        listViewButton.setPreferredSize(new java.awt.Dimension(32, 32));
        listViewButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                listViewButtonItemStateChanged(evt);
            }
        });
        listViewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listViewButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        viewButtonPanel.add(listViewButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 8, 0);
        add(viewButtonPanel, gridBagConstraints);

        collectionPanel.setLayout(new java.awt.GridBagLayout());

        collectionComboBox.setFont(getFont());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        collectionPanel.add(collectionComboBox, gridBagConstraints);

        // The action supplies the button's behaviour, but its text is hidden, and the tooltip set
        // on the next lines replaces the action's description.
        cycleSelectedLayerMediaButton.setAction(cycleAction);
        cycleSelectedLayerMediaButton.setFont(getFont());
        cycleSelectedLayerMediaButton.setToolTipText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.cycleSelectedLayerMediaButton.toolTipText")); // NOI18N
        cycleSelectedLayerMediaButton.setHideActionText(true);
        cycleSelectedLayerMediaButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(1, 5, 0, 1);
        collectionPanel.add(cycleSelectedLayerMediaButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(collectionPanel, gridBagConstraints);

        collectionViewPanel.setMaximumSize(new java.awt.Dimension(200, 500));
        collectionViewPanel.setMinimumSize(new java.awt.Dimension(200, 100));
        collectionViewPanel.setPreferredSize(new java.awt.Dimension(200, 300));
        collectionViewPanel.setLayout(new java.awt.BorderLayout());

        collectionView.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        collectionView.setPreferredSize(new java.awt.Dimension(25, 25));
        // The outline panel and the grid panel both occupy row 3 with identical constraints.
        // showMediaSelectionGridView keeps exactly one of them visible, so they never compete for
        // the cell.
        collectionViewPanel.add(collectionView, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(collectionViewPanel, gridBagConstraints);

        collectionGridViewPanel.setMaximumSize(new java.awt.Dimension(200, 500));
        collectionGridViewPanel.setMinimumSize(new java.awt.Dimension(200, 100));
        collectionGridViewPanel.setPreferredSize(new java.awt.Dimension(200, 300));
        collectionGridViewPanel.setLayout(new java.awt.BorderLayout());

        collectionGridView.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        collectionGridView.setPreferredSize(new java.awt.Dimension(25, 25));
        collectionGridViewPanel.add(collectionGridView, java.awt.BorderLayout.CENTER);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(collectionGridViewPanel, gridBagConstraints);

        seekPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(seekPanel, gridBagConstraints);

        playbackControlPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        playbackControlPanel.setLayout(new java.awt.GridBagLayout());

        playbackButtonPanel.setLayout(new java.awt.GridBagLayout());

        // The three counters occupy row 0 above the buttons: playing at column 2 above play,
        // paused next, and stopped at column 4 above stop. Each is drawn opaque with a background
        // colour.
        playingCountLabel.setBackground(com.ixvitix.commander.common.laf.IxvitixLafConstants.PRIMARY_3);
        // The font is derived one point smaller than the label's own font.
        playingCountLabel.setFont(playingCountLabel.getFont().deriveFont(playingCountLabel.getFont().getSize()-1f));
        playingCountLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        playingCountLabel.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.playingCountLabel.text")); // NOI18N
        playingCountLabel.setOpaque(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 1, 1);
        playbackButtonPanel.add(playingCountLabel, gridBagConstraints);

        pausedCountLabel.setBackground(com.ixvitix.commander.common.laf.IxvitixLafConstants.PRIMARY_3);
        pausedCountLabel.setFont(pausedCountLabel.getFont().deriveFont(pausedCountLabel.getFont().getSize()-1f));
        pausedCountLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pausedCountLabel.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.pausedCountLabel.text")); // NOI18N
        pausedCountLabel.setOpaque(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        // gridx is left RELATIVE, so this label lands in the column after playingCountLabel, which
        // is column 3, above the pause button.
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 1, 1);
        playbackButtonPanel.add(pausedCountLabel, gridBagConstraints);

        stoppedCountLabel.setBackground(com.ixvitix.commander.common.laf.IxvitixLafConstants.PRIMARY_3);
        stoppedCountLabel.setFont(stoppedCountLabel.getFont().deriveFont(stoppedCountLabel.getFont().getSize()-1f));
        stoppedCountLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        stoppedCountLabel.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.stoppedCountLabel.text")); // NOI18N
        stoppedCountLabel.setOpaque(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 1, 2);
        playbackButtonPanel.add(stoppedCountLabel, gridBagConstraints);

        // Each transport button follows the same pattern. It takes a context-bound action found by
        // ID, gets its text from the bundle, which replaces the action's name, and wraps its
        // default button model in NoPressArmOnAltButtonModel. Column order in row 1 is go-in 0,
        // step-back 1, play 2, pause 3, stop 4, step-forward 5 and go-out 6.
        goInButton.setAction(createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.GoIn")));
        goInButton.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.goInButton.text")); // NOI18N
        goInButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        goInButton.setModel(new NoPressArmOnAltButtonModel(goInButton.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 0);
        playbackButtonPanel.add(goInButton, gridBagConstraints);

        stepBackButton.setAction(createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.GoPrevFrame")));
        stepBackButton.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.stepBackButton.text")); // NOI18N
        stepBackButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        stepBackButton.setModel(new NoPressArmOnAltButtonModel(stepBackButton.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 0);
        playbackButtonPanel.add(stepBackButton, gridBagConstraints);

        playButton.setAction(createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.Play")));
        playButton.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.playButton.text")); // NOI18N
        playButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        playButton.setModel(new NoPressArmOnAltButtonModel(playButton.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 0);
        playbackButtonPanel.add(playButton, gridBagConstraints);

        pauseButton.setAction(createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.Pause")));
        pauseButton.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.pauseButton.text")); // NOI18N
        pauseButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        pauseButton.setModel(new NoPressArmOnAltButtonModel(pauseButton.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 0);
        playbackButtonPanel.add(pauseButton, gridBagConstraints);

        stopButton.setAction(createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.Stop")));
        stopButton.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.stopButton.text")); // NOI18N
        stopButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        stopButton.setModel(new NoPressArmOnAltButtonModel(stopButton.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 1);
        playbackButtonPanel.add(stopButton, gridBagConstraints);

        stepForwardButton.setAction(createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.GoNextFrame")));
        stepForwardButton.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.stepForwardButton.text")); // NOI18N
        stepForwardButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        stepForwardButton.setModel(new NoPressArmOnAltButtonModel(stepForwardButton.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 1);
        playbackButtonPanel.add(stepForwardButton, gridBagConstraints);

        goOutButton.setAction(createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.GoOut")));
        goOutButton.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.goOutButton.text")); // NOI18N
        goOutButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        goOutButton.setModel(new NoPressArmOnAltButtonModel(goOutButton.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 1);
        playbackButtonPanel.add(goOutButton, gridBagConstraints);

        // Added after the buttons into cells 2 to 4 of row 1, so it lies over play, pause and
        // stop. It is transparent, so the buttons still show through it.
        highlightGhost.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        playbackButtonPanel.add(highlightGhost, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 2, 1, 0);
        playbackControlPanel.add(playbackButtonPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        playbackControlPanel.add(pcpSpacer, gridBagConstraints);

        mediaEndActionPanel.setLayout(new java.awt.GridBagLayout());

        mediaEndActionLabel.setFont(getFont());
        mediaEndActionLabel.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.mediaEndActionLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 1, 0, 2);
        mediaEndActionPanel.add(mediaEndActionLabel, gridBagConstraints);

        mediaEndActionView.setFont(getFont());
        mediaEndActionView.setText("<mea>"); // NOI18N
        mediaEndActionView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 2);
        mediaEndActionPanel.add(mediaEndActionView, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 8, 2, 0);
        playbackControlPanel.add(mediaEndActionPanel, gridBagConstraints);

        // The section rows have gaps: the playback row is 60 and the go row is 65, with crossfade
        // at 80 and fade at 90. GridBagLayout ignores empty rows, so the gaps add no space.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 60;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 1, 0, 1);
        add(playbackControlPanel, gridBagConstraints);

        goButtonPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        goButtonPanel.setLayout(new java.awt.GridBagLayout());

        // Set-in and set-out take columns 1 and 2, and the right inset of 8 separates them from
        // the go buttons. Those use columns 10, 20 and 30; empty columns take no width. go30 has
        // weightx 1, so it absorbs the extra width and keeps the row packed to the left.
        setInButton.setAction(createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.SetMediaIn")));
        setInButton.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.setInButton.text")); // NOI18N
        setInButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        setInButton.setModel(new NoPressArmOnAltButtonModel(setInButton.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 3, 1, 0);
        goButtonPanel.add(setInButton, gridBagConstraints);

        setOutButton.setAction(createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.SetMediaOut")));
        setOutButton.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.setOutButton.text")); // NOI18N
        setOutButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        setOutButton.setModel(new NoPressArmOnAltButtonModel(setOutButton.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 8);
        goButtonPanel.add(setOutButton, gridBagConstraints);

        go10Button.setAction(createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.Go10")));
        go10Button.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.go10Button.text")); // NOI18N
        go10Button.setMargin(new java.awt.Insets(2, 2, 2, 2));
        go10Button.setModel(new NoPressArmOnAltButtonModel(go10Button.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 0);
        goButtonPanel.add(go10Button, gridBagConstraints);

        go20Button.setAction(createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.Go20")));
        go20Button.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.go20Button.text")); // NOI18N
        go20Button.setMargin(new java.awt.Insets(2, 2, 2, 2));
        go20Button.setModel(new NoPressArmOnAltButtonModel(go20Button.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 0);
        goButtonPanel.add(go20Button, gridBagConstraints);

        go30Button.setAction(createLayerControlContextAction(Actions.forID("Layer", "com.ixvitix.commander.Go30")));
        go30Button.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.go30Button.text")); // NOI18N
        go30Button.setMargin(new java.awt.Insets(2, 2, 2, 2));
        go30Button.setModel(new NoPressArmOnAltButtonModel(go30Button.getModel()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 30;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 0);
        goButtonPanel.add(go30Button, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 65;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(goButtonPanel, gridBagConstraints);

        crossfadePanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        crossfadePanel.setLayout(new java.awt.GridBagLayout());

        crossfadeTypePanel.setLayout(new java.awt.GridBagLayout());

        crossfadeTypeLabel.setFont(getFont());
        crossfadeTypeLabel.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.crossfadeTypeLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 1, 0, 2);
        crossfadeTypePanel.add(crossfadeTypeLabel, gridBagConstraints);

        crossfadeTypeView.setFont(getFont());
        crossfadeTypeView.setText("<cft>"); // NOI18N
        crossfadeTypeView.setMinimumSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        crossfadeTypeView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 2);
        crossfadeTypePanel.add(crossfadeTypeView, gridBagConstraints);

        // Crossfade type, duration and smoothing sit at columns 10, 20 and 30 of row 20. Only the
        // smoothing panel has weight, so the spare width goes to the last column.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        crossfadePanel.add(crossfadeTypePanel, gridBagConstraints);

        crossfadeDurationPanel.setLayout(new java.awt.GridBagLayout());

        crossfadeDurationLabel.setFont(getFont());
        crossfadeDurationLabel.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.crossfadeDurationLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 1, 0, 2);
        crossfadeDurationPanel.add(crossfadeDurationLabel, gridBagConstraints);

        crossfadeDurationView.setFont(getFont());
        crossfadeDurationView.setText("<cfd>"); // NOI18N
        crossfadeDurationView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 2);
        // crossfadeDurationView and crossfadeFakeDurationView are added to the same cell (0,1)
        // with the same constraints. updateCrossfadeType keeps only one of them visible. The
        // smoothing panel below follows the same pattern.
        crossfadeDurationPanel.add(crossfadeDurationView, gridBagConstraints);

        crossfadeFakeDurationView.setFont(getFont());
        crossfadeFakeDurationView.setText("<cfd>"); // NOI18N
        crossfadeFakeDurationView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 2);
        crossfadeDurationPanel.add(crossfadeFakeDurationView, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        crossfadePanel.add(crossfadeDurationPanel, gridBagConstraints);

        crossfadeSmoothingPanel.setLayout(new java.awt.GridBagLayout());

        crossfadeSmoothingLabel.setFont(getFont());
        crossfadeSmoothingLabel.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.crossfadeSmoothingLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 1, 0, 2);
        crossfadeSmoothingPanel.add(crossfadeSmoothingLabel, gridBagConstraints);

        crossfadeSmoothingView.setFont(getFont());
        crossfadeSmoothingView.setText("<cfs>"); // NOI18N
        crossfadeSmoothingView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 2);
        crossfadeSmoothingPanel.add(crossfadeSmoothingView, gridBagConstraints);

        crossfadeFakeSmoothingView.setFont(getFont());
        crossfadeFakeSmoothingView.setText("<cfs>"); // NOI18N
        crossfadeFakeSmoothingView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 2);
        crossfadeSmoothingPanel.add(crossfadeFakeSmoothingView, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 30;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        crossfadePanel.add(crossfadeSmoothingPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 80;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 1, 0, 1);
        add(crossfadePanel, gridBagConstraints);

        fadePanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        fadePanel.setLayout(new java.awt.GridBagLayout());

        fadeInDefaultPanel.setLayout(new java.awt.GridBagLayout());

        fadeInTypeLabel.setFont(getFont());
        fadeInTypeLabel.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.fadeInTypeLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 1, 0, 2);
        fadeInDefaultPanel.add(fadeInTypeLabel, gridBagConstraints);

        fadeInTypeView.setFont(getFont());
        fadeInTypeView.setText("<fid>"); // NOI18N
        fadeInTypeView.setMinimumSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        fadeInTypeView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 2);
        fadeInDefaultPanel.add(fadeInTypeView, gridBagConstraints);

        // The fade row places fade-in type, fade-in duration, fade-out type and fade-out duration
        // at columns 10, 20, 30 and 40. The last one has weight and absorbs the spare width.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        fadePanel.add(fadeInDefaultPanel, gridBagConstraints);

        fadeInDurationPanel.setLayout(new java.awt.GridBagLayout());

        fadeInDurationLabel.setFont(getFont());
        fadeInDurationLabel.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.fadeInDurationLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 1, 0, 2);
        fadeInDurationPanel.add(fadeInDurationLabel, gridBagConstraints);

        fadeInDurationView.setFont(getFont());
        fadeInDurationView.setText("<cfd>"); // NOI18N
        fadeInDurationView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 2);
        fadeInDurationPanel.add(fadeInDurationView, gridBagConstraints);

        fakeFadeInDurationView.setFont(getFont());
        fakeFadeInDurationView.setText("<cfd>"); // NOI18N
        fakeFadeInDurationView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 2);
        // Same cell as fadeInDurationView. updateFadeInType shows the fake view only for
        // FADE_FROM_MEDIA.
        fadeInDurationPanel.add(fakeFadeInDurationView, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        fadePanel.add(fadeInDurationPanel, gridBagConstraints);

        fadeOutDefaultPanel.setLayout(new java.awt.GridBagLayout());

        fadeOutTypeLabel.setFont(getFont());
        fadeOutTypeLabel.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.fadeOutTypeLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 1, 0, 2);
        fadeOutDefaultPanel.add(fadeOutTypeLabel, gridBagConstraints);

        fadeOutTypeView.setFont(getFont());
        fadeOutTypeView.setText("<fd>"); // NOI18N
        fadeOutTypeView.setMinimumSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        fadeOutTypeView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 2);
        fadeOutDefaultPanel.add(fadeOutTypeView, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 30;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        fadePanel.add(fadeOutDefaultPanel, gridBagConstraints);

        fadeOutDurationPanel.setLayout(new java.awt.GridBagLayout());

        fadeOutDurationLabel.setFont(getFont());
        fadeOutDurationLabel.setText(org.openide.util.NbBundle.getMessage(LayerMediaSelectionPanel.class, "LayerMediaSelectionPanel.fadeOutDurationLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 1, 0, 2);
        fadeOutDurationPanel.add(fadeOutDurationLabel, gridBagConstraints);

        fadeOutDurationView.setFont(getFont());
        fadeOutDurationView.setText("<cfs>"); // NOI18N
        fadeOutDurationView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 2);
        fadeOutDurationPanel.add(fadeOutDurationView, gridBagConstraints);

        fakeFadeOutDurationView.setFont(getFont());
        fakeFadeOutDurationView.setText("<cfs>"); // NOI18N
        fakeFadeOutDurationView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabelHeightOnly(getFont(), 103));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 2);
        // Same cell as fadeOutDurationView. updateFadeOutType shows the fake view only for
        // FADE_FROM_MEDIA.
        fadeOutDurationPanel.add(fakeFadeOutDurationView, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 40;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        fadePanel.add(fadeOutDurationPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 90;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 1, 0, 1);
        add(fadePanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void iconGridButtonItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_iconGridButtonItemStateChanged
    }//GEN-LAST:event_iconGridButtonItemStateChanged

    private void listViewButtonItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_listViewButtonItemStateChanged
    }//GEN-LAST:event_listViewButtonItemStateChanged

    /**
     * The click has already flipped the toggle's state when this runs, so that state is passed
     * through. Clicking the grid button while it is selected deselects it, and the panel then
     * switches to the list view.
     */
    private void iconGridButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_iconGridButtonActionPerformed
        boolean selected = iconGridButton.isSelected();
        showMediaSelectionGridView(selected);
    }//GEN-LAST:event_iconGridButtonActionPerformed

    /**
     * This is the inverse of the grid handler: a selected list button means the grid is hidden, so
     * the negated state is passed on.
     */
    private void listViewButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_listViewButtonActionPerformed
        boolean selected = listViewButton.isSelected();
        showMediaSelectionGridView(!selected);
    }//GEN-LAST:event_listViewButtonActionPerformed

}
