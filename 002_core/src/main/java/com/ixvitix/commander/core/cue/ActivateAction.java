/*
 * Context-aware action that activates a cue or cue stack exposing an ActivateCookie. The public
 * constructor binds to the global action context, and createContextAwareInstance binds a fresh
 * instance to a given lookup. Both routes end in the private constructor, which fixes the cookie
 * type and sets name, icon and tooltip. When performed, the action calls activate on the single
 * target supplied by the base class. It appears on the cue control toolbar and in the cue and cue
 * stack context menus, and its toolbar button comes from a shared helper.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

/**
 * With lazy set to false the platform instantiates this class directly, so its own context
 * handling and toolbar presenter are the ones used.
 */
@ActionID(category = "Cue", id = "com.ixvitix.commander.core.Activate")
@ActionRegistration(lazy = false, displayName = "#ActivateActionRegistrationName")
@ActionReferences({
    @ActionReference(path = "CustomToolbars/CueControl", position = 100),
    @ActionReference(path = "Context/CueNode", position = 100),
    @ActionReference(path = "Context/CueStackNode", position = 100)
})
public class ActivateAction extends AbstractSingleRyoAction<ActivateCookie> implements ContextAwareAction,
        Presenter.Toolbar
{
    private static final long serialVersionUID = 1L;

    /**
     * Construct a new action to activate the cue or cue stack in the global context.
     */
    public ActivateAction()
    {
        this(Utilities.actionsGlobalContext());
    }
    
    /*
     * (non-Javadoc)
     * @see org.openide.util.ContextAwareAction#createContextAwareInstance(org.openide.util.Lookup)
     */
    @Override
    public Action createContextAwareInstance(Lookup actionContext)
    {
        return new ActivateAction(actionContext);
    }
    
    /*
     * Private constructor to create a new action for an operational context.
     */
    private ActivateAction(Lookup lookup)
    {
        super(ActivateCookie.class, lookup);

        putValue(Action.NAME, Bundle.ActivateActionName());
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/activate.png", false));
        putValue(Action.SHORT_DESCRIPTION, Bundle.ActivateActionToolTip());
    }
    
    /*
     * (non-Javadoc)
     * @see com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction#doActionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    protected void doActionPerformed(ActionEvent e)
    {
        // No null check is made here, so the single-target base class is relied on to invoke this
        // only when one cookie is present.
        ActivateCookie cueActivator = getTarget();
        cueActivator.activate();
    }
    
    /*
     * (non-Javadoc)
     * @see org.openide.util.actions.Presenter.Toolbar#getToolbarPresenter()
     */
    @Override
    public Component getToolbarPresenter()
    {
        // The toolbar label uses its own bundle key, separate from the menu name.
        return ActionUtils.defaultToolbarPresenter(this, Bundle.ActivateActionToolbarName());
    }
}
