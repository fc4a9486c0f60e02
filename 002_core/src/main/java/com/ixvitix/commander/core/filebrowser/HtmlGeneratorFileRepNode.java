/*
 * Leaf node for an HTML generator rep, with the project and the rep in its lookup. The display
 * name and the single read-only "Description" property both read the rep's description each time
 * they are asked. The icon is loaded once for the class and serves both the opened and closed
 * states. No short description is returned.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.HtmlGeneratorFileRep;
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

public class HtmlGeneratorFileRepNode extends AbstractNode {

	private static final Image icon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeHtml.png", false);

	public HtmlGeneratorFileRepNode(Project project, HtmlGeneratorFileRep fileRep) {
		super(Children.LEAF, Lookups.fixed(project, fileRep));
		// The node name is the rep's file name, while the shown name is its description.
		setName(fileRep.getFileName());
	}

	@Override
	public String getDisplayName() {
		HtmlGeneratorFileRep fileRep = getLookup().lookup(HtmlGeneratorFileRep.class);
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

		// The rep is looked up once when the sheet is made; the property then reads its
		// description on every getValue call.
		final HtmlGeneratorFileRep fileRep = getLookup().lookup(HtmlGeneratorFileRep.class);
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
