package com.ixvitix.commander.core.thumbnail;

import com.ixvitix.api.model.media.Media;

/**
 * Source for thumbnails for a panel.
 */
public interface ThumbnailPanelSourceCookie {

    /**
     * Checked by ViewThumbnailAction before it is enabled.
     */
    public boolean isValidThumbnailSource();
    
    /**
     * Returns the path to the media item to show the thumbnail of.
     * 
     * @return the path of the media item.
     */
    public String getMediaPathOnServer();
    
    /**
     * Returns the media item to show the thumbnail of. 
     * 
     * If provided, a check will be made if thumbnail are supported.  
     * @return the media item.
     */
    public Media getMedia();
    
    /**
     * Returns a ThumbnailService for the supplied media.
     * 
     * @return get a useable ThumbnailService
     */
    public ThumbnailService getThumbnailService();

    /**
     * Returns the title of the panel.
     * 
     * @return the panel title.
     */
    public String getThumbnailTitle();
    
}
