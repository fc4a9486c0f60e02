// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.video;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * What to do with a media file on import: follow the group default, keep it as it is, encode it
 * to a codec, or nothing at all because it cannot be encoded.
 */
public enum EncodingType {

    DEFAULT("Default", null),
    ORIGINAL("Original", null),
    NOT_ENCODABLE("Not encodable", null),
    HAP("HAP", CodecType.HAP),
    HAP_ALPHA("HAP Alpha", CodecType.HAP_ALPHA),
    HAP_Q("HAP Q", CodecType.HAP_Q),
    H264("H.264", CodecType.H264);

    private static final Set<String> ENCODING_EXTENSIONS;

    static {
        Set<String> extensions = new TreeSet<>();
        for (CodecType codec : CodecType.values()) {
            extensions.add(codec.getExtension());
        }
        ENCODING_EXTENSIONS = Collections.unmodifiableSet(extensions);
    }

    private final String displayName;
    private final CodecType targetCodecType;

    EncodingType(String displayName, CodecType targetCodecType) {
        this.displayName = displayName;
        this.targetCodecType = targetCodecType;
    }

    /** The codec the file is encoded to, or null when it is not encoded. */
    public CodecType getTargetCodecType() {
        return targetCodecType;
    }

    public boolean isEncodingNeeded() {
        return targetCodecType != null;
    }

    /** The choices for one file: the group default, the original, or a codec. */
    public static EncodingType[] userSelectableTypes() {
        return Arrays.stream(values()).filter(t -> t != NOT_ENCODABLE).toArray(EncodingType[]::new);
    }

    /** The choices for the group default: the original or a codec. */
    public static EncodingType[] userSelectableDefaults() {
        return Arrays.stream(values()).filter(t -> t == ORIGINAL || t.isEncodingNeeded()).toArray(EncodingType[]::new);
    }

    /** Extensions (without dot) of the files encoding produces. */
    public static Set<String> encodingExtension() {
        return ENCODING_EXTENSIONS;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
