/*
 * Static shortcuts for the message log: they resolve the default MessageLog and
 * MessageLogAccessTracker from the global Lookup and post messages built as MessageImpl instances.
 * Each posting overload stamps the message with the current Date at call time. It passes
 * referenceClass twice, once for the title code and once for the text code, and fills every part
 * not given with null. The severity-named methods pick ERROR, WARNING or INFO and delegate to the
 * matching postMessage overload.
 */
package com.ixvitix.commander.core.message;

import java.util.Date;

import org.openide.util.Lookup;

/**
 * Utilities for easy execution of the common {@link MessageLog} functions such as getting the default
 * {@link MessageLog} and {@link MessageLogAccessTracker} instances from
 * global location or posting some commonly needed messages.
 *
 */
public final class MessageLogUtils {

    private MessageLogUtils() {
        // Cannot be instantiated
    }

    /**
     * Shared zero-length array for callers that have no format arguments; an empty array has no
     * elements to change, so one instance can serve every caller.
     */
    public static final Object[] EMPTY_ARGUMENTS = new Object[0];

    /**
     * Retrieves the default {@link MessageLog}.
     *
     * @return default {@link MessageLog}. Will be <code>null</code> if none
     * exists
     */
    public static MessageLog getDefaultLog() {
        // Lookup returns the first registered instance, or null when none is registered.
        return Lookup.getDefault().lookup(MessageLog.class);
    }

    public static MessageLogAccessTracker getDefaultAccessTracker() {
        // The same tracker instance that MessageLogTopComponent resets and MessageNode asks
        // whether a message is new.
        return Lookup.getDefault().lookup(MessageLogAccessTracker.class);
    }

    public static void postMessage(Message message) {
        // The log is looked up again on each call rather than cached.
        getDefaultLog().postMessage(message);
    }

    public static void postMessage(MessageSeverity severity, Class<?> referenceClass, String titleCode, String textCode) {
        // Title and text arguments, technical info and throwable are all null in this short form.
        getDefaultLog().postMessage(new MessageImpl(new Date(), severity, referenceClass, titleCode, null, referenceClass, textCode, null, null, null));
    }

    public static void postMessage(MessageSeverity severity, Class<?> referenceClass, String titleCode, Object[] titleArguments, String textCode, Object[] textArguments) {
        // Same as the short form, but with format arguments for the title and text codes.
        getDefaultLog().postMessage(new MessageImpl(new Date(), severity, referenceClass, titleCode, titleArguments, referenceClass, textCode, textArguments, null, null));
    }

    public static void postMessage(MessageSeverity severity, Class<?> referenceClass, String titleCode, Object[] titleArguments, String textCode, Object[] textArguments, String technicalInfo, Throwable associatedThrowable) {
        // Full form carrying technical text and a throwable, which MessageNode shows in its
        // Technical Info property set.
        getDefaultLog().postMessage(new MessageImpl(new Date(), severity, referenceClass, titleCode, titleArguments, referenceClass, textCode, textArguments, technicalInfo, associatedThrowable));
    }

    public static void postError(Class<?> referenceClass, String titleCode, String textCode) {
        postMessage(MessageSeverity.ERROR, referenceClass, titleCode, textCode);
    }

    public static void postWarning(Class<?> referenceClass, String titleCode, String textCode) {
        postMessage(MessageSeverity.WARNING, referenceClass, titleCode, textCode);
    }

    public static void postInfo(Class<?> referenceClass, String titleCode, String textCode) {
        postMessage(MessageSeverity.INFO, referenceClass, titleCode, textCode);
    }

    public static void postError(Class<?> referenceClass, String titleCode, Object[] titleArguments, String textCode, Object[] textArguments) {
        postMessage(MessageSeverity.ERROR, referenceClass, titleCode, titleArguments, textCode, textArguments);
    }

    public static void postWarning(Class<?> referenceClass, String titleCode, Object[] titleArguments, String textCode, Object[] textArguments) {
        postMessage(MessageSeverity.WARNING, referenceClass, titleCode, titleArguments, textCode, textArguments);
    }

    public static void postInfo(Class<?> referenceClass, String titleCode, Object[] titleArguments, String textCode, Object[] textArguments) {
        postMessage(MessageSeverity.INFO, referenceClass, titleCode, titleArguments, textCode, textArguments);
    }

    /**
     * Only ERROR has a shortcut that carries technical info and a throwable.
     */
    public static void postError(Class<?> referenceClass, String titleCode, Object[] titleArguments, String textCode, Object[] textArguments, String technicalInfo, Throwable associatedThrowable) {
        postMessage(MessageSeverity.ERROR, referenceClass, titleCode, titleArguments, textCode, textArguments, technicalInfo, associatedThrowable);
    }
}
