/*
 * Uses reflection on the platform's TopLogging class to adjust its log handlers after startup.
 * Each named static field of that class holds a dispatching handler, and the dispatcher's
 * "delegate" field holds the handler that actually writes. hackNbpLogSettings runs three
 * independent steps: it sets the file size limit, sets the file format and sets the console
 * format. A failing step is logged as a warning and does not stop the others. Before a formatter
 * is swapped, the dispatcher and its delegate are flushed, so pending output is written in the old
 * format.
 */
package com.ixvitix.commander.common;

import com.ixvitix.commander.common.utils.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Formatter;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NbpLogHackUtils {

	private static final Logger log = LoggerFactory.getLogger(NbpLogHackUtils.class);

	private NbpLogHackUtils() {}

	// Static handler fields of org.netbeans.core.startup.TopLogging
    private static final String DEFAULT_HANDLER_FIELD_NAME = "defaultHandler";
    /**
     * Names of static fields read from TopLogging through reflection.
     */
    private static final String STREAM_HANDLER_FIELD_NAME = "streamHandler";

	// Value for the "limit" field of the NbP log file handler
    private static final int NBP_LOG_FILE_SIZE = 10 * 1024 * 1024; // 10 MB

	/**
	 * A bit hacky way to change default max log size and change format.
	 */
	public static void hackNbpLogSettings() {

		try {
			hackMaxNbpLogFileSize();
		} catch (Exception ex) {
			log.warn("Failed to hack max log file size [{}]", ex.getMessage());
		}

		log.info("Changing log format now");
		try {
			hackNbpLogFormat();
		} catch (Exception ex) {
			log.warn("Failed to hack log format [{}]", ex.getMessage());
		}

		try {
			hackNbpConsoleLogFormat();
		} catch (Exception ex) {
			log.warn("Failed to hack console log format [{}]", ex.getMessage());
		}
	}

	/**
	 * Reads the named static handler field of TopLogging.
	 */
	private static Object ripOutNbpLogMessageHandlerDispatchAsObject(String handlerName) throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
		// The field is read with a null target, so it must be static; a missing class or field
		// surfaces as an exception to the caller.
		Class<?> topLoggingClass = Class.<Object>forName("org.netbeans.core.startup.TopLogging", true, Lookup.getDefault().lookup(ClassLoader.class));

		Field defaultHandlerField = topLoggingClass.getDeclaredField(handlerName);
		defaultHandlerField.setAccessible(true);

		return defaultHandlerField.get(null);
	}

	/**
	 * Returns the delegate of the named handler, e.g. the file handler.
	 */
	private static Object ripOutNbpLogMessageHandlerAsObject(String handlerName) throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
		Object dispatchHandler = ripOutNbpLogMessageHandlerDispatchAsObject(handlerName);
		if (dispatchHandler == null) {
			return null;
		}

		// getDeclaredField searches only the runtime class itself, so a "delegate" field inherited
		// from a superclass would not be found.
		Field delegateField = dispatchHandler.getClass().getDeclaredField("delegate");
		delegateField.setAccessible(true);

		return delegateField.get(dispatchHandler);
	}

	private static void hackMaxNbpLogFileSize() throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {

		Object messageHandler = ripOutNbpLogMessageHandlerAsObject(DEFAULT_HANDLER_FIELD_NAME);
		if (messageHandler == null) {
			throw new IllegalStateException("No message handler");
		}

		// The int constant is cast to long before boxing, so the value passed is a Long.
		ReflectionUtils.forceSetFinalField(messageHandler, "limit", (long)NBP_LOG_FILE_SIZE);
	}

	private static void hackNbpLogFormat() throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {

		// A missing handler throws IllegalStateException, which hackNbpLogSettings catches and
		// logs.
		Object messageHandler = ripOutNbpLogMessageHandlerAsObject(DEFAULT_HANDLER_FIELD_NAME);
		if (messageHandler == null) {
			throw new IllegalStateException("No message handler");
		}

		// The dispatcher is read again because the helper above returns only the delegate.
		Object dispatchHandler = ripOutNbpLogMessageHandlerDispatchAsObject(DEFAULT_HANDLER_FIELD_NAME);
		if (dispatchHandler != null) {
			tryFlushHandler(dispatchHandler);
		}

		tryFlushHandler(messageHandler);
		forceHandlerFormatter(messageHandler, LogFormatter.getInstance());
	}

	private static void hackNbpConsoleLogFormat() throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, IllegalArgumentException, NoSuchMethodException, InvocationTargetException {

		Object streamHandler = ripOutNbpLogMessageHandlerAsObject(STREAM_HANDLER_FIELD_NAME);
		// Having no console handler is treated as normal and is logged only at debug level.
		if (streamHandler != null) {

			Object dispatchHandler = ripOutNbpLogMessageHandlerDispatchAsObject(STREAM_HANDLER_FIELD_NAME);
			if (dispatchHandler != null) {
				tryFlushHandler(dispatchHandler);
			}
			tryFlushHandler(streamHandler);
			forceHandlerFormatter(streamHandler, LogFormatter.getInstance());

		} else {
			log.debug("No console log format");
		}
	}

	/**
	 * Flush failures are only logged, so the formatter is still replaced afterwards.
	 */
	private static void tryFlushHandler(Object handler) {
		try {
			flushHandler(handler);
		} catch (Exception ex) {
			log.debug("Failed to flush handler", ex);
			log.warn("Failed to flush handler [{}]: {}", handler, ex.getMessage());
		}
	}

	private static void flushHandler(Object handler) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// getMethod finds only public methods, including inherited ones, so a public flush from
		// the handler's superclasses is enough.
		Method flushMethod = handler.getClass().getMethod("flush");
		flushMethod.setAccessible(true);
		flushMethod.invoke(handler);
	}

	private static void forceHandlerFormatter(Object handler, Formatter formatter) throws NoSuchMethodException, InvocationTargetException, IllegalArgumentException, IllegalAccessException {
		// Looked up by the exact parameter type Formatter, then invoked with the shared
		// LogFormatter.
		Method setFormatterMethod = handler.getClass().getMethod("setFormatter", Formatter.class);
		setFormatterMethod.invoke(handler, formatter);
	}
}
