package com.ixvitix.commander.core.media;

/**
 * Cookie for nodes whose media can be deleted
 * 
 */
public interface DeleteMediaCookie {

	/**
	 * Delete the media
	 */
	void deleteMedia();


    /**
     * @return whether this Cookie can handle delete operations appropriately
     */
    boolean canDelete();
	
}
