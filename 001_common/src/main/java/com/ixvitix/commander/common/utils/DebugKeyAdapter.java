/*
 * Logs every key press at debug level. An optional name plus a space is put before the event,
 * which lets output from several attached adapters be told apart. A null name adds no prefix.
 */
package com.ixvitix.commander.common.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugKeyAdapter extends KeyAdapter {
	private static final Logger log = LoggerFactory.getLogger(DebugKeyAdapter.class);

	private final String namePrefix;

	public DebugKeyAdapter() {
		this(null);
	}

	public DebugKeyAdapter(String name) {
		namePrefix = name != null ? name + " " : "";
	}

	@Override
	public void keyPressed(KeyEvent e) {
		log.debug("{}keyPressed [{}]", namePrefix, e);
	}
}
