/*
 * Tracks which saved server connection is active, backs the active-connection lookup, and creates,
 * connects and deletes connection projects stored as XML files in the "connections" config folder.
 * Projects are read from the children of the root node of the CommanderConnectionContext. The
 * active project is a single field that a proxy lookup re-reads whenever it is queried, so lookup
 * listeners and registered ConnectionManagerListeners learn of a change once setActiveConnection
 * fires it on the EDT. connect first closes any other open connection after asking the user, then
 * installs interceptors that set the active connection once the connection is functional and clear
 * it on disconnect. Node-removal events on the root keep the active connection pointing at an open
 * project, or at null.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.connection.ConnectionProcessStage;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionInterceptor;
import com.ixvitix.api.util.XmlUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.serverexplorer.CommanderConnectionContext;
import com.ixvitix.commander.core.serverexplorer.ConnectionContext;
import com.ixvitix.commander.core.serverexplorer.ServerExplorerTopComponent;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeMemberEvent;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.lookup.Lookups;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.openide.util.lookup.ServiceProvider;

/**
 * Registered as the ConnectionManager service, so the default lookup hands out this instance.
 */
@ServiceProvider(service = ConnectionManager.class)
public class ConnectionManagerImpl implements ConnectionManager {

    private static final Logger log = LoggerFactory.getLogger(ConnectionManagerImpl.class);

    /**
     * Turns a project into a DOM Document for the XML file written by addConnection.
     */
    private final CommanderServerConnectionMarshaller marshaller = new CommanderServerConnectionMarshaller();
    /**
     * Null when no connection is active. The proxy lookup reads this on demand, so assigning it
     * alone notifies nobody; setActiveConnection triggers the refresh.
     */
    private ConnectionProject activeConnection;

    private final Lookup.Provider activeConnectionLookupProvider;
    private final Lookup activeConnectionLookup;
    private final Lookup.Result<OpenProjectCookie> openProjectResult;

    /**
     * Used as a concurrent set keyed by the listener itself, so registering the same listener
     * twice keeps one entry. Iteration during notification tolerates concurrent register or
     * unregister calls without ConcurrentModificationException.
     */
    private final ConcurrentHashMap<ConnectionManagerListener, ConnectionManagerListener> listeners =
            new ConcurrentHashMap<>();

    public ConnectionManagerImpl() {
        // Yields the active project's lookup, or Lookup.EMPTY while no connection is active.
        this.activeConnectionLookupProvider = () -> {
            return (activeConnection != null) ? activeConnection.getLookup() : Lookup.EMPTY;
        };
        // Lookups.proxy asks the provider again each time it is queried and fires changes to its
        // results when the delegate differs.
        this.activeConnectionLookup = Lookups.proxy(activeConnectionLookupProvider);
        // Kept in a field so the result and its listener stay reachable for this manager's
        // lifetime.
        this.openProjectResult = activeConnectionLookup.lookupResult(OpenProjectCookie.class);
        openProjectResult.addLookupListener((LookupEvent ev) -> {
            // When the newly active project has no OpenProjectCookie, including when there is no
            // active connection at all, the server explorer is brought to front.
            boolean hasProject = !openProjectResult.allInstances().isEmpty();
            if (!hasProject) {
                ServerExplorerTopComponent.bringUp();
            }
        });
        NodeAdapter nodeAdapter = new NodeAdapter() {
            // If the removed node held the active connection, a replacement is chosen later on the
            // EDT. The loop breaks after the first match because only one project can be active.
            public void childrenRemoved(NodeMemberEvent ev) {
                Node[] delta = ev.getDelta();
                for (Node deltaNode : delta) {
                    ConnectionProject deltaConnection = deltaNode.getLookup().lookup(ConnectionProject.class);
                    if (deltaConnection != null && deltaConnection == activeConnection) {
                        SwingUtilities.invokeLater(() -> {
                            // if another connection is connected, set that as active
                            List<ConnectionProject> allActiveConnections = getAllActiveConnections();
                            // Falls back to null when nothing is open; otherwise the first open
                            // project in node order becomes active.
                            if (allActiveConnections.isEmpty()) {
                                setActiveConnection(null);
                            } else {
                                setActiveConnection(allActiveConnections.get(0));
                            }
                        });
                        break;
                    }
                }
            }

            @Override
            public void nodeDestroyed(NodeEvent ev) {
                // Destroying the root clears the active connection.
                clearConnectionNode();
            }
        };
        // Needs a CommanderConnectionContext to be registered already; otherwise
        // getAllConnectionsNode throws IllegalStateException and construction fails.
        Node allConnectionsNode = getAllConnectionsNode();
        allConnectionsNode.addNodeListener(nodeAdapter);
    }

    private void clearConnectionNode() {
        SwingUtilities.invokeLater(() -> {
            setActiveConnection(null);
        });
    }

    /**
     * Returns the root of the first CommanderConnectionContext in the default lookup, skipping
     * other ConnectionContext implementations.
     */
    private Node getAllConnectionsNode() {
        Collection<? extends ConnectionContext> lookupAll = Lookup.getDefault().lookupAll(ConnectionContext.class);
        for (ConnectionContext context : lookupAll) {
            if (context instanceof CommanderConnectionContext) {
                return context.getRoot();
            }
        }
        throw new IllegalStateException("Implementation error, didn't return ConnectionContext");
    }

    @Override
    public List<ConnectionProject> getAllConnections() {
        Node connectionsNode = getAllConnectionsNode();
        // getNodes(true) asks the children to be fully computed before returning, so lazily
        // created nodes are included. Nodes without a ConnectionProject in their lookup are
        // skipped.
        Node[] connectionNodes = connectionsNode.getChildren().getNodes(true);
        List<ConnectionProject> results = new ArrayList<>();
        for (Node connectionNode : connectionNodes) {
            ConnectionProject conn = connectionNode.getLookup().lookup(ConnectionProject.class);
            if (conn != null) {
                results.add(conn);
            }
        }
        return results;
    }

    /**
     * Same walk as getAllConnections, filtered by isOpen and keeping node order; childrenRemoved
     * uses it to pick a replacement.
     */
    @Override
    public List<ConnectionProject> getAllActiveConnections() {
        Node connectionsNode = getAllConnectionsNode();
        Node[] connectionNodes = connectionsNode.getChildren().getNodes(true);
        List<ConnectionProject> results = new ArrayList<>();
        for (Node connectionNode : connectionNodes) {
            ConnectionProject conn = connectionNode.getLookup().lookup(ConnectionProject.class);
            if (conn != null && conn.isOpen()) {
                results.add(conn);
            }
        }
        return results;
    }

    /**
     * The name is the node name, which ConnectionNode copies from the project name (the file base
     * name, e.g. "connection000003"). Returns null when no such child exists.
     */
    @Override
    public ConnectionProject getConnection(String name) {
        Node connectionsNode = getAllConnectionsNode();
        Node connectionNode = connectionsNode.getChildren().findChild(name);
        if (connectionNode == null) {
            return null;
        }
        return connectionNode.getLookup().lookup(ConnectionProject.class);
    }

    @Override
    public ConnectionProject getActiveConnection() {
        return activeConnection;
    }

    /**
     * Compares by identity, so passing the current instance does nothing and fires no event.
     */
    @Override
    public void setActiveConnection(ConnectionProject activeConnection) {
        if (this.activeConnection != activeConnection) {
            // Both names are captured before the EDT hop, with null mapped to "". Example: going
            // from connection000001 to none sends old "connection000001" and new "".
            String oldConnectionName = (this.activeConnection == null) ? "" : this.activeConnection.getName();
            this.activeConnection = activeConnection;
            String connectionName = (activeConnection == null) ? "" : activeConnection.getName();
            // Querying the proxy makes it re-read the provider and notify lookup listeners, such
            // as the constructor's OpenProjectCookie listener, before the
            // ConnectionManagerListeners are told.
            GuiUtils.executeTaskOnEDT(() -> {
                // fire change to update lookups
                activeConnectionLookup.lookup(Object.class);

                // notify listeners
                for (Map.Entry<ConnectionManagerListener, ConnectionManagerListener> entry : listeners.entrySet()) {
                    entry.getValue().activeConnectionChanged(new ConnectionManagerListenerEvent(
                            oldConnectionName,
                            connectionName));
                }
            });
        }
    }

    @Override
    public Lookup getActiveConnectionLookup() {
        return activeConnectionLookup;
    }

    @Override
    public void connect(ConnectionProject connectionProject) {
        // An already open project is reported with an error dialog and is not connected again.
        if (connectionProject.isOpen()) {
            log.error("Connection [{}] is already open on connect", connectionProject.getName());
            reportConnectionAlreadyOpen();
            return;
        }
        // Only one connection may be open at a time. Connecting stops if the user declines or
        // another connection fails to disconnect.
        boolean connectionsClosed = checkCloseOpenConnection();
        if (!connectionsClosed) {
            return;
        }

        ServerConnection connection = connectionProject.getConnection();

        // add interceptors
        ServerConnectionInterceptor waitStartupInterceptor = WaitStartupManager.getInstance().getWaitStartupInterceptor(connection);
        // The wait-startup interceptor is per connection. Removing it before adding it keeps one
        // registration per stage across repeated connects.
        connection.removeConnectionInterceptor(waitStartupInterceptor, ConnectionProcessStage.PRE_INIT);       // make sure interceptor is not added multiple times
        connection.addConnectionInterceptor(waitStartupInterceptor, ConnectionProcessStage.PRE_INIT);

        ServerConnectionInterceptor waitStartupDoneInterceptor = WaitStartupManager.getInstance().getWaitStartupDoneInterceptor();
        connection.removeConnectionInterceptor(waitStartupDoneInterceptor, ConnectionProcessStage.FUNCTIONAL);       // make sure interceptor is not added multiple times
        connection.addConnectionInterceptor(waitStartupDoneInterceptor, ConnectionProcessStage.FUNCTIONAL);

        final ConnectionProject conProj = connectionProject;
        // At AFTER_FUNCTIONAL, a finished connect makes this project active and a disconnect
        // clears the active connection through the EDT. The returned booleans go back to the
        // connection's interceptor processing.
        connection.addConnectionInterceptor(new ServerConnectionInterceptor() {
            @Override
            public boolean duringConnect(ServerConnection connection) throws InterruptedException {
                setActiveConnection(conProj);
                return true;
            }

            @Override
            public boolean duringDisconnect(ServerConnection connection) {
                clearConnectionNode();
                return false;
            }
        }, ConnectionProcessStage.AFTER_FUNCTIONAL);

        // The connection proceeds asynchronously; CommanderConnectionResultHandler receives its
        // outcome.
        connection.connectLater(new CommanderConnectionResultHandler(connection));
    }

    /**
     * Returns true when nothing is open or all open connections were closed. Returns false if the
     * user cancels, or at the first disconnect that fails, which leaves later connections open.
     */
    private boolean checkCloseOpenConnection() {
        List<ConnectionProject> allConnections = getAllConnections();
        List<ConnectionProject> openConnections = new ArrayList<>();
        for (ConnectionProject connection : allConnections) {
            if (connection.isOpen()) {
                openConnections.add(connection);
            }
        }
        if (!openConnections.isEmpty()) {
            boolean ok = DialogUtils.confirmOkCancel(Bundle.AlreadyConnectedConnections(),
                    Bundle.Confirm(), DialogType.QUESTION);
            if (!ok) {
                return false;
            }
            for (ConnectionProject openConnection : openConnections) {
                // disconnect immediately
                boolean disconnected = openConnection.disconnectAndWait(false);
                if (!disconnected) {
                    return false;
                }
            }
        }
        return true;
    }

    private void reportConnectionAlreadyOpen() {
        DialogUtils.notifyLater(Bundle.AlreadyConnected(), DialogType.ERROR);
    }

    /**
     * The file is named "connection" plus a six-digit index in the connections config folder. The
     * marshalled XML is written to it and the file is linked to the returned project.
     */
    @Override
    public ConnectionProject addConnection(ServerAddress address, String displayName) throws IOException {
        DataFolder folder = DataObject.find(FileUtil.getConfigFile("connections")).getLookup().
                lookup(DataFolder.class);

        String baseName = "connection";
        int index = 1;
        DataObject[] children = folder.getChildren();
        if (children != null && children.length > 0) {
            // The index is guessed from the last child's name: "connection000012" gives "000012",
            // which parses to 12, so the index becomes 13. A non-numeric suffix, or a name not
            // starting with "connection", leaves the index at 1.
            String lastChildName = children[children.length - 1].getPrimaryFile().getName();
            if (lastChildName.startsWith(baseName)) {
                String numberPart = lastChildName.substring(baseName.length());
                try {
                    index = Integer.parseInt(numberPart);
                    index = index + 1;
                    log.debug("New connection index determined to be {}", index);
                } catch (NumberFormatException ex) {
                    log.warn("Failed to parse number part from file [{}]", lastChildName);
                }
            }
        } else {
            log.debug("No connections yet, first will use index {}", index);
        }
        FileObject fld = folder.getPrimaryFile();
        String indexString = getStringIndex(index);
        // Raises the index until no "connection<index>.xml" exists, so a low guess cannot collide
        // with an existing file.
        while (fld.getFileObject(baseName + indexString, "xml") != null) {
            index++;
            indexString = getStringIndex(index);
        }
        ConnectionProject connection = new DefaultConnectionProject(address);
        connection.setName(baseName + indexString);
        connection.setDisplayName(displayName);

        // save connection
        Document doc = marshaller.marshall(connection);
        FileObject writeTo = fld.createData(connection.getName(), "xml");
        // The file lock is held while writing and released in finally, even if writing throws.
        FileLock lock = writeTo.lock();
        try (OutputStream str = writeTo.getOutputStream(lock)) {
            XmlUtils.writeXml(doc, str);
        } finally {
            lock.releaseLock();
        }
        // Linking the file lets deleteConnection remove it later.
        connection.setProjectFileObject(writeTo);

        return connection;
    }

    /**
     * Left-pads to six digits: 7 becomes "000007" and 42 becomes "000042". Seven or more digits,
     * such as 1234567, are returned unchanged.
     */
    private String getStringIndex(int index) {
        String string = String.valueOf(index);
        int missing = 6 - string.length();
        if (missing > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < missing; i++) {
                builder.append('0');
            }
            builder.append(string);
            string = builder.toString();
        }
        return string;
    }

    @Override
    public boolean deleteConnection(ConnectionProject connectionProject) throws IOException {
        // destroy(false) runs first. If it refuses, the interceptor and the file are left
        // untouched and false is returned.
        boolean proceed = connectionProject.destroy(false);
        if (!proceed) {
            return false;
        }
        // The wait-startup interceptor is released only if the project is still open after
        // destroy.
        if (connectionProject.isOpen()) {
            WaitStartupManager.getInstance().destroyWaitStartupInterceptor(connectionProject.getConnection());           // destroy related interceptor
        }
        FileObject fileObject = connectionProject.getProjectFileObject();
        // Projects without a backing file skip file deletion.
        if (fileObject != null) {
            fileObject.delete();
        }
        return true;
    }

    @Override
    public void registerListener(ConnectionManagerListener listener) {
        listeners.put(listener, listener);
    }

    @Override
    public void unregisterListener(ConnectionManagerListener listener) {
        listeners.remove(listener);
    }

}
