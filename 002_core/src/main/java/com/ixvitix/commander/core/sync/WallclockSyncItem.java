/*
 * Exposes the server wallclock as a sync item backed by the control model, under a fixed sync id.
 * The constructor resolves the wallclock control and then the time zone name, offset and
 * current-time attributes under its info path. It binds the timecode attribute and calls
 * initialize only when an info sub-control exists. The time zone is fixed at construction, while
 * getServerNow parses the server time string on each call.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.WallclockPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.paths.value.TimecodeFormat;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.EnumSet;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WallclockSyncItem extends ControlModelBackedAbstractSyncItem {
	private final static Logger log = LoggerFactory.getLogger(WallclockSyncItem.class);
	public static final int WALLCLOCK_SYNC_ID = 254;
	private final Control control;
	private static final WallclockPathBuilder pathBuilder = new WallclockPathBuilder();
	private final ControlAttribute<String> tzNameAttribute;
	private final ControlAttribute<Long> tzOffsetAttribute;
	private final ControlAttribute<String> timeAttribute;

	private final DateTimeFormatter serverTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private final TimeZone serverTimeZone;

	public WallclockSyncItem(ControlTree controlModel) {
		super(
				WALLCLOCK_SYNC_ID,
				true,
				EnumSet.of(
						SyncItemRole.LAYER_SOURCE,
						SyncItemRole.CUE_STACK_PLAYBACK_SOURCE,
						SyncItemRole.TCG_PLAYBACK_SOURCE),
				false,
				false);

		// A missing wallclock control aborts construction, while a missing info sub-control does
		// not.
		ControlPath path = SharedControlModelPathBuilder.getInstance().getWallclock().build();
		Control wallclockControl = controlModel.resolveControl(path);
		if (wallclockControl == null) {
			throw new IllegalArgumentException("No wallclock at path [" + path + "]");
		}

		this.control = wallclockControl;

		// Without the info control, no timecode attribute is set and initialize is skipped, yet
		// the three info attributes below are still looked up.
		final Control infoControl = control.resolveControl(pathBuilder.getInfo().build());
		if (infoControl != null) {
			this.setTimecodeAttribute(control.resolveAttribute(
					pathBuilder.getInfo().getTimecode(),
					Long.class));
			initialize();
		}

		tzNameAttribute = control.resolveAttribute(pathBuilder.getInfo().getTzName(), String.class);
		tzOffsetAttribute = control.resolveAttribute(pathBuilder.getInfo().getTzOffset(), Long.class);
		timeAttribute = control.resolveAttribute(pathBuilder.getInfo().getTime(), String.class);

		// The zone is read once here, so a later change of the name attribute does not update
		// serverTimeZone. TimeZone.getTimeZone returns GMT for an id it does not recognise.
		serverTimeZone = tzNameAttribute != null
				? TimeZone.getTimeZone((String) tzNameAttribute.getValue())
				: TimeZone.getDefault();
	}
	
	@Override
	public String getShortDisplayName() {
		return "Clock";
	}

	@Override
	public String getDisplayName() {
		return "Wallclock";
	}

	@Override
	protected double getTimecodeFps() {
		return TimecodeFormat.NON_DROP_FRAMES_30.getFps();
	}

	public TimeZone getServerTimeZone() {
		return serverTimeZone;
	}

	/**
	 * Unlike getServerTimeZone, this reads the attribute's current value on each call.
	 */
	public String getServerTimeZoneName() {
		return (String) tzNameAttribute.getValue();
	}

	/**
	 * The text must match the yyyy-MM-dd HH:mm:ss pattern. A missing attribute or unparsable text
	 * is logged and replaced by the JVM's local current time.
	 */
	public LocalDateTime getServerNow() {
		if(timeAttribute == null) {
			log.error("No server time in control model");
			return LocalDateTime.now();
		}
		try {
			return LocalDateTime.parse((CharSequence) timeAttribute.getValue(), serverTimeFormatter);
		} catch (DateTimeParseException ex) {
			log.error("Failed to parse server now", ex);
			return LocalDateTime.now();
		}
	}
}
