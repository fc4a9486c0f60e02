/*
 * A display area that reports itself visible exactly when its "enabled" flag is true; an absent
 * flag counts as hidden.
 */
package com.ixvitix.commander.core.rectangle.display;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PassiveDisplayArea extends DisplayArea {

	private static final Logger log = LoggerFactory
			.getLogger(PassiveDisplayArea.class);

	public PassiveDisplayArea(final int id,
			final DisplayRectangleSetModel model) {
		super(id, model);
	}

	@Override
	public boolean isRectangleVisible() {
		return Boolean.TRUE
				.equals(getFlags().get("enabled"));
	}
}
