/*
 * A NetBeans window, docked in the output area, that shows the warnings of the project reached
 * through the active connection, or a placeholder panel when there is no project. The constructor
 * hands the active connection's lookup to the base class, builds a two-card layout and publishes a
 * merged lookup as this window's context. Whenever the base class reports a change through
 * onCookieChange, the current project is passed to the warning status panel and the matching card
 * is shown.
 */
package com.ixvitix.commander.core.warning;

import com.ixvitix.commander.core.component.NoProjectPanel;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.testimage.TestImageControlTopComponent;
import com.ixvitix.commander.core.top.OpenProjectTopComponent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.util.Lookup;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Top component which displays the current warnings of the open project.
 */
@TopComponent.Description(preferredID = "WarningsTopComponent",
iconBase = "com/ixvitix/commander/core/icon/topComponentWarnings.png",
persistenceType = TopComponent.PERSISTENCE_ALWAYS)
@TopComponent.Registration(mode = "output", openAtStartup = false, position = 3500)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.WarningsTopComponent")
@ActionReference(path = "Menu/Window", position = 3500)
@TopComponent.OpenActionRegistration(displayName = "Warnings", preferredID = "WarningsTopComponent")
public final class WarningsTopComponent extends OpenProjectTopComponent {
        private static final long serialVersionUID = 1L;

        private static final Logger log = LoggerFactory.getLogger(TestImageControlTopComponent.class);

        private JPanel contentPanel;
        private JScrollPane jScrollPane1;
        private JPanel mainPanel;
        private NoProjectPanel noProjectPanel;
        private WarningManagerStatusPanel warningPanel;

        public WarningsTopComponent() {
                // The ConnectionManager comes from the default lookup; if none is registered, this
                // call throws a NullPointerException.
                super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
                // Must run before the lookup below is built, because warningPanel is only created
                // inside initComponents.
                initComponents();
                // Merges the warning panel's own lookup with the project provider's proxy, so both
                // are exposed as this window's context.
                Lookup lookup =
                    new ProxyLookup(warningPanel.getLookup(), getProjectLookupProvider().createProxy());

                associateLookup(lookup);
                setName("Warnings");
                setDisplayName("Warnings");
                setToolTipText("Displays current warnings");
        }

        /**
         * Gets the instance registered with the window manager.
         */
        public static WarningsTopComponent getDefault() {
                // findTopComponent returns null when no window with this ID exists, so callers may
                // receive null.
                return (WarningsTopComponent) WindowManager.getDefault().findTopComponent("WarningsTopComponent");
        }

        @Override
        protected void onCookieChange() {
                final Project project = getProject();
                if (project != null) {
                        // The panel gets the project before its card is shown, so the view never
                        // appears with stale data.
                        warningPanel.setProject(project);
                        ((CardLayout) contentPanel.getLayout()).show(contentPanel, "view");
                } else {
                        ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
                        warningPanel.setProject(null);
                }
        }

        @Override
        protected void initialize() {
                super.initialize();
        }

        void writeProperties(Properties p) {
                // Only a version key is stored; no other state of the window is saved.
                p.setProperty("version", "1.0");
        }

        void readProperties(Properties p) {

        }

        // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
        private void initComponents() {
                jScrollPane1 = new JScrollPane();
                contentPanel = new JPanel();
                noProjectPanel = new NoProjectPanel();
                mainPanel = new JPanel();
                warningPanel = new WarningManagerStatusPanel();

                setLayout(new BorderLayout());

                // Card names "noProject" and "view" must match the strings in onCookieChange.
                // CardLayout shows the first card added, so the placeholder is visible until a
                // project arrives.
                contentPanel.setLayout(new CardLayout());
                contentPanel.add(noProjectPanel, "noProject");

                mainPanel.setLayout(new BorderLayout());
                mainPanel.add(warningPanel, BorderLayout.CENTER);

                contentPanel.add(mainPanel, "view");

                add(contentPanel, BorderLayout.CENTER);
        }
        // </editor-fold>                        
}
