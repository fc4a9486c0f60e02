package com.ixvitix.commander.core.thumbnail;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.server.thumbnail.ThumbnailListener;
import com.ixvitix.api.server.thumbnail.ThumbnailSize;

import java.awt.Image;

/**
 * Provides a thumbnail for a given media file.
 * 
 * <p>
 * The thumbnail is requested from the server associated with the current
 * project.
 * </p>
 */
public interface ThumbnailService {

    /**
     * Gets a thumbnail for the media item from the server.
     * 
     * <p>
     * For a thumbnail to be returned the media must return true from
     * <code>Media.thumbnailSupport()</code>.
     * </p>
     * 
     * @param media the media item to get the thumbnail for
     * @param size the thumbnail size to get
     * @return the thumbnailfor the item, or <code>null</code> if no thumbnail
     *         was available.
     */
    public Image getThumbnail(Media media, ThumbnailSize size);

    /**
     * Gets a thumbnail for the file on the server.
     * 
     * @param mediaPathOnServer path to file to obtain thumbnail for
     * @param size the size of the thumbnail to get
     * @return the thumbnail associated with the file on the server or
     *         <code>null</code> if the file does not exists.
     */
    public Image getThumbnail(String mediaPathOnServer, ThumbnailSize size);


    /**
     * Gets a thumbnail for the file on the server and merges it with the
     * supplied image.
     * 
     * <p>
     * The size of the thumbnail returned from the server is calculated from
     * width or height of the supplied image.
     * </p>
     * <p>
     * The thumbnail is added to the right of the image and vertically centered
     * within the image.
     * </p>
     * 
     * @param mediaPathOnServer path to file to obtain thumbnail for
     * @param secondImage image to merge the thumbnail with
     * @return the merged image or <code>null</code> if a thumbnail could not be
     *         obtained.
     */
    public Image getMergedThumbnail(String mediaPathOnServer, Image secondImage);

    /**
     * Gets a thumbnail for the media item and combines it with the supplied
     * image.
     * 
     * <p>
     * For a thumbnail to be returned the media must return true from
     * <code>Media.thumbnailSupport()</code>.
     * </p>
     * 
     * <p>
     * The size of the thumbnail returned from the server is calculated from
     * width or height of the supplied image.
     * </p>
     * <p>
     * The thumbnail is added to the right of the image and vertically centered
     * within the image.
     * </p>
     * 
     * @param media the media item to get the thumbnail for
     * @param secondImage image to merge the thumbnail with
     * @return the merged image or <code>null</code> if a thumbnail could not be
     *         obtained.
     */
    public Image getMergedThumbnail(Media media, Image secondImage);
    
    /**
     * Combines two images horizontally from left to right and vertically
     * centered in the image.
     * 
     * <p>
     * A padding of 2 pixels is used between the images.
     * </p>
     * 
     * @param firstImage the first image
     * @param secondImage the second image
     * @return an image consisting of the first image with the second image
     *         added the the right.
     */
    public Image combineImages(Image firstImage, Image secondImage);

    /**
     * Adds a ThumbnailListener.
     * 
     * @param listener the ThumbnailListener to add
     */
    public void addThumbnailListener(ThumbnailListener listener);

    /**
     * Removes the specified listener.
     *  
     * @param listener the listener to remove
     */
    public void removeThumbnailListener(ThumbnailListener listener);
    
    /**
     * 
     * Clears the cached images and notifies the registered listeners.
     */
    public void clearCache();

}
