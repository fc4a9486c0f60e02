/*
 * Keeps a deduplicated, ordered set of the LayerPlayback objects behind a controller's controls.
 * Each playback newly added or removed passes once through the instrument or deinstrument hook,
 * and onPlaybackListChanged runs at most once per call, only if the set changed. The hooks do
 * nothing by default and are meant for subclasses.
 */
package com.ixvitix.commander.core.valueview.special;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.LayerPlayback;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class LayerPlaybackControllerSupport
{
	private final LayerControl layerControl;

	private final Set<LayerPlayback> playbacks = new LinkedHashSet<LayerPlayback>();

	public LayerPlaybackControllerSupport(LayerControl layerControl)
	{
		this.layerControl = layerControl;
	}

	public void onAddControls(Collection<Control> controls)
	{
		boolean anythingAdded = false;

		for (Control control : controls)
		{
			final LayerPlayback playback = layerControl.getLayerPlayback(control);

			// add returns false when another control already maps to the same playback, so a
			// shared playback is instrumented only once.
			final boolean added = playbacks.add(playback);

			if (added)
			{
				instrumentPlayback(playback);

				anythingAdded = true;
			}
		}

		if (anythingAdded)
		{
			// Called once after the whole batch, not per control.
			onPlaybackListChanged();
		}
	}

	public void onRemoveControls(Collection<Control> controls)
	{
		boolean anythingRemoved = false;

		for (Control control : controls)
		{
			final LayerPlayback playback = layerControl.getLayerPlayback(control);

			final boolean removed = playbacks.remove(playback);

			if (removed)
			{
				deinstrumentPlayback(playback);

				anythingRemoved = true;
			}
		}

		if (anythingRemoved)
		{
			onPlaybackListChanged();
		}
	}

	/**
	 * Only the difference is processed: controls in both sets are skipped, removals run before
	 * additions, and one notification covers both.
	 */
	public void onSetControls(Set<Control> oldControls, Set<Control> newControls)
	{
		boolean anythingChanged = false;

		for (Control control : oldControls)
		{
			if (!newControls.contains(control))
			{
				final LayerPlayback playback = layerControl.getLayerPlayback(control);

				final boolean removed = playbacks.remove(playback);

				if (removed)
				{
					deinstrumentPlayback(playback);

					anythingChanged = true;
				}
			}
		}

		for (Control control : newControls)
		{
			if (!oldControls.contains(control))
			{
				final LayerPlayback playback = layerControl.getLayerPlayback(control);

				final boolean added = playbacks.add(playback);

				if (added)
				{
					instrumentPlayback(playback);

					anythingChanged = true;
				}
			}
		}

		if (anythingChanged)
		{
			onPlaybackListChanged();
		}
	}

	protected void instrumentPlayback(LayerPlayback playback)
	{
	}

	protected void deinstrumentPlayback(LayerPlayback playback)
	{
	}

	protected void onPlaybackListChanged()
	{
	}

	/**
	 * Returns the live set, so it reflects later changes made by the on*Controls methods.
	 */
	protected Set<LayerPlayback> getPlaybacks()
	{
		return playbacks;
	}
}
