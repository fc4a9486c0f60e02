/*
 * Names the two axes, horizontal and vertical, that an orientation value can take.
 */
package com.ixvitix.commander.core.valueview.dragger;

public enum DraggerOrientation {
	HORIZONTAL,
	VERTICAL;
	
}
