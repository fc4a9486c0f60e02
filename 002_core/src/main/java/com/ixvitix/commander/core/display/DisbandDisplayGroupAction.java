/*
 * Context-menu action that removes one display group and then selects the displays that belonged
 * to it. The group index comes from the single DisplayGroupIndexCookie target, and the Project
 * comes from the same lookup. Both reach the grouping control through the project's display
 * control.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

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

/**
 * Action to disband a display group.
 */
@ActionID(category = "Display", id = "com.ixvitix.commander.DisbandDisplayGroup")
@ActionRegistration(lazy = false, displayName = "Disband group")
@ActionReferences({
    @ActionReference(path = "Context/DisplayListItemNode", position = 800, separatorBefore = 700),
    @ActionReference(path = "Context/DisplayGroupNode", position = 200)
})
public class DisbandDisplayGroupAction extends AbstractSingleRyoAction<DisplayGroupIndexCookie> implements ContextAwareAction {

    private static final Logger log = LoggerFactory.getLogger(DisbandDisplayGroupAction.class);

    private static final long serialVersionUID = 1L;

    /** 
     * Constructor.
     */
    public DisbandDisplayGroupAction() {
        this(Utilities.actionsGlobalContext());
    }

    private DisbandDisplayGroupAction(Lookup lookup) {
        super(DisplayGroupIndexCookie.class, lookup);
        putValue(NAME, "Disband group");
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/displayGroupDisband.png", false));
        putValue(SHORT_DESCRIPTION, "Disband selected display group");
        putValue("hideWhenDisabled", true);
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new DisbandDisplayGroupAction(actionContext);
    }

    protected void doActionPerformed(ActionEvent e) {
        // The project is read from the action's lookup, separately from the cookie, and its
        // absence is treated as a broken invocation rather than a no-op.
        Project project = getLookup().lookup(Project.class);
        if (project == null) {
            throw new IllegalStateException("No project on action invocation");
        }

        DisplayControl displayControl = project.getDisplayControl();
        DisplayGroupingControl dgControl = displayControl.getDisplayGroupingControl();
        DisplayGroupIndexCookie target = getTarget();
        DisplayGroup group = dgControl.getGroup(target.getDisplayGroupIndex());
        // A stale index only logs a warning and returns, so nothing is removed and the selection
        // is left unchanged.
        if (group == null) {
            log.warn("No group with index {}", target.getDisplayGroupIndex());
            return;
        }
        // The group object was fetched first, so its display list can still be read after it is
        // removed from the grouping control.
        dgControl.removeGroup(target.getDisplayGroupIndex());
        List<GroupedDisplay> displays = group.getDisplays();
        List<Control> controls = new ArrayList<>(displays.size());

        // Maps each grouped display index to its control; for example, a group holding displays 2
        // and 5 leaves the controls of displays 2 and 5 as the new selection.
        for (GroupedDisplay display : displays) {
            controls.add(displayControl.getControl(display.getDisplayIndex()));
        }
        displayControl.selectControls(controls);
    }
}
