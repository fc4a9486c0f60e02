/*
 * Offers a non-empty set of medias as a clipboard Transferable with a single flavor. The
 * constructor takes its own copy of the array. Each getTransferData call then builds a new
 * MediaArray from fresh copy() results of every media.
 */
package com.ixvitix.commander.core.copy.media;

import com.ixvitix.api.model.media.Media;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class MediaArrayTransferrable implements Transferable {

	/**
	 * The representation class is MediaArray, which matches what getTransferData returns.
	 */
	public static final DataFlavor FLAVOR = new DataFlavor(MediaArray.class, "Media array");

	private final Media[] medias;

	public MediaArrayTransferrable(List<Media> medias) {
		this(medias.toArray(new Media[0]));
	}

	public MediaArrayTransferrable(Media[] medias) {
		if (medias == null) {
			throw new IllegalArgumentException("Null medias");
		}
		if (medias.length == 0) {
			throw new IllegalArgumentException("Empty medias");
		}
		// Copying the array means later changes to the caller's array don't alter what is on the
		// clipboard.
		this.medias = Arrays.copyOf(medias, medias.length);
	}

	@Override
	public DataFlavor [] getTransferDataFlavors() {
		return new DataFlavor[] {FLAVOR};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor df) {
		return FLAVOR.equals(df);
	}

	@Override
	public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException {
		if (!isDataFlavorSupported(df)) {
			throw new UnsupportedFlavorException(df);
		}
		Media[] arr = new Media[medias.length];
		for (int i = 0; i < medias.length; i++) {
			arr[i] = medias[i].copy();
		}
		return new MediaArray(arr);
	}
}
