package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.Media;

/**
 * Cookie for editing a media.
 */
public interface EditMediaCookie {

	/**
	 * May return null; callers check before use.
	 */
	Media getMedia();

	/**
	 * Callers hand in a replacement object here rather than editing the returned media in place.
	 */
	void setMedia(Media m);

}
