/*
 * Context-aware action for cue stack entry nodes that activates the entry's cue through an
 * ActivateCueCookie. The public constructor uses the global action context, and
 * createContextAwareInstance uses a given lookup. Both routes go through the private constructor,
 * which sets the cookie type, name, icon and tooltip. When performed, the action calls activateCue
 * on the single target that the base class resolves from that lookup.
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

@ActionID(category = "Cue", id = "com.ixvitix.commander.core.ActivateCue")
@ActionRegistration(lazy = false, displayName = "#ActivateCueActionName")
@ActionReferences({
    // On both entry node menus this sits one slot ahead of the cue stack activation, at positions
    // 100 and 200 against 200 and 300.
    @ActionReference(path = "Context/CueStackEntryNode", position = 100),
    @ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 200)
})
public class ActivateCueAction extends AbstractSingleRyoAction<ActivateCueCookie> implements ContextAwareAction
{
    private static final long serialVersionUID = 1L;

    /**
     * Construct a new action to activate the cue in the global context.
     */
    public ActivateCueAction()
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
        return new ActivateCueAction(actionContext);
    }
    
    /*
     * Private constructor to create a new action for an operational context.
     */
    private ActivateCueAction(Lookup lookup)
    {
        super(ActivateCueCookie.class, lookup);

        putValue(Action.NAME, Bundle.ActivateCueActionName());
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/activateCue.png", false));
        // The tooltip reuses the action name rather than having its own bundle key.
        putValue(Action.SHORT_DESCRIPTION, Bundle.ActivateCueActionName());
    }
    
    /*
     * (non-Javadoc)
     * @see com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction#doActionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    protected void doActionPerformed(ActionEvent e)
    {
        // The target is used without a null check, so the base class must run this only when a
        // cookie is found.
        ActivateCueCookie cueActivator = getTarget();
        cueActivator.activateCue();
    }
}
