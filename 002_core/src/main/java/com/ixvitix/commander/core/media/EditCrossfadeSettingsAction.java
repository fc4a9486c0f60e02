/*
 * Lets the user edit the crossfade type, duration and smoothing of the media behind the selected
 * nodes, from the context menus it registers in. The action is enabled only while at least one
 * target returns non-null media. When run, it fills a modal dialog from the first such media. On
 * OK it gives every target with media a copy carrying the entered values, through setMedia.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;

import org.apache.commons.lang.StringUtils;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Actions to edit the crossfade settings of one or more Media objects.
 *
 */
@ActionID(category = "Media", id = "com.ixvitix.commander.core.EditCrossfadeSettings")
@ActionRegistration(lazy = false, displayName = "#EditCrossfadeSettings")
@ActionReferences({
    @ActionReference(path = "Context/LibraryMediaSlotNode", position = 1100),
    @ActionReference(path = "Context/SelectionMediaSlotNode", position = 600)
})
public class EditCrossfadeSettingsAction extends AbstractSetRyoAction<EditMediaCookie> implements ContextAwareAction {

    private static final Logger log = LoggerFactory.getLogger(EditHtmlMediaAction.class);

    private static final long serialVersionUID = 1L;

    public EditCrossfadeSettingsAction() {
        // The public constructor follows the global selection; createContextAwareInstance builds
        // instances bound to a given context instead.
        this(Utilities.actionsGlobalContext());
    }

    private EditCrossfadeSettingsAction(Lookup lookup) {
        super(EditMediaCookie.class, lookup);

        putValue(NAME, Bundle.EditCrossfadeSettings());
        putValue(SHORT_DESCRIPTION, Bundle.EditCrossfadeSettingsTitle());
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new EditCrossfadeSettingsAction(actionContext);
    }

    @Override
    protected boolean hasAppropriateTarget() {
        // Targets whose getMedia returns null are ignored, so a selection made only of them leaves
        // the action disabled.
        if (hasAnyTarget()) {
            for (EditMediaCookie target : getTargets()) {
                if (target.getMedia() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void doActionPerformed(ActionEvent e) {

        final List<EditMediaCookie> targets = getTargets();

        Media baseMedia = null;
        //use first valid target media to define base properties
        for (EditMediaCookie target : getTargets()) {
            final Media media = target.getMedia();
            if (media != null) {
                baseMedia = media;
                break;
            }
        }

        // hasAppropriateTarget requires a target with media, so reaching this point means the
        // targets changed after the action was enabled.
        if (baseMedia == null) {
            throw new IllegalStateException("Implementation error! No targets with media. Action should not be enabled.");
        }

        final EditCrossfadeSettingsPanel panel = new EditCrossfadeSettingsPanel();
        panel.setType(baseMedia.getCrossfadeType());
        panel.setDuration(baseMedia.getCrossfadeDuration());
        panel.setSmoothing(baseMedia.getCrossfadeSmoothing());

        final DialogDescriptor descriptor = new DialogDescriptor(panel, Bundle.EditCrossfadeSettingsTitle(), true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);
        //Do nothing on the other close events
        descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});

        final Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);

        ActionListener listener = e1 -> {
            if (DialogDescriptor.OK_OPTION.equals(e1.getSource())) {

                final List<String> errors = panel.validateInput();

                if (errors.isEmpty()) {
                    // Hiding the modal dialog lets the blocked setVisible(true) call return, with
                    // the descriptor's value still set to OK.
                    dialog.setVisible(false);
                } else {
                    final String errorMsg = StringUtils.join(errors, ", ");
                    // The dialog stays open on error, so the user can correct the fields and press
                    // OK again.
                    showError(errorMsg);
                }
            }
        };

        descriptor.setButtonListener(listener);

        // The dialog is modal, so this call blocks until it is hidden by the listener or closed by
        // Cancel.
        dialog.setVisible(true);
        dialog.dispose();

        // Any result other than OK leaves every target unchanged.
        if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {

            for (EditMediaCookie target : targets) {
                final Media media = target.getMedia();
                if (media != null) {

                    // The original media object is never changed: the new values go on a copy,
                    // which replaces it through setMedia.
                    final Media copy = media.copy();

                    // Every target gets the same three values, even ones whose settings differed
                    // from the first media shown in the dialog.
                    copy.setCrossfadeType(panel.getType());
                    copy.setCrossfadeDuration(panel.getDuration());
                    copy.setCrossfadeSmoothing(panel.getSmoothing());

                    target.setMedia(copy);

                }
            }

        }

    }

    // Shows the joined validation messages as an error notification, for example "Invalid
    // duration, Invalid smoothing".
    public void showError(String message) {
        DialogUtils.notify(message, DialogType.ERROR);
    }
}
