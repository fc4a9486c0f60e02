/*
 * Builds the panel shown in the support dialog: a text label, a link-style homepage button, and
 * buttons bound to the system-diagnostics and restart-to-debug-mode actions. The constructor lays
 * out the widgets and attaches the actions. It then subscribes to connection-manager events, so
 * each event recomputes which open connections can be restarted into debug mode. That
 * recomputation enables the debug button only when at least one such connection exists, and passes
 * the list to the button's action. Fonts come from the looked-up font configuration once it has
 * been found.
 */
package com.ixvitix.commander.core.action.support;

import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.api.version.VersionNumberImpl;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.manage.RestartServerToDebugModeAction;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.awt.Actions;
import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SupportPanel extends JPanel {

    private static final Logger log = LoggerFactory.getLogger(SupportPanel.class);

    /**
     * Servers reporting a release version at least this one qualify for the restart to debug mode;
     * servers with an unknown version qualify too.
     */
    public static final VersionNumber MINIMUM_VERSION_FOR_RESTART_TO_DEBUG_MODE = new VersionNumberImpl("2.2.2-beta1");

    final ConnectionManager connectionManager;

    private FontConfiguration fontConfiguration;

    @Override
    public Font getFont() {
        // The first call only performs the lookup and returns the inherited font; later calls
        // return the configured default font. If the lookup yields null the field stays null, so
        // each call repeats the lookup and falls back to the inherited font.
        if (fontConfiguration == null) {
            fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
            return super.getFont();
        } else {
            return fontConfiguration.getDefaultFont();
        }
    }

    public SupportPanel() {
        initComponents();

        // The debug action must be attached before updateConnectionStatus runs, since that method
        // casts the button's action to RestartServerToDebugModeAction.
        diagnosticsButton.setAction(Actions.forID("File", "com.ixvitix.commander.core.GetSystemDiagnostics"));
        debugModeButton.setAction(Actions.forID("ActiveConnection", "com.ixvitix.commander.core.RestartServerToDebugMode"));

        connectionManager = Lookup.getDefault().lookup(ConnectionManager.class);
        // Each connection event reruns the full scan over all connections.
        connectionManager.registerListener(ev -> updateConnectionStatus(ev.getOldConnectionProjectName(), ev.getConnectionProjectName()));
        // The initial scan sets the button state before any event arrives; connectionManager must
        // already be assigned here.
        updateConnectionStatus();

        try {
            GuiUtils.makeLinkFromButton(homepageButton, "http://www.homepage.example");
        } catch (MalformedURLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Both names are empty for the initial scan made from the constructor.
     */
    private void updateConnectionStatus() {
        updateConnectionStatus("", "");
    }

    private void updateConnectionStatus(String oldConnectionName, String newConnectionName) {
        // Closed connections are skipped; open ones qualify if their server release version is
        // unknown or at least the minimum. For example, with one open connection whose server has
        // no known version and one closed connection, the list holds one entry and the button is
        // enabled.
        List<ConnectionProject> restartSupportingConnections = new ArrayList<>();
        for (ConnectionProject connection : connectionManager.getAllConnections()) {
            if (!connection.isOpen()) {
                continue;
            }
            VersionNumber serverReleaseVersion = connection.getConnection().getServerInfo().getServerReleaseVersion();
            if (serverReleaseVersion == null) {
                // No release version known: always enable
                restartSupportingConnections.add(connection);
                continue;
            }
            if (serverReleaseVersion.isAtLeast(MINIMUM_VERSION_FOR_RESTART_TO_DEBUG_MODE)) {
                restartSupportingConnections.add(connection);
            }
        }

        // The action always receives the freshly built list, even when it is empty and the button
        // is disabled.
        debugModeButton.setEnabled(restartSupportingConnections.size() > 0);
        ((RestartServerToDebugModeAction) debugModeButton.getAction()).setConnectionProjects(restartSupportingConnections);
    }

    /**
     * Rows use gridy 0, 15 and 40, and only their order matters. The label sits on top and the
     * homepage button below it, both spanning the remaining columns. The diagnostics and debug
     * buttons share the last row in columns 0 and 1.
     */
    private void initComponents() {

        textLabel = new JLabel();
        homepageButton = new JButton();
        diagnosticsButton = new JButton();
        debugModeButton = new JButton();

        setLayout(new GridBagLayout());

        // getFont goes through the override above, so these components get the configured default
        // font once the configuration has been found.
        textLabel.setFont(getFont());
        Mnemonics.setLocalizedText(textLabel, NbBundle.getMessage(SupportPanel.class, "SupportPanel.textLabel.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(8, 8, 2, 8);
        add(textLabel, gridBagConstraints);

        Mnemonics.setLocalizedText(homepageButton, NbBundle.getMessage(SupportPanel.class, "SupportPanel.homepageButton.text")); // NOI18N
        // Border, margin and focus are removed so the button draws as bare text, matching its
        // later conversion into a link.
        homepageButton.setBorder(null);
        homepageButton.setBorderPainted(false);
        homepageButton.setFocusable(false);
        homepageButton.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(homepageButton, gridBagConstraints);

        diagnosticsButton.setFont(getFont());
        Mnemonics.setLocalizedText(diagnosticsButton, NbBundle.getMessage(SupportPanel.class, "SupportPanel.diagnosticsButton.text")); // NOI18N
        diagnosticsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                diagnosticsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 8, 8, 8);
        add(diagnosticsButton, gridBagConstraints);

        debugModeButton.setFont(getFont());
        Mnemonics.setLocalizedText(debugModeButton, NbBundle.getMessage(SupportPanel.class, "SupportPanel.debugModeButton.text")); // NOI18N
        debugModeButton.setToolTipText(NbBundle.getMessage(SupportPanel.class, "SupportPanel.debugModeButton.toolTipText")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 8, 8, 8);
        add(debugModeButton, gridBagConstraints);
    }

    private void diagnosticsButtonActionPerformed(ActionEvent evt) {
    }

    private JButton debugModeButton;
    private JButton diagnosticsButton;
    private JButton homepageButton;
    private JLabel textLabel;
}
