// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.cue;

public final class CueXmlSerializerBuilder {

    private static final CueXmlSerializerBuilder INSTANCE = new CueXmlSerializerBuilder();
    private static final CueXmlSerializer SERIALIZER = new CueXmlSerializer();

    private CueXmlSerializerBuilder() {
    }

    public static CueXmlSerializerBuilder getInstance() {
        return INSTANCE;
    }

    public CueXmlSerializer getDefaultSerializer() {
        return SERIALIZER;
    }
}
