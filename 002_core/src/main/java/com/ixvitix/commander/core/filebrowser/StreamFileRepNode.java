/*
 * Leaf node for a stream entry, carrying the project and its StreamFileRep in a fixed lookup. The
 * node's name is the file name, its display name is the description, and it has no tooltip and one
 * fixed icon. Its property sheet exposes the description as a single read-only property.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.StreamFileRep;
import com.ixvitix.commander.core.project.Project;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

public class StreamFileRepNode extends AbstractNode {

    private static final java.awt.Image icon;

    static {
        // Loaded once per class and shared by every stream node.
        icon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeStream.png", false);
    }

    @SuppressWarnings("LeakingThisInConstructor")
    public StreamFileRepNode(Project project, StreamFileRep fileRep) {
        super(
                Children.LEAF,
                Lookups.fixed(project, fileRep)
        );
        setName(fileRep.getFileName());
    }

    @Override
    public String getDisplayName() {
        // The file rep comes from the fixed lookup set in the constructor, so it is present.
        StreamFileRep fileRep = getLookup().lookup(StreamFileRep.class);
        return fileRep.getDescription();
    }

    @Override
    public String getShortDescription() {
        // Returning null suppresses the tooltip.
        return null;
    }

    @Override
    public java.awt.Image getIcon(int type) {
        return icon;
    }

    @Override
    public java.awt.Image getOpenedIcon(int type) {
        // The same icon is used whether the node is open or closed.
        return getIcon(type);
    }

    /**
     * The description is read from the file rep each time the property is asked for, so it follows
     * changes on the file rep.
     */
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();

        final StreamFileRep fileRep = getLookup().lookup(StreamFileRep.class);
        Property<String> descriptionProp = new PropertySupport.ReadOnly<String>("description", String.class, "Description", "Description") {

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return fileRep.getDescription();
            }
        };

        set.put(descriptionProp);

        sheet.put(set);
        return sheet;
    }
}
