/*
 * Drives the add-connection wizard: execute seeds an AddConnectionData with a suggested name, the
 * ports 11000 and 11001, advanced off and connect on, then shows a one-panel wizard and, on
 * Finish, registers the connection with ConnectionManager. The returned Result tells the caller
 * what happened, and AddConnectionAction follows up only on ADDED.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.api.server.DynamicServerAddress;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.util.ConnectionNameSuggester;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddConnectionProcess {
    
    private static final Logger log = LoggerFactory.getLogger(AddConnectionProcess.class);
    
    /**
     * CONNECTED means a connect was scheduled, not that it succeeded; ADDED means the connection
     * was stored without connecting; CANCELED means the wizard closed without Finish.
     */
    public enum Result {
        CONNECTED,
        ADDED,
        CANCELED
    }
    
    public Result execute() throws IOException {
        
        ConnectionNameSuggester suggester = new ConnectionNameSuggester();
        String suggestedName = suggester.suggestName();
        
        AddConnectionData data = new AddConnectionData();
        data.setName(suggestedName);
        data.setAdvanced(false);
        data.setTextPort(Integer.toString(11000));
        data.setDataPort(Integer.toString(11001));
        data.setConnect(true);
        
        List<WizardDescriptor.Panel<AddConnectionData>> panels = new ArrayList<>();
        panels.add(new AddConnectionWizardPanel1());
        
        WizardDescriptor wiz = new WizardDescriptor(new WizardDescriptor.ArrayIterator<>(panels), data);
        // The "{0}" format shows the title exactly as given, with nothing added around it.
        wiz.setTitleFormat(new MessageFormat("{0}"));
        wiz.setTitle(NbBundle.getMessage(AddConnectionAction.class, "AddConnectionAction.wizard.title"));
        wiz.putProperty("WizardPanel_autoWizardStyle", true); //NOI18N
        
        // notify blocks until the wizard closes; any option other than FINISH_OPTION, such as
        // cancel or closing the window, yields CANCELED.
        Object result = DialogDisplayer.getDefault().notify(wiz);
        if (result == WizardDescriptor.FINISH_OPTION) {
            return onDialogAccept(data);
        }
        return Result.CANCELED;
    }
    
    private Result onDialogAccept(AddConnectionData data) throws IOException {
        ConnectionManager connectionManager = Lookup.getDefault().lookup(ConnectionManager.class);
        // The port text comes from storeSettings, which writes either the defaults or field text
        // that validate has already parsed.
        DynamicServerAddress address = new DynamicServerAddress(data.getAddress(),
            Integer.parseInt(data.getTextPort()), Integer.parseInt(data.getDataPort()));
        ConnectionProject connection = connectionManager.addConnection(address, data.getName());
        if (data.isConnect()) {
            String connectionName = connection.getName();
            // The connect runs later on the event thread and looks the connection up again by the
            // name it was stored under; if it is no longer there, only a warning is logged.
            SwingUtilities.invokeLater(() -> {
                ConnectionProject commanderServerConnection = connectionManager.getConnection(connectionName);
                if (commanderServerConnection != null) {
                    connectionManager.connect(commanderServerConnection);
                } else {
                    log.warn("Newly created connection [{}] disappeared", connectionName);
                }
            });
            return Result.CONNECTED;
        } else {
            return Result.ADDED;
        }
    }
}
