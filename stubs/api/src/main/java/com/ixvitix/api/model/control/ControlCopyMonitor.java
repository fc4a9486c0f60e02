// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control;

/** Decides what a monitored copy between controls may do. */
public interface ControlCopyMonitor {

    /** May a node of the source that the target lacks be created? */
    boolean mayCreate(ControlTreeNode sourceNode);

    /** May a node of the target that the source lacks be removed? */
    boolean mayRemove(ControlTreeNode targetNode);

    /** May the values of {@code source} be copied into the existing {@code target}? */
    boolean mayCopyValues(ControlAttribute<?> source, ControlAttribute<?> target);
}
