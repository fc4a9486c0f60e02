/*
 * Adds a force-refresh item to the context menus of many node types and calls forceRefresh on the
 * ForceRefreshCookie that the superclass supplies as target. The public constructor binds the
 * action to the global selection lookup. createContextAwareInstance makes a fresh instance bound
 * to a given node's lookup. Both paths hand the cookie class and lookup to the superclass, which
 * resolves the target from them.
 */
package com.ixvitix.commander.core.action.refresh;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Miscellaneous", id = "com.ixvitix.commander.ForceRefresh")
@ActionRegistration(lazy = false, displayName = ForceRefreshAction.ACTION_NAME)
@ActionReferences({
    // In each reference, separatorBefore gives the position of a separator placed just ahead of
    // the item; for example, 800 puts one before an item at 900.
    @ActionReference(path = "Context/NdiFolderNode", position = 100),
    @ActionReference(path = "Context/LocalFilesRootNode", position = 100),
    @ActionReference(path = "Context/CueListNode", position = 900, separatorBefore = 800),
    @ActionReference(path = "Context/CueStackListNode", position = 900, separatorBefore = 800),
    @ActionReference(path = "Context/CueNode", position = 2000, separatorBefore = 1900),
    @ActionReference(path = "Context/CueStackNode", position = 2000, separatorBefore = 1900),
    @ActionReference(path = "Context/CueStackEntryNode", position = 2000, separatorBefore = 1900),
    @ActionReference(path = "Context/PlaybackCueStackEntryNode", position = 2000, separatorBefore = 1900),
    @ActionReference(path = "Context/PlaybackRootNode", position = 900, separatorBefore = 800),
    @ActionReference(path = "Context/ViosoServerDirectoryNode", position = 100),
    @ActionReference(path = "Context/ViosoServerFileRepNode", position = 900, separatorBefore = 800)
})
public class ForceRefreshAction extends AbstractSingleRyoAction<ForceRefreshCookie> implements ContextAwareAction {

    private static final Logger log = LoggerFactory.getLogger(ForceRefreshAction.class);  
    private static final long serialVersionUID = 1L;
    
    // Must be a compile-time constant, because the registration annotation above uses it as the
    // display name.
    public static final String ACTION_NAME = "Force refresh";

    public ForceRefreshAction() {
        // Utilities.actionsGlobalContext() follows the global selection, so this instance acts on
        // whatever is currently selected.
        this(Utilities.actionsGlobalContext());
    }

    private ForceRefreshAction(Lookup lookup) {
        super(ForceRefreshCookie.class, lookup);
        putValue(NAME, ACTION_NAME);
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/forceRefresh.png", false));
        putValue(SHORT_DESCRIPTION, "Force refresh of selected element");        
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {        
        // Menus built for a node call this to get an instance tied to that node's lookup instead
        // of the global selection.
        return new ForceRefreshAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        getTarget().forceRefresh();
    } 
}
