// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.model.control;

public final class ControlModelXmlSerializerBuilder {

    private static final ControlModelXmlSerializerBuilder INSTANCE = new ControlModelXmlSerializerBuilder();
    private static final ControlModelXmlSerializer SERIALIZER = new ControlModelXmlSerializer();

    private ControlModelXmlSerializerBuilder() {
    }

    public static ControlModelXmlSerializerBuilder getInstance() {
        return INSTANCE;
    }

    public ControlModelXmlSerializer getDefaultSerializer() {
        return SERIALIZER;
    }
}
