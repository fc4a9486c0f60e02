/*
 * Swing action that asks every playback in a lookup to select the media held by the one media slot
 * in that same lookup. Two lookup results are watched, and a change to either one recomputes the
 * enabled state. The action is enabled only while at least one playback and exactly one slot are
 * present. actionPerformed relies on that state when it takes the single slot.
 */
package com.ixvitix.commander.core.layer.action;

import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.commander.core.layer.LayerPlayback;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

public class SelectMediaAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final Lookup.Result<LayerPlayback> playbackLookupResult;
	private final Lookup.Result<MediaSlot> slotLookupResult;

	public SelectMediaAction(Lookup lookup) {
		super("Select in layer", //
				ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/selectMediaInLayer.png", false));

		putValue(SHORT_DESCRIPTION, "Select media in layer");

		playbackLookupResult = lookup.lookupResult(LayerPlayback.class);
		playbackLookupResult.addLookupListener(new LookupListener() {
			@Override
			public void resultChanged(LookupEvent ev) {
				updateEnabled();
			}
		});

		slotLookupResult = lookup.lookupResult(MediaSlot.class);
		slotLookupResult.addLookupListener(new LookupListener() {
			@Override
			public void resultChanged(LookupEvent ev) {
				updateEnabled();
			}
		});
		// Sets the first state here, because the listeners above run only on later changes to the
		// results.
		updateEnabled();
	}

	private void updateEnabled() {
		Collection<? extends LayerPlayback> playbacks = playbackLookupResult.allInstances();
		boolean hasPlayback = !playbacks.isEmpty();
		Collection<? extends MediaSlot> slots = slotLookupResult.allInstances();
		// With zero slots there is nothing to request, and with two or more the action also stays
		// disabled.
		boolean hasOneSlot = slots.size() == 1;
		setEnabled(hasPlayback && hasOneSlot);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Collection<? extends LayerPlayback> playbacks = playbackLookupResult.allInstances();
		Collection<? extends MediaSlot> slots = slotLookupResult.allInstances();
		// Expects a non-empty result, which the enabled state guarantees; on an empty collection
		// next() would throw NoSuchElementException.
		MediaSlot slot = slots.iterator().next();

		for (LayerPlayback playback : playbacks) {
			// Every playback receives the same pair of indexes taken from the one slot.
			playback.requestMedia(slot.getCollectionIndex(), slot.getIndex());
		}
	}
}
