// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.manifest;

import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.showfile.ShowfileXml;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.api.version.VersionNumberImpl;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.Function;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * {@code manifest.xml}: {@code <manifest version="1">} with the elements application, timestamp (ISO-8601
 * instant), creatorVersion, remotePeerVersion and serverTimezone (a zone id); an unset field has no element.
 */
public class ShowfileManifestXmlSerializer {

    static final String ROOT = "manifest";

    ShowfileManifestXmlSerializer() {
    }

    public Document serializeToDocument(ShowfileManifest manifest) {
        Element root = ShowfileXml.root(ROOT);
        add(root, "application", manifest.getApplication());
        add(root, "timestamp", manifest.getTimestamp() == null ? null : manifest.getTimestamp().toInstant().toString());
        add(root, "creatorVersion", version(manifest.getCreatorVersion()));
        add(root, "remotePeerVersion", version(manifest.getRemotePeerVersion()));
        add(root, "serverTimezone", manifest.getServerTimezone() == null ? null : manifest.getServerTimezone().getID());
        return new Document(root);
    }

    private static String version(VersionNumber v) {
        return v == null ? null : v.getVersionString();
    }

    private static void add(Element root, String name, String text) {
        if (text != null) {
            root.addContent(ShowfileXml.text(name, text));
        }
    }

    /** @throws IxvitixApiXmlException when the document is not a manifest or a field is malformed */
    public ShowfileManifest deserializeFromDocument(Document document) {
        Element root = ShowfileXml.checkRoot(document, ROOT);
        ShowfileManifest m = new ShowfileManifest();
        m.setApplication(root.getChildText("application"));
        m.setTimestamp(read(root, "timestamp", t -> Date.from(Instant.parse(t))));
        m.setCreatorVersion(read(root, "creatorVersion", VersionNumberImpl::new));
        m.setRemotePeerVersion(read(root, "remotePeerVersion", VersionNumberImpl::new));
        m.setServerTimezone(read(root, "serverTimezone", t -> TimeZone.getTimeZone(ZoneId.of(t))));
        return m;
    }

    private static <T> T read(Element root, String name, Function<String, T> parser) {
        String text = root.getChildTextTrim(name);
        try {
            return text == null ? null : parser.apply(text);
        } catch (RuntimeException ex) {
            throw new IxvitixApiXmlException("Bad " + name + " [" + text + "] in the show file manifest", ex);
        }
    }
}
