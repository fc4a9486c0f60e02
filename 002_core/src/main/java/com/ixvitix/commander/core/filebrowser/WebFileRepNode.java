/*
 * Presents a web file representation as a leaf node in a NetBeans node tree. The node keeps the
 * project and the representation in a fixed lookup, and its display name, icon and property sheet
 * all come from that lookup. Its programmatic name is the file name, while the display name and
 * the only sheet property, a read-only "description", both read the representation's description
 * on each call.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.WebFileRep;
import com.ixvitix.commander.core.project.Project;

import java.awt.Image;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

public class WebFileRepNode extends AbstractNode {
    /**
     * Loaded once and shared by every node of this class; the false argument asks for the image
     * path without localization.
     */
    private static final Image icon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeWeb.png",
            false);

    public WebFileRepNode(Project project, WebFileRep fileRep) {
        super(Children.LEAF, Lookups.fixed(project, fileRep));

        setName(fileRep.getFileName());
    }

    @Override
    public String getDisplayName() {
        // Read from the lookup rather than a field; the fixed lookup always holds the
        // representation passed to the constructor.
        WebFileRep fileRep = getLookup().lookup(WebFileRep.class);

        return fileRep.getDescription();
    }

    @Override
    public String getShortDescription() {
        return null;
    }

    @Override
    public Image getIcon(int type) {
        return icon;
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();

        // Captured once per sheet, so the property reads the description from this representation
        // on each getValue call.
        final WebFileRep fileRep = getLookup().lookup(WebFileRep.class);
        Node.Property<String> descriptionProp = new PropertySupport.ReadOnly<String>("description", String.class,
                "Description", "Description") {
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
