package com.ixvitix.commander.core.message;

import java.util.Date;

/**
 * A key used in message log indexes.
 * <p>
 * This is not a real message.
 * </p>
 */
public class MessageIndexKey implements Comparable<MessageIndexKey> {

	/**
	 * The timestamp is kept as given, not copied, so callers must not change the Date after
	 * creating the key.
	 */
	private final Date timestamp;
	private final Message message;

	/**
	 * Creates a new index key with the given parameters.
	 * <p>
	 * Message is optional. {@code null} should be used when using this key as a
	 * terminator in a range query. To identify whether the key is a real or
	 * terminator key use {@link #isTerminator()}.
	 * </p>
	 *
	 * @param timestamp the timestamp; must not be null
	 * @param message the message; may be null
	 */
	private MessageIndexKey(Date timestamp, Message message) {
		// Null timestamps are rejected because compareTo dereferences the timestamp
		// unconditionally.
		if (timestamp == null) {
			throw new IllegalArgumentException("Null timestamp");
		}
		this.timestamp = timestamp;
		this.message = message;
	}

	/**
	 * Creates and returns a non-terminator MessageIndexKey for the given timestamp
	 * and message.
	 * <p>
	 * Message is mandatory. It can be distinguished from a terminator using
	 * {@link #isTerminator()}.
	 * </p>
	 *
	 * @param timestamp the timestamp; must not be null
	 * @param message the message; must not be null
	 *
	 * @return a MessageIndexKey for the given timestamp and message
	 */
	public static MessageIndexKey create(Date timestamp, Message message) {
		return new MessageIndexKey(timestamp, message);
	}

	/**
	 * Creates and returns a MessageIndexKey terminator key to use in range queries.
	 * <p>
	 * Message is not required.
	 * </p>
	 *
	 * @param timestamp the timestamp; must not be null
	 *
	 * @return a MessageIndexKey terminator for the given timestamp
	 */
	public static MessageIndexKey createTerminator(Date timestamp) {
		return new MessageIndexKey(timestamp, null);
	}

	/**
	 * Returns true if this is a terminator key, false otherwise (this is a normal
	 * key).
	 *
	 * @return true if this is a terminator key
	 */
	public boolean isTerminator() {
		return message == null;
	}

	/**
	 * Returns the timestamp of this index key.
	 *
	 * @return the timestamp of this index key; never null
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns the message.
	 *
	 * @return the message; may be null if this key is used as a terminator in a range query
	 */
	public Message getMessage() {
		return message;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// For example, a null timestamp and a null message give 97 * 7 = 679, then 679 * 97 =
		// 65863. The message term relies on the message's own hashCode.
		hash = 97 * hash + (this.timestamp != null ? this.timestamp.hashCode() : 0);
		hash = 97 * hash + (this.message != null ? this.message.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MessageIndexKey other = (MessageIndexKey) obj;
		// Field by field: the same reference or equals() counts as a match. A terminator equals
		// only another terminator with an equal timestamp.
		if (this.timestamp != other.timestamp && (this.timestamp == null || !this.timestamp.equals(other.timestamp))) {
			return false;
		}
		if (this.message != other.message && (this.message == null || !this.message.equals(other.message))) {
			return false;
		}
		return true;
	}

	/**
	 * Compares this object with the specified object for order.
	 *
	 * Returns a negative integer, zero, or a positive integer as this object is
	 * less than, equal to, or greater than the specified object.
	 *
	 * @param other the object to be compared
	 *
	 * @return a negative integer, zero, or a positive integer as this object is
	 *         less than, equal to, or greater than the specified object.
	 */
	@Override
	public int compareTo(MessageIndexKey other) {
		// Keys sort by timestamp first. At the same timestamp a terminator comes before every real
		// key, then real keys sort by message id, and finally by hash code.
		if (this.timestamp.before(other.timestamp)) {
			return -1;
		} else if (this.timestamp.after(other.timestamp)) {
			return 1;
		}
		// Covers two terminators with the same time and two keys for the same message object.
		if (this.message == other.message) {
			return 0;
		}
		// Because a terminator sorts before every real key at its timestamp, using one as a range
		// start includes all messages at exactly that time.
		if (this.message == null) {
			return -1;
		}
		if (other.message == null) {
			return 1;
		}
		final long thisId = this.message.getId();
		final long otherId = other.message.getId();
		if (thisId < otherId) {
			return -1;
		} else if (thisId > otherId) {
			return 1;
		}
		// Only reached when two distinct messages report the same id. If their hash codes also
		// match, they compare as equal.
		final int thisHashCode = this.message.hashCode();
		final int otherHashCode = other.message.hashCode();
		if (thisHashCode < otherHashCode) {
			return -1;
		} else if (thisHashCode > otherHashCode) {
			return 1;
		}
		return 0;
	}
}
