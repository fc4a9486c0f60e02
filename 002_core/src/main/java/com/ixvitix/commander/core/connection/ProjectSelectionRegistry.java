/*
 * Answers which fixed value selection applies to a control by matching its path, relative to the
 * project root, against patterns fixed in the constructor. Each mapping pairs a matcher with a
 * selection source. getSelection walks the list in insertion order and returns the first match's
 * selection, or null. Most sources return a singleton selection. The effect ID mapping, present
 * only when an EffectSelection was supplied, returns that instance.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.matcher.ControlPathMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;
import com.ixvitix.api.paths.LayerEffectPathBuilder;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.selection.DeinterlacingSelection;
import com.ixvitix.api.selection.DrawModeSelection;
import com.ixvitix.api.selection.LayerCrossfadeTypeSelection;
import com.ixvitix.api.selection.LayerSamplerQualitySelection;
import com.ixvitix.api.selection.MediaEndActionForLayerSelection;
import com.ixvitix.api.selection.PlayStateReqSelection;
import com.ixvitix.api.selection.PlayStateSelection;
import com.ixvitix.api.selection.Selection;
import com.ixvitix.commander.core.valueview.special.EffectSelection;

import java.util.ArrayList;
import java.util.List;

public class ProjectSelectionRegistry
{
	/**
	 * Shared builders whose path strings become the suffixes of the patterns below.
	 */
	private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
	private static final LayerEffectPathBuilder layerEffectPathBuilder = new LayerEffectPathBuilder();

	/**
	 * Indirection so a mapping can return either a fixed selection or one held elsewhere, such as
	 * the effect selection field.
	 */
	private interface SelectionSource
	{
		Selection<Long> getSelection();
	}

	private static class StaticSelectionSource implements SelectionSource
	{
		private final Selection<Long> selection;

		private StaticSelectionSource(Selection<Long> selection)
		{
			this.selection = selection;
		}

		@Override
		public Selection<Long> getSelection()
		{
			return selection;
		}
	}

	private static class SelectionMapping
	{
		/**
		 * Tested against the relative path, that is, the path with its first element removed.
		 */
		private final ControlPathMatcher relativePathMatcher;
		private final SelectionSource selectionSource;

		private SelectionMapping(
			ControlPathMatcher relativePathMatcher,
			SelectionSource selectionSource)
		{
			this.relativePathMatcher = relativePathMatcher;
			this.selectionSource = selectionSource;
		}
	}

	/**
	 * Order matters only where patterns overlap, because lookup stops at the first match.
	 */
	private final List<SelectionMapping> selectionMappings = new ArrayList<>();
	private final EffectSelection effectSelection;

	public ProjectSelectionRegistry(EffectSelection effectSelection)
	{
		this.effectSelection = effectSelection;

		// enumerate patterns for relative paths to match and provide a
		// corresponding selection type
		String drawModePattern = "layers[*]." + layerPathBuilder.getComposition().getDrawMode().getPathString();

		// The layers[*] prefix makes one pattern match the control under every layer index, e.g.
		// the draw mode of layer 0 and of layer 7. The raw cast turns the singleton into the
		// Selection<Long> the source expects, without a compile-time type check.
		selectionMappings.add(
			new SelectionMapping(
				new EqualsControlPathMatcher(drawModePattern),
				new StaticSelectionSource((Selection) DrawModeSelection.getInstance())));

		String mediaEndActionPattern = "layers[*]." + layerPathBuilder.getSource().getControl().getMediaEndAction().getPathString();

		selectionMappings.add(
			new SelectionMapping(
				new EqualsControlPathMatcher(mediaEndActionPattern),
				new StaticSelectionSource((Selection) MediaEndActionForLayerSelection.getInstance())));

		String playStateReqPattern = "layers[*]." + layerPathBuilder.getSource().getControl().getPlayStateReq().getPathString();

		selectionMappings.add(
			new SelectionMapping(
				new EqualsControlPathMatcher(playStateReqPattern),
				new StaticSelectionSource((Selection) PlayStateReqSelection.getInstance())));

		String playStatePattern = "layers[*]." + layerPathBuilder.getSource().getInfo().getPlayState().getPathString();

		selectionMappings.add(
			new SelectionMapping(
				new EqualsControlPathMatcher(playStatePattern),
				new StaticSelectionSource((Selection) PlayStateSelection.getInstance())));

		// Without an EffectSelection this pattern is never registered, so effect ID paths get null
		// unless another pattern matches.
		if (effectSelection != null)
		{
			// Two wildcards, so this covers the effect ID control of any effect slot on any layer.
			String fxIdPattern = "layers[*].effects[*]." + layerEffectPathBuilder.getId();

			selectionMappings.add(
				new SelectionMapping(
					new EqualsControlPathMatcher(fxIdPattern),
					new SelectionSource()
					{
						@Override
						public Selection<Long> getSelection()
						{
							// Reads the outer field at call time rather than copying it into a
							// static source.
							return ProjectSelectionRegistry.this.effectSelection;
						}
					}));
		}

		String deinterlacingPattern = "layers[*]." + layerPathBuilder.getComposition().getDeinterlacing().getPathString();

		selectionMappings.add(
			new SelectionMapping(
				new EqualsControlPathMatcher(deinterlacingPattern),
				new StaticSelectionSource((Selection) DeinterlacingSelection.getInstance())));

		String layerSamplerQualityPattern = "layers[*]." + layerPathBuilder.getComposition().getSamplerQuality().getPathString();

		selectionMappings.add(
			new SelectionMapping(
				new EqualsControlPathMatcher(layerSamplerQualityPattern),
				new StaticSelectionSource((Selection) LayerSamplerQualitySelection.getInstance())));

		String crossfadeTypePattern = "layers[*]." + layerPathBuilder.getSource().getCrossfade().getType().getPathString();

		selectionMappings.add(
			new SelectionMapping(
				new EqualsControlPathMatcher(crossfadeTypePattern),
				new StaticSelectionSource((Selection) LayerCrossfadeTypeSelection.getInstance())));
	}

	/**
	 * Returns the selection registered for the position of the given path
	 * inside of the reference model.
	 *
	 * @param relativePath
	 *            the path to check. This path must be the relative path, which
	 *            is a path without the first element.
	 * @return the matching selection, or null if no pattern matches
	 */
	public Selection<Long> getSelection(ControlPath relativePath)
	{
		// Linear scan in registration order; with no match it falls through to null, which callers
		// must treat as no selection.
		for (SelectionMapping mapping : selectionMappings)
		{
			if (mapping.relativePathMatcher.matches(relativePath))
			{
				return mapping.selectionSource.getSelection();
			}
		}

		return null;
	}
}
