/*
 * Shows a server file, directory or sequence as a NetBeans node with thumbnails, context actions
 * and automatic refresh. The constructor registers weakly wrapped listeners. For sequences, a
 * media-library listener refreshes the node when that sequence is transferred, and a delete-action
 * listener refreshes it when this node is among the deleted nodes. For non-directories, a
 * thumbnail listener fires icon or "thumbnail" property changes, and for files with an encoding
 * extension a task-manager listener refreshes the node once an encoding task targeting its path is
 * removed. Build nodes through create, which calls initialize only after the constructor has
 * finished.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaUtils;
import com.ixvitix.api.model.media.event.MediaLibraryEventBroker;
import com.ixvitix.api.model.media.event.MediaLibraryListener;
import com.ixvitix.api.model.media.event.MediaLibraryListenerAdapter;
import com.ixvitix.api.model.media.event.SequenceTransferredEvent;
import com.ixvitix.api.server.encoding.EncodingTaskPayload;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.api.server.thumbnail.ThumbnailListener;
import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.api.task.manager.TaskManager;
import com.ixvitix.api.task.manager.TaskManagerEvent;
import com.ixvitix.api.task.manager.TaskManagerListener;
import com.ixvitix.api.video.EncodingType;
import com.ixvitix.commander.common.property.ImagePair;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.thumbnail.ThumbnailPanelSourceCookie;
import com.ixvitix.commander.core.thumbnail.ThumbnailService;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.actions.PropertiesAction;
import org.openide.awt.Actions;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerFileRepNode extends RegularFileRepNode implements ThumbnailPanelSourceCookie {

    private static final Logger log = LoggerFactory.getLogger(ServerFileRepNode.class);

    private final ConnectionProject connection;
    private final String sequenceName;
    private final DeleteFileRepsAction deleteAction;
    private final ThumbnailService thumbnailService;
    /**
     * Strong reference to the weakly registered thumbnail listener; stays null for directories or
     * when no thumbnail service is given.
     */
    private ThumbnailListener thumbnailListener;
    /**
     * Computed lazily by chooseIcon on the first getIcon call and never reset in this class.
     */
    private Image cachedIcon;

    /**
     * getIcon sets the 16-pixel flag and the thumbnail property sets the other two; while all
     * three are true, thumbnailAvailable events are dropped, and thumbnailCacheCleared resets
     * them.
     */
    private boolean gotThumbnail16 = false;
    private boolean gotThumbnail32 = false;
    private boolean gotThumbnailLarge = false;
    /**
     * Fixed in the constructor; it decides whether thumbnail listening, thumbnail icons and
     * isValidThumbnailSource apply.
     */
    private final boolean notDirectory;
    /**
     * Non-null only between attachTaskListener and removeTaskListener; it keeps the weakly
     * registered listener reachable.
     */
    private MyTaskManagerListener myTaskManagerListener;
    // Held here because the media library and the delete action hold them only weakly.
    private MediaLibraryListener sequenceTransferredListener;
    private FileRepNodeEventListener sequencesDeletedListener;
    
    /**
     * One instance is shared by every node; only its popup presenter matters, because
     * actionPerformed ignores the event.
     */
    private static final EncodeToMenuPopupAction encodeToMenu = new EncodeToMenuPopupAction();
    private static final class EncodeToMenuPopupAction extends AbstractAction  implements ActionListener, Presenter.Popup {

        @Override
        public void actionPerformed(ActionEvent e) {
            // does nothing
        }

        @Override
        public JMenuItem getPopupPresenter() {
            // A new submenu is built each time the popup is shown, so actions registered later
            // under "Context/EncodeToActions" appear; if none are registered, the submenu is
            // empty.
            JMenu main = new JMenu("Encode to");
            List<? extends Action> actionsForPath = Utilities.actionsForPath("Context/EncodeToActions");
            for (Action action : actionsForPath) {
                    main.add(action);
            }
            return main;
        }
    
    }
    
    private class MyThumbnailListener implements ThumbnailListener {

        /**
         * Stays true until each of the three sizes has been seen at least once.
         */
        private boolean anyThumbnailMissing() {
            return !(gotThumbnail16 && gotThumbnail32 && gotThumbnailLarge);
        }

        @Override
        public void thumbnailAvailable(String mediaFile, ThumbnailSize size) {
            if (anyThumbnailMissing()) {
                // Only events naming this node's exact absolute path count; a null mediaFile is
                // ignored.
                if (mediaFile != null && mediaFile.equals(getFileRep().getAbsolutePath())) {
                    // The 16-pixel thumbnail is drawn as the node icon, so it needs an icon
                    // change; the other sizes feed the "thumbnail" property.
                    if(size == ThumbnailSize.SIZE16) {
                        fireIconChange();
                    } else {
                        firePropertyChange("thumbnail", null, null);
                    }
                }
            }
        }

        @Override
        public void thumbnailCacheCleared() {
            // Clearing the flags lets later thumbnailAvailable events through again.
            gotThumbnail16 = false;
            gotThumbnail32 = false;
            gotThumbnailLarge = false;
            firePropertyChange("thumbnail", null, null);
            fireIconChange();
        }

    };

    private class MyTaskManagerListener implements TaskManagerListener {
    
        @Override
        public void taskAdded(TaskManagerEvent ev) {
        }

        @Override
        public void taskChanged(TaskManagerEvent ev) {
        }

        @Override
        public void taskRemoved(TaskManagerEvent ev) {
            // Only encoding tasks count, and the target file must equal this file's absolute path
            // exactly.
            if(ev.getTask().getPayload() instanceof EncodingTaskPayload) {
                String absolutePath = getFileRep().getAbsolutePath();
                String targetFile = ((EncodingTaskPayload) ev.getTask().getPayload()).getTargetJob().getTargetFile();
                if(absolutePath.equals(targetFile)) {
                    // When the connection is closed nothing happens and the listener stays
                    // attached.
                    if(connection.isOpen()) {
                        forceRefresh();
                        // After one refresh the listener detaches, so each attachment causes at
                        // most one refresh.
                        removeTaskListener();
                    }
                }
            }
        }
        
    }
    
    protected ServerFileRepNode(ConnectionProject connection, ServerFileRep fileRep, RefreshableChildFactory<?> childrenSupport,
            InstanceContent instanceContent, ThumbnailService thumbnailService) {
        super(fileRep, childrenSupport, connection.getLookup(), instanceContent);

        this.connection = connection;

        // The same delete action appears in getActions and reports the deleted nodes to the
        // sequence listener below.
        deleteAction = DeleteFileRepsAction.getAction(connection);

        this.thumbnailService = thumbnailService;
        ServerFileRepNode thisForListener = this; 
        
        if (fileRep.isSequence()) {
            sequenceName = fileRep.getSequence().getNameRaw();
            // The anonymous listener is kept in a field because the broker receives only a weak
            // wrapper around it.
            sequenceTransferredListener = new MediaLibraryListenerAdapter() {
                @Override
                public void sequenceTransferred(SequenceTransferredEvent ev) {
                    // Matched on the raw sequence name taken when the node was built.
                    if(sequenceName.equals(ev.getSequenceName())) {
                        forceRefresh();
                    }
                }
            };
            MediaLibraryEventBroker eventBroker = connection.getMediaLibrary().getEventBroker();
            // With the broker as the source, the weak wrapper removes itself from the broker once
            // the listener is garbage collected.
            eventBroker.addMediaLibraryListener(WeakListeners.create(
                    MediaLibraryListener.class, sequenceTransferredListener, eventBroker));
            sequencesDeletedListener = (nodes) -> {
                // Refreshes only when this very node is in the collection the delete action
                // reports.
                if(nodes.contains(thisForListener)) {
                    forceRefresh();
                }
            };
            deleteAction.addFileRepNodeEventListener(WeakListeners.create(
                    FileRepNodeEventListener.class, sequencesDeletedListener, deleteAction));
        } else {
            sequenceName = null;
        }
                
        notDirectory = !getFileRep().isDirectory();
        if (notDirectory) { // files
            // With a null service, no thumbnail listener is registered and getIcon falls back to
            // the plain icon.
            if(this.thumbnailService != null) {
                thumbnailListener = new MyThumbnailListener();
                thumbnailService.addThumbnailListener(WeakListeners.create(
                        ThumbnailListener.class, thumbnailListener, thumbnailService));
            }
            // refresh once an encoding task targeting this file is removed
            final String extension = fileRep.getExtension();
            // A null or empty extension skips the task listener; any other extension must be in
            // EncodingType.encodingExtension().
            if(extension != null && extension.length() >0 && EncodingType.encodingExtension().contains(extension)) {
                attachTaskListener();
            }
        }
    }
    
    /**
     * Called only from the constructor; the field holds the strong reference that the weak wrapper
     * needs.
     */
    private void attachTaskListener() {
        myTaskManagerListener = new MyTaskManagerListener();
        TaskManager taskManager = connection.getConnection().getTaskManager();
        taskManager.addTaskManagerListener(WeakListeners.create(
                TaskManagerListener.class, myTaskManagerListener, taskManager));
    }

    /**
     * Clearing the field drops the node's strong reference to the listener.
     */
    private void removeTaskListener() {
        if(this.myTaskManagerListener != null) {
            connection.getConnection().getTaskManager().removeTaskManagerListener(this.myTaskManagerListener);
            this.myTaskManagerListener = null;
        }
    }


    private static RefreshableChildFactory<?> createChildrenSupport(ConnectionProject connection, ServerFileRep fileRep,
            FileRepMatcher include, FileRepMatcher exclude, ThumbnailService thumbnailService) {
    	// Plain files get no child factory and so become leaves, while directories and sequences
    	// get server-backed children.
    	if(!fileRep.isDirectory() && !fileRep.isSequence()) return null;
        return new ServerFileRepChildren(connection, fileRep, include, exclude, thumbnailService);
    }

    public static ServerFileRepNode create(ConnectionProject connection, ServerFileRep fileRep, FileRepMatcher include,
            FileRepMatcher exclude, ThumbnailService thumbnailService) {
        // The child factory is built before the node and initialize runs on the finished node, so
        // overridable setup never sees a half-built object.
        RefreshableChildFactory<?> children = createChildrenSupport(connection, fileRep, include, exclude, thumbnailService);
        ServerFileRepNode node = new ServerFileRepNode(connection, fileRep, children, InstanceContentFactory
                .createEdtInstanceContent(), thumbnailService);
        node.initialize();
        return node;
    }

    protected ConnectionProject getConnection() {
        return connection;
    }

    protected ServerFileRep getServerFileRep() {
        // The cast holds because the constructor accepts only a ServerFileRep.
        return (ServerFileRep) getFileRep();
    }

    @Override
    public Action[] getActions(boolean context) {
        // The null entries are menu separators, giving the groups view/properties, encode on
        // server/encode to, force refresh, and delete.
        return new Action[] { Actions.forID("File", "com.ixvitix.commander.ViewThumbnailAction"),
                SystemAction.get(PropertiesAction.class), null, Actions.forID("File", "com.ixvitix.commander.EncodeOnServer"), encodeToMenu, null,
                Actions.forID("Miscellaneous", "com.ixvitix.commander.ForceRefresh"), null, deleteAction };
    }

    @Override
    protected void forceRefresh() {
        // The server representation is invalidated before the inherited refresh runs, so that
        // refresh starts from invalidated state.
        getServerFileRep().invalidate();
        super.forceRefresh();
    }

    @Override
    public Image getIcon(int type) {
        // The type argument is ignored, so every icon size request starts from the same cached
        // image.
        if(cachedIcon == null) {
            cachedIcon = chooseIcon(getFileRep());
        }
        if(notDirectory && thumbnailService != null) {
            // A non-null merged thumbnail counts as having the 16-pixel thumbnail, which marks
            // that flag for the listener.
            Image thumb = thumbnailService.getMergedThumbnail(getFileRep().getAbsolutePath(), cachedIcon);
            if(thumb != null) {
                gotThumbnail16 = true;
                return thumb;
            }
        }
        return cachedIcon;
    }

    @Override
    public boolean isValidThumbnailSource() {
        // Directories are never offered as thumbnail sources.
        return notDirectory;
    }

    @Override
    public String getMediaPathOnServer() {
        return getFileRep().getAbsolutePath();
    }
    @Override
    public Media getMedia() {
        return null;
    }
    @Override
    public ThumbnailService getThumbnailService() {
        return thumbnailService;
    }

    @Override
    public String getThumbnailTitle() {
        final FileRep fileRep = getFileRep();
        // A sequence is titled by its name with length, and any other file by its file name.
        if (fileRep.isSequence()) {
            return fileRep.getSequence().getNameWithLength();
        } else {
            return fileRep.getFileName();
        }
    }

    @Override
    protected void extendDefaultPropertySet(Sheet.Set set) {

        final FileRep fileRep = getFileRep();
        // The path is captured once when the property set is built and reused on each read.
        String absoluteMediaPath = fileRep.getAbsolutePath();
            Node.Property<ImagePair> thumbnailProp = new PropertySupport.ReadOnly<ImagePair>("thumbnail", ImagePair.class, "Thumbnail", "Thumbnail") {
                @Override
                public ImagePair getValue() throws IllegalAccessException, InvocationTargetException {
                    // Audio files and a missing service always yield a null value.
                    if(thumbnailService != null && !MediaUtils.isAudioFile(absoluteMediaPath)) {
                        Image small = thumbnailService.getThumbnail(absoluteMediaPath, ThumbnailSize.SIZE32);
                        Image big  = thumbnailService.getThumbnail(absoluteMediaPath, ThumbnailSize.LARGE);
                        // Both flags are rewritten on every read, so an image that has since
                        // disappeared clears its flag again.
                        gotThumbnailLarge = big != null;
                        gotThumbnail32 = small != null;
                        // A value appears only when both sizes exist; one alone still gives null.
                        if(gotThumbnailLarge && gotThumbnail32) {
                            return new ImagePair(small,big);
                        }
                    }
                    return null;
                };
            };
        set.put(thumbnailProp);
    }

}
