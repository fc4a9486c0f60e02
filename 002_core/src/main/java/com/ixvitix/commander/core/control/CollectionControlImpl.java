/*
 * Keeps the set of selected controls from one collection in step with the node selection of an
 * ExplorerManager, and builds value views and controllers for the attributes of the collection's
 * template control. Selection can start in two places. Programmatic calls set the explorer nodes
 * quietly and then bind the controls non-incrementally. Explorer changes reach a listener, which
 * rebuilds the control set from the selected nodes and binds incrementally. The inner binder
 * support exposes the leader, the live selected set and the binders to its base class, and keeps a
 * LeaderControlCookie for the current leader in the lookup. Subclasses supply createRootNode and
 * must call initialize after construction, before any selection or node lookup is used.
 */
package com.ixvitix.commander.core.control;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.api.range.DefaultComparableValueRange;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.ValueViewController;
import com.ixvitix.commander.core.valueview.controller.ValueViewFactory;
import com.ixvitix.commander.core.valueview.doublevalue.DoubleAttributeArrayInstanceViewController;
import com.ixvitix.commander.core.valueview.doublevalue.DoubleAttributeViewController;
import com.ixvitix.commander.core.valueview.longvalue.LongAttributeViewController;
import com.ixvitix.commander.core.valueview.selection.BooleanAttributeViewController;
import com.ixvitix.commander.core.valueview.selection.LongSelectionAttributeViewController;
import com.ixvitix.commander.core.valueview.selection.SelectionValueView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ActionMap;
import javax.swing.SwingUtilities;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;

/**
 * Implements {@link CollectionControl}.
 */
public abstract class CollectionControlImpl extends CollectionViewImpl
    implements CollectionControl, Lookup.Provider, ExplorerManager.Provider {

    /**
     * Supplies the control model to the base constructor and the reset exclusion used by resetAll.
     */
    private final Project project;
    private final ExplorerManager explorerManager;
    /**
     * Backs cookieLookup; the leader cookie is added to and removed from it.
     */
    private final InstanceContent instanceContent;
    private final Lookup cookieLookup;
    /**
     * Merges the explorer's selected-node lookup with cookieLookup, so callers see the selection
     * and the leader cookie together.
     */
    private final Lookup lookup;
    /**
     * Null until initialize runs; node lookups dereference it, so they must not be called before
     * initialize.
     */
    private Node root;
    private Control leaderControl;
    private LeaderControlCookie leaderControlCookie;
    /**
     * Insertion-ordered and mutated only through the binder support, which is handed this live set
     * rather than a copy.
     */
    private final Set<Control> selectedControls = new LinkedHashSet<>();
    /**
     * Live read-only wrapper, so callers of getSelectedControls see later changes without being
     * able to make them.
     */
    private final Set<Control> selectedControlsView = Collections.unmodifiableSet(selectedControls);
    private final Set<ControllerBinder> binders = new LinkedHashSet<>();

    /**
     * True only while quietSetSelectedNodes runs, so that node changes made from code are not fed
     * back through the explorer listener a second time.
     */
    private boolean ignoreExplorerChange;

    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * Fired prior to reset all attributes.
     */
    public static final String PROPERTY_RESET_ALL_START = "resetAllStart";
    /**
     * Fired after doResetAll has returned and the reset exclusion is cleared, and before
     * afterResetAll schedules the reselection.
     */
    public static final String PROPERTY_RESET_ALL_END = "resetAllEnd";

    /**
     * Gives the base class direct access to this object's leader, selected set and binders, and
     * routes its change reports to pcs and the lookup.
     */
    private class BinderSupport extends BinderSelectSupport {

        @Override
        public Control getLeader() {
            return leaderControl;
        }

        @Override
        public void setLeader(Control leader) {
            leaderControl = leader;
        }

        @Override
        public Set<Control> accessSelectedControls() {
            return selectedControls;
        }

        @Override
        public Set<ControllerBinder> accessBinders() {
            return binders;
        }

        @Override
        public void reportSelectionChange() {
            // The old and new values are distinct constants because PropertyChangeSupport drops an
            // event whose old and new values are equal and non-null; listeners get no real values
            // and must query getSelectedControls.
            pcs.firePropertyChange("selection", "old", "new");
        }

        @Override
        public void reportLeaderChange(Control oldLeader, Control newLeader) {
            pcs.firePropertyChange("leader", oldLeader, newLeader);
            // Removes the old cookie before adding a new one, so the lookup holds at most one
            // LeaderControlCookie; a null new leader leaves none.
            if (leaderControlCookie != null) {
                instanceContent.remove(leaderControlCookie);
                leaderControlCookie = null;
            }
            if (newLeader != null) {
                leaderControlCookie = new LeaderControlCookie(CollectionControlImpl.this, newLeader);
                instanceContent.add(leaderControlCookie);
            }
        }
    }

    private final BinderSupport binderSupport = new BinderSupport();

    /**
     * Only builds the lookups and the explorer manager; the root node and the auxiliaries come
     * later, from initialize.
     */
    protected CollectionControlImpl(Project project, ControlPath collectionPath) {
        super(project.getControlModel(), collectionPath);
        this.project = project;
        instanceContent = InstanceContentFactory.createEdtInstanceContent();
        cookieLookup = new AbstractLookup(instanceContent);
        explorerManager = new ExplorerManager();
        // ExplorerUtils.createLookup reflects the selected nodes of the explorer manager, so
        // lookup changes as the selection changes.
        lookup = new ProxyLookup(
            ExplorerUtils.createLookup(explorerManager, new ActionMap()),
            cookieLookup
        );
    }

    @Override
    protected void initialize() {
        // Auxiliaries are populated before createRootNode, so a subclass can use getAuxiliary
        // while building its nodes.
        super.initialize();
        root = createRootNode();
        explorerManager.setRootContext(root);
        // Reacts only to selected-node changes. Changes made from code are skipped through
        // ignoreExplorerChange, and only user-driven changes reach
        // onExplorerManagerSelectionChange.
        explorerManager.addPropertyChangeListener(evt -> {
            if (ExplorerManager.PROP_SELECTED_NODES.equals(evt.getPropertyName())) {
                if (ignoreExplorerChange) {
                    return;
                }
                onExplorerManagerSelectionChange();
            }
        });
    }

    /**
     * Swaps in an empty leaf root so the explorer no longer shows this collection's nodes; the
     * listener added in initialize stays registered.
     */
    public void destroy() {
        explorerManager.setRootContext(new AbstractNode(Children.LEAF));
    }

    /**
     * Creates the root node for the explorer context.
     *
     * @return Root node.
     */
    protected abstract Node createRootNode();

    public Project getProject() {
        return project;
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    public Lookup getCookieLookup() {
        return cookieLookup;
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    public Node getRoot() {
        return root;
    }

    @Override
    public boolean isSelected(Control control) {
        return selectedControls.contains(control);
    }

    @Override
    public Set<Control> getSelectedControls() {
        return selectedControlsView;
    }

    @Override
    public Control getLeaderControl() {
        return leaderControl;
    }

    public void addBinder(ControllerBinder binder) {
        binderSupport.addBinder(binder);
    }

    public void removeBinder(ControllerBinder binder) {
        binderSupport.removeBinder(binder);
    }

    /**
     * Selects the first control if one exist.
     */
    public void selectFirstIfPossible() {
        // Does nothing on an empty collection; otherwise goes through selectControls, including
        // its membership check.
        if (getControlCount() > 0) {
            selectControls(Arrays.asList(getControl(0)));
        }
    }

    /**
     * Selects all controls.
     */
    public void selectAll() {
        // Passes the collection's own controls straight to setSelectedControls, since they need no
        // membership check.
        setSelectedControls(getControls());
    }

    /**
     * Deselects all controls.
     */
    public void deselectAll() {
        setSelectedControls(Collections.emptyList());
    }

    /**
     * Checks every control before changing anything, so one foreign control leaves the current
     * selection untouched and throws IllegalArgumentException.
     */
    @Override
    public void selectControls(Collection<? extends Control> controls) {
        // Check selection is from the right collection
        Set<Control> controlSet = getControlSet();
        for (Control control : controls) {
            if (!controlSet.contains(control)) {
                throw new IllegalArgumentException("Control [" + control + "] is not part of collection");
            }
        }
        setSelectedControls(controls);
    }

    /**
     * Sets nodes without triggering the explorer listener. The flag is cleared in finally, so a
     * failure cannot leave later user selections ignored. A veto is rethrown as the unchecked
     * ImplementationError.
     */
    protected void quietSetSelectedNodes(Node[] nodes) {
        ignoreExplorerChange = true;
        try {
            explorerManager.setSelectedNodes(nodes);
        } catch (PropertyVetoException ex) {
            throw new ImplementationError("Veto not expected", ex);
        } finally {
            ignoreExplorerChange = false;
        }
    }

    /**
     * Nodes are set first and quietly, then the controls are bound with incremental false. The
     * LinkedHashSet copy drops duplicates but keeps the caller's order. Any control without a node
     * makes getNodesForControls throw before binding starts.
     */
    protected void setSelectedControls(Collection<? extends Control> selectedControls) {
        quietSetSelectedNodes(getNodesForControls(selectedControls));
        bindControls(new LinkedHashSet<>(selectedControls), false);
    }

    /**
     * Nodes with no Control in their lookup are skipped; the result follows the explorer's
     * selection order.
     */
    protected Set<Control> buildControlsFromSelectedNodes() {
        Node[] selectedNodes = explorerManager.getSelectedNodes();
        Set<Control> controls = new LinkedHashSet<>();
        for (Node selectedNode : selectedNodes) {
            Control selectedControl = selectedNode.getLookup().lookup(Control.class);
            if (selectedControl != null) {
                controls.add(selectedControl);
            }
        }
        return controls;
    }

    /**
     * Passes incremental true, unlike setSelectedControls, because this path starts from a user
     * change in the explorer.
     */
    protected void onExplorerManagerSelectionChange() {
        Set<Control> newSelectedControls = buildControlsFromSelectedNodes();
        // Bind controls to leader
        bindControls(newSelectedControls, true);
    }

    protected void bindControls(Set<Control> controls, boolean incremental) {
        binderSupport.bindControls(controls, incremental);
    }

    /**
     * Linear scan over the root's children that returns null when no node matches. Every child
     * must carry a Control in its lookup, since the result is dereferenced without a check.
     */
    public Node getNodeForControl(Control control) {
        Children children = root.getChildren();
        int count = children.getNodesCount();
        for (int i = 0; i < count; i++) {
            Node node = children.getNodeAt(i);
            Control nodeLayer = node.getLookup().lookup(Control.class);
            if (nodeLayer.equals(control)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns the nodes in the same order as the given controls, one per control, by a linear scan
     * per control. An empty collection gives an empty array. A control with no node throws
     * IllegalArgumentException.
     */
    public Node[] getNodesForControls(Collection<? extends Control> controls) {
        Children children = root.getChildren();
        // Passing true asks Children for its full, computed child count rather than a possibly
        // incomplete one.
        int childCount = children.getNodesCount(true);
        Node[] nodes = new Node[controls.size()];
        int cnt = 0;
        for (Control control : controls) {
            boolean found = false;
            for (int i = 0; i < childCount; i++) {
                Node node = children.getNodeAt(i);
                Control nodeControl = node.getLookup().lookup(Control.class);
                if (nodeControl.equals(control)) {
                    nodes[cnt++] = node;
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new IllegalArgumentException("No node for control [" + control + "]");
            }
        }
        return nodes;
    }

    /**
     * The constraint comes from the template control; for an empty collection there is no
     * template, so the factory receives null. If the template exists but lacks the attribute,
     * getTemplateAttribute throws. The factory's view must be a ComparableValueView or
     * IllegalArgumentException is thrown.
     */
    public ComparableValueView<Double> createDoubleView(
        ControlPath controlToAttributePath,
        ValueViewFactory<Double> viewFactory
    ) {
        ControlAttribute<Double> attribute = getTemplateAttribute(
            controlToAttributePath, Double.class
        );
        ControlAttributeConstraint<Double> constraint = attribute != null ? attribute.getConstraint() : null;
        ValueView<Double> view = viewFactory.createView(constraint);
        if (!(view instanceof ComparableValueView)) {
            throw new IllegalArgumentException("Comparabled value view required");
        }
        return (ComparableValueView<Double>) view;
    }

    public DoubleAttributeViewController createDoubleController(
        ControlPath controlToAttributePath,
        ValueViewFactory<Double> viewFactory
    ) {
        // The controller is initialized here, so callers receive it ready to use.
        ComparableValueView<Double> view = createDoubleView(controlToAttributePath, viewFactory);
        DoubleAttributeViewController controller = new DoubleAttributeViewController(
            controlToAttributePath,
            view
        );
        controller.initialize();
        return controller;
    }

    /**
     * Creates one view per element of the template attribute's value array, all built from the
     * same constraint. For example, a three-element array gives views for indices 0, 1 and 2.
     * Unlike createDoubleView, an empty collection throws NullPointerException here.
     */
    public ArrayList<ComparableValueView<Double>> createDoubleViews(
        ControlPath controlToAttributePath,
        ValueViewFactory<Double> viewFactory
    ) {
        ControlAttribute<Double> attribute = getTemplateAttribute(
            controlToAttributePath, Double.class
        );
        if (attribute == null) {
            throw new NullPointerException("Null double views attribute");
        }
        Double[] values = attribute.getValues();
        ControlAttributeConstraint<Double> constraint = attribute.getConstraint();
        ArrayList<ComparableValueView<Double>> views = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            ValueView<Double> view = viewFactory.createView(constraint);
            if (!(view instanceof ComparableValueView)) {
                throw new IllegalArgumentException("Comparabled value view required");
            }
            views.add((ComparableValueView<Double>) view);
        }
        return views;
    }

    public ArrayList<DoubleAttributeArrayInstanceViewController> createDoubleControllers(
        ControlPath controlToAttributePath,
        ValueViewFactory<Double> viewFactory
    ) {
        ArrayList<ComparableValueView<Double>> views = createDoubleViews(
            controlToAttributePath,
            viewFactory
        );
        // Controller i is bound to array index i and to view i, so the list order matches the
        // attribute's array order.
        ArrayList<DoubleAttributeArrayInstanceViewController> controllers = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            DoubleAttributeArrayInstanceViewController controller =
                new DoubleAttributeArrayInstanceViewController(
                    controlToAttributePath,
                    i,
                    views.get(i)
                );
            controller.initialize();
            controllers.add(controller);
        }
        return controllers;
    }

    public ComparableValueView<Long> createLongView(
        ControlPath controlToAttributePath,
        ValueViewFactory<Long> viewFactory
    ) {
        ControlAttribute<Long> attribute = getTemplateAttribute(
            controlToAttributePath, Long.class
        );
        ControlAttributeConstraint<Long> constraint = attribute != null ? attribute.getConstraint() : null;
        ValueView<Long> view = viewFactory.createView(constraint);
        if (!(view instanceof ComparableValueView)) {
            throw new IllegalArgumentException("Comparabled value view required");
        }
        return (ComparableValueView<Long>) view;
    }

    public LongAttributeViewController createLongController(
        ControlPath controlToAttributePath,
        ValueViewFactory<Long> viewFactory
    ) {
        ComparableValueView<Long> view = createLongView(controlToAttributePath, viewFactory);
        LongAttributeViewController controller = new LongAttributeViewController(
            controlToAttributePath,
            view
        );
        controller.initialize();
        return controller;
    }

    /**
     * Same lookup as createLongView, but the factory's view must be a SelectionValueView.
     */
    public SelectionValueView<Long> createSelectionView(
        ControlPath controlToAttributePath,
        ValueViewFactory<Long> viewFactory
    ) {
        ControlAttribute<Long> attribute = getTemplateAttribute(
            controlToAttributePath, Long.class
        );
        ControlAttributeConstraint<Long> constraint = attribute != null ? attribute.getConstraint() : null;
        ValueView<Long> view = viewFactory.createView(constraint);
        if (!(view instanceof SelectionValueView)) {
            throw new IllegalArgumentException("Selection value view required");
        }
        return (SelectionValueView<Long>) view;
    }

    public LongSelectionAttributeViewController createSelectionController(
        ControlPath controlToAttributePath,
        ValueViewFactory<Long> viewFactory
    ) {
        SelectionValueView<Long> view = createSelectionView(controlToAttributePath, viewFactory);
        LongSelectionAttributeViewController controller = new LongSelectionAttributeViewController(
            controlToAttributePath,
            view
        );
        controller.initialize();
        return controller;
    }

    /**
     * The only factory here that puts no type check on the returned view.
     */
    public ValueView<Boolean> createBooleanView(
        ControlPath controlToAttributePath,
        ValueViewFactory<Boolean> viewFactory
    ) {
        ControlAttribute<Boolean> attribute = getTemplateAttribute(
            controlToAttributePath, Boolean.class
        );
        ControlAttributeConstraint<Boolean> constraint = attribute != null ? attribute.getConstraint() : null;
        ValueView<Boolean> view = viewFactory.createView(constraint);
        return view;
    }

    public BooleanAttributeViewController createBooleanController(
        ControlPath controlToAttributePath,
        ValueViewFactory<Boolean> viewFactory
    ) {
        ValueView<Boolean> view = createBooleanView(controlToAttributePath, viewFactory);
        BooleanAttributeViewController controller = new BooleanAttributeViewController(
            controlToAttributePath,
            view
        );
        controller.initialize();
        return controller;
    }

    /**
     * Makes every controller of every registered binder join its leader before attributes are
     * reset.
     */
    protected void prepareBindersForReset() {
        for (ControllerBinder binder : binderSupport.accessBinders()) {
            List<ValueViewController> childControllers = binder.getControllers();
            for (ValueViewController childController : childControllers) {
                childController.joinLeader();
            }
        }
    }

    protected void afterResetAll() {
        // Defers reselection to a later event on the Swing event thread, so it runs after resetAll
        // has returned and both reset events have fired.
        SwingUtilities.invokeLater(() -> selectFirstIfPossible());
    }

    protected void doResetAll() {
        // Reset all controls
        for (Control control : getControls()) {
            control.resetAttributes(true, false, true);
        }
    }

    /**
     * Order: start event, binders joined to leaders, reset under the project's reset exclusion,
     * end event, deferred reselection. If doResetAll throws, the exclusion is still cleared, but
     * the end event and afterResetAll are skipped.
     */
    public void resetAll() {
        // Fire event
        pcs.firePropertyChange(PROPERTY_RESET_ALL_START, null, null);
        // Prepare binders
        prepareBindersForReset();
        SimpleChangeExclusion resetExclusion = project.getResetExclusion();
        resetExclusion.setExcluded(true);
        try {
            doResetAll();
        } finally {
            resetExclusion.setExcluded(false);
        }
        pcs.firePropertyChange(PROPERTY_RESET_ALL_END, null, null);
        // Schedule
        afterResetAll();
    }

    /**
     * Intersects the single-valued minimum and maximum constraints of the chosen controls. For
     * example, constraints of 0 to 100 and 10 to 50 give 10 to 50. An empty set of controls
     * returns the full long range.
     */
    public ComparableValueRange<Long> getCommonAttributeValueRange(
        ControlPath controlToAttributePath,
        boolean selectedOnly
    ) {
        long min = Long.MIN_VALUE;
        long max = Long.MAX_VALUE;
        Collection<Control> controls;
        if (selectedOnly) {
            // Uses the live selected set, so the result follows the selection at the moment of the
            // call.
            controls = selectedControls;
        } else {
            controls = getControls();
        }
        for (Control control : controls) {
            ControlAttribute<Long> attribute = control.resolveAttribute(
                controlToAttributePath,
                Long.class
            );
            if (attribute == null) {
                // Every control must resolve the attribute; one without it fails the whole call.
                throw new NullPointerException("Null attribute");
            }
            ControlAttributeConstraint<Long> constraint = attribute.getConstraint();
            // Constraints with more than one minimum or maximum value are rejected, since only
            // index 0 takes part in the intersection.
            if (constraint.getMinimumValues().length > 1) {
                throw new IllegalStateException("Not yet supported");
            }
            min = Math.max(min, constraint.getMinimumValue(0));
            if (constraint.getMaximumValues().length > 1) {
                throw new IllegalStateException("Not yet supported");
            }
            max = Math.min(max, constraint.getMaximumValue(0));
        }
        return new DefaultComparableValueRange<>(min, max);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
