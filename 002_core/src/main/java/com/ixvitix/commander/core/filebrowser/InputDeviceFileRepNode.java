/*
 * Leaf node for a server input device rep, with the project and the rep in its lookup. Its display
 * name is the rep's description. The property sheet lists description, model and input type. It
 * adds board and channel numbers only when their indices are non-negative. Each property reads
 * from the rep's input device when it is queried.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.file.InputDeviceFileRep;
import com.ixvitix.commander.core.project.Project;

import java.awt.Image;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

public class InputDeviceFileRepNode extends AbstractNode {

	private static final Image inputIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mediaTypeInput.png", false);

	public InputDeviceFileRepNode(Project project, InputDeviceFileRep fileRep) {
		super(Children.LEAF, Lookups.fixed(project, fileRep));
		setName(fileRep.getFileName());
	}

	@Override
	public String getDisplayName() {
		InputDeviceFileRep fileRep = getLookup().lookup(InputDeviceFileRep.class);
		return fileRep.getDescription();
	}

	@Override
	public String getShortDescription() {
		return null;
	}

	@Override
	public Image getIcon(int type) {
		return inputIcon;
	}

	@Override
	public Image getOpenedIcon(int type) {
		return getIcon(type);
	}

	@Override
	protected Sheet createSheet() {
		Sheet sheet = new Sheet();
		Sheet.Set set = Sheet.createPropertiesSet();

		final InputDeviceFileRep inputFileRep = getLookup().lookup(InputDeviceFileRep.class);
		Property<String> descriptionProp = new PropertySupport.ReadOnly<String>("description", String.class, "Description",
				"Description") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				return inputFileRep.getDescription();
			}
		};
		set.put(descriptionProp);

		// A negative board index leaves out Board Number; the test runs once, when the sheet is
		// created.
		if (inputFileRep.getInputDevice().getBoardIndex() >= 0) {
			Property<Integer> boardProp = new PropertySupport.ReadOnly<Integer>("board", Integer.class, "Board Number",
					"Board Number") {
				@Override
				public Integer getValue() throws IllegalAccessException, InvocationTargetException {
					// The zero-based index is shown one-based, so index 0 appears as 1.
					return inputFileRep.getInputDevice().getBoardIndex() + 1;
				}
			};
			set.put(boardProp);
		}

		// The device's make is shown under the label "Model".
		Property<String> makeProp = new PropertySupport.ReadOnly<String>("make", String.class, "Model", "Model") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				return inputFileRep.getInputDevice().getMake();
			}
		};
		set.put(makeProp);

		Property<String> typeProp = new PropertySupport.ReadOnly<String>("inputType", String.class, "Input Type", "Input Type") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				return inputFileRep.getInputDevice().getType();
			}
		};
		set.put(typeProp);

		// The channel follows the same rule as the board: it is added only for a non-negative
		// index.
		if (inputFileRep.getInputDevice().getChannelIndex() >= 0) {
			Property<Integer> channelProp = new PropertySupport.ReadOnly<Integer>("channel", Integer.class, "Channel Number",
					"Channel Number") {
				@Override
				public Integer getValue() throws IllegalAccessException, InvocationTargetException {
					// Shown one-based, so channel index 2 appears as 3.
					return inputFileRep.getInputDevice().getChannelIndex() + 1;
				}
			};
			set.put(channelProp);
		}

		sheet.put(set);
		return sheet;
	}

}
