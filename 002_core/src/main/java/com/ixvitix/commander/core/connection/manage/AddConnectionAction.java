/*
 * Adds a connection from a menu or toolbar: the action runs an AddConnectionProcess wizard and,
 * when a connection was added without connecting, brings the connections window to the front.
 * Failures while adding are annotated for the platform error manager and logged, and the action
 * then stops.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.commander.common.identity.IdentityService;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.openide.ErrorManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered in the context menu of the all-connections node and in the server explorer toolbar,
 * both at position 100. With lazy = false the platform creates the instance up front, so the
 * constructor supplies the display name, icon and tooltip itself.
 */
@ActionID(category = "Connection", id = "com.ixvitix.commander.core.AddConnection")
@ActionRegistration(lazy = false, displayName = "#AddConnectionAction.name")
@ActionReferences({
    @ActionReference(path = "Context/AllConnectionsNode", position = 100),
    @ActionReference(path = "CustomToolbars/ServerExplorer", position = 100)
})
public class AddConnectionAction extends AbstractAction {
    
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(AddConnectionAction.class);
    
    public AddConnectionAction() {
        putValue(NAME, NbBundle.getMessage(AddConnectionAction.class, "AddConnectionAction.name"));
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/addConnection.png", false));
        putValue(SHORT_DESCRIPTION, NbBundle.getMessage(AddConnectionAction.class, "AddConnectionAction.toolTip"));
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        AddConnectionProcess process = new AddConnectionProcess();
        AddConnectionProcess.Result result;
        try {
            result = process.execute();
        } catch (IOException ex) {
            ErrorManager.getDefault().annotate(ex, "Failed to add new connection");
            log.error("Failed to add new connection", ex);
            return;
        }
        // Only ADDED opens the window; CANCELED and CONNECTED leave the window state as it is.
        if (result == AddConnectionProcess.Result.ADDED) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The window is found by the id that IdentityService gives for the connection
                    // top component; it is opened if closed and then activated either way.
                    TopComponent tc = WindowManager.getDefault().findTopComponent(Lookup.getDefault().lookup(IdentityService.class).getConnectionTcId());
                    if (!tc.isOpened()) {
                        tc.open();
                    }
                    tc.requestActive();
                }
            });
        }
    }
}
