/*
 * Selection controller for a layer's media end action that marks its view ineffective when every
 * playback behind the selected controls is synced. A nested PlaybackSupport tracks those
 * playbacks, listens to each one for "sourceSyncItem" changes, and triggers a re-evaluation
 * whenever that property or the playback set changes.
 */
package com.ixvitix.commander.core.valueview.special;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.LayerPlayback;
import com.ixvitix.commander.core.valueview.selection.LongSelectionAttributeViewController;
import com.ixvitix.commander.core.valueview.selection.SelectionValueView;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Set;

public class LayerMediaEndActionController extends LongSelectionAttributeViewController
{
	private class PlaybackSupport extends LayerPlaybackControllerSupport
	{
		private PlaybackSupport()
		{
			super(layerControl);
		}

		@Override
		protected void instrumentPlayback(LayerPlayback playback)
		{
			playback.addPropertyChangeListener(pcListener);
		}

		@Override
		protected void deinstrumentPlayback(LayerPlayback playback)
		{
			playback.removePropertyChangeListener(pcListener);
		}

		@Override
		protected void onPlaybackListChanged()
		{
			updateIneffective();
		}
	}

	private final LayerControl layerControl;

	private final PropertyChangeListener pcListener;

	private final PlaybackSupport playbackSupport;

	public LayerMediaEndActionController(LayerControl layerControl, ControlPath path, SelectionValueView<Long> view)
	{
		super(path, view);

		this.layerControl = layerControl;

		// Only the sync source property matters here; other playback property changes are ignored.
		pcListener = evt ->
		{
			if ("sourceSyncItem".equals(evt.getPropertyName()))
			{
				updateIneffective();
			}
		};

		// Created after layerControl is assigned, because the support's constructor reads that
		// field.
		playbackSupport = new PlaybackSupport();
	}

	@Override
	protected void doAddControls(Collection<Control> controls)
	{
		// The base takes the controls first, then the support updates its playback set and
		// listeners.
		super.doAddControls(controls);

		playbackSupport.onAddControls(controls);
	}

	@Override
	protected void doRemoveControls(Collection<Control> controls)
	{
		super.doRemoveControls(controls);

		playbackSupport.onRemoveControls(controls);
	}

	@Override
	protected void doSetControls(Set<Control> oldControls, Set<Control> newControls)
	{
		super.doSetControls(oldControls, newControls);

		playbackSupport.onSetControls(oldControls, newControls);
	}

	protected void updateIneffective()
	{
		final Set<LayerPlayback> playbacks = playbackSupport.getPlaybacks();

		// With no playbacks the loop is skipped and allSynced stays true, so an empty selection
		// also shows the view as ineffective.
		boolean allSynced = true;

		for (LayerPlayback playback : playbacks)
		{
			if (!playback.isSynced())
			{
				allSynced = false;
				break;
			}
		}

		getView().setIneffective(allSynced);
	}
}
