/*
 * Fixed list of child nodes built from a FileRep array. The keys are set when the children are
 * first needed and cleared when they are released. createNodes picks a node class from each key's
 * runtime type, and only local and server file nodes receive the include and exclude matchers.
 * Every branch other than the local one needs a connection.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.FileRep;
import com.ixvitix.api.file.FileRepMatcher;
import com.ixvitix.api.file.HtmlGeneratorFileRep;
import com.ixvitix.api.file.InputDeviceFileRep;
import com.ixvitix.api.file.LocalFileRep;
import com.ixvitix.api.file.SpxGeneratorFileRep;
import com.ixvitix.api.file.StreamFileRep;
import com.ixvitix.api.file.TextGeneratorFileRep;
import com.ixvitix.api.file.WebFileRep;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.thumbnail.ThumbnailService;

import java.util.Arrays;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StaticFileRepListChildren
        extends Children.Keys<FileRep> {

    private final Logger log = LoggerFactory.getLogger(StaticFileRepListChildren.class);
    private final ConnectionProject connection;
    private final FileRep[] fileReps;
    private final FileRepMatcher include;
    private final FileRepMatcher exclude;
    /**
     * Taken from the connection once, and passed only to server file nodes.
     */
    private final ThumbnailService thumbnailService;

    public StaticFileRepListChildren(ConnectionProject connection, FileRep[] fileReps, FileRepMatcher include, FileRepMatcher exclude) {
        this.connection = connection;
        // The array is kept as given and read on each addNotify.
        this.fileReps = fileReps;
        this.include = include;
        this.exclude = exclude;
        // The thumbnail service is null without a connection; a null connection works only when
        // every key is a LocalFileRep.
        this.thumbnailService = connection != null ? connection.getThumbnailService() : null;
    }

    @Override
    protected void addNotify() {
        // Arrays.asList wraps the array, so the keys keep the array's order, and duplicates are
        // passed through as they are.
        setKeys(Arrays.asList(fileReps));
    }

    @Override
    protected void removeNotify() {
        // Clearing the keys lets the created nodes be released once the children are no longer
        // shown.
        setKeys(Arrays.asList(new FileRep[0]));
    }

    /**
     * The instanceof checks run in order and the first match wins, so a key matching several types
     * is decided by the earliest branch. Each branch yields exactly one node. Types that match no
     * branch throw IllegalArgumentException, and a null key also reaches the last branch and fails
     * at getClass with a NullPointerException.
     */
    protected Node[] createNodes(FileRep key) {
        if (key instanceof LocalFileRep) {
            // Local nodes are the only ones built without the connection.
            return new Node[]{
                    LocalFileRepNode.create((LocalFileRep) key, include, exclude, false)
            };
        } else if (key instanceof ServerFileRep) {
            if (this.connection == null) {
                throw new IllegalStateException("Cannot create server nodes without a connection");
            }
            // Server nodes are the only ones that also receive the thumbnail service.
            return new Node[]{
                    ServerFileRepNode.create(this.connection, (ServerFileRep) key, include, exclude, thumbnailService)
            };
        } else if (key instanceof InputFolderFileRep) {
            if (this.connection == null) {
                throw new IllegalStateException("Cannot create input nodes without a connection");
            }
            return new Node[]{
                    new InputFolderNode(this.connection, (InputFolderFileRep) key)
            };
        } else if (key instanceof NetworkFolderFileRep) {
            if (this.connection == null) {
                throw new IllegalStateException("Cannot create network nodes without a connection");
            }
            return new Node[]{
                    new NetworkFolderNode(this.connection, (NetworkFolderFileRep) key)
            };
        } else if (key instanceof GeneratorFolderFileRep) {
            if (this.connection == null) {
                throw new IllegalStateException("Cannot create generator nodes without a connection");
            }
            return new Node[]{
                    new GeneratorFolderNode(this.connection, (GeneratorFolderFileRep) key)
            };
        } else if (key instanceof NdiFolderFileRep) {
            if (this.connection == null) {
                throw new IllegalStateException("Cannot create ndi nodes without a connection");
            }
            return new Node[]{
                    new NdiFolderNode(this.connection, (NdiFolderFileRep) key)
            };
        } else if (key instanceof InputDeviceFileRep) {
            if (this.connection == null) {
                throw new IllegalStateException("Cannot create input nodes without a connection");
            }
            return new Node[]{
                    new InputDeviceFileRepNode(this.connection, (InputDeviceFileRep) key)
            };
        } else if (key instanceof WebFileRep) {
            if (this.connection == null) {
                throw new IllegalStateException("Cannot create web page node without a connection");
            }
            return new Node[]{
                    new WebFileRepNode(this.connection, (WebFileRep) key)
            };
        } else if (key instanceof SpxGeneratorFileRep) {
            if (this.connection == null) {
                throw new IllegalStateException("Cannot create spx generator node without a connection");
            }
            return new Node[]{
                    new SpxGeneratorFileRepNode(this.connection, (SpxGeneratorFileRep) key)
            };
        } else if (key instanceof StreamFileRep) {
            if (this.connection == null) {
                throw new IllegalStateException("Cannot create stream node without a connection");
            }
            return new Node[]{
                    new StreamFileRepNode(this.connection, (StreamFileRep) key)
            };
        } else if (key instanceof TextGeneratorFileRep) {
            if (this.connection == null) {
                throw new IllegalStateException("Cannot create text generator node without a connection");
            }
            return new Node[]{
                    new TextGeneratorFileRepNode(this.connection, (TextGeneratorFileRep) key)
            };
        } else if (key instanceof HtmlGeneratorFileRep) {
            if (this.connection == null) {
                throw new IllegalStateException("Cannot create html generator node without a connection");
            }
            return new Node[]{
                    new HtmlGeneratorFileRepNode(this.connection, (HtmlGeneratorFileRep) key)
            };
        } else {
            // The message carries the key's class name, which shows which FileRep type has no
            // branch.
            throw new IllegalArgumentException("Unsupported file rep type [" + key.getClass().getName() + "]");
        }
    }
}
