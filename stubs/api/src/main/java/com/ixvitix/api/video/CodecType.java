// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.video;

/** Codecs the player encodes media to. */
public enum CodecType {

    HAP("HAP", "mov"),
    HAP_ALPHA("HAP Alpha", "mov"),
    HAP_Q("HAP Q", "mov"),
    H264("H.264", "mp4");

    private final String description;
    private final String extension;

    CodecType(String description, String extension) {
        this.description = description;
        this.extension = extension;
    }

    public String getDescription() {
        return description;
    }

    /** The file extension of encoded files, without dot. */
    public String getExtension() {
        return extension;
    }
}
