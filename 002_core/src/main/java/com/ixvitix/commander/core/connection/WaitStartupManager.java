/*
 * Shows a non-modal wait dialog while a server connection starts up, and closes it when the done
 * interceptor's duringConnect runs, when the user cancels, or on disconnect. A lazily created
 * single instance hands out one interceptor per connection, kept in a map until
 * destroyWaitStartupInterceptor removes it. That interceptor's duringConnect shows the dialog and
 * its duringDisconnect closes it, while a separate shared done interceptor only closes it. All
 * dialog changes are queued through GuiUtils.executeBucketedTaskOnEDT under dialogLock, and a
 * single currentDialog field holds the open dialog.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionInterceptor;
import com.ixvitix.commander.common.utils.GuiUtils;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WaitStartupManager {
    private static final Logger log = LoggerFactory.getLogger(WaitStartupManager.class);
    
    private static WaitStartupManager instance;
    
    private final ServerConnectionInterceptor waitStartupDoneInterceptor;
    
    /**
     * Guards currentDialog; setDialog and destroyDialog both take it inside their queued tasks.
     */
    private final Object dialogLock;
    private Dialog currentDialog;
    /**
     * A single panel instance is reused as the content of every dialog this manager creates.
     */
    private final JPanel waitStartupPanel;
    
    /**
     * Maps each connection to its wait interceptor, so repeated requests for the same connection
     * get the same object and the same cancel action.
     */
    private final HashMap<ServerConnection, ServerConnectionInterceptor> startupInterceptors;
    
    
    private class CancelWaitAction extends AbstractAction {
        private final ServerConnection connection;
        
        public CancelWaitAction(final ServerConnection connection) {
            this.connection = connection;
            putValue(Action.NAME, NbBundle.getMessage(CancelWaitAction.class, "CancelWaitAction.name"));
            putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(CancelWaitAction.class, "CancelWaitAction.toolTip"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Asks the connection to disconnect, then closes the dialog directly instead of
            // relying on the interceptor's duringDisconnect.
            connection.disconnectLater();
            destroyDialog(); 
        }
    }
    
    
    private class WaitStartupServerConnectionInterceptor implements ServerConnectionInterceptor {
        private final CancelWaitAction cancelAction;
        
        WaitStartupServerConnectionInterceptor(final ServerConnection connection) {
            cancelAction = new CancelWaitAction(connection);
        }
        
        public Action getAction() {
            return cancelAction;
        }
        
        /**
         * Shows the wait dialog with this connection's cancel button and returns true;
         * duringDisconnect likewise returns true after closing it.
         */
        @Override
        public boolean duringConnect(final ServerConnection connection) throws InterruptedException {
            showDialog(cancelAction);
            return true;
        }

        @Override
        public boolean duringDisconnect(final ServerConnection connection) {
            destroyDialog();
            return true;
        }
    }
    
    
    public static WaitStartupManager getInstance() {
        // Created on first call; later calls return the same instance.
        if (instance == null) {
            instance = new WaitStartupManager();
        }
        return instance;
    }
    
    private WaitStartupManager() {
        dialogLock = new Object();
        
        // Shared by all connections: it ignores which connection calls it and only closes the
        // current dialog.
        waitStartupDoneInterceptor = new ServerConnectionInterceptor() {
            @Override
            public boolean duringConnect(final ServerConnection connection) throws InterruptedException {
                destroyDialog();
                return true;
            }

            @Override
            public boolean duringDisconnect(final ServerConnection connection) {
                return true;
            }
        };
        
        startupInterceptors = new HashMap<>();
        
        waitStartupPanel = new WaitStartupPanel();
    }
    
    private void showDialog(final Action cancelAction) {
        JButton cancelButton = new JButton();
        cancelButton.setAction(cancelAction);
        
        Object[] actionArray = new Object[] {cancelButton};
        
        // The button array serves as both the options and the closing options, and no button
        // listener is set; the cancel action itself does the work.
        final DialogDescriptor dd = new DialogDescriptor(
            waitStartupPanel, 
            NbBundle.getMessage(WaitStartupManager.class, "WaitStartup.title"), 
            false /* non-modal */, 
            actionArray, 
            actionArray, 
            DialogDescriptor.DEFAULT_ALIGN, 
            HelpCtx.DEFAULT_HELP, 
            null /*listener == null*/
        );
        
        // Disposes any dialog still open before the new one replaces currentDialog; otherwise the
        // old dialog would stay on screen with no reference left to close it.
        destroyDialog();
        
        setDialog(DialogDisplayer.getDefault().createDialog(dd));
    }

    
    private void setDialog(Dialog dialog) {
        GuiUtils.executeBucketedTaskOnEDT(() -> {
            synchronized (dialogLock) {
                currentDialog = dialog;
                currentDialog.setVisible(true);
            }
        });
    }
    
    private void destroyDialog() {
        GuiUtils.executeBucketedTaskOnEDT(() -> {
            synchronized (dialogLock) {
                if (currentDialog != null) {
                    currentDialog.setVisible(false);
                    currentDialog.dispose();
                    currentDialog = null;
                }
            }
        });
    }
    
    public ServerConnectionInterceptor getWaitStartupInterceptor(final ServerConnection connection) {
        // computeIfAbsent creates an interceptor only for a connection not yet in the map; a
        // second call with the same connection returns the first interceptor.
        return startupInterceptors.computeIfAbsent(
            connection, 
            c -> new WaitStartupServerConnectionInterceptor(c)
        );
    }
    
    public void destroyWaitStartupInterceptor(final ServerConnection connection) {
        // Only drops the map entry; it does not close a dialog that this connection's interceptor
        // may have opened.
        startupInterceptors.remove(connection);
    }
    
    public ServerConnectionInterceptor getWaitStartupDoneInterceptor() {
        return waitStartupDoneInterceptor;
    }
}
