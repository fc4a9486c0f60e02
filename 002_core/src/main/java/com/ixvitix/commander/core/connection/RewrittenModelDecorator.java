/*
 * Gives control tree nodes readable names by storing a string under the DISPLAY_NAME property. The
 * constructor builds an ordered list of pairs, each a path matcher and a decorator. decorate
 * strips the root element from the node's path, finds the first pair whose matcher accepts the
 * remainder, and runs only that decorator. Indexed collections get a 1-based label such as layer
 * 3, some nodes take the label from an id or name attribute, and test image entries get fixed
 * titles. Nodes that match nothing, and the root itself, are left unchanged.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeDecorator;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;
import com.ixvitix.api.model.control.path.matcher.ControlPathMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;
import com.ixvitix.api.paths.TestImagesPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RewrittenModelDecorator implements ControlTreeNodeDecorator
{
	private static final Logger log = LoggerFactory.getLogger(RewrittenModelDecorator.class);

	/**
	 * Property key under which every decorator here stores the label; whatever shows the node must
	 * read the same key.
	 */
	public static final String DISPLAY_NAME = "DISPLAY_NAME";

	/**
	 * Filled once in the constructor and only read afterwards; its order decides which decorator
	 * wins when two matchers accept one path.
	 */
	private final List<Pair> pairs;

	/**
	 * Couples a matcher for the relative path with the decorator to run when it matches.
	 */
	private static final class Pair
	{

		private final ControlPathMatcher matcher;
		private final ControlTreeNodeDecorator decorator;

		private Pair(ControlPathMatcher matcher, ControlTreeNodeDecorator decorator)
		{
			this.matcher = matcher;
			this.decorator = decorator;
		}
	}

	/**
	 * Decorator for nodes whose label is a fixed string, independent of the node's path or
	 * attributes.
	 */
	private static final class SimpleDisplayNameDecorator implements ControlTreeNodeDecorator
	{
		private final String displayName;

		private SimpleDisplayNameDecorator(String displayName)
		{
			this.displayName = displayName;
		}

		@Override
		public void decorate(ControlTreeNode node)
		{
			node.setProperty(DISPLAY_NAME, displayName);
		}
	}

	public RewrittenModelDecorator()
	{
		this.pairs = new ArrayList<>();

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("layers[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						// Element indices refer to the full path, where element 0 is the root and
						// element 1 is the layers[i] entry. The cast relies on the matched [*]
						// element being indexed. Index 0 becomes layer 1, and index 4 becomes
						// layer 5.
						IndexedControlPathElement id = (IndexedControlPathElement) node.getPath().getPathElement(1);
						node.setProperty(DISPLAY_NAME, "layer " + (id.getIndex() + 1));
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("displays[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						IndexedControlPathElement id = (IndexedControlPathElement) node.getPath().getPathElement(1);
						node.setProperty(DISPLAY_NAME, "display " + (id.getIndex() + 1));
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("gpus[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						// GPUs are numbered from 1 by list position, while their nested displays
						// below use the id attribute.
						IndexedControlPathElement id = (IndexedControlPathElement) node.getPath().getPathElement(1);
						node.setProperty(DISPLAY_NAME, "gpu " + (id.getIndex() + 1));
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("gpus[*].displays[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						final Control displayNode = (Control) node;

						// Nested GPU displays are labelled by their id attribute rather than by
						// position, so labels can differ from list order; e.g. id 12 gives display
						// 12. Unboxing a null value here would throw NullPointerException.
						long displayId = (long) displayNode.getAttribute("id", Long.class).getValue();

						node.setProperty(DISPLAY_NAME, "display " + displayId);
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("layers[*].effects[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						// Element 2 is the effects[j] entry (element 1 is the layer), so
						// layers[1].effects[0] gets effect 1; the layer number is not part of the
						// label.
						IndexedControlPathElement id = (IndexedControlPathElement) node.getPath().getPathElement(2);
						node.setProperty(DISPLAY_NAME, "effect " + (id.getIndex() + 1));
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("fx_info.libraries[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						final Control libNode = (Control) node;

						ControlAttribute<String> name = libNode.getAttribute("name", String.class);

						// When the library has no name attribute, the label falls back to three
						// question marks instead of failing.
						String libDisplayName = (name != null ? name.getValue() : "???");

						node.setProperty(DISPLAY_NAME, libDisplayName);
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("fx_info.libraries[*].effects[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						final Control effectNode = (Control) node;

						// Effects inside a library are labelled the same way, by their name
						// attribute with the same fallback.
						ControlAttribute<String> name = effectNode.getAttribute("name", String.class);

						String libDisplayName = (name != null ? name.getValue() : "???");

						node.setProperty(DISPLAY_NAME, libDisplayName);
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("cue_system.cue_playbacks[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						// Element 2 is the playbacks[i] entry after root and cue_system. Cue and
						// stack playbacks both produce plain playback labels, so the two lists can
						// show the same label.
						IndexedControlPathElement id = (IndexedControlPathElement) node.getPath().getPathElement(2);
						node.setProperty(DISPLAY_NAME, "playback " + (id.getIndex() + 1));
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("cue_system.stack_playbacks[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						IndexedControlPathElement id = (IndexedControlPathElement) node.getPath().getPathElement(2);
						node.setProperty(DISPLAY_NAME, "playback " + (id.getIndex() + 1));
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("netgroups[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						IndexedControlPathElement id = (IndexedControlPathElement) node.getPath().getPathElement(1);
						node.setProperty(DISPLAY_NAME, "netgroup " + (id.getIndex() + 1));
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("timecode_generators[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						// Generator index in element 1, shown 1-based like the other top-level
						// lists.
						IndexedControlPathElement id = (IndexedControlPathElement) node.getPath().getPathElement(1);
						node.setProperty(DISPLAY_NAME, "timecode generator " + (id.getIndex() + 1));
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("ltcs[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						IndexedControlPathElement id = (IndexedControlPathElement) node.getPath().getPathElement(1);
						node.setProperty(DISPLAY_NAME, "ltc " + (id.getIndex() + 1));
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("nets[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						IndexedControlPathElement id = (IndexedControlPathElement) node.getPath().getPathElement(1);
						// nets entries are shown as net timecode n rather than by their path name.
						node.setProperty(DISPLAY_NAME, "net timecode " + (id.getIndex() + 1));
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("audio_drivers[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						IndexedControlPathElement id = (IndexedControlPathElement) node.getPath().getPathElement(1);
						node.setProperty(DISPLAY_NAME, "audio driver " + (id.getIndex() + 1));
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("audio_drivers[*].channels"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						// The channels container itself gets a fixed label; its entries are
						// matched by the channels[*] pattern below.
						node.setProperty(DISPLAY_NAME, "playback channels");
					}
				})
		);

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher("audio_drivers[*].channels[*]"),
				new ControlTreeNodeDecorator()
				{
					@Override
					public void decorate(ControlTreeNode node)
					{
						// Element 2 is the channel index inside the driver; e.g.
						// audio_drivers[0].channels[3] gives channel 4.
						IndexedControlPathElement id = (IndexedControlPathElement) node.getPath().getPathElement(2);
						node.setProperty(DISPLAY_NAME, "channel " + (id.getIndex() + 1));
					}
				})
		);

		// Test image patterns come from the shared path builder rather than literal strings, so
		// they follow whatever paths it builds.
		final TestImagesPathBuilder testImagesPathBuilder = SharedControlModelPathBuilder.getInstance().getCanvas().getTestImages();

		// Category nodes get fixed titles through SimpleDisplayNameDecorator, as do the
		// configuration node and the individual images below.
		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getCanvasCategory().build()),
				new SimpleDisplayNameDecorator("Canvas Images")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getDisplayCategory().build()),
				new SimpleDisplayNameDecorator("Display Images")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getLayerCategory().build()),
				new SimpleDisplayNameDecorator("Layer Images")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getCameraCalibrationCategory().build()),
				new SimpleDisplayNameDecorator("Camera Calibration Images")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getSystemInfoCategory().build()),
				new SimpleDisplayNameDecorator("System Info")));

		// The configuration node sits beside the categories and gets its own title.
		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getConfig().build()),
				new SimpleDisplayNameDecorator("Test Image Configuration")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getCanvasCategory().getCanvasGrid().build()),
				new SimpleDisplayNameDecorator("Canvas grid")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getCanvasCategory().getCanvasLines().build()),
				new SimpleDisplayNameDecorator("Canvas lines")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getCanvasCategory().getCanvasBlue().build()),
				new SimpleDisplayNameDecorator("Blue background")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getDisplayCategory().getDisplayBorders().build()),
				new SimpleDisplayNameDecorator("Display borders")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getDisplayCategory().getDisplayNumbers().build()),
				new SimpleDisplayNameDecorator("Display numbers")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getDisplayCategory().getBlendAreas().build()),
				new SimpleDisplayNameDecorator("Blend areas")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getDisplayCategory().getDisplayGrid().build()),
				new SimpleDisplayNameDecorator("Display grid")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getDisplayCategory().getSelectedDisplayGrid().build()),
				new SimpleDisplayNameDecorator("Selected display grid")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getDisplayCategory().getControlPoints().build()),
				new SimpleDisplayNameDecorator("Control points")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getDisplayCategory().getDisplay30Bpp().build()),
				new SimpleDisplayNameDecorator("Display 30 bpp support")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getLayerCategory().getLayerBorders().build()),
				new SimpleDisplayNameDecorator("Layer borders")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getLayerCategory().getLayerNumbers().build()),
				new SimpleDisplayNameDecorator("Layer numbers")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getCameraCalibrationCategory().getCameraCalibrationPositions().build()),
				new SimpleDisplayNameDecorator("Display positions")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getCanvasCategory().getCanvasLines().getHorizontal()),
				new SimpleDisplayNameDecorator("Horizontal")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getCanvasCategory().getCanvasLines().getVertical()),
				new SimpleDisplayNameDecorator("Vertical")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getCanvasCategory().getCanvasLines().getDiagonal45()),
				new SimpleDisplayNameDecorator("45 degrees")));

		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getCanvasCategory().getCanvasLines().getDiagonal135()),
				new SimpleDisplayNameDecorator("135 degrees")));

		// The category and its single entry differ only in the capitalisation of their titles,
		// System Info and System info.
		pairs.add(
			new Pair(
				new EqualsControlPathMatcher(testImagesPathBuilder.getSystemInfoCategory().getSystemInfo().build()),
				new SimpleDisplayNameDecorator("System info")));
	}

	@Override
	public void decorate(ControlTreeNode node)
	{
		ControlPath path = node.getPath();

		// A path of one element is the root, which has no relative part and so is never labelled.
		if (path.getLength() > 1)
		{
			// Dropping element 0 makes patterns independent of the root name; e.g. a layers[2]
			// node under any root is tested as layers[2].
			ControlPath relativePath = path.getSubpath(1);

			for (Pair pair : pairs)
			{
				if (pair.matcher.matches(relativePath))
				{
					pair.decorator.decorate(node);
					// The break means at most one decorator runs per node: the first matching one
					// in list order.
					break;
				}
			}

		}
	}
}
