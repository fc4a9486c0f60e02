/*
 * This context action for preview slot nodes shows a large thumbnail in a modal dialog that has a
 * single OK button. It is enabled only when the selected ThumbnailPanelSourceCookie reports a
 * valid source. The panel is built from the cookie's media when there is one, and otherwise from
 * its server path. The panel is started before the dialog opens and stopped after it closes, so
 * its thumbnail listener is registered only while the dialog is shown.
 */
package com.ixvitix.commander.core.thumbnail;

import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

@ActionID(category = "File", id = "com.ixvitix.commander.ViewThumbnailAction")
@ActionRegistration(lazy = false, displayName = ViewThumbnailAction.ACTION_NAME)
@ActionReference(path = "Context/PreviewSlotNode", position = 100)
public class ViewThumbnailAction extends AbstractSingleRyoAction<ThumbnailPanelSourceCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    public static final String ACTION_NAME = "View thumbnail";

    /**
     * All dialogs opened by this action share this one button, and it is both the only option and
     * the initial value.
     */
    private static final Object[] options = { new JButton("OK") };
    
    public ViewThumbnailAction() {
        // The registered instance follows the global selection.
        this(Utilities.actionsGlobalContext());
    }
    
    private ViewThumbnailAction(Lookup lookup) {
        super(ThumbnailPanelSourceCookie.class, lookup);
        putValue(NAME, ACTION_NAME);
        putValue(SHORT_DESCRIPTION, "View large thumbnail");
    }
    
    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        // Each context gets its own instance bound to that lookup.
        return new ViewThumbnailAction(actionContext);
    }

    @Override
    public boolean hasAppropriateTarget() {
        // With no target the result is false, so getTarget() is only reached when a cookie exists.
        if (!hasTarget())
            return false;
        return getTarget().isValidThumbnailSource();
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        ThumbnailPanelSourceCookie target = getTarget();

        // Media is preferred because that panel constructor converts sequence playback paths to
        // thumbnail paths.
        ThubmnailPanel thumbnailPanel = (target.getMedia() != null) ?
                new ThubmnailPanel(target.getMedia(), target.getThumbnailService())
                : new ThubmnailPanel(target.getMediaPathOnServer(), target.getThumbnailService());

        // Starting first registers the listener and shows any thumbnail that is already available.
        thumbnailPanel.start();
        DialogDescriptor descriptor = new DialogDescriptor(
                thumbnailPanel,
                target.getThumbnailTitle(), 
                true, 
                options,
                options[0],
                DialogDescriptor.DEFAULT_ALIGN,
                HelpCtx.DEFAULT_HELP, 
                null);

        Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
        // OK hides the dialog, which ends the blocking setVisible(true) call of this modal dialog
        // and lets the cleanup below run.
        ActionListener listener = e1 -> dialog.setVisible(false);
        descriptor.setButtonListener(listener);

        dialog.setVisible(true);
        dialog.dispose();
        
        // This removes the panel's listener from the thumbnail service once the dialog has been
        // closed.
        thumbnailPanel.stop();
    }

    
}
