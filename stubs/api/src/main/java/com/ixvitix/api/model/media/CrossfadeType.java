// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media;

/**
 * How a media starts when it replaces another one on a layer. The id is the value of a layer's
 * {@code source.crossfade.type} attribute; on a layer DEFAULT means "as the media says".
 */
public enum CrossfadeType {

    DEFAULT(0, "Media default"),
    DISABLED(1, "Disabled"),
    ENABLED(2, "Crossfade");

    private final long longId;
    private final String defaultDescription;

    CrossfadeType(long longId, String defaultDescription) {
        this.longId = longId;
        this.defaultDescription = defaultDescription;
    }

    public long getLongId() {
        return longId;
    }

    public String getDefaultDescription() {
        return defaultDescription;
    }

    /** The types a media itself can carry (DEFAULT only makes sense on a layer). */
    public static CrossfadeType[] mediaLibraryValues() {
        return new CrossfadeType[]{DISABLED, ENABLED};
    }

    /** @throws IllegalArgumentException for an unknown id */
    public static CrossfadeType valueOf(long longId) {
        for (CrossfadeType type : values()) {
            if (type.longId == longId) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown crossfade type id " + longId);
    }
}
