/*
 * Four anchor points, each the centre of one side, where a popup can be placed.
 */
package com.ixvitix.commander.core.valueview.dragger;

public enum PopupAnchor {

	LEFT_CENTER,
	TOP_CENTER,
	RIGHT_CENTER,
	BOTTOM_CENTER;
}
