/*
 * Tools menu action that opens the NetBeans options dialog. Before opening, it overwrites the
 * netbeans.buildnumber system property with a fixed value. If a security manager refuses, the
 * failure is only logged at debug level and the dialog still opens.
 */
package com.ixvitix.commander.core.options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.netbeans.api.options.OptionsDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "Tools", id = "com.ixvitix.commander.core.OpenOptionsWindow")
@ActionRegistration(displayName = "&Options")
@ActionReference(path = "Menu/Tools", position = 1700, separatorBefore = 1600)
public final class OpenOptionsWindowAction implements ActionListener {
    
    private static final Logger log =
            LoggerFactory.getLogger(OpenOptionsWindowAction.class);
    
    /**
     * Captures the property's value when the action object is created, before actionPerformed
     * overwrites it.
     */
    private final String realVersion = System.getProperty("netbeans.buildnumber");
    
    @Override
    public void actionPerformed(final ActionEvent evt) {
        
        try {
            // Changes the property for the whole JVM, and the property is not restored after the
            // dialog opens.
            System.setProperty("netbeans.buildnumber", "201403101706.0");
        } catch (SecurityException ex) {
            log.debug("Unable to hack OptionsChooserPanel: " + ex.getMessage());
        }

        OptionsDisplayer.getDefault().open(false);
    }
}
