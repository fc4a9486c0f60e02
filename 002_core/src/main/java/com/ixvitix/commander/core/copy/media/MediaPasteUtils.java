/*
 * Pastes a run of medias into consecutive slots of one collection, asking the user to confirm when
 * only some medias fit or when other medias would be overwritten. pasteManyMedias first plans the
 * target slots without changing anything, then runs the confirmations, and only then writes a
 * registered copy of each media into its slot. It returns the slots written, or an empty set if
 * the user declines.
 */
package com.ixvitix.commander.core.copy.media;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaPasteUtils {

	@SuppressWarnings("unused")
	private static final Logger log = LoggerFactory.getLogger(MediaPasteUtils.class);

	private MediaPasteUtils() {
	}

	public static Set<MediaSlot> pasteManyMedias(Media[] medias, MediaSlot firstTargetSlot) {
		/*
		 * Logic:
		 * - medias are pasted into consecutive slots starting with the first target slot
		 * - if not all medias fit in the remaining slots of the collection
		 *       => ask the user whether to paste the ones that fit
		 * - if any encompassed slot holds a media that is not among the pasted ones
		 *        => ask the user whether it's ok to overwrite
		 */
		List<MediaSlot> slots = new ArrayList<>(medias.length);
		int overwriteCount = 0;
		// A slot already holding one of the pasted medias is not counted as an overwrite, and that
		// check relies on Media equality.
		Set<Media> mediaSet = new HashSet<>(Arrays.asList(medias));
		int fitCount = 0;
		MediaLibrary library = firstTargetSlot.getCollection().getLibrary();
		int index = firstTargetSlot.getIndex();
		int colIndex = firstTargetSlot.getCollectionIndex();
		for (int i = 0; i < medias.length; i ++) {
			int slotIndex = index + i;
			// Example: with start index 8, 3 medias and 10 slots per collection, slots 8 and 9 are
			// planned, then i=2 reaches 10 and fitCount becomes 2. When everything fits, fitCount
			// stays 0.
			if (slotIndex >= library.getCollectionSlotCount()) {
				fitCount = i;
				break;
			}
			MediaSlot slot = library.getSlot(colIndex, slotIndex);
			Media media = slot.getMedia();
			if (media != null && !mediaSet.contains(media)) {
				overwriteCount ++;
			}
			slots.add(slot);
		}
		if (fitCount > 0 && !confirmFit(fitCount)) {
			return Collections.emptySet();
		}
		if (overwriteCount > 0 && !confirmOverwrite(overwriteCount)) {
			return Collections.emptySet();
		}
		// Only the planned slots are written, so medias past the end of the collection are
		// dropped.
		Set<MediaSlot> affectedSlots = new HashSet<>(fitCount);
		for (int i = 0; i < slots.size(); i++) {
			MediaSlot slot = slots.get(i);
			slot.setMedia(library.ensureRegistration(medias[i].copy()));
			affectedSlots.add(slot);
		}
		return affectedSlots;

	}

	/**
	 * Picks the singular or the counted message. A count below 1 throws, so callers check for a
	 * positive count first.
	 */
	public static boolean confirmOverwrite(int overwriteCount) {
		String msg;
		if (overwriteCount == 1) {
			msg = Bundle.ConfirmOverwriteSingleMedia();
		} else if (overwriteCount > 1) {
			msg = Bundle.ConfirmOverwrite(overwriteCount);
		} else {
			throw new IllegalArgumentException("Implementation error, overwriteCount must be larger than 1");
		}
		boolean yes = DialogUtils.confirmYesNo(msg, "Are you sure?",
				DialogType.QUESTION);
		return yes;
	}

	public static boolean confirmFit(int fitCount) {
		String msg;
		if (fitCount == 1) {
			msg = Bundle.ConfirmFitSingleMedia();
		} else if (fitCount > 1) {
			msg = Bundle.ConfirmFit(fitCount);
		} else {
			throw new IllegalArgumentException("Implementation error, fitCount must be larger than 1");
		}
		boolean yes = DialogUtils.confirmYesNo(msg, "Are you sure?",
				DialogType.QUESTION);
		return yes;
	}
}
