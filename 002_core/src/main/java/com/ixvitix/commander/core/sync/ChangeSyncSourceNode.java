/*
 * Presents one sync item as a leaf node in a list of possible sync sources, with an icon and an
 * HTML label that follow the item's current state. The sync graph monitor supplies which items the
 * item drives, and the change support supplies whether it can be picked, its problem, and the
 * current selection. Each listener refreshes the node only for events about its own item, except
 * the selection listener, which fires for any change. The single property lets the user pick this
 * item as the new source, and the offset methods pass straight through to the item.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.commander.common.property.RadioButtonPropertyEditor;
import com.ixvitix.commander.common.property.ReadWriteProperty;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeSyncSourceNode extends AbstractNode implements OffsetCookie {

	private static final Logger log = LoggerFactory.getLogger(ChangeSyncSourceNode.class);

	public static final Image layerSyncItemIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layer.png", false);
	public static final Image layerSyncItemSyncedIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layerSyncItemSynced.png", false);

	public static final Image layerSyncItemGrayScaleIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layer.png", false);
	public static final Image layerSyncItemSyncedGrayScaleIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layerSyncItemSyncedGrayScale.png", false);

	public static final Image mtcIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/timecodeOutgoingMtc.png", false);
	public static final Image noSyncIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/noSync.png", false);

	public static final Image netgroupIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/netgroup.png", false);

	public static final Image cueStackPlaybackIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/cueStackPlayback.png", false);
	public static final Image cueStackPlaybackSyncedIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layerSyncItemSynced.png", false);

	public static final Image tcgPlaybackIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/tcgPlayback.png", false);
	public static final Image tcgPlaybackSyncedIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layerSyncItemSynced.png", false);

	public static final Image netIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/netgroup.png", false);

	public static final String PROPERTY_SELECTED = "selected";

	/**
	 * Up to this many targets are listed by name in the HTML label; above it only the count is
	 * shown.
	 */
	private static final int MAX_LISTED_TARGET_COUNT = 3;

	private final SyncChangeSupport syncChangeSupport;
	protected final SyncItem syncItem;
	private final SyncGraphMonitor syncGraphMonitor;
	/**
	 * The listeners are held in fields because they are registered through WeakListeners wrappers,
	 * which hold them only weakly. Without these strong references they could be collected and the
	 * node would stop updating while still shown.
	 */
	private final SyncListener graphListener;
	private final SyncListener changeSupportListener;
	private final PropertyChangeListener propertyListener;
	/**
	 * Null means the label must be rebuilt; getHtmlDisplayName fills it lazily and the listeners
	 * clear it.
	 */
	private String htmlDisplayNameCache;

	public ChangeSyncSourceNode(Project project, SyncChangeSupport syncChangeSupport, SyncItem syncItem) {
		super(Children.LEAF, Lookups.fixed(syncItem));
		this.syncChangeSupport = syncChangeSupport;
		this.syncItem = syncItem;

		setName(buildName(syncItem));
		setDisplayName(syncItem.getDisplayName());

		syncGraphMonitor = syncChangeSupport.getSyncGraphMonitor();

		// A graph change can alter the list of targets shown in the label, so only the label is
		// refreshed, not the icon.
		graphListener = ev -> {
			if (syncItem.equals(ev.getItem())) {
				invalidateHtmlDisplayNameCache();
				fireDisplayNameChange(null, null);
			}
		};

		// A change-support event can alter selectability and the problem text, which affect both
		// the icon and the greyed label.
		changeSupportListener = ev -> {
			if (syncItem.equals(ev.getItem())) {
				fireIconChange();
				invalidateHtmlDisplayNameCache();
				fireDisplayNameChange(null, null);
			}
		};

		// Any property change of the support may move the selection, so the sheet is told to
		// re-read the selection value of every node.
		propertyListener = (PropertyChangeEvent evt) -> {
			firePropertyChange(PROPERTY_SELECTED, null, null);
		};

		syncGraphMonitor.addSyncListener(WeakListeners.create(SyncListener.class, graphListener, syncGraphMonitor));
		syncChangeSupport.addSyncListener(WeakListeners.create(SyncListener.class, changeSupportListener, syncChangeSupport));
		syncChangeSupport.addPropertyChangeListener(WeakListeners.propertyChange(propertyListener, syncChangeSupport));
	}

	@Override
	public Image getIcon(int type) {
		// Layer items use all four combinations of these flags; cue stack and TCG items look only
		// at synced; the remaining types use neither.
		boolean synced = syncGraphMonitor.isSyncTarget(syncItem);
		boolean available = syncChangeSupport.canSelect(syncItem);

		if (syncItem instanceof LayerSyncItem) {
			if (synced) {
				if (available) {
					return ChangeSyncSourceNode.layerSyncItemSyncedIcon;
				} else {
					return ChangeSyncSourceNode.layerSyncItemSyncedGrayScaleIcon;
				}
			} else {
				if (available) {
					return ChangeSyncSourceNode.layerSyncItemIcon;
				} else {
					return ChangeSyncSourceNode.layerSyncItemGrayScaleIcon;
				}
			}
		}

		if (syncItem instanceof CueStackPlaybackSyncItem) {
			if (synced) {
				return ChangeSyncSourceNode.cueStackPlaybackSyncedIcon;
			} else {
				return ChangeSyncSourceNode.cueStackPlaybackIcon;
			}
		}

		if (syncItem instanceof TcgSyncItem) {
			if (synced) {
				return ChangeSyncSourceNode.tcgPlaybackSyncedIcon;
			} else {
				return ChangeSyncSourceNode.tcgPlaybackIcon;
			}
		}

		// Fallback

		if (!available || synced) {
			log.warn("Missing special icon for item [{}] in state synced [{}], available [{}] - will return the default icon", syncItem, synced,
					available);
		}

		if (syncItem instanceof MtcSyncItem) {
			return ChangeSyncSourceNode.mtcIcon;
		}
		if (syncItem instanceof NullSyncItem) {
			return ChangeSyncSourceNode.noSyncIcon;
		}
		if (syncItem instanceof NetgroupSyncItem) {
			return ChangeSyncSourceNode.netgroupIcon;
		}
		if (syncItem instanceof WallclockSyncItem) {
			return ChangeSyncSourceNode.mtcIcon;
		}
		if (syncItem instanceof LtcSyncItem) {
			return ChangeSyncSourceNode.mtcIcon;
		}

		// Reached for any item type not checked above; it throws instead of returning null.
		throw new UnsupportedOperationException("Unsupported sync item [" + syncItem + "]");
	}

	@Override
	public String getHtmlDisplayName() {
		if (htmlDisplayNameCache == null) {
			htmlDisplayNameCache = buildHtmlDisplayName();
		}
		return htmlDisplayNameCache;
	}

	protected void invalidateHtmlDisplayNameCache() {
		htmlDisplayNameCache = null;
	}

	/**
	 * Worked example: for "Playback 1", no problem and targets P2 and P3 the result is "Playback 1
	 * (s. source for targets P2, P3)"; with four targets it ends "(s. source for 4 targets)". When
	 * a problem exists the whole label is wrapped in a grey font tag and ": " plus the problem
	 * description follows the name.
	 */
	private String buildHtmlDisplayName() {
		StringBuilder nameBuilder = new StringBuilder();

		SyncProblem problem = syncChangeSupport.getProblemForProspectiveSource(syncItem);
		if (problem != null) {
			nameBuilder.append("<font color='A0A0A0'>");
		}
		// The display name is HTML-escaped because the result is rendered as HTML.
		nameBuilder.append(HtmlUtils.escapeHTML(getDisplayName()));
		if (problem != null) {
			nameBuilder.append(": ");
			nameBuilder.append(problem.getDescription());
		}

		Set<SyncItem> syncTargets = syncGraphMonitor.getSyncTargets(syncItem);
		if (!syncTargets.isEmpty()) {
			nameBuilder.append(" (s. source for ");
			int targetCount = syncTargets.size();
			if (targetCount <= MAX_LISTED_TARGET_COUNT) {
				nameBuilder.append(targetCount > 1 ? "targets " : "target ");
				boolean subsequentTarget = false;
				// The separator is written before every name except the first, so there is no
				// trailing comma.
				for (SyncItem target : syncTargets) {
					if (subsequentTarget) {
						nameBuilder.append(", ");
					}
					nameBuilder.append(target.getShortDisplayName());
					subsequentTarget = true;
				}
			} else {
				nameBuilder.append(targetCount);
				nameBuilder.append(" targets");
			}
			nameBuilder.append(")");
		}

		if (problem != null) {
			nameBuilder.append("</font>");
		}

		return nameBuilder.toString();
	}

	@Override
	protected Sheet createSheet() {
		Sheet sheet = new Sheet();
		Sheet.Set set = Sheet.createPropertiesSet();

		// Shown with a radio-button editor, so across the list of nodes the selection acts as one
		// choice.
		Node.Property<Boolean> propSelected = new ReadWriteProperty<Boolean>(PROPERTY_SELECTED, Boolean.class, "Selection",
				"The selected item will become the new sync source") {

			@Override
			public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
				// True only for the node whose item is the support's selected source.
				if (syncItem.equals(syncChangeSupport.getSelectedSource())) {
					return true;
				} else {
					return false;
				}

			}

			@Override
			protected void setValueInternal(Boolean val) throws Exception {
				// Writing false does nothing; a node is deselected only when another item is
				// selected.
				if (val) {
					syncChangeSupport.setSelectedSource(syncItem);
				}
			}

			@Override
			public boolean canWrite() {
				// When the support refuses this item, the property is read-only.
				return syncChangeSupport.canSelect(syncItem);
			}

			private final RadioButtonPropertyEditor propertyEditor = new RadioButtonPropertyEditor();

			@Override
			public PropertyEditor getPropertyEditor() {
				return propertyEditor;
			}
		};
		set.put(propSelected);
		sheet.put(set);
		return sheet;
	}

	@Override
	public boolean supportsInOffset() {
		return syncItem.supportsInOffset();
	}

	@Override
	public Timecode getInOffset() {
		return syncItem.getInOffset();
	}

	@Override
	public void setInOffset(Timecode timecode) {
		syncItem.setInOffset(timecode);
	}

	@Override
	public boolean supportsOutOffset() {
		return syncItem.supportsOutOffset();
	}

	@Override
	public Timecode getOutOffset() {
		return syncItem.getOutOffset();
	}

	@Override
	public void setOutOffset(Timecode timecode) {
		syncItem.setOutOffset(timecode);
	}

	@Override
	public Action[] getActions(boolean context) {
		// Items without either offset get no context actions, since those actions work on offsets.
		if (!syncItem.supportsInOffset() && !syncItem.supportsOutOffset()) {
			return new Action[0];
		}
		return ActionUtils.findActions("Context/ChangeSyncSourceNode");
	}

	public static String buildName(SyncItem item) {
		// For example, a cue stack playback at index 0 yields "SyncItemNodeP1".
		return "SyncItemNode" + item.getShortDisplayName();
	}
}
