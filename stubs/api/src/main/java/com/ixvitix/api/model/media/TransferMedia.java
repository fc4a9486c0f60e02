// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

import com.ixvitix.api.file.ImageSequence;
import com.ixvitix.api.video.CodecType;
import com.ixvitix.api.video.EncodingType;

/**
 * A local file on its way to the server: first uploaded (to the intermediate file when it is
 * encoded afterwards), then encoded into the remote file. When both are done the slot gets a
 * {@link RemoteFileMedia} instead. A sequence is one transfer media in the slot plus one
 * registered member per frame, each pointing at it with {@link #getSequenceMedia()}.
 */
public interface TransferMedia extends FileMedia {

    enum Phase {
        TRANSFER("Transfer"),
        ENCODING("Encoding");

        public final String phaseName;

        Phase(String phaseName) {
            this.phaseName = phaseName;
        }
    }

    Phase getTransferPhase();

    void setTransferPhase(Phase phase);

    /** The server file the upload goes to before encoding, or null when it is not encoded. */
    String getIntermediateFile();

    void setIntermediateFile(String intermediateFile);

    EncodingType getEncodingType();

    void setEncodingType(EncodingType encodingType);

    void setCodecType(CodecType codecType);

    void setFps(double fps);

    void setIsSequence(boolean sequence);

    void setSize(long size);

    /** Whether this is one frame of a sequence. */
    boolean isInSequence();

    void setInSequence(boolean inSequence);

    /** Whether the uploaded original stays on the server after encoding. */
    boolean isKeepOriginalFile();

    void setKeepOriginalFile(boolean keepOriginalFile);

    ImageSequence getSequence();

    void setSequence(ImageSequence sequence);

    /** For a frame: the transfer media of its whole sequence. */
    TransferMedia getSequenceMedia();

    void setSequenceMedia(TransferMedia sequenceMedia);
}
