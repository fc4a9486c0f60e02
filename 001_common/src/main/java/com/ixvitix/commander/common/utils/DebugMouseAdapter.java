/*
 * Logs every mouse event that MouseAdapter exposes at debug level: clicks, presses, releases,
 * enter and exit, moves, drags and wheel turns. Each entry carries an optional name prefix.
 * MouseAdapter implements the listener, motion-listener and wheel-listener interfaces, but each is
 * registered separately. Moves, drags and wheel turns arrive only if the adapter is also added as
 * a motion or wheel listener.
 */
package com.ixvitix.commander.common.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugMouseAdapter extends MouseAdapter {
	private static final Logger log = LoggerFactory.getLogger(DebugMouseAdapter.class);

	private final String namePrefix;

	public DebugMouseAdapter() {
		this(null);
	}

	public DebugMouseAdapter(String name) {
		// A null name gives no prefix; "table" gives entries such as "table mouseMoved [...]".
		namePrefix = name != null ? name + " " : "";
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		log.debug("{}mouseClicked [{}]", namePrefix, e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		log.debug("{}mousePressed [{}]", namePrefix, e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		log.debug("{}mouseReleased [{}]", namePrefix, e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		log.debug("{}mouseEntered [{}]", namePrefix, e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		log.debug("{}mouseExited [{}]", namePrefix, e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		log.debug("{}mouseMoved [{}]", namePrefix, e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		log.debug("{}mouseDragged [{}]", namePrefix, e);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		log.debug("{}mouseWheelMoved [{}]", namePrefix, e);
	}
}
