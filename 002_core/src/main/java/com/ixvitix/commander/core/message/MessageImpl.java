package com.ixvitix.commander.core.message;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.openide.util.NbBundle;

/**
 * Immutable, thread-safe implementation of {@link Message}.
 */
public final class MessageImpl implements Message {

    /**
     * One shared empty array stands for "no arguments". Its identity is what the getters test, so
     * it must never be handed out in a changed form.
     */
    private static final Object[] EMPTY_ARGUMENTS = new Object[0];

    /**
     * Shared by all instances, so ids are unique within one run of the application and start at 1.
     * They restart on each run.
     */
    private static final AtomicLong idSequence = new AtomicLong();

    private final long id;
    private final Date timestamp;
    private final MessageSeverity severity;
    private final Class<?> messageTitleReferenceClass;
    private final String messageTitleCode;
    private final Object[] messageTitleArguments;
    private final Class<?> messageTextReferenceClass;
    private final String messageTextCode;
    private final Object[] messageTextArguments;
    private final String technicalInfoText;
    private final Throwable associatedThrowable;

    /**
     * Creates a new Message with the given values.
     *
     * @param timestamp the timestamp; copied on construction
     * @param severity the severity
     * @param messageTitleReferenceClass the message title reference class
     * @param messageTitleCode the message title code
     * @param messageTitleArguments arguments needed to construct the title from the bundle resource; copied on construction
     * @param messageTextReferenceClass the message text reference class
     * @param messageTextCode the message text code referencing a message in the resource bundle
     * @param messageTextArguments arguments needed to construct the text from the bundle resource; copied on construction
     * @param technicalInfoText technical information relating to this message; may be null
     * @param associatedThrowable a throwable associated with the message; may be null
     *
     * @exception IllegalArgumentException if timestamp, severity, a reference class, or a code are null
     */
    public MessageImpl(
            Date timestamp,
            MessageSeverity severity,
            Class<?> messageTitleReferenceClass,
            String messageTitleCode,
            Object[] messageTitleArguments,
            Class<?> messageTextReferenceClass,
            String messageTextCode,
            Object[] messageTextArguments,
            String technicalInfoText,
            Throwable associatedThrowable) {
        // The checks run before an id is drawn, so a rejected construction uses up no id.
        if (timestamp == null) {
            throw new IllegalArgumentException("Null timestamp");
        }
        if (severity == null) {
            throw new IllegalArgumentException("Null severity");
        }
        if (messageTitleReferenceClass == null) {
            throw new IllegalArgumentException("Null message title reference class");
        }
        if (messageTitleCode == null) {
            throw new IllegalArgumentException("Null message title code");
        }
        if (messageTextReferenceClass == null) {
            throw new IllegalArgumentException("Null message text reference class");
        }
        if (messageTextCode == null) {
            throw new IllegalArgumentException("Null message text code");
        }

        // Ids grow in creation order, which MessageIndexKey uses to order messages with equal
        // timestamps.
        this.id = idSequence.incrementAndGet();
        // Copied because Date is mutable; later changes to the caller's Date do not affect the
        // message.
        this.timestamp = new Date(timestamp.getTime());
        this.severity = severity;

        this.messageTitleReferenceClass = messageTitleReferenceClass;
        this.messageTitleCode = messageTitleCode;
        // A shallow copy: the array is private, but the argument objects themselves are shared
        // with the caller. Null becomes the shared empty array.
        this.messageTitleArguments = messageTitleArguments != null ? Arrays.copyOf(messageTitleArguments, messageTitleArguments.length) : EMPTY_ARGUMENTS;

        this.messageTextReferenceClass = messageTextReferenceClass;
        this.messageTextCode = messageTextCode;
        this.messageTextArguments = messageTextArguments != null ? Arrays.copyOf(messageTextArguments, messageTextArguments.length) : EMPTY_ARGUMENTS;

        this.technicalInfoText = technicalInfoText;
        this.associatedThrowable = associatedThrowable;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * Copies the timestamp on return.
     */
    @Override
    public Date getTimestamp() {
        // A new Date is returned on every call so callers cannot change the stored time.
        return new Date(timestamp.getTime());
    }

    @Override
    public MessageSeverity getSeverity() {
        return severity;
    }

    @Override
    public Class<?> getMessageTitleReferenceClass() {
        return messageTitleReferenceClass;
    }

    @Override
    public String getMessageTitleCode() {
        return messageTitleCode;
    }

    /**
     * Copies the arguments on return.
     */
    @Override
    public Object[] getMessageTitleArguments() {
        // This is a reference comparison with the shared empty array. Returning that array needs
        // no copy because it has no elements to change.
        if (messageTitleArguments != EMPTY_ARGUMENTS) {
            return Arrays.copyOf(messageTitleArguments, messageTitleArguments.length);
        } else {
            return messageTitleArguments;
        }
    }

    @Override
    public String getMessageTitle() {
        // Resolved on every call, so the title follows the current locale and bundle contents
        // rather than the state at build time.
        return NbBundle.getMessage(messageTitleReferenceClass, messageTitleCode, messageTitleArguments);
    }

    @Override
    public Class<?> getMessageTextReferenceClass() {
        return messageTextReferenceClass;
    }

    @Override
    public String getMessageTextCode() {
        return messageTextCode;
    }

    /**
     * Copies the arguments on return.
     */
    @Override
    public Object[] getMessageTextArguments() {
        if (messageTextArguments != EMPTY_ARGUMENTS) {
            return Arrays.copyOf(messageTextArguments, messageTextArguments.length);
        } else {
            return messageTextArguments;
        }
    }

    @Override
    public String getMessageText() {
        // Like the title, the text is resolved from the bundle on every call.
        return NbBundle.getMessage(messageTextReferenceClass, messageTextCode, messageTextArguments);
    }

    @Override
    public String getTechnicalInfoText() {
        return technicalInfoText;
    }

    @Override
    public Throwable getAssociatedThrowable() {
        return associatedThrowable;
    }

}
