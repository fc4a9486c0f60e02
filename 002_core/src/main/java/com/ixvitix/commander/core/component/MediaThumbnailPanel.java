/*
 * Paints a thumbnail of one Media, scaled to the panel with its aspect ratio kept and centered,
 * and falls back to the media icon when the thumbnail service has none. setMedia stores the media
 * and the thumbnail file name derived from it, then repaints. A listener registered with the
 * ThumbnailService repaints when a thumbnail of that name and of the displayed size arrives, or
 * when the cache is cleared, and the next paintComponent then asks the service again.
 */
package com.ixvitix.commander.core.component;

import com.ixvitix.api.file.ImageSequenceUtils;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.server.thumbnail.ThumbnailListener;
import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.core.thumbnail.ThumbnailService;
import com.ixvitix.commander.core.util.IconUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaThumbnailPanel extends JPanel {

    private static final Logger log = LoggerFactory.getLogger(MediaThumbnailPanel.class);

    private boolean displayInOut;
    private Media media;
    private String thumbnailFilename;

    private static final ThumbnailSize SIZE = ThumbnailSize.LARGE; // Size of thumbnail

    private static final int PREFERRED_WIDTH = SIZE.getSize();  // Preferred width
    /**
     * Rounded height of a 16:9 image at the preferred width; a width of 320 gives 180.
     */
    private static final int PREFERRED_HEIGHT = (int) Math.round(PREFERRED_WIDTH / (16.0/9)); // Default MediaThumbnailPanel height assumes a 16:9 thumbnail
    /**
     * Added to the preferred size, and subtracted from the drawn thumbnail's width and height.
     */
    private static final int BORDER_SIZE = 8;                   // Border size

    private final ThumbnailService thumbnailService;            // Thumbnail service

    private final ThumbnailListener listener;                   // Listener for ThumbnailService events

    /**
     * Without a service, no listener is registered and only icons are drawn.
     */
    public MediaThumbnailPanel() {
        this(null);
    }

    public MediaThumbnailPanel(ThumbnailService thumbnailService) {
        super();

        // Empty spacing outside and inside the default line border.
        setBorder(BorderFactory.createCompoundBorder(
                IxvitixLafConstants.EMPTY_BORDER_OFFSET_4,
                BorderFactory.createCompoundBorder(
                        IxvitixLafConstants.DEFAULT_BORDER,
                        IxvitixLafConstants.EMPTY_BORDER_OFFSET_4)));

        this.thumbnailService = thumbnailService;

        // Create thumbnail listener
        this.listener = new ThumbnailListener() {
            @Override
            public void thumbnailAvailable(String mediaFile, ThumbnailSize size) {
                // Listening for the displayed size only
                if (thumbnailFilename != null && size == SIZE) {
                    // Only an event for the file name derived in setMedia causes a repaint; events
                    // for other files are ignored.
                    if (thumbnailFilename.equals(mediaFile)) {
                        revalidate();
                        repaint();
                    }
                }
            }

            @Override
            public void thumbnailCacheCleared() {
                revalidate();
                repaint();
            }
        };

        if (this.thumbnailService != null) {
            this.thumbnailService.addThumbnailListener(listener);
        } else {
            log.error("Unable to acquire ThumbnailService for attaching listener");
        }
    }

    public void setMedia(Media media) {
        // Compares by reference, so passing the same object again does nothing, while an equal but
        // distinct object recomputes the file name and repaints.
        if (this.media != media) {
            this.media = media;
            this.thumbnailFilename = ImageSequenceUtils.specialSequenceThumbnailName(media);
                
            revalidate();
            repaint();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // Fixed size taken from the thumbnail constants, independent of the panel's actual border
        // insets.
        return new Dimension(PREFERRED_WIDTH + BORDER_SIZE, PREFERRED_HEIGHT + BORDER_SIZE);
    }

    @Override
    public String getToolTipText() {
        if (media == null) {
            return null;
        }
        return media.getName();
    }

    @Override
    public boolean isOptimizedDrawingEnabled() {
        // Tells Swing that the children of this panel do not overlap, which allows the simpler
        // painting path.
        return true;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        Graphics2D g = (Graphics2D) graphics;
        int panelWidth = getWidth();
        int panelHeight = getHeight();

        if (media != null) {
            // Acquire thumbnail
            Image thumbnail = thumbnailService != null ? thumbnailService.getThumbnail(media, SIZE) : null;
            Image icon = null;

            // The icon is looked up only when the service is missing or returns no thumbnail.
            if (thumbnail == null) {
                icon = IconUtils.getIcon(media, SIZE);
            }

            if (thumbnail != null) {
                int tw = thumbnail.getWidth(this);
                int th = thumbnail.getHeight(this);

                int thw, thh;       // Thumbnail width and height

                // Wide images fill the panel width, and tall or square ones fill its height; if
                // the other side then overshoots, both sides are scaled down to fit, e.g. a
                // 1920x1080 image in a 300x200 panel gives 300x168, which already fits.
                if (tw > th) {
                    thw = panelWidth;
                    thh = (int) ((double) thw * th / tw);    // Maintain aspect ratio

                    if (thh > panelHeight) {
                        double heightOvershootAspect = panelHeight / (double) thh;
                        thh = panelHeight; // Reset height
                        thw = (int) (heightOvershootAspect * thw);  // Scale width
                    }
                } else {
                    // E.g. a 1000x2000 image in a 300x200 panel gives 100x200, then 92x192 after
                    // the border size is removed.
                    thh = panelHeight;
                    thw = (int) ((double) thh * tw / th);

                    if (thw > panelWidth) {
                        double widthOvershootAspect = panelWidth / (double) thw;
                        thw = panelWidth; // Reset width
                        thh = (int) (widthOvershootAspect * thh);  // Scale height
                    }
                }

                // The border size is taken off after fitting, e.g. 300x168 becomes 292x160, drawn
                // at x 4 and y 20 so that it is centered.
                thw -= BORDER_SIZE;
                thh -= BORDER_SIZE;

                g.drawImage(thumbnail,
                        panelWidth / 2 - thw / 2,       // Centered x position
                        panelHeight / 2 - thh / 2,      // Centered y position
                        thw, thh,                       // Scaled to fit within panel bounds while maintaining aspect
                        this);
            } else if (icon != null) {
                // No thumbnail found - draw icon instead
                int iw = icon.getWidth(this);
                int ih = icon.getHeight(this);

                // Icons are drawn at their own size, centered, without scaling.
                g.drawImage(icon,
                        panelWidth / 2 - iw / 2,        // Centered x position
                        panelHeight / 2 - ih / 2,       // Centered y position
                        iw, ih,
                        this);
            }
        }
    }

    public boolean isDisplayInOut() {
        return displayInOut;
    }

    public void setDisplayInOut(boolean displayInOut) {
        this.displayInOut = displayInOut;
    }
}
