/*
 * Opens a modal dialog to edit crossfade and fade settings for the media of the selected targets
 * that carry one. The panel is filled from the first target with media. On OK, each target with
 * media gets a copy of its media with six fields overwritten by the panel's values, set back
 * through setMedia. Validation runs in the dialog's button listener, which keeps the dialog open
 * and shows the errors until the input passes.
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

import org.apache.commons.lang3.StringUtils;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditFadeSettingsAction extends AbstractSetRyoAction<EditMediaCookie> implements ContextAwareAction {
    private static final Logger log = LoggerFactory.getLogger(EditHtmlMediaAction.class);

    private static final long serialVersionUID = 1L;

    public EditFadeSettingsAction() {
        this(Utilities.actionsGlobalContext());
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        return new EditFadeSettingsAction(actionContext);
    }

    private EditFadeSettingsAction(Lookup context) {
        super(EditMediaCookie.class, context);
        putValue(Action.NAME, Bundle.EditCrossfadeSettings());
        putValue(Action.SHORT_DESCRIPTION, Bundle.EditCrossfadeSettingsTitle());
    }

    @Override
    protected boolean hasAppropriateTarget() {
        // Enabled when any target currently has media; targets without media may be mixed in.
        if (hasAnyTarget()) {
            for (EditMediaCookie target : getTargets()) {
                if (target.getMedia() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void doActionPerformed(ActionEvent ev) {
        List<EditMediaCookie> targets = getTargets();

        Media baseMedia = null;
        // Only the first media found seeds the panel. For example, with targets A (no media), B
        // and C, the dialog shows B's values, and on OK both B and C receive them, including
        // fields where C differed.
        for (EditMediaCookie target : getTargets()) {
            Media m = target.getMedia();
            if (m != null) {
                baseMedia = m;
                break;
            }
        }

        if (baseMedia == null) {
            // Reached only if no target has media, which the enabled state is meant to rule out.
            throw new IllegalStateException("Implementation error! No targets with media. Action should not be enabled.");
        }


        final EditFadeSettingsPanel panel = new EditFadeSettingsPanel();
        panel.setType(baseMedia.getCrossfadeType());
        panel.setDuration(baseMedia.getCrossfadeDuration());
        panel.setSmoothing(baseMedia.getCrossfadeSmoothing());
        panel.setFadeInDuration(baseMedia.getFadeInDuration());
        panel.setFadeOutDuration(baseMedia.getFadeOutDuration());
        panel.setFadeLoop(baseMedia.isFadeLoop());



        final DialogDescriptor descriptor = new DialogDescriptor(panel, Bundle.EditCrossfadeSettingsTitle(),
                true,
                DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);
        // Only Cancel closes the dialog by itself; OK is left to the listener below, so invalid
        // input never closes the dialog.
        descriptor.setClosingOptions(new Object[] { DialogDescriptor.CANCEL_OPTION });

        final Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);

        // OK only closes the dialog once the input validates
        ActionListener listener = evt -> {
			if (DialogDescriptor.OK_OPTION.equals(evt.getSource())) {
				List<String> errors = panel.validateInput();
				if (errors.isEmpty()) {
					dialog.setVisible(false);
				} else {
					showError( StringUtils.join(errors, ", ") );
				}
			}
		};

        descriptor.setButtonListener(listener);

        // The dialog is modal, so this blocks until the dialog is hidden or closed.
        dialog.setVisible(true);
        dialog.dispose();

        // Only the OK button leads here; Cancel or closing the window leaves every media
        // untouched.
        if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {
            for (EditMediaCookie target : targets) {
                Media m = target.getMedia();
                if (m != null) {
                    // The object returned by copy() is changed, not m itself, and is then handed
                    // to setMedia.
                    Media copy = m.copy();
                    copy.setCrossfadeType(panel.getType());
                    copy.setCrossfadeDuration(panel.getDuration());
                    copy.setCrossfadeSmoothing(panel.getSmoothing());
                    copy.setFadeInDuration(panel.getFadeInDuration());
                    copy.setFadeOutDuration(panel.getFadeOutDuration());
                    copy.setFadeLoop(panel.isFadeLoop());

                    target.setMedia(copy);
                }
            }
        }
    }

    public void showError(String msg) {
    	// Validation errors arrive here joined with ", " into one message.
    	DialogUtils.notify(msg, DialogType.ERROR);
    }
}
