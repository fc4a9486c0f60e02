/*
 * Builds the About dialog's content as one read-only HTML text pane filled from a message template
 * with four values: the Commander's effective version, the Java version with VM name and version,
 * an OS line made of name, version, architecture, default charset and default locale, and the user
 * directory.
 */
package com.ixvitix.commander.core.action.about;

import com.ixvitix.commander.common.version.CommanderInfo;

import java.awt.BorderLayout;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * Content of the About dialog: the Commander's version, the Java runtime, the system and the user
 * directory.
 */
public class AboutPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public AboutPanel() {
        JTextPane textPane = new JTextPane();
        textPane.setContentType("text/html");
        textPane.setEditable(false);
        textPane.setOpaque(false);
        // The user directory shown is the netbeans.user property when it is set, otherwise the
        // process's working directory from user.dir.
        textPane.setText(Bundle.TextPaneContent(
                CommanderInfo.getInstance().getEffectiveVersionString(),
                System.getProperty("java.version") + "; " + System.getProperty("java.vm.name") + " "
                        + System.getProperty("java.vm.version"),
                Bundle.OSInformation(System.getProperty("os.name"), System.getProperty("os.version"),
                        System.getProperty("os.arch"), Charset.defaultCharset().name(), Locale.getDefault()),
                System.getProperty("netbeans.user", System.getProperty("user.dir"))));
        setLayout(new BorderLayout());
        // Leaves an 8-pixel margin on every side of the text.
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(textPane, BorderLayout.CENTER);
    }
}
