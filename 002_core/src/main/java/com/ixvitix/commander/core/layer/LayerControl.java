package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.event.AbstractAnyStructureChangeListener;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.commander.core.control.CollectionControlImpl;
import com.ixvitix.commander.core.layer.action.ToggleInProgrammerAction;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.SwingValueView;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.controller.ValueViewFactory;
import com.ixvitix.commander.core.valueview.selection.SelectionValueView;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.Action;

import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LayerControl extends CollectionControlImpl {

    private final static Logger log = LoggerFactory.getLogger(LayerControl.class);

    public static final String PROPERTY_LAYERS_IN_PROGRAMMER = "layersInProgrammer";
    public static final String PROPERTY_LAYER_SECTIONS_IN_PROGRAMMER = "layerSectionsInProgrammer";


    /**
     * Declare a set of {@link ControlPath}s for the sections that are of
     * interest.
     */
    private static final ControlModelPathBuilder pathBuilder = new ControlModelPathBuilder();
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
    /**
     * Order decides which path is tested first, though the result set does not depend on it.
     */
    private static final List<ControlPath> knownLayerSections =
        Arrays.asList(layerPathBuilder.getComposition().build(),
            layerPathBuilder.getColor().build(),
            layerPathBuilder.getSource().getControl().build(),
            layerPathBuilder.getSource().getSelection().build(),
            layerPathBuilder.getEffect(0).build(),
            layerPathBuilder.getEffect(1).build(),
            layerPathBuilder.getAudio().build(),
            layerPathBuilder.getSource().getSync().build(),
            layerPathBuilder.getSource().getTime().build(),
            layerPathBuilder.getKeystone().build(),
            layerPathBuilder.getWarp().build(),
            layerPathBuilder.getBlending().build(),
            layerPathBuilder.getSource().getFrameBlending().build()
        );

    private final Programmer programmer;
    private final Set<Integer> layersInProgrammer = new HashSet<>();
    private final Set<ControlPath> layerSectionsInProgrammer = new HashSet<>();

    private LayerPlaybackDigest layerPlaybackDigest;


    protected LayerControl(Project project) {
        super(project, pathBuilder.getLayers());
        programmer = project.getProgrammer();
    }

    /**
     * Construction and initialize are split so that initialize runs on a fully constructed object;
     * callers should use this factory instead of the constructor.
     */
    public static LayerControl create(Project project) {
        LayerControl control = new LayerControl(project);
        control.initialize();
        return control;
    }

    /** {@inheritDoc} */
    @Override
    protected void initialize() {
        super.initialize();

        // Any structure change in the programmer model may add or empty layers or sections, so
        // both cached sets are recomputed.
        AbstractAnyStructureChangeListener scListener = new AbstractAnyStructureChangeListener() {
            @Override
            protected void structureChanged(StructureChangeEvent ev) {
                updateLayersInProgrammer();
                updateLayerSectionsInProgrammer();
            }
        };
        programmer.getModel().getEventBroker().addStructureChangeListener(scListener);

        // A selection change alters which layers are inspected, so only the section set depends on
        // it; layer membership ignores selection.
        PropertyChangeListener autoSelectionListener = evt -> {
            if ("selection".equals(evt.getPropertyName())) {
                updateLayerSectionsInProgrammer();
            }
        };
        addPropertyChangeListener(autoSelectionListener);

        // Seeds both sets before any event arrives, so the query methods are valid right after
        // create.
        updateLayersInProgrammer();
        updateLayerSectionsInProgrammer();

        // Created last, after the listeners and initial sets are in place.
        layerPlaybackDigest = new LayerPlaybackDigest(this);
    }

    /**
     * Rebuilds the set of layer indices whose programmer item is initialized and not empty. A
     * missing layer collection yields an empty set.
     */
    private void updateLayersInProgrammer() {
        Set<Integer> newLayersInProgrammer = new HashSet<>();
        ControlCollection layers = programmer.getModel().resolveCollection(pathBuilder.getLayers());
        if (layers != null) {
            int layerCount = layers.getSize();
            for (int i = 0; i < layerCount; ++i) {
                if (layers.isItemInitialized(i)) {
                    Control item = layers.getItem(i);
                    if (!item.isEmpty()) {
                        newLayersInProgrammer.add(ControlUtils.getItemIndex(item));
                    }
                }
            }
        }
        // Replaces the cached set and fires only when membership actually differs, so structure
        // changes that leave the same layers populated cause no listener traffic.
        if (!(newLayersInProgrammer.containsAll(layersInProgrammer) && layersInProgrammer.containsAll(newLayersInProgrammer))) {
            layersInProgrammer.clear();
            layersInProgrammer.addAll(newLayersInProgrammer);
            // Old and new values are both null, so listeners must query isLayerInProgrammer rather
            // than read the event values.
            pcs.firePropertyChange(PROPERTY_LAYERS_IN_PROGRAMMER, null, null);
        }
    }

    /**
     * Collects the known sections that are populated in at least one selected layer which is
     * itself populated in the programmer. An empty selection or a missing programmer layer
     * collection yields an empty set.
     */
    private void updateLayerSectionsInProgrammer() {
        // NOTE Conditions

        //  * selected layer is active in programmer
        //  * section is active in layer
        //  * section is populated (not empty)

        // When any of one of these conditions change, again we need to evaluate
        // all three.

        Set<ControlPath> newLayerSectionsInProgrammer = new HashSet<>();
        // Working copy of the known sections; a section is removed once found so later selected
        // layers only test the ones still unconfirmed.
        List<ControlPath> layerSectionsToCheck = new LinkedList<>(knownLayerSections);

        ControlCollection programmerLayers = programmer.getModel().resolveCollection(pathBuilder.getLayers());
        if (programmerLayers != null) {
            int programmerLayerCount = programmerLayers.getSize();
            Set<Control> selectedLayerControls = getSelectedControls();
            List<Integer> selectedLayerIndices = ControlUtils.getItemIndices(selectedLayerControls);
            for (Integer index : selectedLayerIndices) {
                // Selected indices can exceed the programmer's layer count or point at
                // uninitialized items; both are skipped rather than resolved.
                if (index < programmerLayerCount && programmerLayers.isItemInitialized(index)) {
                    Control item = programmerLayers.getItem(index);
                    if (!item.isEmpty()) {
                        Iterator<ControlPath> it = layerSectionsToCheck.iterator();
                        while (it.hasNext()) {
                            ControlPath sectionPath = it.next();

                            ControlTreeNode node = ControlUtils.softResolve(item, sectionPath);
                            // A resolved node that is not a Control counts as present; a Control
                            // counts only when it is not empty.
                            if (node != null && (!(node instanceof Control) || !((Control)node).isEmpty())) {
                                newLayerSectionsInProgrammer.add(sectionPath);
                                it.remove();
                            }
                        }
                        // Every known section is already confirmed, so the remaining selected
                        // layers cannot add anything.
                        if (layerSectionsToCheck.isEmpty()) {
                            break;
                        }
                    }
                }
            }
        }
        // Same change test as for layers: the property fires only when the section set differs,
        // and with null old and new values.
        if (!(newLayerSectionsInProgrammer.containsAll(layerSectionsInProgrammer) && layerSectionsInProgrammer.containsAll(newLayerSectionsInProgrammer))) {
            layerSectionsInProgrammer.clear();
            layerSectionsInProgrammer.addAll(newLayerSectionsInProgrammer);
            pcs.firePropertyChange(PROPERTY_LAYER_SECTIONS_IN_PROGRAMMER, null, null);
        }
    }

    /**
     * Throws IllegalArgumentException when no control exists for the index instead of answering
     * false.
     */
    public boolean isLayerSelected(int layerIndex) {
        Control control = getControl(layerIndex);
        if (control == null) {
            throw new IllegalArgumentException("No control for layer index " + layerIndex);
        }
        return isSelected(control);
    }

    public boolean isLayerInProgrammer(int index) {
        return layersInProgrammer.contains(index);
    }

    public boolean isLayerSectionInProgrammer(ControlPath sectionPath) {
        return layerSectionsInProgrammer.contains(sectionPath);
    }


    /** {@inheritDoc} */
    @Override
    protected Object[] createAuxiliarries(int index, Control control) {
        // One LayerPlayback is attached to each layer item as its auxiliary, which the
        // getLayerPlayback accessors look up by class.
        return new Object[]{
            LayerPlayback.create(getProject(), index, control, getProject().getMediaLibrary())
        };
    }

    public LayerPlaybackDigest getLayerPlaybackDigest() {
        return layerPlaybackDigest;
    }

    public LayerPlayback getLayerPlayback(int layerIndex) {
        return getAuxiliary(layerIndex, LayerPlayback.class);
    }

    public LayerPlayback getLayerPlayback(Control control) {
        return getAuxiliary(control, LayerPlayback.class);
    }

    public Collection<? extends LayerPlayback> getLayerPlaybacks() {
        return getAuxiliaries(LayerPlayback.class);
    }

    public LayerPlayback getLeaderPlayback() {
        Control leaderControl = getLeaderControl();
        // Null when there is no leader control.
        return leaderControl != null ? getAuxiliary(leaderControl, LayerPlayback.class) : null;
    }

    /**
     * Returns a list of currently selected layer playbacks.
     *
     * @return list, never null (may be empty)
     */
    public List<? extends LayerPlayback> getSelectedLayerPlaybacks() {
        Set<Control> controls = getSelectedControls();
        List<LayerPlayback> result = new ArrayList<>(controls.size());
        for (Control control : controls) {
            result.add(getLayerPlayback(control));
        }
        return result;
    }

    /**
     * Returns a sync target item for each of the selected layer playback.
     *
     * @return array, never null (but may be empty)
     */
    public SyncItem[] getSelectedSyncTargets() {
        List<? extends LayerPlayback> selectedLayerPlaybacks = getSelectedLayerPlaybacks();
        SyncItem[] result = new SyncItem[selectedLayerPlaybacks.size()];
        int cnt = 0;
        for (LayerPlayback layerPlayback : selectedLayerPlaybacks) {
            // Positions match the iteration order of getSelectedLayerPlaybacks.
            result[cnt] = layerPlayback.getTargetSyncItem();
            cnt++;
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    protected Node createRootNode() {
        return new LayerListRootNode(this);
    }

    /**
     * Create value view for layer attribute.
     * <br>
     * Prepares an actions widget for the view in the programmer to enable
     * switching the the layer attribute's programmer membership.
     *  @param controlToAttributePath path to value relative to layer item.
     * @param viewFactory the factory for the view
     */
    @Override
    public ComparableValueView<Double> createDoubleView(ControlPath controlToAttributePath, ValueViewFactory<Double> viewFactory) {
        ComparableValueView<Double> view = super.createDoubleView(controlToAttributePath, viewFactory);
        if (view instanceof SwingValueView) {
            configureSwingView(controlToAttributePath, (SwingValueView<?>) view);
        }
        return view;
    }

    /**
     * Create value view for layer attribute.
     * <br>
     * Prepares an actions widget for the view in the programmer to enable
     * switching the the layer attribute's programmer membership.
     *  @param controlToAttributePath path to value relative to layer item.
     * @param viewFactory the factory for the view
     */
    @Override
    public ComparableValueView<Long> createLongView(ControlPath controlToAttributePath, ValueViewFactory<Long> viewFactory) {
        ComparableValueView<Long> view = super.createLongView(controlToAttributePath, viewFactory);
        if (view instanceof SwingValueView) {
            configureSwingView(controlToAttributePath, (SwingValueView<?>) view);
        }
        return view;
    }

    /**
     * Create value view for layer attribute.
     * <br>
     * Prepares an actions widget for the view in the programmer to enable
     * switching the the layer attribute's programmer membership.
     *  @param controlToAttributePath path to value relative to layer item.
     * @param viewFactory the factory for the view
     */
    @Override
    public SelectionValueView<Long> createSelectionView(ControlPath controlToAttributePath, ValueViewFactory<Long> viewFactory) {
        SelectionValueView<Long> view = super.createSelectionView(controlToAttributePath, viewFactory);
        if (view instanceof SwingValueView) {
            configureSwingView(controlToAttributePath, (SwingValueView<?>) view);
        }
        return view;
    }

    /**
     * Create value view for layer attribute.
     * <br>
     * Prepares an actions widget for the view in the programmer to enable
     * switching the the layer attribute's programmer membership.
     *  @param controlToAttributePath path to value relative to layer item.
     * @param viewFactory the factory for the view
     */
    @Override
    public ValueView<Boolean> createBooleanView(ControlPath controlToAttributePath, ValueViewFactory<Boolean> viewFactory) {
        ValueView<Boolean> view = super.createBooleanView(controlToAttributePath, viewFactory);
        if (view instanceof SwingValueView) {
            configureSwingView(controlToAttributePath, (SwingValueView<?>) view);
        }
        return view;
    }

    public void configureSwingView(ControlPath controlToAttributePath, SwingValueView<?> view) {
        ToggleInProgrammerAction toggleInProgrammerAction = new ToggleInProgrammerAction(getProject(), this, controlToAttributePath);
        // The null entry comes before the toggle action in the additional actions array.
        Action[] actions = { null, toggleInProgrammerAction };
        // The toggle is also set as the alternate action of the view.
        view.setAltAction(toggleInProgrammerAction);
        view.setAdditionalActions(actions);
    }
}
