// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.manifest;

public final class ShowfileManifestXmlSerializerBuilder {

    private static final ShowfileManifestXmlSerializerBuilder INSTANCE = new ShowfileManifestXmlSerializerBuilder();
    private static final ShowfileManifestXmlSerializer SERIALIZER = new ShowfileManifestXmlSerializer();

    private ShowfileManifestXmlSerializerBuilder() {
    }

    public static ShowfileManifestXmlSerializerBuilder getInstance() {
        return INSTANCE;
    }

    public ShowfileManifestXmlSerializer getDefaultSerializer() {
        return SERIALIZER;
    }
}
