// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.encoding;

import com.ixvitix.api.video.CodecType;

/** What an encoding job does: source and target server paths, codec, frame rate (sequences). */
public final class EncodingJobData {

    private final String sourceFile;
    private final String targetFile;
    private final CodecType targetCodecType;
    private final double fps;
    private final boolean sequence;

    public EncodingJobData(String sourceFile, String targetFile, CodecType targetCodecType, double fps,
            boolean sequence) {
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
        this.targetCodecType = targetCodecType;
        this.fps = fps;
        this.sequence = sequence;
    }

    /** Null for a job another client started (the server does not say). */
    public String getSourceFile() {
        return sourceFile;
    }

    /** Null for a job another client started. */
    public String getTargetFile() {
        return targetFile;
    }

    public CodecType getTargetCodecType() {
        return targetCodecType;
    }

    public double getFps() {
        return fps;
    }

    public boolean isSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return sourceFile + " -> " + targetFile + " (" + targetCodecType + ")";
    }
}
