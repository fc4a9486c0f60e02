package com.ixvitix.commander.core.valueview;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Specialization of {@link ValueView} for Swing-extensions.
 * <p>
 * Such objects host a property 'altAction' of the Action-Type for an additional alternative action.
 * </p>
 *
 * @param <T>
 *            the specialized value-type.
 *
 * @see ValueView
 */
public interface SwingValueView<T> extends ValueView<T> {

    /**
     * Returns the {@link JComponent} which presents the value of this view.
     */
    JComponent getJComponent();

    /** Returns the current alternative action. */
    Action getAltAction();

    /** Sets an alternative action for this view. */
    void setAltAction(Action action);
    
    /** Returns an array of {@link Action}s which can be handled by the component as local actions related to displayed item. */
    Action[] getAdditionalActions();

    /** Sets an array of {@link Action}s which can be handled by the component as local actions related to displayed item. */
    void setAdditionalActions(Action[] actions); 


}
