// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.thumbnail;

import java.beans.BeanInfo;

/** The thumbnail sizes a server makes (the longer side, in pixels). */
public enum ThumbnailSize {

    SIZE16(16, "16"),
    SIZE32(32, "32"),
    SIZE64(64, "64"),
    LARGE(256, "large");

    private final int size;
    private final String wireName;

    ThumbnailSize(int size, String wireName) {
        this.size = size;
        this.wireName = wireName;
    }

    public int getSize() {
        return size;
    }

    /** The name in a {@code THUMB} request. */
    public String getWireName() {
        return wireName;
    }

    /** The smallest size that covers the given pixels; LARGE above 64. */
    public static ThumbnailSize valueOf(int pixels) {
        for (ThumbnailSize s : values()) {
            if (pixels <= s.size) {
                return s;
            }
        }
        return LARGE;
    }

    /** The size of a {@link BeanInfo} icon type (16 or 32 pixels); any other number counts as pixels. */
    public static ThumbnailSize valueOfBeanInfo(int type) {
        return switch (type) {
            case BeanInfo.ICON_COLOR_16x16, BeanInfo.ICON_MONO_16x16 -> SIZE16;
            case BeanInfo.ICON_COLOR_32x32, BeanInfo.ICON_MONO_32x32 -> SIZE32;
            default -> valueOf(type);
        };
    }
}
