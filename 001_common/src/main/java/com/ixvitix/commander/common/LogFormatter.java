/*
 * Formats java.util.logging records for the platform's log handlers. Each record becomes
 * "timestamp LEVEL [logger]: message" followed by a line separator and an optional stack trace,
 * while INFO records from the "stderr" logger pass through as raw text. A single shared instance
 * is used, and format is synchronized because that instance owns one SimpleDateFormat. When the
 * platform's NbFormatter offers an extractDelegates method, it is found once by reflection; the
 * records it extracts from a throwable are appended recursively into the same output.
 */
package com.ixvitix.commander.common;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.openide.util.Lookup;
import org.slf4j.LoggerFactory;

/**
 * Formatter for Netbeans Platform log output.
 * NbpLogHackUtils.hackNbpLogSettings() takes care of getting this to be used.
 * Delegate extraction is borrowed from org.netbeans.core.startup.logging.NbFormatter by reflection.
 */
public final class LogFormatter extends Formatter {

	/**
	 * Private constructor; the shared instance is reached through getInstance.
	 */
	private LogFormatter() {}

	private static final LogFormatter instance = new LogFormatter();
	public static LogFormatter getInstance() {
		return instance;
	}

	/**
	 * Appended after a message unless that message already ends in '\n'.
	 */
	private static String lineSeparator = System.getProperty("line.separator");

	/**
	 * For example, a 40-character message with a 20-character logger name gives an initial
	 * capacity of 124.
	 */
	private static final int BUILDER_SIZE_ESTIMATE_OVERHEAD = 64;

	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Resolved once, when the instance is built; when it is null, delegate extraction is skipped
	 * for every record.
	 */
	private final Method nbpExtractDelegatesMethod = tryFindNbpExtractDelegatesMethod();

	/**
	 * Records whose level has this integer value are printed without their stack trace.
	 */
	private static final int MAGIC_USER_ERROR_LEVEL = 1973;

	private Method tryFindNbpExtractDelegatesMethod() {
		try {
			return findNbpExtractDelegatesMethod();
		} catch (Exception ex) {
			LoggerFactory.getLogger(LogFormatter.class).warn("Failed to find nbp extract delegates method: {}", ex.getMessage());
			return null;
		}
	}

	private Method findNbpExtractDelegatesMethod() throws Exception {
		// Loaded through the ClassLoader found in the default Lookup, so the platform's startup
		// classes can be reached from this module.
		Class<?> nbFormatterClass = Class.<Formatter>forName("org.netbeans.core.startup.logging.NbFormatter", true, Lookup.getDefault().lookup(ClassLoader.class));
		Method extractDelegatesMethod = nbFormatterClass.getDeclaredMethod("extractDelegates", StringBuilder.class, Throwable.class, Set.class);
		// Made accessible so it can be invoked whatever its access modifier is.
		extractDelegatesMethod.setAccessible(true);
		return extractDelegatesMethod;
	}

	@Override
	public synchronized String format(LogRecord record) {
		StringBuilder builder = appendLogRecord(null, record);
		return builder.toString();
	}

	/**
	 * existingBuilder is non-null only on recursive calls for delegate records, which are then
	 * written into the same output; a null value creates a builder sized from the message and
	 * logger name.
	 */
	private StringBuilder appendLogRecord(StringBuilder existingBuilder, LogRecord record) {

		final String loggerName = record.getLoggerName();
		final Level level = record.getLevel();
		final String message = formatMessage(record);

		final StringBuilder builder;
		if (existingBuilder != null) {
			builder = existingBuilder;
		} else {
			final int messageLength = message != null ? message.length() : 0;
			final int loggerNameLength = loggerName != null ? loggerName.length() : 0;
			final int expectedSize = messageLength + loggerNameLength + BUILDER_SIZE_ESTIMATE_OVERHEAD;
			builder = new StringBuilder(expectedSize);
		}

		// These records get no timestamp, level, added separator or stack trace; a null message
		// appends the text "null".
		if ("stderr".equals(loggerName) && level == Level.INFO) {
			// Stderr info output passes through unformatted
			builder.append(message);
			return builder;
		}

		// For other cases, use pretty formatting
		long eventTimeMs = record.getMillis();
		// A time of zero or less omits the timestamp and its trailing space.
		if (eventTimeMs > 0L) {
			builder.append(this.dateFormat.format(new Date(eventTimeMs)));
			builder.append(' ');
		}

		builder.append(level.getName());
		if (loggerName != null && !loggerName.isEmpty()) {
			builder.append(" [");
			builder.append(loggerName);
			builder.append(']');
		}

		if (message != null) {
			builder.append(": ");
			builder.append(message);
		}
		// A null or empty message still gets a separator; a message ending in "\r\n" counts as
		// terminated.
		if (!isEndlineTerminated(message)) {
			builder.append(lineSeparator);
		}

		Throwable thrown = record.getThrown();
		if (thrown != null && !isIgnoredStackTrace(record)) {
			appendStackTrace(thrown, builder);
			// Each delegate is formatted in full, with its own timestamp, level and stack trace,
			// after the parent's stack trace.
			final LogRecord[] delegates = extractDelegates(builder, thrown);
			if (delegates != null) {
				for (LogRecord delegate : delegates) {
					appendLogRecord(builder, delegate);
				}
			}
		}

		return builder;
	}

	private boolean isIgnoredStackTrace(LogRecord record) {
		// Stack traces are skipped for the magic user error level
		return record.getLevel().intValue() == MAGIC_USER_ERROR_LEVEL;
	}

	private boolean isEndlineTerminated(String input) {
		if (input == null) {
			return false;
		}
		final int length = input.length();
		if (length == 0) {
			return false;
		}
		return input.charAt(length-1) == '\n';
	}

	/**
	 * Converts thrown stack trace to a string.
	 * Ensures the string ends with a line separator. Caller not required to append one.
	 */
	private void appendStackTrace(Throwable thrown, StringBuilder builder) {
		AppendableWriter builderWriter = new AppendableWriter(builder);

		// The PrintWriter constructor takes a boolean to autoflush or not. There cannot be anything to flush.
		PrintWriter printWriter = new PrintWriter(builderWriter);

		thrown.printStackTrace(printWriter);
	}

	private LogRecord[] extractDelegates(StringBuilder builder, Throwable thrown) {

		if (nbpExtractDelegatesMethod != null) {

			// A fresh set is created for each extraction and passed to a static method, since the
			// invoke target is null.
			Set<Throwable> beenThere = new HashSet<>();
			LogRecord[] delegates = null;
			try {
				// On failure the error text is written into the log output itself and null is
				// returned, so no delegates are appended.
				delegates = (LogRecord[]) nbpExtractDelegatesMethod.invoke(null, builder, thrown, beenThere);
			} catch (Exception ex) {
				builder.append("Failed to extract delegates: ");
				builder.append(ex.getMessage());
				builder.append(lineSeparator);
			}
			return delegates;

		} else {

			return null;
		}
	}

	/**
	 * Writer appending directly to an Appendable; flushing is not required.
	 */
    private static class AppendableWriter extends Writer{

    	/**
    	 * Receives every character written; the stack trace goes straight into the log builder.
    	 */
    	private final Appendable appendable;

        protected AppendableWriter(Appendable appendable) {
        	this.appendable = appendable;
        }

        @Override
        public void write(char[] cbuf, int off, int len) throws IOException {
        	// Each write copies the requested slice into a new String before appending it.
        	this.appendable.append(new String(cbuf, off, len));
        }

        @Override
        public void flush() throws IOException {
        	// Nothing to do
        }

        @Override
        public void close() throws IOException {
        	// Nothing to do
        }
    }
}
