/*
 * Abstract base that binds one value view to the LayerPlayback objects of the selected controls
 * instead of to a control attribute. Subclasses supply the leader's value, whether the playbacks
 * disagree, how a view value is written, the model binding and the relative paths used for
 * highlighting. Every control set change updates the playback set and the collected relative
 * paths, then picks the leader and refreshes the view. Two flags stop feedback loops:
 * excludeViewChanges makes the view listener ignore refreshes done by updateView, and
 * excludeModelChanges is held while a view value is written, for subclasses to check through
 * isExcludeModelChanges.
 */
package com.ixvitix.commander.core.valueview.special;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.layer.LayerPlayback;
import com.ixvitix.commander.core.valueview.GroupValueView;
import com.ixvitix.commander.core.valueview.HighlightValueView;
import com.ixvitix.commander.core.valueview.OnOffValueView;
import com.ixvitix.commander.core.valueview.ValueChangeEvent;
import com.ixvitix.commander.core.valueview.ValueChangeListener;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.controller.BaseController;
import com.ixvitix.commander.core.valueview.controller.SingleValueViewController;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LayerPlaybackValueController<T extends Serializable> extends BaseController implements SingleValueViewController
{
	private static final Logger log = LoggerFactory.getLogger(LayerPlaybackValueController.class);

	private final LayerControl layerControl;

	private final ValueView<T> view;

	private LayerPlayback leaderPlayback;

	private final Set<LayerPlayback> playbacks = new LinkedHashSet<LayerPlayback>();

	/**
	 * Union of the relative paths of all tracked playbacks, rebuilt on removals;
	 * updateHighlighting matches against it.
	 */
	private final Set<ControlPath> relativePaths = new LinkedHashSet<ControlPath>();

	private boolean differentValues;

	private boolean excludeViewChanges;

	private boolean excludeModelChanges;

	public LayerPlaybackValueController(LayerControl layerControl, ValueView<T> view)
	{
		this.layerControl = layerControl;
		this.view = view;
	}

	/**
	 * Must be called once after construction; the abstract setupModelBinding runs here rather than
	 * in the constructor, so subclass fields are already assigned.
	 */
	public void initialize()
	{
		setupViewBinding();
		setupModelBinding();

		clearView();

		setAutoEnabled(false);
	}

	public boolean isExcludeModelChanges()
	{
		return excludeModelChanges;
	}

	public boolean isExcludeViewChanges()
	{
		return excludeViewChanges;
	}

	protected void setupViewBinding()
	{
		final ValueChangeListener<T> valueChangeListener = new ValueChangeListener<T>()
		{
			@Override
			public void valueChanged(ValueChangeEvent<T> ev)
			{
				// ignore changes while we process feedback changes
				if (!excludeViewChanges)
				{
					applyNewViewValue(ev.getNewValue());
				}
			}
		};

		view.addValueChangeListener(valueChangeListener);
	}

	protected void applyNewViewValue(T value)
	{
		// Held while the value is written so model listeners can skip the echo; the finally block
		// clears it even if the write throws.
		excludeModelChanges = true;

		try
		{
			applyNewViewValueInternal(value);
		}
		finally
		{
			excludeModelChanges = false;
		}
	}

	protected void updateView()
	{
		// Held while the view is set, so the listener from setupViewBinding does not write the
		// refreshed value back to the model.
		excludeViewChanges = true;

		try
		{
			updateViewInternal();
		}
		finally
		{
			excludeViewChanges = false;
		}
	}

	protected void updateViewInternal()
	{
		// Without a leader the view shows its default value instead of a stale one; the
		// different-values decoration is updated either way.
		if (leaderPlayback == null)
		{
			clearView();
		}
		else
		{
			view.setValue(getLeaderValue());
		}

		updateViewDecoration();
	}

	protected void updateViewDecoration()
	{
		updateDifferentValues();
	}

	protected void updateDifferentValues()
	{
		final boolean differentValues = hasDifferentValues();

		setDifferentValues(differentValues);
	}

	protected abstract T getLeaderValue();

	protected abstract boolean hasDifferentValues();

	protected abstract void applyNewViewValueInternal(T value);

	protected abstract void setupModelBinding();

	@Override
	protected void doAddControls(Collection<Control> controls)
	{
		for (Control control : controls)
		{
			final LayerPlayback playback = layerControl.getLayerPlayback(control);

			instrumentPlayback(playback);

			playbacks.add(playback);

			// Paths from every added playback are merged into the shared set.
			relativePaths.addAll(getRelativePaths(playback));
		}

		updateLeader();
		updateView();
	}

	@Override
	protected void doRemoveControls(Collection<Control> controls)
	{
		for (Control control : controls)
		{
			final LayerPlayback playback = layerControl.getLayerPlayback(control);

			deinstrumentPlayback(playback);

			playbacks.remove(playback);

			// removeAll also drops paths that still belong to other playbacks with equal relative
			// paths; they are added back below.
			relativePaths.removeAll(getRelativePaths(playback));
		}

		// Rebuilding from the remaining playbacks restores paths that removeAll dropped although
		// another playback still has them.
		for (LayerPlayback playback : playbacks)
		{
			relativePaths.addAll(getRelativePaths(playback));
		}

		updateLeader();
		updateView();
	}

	@Override
	protected void doSetControls(Set<Control> oldControls, Set<Control> newControls)
	{
		for (Control control : oldControls)
		{
			if (!newControls.contains(control))
			{
				final LayerPlayback playback = layerControl.getLayerPlayback(control);

				deinstrumentPlayback(playback);

				playbacks.remove(playback);

				relativePaths.removeAll(getRelativePaths(playback));
			}
		}

		// Same restore step as in doRemoveControls, run before the new playbacks add their paths.
		for (LayerPlayback playback : playbacks)
		{
			relativePaths.addAll(getRelativePaths(playback));
		}

		for (Control control : newControls)
		{
			if (!oldControls.contains(control))
			{
				final LayerPlayback playback = layerControl.getLayerPlayback(control);

				instrumentPlayback(playback);

				playbacks.add(playback);

				relativePaths.addAll(getRelativePaths(playback));
			}
		}

		// The leader is chosen before updateView, which reads its value.
		updateLeader();
		updateView();
	}

	protected void instrumentPlayback(LayerPlayback playback)
	{
		// do nothing
	}

	protected void deinstrumentPlayback(LayerPlayback playback)
	{
		// do nothing
	}

	protected void clearView()
	{
		view.resetToDefaultValue();
	}

	public boolean isDifferentValues()
	{
		return differentValues;
	}

	protected void setDifferentValues(boolean differentValues)
	{
		// The view is notified only when the flag actually flips.
		if (this.differentValues != differentValues)
		{
			this.differentValues = differentValues;
			onDifferentValuesChanged();
		}
	}

	protected void onDifferentValuesChanged()
	{
		if (view instanceof GroupValueView)
		{
			((GroupValueView) view).setDifferentValues(differentValues);
		}
		else
		{
			// A view without group support only logs when it would need to show differing values.
			if (differentValues)
			{
				log.warn("View does not support differnt values notification");
			}
		}
	}

	private void updateLeader()
	{
		// The leader control comes from the base; no leader gives a null playback, which makes
		// updateViewInternal clear the view.
		final Control leader = getLeader();

		if (leader != null)
		{
			setLeaderPlayback(layerControl.getLayerPlayback(leader));
		}
		else
		{
			setLeaderPlayback(null);
		}
	}

	public LayerPlayback getLeaderPlayback()
	{
		return leaderPlayback;
	}

	private void setLeaderPlayback(LayerPlayback leaderPlayback)
	{
		// Compared by identity; nothing else is notified when the leader changes.
		if (this.leaderPlayback != leaderPlayback)
		{
			this.leaderPlayback = leaderPlayback;
		}
	}

	public Set<LayerPlayback> getPlaybacks()
	{
		return playbacks;
	}

	@Override
	protected void onEffectiveEnabledChanged()
	{
		final boolean enabled = isEffectiveEnabled();

		if (view instanceof OnOffValueView)
		{
			((OnOffValueView) view).setEnabled(enabled);
		}
		else
		{
			if (!enabled)
			{
				log.warn("View does not support disabling");
			}
		}
	}

	@Override
	protected void onHighlightedChanged()
	{
		final boolean highlighted = isHighlighted();

		if (view instanceof HighlightValueView)
		{
			((HighlightValueView) view).setHighlighted(highlighted);
		}
		else
		{
			if (highlighted)
			{
				log.warn("View does not support highlight notification");
			}
		}
	}

	@Override
	public void updateHighlighting(Collection<? extends ControlPath> highlightedRelativePaths)
	{
		// Highlighted as soon as any given path is among this controller's relative paths; a null
		// collection or no match clears the highlight.
		boolean found = false;

		if (highlightedRelativePaths != null)
		{
			for (ControlPath highlightedPath : highlightedRelativePaths)
			{
				if (relativePaths.contains(highlightedPath))
				{
					setHighlighted(true);

					found = true;

					break;
				}
			}
		}

		if (!found)
		{
			setHighlighted(false);
		}
	}

	@Override
	public void joinLeader()
	{
		// do nothing
	}

	@Override
	public ValueView<?> getView()
	{
		return view;
	}

	protected abstract Collection<? extends ControlPath> getRelativePaths(final LayerPlayback playback);
}
