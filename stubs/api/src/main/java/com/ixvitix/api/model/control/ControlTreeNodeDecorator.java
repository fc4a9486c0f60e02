// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

/** Changes a node in place (properties, description, content). */
@FunctionalInterface
public interface ControlTreeNodeDecorator {

    void decorate(ControlTreeNode node);
}
