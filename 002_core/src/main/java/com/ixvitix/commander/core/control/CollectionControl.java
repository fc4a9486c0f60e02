package com.ixvitix.commander.core.control;

import com.ixvitix.api.model.control.Control;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Set;

/**
 * Selection model of a control collection; changes are reported to listeners under
 * PROPERTY_SELECTION and PROPERTY_LEADER.
 */
public interface CollectionControl extends CollectionView {

    public static final String PROPERTY_SELECTION = "selection";
    public static final String PROPERTY_LEADER = "leader";

    /**
     * Return true if the specified control is currently selected.
     *
     * @param control the control to check for selection
     * @return true iff the specified control is currently selected
     */
    boolean isSelected(Control control);

    /**
     * Return the currently selected controls in this control collection.
     *
     * @return the controls of this collection that are currently selected.
     */
    Set<Control> getSelectedControls();

    /**
     * Return the leader of the current selection.
     *
     * @return the leader control
     */
    Control getLeaderControl();

    /**
     * Replace the current selection with the given set of controls.
     *
     * @param controls the new set of controls to select.
     */
    void selectControls(Collection<? extends Control> controls);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
