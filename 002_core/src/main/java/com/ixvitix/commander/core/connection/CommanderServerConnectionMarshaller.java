/*
 * Converts a ConnectionProject to and from a DOM document whose root element is "connection".
 * marshall writes the name, display name, host, both ports, the MAC address list, the broadcast
 * address and the last expanded and selected paths as child elements. unmarshall reads the same
 * elements back with XPath, rebuilds a DynamicServerAddress from host and ports, and fills a new
 * DefaultConnectionProject. Besides the macAddresses list, unmarshall also accepts a single
 * macAddress element directly under the root. Callers can use isConnectionDocument first, because
 * unmarshall throws on any other root.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.server.DynamicServerAddress;
import com.ixvitix.api.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CommanderServerConnectionMarshaller {

    private static final Logger log = LoggerFactory.getLogger(CommanderServerConnectionMarshaller.class);

    /**
     * Shared by marshall, isConnectionDocument and unmarshall; renaming it makes documents written
     * under the old name fail the root check in unmarshall.
     */
    private final String ROOT_NAME = "connection";
    /**
     * Prefixed to every XPath so that each query is absolute from the document root, for example
     * "/connection/" plus "host" gives "/connection/host".
     */
    private final String ROOT_NAME_SLASHED = "/" + ROOT_NAME + "/";
    private final String MAC_ADDRESS_NAME = "macAddress";
    private final String MAC_ADDRESSES_NAME = "macAddresses";
    private final String BROADCAST_ADDRESS_NAME = "broadcastAddress";
    private final String LAST_EXPANDED_PATH_NAME = "lastExpandedPath";
    private final String LAST_SELECTED_PATH_NAME = "lastSelectedPath";

    /**
     * Only marshall uses the builder, to create empty documents; unmarshall works on a document
     * that is already parsed.
     */
    private final DocumentBuilder builder;

    public CommanderServerConnectionMarshaller() {
        this.builder = XmlUtils.createDocumentBuilder();
    }

    public CommanderServerConnectionMarshaller(DocumentBuilder builder) {
        this.builder = builder;
    }

    /**
     * Ports are written as decimal text, so a text port of 8080 becomes the element text "8080",
     * which unmarshall later reads back with Integer.parseInt.
     */
    public Document marshall(ConnectionProject connection) {
        Document document = builder.newDocument();
        Element root = document.createElement(ROOT_NAME);

        Element name = document.createElement("name");
        name.setTextContent(connection.getName());
        Element displayName = document.createElement("displayName");
        displayName.setTextContent(connection.getDisplayName());
        Element host = document.createElement("host");
        host.setTextContent(connection.getServerAddress().getHost());
        Element textPort = document.createElement("textPort");
        textPort.setTextContent(Integer.toString(connection.getServerAddress().getTextPort()));
        Element dataPort = document.createElement("dataPort");
        dataPort.setTextContent(Integer.toString(connection.getServerAddress().getDataPort()));

        // One macAddress child is written per list entry in list order; an empty list still writes
        // an empty macAddresses element.
        Element macAddresses = document.createElement(MAC_ADDRESSES_NAME);
        for (String mac : connection.getMacAddresses()) {
            Element macAddress = document.createElement("macAddress");
            macAddress.setTextContent(mac);
            macAddresses.appendChild(macAddress);
        }

        Element broadcastAddress = document.createElement("broadcastAddress");
        broadcastAddress.setTextContent(connection.getBroadcastAddress());
        Element lastExpandedPath = document.createElement("lastExpandedPath");
        lastExpandedPath.setTextContent(connection.getLastExpandedPath());
        Element lastSelectedPath = document.createElement("lastSelectedPath");
        lastSelectedPath.setTextContent(connection.getLastSelectedPath());

        // This append order fixes the order of child elements in the output; unmarshall looks
        // elements up by path, so it does not depend on this order.
        root.appendChild(name);
        root.appendChild(displayName);
        root.appendChild(host);
        root.appendChild(textPort);
        root.appendChild(dataPort);
        root.appendChild(macAddresses);
        root.appendChild(broadcastAddress);
        root.appendChild(lastExpandedPath);
        root.appendChild(lastSelectedPath);

        document.appendChild(root);

        return document;
    }

    /**
     * Only the root element name is checked, not the children, so a true result does not guarantee
     * that unmarshall will succeed.
     */
    public boolean isConnectionDocument(Document document) {
        Element root = document.getDocumentElement();
        return ROOT_NAME.equals(root.getNodeName());
    }

    public ConnectionProject unmarshall(Document document) {
        Element root = document.getDocumentElement();
        if (!ROOT_NAME.equals(root.getNodeName())) {
            throw new IxvitixApiXmlException("Invalid root node");
        }

        // A new XPath is created on each call, so no XPath state is shared between calls.
        XPathFactory xpathFactory = XPathFactory.newInstance();
        XPath xpath = xpathFactory.newXPath();
        String host;
        String name;
        String displayName;
        String broadcastAddress;
        String lastSelectedPath;
        String lastExpandedPath;
        List<String> macAddresses = new ArrayList<>();
        String textPortString;
        String dataPortString;

        try {

            // XPath string evaluation returns the empty string when no node matches, so a missing
            // element yields "" rather than null.
            host = xpath.evaluate(ROOT_NAME_SLASHED + "host", root);
            textPortString = xpath.evaluate(ROOT_NAME_SLASHED + "textPort", root);
            dataPortString = xpath.evaluate(ROOT_NAME_SLASHED + "dataPort", root);
            name = xpath.evaluate(ROOT_NAME_SLASHED + "name", root);
            displayName = xpath.evaluate(ROOT_NAME_SLASHED + "displayName", root);

            // The string value of macAddresses joins the text of all its descendants, so it is
            // non-empty only if at least one child has text; for example, a list holding "aa"
            // gives "aa" and takes the list branch.
            String macAddressesString = xpath.evaluate(ROOT_NAME_SLASHED + MAC_ADDRESSES_NAME, root);
            if (macAddressesString != null && !macAddressesString.isEmpty()) {
                XPathExpression expr = xpath.compile(ROOT_NAME_SLASHED + MAC_ADDRESSES_NAME + "/" + MAC_ADDRESS_NAME);
                NodeList nl = (NodeList) expr.evaluate(root, XPathConstants.NODESET);
                // Each macAddress child is added in document order, including any with empty text.
                for (int i = 0; i < nl.getLength(); i++) {
                    macAddresses.add(nl.item(i).getTextContent());
                }
            } else {
                // Try single mac address if there were no mac addresses
                String macAddress = xpath.evaluate(ROOT_NAME_SLASHED + MAC_ADDRESS_NAME, root);
                // The fallback path adds only a non-empty value, so a document with neither form
                // gives an empty list.
                if (macAddress != null && !macAddress.isEmpty()) {
                    macAddresses.add(macAddress);
                }
            }
            
            broadcastAddress = xpath.evaluate(ROOT_NAME_SLASHED + BROADCAST_ADDRESS_NAME, root);
            lastSelectedPath = xpath.evaluate(ROOT_NAME_SLASHED + LAST_SELECTED_PATH_NAME, root);
            lastExpandedPath = xpath.evaluate(ROOT_NAME_SLASHED + LAST_EXPANDED_PATH_NAME, root);
        } catch (XPathExpressionException ex) {
            throw new IxvitixApiXmlException("Failed to unmarshall", ex);
        }

        DynamicServerAddress address;
        try {
            // A missing or non-numeric port reaches parseInt as "" or as text such as "abc" and
            // fails here. NumberFormatException extends IllegalArgumentException, so it has to be
            // caught first to get the "Bad port" message.
            address = new DynamicServerAddress(host, Integer.parseInt(textPortString), Integer.parseInt(dataPortString));
        } catch (NumberFormatException ex) {
            throw new IxvitixApiXmlException("Bad port", ex);
        } catch (IllegalArgumentException ex) {
            // Any other IllegalArgumentException raised while building the address is reported as
            // a bad address.
            throw new IxvitixApiXmlException("Bad address", ex);
        }
        // The remaining values are applied after construction; elements that were absent are set
        // as empty strings.
        ConnectionProject connection = new DefaultConnectionProject(address);

        connection.setName(name);
        connection.setDisplayName(displayName);
        connection.setMacAddresses(macAddresses);
        connection.setBroadcastAddress(broadcastAddress);
        connection.setLastExpandedPath(lastExpandedPath);
        connection.setLastSelectedPath(lastSelectedPath);
        return connection;
    }

}
