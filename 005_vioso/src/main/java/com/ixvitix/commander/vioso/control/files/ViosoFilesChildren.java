/*
 * Supplies the child nodes that list the calibration files on one connection's server. createKeys
 * asks the HTTP client for the file names and makes one key per name. createNodeForKey turns each
 * key into a ViosoFileNode. The client is built once in the constructor from the project's server
 * address and reused on every refresh.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.server.vioso.ViosoHttpApi352Client;
import com.ixvitix.api.server.vioso.ViosoWrongApiVersionException;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.filebrowser.RefreshableChildFactory;
import com.ixvitix.commander.vioso.ViosoUtils;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViosoFilesChildren extends RefreshableChildFactory<ViosoFileNodeKey> {

    private static final Logger log = LoggerFactory.getLogger(ViosoFilesChildren.class);
    
    private final ViosoHttpApi352Client api;

    private final ConnectionProject project;

    public ViosoFilesChildren(ConnectionProject connection) {
        this.project = connection;
        this.api = new ViosoHttpApi352Client(connection.getServerAddress());
    }

    @Override
    protected boolean createKeys(List<ViosoFileNodeKey> toPopulate) {
        // The empty list is kept only if the call throws, and both catch paths return before it is
        // used.
        List<String> filenames = new ArrayList<>();
        try {
            filenames = api.getViosoFilenames();
        } catch (ViosoWrongApiVersionException ex) {
            final ControlAttribute<Boolean> presentAttribute = ViosoUtils.extractViosoFilePresentAttribute(project);
            // A missing attribute or a false value leaves the list empty. A true value yields one
            // key with the fixed name "vioso.vwf".
            if (presentAttribute != null && presentAttribute.getValue()) {
                // old firmware doesn't return filename
                final ViosoFileNodeKey viosoFileCookie = new ViosoFileNodeKey(project, "vioso.vwf");
                toPopulate.add(viosoFileCookie);
            }
            // Every path returns true, so the keys gathered so far are the final list for this
            // refresh.
            return true;
        } catch (Exception ex) {
            // Only the message is logged, not the stack trace. The user is notified, and the node
            // shows no children.
            log.error("Failed to list vioso files: " + ex.getMessage());
            DialogUtils.notifyLater("Implementation error! Failed to list files", DialogType.ERROR);
            return true;
        }
        
        // Keys keep the order in which the server listed the names.
        for (String filename : filenames) {
            final ViosoFileNodeKey viosoFileCookie = new ViosoFileNodeKey(project, filename);
            toPopulate.add(viosoFileCookie);
        }
        return true;
    }
    
    @Override
    protected Node createNodeForKey(ViosoFileNodeKey nodeKey) {
        return ViosoFileNode.create(nodeKey);
    }

}
