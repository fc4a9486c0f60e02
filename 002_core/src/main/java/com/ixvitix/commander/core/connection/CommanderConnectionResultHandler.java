/*
 * Handles the outcome of a connection attempt for one server connection. Success and abort are
 * only logged. An error is logged, posted to the message log with the server host and the error
 * message, and announced to the user through a dialog notice.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.stateful.ConnectionAttemptResultHandler;
import com.ixvitix.api.util.StringUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.message.MessageLogUtils;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommanderConnectionResultHandler implements
		ConnectionAttemptResultHandler {
	private static final Logger log = LoggerFactory
			.getLogger(CommanderConnectionResultHandler.class);

	private final ServerConnection connection;

	public CommanderConnectionResultHandler(final ServerConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onSuccess() {
		log.info("Connection success for connection [{}]", connection);
	}

	@Override
	public void onAbort() {
		log.info("Connection abort for connection [{}]", connection);
	}

	@Override
	public void onError(final Exception error) {
		log.warn("Connection error for connection [{}]", connection);
		// The technical info prefers the root cause's message. It falls back to the error's own
		// message when getRootCause yields null or the root message is null or empty. For example,
		// an error whose cause carries "Connection refused" yields "Connection refused", while a
		// cause with an empty message yields the outer error's message.
		final Throwable rootCause = ExceptionUtils.getRootCause(error);
		final String rootMessage = rootCause != null ? rootCause.getMessage()
				: null;
		final String technicalInfo = (rootMessage != null && !rootMessage
				.isEmpty()) ? rootMessage : error.getMessage();
		MessageLogUtils
				.postError(
						CommanderConnectionResultHandler.class,
						"CommanderConnectionResultHandler.onError.msgTitle",
						MessageLogUtils.EMPTY_ARGUMENTS,
						"CommanderConnectionResultHandler.onError.msgText",
						new Object[] { connection.getServerAddress().getHost(),
								error.getMessage() }, technicalInfo, error);
		// The dialog text is built from the top-level error message, not the root-cause message;
		// the root-cause message goes only to the message log as technical info.
		final String errorMessageForDialog = StringUtils
				.firstLetterToLowerCase(error.getMessage());
		final String dialogMessage = "Failed to connect to the server: "
				+ errorMessageForDialog + " (see messages for details)";
		DialogUtils.notifyLater(dialogMessage, DialogType.ERROR);
	}

}
