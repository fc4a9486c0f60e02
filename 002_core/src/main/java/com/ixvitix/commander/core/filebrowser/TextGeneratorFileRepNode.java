/*
 * Leaf node for a text generator, carrying the project and its TextGeneratorFileRep in a fixed
 * lookup. The node's name is the file name, while its display name and its only sheet property
 * both come from the description. It has no tooltip and one fixed icon.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.TextGeneratorFileRep;
import com.ixvitix.commander.core.project.Project;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

public class TextGeneratorFileRepNode extends AbstractNode {

    private static final java.awt.Image icon;

    static {
        // Loaded once per class and shared by every text generator node.
        icon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeText.png", false);
    }

    @SuppressWarnings("LeakingThisInConstructor")
    public TextGeneratorFileRepNode(Project project, TextGeneratorFileRep fileRep) {
        super(
                Children.LEAF,
                Lookups.fixed(project, fileRep)
        );
        setName(fileRep.getFileName());
    }

    @Override
    public String getDisplayName() {
        // The file rep comes from the fixed lookup set in the constructor, so it is present.
        TextGeneratorFileRep fileRep = getLookup().lookup(TextGeneratorFileRep.class);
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
     * The single read-only property reads the description each time it is asked for, not once when
     * the sheet is built.
     */
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();

        final TextGeneratorFileRep fileRep = getLookup().lookup(TextGeneratorFileRep.class);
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
