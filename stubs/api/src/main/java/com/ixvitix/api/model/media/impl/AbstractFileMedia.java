// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.model.media.DefaultPlayMode;
import com.ixvitix.api.model.media.FileMedia;
import com.ixvitix.api.video.CodecType;

/** Base of the file media: server path, local origin, sequence, frame rate, size, codec. */
public abstract class AbstractFileMedia extends AbstractMedia implements FileMedia {

    protected AbstractFileMedia(String localFile, String remoteFile) {
        super(null);
        define("localFile", String.class, localFile);
        define("remoteFile", String.class, remoteFile);
        define("isSequence", Boolean.class, false);
        define("fps", Double.class, 0.0);
        define("size", Long.class, 0L);
        define("codecType", CodecType.class, null);
        define("sequenceAudioFile", String.class, null);
        define("duration", Double.class, -1.0);
        define("defaultPlayMode", DefaultPlayMode.class, DefaultPlayMode.STOP);
    }

    @Override
    public String getLocalFile() {
        return get("localFile");
    }

    @Override
    public String getRemoteFile() {
        return get("remoteFile");
    }

    @Override
    public boolean isSequence() {
        return get("isSequence");
    }

    public void setIsSequence(boolean sequence) {
        setProperty("isSequence", sequence);
    }

    @Override
    public double getFps() {
        return get("fps");
    }

    public void setFps(double fps) {
        setProperty("fps", fps);
    }

    @Override
    public long getSize() {
        return get("size");
    }

    public void setSize(long size) {
        setProperty("size", size);
    }

    @Override
    public CodecType getCodecType() {
        return get("codecType");
    }

    public void setCodecType(CodecType codecType) {
        setProperty("codecType", codecType);
    }

    @Override
    public String getSequenceAudioFile() {
        return get("sequenceAudioFile");
    }

    @Override
    public double getStillImageDuration() {
        return get("duration");
    }

    @Override
    public void setStillImageDuration(double seconds) {
        setProperty("duration", seconds);
    }

    @Override
    public DefaultPlayMode getDefaultPlayMode() {
        return get("defaultPlayMode");
    }
}
