/*
 * Registers an "Edit" action under the Vioso category that opens the calibration mapping editor
 * for the project of the active connection. The action is bound to an OpenProjectCookie taken from
 * the active connection lookup. When performed, it hands that cookie's project to a new editor.
 */
package com.ixvitix.commander.vioso.control.mapping;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.IconUtils;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;

@ActionID(category = "Vioso", id = "com.ixvitix.commander.vioso.EditViosoMapping")
@ActionRegistration(lazy = false, displayName = "Edit")
public class EditViosoMappingAction extends AbstractSingleRyoAction<OpenProjectCookie> {

    private static final long serialVersionUID = 1L;

    public EditViosoMappingAction() {
        // The no-argument constructor resolves its target lookup from the ConnectionManager's
        // active connection.
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private EditViosoMappingAction(Lookup actionTarget) {
        super(OpenProjectCookie.class, actionTarget);
        putValue(Action.NAME, "Edit");
        putValue(Action.SMALL_ICON, IconUtils.loadIcon("com/ixvitix/commander/vioso/icon/editViosoMapping.png"));
        putValue(Action.SHORT_DESCRIPTION, "Edit camera calibration display mapping");
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        // The cookie's project is the one whose vioso control the editor will read and write.
        Project project = (getTarget()).getProject();
        ViosoMappingEditor mappingEditor = new ViosoMappingEditor(project);
        mappingEditor.edit();
    }
    
}
