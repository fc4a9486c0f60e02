/*
 * Shows one connection project as a node in the server explorer; its children, icon, HTML label,
 * property sheet and rename behaviour follow the project's connection state and display name. The
 * node shares the project's lookup and name. An inner listener on the project turns project
 * property events into node events. On a state change it swaps the children between a lazily
 * filled ConnectionChildren list when connected and a leaf otherwise, and collapses, selects or
 * expands the node in the ServerExplorerTopComponent. The icon, label and sheet values query the
 * live connection each time they are asked for.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.stateful.ConnectionState;
import com.ixvitix.commander.common.property.ReadWriteProperty;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.action.rename.RenameCookie;
import com.ixvitix.commander.core.serverexplorer.ServerExplorerTopComponent;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;

import org.apache.commons.lang3.StringUtils;
import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionNode extends AbstractNode implements RenameCookie {

    private static final Logger log = LoggerFactory.getLogger(ConnectionNode.class);
    /**
     * Loaded once per class; getIcon picks among these three by connection state.
     */
    private static final Image connectedIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/connectionConnected.png", false);
    private static final Image connectionIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/connection.png", false);
    private static final Image waitIcon = ImageUtilities.loadImage("org/openide/nodes/wait.gif", false);
    private final ConnectionProject connectionProject;
    private final PropertyChangeListener listener;

    /**
     * Maps three project properties (name, displayName and state) onto node events and explorer
     * tree changes.
     */
    private class ConnectionListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Captured only for the debug log line below.
            String nodeName = getName(); // for debug logging

            String propertyName = evt.getPropertyName();
            // Keeps the node name equal to the project name, which getConnection relies on for
            // findChild.
            if ("name".equals(propertyName)) {
                fireNameChange((String) evt.getOldValue(), (String) evt.getNewValue());
            } else if ("displayName".equals(propertyName)) {
                // Fires both the display-name event and a "displayName" property event, because
                // the sheet's editable name property uses that key and must refresh too.
                fireDisplayNameChange((String) evt.getOldValue(), (String) evt.getNewValue());
                firePropertyChange("displayName", (String) evt.getOldValue(),
                        (String) evt.getNewValue());
            } else if (ConnectionProject.PROPERTY_STATE.equals(propertyName)) {
                // State events carry ConnectionState values as old and new.
                ConnectionState oldState = (ConnectionState) evt.getOldValue();
                ConnectionState newState = (ConnectionState) evt.getNewValue();
                log.debug("Connection node [{}] changing state from [{}] to [{}]", nodeName, oldState, newState);

                // The label, icons and ip value are computed on demand from the connection, so
                // placeholder old and new values only prompt views to re-read them.
                fireDisplayNameChange("old", "new");
                fireIconChange();
                fireOpenedIconChange();     //icon and opened icon have not exactly the same meaning
                firePropertyChange("ip", "old", "new");

                // Collapse or expand node
                ServerExplorerTopComponent serverExplorer = (ServerExplorerTopComponent) WindowManager.getDefault().
                        findTopComponent("ServerExplorerTopComponent");
                // Collapse node when not connected
                if (newState != ConnectionState.CONNECTED) {
                    // Collapses in every state other than CONNECTED, including CONNECTING and
                    // DISCONNECTING.
                    serverExplorer.collapse(ConnectionNode.this);
                }
                // Select node when disconnected
                if (newState == ConnectionState.DISCONNECTED) {
                    try {
                        // A PropertyVetoException from the explorer manager is ignored, leaving
                        // the selection as it was.
                        serverExplorer.getExplorerManager().setSelectedNodes(new Node[]{ConnectionNode.this});
                    } catch (PropertyVetoException ex) {
                    }
                }
                // Children are rebuilt from the event's newState rather than by re-reading the
                // connection. This must come before expand so a connected node has children to
                // show.
                setChildren(createChildren(connectionProject, newState));

                // Expand node when connected
                if (newState == ConnectionState.CONNECTED) {
                    serverExplorer.expand(ConnectionNode.this);
                }

            }
        }
    }

    public ConnectionNode(ConnectionProject connectionProject) {
        // Initial children come from the connection's current state. Sharing the project's lookup
        // lets ConnectionManagerImpl find the project with lookup(ConnectionProject.class) on this
        // node.
        super(createChildren(connectionProject, null), connectionProject.getLookup());
        this.connectionProject = connectionProject;
        // The name is the project's name, the key that getConnection uses for findChild.
        setName(connectionProject.getName());
        setDisplayName(connectionProject.getDisplayName());
        listener = new ConnectionListener();
        connectionProject.addPropertyChangeListener(listener);
    }

    /**
     * The state is read on every call. DISCONNECTING still shows the connected icon, CONNECTING
     * shows the wait icon, and every other state shows the plain icon.
     */
    @Override
    public Image getIcon(int type) {
        ConnectionState state = connectionProject.getConnection().getState();
        switch (state) {
            case CONNECTING:
                return waitIcon;
            case DISCONNECTING:
            case CONNECTED:
                return connectedIcon;
            default:
                return connectionIcon;
        }
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    /**
     * Returns an asynchronously filled ConnectionChildren list only for CONNECTED, and
     * Children.LEAF (no expand handle) otherwise. A null transitionState means the connection's
     * current state is used.
     */
    private static Children createChildren(ConnectionProject connectionProject, ConnectionState transitionState) {
        ConnectionState state = (transitionState != null) ? transitionState : connectionProject.getConnection().getState();
        log.debug("Creating children for connection node [{}], state [{}]", connectionProject.getName(), state);
        if (ConnectionState.CONNECTED.equals(state)) {
            return Children.create(new ConnectionChildren(connectionProject), true);
        } else {
            return Children.LEAF;
        }
    }

    @Override
    public String getHtmlDisplayName() {
        // Example: display name "Main", host "server1", connected gives "<b>Main</b> <font
        // color='C0C0C0'>[server1]</font> (connected)"; when disconnected the bold tags are
        // dropped and "(disconnected)" is shown. The name and host are HTML-escaped.
        String name = connectionProject.getDisplayName();
        String host = connectionProject.getConnection().getServerAddress().getHost();
        boolean connected = connectionProject.getConnection().isConnected();
        StringBuilder builder = new StringBuilder();
        if (connected) {
            builder.append("<b>");
        }
        builder.append(HtmlUtils.escapeHTML(name));
        if (connected) {
            builder.append("</b>");
        }
        builder.append(" <font color='C0C0C0'>[");
        builder.append(HtmlUtils.escapeHTML(host));
        builder.append("]</font> (");
        builder.append(HtmlUtils.escapeHTML(connected ? "connected" : "disconnected"));
        builder.append(")");
        return builder.toString();
    }

    @Override
    public Action[] getActions(boolean context) {
        // Actions come from the "Context/ConnectionNode" folder through ActionUtils.
        return ActionUtils.findActions("Context/ConnectionNode");
    }

    /**
     * A node that is not connected uses the connect-selected-connection action as its default; a
     * connected node has no preferred action.
     */
    @Override
    public Action getPreferredAction() {
        if (!connectionProject.getConnection().isConnected()) {
            return Actions.forID("Connection", "com.ixvitix.commander.core.ConnectSelectedConnection");
        }
        return null;
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();

        final ServerConnection serverConnection = connectionProject.getConnection();

        // An edit writes through setDisplayName; the project's displayName event then comes back
        // through ConnectionListener to refresh the node.
        Property<String> nameProp = new ReadWriteProperty<String>(
                "displayName", String.class, "Connection name",
                null) {

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return connectionProject.getDisplayName();
            }

            @Override
            protected void setValueInternal(String val) throws Exception {
                connectionProject.setDisplayName(val);
            }

        };
        // Asks the property sheet for single-line editing of the name.
        nameProp.setValue("oneline", Boolean.TRUE);
        set.put(nameProp);

        Property<String> hostProp = new PropertySupport.ReadOnly<String>("host",
                String.class, "Server address", "Server address") {

                    @Override
                    public String getValue() throws IllegalAccessException, InvocationTargetException {
                        return serverConnection.getServerAddress().getHost();
                    }
                };
        set.put(hostProp);

        Property<String> ipProp = new PropertySupport.ReadOnly<String>("ip",
                String.class, "Server IP", "Server IP") {

                    @Override
                    public String getValue() throws IllegalAccessException, InvocationTargetException {
                        // Shows "?" until the server address has been resolved.
                        if (serverConnection.getServerAddress().isResolved()) {
                            return serverConnection.getServerAddress().getIp();
                        } else {
                            return "?";
                        }
                    }
                };
        set.put(ipProp);

        Property<String> macProp = new PropertySupport.ReadOnly<String>("mac",
                String.class, "Server MAC address", "Server MAC address") {

                    @Override
                    public String getValue() throws IllegalAccessException, InvocationTargetException {
                        // Joins with ", ": ["a", "b"] gives "a, b". An empty list joins to "",
                        // which is shown as "?".
                        String macAddress = StringUtils.join(connectionProject.getMacAddresses(), ", ");
                        if (macAddress.length() > 0) {
                            return macAddress;
                        } else {
                            return "?";
                        }
                    }
                };
        set.put(macProp);

        Property<String> broadcastProp = new PropertySupport.ReadOnly<String>("broadcast",
                String.class, "Broadcast address", "Broadcast address") {

                    @Override
                    public String getValue() throws IllegalAccessException, InvocationTargetException {
                        String address = connectionProject.getBroadcastAddress();
                        // An empty broadcast address is shown as "?".
                        if (address.length() > 0) {
                            return address;
                        } else {
                            return "?";
                        }
                    }
                };
        set.put(broadcastProp);

        Property<Integer> textProp = new PropertySupport.ReadOnly<Integer>("textPort",
                Integer.class, "Text protocol port", "Text protocol port") {

                    @Override
                    public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                        // Ports are read from the server address each time the sheet asks for
                        // them.
                        return serverConnection.getServerAddress().getTextPort();
                    }
                };
        set.put(textProp);

        Property<Integer> dataProp = new PropertySupport.ReadOnly<Integer>("dataPort",
                Integer.class, "Data protocol port", "Data protocol port") {

                    @Override
                    public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                        return serverConnection.getServerAddress().getDataPort();
                    }
                };
        set.put(dataProp);

        sheet.put(set);
        return sheet;
    }

    /**
     * Renaming starts from the display name, not the node name.
     */
    @Override
    public String getInitialName() {
        return connectionProject.getDisplayName();
    }

    /**
     * Accepts any non-empty string; null and "" are rejected.
     */
    @Override
    public boolean validateName(String name) {
        return name != null && name.length() > 0;
    }

    /**
     * Changes only the display name; the node name and the project file name stay the same.
     */
    @Override
    public void rename(String name) {
        connectionProject.setDisplayName(name);
    }

    @Override
    public boolean isRenamePossible() {
        return true;
    }

}
