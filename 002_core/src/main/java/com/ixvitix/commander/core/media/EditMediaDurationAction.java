/*
 * Context-menu action that sets the still-image duration on selected media slots whose media is a
 * single, non-sequence picture file. The first acceptable target seeds a modal OK/Cancel dialog.
 * Input is validated on OK before the dialog may close. After it closes with OK, each acceptable
 * target's media is replaced with an edited copy. The same isAcceptable test decides both whether
 * the action is enabled and which targets are changed.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.FileMedia;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaUtils;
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
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Media", id = "com.ixvitix.commander.core.EditMediaDuration")
@ActionRegistration(lazy = false, displayName = "#EditMediaDuration")
@ActionReferences({
    @ActionReference(path = "Context/LibraryMediaSlotNode", position = 1000, separatorBefore = 900),
    @ActionReference(path = "Context/SelectionMediaSlotNode", position = 500, separatorBefore = 400)
})
public class EditMediaDurationAction extends AbstractSetRyoAction<EditMediaCookie> implements ContextAwareAction {

	private static final Logger log = LoggerFactory.getLogger(EditMediaDurationAction.class);
	private static final long serialVersionUID = 1L;

	public EditMediaDurationAction() {
		this(Utilities.actionsGlobalContext());
	}

	// Each context-aware instance works on the cookies found in the given lookup; the public
	// constructor uses the global selection instead.
	private EditMediaDurationAction(Lookup lookup) {
		super(EditMediaCookie.class, lookup);

		putValue(Action.NAME, Bundle.EditMediaDuration());
		putValue(Action.SHORT_DESCRIPTION, Bundle.EditMediaDurationTitle());
	}

	@Override
	public Action createContextAwareInstance(Lookup actionContext) {
		return new EditMediaDurationAction(actionContext);
	}

	// Enabled as soon as any one target passes isAcceptable, even if others fail; with no targets
	// it stays disabled.
	@Override
	protected boolean hasAppropriateTarget() {
		if (hasAnyTarget()) {
			for (EditMediaCookie target : getTargets()) {
				if (isAcceptable(target)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isAcceptable(EditMediaCookie target) {
		Media media = target.getMedia();
		if (target.getMedia() != null && (media instanceof FileMedia) && !media.isSequence()) {
			FileMedia fileMedia = (FileMedia) media;
			// Only supported for picture files.
			return MediaUtils.isPictureFile(fileMedia.getRemoteFile());
		}
		return false;
	}

	@Override
	protected void doActionPerformed(ActionEvent e) {

		// This list is the one edited after the dialog closes.
		final List<EditMediaCookie> targets = getTargets();

		// Only the first acceptable target supplies the duration shown in the panel; other
		// targets' current values are never read.
		FileMedia baseMedia = null;
		for (EditMediaCookie target : getTargets()) {
			if (isAcceptable(target)) {
				baseMedia = (FileMedia) target.getMedia();
				break;
			}
		}

		// Only reachable if the action runs while hasAppropriateTarget would return false.
		if (baseMedia == null) {
			throw new IllegalStateException("Implementation error! No targets with media. Action should not be enabled.");
		}

		EditMediaDurationPanel panel = new EditMediaDurationPanel();
		panel.setDuration(baseMedia.getStillImageDuration());
		final DialogDescriptor descriptor = new DialogDescriptor(panel, Bundle.EditMediaDurationTitle(), true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);
		// Only Cancel closes the dialog by itself; OK is left to the button listener so that
		// invalid input can keep the dialog open.
		descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
		final Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);

		final ActionListener listener = (ActionEvent evt) -> {

			// On OK with valid input, hiding the dialog ends the blocking setVisible call below;
			// otherwise the errors are joined with commas, shown, and the dialog stays up.
			if (DialogDescriptor.OK_OPTION.equals(evt.getSource())) {
				// Validate settings
				List<String> errors = panel.validateInput();
				if (errors.isEmpty()) {
					dialog.setVisible(false);
				} else {
					showError(StringUtils.join(errors, ", "));
				}
			}
		};

		descriptor.setButtonListener(listener);

		// Blocks until the dialog is hidden, because the descriptor is modal.
		dialog.setVisible(true);

		dialog.dispose();

		// Any result other than OK leaves every target unchanged.
		if (DialogDescriptor.OK_OPTION.equals(descriptor.getValue())) {
			for (EditMediaCookie target : targets) {
				// Checked again for each target, so in a mixed selection only single picture-file
				// media get the new duration.
				if (isAcceptable(target)) {
					// Make new copy and edit it.
					FileMedia copy = (FileMedia) target.getMedia().copy();
					if (panel.isInfinite()) {
						// -1 means infinity.
						copy.setStillImageDuration(-1);
					} else {
						copy.setStillImageDuration(panel.getDuration());
					}
					// Replace the media with the edited copy.
					target.setMedia(copy);
				}
			}
		}
	}

	public void showError(String message) {
		DialogUtils.notify(message, DialogType.ERROR);
	}
}
