/*
 * Base for sync items whose timecode and in and out offsets mirror Long nanosecond attributes of a
 * control model. A subclass first passes the attributes through the setters and then calls
 * initialize once. Initialize subscribes to each attribute's event broker so that later value
 * changes are parsed again. Each parse turns nanoseconds into a Timecode at the subclass's frame
 * rate and fires a property change only when the value differs. Offset setters write the attribute
 * and do not touch the cached value; the cache follows once the attribute's listener parses the
 * new value.
 */
package com.ixvitix.commander.core.sync;

import com.google.common.base.Objects;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.timecode.TimecodeFactory;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ControlModelBackedAbstractSyncItem extends AbstractSyncItem {

	protected final TimecodeFactory tcFactory = TimecodeFactory.getInstance();

	private ControlAttribute<Long> timecodeAttribute;
	private ControlAttribute<Long> inOffsetAttribute;
	private ControlAttribute<Long> outOffsetAttribute;

	/**
	 * These start at Timecode.ZERO so the getters never return null, even for an item that is
	 * never initialized.
	 */
	private Timecode timecode;
	private Timecode inOffset;
	private Timecode outOffset;
	private final boolean supportInOffset;
	private final boolean supportOutOffset;

	/**
	 * Once true, the attribute setters and initialize throw, so the attributes are fixed after
	 * initialization.
	 */
	private boolean initialized;

	private static final Logger log = LoggerFactory.getLogger(ControlModelBackedAbstractSyncItem.class);

	protected ControlModelBackedAbstractSyncItem(int id, boolean valid, Set<SyncItemRole> roles, boolean supportInOffset,
			boolean supportOutOffset) {
		super(id, valid, roles);
		timecode = Timecode.ZERO;
		inOffset = Timecode.ZERO;
		outOffset = Timecode.ZERO;
		this.supportInOffset = supportInOffset;
		this.supportOutOffset = supportOutOffset;
		initialized = false;
	}

	protected void setTimecodeAttribute(ControlAttribute<Long> timecodeAttribute) {
		if (initialized) {
			throw new IllegalStateException("Implementation error! Cannot change attribute after initialization");
		}
		if (timecodeAttribute == null) {
			throw new IllegalArgumentException("Cannot set null");
		}
		this.timecodeAttribute = timecodeAttribute;
		// Parsed straight away so the cached value matches the attribute even before initialize
		// runs.
		parseTimecode();
	}

	protected void setInOffsetAttribute(ControlAttribute<Long> offsetAttribute) {
		if (initialized) {
			throw new IllegalStateException("Implementation error! Cannot change attribute after initialization");
		}
		if (offsetAttribute == null) {
			throw new IllegalArgumentException("Cannot set null");
		}
		this.inOffsetAttribute = offsetAttribute;
		parseInOffset();
	}

	protected void setOutOffsetAttribute(ControlAttribute<Long> offsetAttribute) {
		if (initialized) {
			throw new IllegalStateException("Implementation error! Cannot change attribute after initialization");
		}
		if (offsetAttribute == null) {
			throw new IllegalArgumentException("Cannot set null");
		}
		this.outOffsetAttribute = offsetAttribute;
		parseOutOffset();
	}

	protected void initialize()
	{
		if (initialized) {
			throw new IllegalStateException("Implementation error! Already initialized");
		}
		// Only the timecode attribute is always required; an offset attribute is required only
		// when its support flag is set.
		if (timecodeAttribute == null) {
			throw new IllegalStateException("Implementation error! Timecode attribute not set.");
		}

		ControlEventBroker timecodeAttributeEventBroker = timecodeAttribute.getEventBroker();

		// Without a broker no listener is added, so the value is read here once and never
		// refreshed.
		if (timecodeAttributeEventBroker != null) {
			timecodeAttributeEventBroker.addAttributeValueListener(ev -> {
				parseTimecode();
			});
		}
		// Parsing again after subscribing also picks up a change made between the setter's parse
		// and this point.
		parseTimecode();

		if (supportInOffset) {
			if (inOffsetAttribute == null) {
				throw new IllegalStateException("Implementation error! In offset attribute not set.");
			}
			ControlEventBroker inOffsetAttributeEventBroker = inOffsetAttribute.getEventBroker();
			if (inOffsetAttributeEventBroker != null) {
				inOffsetAttributeEventBroker.addAttributeValueListener(ev -> {
					parseInOffset();
				});
			}
			parseInOffset();
		}

		if (supportOutOffset) {
			if (outOffsetAttribute == null) {
				throw new IllegalStateException("Implementation error! Out offset attribute not set.");
			}
			ControlEventBroker outOffsetAttributeEventBroker = outOffsetAttribute.getEventBroker();
			if (outOffsetAttributeEventBroker != null) {
				outOffsetAttributeEventBroker.addAttributeValueListener(ev -> {
					parseOutOffset();
				});
			}
			parseOutOffset();
		}

		initialized = true;
	}

	/**
	 * Unlike the offset parsers this does not check for null; it needs the timecode attribute to
	 * be set. For example, an attribute value of 1,000,000,000 becomes a timecode of one second at
	 * the subclass's rate.
	 */
	protected void parseTimecode() {
		long value = timecodeAttribute.getValue();
		Timecode newTimecode = tcFactory.createNanosecondsTimecode(value, getTimecodeFps());
		// Guava's Objects.equal is null-safe, and the check keeps listeners from getting events
		// for unchanged values.
		if (!Objects.equal(timecode, newTimecode)) {
			Timecode old = timecode;
			timecode = newTimecode;
			pcs.firePropertyChange("timecode", old, newTimecode);
		}
	}

	protected void parseInOffset() {
		// With no attribute the offset simply stays at its current value, which is zero if it was
		// never set.
		if (inOffsetAttribute == null) {
			return;
		}
		long value = inOffsetAttribute.getValue();
		Timecode newTimecode = tcFactory.createNanosecondsTimecode(value, getTimecodeFps());
		if (!Objects.equal(inOffset, newTimecode)) {
			Timecode old = inOffset;
			inOffset = newTimecode;
			pcs.firePropertyChange("inputOffset", old, newTimecode);
		}
	}

	protected void parseOutOffset() {
		if (outOffsetAttribute == null) {
			return;
		}
		long value = outOffsetAttribute.getValue();
		Timecode newTimecode = tcFactory.createNanosecondsTimecode(value, getTimecodeFps());
		if (!Objects.equal(outOffset, newTimecode)) {
			Timecode old = outOffset;
			outOffset = newTimecode;
			pcs.firePropertyChange("outputOffset", old, newTimecode);
		}
	}

	@Override
	public boolean supportsTimebaseProvider() {
		return true;
	}

	@Override
	public Timecode getTimecode() {
		return timecode;
	}

	@Override
	public Timecode getInOffset() {
		return inOffset;
	}

	@Override
	public Timecode getOutOffset() {
		return outOffset;
	}

	@Override
	public boolean supportsInOffset() {
		// An item left without its attribute (e.g. a playback without sync) has no offset to set.
		return supportInOffset && inOffsetAttribute != null;
	}

	@Override
	public boolean supportsOutOffset() {
		return supportOutOffset && outOffsetAttribute != null;
	}

	@Override
	public void setInOffset(Timecode timecode) {
		if (timecode == null) {
			throw new IllegalArgumentException("Implementation error! Null is not valid argument");
		}
		if (supportsInOffset()) {
			// Only the attribute is written; the inOffset field changes when the attribute's
			// listener calls parseInOffset.
			inOffsetAttribute.setValue(timecode.getNanoseconds());
		} else {
			throw new IllegalStateException("Implementation error! Not supported");
		}
	}

	@Override
	public void setOutOffset(Timecode timecode) {
		if (timecode == null) {
			throw new IllegalArgumentException("Implementation error! Null is not valid argument");
		}
		if (supportsOutOffset()) {
			outOffsetAttribute.setValue(timecode.getNanoseconds());
		} else {
			throw new IllegalStateException("Implementation error! Not supported");
		}
	}

	/**
	 * Used for all three conversions and called from the setters during construction, so it must
	 * return a valid rate before subclass fields are set.
	 */
	protected abstract double getTimecodeFps();
}
