// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

/** Kinds of nodes of a control tree. */
public enum ControlTreeNodeType {
    CONTROL, COLLECTION, ATTRIBUTE
}
