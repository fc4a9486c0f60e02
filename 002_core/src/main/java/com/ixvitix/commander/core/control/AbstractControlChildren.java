/*
 * Builds the children of a control tree node from a Control. The keys are the Control's collection
 * names, then its child names, then its attribute names, with each group sorted separately.
 * createNodeForKey resolves a key by trying the collection, child and attribute lookups in that
 * order. A name present in more than one group therefore always yields the first matching kind.
 * Subclasses supply the Control through getControl, which both methods call afresh. The project
 * and tree type given to the constructor are passed into every node created.
 */
package com.ixvitix.commander.core.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.commander.core.project.Project;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractControlChildren extends ChildFactory.Detachable<String> {

    private static final Logger log = LoggerFactory.getLogger(ControlChildren.class);

    private final Project project;
    private final ModelTreeType treeType;

    public AbstractControlChildren(Project project, ModelTreeType treeType) {
        this.project = project;
        this.treeType = treeType;
    }

    public Project getProject() {
        return project;
    }

    public ModelTreeType getTreeType() {
        return treeType;
    }

    @Override
    protected boolean createKeys(List<String> toPopulate) {
        Control control = getControl();
        List<String> collectionNames = new ArrayList<>(control.getCollectionNames());
        Collections.sort(collectionNames);
        toPopulate.addAll(collectionNames);
        List<String> childNames = new ArrayList<>(control.getChildNames());
        Collections.sort(childNames);
        toPopulate.addAll(childNames);
        List<String> attributeNames = new ArrayList<>(control.getAttributeNames());
        Collections.sort(attributeNames);
        toPopulate.addAll(attributeNames);
        return true;
    }

    @Override
    protected Node createNodeForKey(String key) {
        Control control = getControl();
        ControlCollection collection = control.getCollection(key);
        if (collection != null) {
            return createCollectionNode(collection);
        }
        Control child = control.getChild(key);
        if (child != null) {
            return createChildNode(child);
        }
        ControlAttribute<?> attribute = control.getAttribute(key);
        if (attribute != null) {
            return createAttributeNode(attribute);
        }
        // Returning null produces no node for this key. This can happen if the control's names
        // change between createKeys and this call.
        log.warn("Unknown key [{}]", key);
        return null;
    }

    protected Node createCollectionNode(ControlCollection collection) {
        return ControlCollectionNode.create(project, treeType, collection);
    }

    protected Node createChildNode(Control child) {
        return ControlNode.create(project, treeType, child);
    }

    protected Node createAttributeNode(ControlAttribute<?> attribute) {
        // The cast lets the wildcard attribute meet the node factory's Serializable bound, and
        // nothing is checked at runtime here.
        return ControlAttributeNode.create(project, treeType, (ControlAttribute<? extends Serializable>) attribute);
    }

    /**
     * Called on every createKeys and createNodeForKey call, so it should return the control the
     * node currently represents.
     */
    protected abstract Control getControl();

}
