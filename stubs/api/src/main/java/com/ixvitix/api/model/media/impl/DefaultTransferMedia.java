// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.file.ImageSequence;
import com.ixvitix.api.model.media.MediaType;
import com.ixvitix.api.model.media.TransferMedia;
import com.ixvitix.api.video.EncodingType;

/** The sequence and the sequence media are runtime links; they are copied but not saved. */
public class DefaultTransferMedia extends AbstractFileMedia implements TransferMedia {

    private ImageSequence sequence;
    private TransferMedia sequenceMedia;

    public DefaultTransferMedia(String localFile, String remoteFile) {
        super(localFile, remoteFile);
        define("transferPhase", Phase.class, Phase.TRANSFER);
        define("intermediateFile", String.class, null);
        define("encodingType", EncodingType.class, EncodingType.ORIGINAL);
        define("keepOriginalFile", Boolean.class, false);
        define("inSequence", Boolean.class, false);
    }

    @Override
    public MediaType getType() {
        return MediaType.TRANSFER;
    }

    @Override
    public Phase getTransferPhase() {
        return get("transferPhase");
    }

    @Override
    public void setTransferPhase(Phase phase) {
        setProperty("transferPhase", phase);
    }

    @Override
    public String getIntermediateFile() {
        return get("intermediateFile");
    }

    @Override
    public void setIntermediateFile(String intermediateFile) {
        setProperty("intermediateFile", intermediateFile);
    }

    @Override
    public EncodingType getEncodingType() {
        return get("encodingType");
    }

    @Override
    public void setEncodingType(EncodingType encodingType) {
        setProperty("encodingType", encodingType);
    }

    @Override
    public boolean isInSequence() {
        return get("inSequence");
    }

    @Override
    public void setInSequence(boolean inSequence) {
        setProperty("inSequence", inSequence);
    }

    @Override
    public boolean isKeepOriginalFile() {
        return get("keepOriginalFile");
    }

    @Override
    public void setKeepOriginalFile(boolean keepOriginalFile) {
        setProperty("keepOriginalFile", keepOriginalFile);
    }

    @Override
    public ImageSequence getSequence() {
        return sequence;
    }

    @Override
    public void setSequence(ImageSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public TransferMedia getSequenceMedia() {
        return sequenceMedia;
    }

    @Override
    public void setSequenceMedia(TransferMedia sequenceMedia) {
        this.sequenceMedia = sequenceMedia;
    }
}
