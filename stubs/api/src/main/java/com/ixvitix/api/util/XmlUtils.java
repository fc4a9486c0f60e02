// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.error.IxvitixApiXmlException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/** DOM reading and writing without external entities. */
public final class XmlUtils {

    private XmlUtils() {
    }

    public static DocumentBuilder createDocumentBuilder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            throw new ImplementationError("No usable XML parser", ex);
        }
    }

    /** @throws IxvitixApiXmlException if the stream is not well-formed XML */
    public static Document readXml(DocumentBuilder builder, InputStream in) throws IOException {
        try {
            return builder.parse(in);
        } catch (SAXException ex) {
            throw new IxvitixApiXmlException("Malformed XML: " + ex.getMessage(), ex);
        }
    }

    /** Writes the document indented, in UTF-8; the stream stays open. */
    public static void writeXml(Document document, OutputStream out) throws IOException {
        try {
            TransformerFactory factory = TransformerFactory.newInstance();
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(document), new StreamResult(out));
        } catch (TransformerException ex) {
            throw new IOException("Failed to write XML", ex);
        }
    }
}
