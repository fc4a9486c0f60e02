/*
 * Keeps a set of selected controls, a leader among them and a set of controller binders in step.
 * Subclasses provide the storage through the access methods and are told of changes through two
 * report hooks, which do nothing by default. bindControls compares a new selection with the
 * current one. Pure additions or pure removals are pushed to each binder incrementally, while a
 * mix, or a non-incremental call, goes to replaceControls. The set from accessSelectedControls is
 * changed in place, and binders are updated before it. reportSelectionChange is always called
 * before reportLeaderChange.
 */
package com.ixvitix.commander.core.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class BinderSelectSupport {

    public abstract Control getLeader();

    public abstract void setLeader(Control control);

    public abstract Set<Control> accessSelectedControls();

    public abstract Set<ControllerBinder> accessBinders();

    public void reportSelectionChange() {
    }

    public void reportLeaderChange(Control oldControl, Control newControl) {
    }

    public void addBinder(ControllerBinder binder) {
        // A newly added binder is sent the current selection, while a binder that was already
        // present is not sent it again.
        boolean added = accessBinders().add(binder);
        if (added) {
            binder.setControlsToControllers(accessSelectedControls());
        }
    }

    public void removeBinder(ControllerBinder binder) {
        boolean removed = accessBinders().remove(binder);
        if (removed) {
            // An empty list makes the removed binder's controllers let go of every control.
            binder.setControlsToControllers(new ArrayList<>(0));
        }
    }

    public void bindControls(Set<Control> controls, boolean incremental) {
        if (!incremental) {
            replaceControls(controls);
            return;
        }

        // this is an incremental change - process diff
        Set<Control> selectedControls = accessSelectedControls();
        List<Control> addedControls = new ArrayList<>(controls.size());
        List<Control> removedControls = new ArrayList<>(selectedControls.size());

        for (Control control : controls) {
            boolean alreadySelected = selectedControls.contains(control);
            if (!alreadySelected) {
                addedControls.add(control);
            }
        }

        for (Control control : selectedControls) {
            boolean stillSelected = controls.contains(control);
            if (!stillSelected) {
                removedControls.add(control);
            }
        }

        // The new set equals the current selection, so no binder is called and nothing is
        // reported.
        if (removedControls.isEmpty() && addedControls.isEmpty()) {
            return;
        }

        Set<ControllerBinder> binders = accessBinders();

        // Three cases are possible: pure addition, pure removal, or a mix. For example, with {a,b}
        // selected and {b,c} requested, a is removed and c added, so the mix is handled by
        // replaceControls.
        if (removedControls.isEmpty() && !addedControls.isEmpty()) {
            for (ControllerBinder binder : binders) {
                binder.addControlsToControllers(addedControls);
            }
            selectedControls.addAll(addedControls);
            // pick a leader if there is none yet
            boolean fireLeader = false;
            Control oldLeader = getLeader();
            if (oldLeader == null) {
                // With no leader yet, the first added control becomes leader. For example,
                // starting empty and binding {a}, a becomes leader and the leader change is
                // reported from null to a.
                setLeader(addedControls.iterator().next());
                fireLeader = true;
            }
            reportSelectionChange();
            if (fireLeader) {
                reportLeaderChange(null, getLeader());
            }
        } else if (addedControls.isEmpty() && !removedControls.isEmpty()) {
            for (ControllerBinder binder : binders) {
                binder.removeControlsFromControllers(removedControls);
            }
            selectedControls.removeAll(removedControls);
            Control oldLeader = getLeader();
            boolean fireLeader = false;
            if (oldLeader != null) {
                // The leader is replaced only if it was among the removed controls. The new leader
                // is the first remaining control in set order, or null if none remain.
                if (removedControls.contains(oldLeader)) {
                    // we need to replace the leader
                    if (selectedControls.isEmpty()) {
                        setLeader(null);
                    } else {
                        setLeader(selectedControls.iterator().next());
                    }
                    fireLeader = true;
                }
            }
            reportSelectionChange();
            if (fireLeader) {
                reportLeaderChange(oldLeader, getLeader());
            }
        } else {
            // controls changed - reset
            replaceControls(controls);
        }
    }

    public void replaceControls(Set<Control> controls) {
        Control newLeader;
        Control oldLeader = getLeader();
        // Every binder gets the whole new set, not a difference from the old one.
        for (ControllerBinder binder : accessBinders()) {
            binder.setControlsToControllers(controls);
        }
        Set<Control> selectedControls = accessSelectedControls();
        selectedControls.clear();
        if (controls.isEmpty()) {
            newLeader = null;
        } else {
            selectedControls.addAll(controls);
            newLeader = selectedControls.iterator().next();
        }
        setLeader(newLeader);
        reportSelectionChange();
        // The comparison is by reference, so no leader event fires when the same control remains
        // leader.
        if (oldLeader != newLeader) {
            reportLeaderChange(oldLeader, newLeader);
        }
    }
}
