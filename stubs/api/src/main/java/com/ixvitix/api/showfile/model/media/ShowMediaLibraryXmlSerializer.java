// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.model.media;

import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.impl.MediaLibraryXml;
import org.jdom2.Document;

/**
 * {@code media_library.xml} of a show file, in the same format as the player's own media library file
 * ({@link MediaLibraryXml}): collection names, slots and media with their keys.
 */
public class ShowMediaLibraryXmlSerializer {

    ShowMediaLibraryXmlSerializer() {
    }

    public Document serializeToDocument(MediaLibrary library) {
        return MediaLibraryXml.write(library);
    }

    /**
     * A new library without event broker.
     *
     * @throws IxvitixApiXmlException when the document is not a media library file or is malformed
     */
    public MediaLibrary deserializeFromDocument(Document document) {
        return MediaLibraryXml.read(document);
    }
}
