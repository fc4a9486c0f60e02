/*
 * Shows the cue stack currently selected on one stack playback as a tree node, and lets cues and
 * stacks be dropped onto it. Once built, the node puts the playback-index cookie and the
 * CueStackPlayback into its lookup. It listens to the playback's "selectedKey" changes and keeps
 * its own copy of the selected stack id. That id drives which stack the children show, and whether
 * a force-refresh cookie is offered. The same id is the target of every cue insert, move and
 * append that getDropType builds.
 */
package com.ixvitix.commander.core.cue.playback;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.refresh.ForceRefreshCookie;
import com.ixvitix.commander.core.cue.AppendCueToStackPasteType;
import com.ixvitix.commander.core.cue.CueStackCookie;
import com.ixvitix.commander.core.cue.CueTransferUtils;
import com.ixvitix.commander.core.cue.InsertCueIntoStackPasteType;
import com.ixvitix.commander.core.cue.MoveCueInStackPasteType;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.TransferUtils;

import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.nodes.Node;
import org.openide.util.WeakListeners;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaybackRootNode extends BaseProjectNode
{
	private static final Logger log = LoggerFactory.getLogger(PlaybackRootNode.class);

	private final int playbackIndex;
	/**
	 * Kept with its concrete type so analyzeNewKey can call setCueStackId without casting
	 * getChildren().
	 */
	private final PlaybackRootChildren children;
	/**
	 * Held in a field because WeakListeners keeps only a weak reference; without this strong one
	 * the listener could be collected and selection changes would stop arriving.
	 */
	private PropertyChangeListener pcListener;
	/**
	 * Null while the playback has no stack selected; getDropType refuses cue drops in that state.
	 */
	private Integer currentCueStackId;

	/**
	 * Delegates to the children's forceRefresh; it is in the lookup only while a stack is
	 * selected.
	 */
	private class MyForceRefreshCookie implements ForceRefreshCookie
	{
		@Override
		public void forceRefresh()
		{
			((PlaybackRootChildren) getChildren()).forceRefresh();
		}
	}

	/**
	 * Created lazily on the first non-null stack and then reused, so the same instance is both
	 * added and removed.
	 */
	private MyForceRefreshCookie forceRefreshCookie;

	//-----------------------------------------------------------------------------------------------------------------

	private PlaybackRootNode(Project project, int playbackIndex, PlaybackRootChildren children, InstanceContent instanceContent)
	{
		// The constructor is private: create() must be used, because it runs initialize() after
		// construction.
		super(project, children, instanceContent);

		this.playbackIndex = playbackIndex;
		this.children = children;
	}

	//-----------------------------------------------------------------------------------------------------------------


	public static PlaybackRootNode create(Project project, int playbackIndex)
	{
		PlaybackRootNode node = new PlaybackRootNode(
				project,
				playbackIndex,
				new PlaybackRootChildren(project, playbackIndex),
				InstanceContentFactory.createEdtInstanceContent());
		// initialize() runs after the constructor returns, so playbackIndex and children are set
		// before the listener can fire.
		node.initialize();
		return node;
	}

	@Override
	protected void initialize()
	{
		super.initialize();

		InstanceContent instanceContent = getInstanceContent();
		instanceContent.add(StackPlaybackIndexCookie.createCookieForPlaybackIndex(playbackIndex));

		CueStackPlayback playback = getProject().getCueStackPlaybackView().getCueStackPlayback(playbackIndex);
		instanceContent.add(playback);

		pcListener = new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				if ("selectedKey".equals(evt.getPropertyName()))
				{
					CueStackEntryKey key = (CueStackEntryKey)evt.getNewValue();
					// The new value may be null when nothing is selected; analyzeNewKey treats
					// that as "no stack".
					analyzeNewKey(key);
				}
			}
		};

		// Weak listener, so the playback does not keep this node alive
		playback.addPropertyChangeListener(WeakListeners.propertyChange(pcListener, playback));
		// The listener reports only later changes, so the current selection is applied once here.
		analyzeNewKey(playback.getSelectedKey());
	}

	private void analyzeNewKey(CueStackEntryKey key)
	{
		// A null key maps to a null stack id.
		Integer cueStackId = (key != null) ? key.getCueStackId() : null;
		// Only a stack id that ApiUtils.nnEquals reports as differing from currentCueStackId
		// updates the children and the cookie.
		if (ApiUtils.nnEquals(cueStackId, currentCueStackId) == false)
		{
			currentCueStackId = cueStackId;
			children.setCueStackId(cueStackId);

			// Lookup changes are posted to the Swing event thread, which fits the EDT instance
			// content built in create(). Runnables run in posting order, so a later switch to "no
			// stack" removes a cookie added earlier.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					if (cueStackId != null)
					{
						if (forceRefreshCookie == null) forceRefreshCookie = new MyForceRefreshCookie();
						getInstanceContent().add(forceRefreshCookie);
					}
					else if (forceRefreshCookie != null)
					{
						// Removal happens only if the cookie was ever created.
						getInstanceContent().remove(forceRefreshCookie);
					}
				}
			});
		}
	}


	//-----------------------------------------------------------------------------------------------------------------
	// PasteTypes

	@Override
	public PasteType getDropType(Transferable t, int action, int index)
	{
		// Drop a Cue Stack onto playback root -> simply select that stack
		CueStackCookie cueStackCookie = (CueStackCookie) TransferUtils.extractLocalData(t, CueTransferUtils.CUE_STACK_FLAVOR);
		// The checks run in a fixed order: whole stack first, then a single entry key, and cue ids
		// last.
		if (cueStackCookie != null) return new SelectCueStackPasteType(getProject(), playbackIndex, cueStackCookie.getCueStackId());

		// Drop a Cue Stack Entry onto playback root -> simply select that entry
		CueStackEntryKey cueStackEntryKey = (CueStackEntryKey) TransferUtils.extractLocalData(t, CueTransferUtils.CUE_STACK_ENTRY_KEY_FLAVOR);
		if (cueStackEntryKey != null) return new SelectCueStackEntryPasteType(getProject(), playbackIndex, cueStackEntryKey);

		// Insert, move or append cue(s) in the current stack
		// NOTE: we can do nothing if current stack is null
		if (currentCueStackId != null)
		{
			// Require that it's CUE flavour for any operation
			List<Integer> cueIds = CueTransferUtils.getTransferredCueIds(t);
			// A missing or empty cue-id list falls through to the final null, so nothing is
			// accepted.
			if ((cueIds != null) && (cueIds.isEmpty() == false))
			{
				// If there's a node under the mouse...
				if (index >= 0)
				{
					// A non-negative index means the drop landed on a child position.
					Node nodeAt = getChildren().getNodeAt(index);
					if (nodeAt != null)
					{
						CueStackAddress dropAddress = nodeAt.getLookup().lookup(CueStackAddress.class);
						// If the child carries no CueStackAddress, the drop is refused rather than
						// turned into an append.
						if (dropAddress == null)
						{
							log.warn("Cannot determine drop address");
							return null;
						}

						// ...if cue stack entries are being dragged...
						if (TransferUtils.isFlavourSupported(t, CueTransferUtils.CUE_STACK_ENTRY_FLAVOR))
						{
							// ...move them within the stack to the drop address
							List<CueStackEntryKey> keys = CueTransferUtils.getTransferredCueEntryKeys(t);
							// A move needs both the keys and the entry data; either list being
							// missing or empty refuses the drop.
							if ((keys == null) || keys.isEmpty())
							{
								log.warn("Unable to get keys");
								return null;
							}

							List<ImmutableCueStackEntryData> data = CueTransferUtils.getTransferredCueStackEntryData(t);
							if ((data == null) || data.isEmpty())
							{
								log.warn("Unable to get data");
								return null;
							}

							List<List<ImmutableCueStackEntrySchedule>> schedules = CueTransferUtils.getTransferredCueStackEntrySchedules(t);

							// The entries are moved inside the current stack, at the address of
							// the child that was hit.
							return new MoveCueInStackPasteType(getProject(), cueIds, keys, data, schedules, currentCueStackId, dropAddress);
						}
						else
						{
							// ...otherwise (with one or more cues being dragged)
							// -> simply insert the cues into the stack at the destination address
							return new InsertCueIntoStackPasteType(getProject(), cueIds, currentCueStackId, dropAddress);
						}
					}
				}

				// No node was hit by the drag -> simply append cue(s) to the end of stack (unless it's a cue stack
				// entry that is dragged onto nothing -> can't know what to do)
				if (TransferUtils.isFlavourSupported(t, CueTransferUtils.CUE_STACK_ENTRY_FLAVOR) == false)
				{
					// Entries dragged onto no child return null, because there is no target
					// position for a move.
					return new AppendCueToStackPasteType(getProject(), cueIds, currentCueStackId);
				}
			}
		}

		// We can do nothing
		return null;
	}

	//-----------------------------------------------------------------------------------------------------------------
	// Action(s)

	@Override
	public Action[] getActions(boolean context)
	{
		// Actions come from the "Context/PlaybackRootNode" registration; the context flag is
		// ignored.
		Action[] registered = ActionUtils.findActions("Context/PlaybackRootNode");
		return registered;
	}

	//-----------------------------------------------------------------------------------------------------------------
}
