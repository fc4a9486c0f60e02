package com.ixvitix.commander.core.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.event.StructureChangeAdapter;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.event.StructureChangeListener;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.ControlModelNodeUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.actions.DeleteAction;
import org.openide.actions.PropertiesAction;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.InstanceContent;

/**
 * Node instance representing a control model collection.
 */
public class ControlCollectionNode extends BaseControlTreeNodeNode {

    /**
     * Structure change listener
     */
    private final StructureChangeListener scListener;

    /**
     * Associated control model collection.
     */
    private final ControlCollection collection;

    /**
     * Create a new control model collection node.
     *
     * @param project Project, node belongs to
     * @param collection The associated control collection
     * @param instanceContent Instance content for node ot publish
     * @param modelTreeType Type of tree, node is part of
     */
    private ControlCollectionNode(Project project, ModelTreeType modelTreeType, ControlCollection collection, InstanceContent instanceContent) {
        // Passing false builds the child keys asynchronously, via ControlCollectionChildren.
        super(project, modelTreeType, Children.create(new ControlCollectionChildren(project, modelTreeType, collection), false), instanceContent);
        this.collection = collection;

        setName(collection.getName());
        // The display name and description are read once, here.
        setDisplayName(ControlModelNodeUtils.getNodeDisplayName(collection));
        setShortDescription(collection.getDescription());
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/controlModelCollection.png");

        // Listen to structure changes for displaying the correct size in the properties sheet
        scListener = new StructureChangeAdapter() {
            public void treeChanged(StructureChangeEvent ev) {
                // Just flush the propertySheet
                firePropertyChange("size", 0, 1);
            }
        };

        ControlEventBroker eventBroker = collection.getEventBroker();
        if (eventBroker != null) {
            // A weak wrapper is used, so the field holds the only strong reference. The interest
            // is limited to the collection's own path.
            eventBroker.addStructureChangeListener(
                    WeakListeners.create(StructureChangeListener.class, scListener, eventBroker),
                    new EqualsControlPathMatcher(collection.getPath()));
        }
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The collection is published in the lookup after the parent's setup.
        getInstanceContent().add(collection);
    }

    /**
     * Creates a new control model collection node.
     *
     * @param project Project the collection belongs to
     * @param modelTreeType Type of control model tree, node is part of
     * @param collection The control collection
     * @return New control model collection node
     */
    public static ControlCollectionNode create(Project project, ModelTreeType modelTreeType, ControlCollection collection) {
        // The constructor is private, so create() is the only way to get a node with initialize()
        // already run.
        ControlCollectionNode node = new ControlCollectionNode(project, modelTreeType, collection, InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }

    /**
     * @see org.openide.nodes.Node#createSheet()
     */
    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();

        // Size property set
        Node.Property<Integer> sizeProp;
        Sheet.Set sizeSet = Sheet.createPropertiesSet();
        sizeSet.setName("size");
        sizeSet.setDisplayName("Size");
        sizeProp = new PropertySupport.ReadOnly<Integer>("size", Integer.class, "Size", "Collection size") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return collection.getSize();
            }
        };
        sizeSet.put(sizeProp);

        sheet.put(ControlModelNodeUtils.createNodeIdentificationSet(collection));
        sheet.put(sizeSet);

        if (ControlModelNodeUtils.isShowProperties()) {
            sheet.put(ControlModelNodeUtils.createNodePropertiesSet(collection));
        }

        return sheet;
    }

    @Override
    public Action[] getActions(boolean context) {
        // Actions registered under this folder are merged with the delete and properties entries
        // built below.
        Action[] registered = ActionUtils.findActions("Context/ControlCollectionNode");
        List<Action> additionalList = new ArrayList<>();
        if (canDestroy()) {
            // Null entries are menu separators.
            additionalList.add(null);
            additionalList.add(SystemAction.get(DeleteAction.class));
        }
        // Node properties
        additionalList.add(null);
        additionalList.add(SystemAction.get(PropertiesAction.class));

        Action[] additional = new Action[additionalList.size()];
        additionalList.toArray(additional);

        return (Action[])ApiUtils.arrayMerge(registered, additional);
    }

    @Override
    public boolean canDestroy() {
        // Only nodes of the programmer and cue trees can be deleted
        switch (getModelTreeType()) {
            // Only PROGRAMMER and CUE trees allow deletion.
            case PROGRAMMER:
            case CUE:
                return true;
        }
        return false;
    }

    @Override
    public void destroy() throws IOException {
        // Node is deleted from its parent (which is the control the collection is part of)
        Control control = (Control) collection.getParent();
        // The parent must be a Control, or the cast above throws. The collection is removed first,
        // so the purge can drop a control that is now empty.
        control.removeCollection(collection.getName());
        ControlUtils.purgeEmptyBranch(control, true);
    }
}
