package com.ixvitix.commander.core.showfile;

import java.util.List;

import javax.swing.JComponent;

/**
 * Presents an adaptation for a show file to the user.
 * The requirement is that {@link #setModel(java.lang.Object)}
 * has to be called before the presentation will be displayed.
 * At that point, {@link #getComponent()} will be called to get
 * the component with the options of the adaptation dialog.
 * After that, {@link #validate(java.util.List)} will be called
 * multiple times to react upon user interaction, such as e.g.
 * setting on or off some check box. If validation passes, then
 * {@link #getModel()} will be called once to retrieve the model.
 */
public interface AdaptationPresenter
{
    /**
     * @return the current model
     */
    Object getModel();

    /**
     * This will be called before {@link #getComponent()}
     * so now is the last chance to e.g. check the model type.
     * @param model to present, a model cannot be {@code null}
     * @throws NullPointerException if model is {@code null}
     */
    void setModel(Object model);
    
    /**
     * @return the component to show to the user. This will be called
     * after {@link #setModel(java.lang.Object)} has completed.
     */
    JComponent getComponent();
    
    /**
     * This is called repeatedly as the user interacts with the components
     * in the presentation. If interaction by the user results in constraint
     * violations, it is presenters responsibility to indicate this to
     * whoever calls it.
     * 
     * @param messages list of messages to present to the user,
     * if validation fails
     * @return true if the current configuration of the components
     * holds wrt. to constraints
     */
    boolean validate(List<String> messages);
}
