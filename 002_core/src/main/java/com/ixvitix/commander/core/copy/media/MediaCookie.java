package com.ixvitix.commander.core.copy.media;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaSlot;

/**
 * Marks a node that represents a media.
 */
public interface MediaCookie {

	/**
	 * Media this is for.
	 *
	 * @return Media or 'null' if empty slot
	 */
	public Media getMedia();

	/**
	 * Cut calls this with null to empty the slot; paste passes a copy of the clipboard media.
	 */
	public void setPastedMedia(Media media);

	public MediaSlot getMediaSlot();
}
