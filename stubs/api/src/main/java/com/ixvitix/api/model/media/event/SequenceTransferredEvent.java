// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.event;

import com.ixvitix.api.model.media.MediaLibrary;
import java.util.EventObject;

/** Every frame of a sequence reached the server. The source is the library. */
public class SequenceTransferredEvent extends EventObject {

    private final String sequenceName;

    public SequenceTransferredEvent(MediaLibrary library, String sequenceName) {
        super(library);
        this.sequenceName = sequenceName;
    }

    /** The sequence's raw name, as {@code ImageSequence.getNameRaw()} gives it. */
    public String getSequenceName() {
        return sequenceName;
    }
}
