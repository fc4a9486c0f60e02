// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.model.media;

import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.model.media.impl.MediaLibraryXml;
import org.jdom2.Document;
import org.jdom2.Element;

public final class MediaLibraryXmlSerializerBuilder {

    private static final MediaLibraryXmlSerializerBuilder INSTANCE = new MediaLibraryXmlSerializerBuilder();
    private static final ShowMediaLibraryXmlSerializer SERIALIZER = new ShowMediaLibraryXmlSerializer();

    private MediaLibraryXmlSerializerBuilder() {
    }

    public static MediaLibraryXmlSerializerBuilder getInstance() {
        return INSTANCE;
    }

    public ShowMediaLibraryXmlSerializer getDefaultSerializer() {
        return SERIALIZER;
    }

    /**
     * The serializer for the format of the document (its root element and version).
     *
     * @throws IxvitixApiXmlException when no serializer reads that format
     */
    public ShowMediaLibraryXmlSerializer getCorrectSerializer(Document document) {
        Element root = document.getRootElement();
        if (MediaLibraryXml.ROOT.equals(root.getName()) && MediaLibraryXml.VERSION.equals(root.getAttributeValue("version"))) {
            return SERIALIZER;
        }
        throw new IxvitixApiXmlException("No media library serializer for <" + root.getName() + " version=\""
                + root.getAttributeValue("version") + "\">");
    }
}
