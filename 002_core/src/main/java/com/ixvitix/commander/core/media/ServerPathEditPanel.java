/*
 * Edits one transfer's server path. The user can type it, pick a folder on the server that keeps
 * the current file name, or tick the automatic option, which disables both. updateEnabled keeps
 * the text field and the browse button in step with the checkbox. The browse button also needs a
 * connection.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.file.FileUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.filebrowser.ServerDirectoryBrowserPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Edits the server path of one media transfer: typed, or a server folder chosen with the file name
 * kept; or left to the automatic name.
 */
public class ServerPathEditPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ConnectionProject connection;
    private final JTextField pathTextField = new JTextField(40);
    private final JButton browseButton = new JButton();
    private final JCheckBox autoCheckBox = new JCheckBox();

    public ServerPathEditPanel(ConnectionProject connection, String path, boolean auto) {
        this.connection = connection;
        initComponents();
        pathTextField.setText(path);
        autoCheckBox.setSelected(auto);
        // Still needed after setSelected: when auto is false the checkbox state does not change,
        // so its listener never fires and the field would not be set up.
        updateEnabled();
    }

    /** The path as typed, without surrounding blanks. */
    public String getPath() {
        return pathTextField.getText().trim();
    }

    /** Whether the automatic name is kept instead of the path. */
    public boolean isAuto() {
        return autoCheckBox.isSelected();
    }

    private void updateEnabled() {
        pathTextField.setEnabled(!isAuto());
        // A null connection keeps browsing disabled even when the path can be typed.
        browseButton.setEnabled(!isAuto() && connection != null);
    }

    /** Puts the chosen server folder in front of the current file name. */
    private void browse() {
        ServerDirectoryBrowserPanel browser = new ServerDirectoryBrowserPanel(connection);
        // Starts the browser at the folder of the current path, split on "/".
        String parent = FileUtils.getParentPath(getPath(), "/");
        browser.setSelectedPath(parent);
        DialogDescriptor descriptor = new DialogDescriptor(browser, text("browseDialogTitle"));
        // Both a confirmed dialog and a chosen folder are needed; otherwise the text stays as it
        // was.
        if (DialogDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(descriptor))
                && browser.getSelectedPath() != null) {
            // The new path is the chosen folder, a slash, and then the file name part of the
            // current path.
            pathTextField.setText(browser.getSelectedPath() + "/" + FileUtils.getFileName(getPath(), "/"));
        }
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        JLabel pathLabel = new JLabel();
        Mnemonics.setLocalizedText(pathLabel, text("pathLabel"));
        pathLabel.setLabelFor(pathTextField);
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.anchor = GridBagConstraints.BASELINE_LEADING;
        c.insets = new Insets(4, 4, 4, 4);
        add(pathLabel, c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        add(pathTextField, c);
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        Mnemonics.setLocalizedText(browseButton, text("browseButton"));
        browseButton.addActionListener(e -> browse());
        add(browseButton, c);

        Mnemonics.setLocalizedText(autoCheckBox, text("autoCheckBox"));
        // Every change of the checkbox updates the enabled state of the field and the button.
        autoCheckBox.addItemListener(e -> updateEnabled());
        c.gridy = 1;
        // Places the checkbox in the second row under the text field, spanning the field and
        // button columns.
        c.gridx = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        add(autoCheckBox, c);
    }

    private static String text(String key) {
        // Keys take the form "ServerPathEditPanel.<key>.text", for example
        // "ServerPathEditPanel.pathLabel.text".
        return NbBundle.getMessage(ServerPathEditPanel.class, "ServerPathEditPanel." + key + ".text");
    }
}
