/*
 * Shows a centered red "No open project" label styled as a link. Clicking it looks up the window
 * registered as "ServerExplorerTopComponent" through the window manager, opens it if it is closed
 * and then activates it.
 */
package com.ixvitix.commander.core.component;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.awt.Mnemonics;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Panel that shows a info/hyperlink when there is no
 * open project. Clicking the link opens and activates the
 * server explorer.
 */
public class NoProjectPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private JLabel label;
    
    /**
     * Creates a new instance of NoProjectPanel.
     */
    public NoProjectPanel() {
        initComponents();
        
        // The hand cursor marks the label as clickable, because the label has no link behaviour of
        // its own.
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TopComponent serverExplorer =
                        WindowManager.getDefault().findTopComponent(
                                "ServerExplorerTopComponent");
                // Calling open only when the window is closed avoids reopening it; requestActive
                // then brings it to the front in either case.
                if (!serverExplorer.isOpened()) {
                    serverExplorer.open();
                }
                serverExplorer.requestActive();
            }
        });
    }
    
    private void initComponents() {
        label = new JLabel();
        setLayout(new GridBagLayout());
        
        label.setFont(getFont());
        label.setForeground(new Color(172, 0, 0));
        label.setHorizontalAlignment(JLabel.CENTER);
        // The anchor only supplies the underlined link look, because a JLabel does not follow HTML
        // links. The click is handled by the mouse listener added in the constructor.
        Mnemonics.setLocalizedText(label, 
                "<html><a href=\"\" style='color: #AA0000' >No open project</a>");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(label, gridBagConstraints);
    }
}
