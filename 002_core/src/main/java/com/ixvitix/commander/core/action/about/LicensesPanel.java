/*
 * Shows the bundled third-party license text in a read-only scrolling text pane. The constructor
 * builds the components, shows a placeholder and hands the reading to a background executor.
 * readContent then loads the resource on that thread and passes the text back to the event
 * dispatch thread to fill the pane.
 */
package com.ixvitix.commander.core.action.about;

import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.background.ScheduledExecutorServiceProvider;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicensesPanel extends JPanel {
    
    private static final Logger log = LoggerFactory.getLogger(LicensesPanel.class);
    
    /**
     * Holds this same panel, so sizes set through it apply to the panel itself.
     */
    private final JPanel thisPanel;
    private JTextPane licensesPane;
    private JScrollPane thirdPartyLicensesScrollPane;

    public LicensesPanel() {    
        
        thisPanel = this;        
        initComponents();
        licensesPane.setEditable(false);
        // This placeholder stays visible until the background read replaces it; if no executor
        // provider is found, it is never replaced.
        licensesPane.setText("Loading...");
        
        // Ensure same font is used everywhere
        final FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
        if (fontConfiguration != null)
            licensesPane.setFont(fontConfiguration.getMonospaceFont());
        else
            log.error("Implementation error! Unable to acquire font configuration.");

        // The read is submitted to an executor instead of being done here, so the constructor does
        // not wait on loading the resource.
        final ScheduledExecutorServiceProvider service = Lookup.getDefault().lookup(ScheduledExecutorServiceProvider.class);
        if (service != null)
            service.getExecutorService().submit(() -> { readContent(); });
        else
            log.error("Unable to acquire ScheduledExecutorServiceProvider");
    }

    private void readContent() {
        // Reads the whole resource through the class loader and joins its lines with "\n", so line
        // endings are normalised and no trailing newline is kept.
        String result = new BufferedReader(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("com/ixvitix/commander/core/action/about/thirdPartyLicenses.txt"))).lines().collect(Collectors.joining("\n"));
        // Swing components are to be touched only on the event dispatch thread, so the text and
        // caret changes are posted there rather than made from the executor thread.
        GuiUtils.executeTaskOnEDT(() -> {
            licensesPane.setText(result);
            // Moves the caret to offset zero and collapses the selection there, so the pane opens
            // at the top of the text.
            licensesPane.moveCaretPosition(0);
            licensesPane.setSelectionStart(0);
            licensesPane.setSelectionEnd(0);
        });
    } 
   
    private void setSizes(Dimension d)
    {
         setPreferredSize(d);
         setMinimumSize(d);
         licensesPane.setPreferredSize(d);
         licensesPane.setMinimumSize(d);
         thisPanel.setPreferredSize(d);
         thisPanel.setMinimumSize(d);  
         thirdPartyLicensesScrollPane.setPreferredSize(d);
         thirdPartyLicensesScrollPane.setMinimumSize(d);             
    }
   
    private void initComponents() {
        thirdPartyLicensesScrollPane = new JScrollPane();
        licensesPane = new JTextPane();

        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        thirdPartyLicensesScrollPane.setMinimumSize(new Dimension(600, 800));
        thirdPartyLicensesScrollPane.setName(""); // NOI18N
        thirdPartyLicensesScrollPane.setPreferredSize(new Dimension(600, 800));
        thirdPartyLicensesScrollPane.setRequestFocusEnabled(false);

        licensesPane.setBorder(null);
        // Without a border and not opaque, the pane shows the scroll pane's background instead of
        // painting its own.
        licensesPane.setOpaque(false);
        thirdPartyLicensesScrollPane.setViewportView(licensesPane);

        add(thirdPartyLicensesScrollPane);
    }
}
