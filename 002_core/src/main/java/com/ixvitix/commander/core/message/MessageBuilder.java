package com.ixvitix.commander.core.message;

import java.util.Date;

/**
 * Builder for a {@link Message}.
 * <p>
 * Messages are immutable. Once constructed, they cannot be modified.
 * This builder is a way to construct messages for posting to a {@link MessageLog}.
 * </p>
 */
public class MessageBuilder {

	/**
	 * All fields stay mutable until build(). The builder itself holds no synchronisation, so one
	 * instance should not be shared between threads.
	 */
	private Date timestamp;
	private MessageSeverity severity;
	private Class<?> messageTitleReferenceClass;
	private String messageTitleCode;
	private Object[] messageTitleArguments;
	private Class<?> messageTextReferenceClass;
	private String messageTextCode;
	private Object[] messageTextArguments;
	private String technicalInfoText;
	private Throwable associatedThrowable;

	/**
	 * Creates a builder with an initial severity of {@link MessageSeverity#INFO}.
	 */
	public MessageBuilder() {
		// INFO is the default, so build() never fails on severity unless reset() has been called.
		this.severity = MessageSeverity.INFO;
	}

	/**
	 * Creates a builder with the given initial severity.
	 *
	 * @param severity the initial severity; must not be null
	 *
	 * @exception IllegalArgumentException if severity is null
	 */
	public MessageBuilder(MessageSeverity severity) {
		if (severity == null) {
			throw new IllegalArgumentException("Severity cannot be null");
		}
		this.severity = severity;
	}

	/**
	 * Returns the message timestamp.
	 * <p>
	 * Timestamps are generated when the message is built. This returns null if there
	 * is no timestamp.
	 * </p>
	 *
	 * @return the message timestamp; may be null
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the message timestamp.
	 * <p>
	 * Timestamps are generated when the message is built. If null is given here,
	 * the timestamp is left unset and will be generated when the message is built
	 * However, if a non-null value is given, this timestamp is always used.
	 * </p>
	 *
	 * @param timestamp the timestamp or null
	 */
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Sets the message timestamp.
	 * <p>
	 * Timestamps are generated when the message is built. If null is given here,
	 * the timestamp is left unset and will be generated when the message is built
	 * However, if a non-null value is given, this timestamp is always used.
	 * </p>
	 *
	 * @param timestamp the timestamp or null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder timestamp(Date timestamp) {
		setTimestamp(timestamp);
		return this;
	}

	/**
	 * Returns the message severity.
	 *
	 * @return the message severity
	 */
	public MessageSeverity getSeverity() {
		return severity;
	}

	/**
	 * Sets the message severity.
	 *
	 * @param severity the severity;  must not be null
	 *
	 * @exception IllegalArgumentException if severity is null
	 */
	public void setSeverity(MessageSeverity severity) {
		if (severity == null) {
			throw new IllegalArgumentException("Severity cannot be null");
		}
		this.severity = severity;
	}

	/**
	 * Sets the message severity.
	 *
	 * @param severity the severity;  must not be null
	 *
	 * @exception IllegalArgumentException if severity is null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder severity(MessageSeverity severity) {
		setSeverity(severity);
		return this;
	}

	/**
	 * Returns the message title reference class.
	 * <p>
	 * For internationalisation support, the message title is a code that is used to
	 * look up the actual message within a resource bundle. The message title uses
	 * a code and this reference class to find the current localised message.
	 * </p>
	 * <p>
	 * This returns null if there is no message title reference class specified.
	 * </p>
	 *
	 * @return the message title reference class; may be null
	 */
	public Class<?> getMessageTitleReferenceClass() {
		return messageTitleReferenceClass;
	}

	/**
	 * Sets the message title reference class.
	 * <p>
	 * For internationalisation support, the message title is a code that is used to
	 * look up the actual message within a resource bundle. The message title uses
	 * a code and this reference class to find the current localised message.
	 * </p>
	 * <p>
	 * Once the code is set along with any arguments, the full message title can be
	 * obtained by a call to {@link Message#getMessageTitle()} on the built message.
	 * </p>
	 *
	 * @param messageTitleReferenceClass the message title reference class; must not be null
	 *
	 * @exception IllegalArgumentException if messageTitleReferenceClass is null
	 */
	public void setMessageTitleReferenceClass(Class<?> messageTitleReferenceClass) {
		if (messageTitleReferenceClass == null) {
			throw new IllegalArgumentException("Message title reference class cannot be null");
		}
		this.messageTitleReferenceClass = messageTitleReferenceClass;
	}

	/**
	 * Sets the message title reference class.
	 * <p>
	 * For internationalisation support, the message title is a code that is used to
	 * look up the actual message within a resource bundle. The message title uses
	 * a code and this reference class to find the current localised message.
	 * </p>
	 * <p>
	 * Once the code is set along with any arguments, the full message title can be
	 * obtained by a call to {@link Message#getMessageTitle()} on the built message.
	 * </p>
	 *
	 * @param bundleReferenceClass the message title reference class; if null, the current one is kept
	 *
	 * @exception IllegalArgumentException if no message title reference class results
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder messageTitleReferenceClass(Class<?> bundleReferenceClass) {
		// Null keeps the current class. If no class was set before either, the setter throws
		// IllegalArgumentException.
		setMessageTitleReferenceClass(bundleReferenceClass != null ? bundleReferenceClass : messageTitleReferenceClass);
		return this;
	}

	/**
	 * Returns the message title code.
	 * <p>
	 * For internationalisation support, the message title is a code that is used to
	 * look up the actual message within a resource bundle. The message title uses
	 * a code and a reference class to find the current localised message.
	 * </p>
	 * <p>
	 * This returns null if there is no message title code specified.
	 * </p>
	 *
	 * @return the message title code; may be null
	 */
	public String getMessageTitleCode() {
		return messageTitleCode;
	}

	/**
	 * Sets the message title code.
	 * <p>
	 * For internationalisation support, the message title is a code that is used to
	 * look up the actual message within a resource bundle. The message title uses
	 * a code and a reference class to find the current localised message.
	 * </p>
	 * <p>
	 * Once the code is set along with any arguments, the full message title can be
	 * obtained by a call to {@link Message#getMessageTitle()} on the built message.
	 * </p>
	 *
	 * @param messageTitleCode the message title code; must not be null
	 *
	 * @exception IllegalArgumentException if messageTitleCode is null
	 */
	public void setMessageTitleCode(String messageTitleCode) {
		if (messageTitleCode == null) {
			throw new IllegalArgumentException("Message title code cannot be null");
		}
		this.messageTitleCode = messageTitleCode;
	}

	/**
	 * Sets the message title code.
	 * <p>
	 * For internationalisation support, the message title is a code that is used to
	 * look up the actual message within a resource bundle. The message title uses
	 * a code and a reference class to find the current localised message.
	 * </p>
	 * <p>
	 * Once the code is set along with any arguments, the full message title can be
	 * obtained by a call to {@link Message#getMessageTitle()} on the built message.
	 * </p>
	 *
	 * @param messageTitleCode the message title code; must not be null
	 *
	 * @exception IllegalArgumentException if messageTitleCode is null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder messageTitleCode(String messageTitleCode) {
		setMessageTitleCode(messageTitleCode);
		return this;
	}

	/**
	 * Returns the message title arguments.
	 * <p>
	 * When the message title is obtained via a call to {@link Message#getMessageTitle()}
	 * these arguments are used as parameters to construct the actual message.
	 * </p>
	 * <p>
	 * This returns null if there are no arguments.
	 * </p>
	 *
	 * @return the message title arguments; may be null
	 */
	public Object[] getMessageTitleArguments() {
		return this.messageTitleArguments;
	}

	/**
	 * Sets the message title arguments.
	 * <p>
	 * These arguments are not used by the builder. Instead, when the message title
	 * is obtained via a call to {@link Message#getMessageTitle()} these arguments are
	 * used as parameters to construct the actual message.
	 * </p>
	 * <p>
	 * If the arguments are null, this means there are no arguments. A null message
	 * title arguments array is identical to an array of zero length.
	 * </p>
	 *
	 * @param messageTitleArguments the message title arguments; may be null
	 */
	public void setMessageTitleArguments(Object[] messageTitleArguments) {
		this.messageTitleArguments = messageTitleArguments;
	}

	/**
	 * Sets the message title arguments.
	 * <p>
	 * These arguments are not used by the builder. Instead, when the message title
	 * is obtained via a call to {@link Message#getMessageTitle()} these arguments are
	 * used as parameters to construct the actual message.
	 * </p>
	 * <p>
	 * If the arguments are null, this means there are no arguments. A null message
	 * title arguments array is identical to an array of zero length.
	 * </p>
	 *
	 * @param messageTitleArguments the message title arguments; may be null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder messageTitleArguments(Object[] messageTitleArguments) {
		setMessageTitleArguments(messageTitleArguments);
		return this;
	}

	/**
	 * Sets the message title.
	 * <p>
	 * A message title consists of a combination of a reference class, a code, and
	 * possibly a set of arguments. The title is a method of localising the
	 * message title for display to a user.
	 * </p>
	 *
	 * @param referenceClass the message title reference class; must not be null
	 * @param code the message title code; must not be null
	 *
	 * @exception IllegalArgumentException if referenceClass or code are null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder messageTitle(Class<?> referenceClass, String code) {
		if (referenceClass == null) {
			throw new IllegalArgumentException("Message title reference class cannot be null");
		}
		if (code == null) {
			throw new IllegalArgumentException("Message title code cannot be null");
		}
		// Both arguments are checked before either field is written, so a failed call leaves the
		// builder unchanged.
		this.messageTitleReferenceClass = referenceClass;
		this.messageTitleCode = code;
		return this;
	}

	/**
	 * Sets the message title.
	 * <p>
	 * A message title consists of a combination of a reference class, a code, and
	 * possible a set of arguments. The title is a method of localising the
	 * message title for display to a user.
	 * </p>
	 *
	 * @param referenceClass the message title reference class; must not be null
	 * @param code the message title code; must not be null
	 * @param arguments the message title arguments; may be null
	 *
	 * @exception IllegalArgumentException if referenceClass or code are null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder messageTitle(Class<?> referenceClass, String code, Object... arguments) {
		messageTitle(referenceClass, code);
		// A call with no varargs passes an empty array, not null, so existing arguments are
		// replaced by none.
		setMessageTitleArguments(arguments);
		return this;
	}

	/**
	 * Returns the message text reference class.
	 * <p>
	 * For internationalisation support, the message text is a code that is used to
	 * look up the actual message within a resource bundle. The message text uses
	 * a code and this reference class to find the current localised message.
	 * </p>
	 * <p>
	 * This returns null if there is no message text reference class specified.
	 * </p>
	 *
	 * @return the message text reference class; may be null
	 */
	public Class<?> getMessageTextReferenceClass() {
		return messageTextReferenceClass;
	}

	/**
	 * Sets the message text reference class.
	 * <p>
	 * For internationalisation support, the message text is a code that is used to
	 * look up the actual message within a resource bundle. The message text uses
	 * a code and this reference class to find the current localised message.
	 * </p>
	 * <p>
	 * Once the code is set along with any arguments, the full message text can be
	 * obtained by a call to {@link Message#getMessageText()} on the built message.
	 * </p>
	 *
	 * @param messageTextReferenceClass the message text reference class; must not be null
	 *
	 * @exception IllegalArgumentException if messageTextReferenceClass is null
	 */
	public void setMessageTextReferenceClass(Class<?> messageTextReferenceClass) {
		if (messageTextReferenceClass == null) {
			throw new IllegalArgumentException("Message text reference class cannot be null");
		}
		this.messageTextReferenceClass = messageTextReferenceClass;
	}

	/**
	 * Sets the message text reference class.
	 * <p>
	 * For internationalisation support, the message text is a code that is used to
	 * look up the actual message within a resource bundle. The message text uses
	 * a code and this reference class to find the current localised message.
	 * </p>
	 * <p>
	 * Once the code is set along with any arguments, the full message text can be
	 * obtained by a call to {@link Message#getMessageText()} on the built message.
	 * </p>
	 *
	 * @param messageTextReferenceClass the message text reference class; must not be null
	 *
	 * @exception IllegalArgumentException if messageTextReferenceClass is null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder messageTextReferenceClass(Class<?> messageTextReferenceClass) {
		setMessageTextReferenceClass(messageTextReferenceClass);
		return this;
	}

	/**
	 * Returns the message text code.
	 * <p>
	 * For internationalisation support, the message text is a code that is used to
	 * look up the actual message within a resource bundle. The message text uses
	 * a code and a reference class to find the current localised message.
	 * </p>
	 * <p>
	 * This returns null if there is no message text code specified.
	 * </p>
	 *
	 * @return the message text code; may be null
	 */
	public String getMessageTextCode() {
		return messageTextCode;
	}

	/**
	 * Sets the message text code.
	 * <p>
	 * For internationalisation support, the message text is a code that is used to
	 * look up the actual message within a resource bundle. The message text uses
	 * a code and a reference class to find the current localised message.
	 * </p>
	 * <p>
	 * Once the code is set along with any arguments, the full message text can be
	 * obtained by a call to {@link Message#getMessageText()} on the built message.
	 * </p>
	 *
	 * @param messageTextCode the message text code; must not be null
	 *
	 * @exception IllegalArgumentException if messageTextCode is null
	 */
	public void setMessageTextCode(String messageTextCode) {
		if (messageTextCode == null) {
			throw new IllegalArgumentException("Message text code cannot be null");
		}
		this.messageTextCode = messageTextCode;
	}

	/**
	 * Sets the message text code.
	 * <p>
	 * For internationalisation support, the message text is a code that is used to
	 * look up the actual message within a resource bundle. The message text uses
	 * a code and a reference class to find the current localised message.
	 * </p>
	 * <p>
	 * Once the code is set along with any arguments, the full message text can be
	 * obtained by a call to {@link Message#getMessageText()} on the built message.
	 * </p>
	 *
	 * @param messageTextCode the message text code; must not be null
	 *
	 * @exception IllegalArgumentException if messageTextCode is null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder messageTextCode(String messageTextCode) {
		setMessageTextCode(messageTextCode);
		return this;
	}

	/**
	 * Returns the message text arguments.
	 * <p>
	 * When the message text is obtained via a call to {@link Message#getMessageText()}
	 * these arguments are used as parameters to construct the actual message.
	 * </p>
	 * <p>
	 * This returns null if there are no arguments.
	 * </p>
	 *
	 * @return the message text arguments; may be null
	 */
	public Object[] getMessageTextArguments() {
		return this.messageTextArguments;
	}

	/**
	 * Sets the message text arguments.
	 * <p>
	 * These arguments are not used by the builder. Instead, when the message text
	 * is obtained via a call to {@link Message#getMessageText()} these arguments are
	 * used as parameters to construct the actual message.
	 * </p>
	 * <p>
	 * If the arguments are null, this means there are no arguments. A null message
	 * text arguments array is identical to an array of zero length.
	 * </p>
	 *
	 * @param messageTextArguments the message text arguments; may be null
	 */
	public void setMessageTextArguments(Object[] messageTextArguments) {
		this.messageTextArguments = messageTextArguments;
	}

	/**
	 * Sets the message text arguments.
	 * <p>
	 * These arguments are not used by the builder. Instead, when the message text
	 * is obtained via a call to {@link Message#getMessageText()} these arguments are
	 * used as parameters to construct the actual message.
	 * </p>
	 * <p>
	 * If the arguments are null, this means there are no arguments. A null message
	 * text arguments array is identical to an array of zero length.
	 * </p>
	 *
	 * @param messageTextArguments the message text arguments; may be null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder messageTextArguments(Object[] messageTextArguments) {
		setMessageTextArguments(messageTextArguments);
		return this;
	}

	/**
	 * Sets the message text.
	 * <p>
	 * A message text consists of a combination of a reference class, a code, and
	 * possibly a set of arguments. The message text is a method of localising the
	 * message text for display to a user.
	 * </p>
	 *
	 * @param referenceClass the reference class; must not be null
	 * @param code the message text code; must not be null
	 *
	 * @exception IllegalArgumentException if referenceClass or code are null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder messageText(Class<?> referenceClass, String code) {
		if (referenceClass == null) {
			throw new IllegalArgumentException("Message text reference class cannot be null");
		}
		if (code == null) {
			throw new IllegalArgumentException("Message text code cannot be null");
		}
		// Both arguments are checked before either field is written, so a failed call leaves the
		// builder unchanged.
		this.messageTextReferenceClass = referenceClass;
		this.messageTextCode = code;
		return this;
	}

	/**
	 * Sets the message text.
	 * <p>
	 * A message text consists of a combination of a reference class, a code, and
	 * possible a set of arguments. The message text is a method of localising the
	 * message text for display to a user.
	 * </p>
	 *
	 * @param referenceClass the reference class; must not be null
	 * @param code the message text code; must not be null
	 * @param arguments the message text arguments; may be null
	 *
	 * @exception IllegalArgumentException if referenceClass or code are null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder messageText(Class<?> referenceClass, String code, Object... arguments) {
		messageText(referenceClass, code);
		// As with the title, a call with no varargs clears any previous text arguments.
		setMessageTextArguments(arguments);
		return this;
	}

	/**
	 * Returns a technical information string associated with this message.
	 * <p>
	 * This returns null if there is no such information.
	 * </p>
	 * <p>
	 * Technical information is information that may be useful for debugging but is
	 * not likely to be useful to an ordinary user.
	 * </p>
	 *
	 * @return a technical information string associated with this message; may be null
	 */
	public String getTechnicalInfoText() {
		return this.technicalInfoText;
	}

	/**
	 * Sets a technical information string associated with this message.
	 * <p>
	 * Technical information is information that may be useful for debugging but is
	 * not likely to be useful to an ordinary user.
	 * </p>
	 *
	 * @param technicalInfoText the technical information string; may be null
	 */
	public void setTechnicalInfoText(String technicalInfoText) {
		this.technicalInfoText = technicalInfoText;
	}

	/**
	 * Sets a technical information string associated with this message.
	 * <p>
	 * Technical information is information that may be useful for debugging but is
	 * not likely to be useful to an ordinary user.
	 * </p>
	 *
	 * @param technicalInfoText the technical information string; may be null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder technicalInfoText(String technicalInfoText) {
		setTechnicalInfoText(technicalInfoText);
		return this;
	}

	/**
	 * Returns a Throwable associated with this message.
	 * <p>
	 * This returns null if there is no such Throwable.
	 * </p>
	 *
	 * @return a Throwable associated with this message; may be null
	 */
	public Throwable getAssociatedThrowable() {
		return this.associatedThrowable;
	}

	/**
	 * Sets a Throwable associated with this message.
	 *
	 * @param associatedThrowable the Throwable; may be null
	 */
	public void setAssociatedThrowable(Throwable associatedThrowable) {
		this.associatedThrowable = associatedThrowable;
	}

	/**
	 * Sets a Throwable associated with this message.
	 *
	 * @param associatedThrowable the Throwable; may be null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder associatedThrowable(Throwable associatedThrowable) {
		setAssociatedThrowable(associatedThrowable);
		return this;
	}

	/**
	 * Sets a technical information text and Throwable associated with this message.
	 * <p>
	 * Technical information is information that may be useful for debugging but is
	 * not likely to be useful to an ordinary user.
	 * </p>
	 *
	 * @param text the technical information string; may be null
	 * @param associatedThrowable a Throwable; may be null
	 *
	 * @return this MessageBuilder
	 */
	public MessageBuilder technicalInfo(String text, Throwable associatedThrowable) {
		setTechnicalInfoText(text);
		setAssociatedThrowable(associatedThrowable);
		return this;
	}

	/**
	 * Clears all values of this builder, including the severity.
	 * <p>
	 * After a call to reset, the builder should be set with a severity and the correct
	 * message and title reference classes prior to building a new message.
	 * </p>
	 */
	public void reset() {
		timestamp = null;
		// Severity becomes null here, and only the setters or a constructor can restore it.
		// build() does not check it, so a null severity surfaces as IllegalArgumentException from
		// MessageImpl.
		severity = null;
		messageTitleReferenceClass = null;
		messageTitleCode = null;
		messageTitleArguments = null;
		messageTextReferenceClass = null;
		messageTextCode = null;
		messageTextArguments = null;
		technicalInfoText = null;
		associatedThrowable = null;
	}

	/**
	 * Builds a new {@link Message} using the current state of the builder and returns
	 * it.
	 * <p>
	 * A severity, message title reference class, message title code, message text
	 * reference class, and message text code must be set in order to build a message.
	 * </p>
	 * <p>
	 * If a timestamp has not been manually set, it is generated at call time.
	 * </p>
	 * <p>
	 * A successful build does not reset the builder, so a subsequent message can be
	 * built from the same values.
	 * </p>
	 *
	 * @exception IllegalStateException if a title or text reference class or code is missing
	 * @exception IllegalArgumentException if the severity is missing
	 *
	 * @return a new message; never null
	 */
	public Message build() {
		// The four mandatory fields are checked in this order, and the first one missing is the
		// one reported.
		if (messageTitleReferenceClass == null) {
			throw new IllegalStateException("Missing message title reference class (call one of message setting methods first)");
		}
		if (messageTitleCode == null) {
			throw new IllegalStateException("Missing message title code (call one of message setting methods first)");
		}
		if (messageTextReferenceClass == null) {
			throw new IllegalStateException("Missing message text reference class (call one of message setting methods first)");
		}
		if (messageTextCode == null) {
			throw new IllegalStateException("Missing message text code (call one of message setting methods first)");
		}
		// Without an explicit timestamp each build() takes the current time. Two messages built
		// from one builder can therefore differ in timestamp as well as id.
		return new MessageImpl(
				timestamp != null ? timestamp : new Date(),
				severity,
				messageTitleReferenceClass,
				messageTitleCode,
				messageTitleArguments,
				messageTextReferenceClass,
				messageTextCode,
				messageTextArguments,
				technicalInfoText,
				associatedThrowable);
	}

	/**
	 * Creates a new MessageBuilder with the given severity, message title reference
	 * class, message text reference class, message title code, and message text code.
	 *
	 * @see #messageTitle(Class, String)
	 * @see #messageText(Class, String)
	 *
	 * @param severity the severity; must not be null
	 * @param referenceClass the reference class; must not be null
	 * @param titleCode the title code; must not be null
	 * @param textCode the text code; must not be null
	 *
	 * @exception IllegalArgumentException if any argument is null
	 *
	 * @return a new MessageBuilder with preset values
	 */
	public static MessageBuilder create(MessageSeverity severity, Class<?> referenceClass, String titleCode, String textCode) {
		// The same reference class is used for both the title and the text bundle lookup.
		return new MessageBuilder(severity).
				messageTitle(referenceClass, titleCode).
				messageText(referenceClass, textCode);
	}

	/**
	 * Creates a new Message with the given severity, message title reference
	 * class, message text reference class, message title code, and message text code.
	 *
	 * @see #messageTitle(Class, String)
	 * @see #messageText(Class, String)
	 *
	 * @param severity the severity; must not be null
	 * @param referenceClass the reference class; must not be null
	 * @param titleCode the title code; must not be null
	 * @param textCode the text code; must not be null
	 *
	 * @exception IllegalArgumentException if any argument is null
	 *
	 * @return a new Message; never null
	 */
	public static Message createMessage(MessageSeverity severity, Class<?> referenceClass, String titleCode, String textCode) {
		return create(severity, referenceClass, titleCode, textCode).build();
	}

	/**
	 * Creates a new MessageBuilder with the given severity, message title reference
	 * class, message text reference class, message title code, message text code,
	 * technical info text, and associated throwable.
	 *
	 * @see #messageTitle(Class, String)
	 * @see #messageText(Class, String)
	 * @see #technicalInfo(String, Throwable)
	 *
	 * @param severity the severity; must not be null
	 * @param referenceClass the reference class; must not be null
	 * @param titleCode the title code; must not be null
	 * @param textCode the text code; must not be null
	 * @param technicalInfo the technical info text; may be null
	 * @param throwable the throwable; may be null
	 *
	 * @exception IllegalArgumentException if any of: severity, referenceClass, titleCode, textCode are null
	 *
	 * @return a new MessageBuilder with preset values
	 */
	public static MessageBuilder create(MessageSeverity severity, Class<?> referenceClass, String titleCode, String textCode, String technicalInfo, Throwable throwable) {
		// Title and text share the reference class. Null technical info or throwable is simply
		// stored.
		return new MessageBuilder(severity).
				messageTitle(referenceClass, titleCode).
				messageText(referenceClass, textCode).
				technicalInfo(technicalInfo, throwable);
	}

	/**
	 * Creates a new Message with the given severity, message title reference
	 * class, message text reference class, message title code, message text code,
	 * technical info text, and associated throwable.
	 *
	 * @see #messageTitle(Class, String)
	 * @see #messageText(Class, String)
	 * @see #technicalInfo(String, Throwable)
	 *
	 * @param severity the severity; must not be null
	 * @param referenceClass the reference class; must not be null
	 * @param titleCode the title code; must not be null
	 * @param textCode the text code; must not be null
	 * @param technicalInfo the technical info text; may be null
	 * @param throwable the throwable; may be null
	 *
	 * @exception IllegalArgumentException if any of: severity, referenceClass, titleCode, textCode are null
	 *
	 * @return a new Message; never null
	 */
	public static Message createMessage(MessageSeverity severity, Class<?> referenceClass, String titleCode, String textCode, String technicalInfo, Throwable throwable) {
		return create(severity, referenceClass, titleCode, textCode, technicalInfo, throwable).build();
	}

}
