/*
 * Context-aware action for cue stack entry nodes that activates the entry's cue stack through an
 * ActivateCueStackCookie. The global-context constructor and createContextAwareInstance both
 * delegate to the private constructor, which sets the cookie type, name, icon and tooltip. When
 * performed, the action calls activateCueStack on the single target taken from the base class.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;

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

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.ActivateCueStack")
@ActionRegistration(lazy = false, displayName = "#ActivateCueStackActionName")
@ActionReferences({
    // These positions place it directly after the cue activation entry in the same two context
    // menus.
    @ActionReference(path = "Context/CueStackEntryNode", position = 200),
    @ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 300)
})
public class ActivateCueStackAction extends AbstractSingleRyoAction<ActivateCueStackCookie> implements ContextAwareAction
{
    private static final long serialVersionUID = 1L;

    /**
     * Construct a new action to activate the cue stack in the global context.
     */
    public ActivateCueStackAction()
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
        return new ActivateCueStackAction(actionContext);
    }
    
    /*
     * Private constructor to create a new action for an operational context.
     */
    private ActivateCueStackAction(Lookup lookup)
    {
        super(ActivateCueStackCookie.class, lookup);

        putValue(Action.NAME, Bundle.ActivateCueStackActionName());
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/activateCueStack.png", false));
        // As with the cue action, the tooltip is the action name itself.
        putValue(Action.SHORT_DESCRIPTION, Bundle.ActivateCueStackActionName());
    }
    
    /*
     * (non-Javadoc)
     * @see com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction#doActionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    protected void doActionPerformed(ActionEvent e)
    {
        // The target is dereferenced without a check, relying on the base class to call this only
        // with a cookie present.
        ActivateCueStackCookie cueStackActivator = getTarget();
        cueStackActivator.activateCueStack();
    }
}
