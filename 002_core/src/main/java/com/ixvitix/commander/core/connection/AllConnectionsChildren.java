/*
 * Filters the children of the connections folder node. A child whose file has the "xml" extension
 * and holds a connection document becomes a ConnectionNode. That node wraps the unmarshalled
 * ConnectionProject, bound to the same file. Every other child, including a file that fails to
 * read or parse, is shown as a plain FilterNode copy of the original node.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.api.util.XmlUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;

import org.openide.filesystems.FileObject;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class AllConnectionsChildren extends FilterNode.Children {
	private static final Logger log = LoggerFactory
			.getLogger(AllConnectionsChildren.class);

	private final DocumentBuilder documentBuilder;
	private final CommanderServerConnectionMarshaller marshaller;

	public AllConnectionsChildren(final Node folderNode) {
		super(folderNode);
		// One document builder is created for each children object and is shared by the marshaller
		// and every createNodes call.
		documentBuilder = XmlUtils.createDocumentBuilder();
		marshaller = new CommanderServerConnectionMarshaller(documentBuilder);
	}

	@Override
	protected Node[] createNodes(final Node key) {
		final FileObject fileObject = key.getLookup().lookup(FileObject.class);
		if (fileObject != null && "xml".equals(fileObject.getExt())) {
			InputStream stream = null;
			try {
				stream = fileObject.getInputStream();
				final Document document = XmlUtils.readXml(documentBuilder,
						stream);
				if (marshaller.isConnectionDocument(document)) {
					final ConnectionProject connection = marshaller
							.unmarshall(document);
					connection.setProjectFileObject(fileObject);
					return new Node[] { new ConnectionNode(connection) };
				}
			} catch (final IOException ex) {
				log.debug("Failed to read [" + fileObject.getPath() + "]", ex);
			} catch (final IxvitixApiXmlException ex) {
				log.debug("Failed to parse [" + fileObject.getPath() + "]", ex);
			} finally {
				// The stream is closed on every path, including the early return that builds a
				// connection node.
				ApiUtils.quietClose(stream);
			}
		}
		return new Node[] { new FilterNode(key) };
	}

}
