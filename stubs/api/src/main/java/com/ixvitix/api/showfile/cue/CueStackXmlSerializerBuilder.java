// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.cue;

public final class CueStackXmlSerializerBuilder {

    private static final CueStackXmlSerializerBuilder INSTANCE = new CueStackXmlSerializerBuilder();
    private static final CueStackXmlSerializer SERIALIZER = new CueStackXmlSerializer();

    private CueStackXmlSerializerBuilder() {
    }

    public static CueStackXmlSerializerBuilder getInstance() {
        return INSTANCE;
    }

    public CueStackXmlSerializer getDefaultSerializer() {
        return SERIALIZER;
    }
}
