package com.ixvitix.commander.core.thumbnail;

import com.ixvitix.api.file.ImageSequenceUtils;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.server.connection.ClosedServerConnectionException;
import com.ixvitix.api.server.connection.ConnectionProcessStage;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionInterceptor;
import com.ixvitix.api.server.thumbnail.DefaultThumbnailProvider;
import com.ixvitix.api.server.thumbnail.ThumbnailException;
import com.ixvitix.api.server.thumbnail.ThumbnailListener;
import com.ixvitix.api.server.thumbnail.ThumbnailListenerAdapter;
import com.ixvitix.api.server.thumbnail.ThumbnailProvider;
import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.awt.Image;

import javax.swing.event.EventListenerList;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a thumbnail for a given media path.
 * 
 * <p>
 * The thumbnail is requested from the server of the connection supplied
 * at construction, or from the active connection if none is set.
 * </p>
 */
public class DefaultThumbnailService implements ThumbnailService {
    private static final Logger log = LoggerFactory.getLogger(DefaultThumbnailService.class);

    private ThumbnailProvider thumbnailProvider;
    /**
     * Guards thumbnailProvider and the lazy setup; listenerList is not guarded by it.
     */
    private final Object lock = new Object();
    private ThumbnailListener thumbnailListener;
    private final EventListenerList listenerList = new EventListenerList();
    private ServerConnection connection;

    public DefaultThumbnailService(ConnectionProject cp) {
        // The connection is taken at construction, so the active-connection fallback below applies
        // only if it is null.
        connection = cp.getConnection();
        log.debug("ThumbnailService for " + connection.getServerAddress().getAddress());
    }
    
    private ThumbnailProvider getThumbnailProvider() {
        synchronized (lock) {
            // Lazy setup: the provider, its listener and the disconnect hook are created once per
            // connection lifetime and again after connectionClosing() resets the provider.
            if (thumbnailProvider == null) {
                if (connection == null) {
                    // No connection set: fall back to the active one.
                    ConnectionManager connectionManager = Lookup.getDefault().lookup(ConnectionManager.class);
                    // Once filled in, the connection stays fixed; later changes of the active
                    // connection are not followed.
                    connection = connectionManager.getActiveConnection().getConnection();
                }
                thumbnailProvider = connection.getThumbnailProvider();

                thumbnailListener = new ThumbnailListenerAdapter() {
                    @Override
                    public void thumbnailAvailable(String mediaFile, ThumbnailSize size) {
                        fireThumbnailAvailable(mediaFile, size);
                    }
                };
                thumbnailProvider.addThumbnailListener(thumbnailListener);

                // Listen to disconnections
                connection.addConnectionInterceptor(new ServerConnectionInterceptor() {

                    @Override
                    public boolean duringConnect(ServerConnection connection) throws InterruptedException {
                        return true;
                    }

                    @Override
                    public boolean duringDisconnect(ServerConnection connection) {
                        connectionClosing();
                        return true;
                    }

                }, ConnectionProcessStage.FUNCTIONAL);

            }
            return thumbnailProvider;
        }
    }

    

    /**
     * Detaches from the provider and drops all panel listeners; the next thumbnail request builds
     * a new provider.
     */
    private void connectionClosing() {
        synchronized (lock) {
            if (thumbnailProvider != null) {
                thumbnailProvider.removeThumbnailListener(thumbnailListener);
                thumbnailProvider = null;
            }
        }
        flushListeners();
    }

    private void flushListeners() {
        // getListenerList() returns pairs of class and listener, so only the listener entries pass
        // the instanceof check.
        Object[] listeners = listenerList.getListenerList();
        for (Object obj : listeners) {
            if (obj instanceof ThumbnailListener) {
                listenerList.remove(ThumbnailListener.class, (ThumbnailListener) obj);

            }
        }
    }

    /**
     * Gets a thumbnail for the file on the server.
     * 
     * @param mediaPathOnServer path to file to obtain thumbnail for
     * @param size the size of the thumbnail to get
     * @return the thumbnail associated with the file on the server or
     *         <code>null</code> if the file does not exists.
     */
    @Override
    public Image getThumbnail(String mediaPathOnServer, ThumbnailSize size) {
        Image thumbnail = safeGetThumbnail(mediaPathOnServer, size);
        return thumbnail;
    }

    @Override
    public Image combineImages(Image firstImage, Image secondImage) {
        int yPosition = calcTopMargin(firstImage, secondImage);
        // Two pixels of padding between the images; e.g. a 40-wide first image places the second
        // at x = 42.
        int xPosition = firstImage.getWidth(null) + 2;
        return ImageUtilities.mergeImages(firstImage, secondImage, xPosition, yPosition);

    }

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
    @Override
    public Image getMergedThumbnail(String mediaPathOnServer, Image secondImage) {
        // The larger side of the given image picks the thumbnail size; e.g. 32x48 asks
        // ThumbnailSize.valueOf(48).
        int widthOrHeight = Math.max(secondImage.getHeight(null), secondImage.getWidth(null));
        Image myImg = safeGetThumbnail(mediaPathOnServer, ThumbnailSize.valueOf(widthOrHeight));
        if (myImg == null)
            return null;

        return combineImages(secondImage, myImg);
    }

    private Image safeGetThumbnail(String mediaPathOnServer, ThumbnailSize size) {
        
        // A null or empty path yields null without asking the server.
        if (mediaPathOnServer == null || mediaPathOnServer.equals(""))
            return null;
        
        try {
            Image thumbnail = getThumbnailProvider().getThumbnail(mediaPathOnServer, size);
            if (thumbnail != null)
                return thumbnail;
        } catch (ThumbnailException te) {
            log.warn(te.getLocalizedMessage());
        } catch (ClosedServerConnectionException ex) {
            log.warn("Unable to acquire ThumbnailProvider because server connection is closed");
        }
        // Server errors and a closed connection are logged and yield null, so callers only need to
        // handle null.
        return null;
    }

    private int calcTopMargin(Image firstImage, Image secondImage) {
        int firstHeight = firstImage.getHeight(null);
        int secondHeight = secondImage.getHeight(null);
        // Vertically centres the second image; e.g. heights 48 and 20 give (48-20)/2 = 14, and a
        // taller second image gives a negative margin.
        int topMargin = (int) Math.round((firstHeight - secondHeight) / 2.0);
        return topMargin;
    }

    @Override
    public void addThumbnailListener(ThumbnailListener listener) {
        listenerList.add(ThumbnailListener.class, listener);
    }

    @Override
    public void removeThumbnailListener(ThumbnailListener listener) {
        listenerList.remove(ThumbnailListener.class, listener);
    }

    protected void fireThumbnailAvailable(String mediaFile, ThumbnailSize size) {
        ThumbnailListener[] listeners = listenerList.getListeners(ThumbnailListener.class);
        // Each listener is notified in turn; an exception from one stops the remaining
        // notifications.
        if (listeners.length > 0) {
            for (ThumbnailListener listener : listeners) {
                listener.thumbnailAvailable(mediaFile, size);
            }
        }
    }

    /**
     * @see com.ixvitix.commander.core.thumbnail.ThumbnailService#getThumbnail
     *      (com.ixvitix.api.model.media.Media,
     *      com.ixvitix.api.server.thumbnail.ThumbnailSize)
     */
    @Override
    public Image getThumbnail(Media media, ThumbnailSize size) {
        if (media == null || !media.thumbnailSupport())
            return null;
        return getThumbnail(specialSequenceMediaHandling(media), size);
    }

    /**
     * @see com.ixvitix.commander.core.thumbnail.ThumbnailService#getMergedThumbnail
     *      (com.ixvitix.api.model.media.Media, java.awt.Image)
     */
    @Override
    public Image getMergedThumbnail(Media media, Image secondImage) {
        if (media == null || !media.thumbnailSupport())
            return null;
        return getMergedThumbnail(specialSequenceMediaHandling(media), secondImage);
    }

    /**
     * Special handling of sequence media paths for thumbnails.
     * 
     * If the media is a sequence, its playback name path is converted to the thumbnail path.
     *
     * @param media
     * @return possibly modified path.
     */
    static String specialSequenceMediaHandling(Media media) {
        String remoteFile = media.getRemoteFile();
        // A null remote file is only logged and passed on; safeGetThumbnail then returns null for
        // it.
        if (remoteFile ==  null) {
            log.error("Media with null remoteFile. Implementation error?");
        }
        if (media.isSequence()) {
            try {
                // For a sequence that fails to convert, the unconverted playback path is kept and
                // used.
                remoteFile = ImageSequenceUtils.playbackNamePathToThumbnailPath(remoteFile);
            } catch (IllegalArgumentException ex) {
                log.warn("Media is sequence with invalid playback name. Cannot convert to thumbnail path: "+remoteFile);
            }
        }
        return remoteFile;
    }

    /**
     * Clear for the common disk cache.
     */
    public static void clearDiskCache() {
        DefaultThumbnailProvider.clearCacheFolder();
    }
    
    @Override
    public void clearCache() {
        // Before the first thumbnail request there is no provider, so nothing is cleared and no
        // listener is notified.
        if (thumbnailProvider != null) {

            thumbnailProvider.clearCache();

            ThumbnailListener[] listeners = listenerList.getListeners(ThumbnailListener.class);
            if (listeners.length > 0) {
                for (ThumbnailListener listener : listeners) {
                    listener.thumbnailCacheCleared();
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DefaultThumbnailService");
        sb.append(" ");
        sb.append(hashCode());
        sb.append(" ");
        if (connection == null)
            sb.append("Active connection");
        else
            sb.append(connection);
        return sb.toString();
    }
    
}
