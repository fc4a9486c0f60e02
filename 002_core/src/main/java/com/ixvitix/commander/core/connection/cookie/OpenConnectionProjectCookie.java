/*
 * Exports a connection's show state to its server, and guards restart and shutdown requests with a
 * confirmation dialog. export() copies the control model, restarts stack playback in that copy and
 * pushes media to the server. It then walks the copy to build set commands, with stack objects
 * written after all others, and uploads the UTF-8 text over FTP to a fixed path. restart() and
 * shutdown() show a Yes/No dialog with an extra Export button, which runs export() and then shows
 * the same dialog again.
 */
package com.ixvitix.commander.core.connection.cookie;

import com.ixvitix.api.error.IllegalUsageError;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeFlag;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNodeType;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.server.command.set.builder.SetCommandBuilder;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ftp.FtpConnection;
import com.ixvitix.api.server.connection.ftp.FtpConnectionSource;
import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.manage.RestartServerAction;
import com.ixvitix.commander.core.cue.playback.PlaybackUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenConnectionProjectCookie implements Node.Cookie {
    
    private static final Logger log = LoggerFactory.getLogger(OpenConnectionProjectCookie.class);
    
    private final ConnectionProject connectionProject;
    
    public OpenConnectionProjectCookie(ConnectionProject connectionProject) {
        this.connectionProject = connectionProject;
    }
    
    public ConnectionProject getConnectionProject() {
        return connectionProject;
    }

    /**
     * The whole export text is converted to bytes with this encoding once, just before the upload.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Server path that every export is uploaded to.
     */
    public static final String EXPORTED_SHOW_PATH =
        "/ixvitix/media/.system/exported.show";
    
    /**
     * Must be called on the event dispatch thread; any other thread gets an IllegalUsageError
     * before anything is copied or sent. Results are reported through notifications rather than a
     * return value, and an upload I/O failure is logged and shown as an error instead of thrown.
     */
    public void export() {
        if (!SwingUtilities.isEventDispatchThread())
            throw new IllegalUsageError("This method can only be called on the EDT");
        
        // The playback restart and the traversal below both work on this copy, and the exported
        // commands are built from its state.
        ControlTree controlModelCopy = connectionProject.getControlModel().copy();
        
        // Restart playback
        List<Integer> playingStacks = new ArrayList<>();
        PlaybackUtils.restartAllStackPlaybacks(controlModelCopy, playingStacks);
        
        // Ensure media has been sent
        connectionProject.getMediaSynchronizer().sendMediaFileToServer(true);
        
        // Two builders keep stack objects apart from everything else, so their commands can be
        // written after all other commands in the file.
        SetCommandBuilder commandBuilder = new SetCommandBuilder();
        SetCommandBuilder stackBuilder = new SetCommandBuilder();
        
        // Only CONTROL nodes that have at least one attribute and carry a REWRITTEN_PATH property
        // produce commands. The callback returns true for every node.
        ControlUtils.traverse(controlModelCopy, (node, path) -> {
            ControlTreeNodeType nodeType = node.getNodeType();
            if (nodeType == ControlTreeNodeType.CONTROL) {
                Control control = (Control) node;
                if (control.getAttributeCount() > 0) {
                    
                    ControlPath sendPath = (ControlPath) control.getProperty("REWRITTEN_PATH");
                    if (sendPath != null) {
                        
                        // Assumes the rewritten path has at least two elements. The last one names
                        // the control and the one before it names the object, so a path ending in
                        // stack1/go yields object stack1 and control go.
                        int length = sendPath.getLength();
                        String controlName = sendPath.getPathElement(length - 1).getNodeName();
                        String objectName = sendPath.getPathElement(length - 2).getNodeName();
                        
                        SetCommandBuilder targetBuilder;
                        // This is a plain prefix match, so stack1 and stacks both go to the stack
                        // builder.
                        if (objectName.startsWith("stack")) {
                            targetBuilder = stackBuilder;
                        } else {
                            targetBuilder = commandBuilder;
                        }
                        
                        targetBuilder.forControl(objectName, controlName);
                        
                        Set<String> attributeNames = control.getAttributeNames();
                        for (String attributeName : attributeNames) {
                            ControlAttribute<?> attribute = control.getAttribute(attributeName);
                            Set<ControlAttributeFlag> flags = attribute.getConstraint().getFlags();
                            
                            if (flags.contains(ControlAttributeFlag.READ_ONLY) ||
                                   flags.contains(ControlAttributeFlag.TRIGGER) ||
                                   flags.contains(ControlAttributeFlag.NON_PERMANENT))
                            {
                                // Read-only, trigger and non-permanent attributes are not exported
                                continue;
                            }
                            
                            // Only the last element of an attribute's own rewritten path is used
                            // as the name that is sent; its earlier elements are dropped.
                            ControlPath attributeSendPath =
                                (ControlPath) attribute.getProperty("REWRITTEN_PATH");
                            if (attributeSendPath == null) {
                                // Default attribute name = model name
                                targetBuilder.appendAttribute(attribute);
                            } else {
                                // Long path that we have to break down
                                String sendAttributeName =
                                    attributeSendPath.getLastPathElement().getNodeName();
                                targetBuilder.appendAttributeAs(attribute, sendAttributeName);
                            }
                        }
                        // push() is reached even when the flag filter skipped every attribute, so
                        // a control with only read-only, trigger or non-permanent attributes is
                        // pushed with none appended.
                        targetBuilder.push();
                    }
                }
                return true;
            } else {
                return true;
            }
        });
        
        StringBuilder stringBuilder = new StringBuilder();
        // Header line of the form "# Created by [client id] version [version] on [time]", ending
        // in a newline. The time is the current ISO 8601 time with time zone.
        stringBuilder.append("# Created by [").append(connectionProject.getConnection().getClientId()).append("] version [");
        stringBuilder.append(connectionProject.getConnection().getClientInfo().getClientImplementationVersion().getVersionString());
        stringBuilder.append("] on [").append(FormatUtils.formatCurrentIso8601TimeWithTimezone()).append("]\n");
        
        // Lines are appended exactly as returned, with no separator added, so the file's line
        // breaks come from the builder output. trim() affects only the debug log.
        Iterator<String> it = commandBuilder.commandIterator();
        while (it.hasNext()) {
            String line = it.next();
            log.debug("Export [{}]", line.trim());
            stringBuilder.append(line);
        }
        
        // Stack commands follow all other commands.
        it = stackBuilder.commandIterator();
        while (it.hasNext()) {
            String line = it.next();
            log.debug("Export (stack) [{}]", line.trim());
            stringBuilder.append(line);
        }
        
        byte[] content = stringBuilder.toString().getBytes(UTF8);
        
        log.debug("Uploading export file to [{}]", EXPORTED_SHOW_PATH);
        FtpConnectionSource ftpConnectionSource = connectionProject.getConnection().getFtpConnectionSource();
        // Opening the FTP connection is inside the try, so a failure to open is reported the same
        // way as a failed upload. The finally block closes an opened connection whether the upload
        // succeeds or throws.
        try {
            FtpConnection ftpConnection = ftpConnectionSource.getOpenConnection();
            try {
                ftpConnection.uploadBytesToFile(content, EXPORTED_SHOW_PATH, null);
                log.debug("Upload successfull");
                DialogUtils.notifyLater(Bundle.SuccessfullyExported(connectionProject.getServerAddress().getAddress().toString()), DialogType.INFO);
            } finally {
                ftpConnection.close();
            }
        } catch (IOException ex) {
            log.error("Failed to transfer exported show", ex);
            DialogUtils.notifyLater(Bundle.FailedToExport(connectionProject.getServerAddress().getAddress().toString()), DialogType.ERROR);
        }
    }

    /**
     * The messages come from RestartServerAction's bundle, with the server address substituted
     * into the text.
     */
    public void restart() {
         ServerConnection serverConnnection = connectionProject.getConnection();
        
        String serverAddress = connectionProject.getServerAddress().getAddress().toString();
        String text = NbBundle.getMessage(RestartServerAction.class, "RestartServerAction.confirmMessage", serverAddress);
        
        String title = NbBundle.getMessage(RestartServerAction.class, "areYouSure");
        NotifyDescriptor.Confirmation confirmation = new NotifyDescriptor.Confirmation(
            new JLabel(text), title, NotifyDescriptor.YES_NO_OPTION, DialogType.WARNING.getNbpType());
        
        // The label string doubles as the option object, and the loop recognizes an Export click
        // when notify returns it.
        String exportName = "Export";
        Object[] newOptions = {exportName};
        confirmation.setAdditionalOptions(newOptions);
        
		// Loops so the user can export and then still choose Yes or No; closing the dialog
		// counts as No.
		while (true) {
            // Each pass shows the same confirmation object again, so after an export the user is
            // asked the identical question. Yes sends restartServer(false) and a notice, then
            // returns. No or Closed return without action, and any other result throws
            // IllegalStateException.
            Object result = DialogDisplayer.getDefault().notify(confirmation);
            if (NotifyDescriptor.YES_OPTION.equals(result)) {
                serverConnnection.restartServer(false);
                DialogUtils.notifyLater(Bundle.RestartCommandSent(serverAddress), DialogType.INFO);
                return;
            } else if (exportName.equals(result)) {
                // export() throws IllegalUsageError off the event dispatch thread, so choosing
                // Export works only if restart() was called on that thread.
                export();
            } else if (!NotifyDescriptor.NO_OPTION.equals(result) && !NotifyDescriptor.CLOSED_OPTION.equals(result)) {
                throw new IllegalStateException("Implementation error! Unknown result from dialog");
            } else {
                return;
            }
        }
    }

    /**
     * Same confirmation loop as restart(), but Yes calls shutdownServer() and reports that the
     * shutdown command was sent. The message key ShutdownServerAction.confirmMessage is read from
     * RestartServerAction's bundle.
     */
    public void shutdown() {
        ServerConnection serverConnnection = connectionProject.getConnection();
        
        String serverAddress = connectionProject.getServerAddress().getAddress().toString();
        String text = NbBundle.getMessage(RestartServerAction.class, "ShutdownServerAction.confirmMessage", serverAddress);
        
        String title = NbBundle.getMessage(RestartServerAction.class, "areYouSure");
        NotifyDescriptor.Confirmation confirmation = new NotifyDescriptor.Confirmation(
            new JLabel(text), title, NotifyDescriptor.YES_NO_OPTION, DialogType.WARNING.getNbpType());
        
         String exportName = "Export";
        Object[] newOptions = {exportName};
        confirmation.setAdditionalOptions(newOptions);
        
		while (true) {
            Object result = DialogDisplayer.getDefault().notify(confirmation);
            if (NotifyDescriptor.YES_OPTION.equals(result)) {
                serverConnnection.shutdownServer();
                DialogUtils.notifyLater(Bundle.ShutdownCommandSent(serverAddress), DialogType.INFO);
                return;
            } else if (exportName.equals(result)) {
                // Same threading requirement as in restart(): export() must run on the event
                // dispatch thread.
                export();
            } else if (!NotifyDescriptor.NO_OPTION.equals(result) && !NotifyDescriptor.CLOSED_OPTION.equals(result)) {
                throw new IllegalStateException("Implementation error! Unknown result from dialog");
            } else {
                return;
            }
        }
    }
};
