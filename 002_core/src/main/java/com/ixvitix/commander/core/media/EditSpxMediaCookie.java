/*
 * Lets a node expose its SPX media and accept an edited version.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.SpxMedia;

public interface EditSpxMediaCookie {

	SpxMedia getSpxMedia();

	void updateSpxMediaFrom(SpxMedia m);
}
