/*
 * Shows connection state in the status line as a label that has a connected or disconnected icon
 * plus text. A listener registered with the ConnectionManager keeps a set of connection project
 * names current and redraws the label after each event. The text depends on the set's size and,
 * when the set holds exactly one name, on the manager's active connection. The constructor needs a
 * ConnectionManager in the default Lookup.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.core.util.SeparatedStatusLineElementProvider;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.openide.util.lookup.ServiceProvider;
import org.openide.awt.StatusLineElementProvider;

@ServiceProvider(service = StatusLineElementProvider.class)
public class ConnectionStatusElementProvider extends SeparatedStatusLineElementProvider {

    private static final Logger log = LoggerFactory.getLogger(ConnectionStatusElementProvider.class);

    private static final Icon connectedIcon = new ImageIcon(ImageUtilities.loadImage(
            "com/ixvitix/commander/core/icon/connectionConnected.png", false));
    private static final Icon disconnectedIcon = new ImageIcon(ImageUtilities.loadImage(
            "com/ixvitix/commander/core/icon/connectionDisconnected.png", false));


    private final JLabel label;
    /**
     * A HashSet, so a name repeated in several events counts once.
     */
    private final Set<String> connections = new HashSet<>();


    public ConnectionStatusElementProvider() {
        super(false, false);

        label = new JLabel();
        // Places the text before the icon.
        label.setHorizontalTextPosition(JLabel.LEADING);
        
        ConnectionManager cm = Lookup.getDefault().lookup(ConnectionManager.class);
        // Each event swaps the old name for the new one, so a switch keeps the count. For example,
        // {A} with old A and new B becomes {B}.
        cm.registerListener((event) -> {
        	connections.remove(event.getOldConnectionProjectName());
        	connections.add(event.getConnectionProjectName());
        	updateLabel();
        });

        // The set is empty at this point, so the label first reads "<disconnected>".
        updateLabel();
    }
    
    private void updateLabel() {
    	int connectionsCount = connections.size();

        // With one name, the text still depends on getActiveConnection(). Null gives the
        // disconnected look; otherwise the text is the display name plus the host in brackets.
        if (connectionsCount == 1) {
        	ConnectionProject connectionProject = Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnection();

        	if (connectionProject == null) {
                label.setIcon(disconnectedIcon);
                label.setText("<disconnected>");
            } else {
                final String host = connectionProject.getConnection().getServerAddress().getHost();

                label.setIcon(connectedIcon);
                label.setText(connectionProject.getDisplayName() + " [" + host + "]");
            }
        } else if (connectionsCount > 1) {
        	label.setIcon(connectedIcon);
            label.setText(connectionsCount + " connections");
        } else {
        	label.setIcon(disconnectedIcon);
            label.setText("<disconnected>");
        }
    }
    
	@Override
	protected Component getInnerStatusLineElement() {
		return label;
	}
}
