/*
 * Context action on display group nodes that asks the server to blend one display group. Its
 * target is a single DisplayGroupIndexCookie from the lookup, and it adds an enabled modulator for
 * a ConnectionProject in the same lookup. It is hidden when disabled. On invocation it resolves
 * the group through the project's display grouping control and sends a make_blend command over the
 * project's connection.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.action.ryo.SingleObjectEnabledModulator;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Display", id = "com.ixvitix.commander.MakeBlend")
@ActionRegistration(lazy = false, displayName = "Blend")
@ActionReference(path = "Context/DisplayGroupNode", position = 100)
public class MakeBlendAction extends AbstractSingleRyoAction<DisplayGroupIndexCookie> implements ContextAwareAction {
    
    private final static Logger log = LoggerFactory.getLogger(MakeBlendAction.class);
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Registration instance on the global selection; createContextAwareInstance gives each context
     * menu a copy bound to its own lookup.
     */
    public MakeBlendAction() {
        this(Utilities.actionsGlobalContext());
    }
    
    private MakeBlendAction(Lookup lookup) {
        super(DisplayGroupIndexCookie.class, lookup);
        addEnabledModulator(new SingleObjectEnabledModulator(ConnectionProject.class, lookup));
        putValue(Action.NAME, "Blend");
        putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/makeBlend.png", false));
        putValue(Action.SHORT_DESCRIPTION, "Blend the selected display group");
        putValue("hideWhenDisabled", true);
    }
    
    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new MakeBlendAction(actionContext);
    }

    protected void doActionPerformed(ActionEvent e) {
        ConnectionProject connectionProject = getLookup().lookup(ConnectionProject.class);
        // A missing project at invocation is treated as an error, not as a silent no-op.
        if (connectionProject == null) {
            throw new IllegalStateException("No project on action invocation");
        }
        DisplayControl displayControl = connectionProject.getDisplayControl();
        DisplayGroupingControl dgControl = displayControl.getDisplayGroupingControl();
        DisplayGroupIndexCookie target = getTarget();
        DisplayGroup group = dgControl.getGroup(target.getDisplayGroupIndex());
        // An index with no matching group is logged and skipped, and no command is sent.
        if (group == null) {
            log.warn("No group with index {}", target.getDisplayGroupIndex());
            return;
        }
        // The command takes a 1-based number, so group index 0 is sent as make_blend 1. The index
        // is read from the resolved group, not from the cookie.
        int groupNumber = group.getGroupIndex() + 1;
        connectionProject.getConnection().sendCommand("make_blend " + groupNumber);
    }
    
}
