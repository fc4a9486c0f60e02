/*
 * Serializable holder for a media array, which is the object that the clipboard's media flavor
 * hands out.
 */
package com.ixvitix.commander.core.copy.media;

import com.ixvitix.api.model.media.Media;

import java.io.Serializable;

public class MediaArray implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Media[] medias;

	public MediaArray(Media[] medias) {
		this.medias = medias;
	}

	public Media[] getMedias() {
		return medias;
	}
}
