/*
 * Resets each selected element that supports it back to its default name, without showing any
 * dialog. The superclass supplies the targets as a list of RestorableNameCookie, from the global
 * selection or from a node lookup passed to createContextAwareInstance. The action calls rename
 * with getDefaultName on each target in list order.
 */
package com.ixvitix.commander.core.action.rename;

import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "Edit", id = "com.ixvitix.commander.core.RestoreName")
@ActionRegistration(lazy = false, displayName = RestoreNameAction.ACTION_NAME)
@ActionReferences({
    @ActionReference(path = "Context/LibraryMediaSlotNode", position = 800),
    @ActionReference(path = "Context/SelectionMediaSlotNode", position = 300),
    @ActionReference(path = "Context/DisplayListItemNode", position = 1100),
    @ActionReference(path = "Context/LayerListItemNode", position = 2000)
})
public class RestoreNameAction extends AbstractSetRyoAction<RestorableNameCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;
    // A constant so the registration annotation can use it as the display name.
    public static final String ACTION_NAME = "Restore name";

    public RestoreNameAction() {
        this(Utilities.actionsGlobalContext());
    }

    private RestoreNameAction(Lookup lookup) {
        super(RestorableNameCookie.class, lookup);
        putValue(NAME, ACTION_NAME);
        putValue(SHORT_DESCRIPTION, "Restore default name");
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new RestoreNameAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        final List<RestorableNameCookie> targets = getTargets();
        // With an empty target list nothing is renamed; each element gets its own default name,
        // not a shared one.
        for (RestorableNameCookie target: targets)
            target.rename(target.getDefaultName());
    }
}
