/*
 * Deletes the server calibration files behind the selected file-node keys through the HTTP API,
 * after a yes/no confirmation. The public constructor binds the action to the global selection
 * context. createContextAwareInstance builds a copy bound to a given context. Both go through the
 * private constructor, which sets the name, icon and tooltip. doActionPerformed checks that every
 * key shares one connection project, then asks for confirmation. It deletes the files one by one,
 * fires a "viosoFiles" property change after each success, and stops at the first failure.
 */
package com.ixvitix.commander.vioso.control.files;

import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.vioso.ViosoHttpApi352Client;
import com.ixvitix.api.server.vioso.ViosoWrongApiVersionException;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.util.IconUtils;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * lazy = false makes the platform create this class itself instead of a lazy proxy, so its own
 * context handling and createContextAwareInstance are used.
 */
@ActionID(category = "Vioso", id = "com.ixvitix.commander.vioso.DeleteViosoFile")
@ActionRegistration(lazy = false, displayName = "Delete")
public class DeleteViosoFileAction extends AbstractSetRyoAction<ViosoFileNodeKey> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(DeleteViosoFileAction.class);

    public DeleteViosoFileAction() {
        // Follows whatever is selected anywhere in the application.
        this(Utilities.actionsGlobalContext());
    }

    private DeleteViosoFileAction(Lookup lookup) {
        super(ViosoFileNodeKey.class, lookup);
        putValue(NAME, "Delete");
        putValue(SMALL_ICON, IconUtils.loadIcon("org/openide/resources/actions/delete.gif"));
        putValue(SHORT_DESCRIPTION, "Delete selected calibration files from the server");
    }

    @Override
    public Action createContextAwareInstance(Lookup context) {
        // The copy watches only the given context, for example a node's popup menu, rather than
        // the global selection.
        return new DeleteViosoFileAction(context);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        final List<ViosoFileNodeKey> targets = getTargets();
        // Nothing is selected, so no dialog is shown and nothing is sent.
        if (targets.isEmpty()) {
            return;
        }

        Iterator<ViosoFileNodeKey> targetIt = targets.iterator();
        // The first key's project is the reference that every other key must match.
        final ViosoFileNodeKey firstCookie = targetIt.next();
        final ConnectionProject connectionProject = firstCookie.getConnectionProject();
        while (targetIt.hasNext()) {
            // Projects are compared by identity. With three keys where the third belongs to
            // another project, this throws before the confirmation and before any deletion.
            if (connectionProject != targetIt.next().getConnectionProject()) {
                throw new UnsupportedOperationException("Mixing projects not supported at this moment");
            }
        }

        // The question comes only after the project check, so the user is never asked about a
        // selection that would be rejected.
        final boolean yes = DialogUtils.confirmYesNo("Are you sure you want to delete selected calibration files?", "Are you sure?", DialogType.QUESTION);
        if (!yes) {
            return;
        }

        final ServerAddress serverAddress = connectionProject.getServerAddress();
        // One client serves every deletion, because all targets share this server.
        final ViosoHttpApi352Client api = new ViosoHttpApi352Client(serverAddress);

        for (ViosoFileNodeKey cookie : targets) {
            try {
                log.debug("Deleting VIOSO file [{}]", cookie.getFilename());
                api.deleteViosoFile(cookie.getFilename());
                // Fires after each file, so listeners can refresh even if a later file fails;
                // files already deleted stay deleted.
                notifyListeners();
            } catch (ViosoWrongApiVersionException ex) {
                DialogUtils.notifyLater("Unable to delete file, please upgrade server firmware to enable VIOSO file management", DialogType.ERROR);
                return;
            } catch (Exception ex) {
                log.error("Failed to delete VIOSO file", ex);
                DialogUtils.notifyLater("Failed to delete VIOSO file " + cookie.getFilename(), DialogType.ERROR);
                return;
            }
        }

        // Reached only when every file was deleted. The empty case already returned, so the size
        // here is at least one, and the text is chosen by count.
        if (targets.size() > 1) {
            DialogUtils.notifyLater("Selected files deleted", DialogType.INFO);
        } else if (targets.size() == 1) {
            DialogUtils.notifyLater("Selected file deleted", DialogType.INFO);
        }
    }

    private void notifyListeners() {
        // Both values are null; the event carries only the property name, which observers watch to
        // reload the file list.
        firePropertyChange("viosoFiles", null, null);
    }
    
}
