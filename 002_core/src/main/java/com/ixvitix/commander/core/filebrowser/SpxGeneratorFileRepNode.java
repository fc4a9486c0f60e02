/*
 * Leaf node for an SPX generator, carrying the project and its SpxGeneratorFileRep in a fixed
 * lookup. The display name, icon and description property all depend on an enabled flag read once
 * at construction. When it is disabled, the node shows a disabled icon, a marked name and
 * instructions instead of the description.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.SpxGeneratorFileRep;
import com.ixvitix.commander.core.project.Project;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

public class SpxGeneratorFileRepNode extends AbstractNode {

    private static final java.awt.Image icon;
    private static final java.awt.Image disabledIcon;

    static {
        // Both images are loaded once per class and shared by every node.
        icon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeSpx.png", false);
        disabledIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeDisabledSpx.png", false);
    }

    /**
     * A snapshot taken in the constructor; later changes on the file rep are not reflected until a
     * new node is built.
     */
    private boolean spxEnabled = true;

    @SuppressWarnings("LeakingThisInConstructor")
    public SpxGeneratorFileRepNode(Project project, SpxGeneratorFileRep fileRep) {
        super(
                Children.LEAF,
                Lookups.fixed(project, fileRep)
        );
        this.spxEnabled = fileRep.isSpxEnabled();
        setName(fileRep.getFileName());
    }

    @Override
    public String getDisplayName() {
        // The file rep is read from the fixed lookup set in the constructor, so it is never absent
        // here.
        SpxGeneratorFileRep fileRep = getLookup().lookup(SpxGeneratorFileRep.class);
        String name = fileRep.getDescription();
        if (!spxEnabled) {
            // For example, a description "Lower third" is displayed as "Lower third (DISABLED)".
            name += " (DISABLED)";
        }
        return name;
    }

    @Override
    public String getShortDescription() {
        // Returning null suppresses the node's tooltip.
        return null;
    }

    @Override
    public java.awt.Image getIcon(int type) {
        if (this.spxEnabled) {
            return icon;
        } else {
            return disabledIcon;
        }
    }

    @Override
    public java.awt.Image getOpenedIcon(int type) {
        // The same icon is used whether the node is open or closed.
        return getIcon(type);
    }

    /**
     * Builds a sheet holding one read-only description property, whose value is read each time it
     * is asked for, not stored.
     */
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();

        final SpxGeneratorFileRep fileRep = getLookup().lookup(SpxGeneratorFileRep.class);
        Property<String> descriptionProp = new PropertySupport.ReadOnly<String>("description", String.class, "Description", "Description") {

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                if (spxEnabled) {
                    return fileRep.getDescription();
                } else {
                    // When disabled, the property shows this instruction instead of the file rep's
                    // description.
                    return "To use SPX graphics, please first enable SPX graphics in the server configurator.";
                }
            }
        };

        set.put(descriptionProp);

        sheet.put(set);
        return sheet;
    }
}
