package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.server.media.MediaSynchronizer;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * Child factory creating a node for each collection of a media library.
 */
public abstract class BaseMediaLibraryChildren extends ChildFactory<Integer> {
    private final Project project;
    private final MediaLibrary library;
    private final Lookup additionalLookup;

    /**
     * Creates a new {@code BaseMediaLibraryChildren} instance.
     *
     * @param project The project
     * @param library The media library to wrap
     * @param additionalLookup The Lookup instance with additional objects for this node, or null (if no additional objects are provided).
     */
    public BaseMediaLibraryChildren(Project project, MediaLibrary library, Lookup additionalLookup) {
        this.project = project;
        this.library = library;
        this.additionalLookup = additionalLookup;
    }

    /**
     * Gets the project.
     *
     * @return the project
     */
    public Project getProject() {
        return project;
    }

    /**
     * Gets the library.
     *
     * @return the library
     */
    public MediaLibrary getLibrary() {
        return library;
    }

    /**
     * Gets the additional lookup instances for this node.
     *
     * @return the additionalLookup
     */
    public Lookup getAdditionalLookup() {
        return additionalLookup;
    }

    /**
     * Runs on a ChildFactory background thread, so the blocking wait below does not freeze the UI.
     */
    @Override
    protected boolean createKeys(List<Integer> toPopulate) {
        if (project instanceof ConnectionProject) {
            ConnectionProject connection = (ConnectionProject) project;
            MediaSynchronizer synchronizer = connection.getMediaSynchronizer();
            // For a connection project, the keys wait up to 10 seconds (10000 ms) for the first
            // media pull, so the collection count is read from synchronized data.
            boolean done = synchronizer.waitFirstPullDone(TimeUnit.SECONDS.toMillis(10));
            if (!done) {
                DialogUtils.notifyLater("Timeout while waiting for media from the server", DialogType.ERROR);
                // On timeout it returns true with no keys. The list stays empty and the error is
                // shown later on the event thread.
                return true;
            }
        }

        int collectionCount = library.getCollectionCount();

        List<Integer> list = new ArrayList<>(collectionCount);
        // The keys are the indices 0 to count minus one, and createNodeForKey resolves each one
        // back to its collection.
        for (int i = 0; i < collectionCount; i++) {
            list.add(i);
        }
        toPopulate.addAll(list);
        return true;
    }

    @Override
    protected Node createNodeForKey(Integer key) {
        MediaCollection collection = library.getCollection(key);
        return createNodeForCollection(collection);
    }
    
    /**
     * Returns a new node for the given collection.
     *
     * @param collection The collection to show on the node
     * @return A new node that show the collection information
     */
    protected abstract Node createNodeForCollection(MediaCollection collection);
}
