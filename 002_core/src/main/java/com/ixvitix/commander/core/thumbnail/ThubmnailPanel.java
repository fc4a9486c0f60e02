package com.ixvitix.commander.core.thumbnail;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.server.thumbnail.ThumbnailListener;
import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.commander.common.property.ImagePanel;

import java.awt.Image;

public class ThubmnailPanel extends ImagePanel {

    private final Media media;
    private final String mediaPath;
    private final ThumbnailListener listener;
    private final ThumbnailService thumbnailService;

    

    /**
     * Receives events for every thumbnail of the service and filters on path and LARGE size.
     */
    private class MyThumbnailListener implements ThumbnailListener {

        @Override
        public void thumbnailAvailable(String mediaFile, ThumbnailSize size) {
            // We get notified on all thumbnails in general, so we have to check if the supplied path
            // is actually the thumbnail we are waiting for.
            if (mediaFile != null && size == ThumbnailSize.LARGE && mediaFile.equals(mediaPath)) {
                Image thumbnail = getThumbnail();
                if (thumbnail != null) {
                    setImage(thumbnail);
                }
                // Layout and repaint run even when the refetch returns null.
                revalidate();
                repaint();
            }
        }

        @Override
        public void thumbnailCacheCleared() {
            revalidate();
            repaint();
        }
        
    }
    
    /**
     * Constructor where the media path is provided.
     * 
     * @param mediaPath the path to the media item.
     * @param thumbnailService a ThumbnailService from which thumbnails will be
     *            retrieved.
     */
    public ThubmnailPanel(String mediaPath, ThumbnailService thumbnailService) {
        super();

        // getThumbnail() picks by media being non-null.
        this.media = null;
        this.mediaPath = mediaPath;
        this.thumbnailService = thumbnailService;

        listener = new MyThumbnailListener();
    }

    /**
     * Constructor where the media is supplied
     * 
     * @param media a media item
     * @param thumbnailService a ThumbnailService from which thumbnails will be
     *            retrieved.
     */
    public ThubmnailPanel(Media media, ThumbnailService thumbnailService) {
        super();

        this.media = media;
        // The path the service fetches the media's thumbnail under, for matching its arrival.
        this.mediaPath = DefaultThumbnailService.specialSequenceMediaHandling(media);
        this.thumbnailService = thumbnailService;

        listener = new MyThumbnailListener();
    }


    /**
     * Start the panel.
     * 
     * Subscribe to thumbnail updates and show the current thumbnail if present.
     */
    public void start() {
        // The listener is added before the first fetch so a thumbnail arriving in between is not
        // missed.
        thumbnailService.addThumbnailListener(listener);
        Image thumbnail = getThumbnail();
        if (thumbnail != null) {
            setImage(thumbnail);
        }
    }

    private Image getThumbnail() {
        if (this.media != null)
            return thumbnailService.getThumbnail(media, ThumbnailSize.LARGE);
        return thumbnailService.getThumbnail(mediaPath, ThumbnailSize.LARGE);
    }
    
    /**
     * Stop the panel.
     * 
     * Removes the thumbnail listener.
     */
    public void stop() {
        // Must pair with start(), otherwise the service keeps a reference to this panel.
        thumbnailService.removeThumbnailListener(listener);
    }

    @Override
    protected String getFallbackText() {
        return "No thumbnail available";
    }
}
