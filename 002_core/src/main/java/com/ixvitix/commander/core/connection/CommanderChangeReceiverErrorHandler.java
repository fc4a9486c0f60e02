/*
 * Reports errors raised while applying server change messages, and limits how loudly each kind is
 * reported. Three independent atomic counters number the occurrences of parse errors, apply errors
 * and other errors. Apply errors cover unknown objects, unknown attributes, and malformed or
 * rejected values. The occurrence number decides whether an error is logged at error or debug
 * level, whether the user gets a notice, and whether an entry goes to the message log. Apply
 * errors are also de-duplicated per object id, per original specification or per path, so a repeat
 * on the same target produces only a debug line. Because the counters are atomic and the sets
 * synchronized, concurrent callbacks get distinct occurrence numbers, and only one caller wins the
 * first report of a target.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.model.control.ControlTreeBuilderException;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.server.message.ServerMessage;
import com.ixvitix.api.server.synchronize.ChangeReceiverErrorHandler;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.message.MessageLogUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommanderChangeReceiverErrorHandler implements
		ChangeReceiverErrorHandler {

	private static final Logger log = LoggerFactory
			.getLogger(CommanderChangeReceiverErrorHandler.class);

	/**
	 * The limits are compared with the 1-based number returned by incrementAndGet. For parse
	 * errors, the first is annotated and logged at error level, the first five reach the message
	 * log, and from the sixth on only a debug line remains.
	 */
	private static final long MAX_PARSE_ERROR_DIALOG_COUNT = 1l;
	private static final long MAX_PARSE_ERROR_MESSAGE_COUNT = 5l;
	private static final long MAX_APPLY_ERROR_DIALOG_COUNT = 3l;
	private static final long MAX_OTHER_ERROR_DIALOG_COUNT = 1l;
	private static final long MAX_OTHER_ERROR_MESSAGE_COUNT = 5l;

	/**
	 * These counters are never reset, so each limit covers the whole lifetime of this handler; all
	 * four apply-error callbacks share applyErrorCount.
	 */
	private final AtomicLong parseErrorCount;
	private final AtomicLong applyErrorCount;
	private final AtomicLong otherErrorCount;

	/**
	 * These sets hold the targets already reported, and a true result from add marks the first
	 * report. Malformed and rejected values share reportedInvalidValueAttributes, so once a path
	 * has been reported for either problem, later problems of both kinds on that path take the
	 * debug branch.
	 */
	private final Set<Integer> reportedUnknownObjects;
	private final Set<Object> reportedUnknownAttributes;
	private final Set<ControlPath> reportedInvalidValueAttributes;

	public CommanderChangeReceiverErrorHandler() {
		parseErrorCount = new AtomicLong();
		applyErrorCount = new AtomicLong();
		otherErrorCount = new AtomicLong();

		reportedUnknownObjects = Collections
				.synchronizedSet(new HashSet<Integer>());
		reportedUnknownAttributes = Collections
				.synchronizedSet(new HashSet<Object>());
		reportedInvalidValueAttributes = Collections
				.synchronizedSet(new HashSet<ControlPath>());
	}

	@Override
	public void handleParseError(final ServerMessage message,
			final ControlTreeBuilderException ex) {
		final long occurenceNumber = parseErrorCount.incrementAndGet();

		// Log at error level only for the first problems, later ones at debug level.
		if (occurenceNumber <= MAX_PARSE_ERROR_DIALOG_COUNT) {
			// Annotate the exception with a user-facing message
			final ErrorManager errorManager = ErrorManager.getDefault();
			final String text = NbBundle
					.getMessage(
							CommanderChangeReceiverErrorHandler.class,
							"CommanderChangeReceiverErrorHandler.handleParseError.dialog",
							occurenceNumber, MAX_PARSE_ERROR_DIALOG_COUNT);
			// The localized text, with the occurrence number and the limit as arguments, is
			// attached to the exception through ErrorManager.annotate; this method does not itself
			// notify the exception.
			errorManager.annotate(ex, text);

			// A narrow description to the log
			log.error("Malformed change message [" + message + "]", ex);
		} else {
			// Past the limit the exception is not passed to the logger, so no stack trace is
			// written for later occurrences.
			log.debug("Malformed change message [{}] (occurence {})", message,
					occurenceNumber);
		}

		// Error message to message log window
		if (occurenceNumber <= MAX_PARSE_ERROR_MESSAGE_COUNT) {
			// The message-log limit is higher than the error-level limit, so occurrences 2 to 5
			// still reach the message log although they are logged only at debug level.
			MessageLogUtils
					.postError(
							CommanderChangeReceiverErrorHandler.class,
							"CommanderChangeReceiverErrorHandler.handleParseError.msgTitle",
							MessageLogUtils.EMPTY_ARGUMENTS,
							"CommanderChangeReceiverErrorHandler.handleParseError.msgText",
							new Object[] { occurenceNumber,
									MAX_PARSE_ERROR_MESSAGE_COUNT },
							"Failed to parse message [" + message.toString()
									+ "]", ex);
		}
	}

	@Override
	public void handleUnknownObject(final int objectId) {
		// The counter is incremented before the duplicate check, so repeats of an already-reported
		// object still use up the shared apply-error budget. For example, if object 7 fails three
		// times and object 8 then arrives, object 8 gets occurrence 4. That exceeds
		// MAX_APPLY_ERROR_DIALOG_COUNT, so object 8 gets no user notice and only its error log and
		// message log entries.
		final long occurenceNumber = applyErrorCount.incrementAndGet();
		boolean firstTimeThisObject = reportedUnknownObjects.add(objectId);

		if (firstTimeThisObject) {
			log.error("Received a notification for unknown object with id {}",
					objectId);

			// A short notice to be shown to the user as a notification later
			if (occurenceNumber <= MAX_APPLY_ERROR_DIALOG_COUNT) {
				final String notice = NbBundle.getMessage(
						CommanderChangeReceiverErrorHandler.class,
						"CommanderChangeReceiverErrorHandler.handleUnknownObject.dialog",
						objectId, occurenceNumber, MAX_APPLY_ERROR_DIALOG_COUNT);
				DialogUtils.notifyLater(notice, DialogType.ERROR);
			}

			// A narrow description to Message Log
			MessageLogUtils
					.postError(
							CommanderChangeReceiverErrorHandler.class,
							"CommanderChangeReceiverErrorHandler.handleUnknownObject.msgTitle",
							MessageLogUtils.EMPTY_ARGUMENTS,
							"CommanderChangeReceiverErrorHandler.handleUnknownObject.msgText",
							new Object[] { objectId });
		} else {
			log.debug(
					"Received a notification for unknown object with id {} (next occurence for this object)",
					objectId);
		}
	}

	@Override
	public void handleUnknownAttribute(final ControlPath path,
			final Object orignalSpecification) {
		final long occurenceNumber = applyErrorCount.incrementAndGet();
		// Uniqueness is keyed on the original specification rather than the resolved path, so two
		// different specifications that resolve to the same path are each reported once.
		boolean firstTimeThisAttribute = reportedUnknownAttributes
				.add(orignalSpecification);

		if (firstTimeThisAttribute) {
			log.error(
					"Received a notification for unknown attribute [{}], originally [{}]",
					path, orignalSpecification);

			// A short notice to be shown to the user as a notification later
			if (occurenceNumber <= MAX_APPLY_ERROR_DIALOG_COUNT) {
				final String notice = NbBundle
						.getMessage(
								CommanderChangeReceiverErrorHandler.class,
								"CommanderChangeReceiverErrorHandler.handleUnknownAttribute.dialog",
								path, occurenceNumber,
								MAX_APPLY_ERROR_DIALOG_COUNT);
				DialogUtils.notifyLater(notice, DialogType.ERROR);
			}

			// A narrow description to Message Log
			MessageLogUtils
					.postError(
							CommanderChangeReceiverErrorHandler.class,
							"CommanderChangeReceiverErrorHandler.handleUnknownAttribute.msgTitle",
							MessageLogUtils.EMPTY_ARGUMENTS,
							"CommanderChangeReceiverErrorHandler.handleUnknownAttribute.msgText",
							new Object[] { path, orignalSpecification });

		} else {
			log.debug(
					"Received a notification for unknown attribute [{}], originally [{}] (next occurence for this attribute)",
					path, orignalSpecification);
		}
	}

	@Override
	public void handleMalformedAttributeValue(final ControlPath path,
			final String stringValue, final Exception ex) {
		final long occurenceNumber = applyErrorCount.incrementAndGet();
		// A malformed value reported here also marks the path for handleRejectedAttributeValue,
		// and the reverse holds too, because both use the same set.
		boolean firstTimeThisAttribute = reportedInvalidValueAttributes
				.add(path);

		if (firstTimeThisAttribute) {
			log.error("Received an invalid value [{}] for attribute [{}]",
					stringValue, path);

			// A short notice to be shown to the user as a notification later
			if (occurenceNumber <= MAX_APPLY_ERROR_DIALOG_COUNT) {
				final String notice = NbBundle
						.getMessage(
								CommanderChangeReceiverErrorHandler.class,
								"CommanderChangeReceiverErrorHandler.handleMalformedAttributeValue.dialog",
								path, occurenceNumber,
								MAX_APPLY_ERROR_DIALOG_COUNT);
				DialogUtils.notifyLater(notice, DialogType.ERROR);
			}

			// A narrow description to Message Log
			MessageLogUtils
					.postError(
							CommanderChangeReceiverErrorHandler.class,
							"CommanderChangeReceiverErrorHandler.handleMalformedAttributeValue.msgTitle",
							MessageLogUtils.EMPTY_ARGUMENTS,
							"CommanderChangeReceiverErrorHandler.handleMalformedAttributeValue.msgText",
							new Object[] { path, stringValue },
							ex.getMessage(), ex);
		} else {
			log.debug(
					"Received an invalid value [{}] for attribute [{}] (next occurence for this attribute)",
					stringValue, path);
		}
	}

	@Override
	public void handleRejectedAttributeValue(final ControlPath path,
			final Serializable[] values, final String stringValue,
			final Exception ex) {
		final long occurenceNumber = applyErrorCount.incrementAndGet();
		// A path already reported as malformed takes the debug branch here even if this is its
		// first rejected value.
		boolean firstTimeThisAttribute = reportedInvalidValueAttributes
				.add(path);

		if (firstTimeThisAttribute) {
			log.error(
					"Failed to apply value [{}] (string form [{}]) to attribute [{}]",
					values, stringValue, path);

			// A short notice to be shown to the user as a notification later
			if (occurenceNumber <= MAX_APPLY_ERROR_DIALOG_COUNT) {
				final String notice = NbBundle
						.getMessage(
								CommanderChangeReceiverErrorHandler.class,
								"CommanderChangeReceiverErrorHandler.handleRejectedAttributeValue.dialog",
								path, occurenceNumber,
								MAX_APPLY_ERROR_DIALOG_COUNT);
				DialogUtils.notifyLater(notice, DialogType.ERROR);
			}

			// A narrow description to Message Log
			MessageLogUtils
					.postError(
							CommanderChangeReceiverErrorHandler.class,
							"CommanderChangeReceiverErrorHandler.handleRejectedAttributeValue.msgTitle",
							MessageLogUtils.EMPTY_ARGUMENTS,
							"CommanderChangeReceiverErrorHandler.handleRejectedAttributeValue.msgText",
							new Object[] { path, Arrays.toString(values),
									stringValue }, ex.getMessage(), ex);
		} else {
			log.debug(
					"Failed to apply value [{}] (string form [{}]) to attribute [{}] (next occurence for this attribute)",
					values, stringValue, path);
		}
	}

	@Override
	public void handleOtherError(final String message, final Exception ex) {
		// This follows the same pattern as handleParseError but with its own counter: only the
		// first occurrence is annotated and logged at error level, and only the first five reach
		// the message log.
		final long occurenceNumber = otherErrorCount.incrementAndGet();

		// Log at error level only for the first problems, later ones at debug level.
		if (occurenceNumber <= MAX_OTHER_ERROR_DIALOG_COUNT) {
			// Annotate the exception with a user-facing message
			final ErrorManager errorManager = ErrorManager.getDefault();
			final String text = NbBundle
					.getMessage(
							CommanderChangeReceiverErrorHandler.class,
							"CommanderChangeReceiverErrorHandler.handleOtherError.dialog",
							occurenceNumber, MAX_OTHER_ERROR_DIALOG_COUNT);
			errorManager.annotate(ex, text);

			// A narrow description to the log
			log.error(message, ex);
		} else {
			// As with parse errors, the debug line omits the exception, so later occurrences leave
			// no stack trace.
			log.debug("{} (occurence {})", message, occurenceNumber);
		}

		// Error message to message log window
		if (occurenceNumber <= MAX_OTHER_ERROR_MESSAGE_COUNT) {
			MessageLogUtils
					.postError(
							CommanderChangeReceiverErrorHandler.class,
							"CommanderChangeReceiverErrorHandler.handleOtherError.msgTitle",
							MessageLogUtils.EMPTY_ARGUMENTS,
							"CommanderChangeReceiverErrorHandler.handleOtherError.msgText",
							new Object[] { occurenceNumber,
									MAX_OTHER_ERROR_MESSAGE_COUNT }, message,
							ex);
		}
	}

}
