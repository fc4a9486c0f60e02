package com.ixvitix.commander.core.message;

import java.util.Date;

/**
 * A message that can be displayed to the user.
 * <p>
 * A message is used to communicate information to a user. A message has a
 * {@linkplain #getSeverity() severity}.
 * </p>
 * <p>
 * Each message has a timestamp. This represents the time that the message was created.
 * </p>
 * <p>
 * A message has a title and a text.
 * </p>
 * <p>
 * Each message has a unique id.
 * </p>
 */
public interface Message {

	/**
	 * Returns a unique id for this message.
	 * <p>
	 * Each message has a unique id.
	 * </p>
	 * <p>
	 * This value is not persisted and as such may not be consistent across instances
	 * of an application.
	 * </p>
	 *
	 * @return a unique id for this message
	 */
	public long getId();

	/**
	 * Returns the message timestamp.
	 *
	 * @return the message timestamp
	 */
	public Date getTimestamp();

	/**
	 * Returns the severity of this message.
	 *
	 * @return the severity of this message
	 */
	public MessageSeverity getSeverity();

	/**
	 * Returns a reference class to the internationalised message title.
	 * <p>
	 * Use together with the message title code and arguments to find the
	 * internationalised message title.
	 * </p>
	 *
	 * @return a reference class to the internationalised message title
	 */
	public Class<?> getMessageTitleReferenceClass();

	/**
	 * Returns a code referencing the internationalised message title.
	 * <p>
	 * Use together with the message title reference class and arguments
	 * to find the internationalised message title.
	 * </p>
	 *
	 * @return a code referencing the internationalised message title
	 */
	public String getMessageTitleCode();

	/**
	 * Returns the arguments that form part of the internationalised message title.
	 * <p>
	 * Arguments are not mandatory and this will return a non-null but possibly empty
	 * array. Therefore, code using this method does not need to check for null and 0
	 * length.
	 * </p>
	 *
	 * @return the arguments that form part of the internationalised message title; never null but possibly zero length
	 */
	public Object[] getMessageTitleArguments();

	/**
	 * Returns the internationalised message title.
	 * <p>
	 * The title is resolved from the resource bundle of the title reference class
	 * using the title code and arguments.
	 * </p>
	 *
	 * @return the internationalised message title
	 */
	public String getMessageTitle();

	/**
	 * Returns a reference class to the internationalised message text.
	 * <p>
	 * Use together with the message text code and arguments to find the
	 * internationalised message text.
	 * </p>
	 *
	 * @return a reference class to the internationalised message text
	 */
	public Class<?> getMessageTextReferenceClass();

	/**
	 * Returns a code referencing the internationalised message text.
	 * <p>
	 * Use together with the message text reference class and arguments
	 * to find the internationalised message text.
	 * </p>
	 *
	 * @return a code referencing the internationalised message text
	 */
	public String getMessageTextCode();

	/**
	 * Returns the arguments that form part of the internationalised message text.
	 * <p>
	 * Arguments are not mandatory and this will return a non-null but possibly empty
	 * array. Therefore, code using this method does not need to check for null and 0
	 * length.
	 * </p>
	 *
	 * @return the arguments that form part of the internationalised message text; never null but possibly zero length
	 */
	public Object[] getMessageTextArguments();

	/**
	 * Returns the internationalised message text.
	 * <p>
	 * The text is resolved from the resource bundle of the text reference class
	 * using the text code and arguments.
	 * </p>
	 *
	 * @return the internationalised message text
	 */
	public String getMessageText();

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
	public String getTechnicalInfoText();

	/**
	 * Returns a Throwable associated with this message.
	 * <p>
	 * This returns null if there is no such Throwable.
	 * </p>
	 *
	 * @return a Throwable associated with this message; may be null
	 */
	public Throwable getAssociatedThrowable();

}
