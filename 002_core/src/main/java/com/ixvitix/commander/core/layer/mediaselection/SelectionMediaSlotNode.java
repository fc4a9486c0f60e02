/*
 * Presents one media slot of a layer's media selection list as a leaf node in a NetBeans node
 * tree. The node's lookup merges three parts: a fixed set (the project, library, collection and
 * slot, plus a library address built from the slot), an instance content that holds a
 * background-colour cookie, and a lookup supplied by the caller. The LayerPlaybackDigest that the
 * display name, the background and the playback property query is not among the fixed entries. The
 * name, icon, sheet and context menu are recomputed from the slot's current media on every call,
 * and refreshName prompts views to ask for the name again.
 */
package com.ixvitix.commander.core.layer.mediaselection;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.media.HtmlMedia;
import com.ixvitix.api.model.media.InputMedia;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.SpxMedia;
import com.ixvitix.api.model.media.StreamMedia;
import com.ixvitix.api.model.media.TextMedia;
import com.ixvitix.api.model.media.WebMedia;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.layer.LayerControlTopComponent;
import com.ixvitix.commander.core.layer.LayerMediaSelectionPanel;
import com.ixvitix.commander.core.layer.LayerPlayback;
import com.ixvitix.commander.core.layer.LayerPlaybackDigest;
import com.ixvitix.commander.core.layer.action.SelectMediaAction;
import com.ixvitix.commander.core.layer.action.ToggleInProgrammerAction;
import com.ixvitix.commander.core.media.BaseMediaSlotNode;
import com.ixvitix.commander.core.nbp.BackgroundCookie;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.IconUtils;

import java.awt.Color;
import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectionMediaSlotNode extends BaseMediaSlotNode {
	private static final Logger log = LoggerFactory.getLogger(SelectionMediaSlotNode.class);
	/**
	 * Fill the background cookie returns for a row whose media is selected in the selected layer.
	 */
	private static final Color selectedRowBackground = LafConstants.ACTIVE_BODY_FILL_COLOR;
	/**
	 * Path of the layer source's selection slot, given to the ToggleInProgrammerAction that ends
	 * every context menu.
	 */
	private static final ControlPath mediaIndexPath = new LayerPathBuilder().getSource().getSelection().getSlot();

	private final MediaSlot slot;
	/**
	 * Captured once at construction; index 0 is labelled and drawn as reserved whether or not the
	 * slot holds media.
	 */
	private final int index;
	private Media currentMedia;
	private String currentMediaFile;

	/**
	 * Private so that instances are built through create, which supplies the EDT-bound instance
	 * content.
	 */
	private SelectionMediaSlotNode(Project project, MediaSlot slot, Lookup additionalLookup,
								   InstanceContent instanceContent) {
		// The MediaLibraryAddress is built from the library, the collection index and the slot
		// index, so digest queries can identify this slot among the layers.
		super(project, Children.LEAF, new ProxyLookup(
				Lookups.fixed(project, slot.getCollection().getLibrary(), slot.getCollection(), slot, new MediaLibraryAddress(slot.getCollection().getLibrary(), slot.getCollectionIndex(), slot.getIndex())),
				new AbstractLookup(instanceContent), additionalLookup), false);

		// Resolves to the slot placed in the fixed lookup above, since no other MediaSlot entry
		// comes before it.
		this.slot = getLookup().lookup(MediaSlot.class);
		this.index = slot.getIndex();
		currentMedia = slot.getMedia();
		if (currentMedia != null) {
			currentMediaFile = currentMedia.getRemoteFile();
		}
		// Evaluated each time a background is requested, so the highlight follows playback
		// changes; returning null leaves the default background.
		instanceContent.add((BackgroundCookie) () -> {
			Lookup lookup = getLookup();
			LayerPlaybackDigest digest = lookup.lookup(LayerPlaybackDigest.class);
			MediaLibraryAddress address = lookup.lookup(MediaLibraryAddress.class);
			boolean inSelectedLayer = digest.isMediaSelectedInSelectedLayer(address);
			if (inSelectedLayer) {
				return selectedRowBackground;
			}
			return null;
		});
	}

	/**
	 * Fires a display-name change so that views call getHtmlDisplayName again; the two strings
	 * carry no data and are not read here.
	 */
	public void refreshName() {
		fireDisplayNameChange("old", "new");
	}

	public static SelectionMediaSlotNode create(Project project, MediaSlot slot, Lookup additionalLookup) {
		SelectionMediaSlotNode node = new SelectionMediaSlotNode(project, slot, additionalLookup,
																 InstanceContentFactory.createEdtInstanceContent());
		return node;
	}

	@Override
	public String getHtmlDisplayName() {
		Lookup lookup = getLookup();
		LayerPlaybackDigest digest = lookup.lookup(LayerPlaybackDigest.class);
		MediaLibraryAddress address = lookup.lookup(MediaLibraryAddress.class);
		boolean inSelectedLayer = digest.isMediaSelectedInSelectedLayer(address);
		Media media = slot.getMedia();
		// Example: at index 7, media "Intro" gives "<b>7 - Intro</b>" when selected in the
		// selected layer, "7 - <i>Intro</i>" when selected only in another layer, and "7 - Intro"
		// otherwise.
		String indexString = (index == 0) ? "0 - (reserved)" : Integer.toString(index);

		if (media != null) {
			// The media name is escaped so that characters such as < or & do not break the HTML
			// markup around it.
			String mediaHtmlName = HtmlUtils.escapeHTML(media.getName());
			if (inSelectedLayer) {
				return "<b>" + indexString + " - " + mediaHtmlName + "</b>";
			}
			if (digest.isMediaSelected(address)) {
				return indexString + " - <i>" + mediaHtmlName + "</i>";
			}
			return indexString + " - " + mediaHtmlName;
		}
		// An empty slot is never italicised; it shows in bold only when the selected layer points
		// at it.
		if (inSelectedLayer) {
			return "<b>" + indexString + "</b>";
		}
		return indexString;
	}

	@Override
	public Image getIcon(int type) {
		Media media = slot.getMedia();
		// The bean-info icon type is mapped to a thumbnail size, so every branch below returns an
		// image of the requested size.
		ThumbnailSize thumbnailSize = ThumbnailSize.valueOfBeanInfo(type);

		// The checks run in order: empty slot (reserved icon at index 0, empty icon otherwise),
		// then offline media, and only then the base class thumbnail.
		if (media == null) {
			return (index == 0) ? IconUtils.getReservedIcon(thumbnailSize) : IconUtils.getEmptyIcon(thumbnailSize);
		} else if (media.isOffline()) {
			return IconUtils.getOfflineIcon(thumbnailSize);
		} else {
			return super.getIcon(type);
		}
	}

	/**
	 * Falls back to false, with a warning, when the selection panel cannot be reached.
	 */
	private boolean isShowGridView() {
		LayerMediaSelectionPanel mediaSelectionPanel = getMediaSelectionPanel();
		if (mediaSelectionPanel == null) {
			log.warn("Unable to aquire LayerMediaSelectionPanel");
			return false;
		}
		return mediaSelectionPanel.isShowGridView();
	}

	/**
	 * Returns null and logs a warning when the layer top component is closed or has no panel
	 * provider.
	 */
	private LayerMediaSelectionPanel getMediaSelectionPanel() {
		LayerControlTopComponent layerTopComponent = LayerControlTopComponent.getDefault();
		if (!layerTopComponent.isOpened()) {
			log.warn("Layer top component is closed");
			return null;
		}
		SingleSettingPanelProvider<LayerMediaSelectionPanel> panelProvider = layerTopComponent.getMediaSelectionPanelProvider();
		if (panelProvider == null) {
			log.warn("panelProvider is null");
			return null;
		}
		LayerMediaSelectionPanel component = panelProvider.getComponent();
		return component;
	}

	@Override
	protected Sheet createSheet() {
		Sheet sheet = super.createSheet();
		// **** Playback
		Sheet.Set playbackSet = Sheet.createPropertiesSet();
		playbackSet.setName("playback");
		playbackSet.setDisplayName("Playback");
		// Lists 1-based layer numbers; for example, layers at indexes 0 and 2 give "1, 3", and a
		// media in no layer gives an empty string.
		Node.Property<String> layersProp = new PropertySupport.ReadOnly<String>("layers", String.class,
				"In layers", "Layers in which this media is selected") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				Lookup lookup = getLookup();
				LayerPlaybackDigest digest = lookup.lookup(LayerPlaybackDigest.class);
				MediaLibraryAddress address = lookup.lookup(MediaLibraryAddress.class);
				Collection<? extends LayerPlayback> playbacks = digest.getMediaLayers(address);
				StringBuilder builder = new StringBuilder();
				boolean first = true;
				for (LayerPlayback playback : playbacks) {
					if (!first) {
						builder.append(", ");
					}
					first = false;
					builder.append(playback.getLayerIndex() + 1);
				}
				return builder.toString();
			}
		};
		playbackSet.put(layersProp);
		sheet.put(playbackSet);

		return sheet;
	}

	@Override
	public Action[] getActions(boolean context) {
		// Entries are added in menu order; each null entry becomes a separator.
		List<Action> actions = new ArrayList<>();

		// The select action heads the menu, followed by a separator, only when the lookup provides
		// one.
		SelectMediaAction selectMediaAction = getLookup().lookup(SelectMediaAction.class);
		if (selectMediaAction != null) {
			actions.add(selectMediaAction);
			actions.add(null);
		}

		Media media = getMedia();
		// An empty slot gets only the generic slot actions.
		if (media == null) {
			actions.addAll(Arrays.asList(ActionUtils.findActions("Context/SelectionMediaSlotNode")));
		}
		else if (!hasTask()) {

			// Type-specific groups are added only when there is media and hasTask() is false; a
			// media matching several types gets each matching group.
			if (media instanceof HtmlMedia) {
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/EarlyHtmlMediaSlotNode")));
				actions.add(null);
			}

			if (media instanceof TextMedia) {
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/EarlyTextMediaSlotNode")));
				actions.add(null);
			}

			if (media instanceof WebMedia) {
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/EarlyWebMediaSlotNode")));
				actions.add(null);
			}

			if (media instanceof StreamMedia) {
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/EarlyStreamMediaSlotNode")));
				actions.add(null);
			}

			if (media instanceof SpxMedia) {
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/EarlySpxMediaSlotNode")));
				actions.add(null);
			}

			// Preview is offered for every media type except web, input and stream media.
			if (!(media instanceof WebMedia || media instanceof InputMedia || media instanceof StreamMedia)) {
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/PreviewSlotNode")));
				actions.add(null);
			}

			actions.addAll(Arrays.asList(ActionUtils.findActions("Context/SelectionMediaSlotNode")));

			// Sequence actions come last, after a separator.
			if (media.isSequence()) {
				actions.add(null);
				actions.addAll(Arrays.asList(ActionUtils.findActions("Context/LibrarySequenceMediaSlotNode")));
			}
		}

		// The programmer toggle is appended in every case, including an empty slot or a slot where
		// hasTask() is true.
		Project project = getLookup().lookup(Project.class);
		actions.add(null);
		actions.add(new ToggleInProgrammerAction(project, project.getLayerControl(), mediaIndexPath));

		return actions.toArray(new Action[0]);
	}

	@Override
	public Action getPreferredAction() {
		// Returns null when the lookup holds no SelectMediaAction.
		return getLookup().lookup(SelectMediaAction.class);
	}

	public MediaSlot getSlot() {
		return slot;
	}
}
