/*
 * Shows message and confirmation dialogs through the NetBeans DialogDisplayer. Message text is
 * wrapped in a JLabel, so HTML such as that built by notifyErrors is rendered. notify and
 * notifyLater hand their display calls to GuiUtils.executeTaskOnEDT. The confirm methods call
 * DialogDisplayer.notify directly, which blocks until the user answers, and reduce that answer to
 * a boolean.
 */
package com.ixvitix.commander.common.utils;

import com.ixvitix.api.validation.SimpleValueValidationErrors;
import com.ixvitix.api.validation.ValueValidationError;

import javax.swing.JLabel;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DialogUtils {
	private static final Logger log = LoggerFactory.getLogger(DialogUtils.class);

	private static final String BLANK_STRING = "";

	private DialogUtils() {
	}

	public static void notifyErrors(SimpleValueValidationErrors errors) {
		// When there are no errors, no dialog is shown.
		if(errors.hasErrors()) {
			StringBuilder builder = new StringBuilder();

			builder.append("<html>");

			// For example, two errors with messages A and B build "<html>Multiple errors detected:
			// <br>A<br>B<br>". A single error builds "<html>Error: A".
			if(errors.getErrorCount() == 1) {
				builder.append("Error: ");
				builder.append(errors.getTopError().getDefaultMessage());
			} else {
				builder.append("Multiple errors detected: <br>");

				for(int i = 0; i < errors.getErrorCount(); i++) {
					ValueValidationError error = errors.getErrorAt(i);
					builder.append(error.getDefaultMessage());
					builder.append("<br>");
				}
			}

			notify(builder.toString(), DialogType.ERROR);
		}
	}

	private static NotifyDescriptor buildNotifyDescriptorMessage(String text, DialogType messageType) {
		// JLabel renders text that starts with <html> as HTML, which gives the line breaks above.
		return new NotifyDescriptor.Message(new JLabel(text), messageType.getNbpType());
	}

	/**
	 * Shows the notification asynchronously, without waiting for it to be
	 * closed.
	 */
	public static void notifyLater(String text, DialogType messageType) {
		GuiUtils.executeTaskOnEDT(() -> {
			DialogDisplayer.getDefault().notifyLater(buildNotifyDescriptorMessage(text, messageType));
		});
	}

	public static void notify(String text, DialogType messageType) {
		GuiUtils.executeTaskOnEDT(() -> {
			DialogDisplayer.getDefault().notify(buildNotifyDescriptorMessage(text, messageType));
		});
	}

	public static boolean confirmOkCancel(String text,
			String title,
			DialogType messageType) {
		return confirm(text,
				title,
				NotifyDescriptor.OK_CANCEL_OPTION,
				messageType,
				NotifyDescriptor.OK_OPTION);
	}

	public static boolean confirmYesNo(String text,
			String title,
			DialogType messageType) {
		return confirm(text,
				title,
				NotifyDescriptor.YES_NO_OPTION,
				messageType,
				NotifyDescriptor.YES_OPTION);
	}

	private static boolean confirm(String text,
			String title,
			int optionType,
			DialogType messageType,
			Object successOption) {
		NotifyDescriptor.Confirmation confirmation =
				new NotifyDescriptor.Confirmation(
						new JLabel(text),
						title,
						optionType,
						messageType.getNbpType());

		Object result = DialogDisplayer.getDefault().notify(confirmation);

		// Cancel, No, or closing the dialog returns some other option object, so the result is
		// false.
		return successOption.equals(result);
	}
}
