/*
 * Hosts the display control view inside a NetBeans window and swaps it as the open project
 * changes. onCookieChange builds a DisplayControlPanel for the current project, or shows the
 * no-project card when there is none. Every panel is given the one DisplayControlConfiguration
 * owned here, which outlives each panel; before a panel is dropped its settings are collected into
 * it, so the next panel and the saved window state pick them up. The component's lookup is a fixed
 * proxy pointed at the active panel's lookup, and window state is persisted with a version key.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.commander.core.component.NoProjectPanel;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.top.OpenProjectTopComponent;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Properties;

import javax.swing.JPanel;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Top component which shows the display control panel of the open project.
 */
@TopComponent.Description(
        preferredID = "DisplayControlTopComponent",
        iconBase = "com/ixvitix/commander/core/icon/topComponentDisplayControl.png",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS
)
@TopComponent.Registration(mode = "editor", openAtStartup = false, position = 2200)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.DisplayControlTopComponent")
@ActionReferences({
    @ActionReference(path = "Menu/Window", position = 2200),
    @ActionReference(path = "Context/DisplayControlLinkNode", position = 100)
})
@TopComponent.OpenActionRegistration(displayName = "#DisplayControlTopComponent.displayName", preferredID = "DisplayControlTopComponent")
public final class DisplayControlTopComponent extends OpenProjectTopComponent {
  
  private static final long serialVersionUID = 1L;
  
  private static final Logger log = LoggerFactory.getLogger(DisplayControlTopComponent.class);

  public static final String VERSION = "1.0";

  // Lets the component expose one fixed proxy lookup while the lookup behind it changes with each
  // view panel.
  private final DesignatedLookupProvider lookupProvider;
  private final DisplayControlConfiguration configuration = new DisplayControlConfiguration();

  private DisplayControlPanel viewPanel;
  private JPanel contentPanel;
  private NoProjectPanel noProjectPanel;

  public DisplayControlTopComponent() {
    super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    lookupProvider = new DesignatedLookupProvider();
    // The proxy is associated only once, here; later panel swaps change only the provider's target
    // through setLookup.
    associateLookup(lookupProvider.createProxy());
    
    // initComponents creates contentPanel and its "noProject" card, so it must run before the card
    // layout is used.
    initComponents();

    ((CardLayout)contentPanel.getLayout()).show(contentPanel, "noProject");

    setName("DisplayControl");
    setDisplayName(NbBundle.getMessage(DisplayControlTopComponent.class, "DisplayControlTopComponent.displayName"));
    setToolTipText(NbBundle.getMessage(DisplayControlTopComponent.class, "DisplayControlTopComponent.toolTip"));
  }

  /**
   * Looks up the instance registered with the window manager.
   */
  public static DisplayControlTopComponent getDefault() {
    return (DisplayControlTopComponent)WindowManager.getDefault().findTopComponent("DisplayControlTopComponent");
  }

  // Forwards to the view panel. Before any project has been shown there is no panel, so the
  // request is only logged.
  public void expandDisplayList() {
    if (viewPanel != null) {
      viewPanel.expandDisplayList();
    } else {
      log.warn("No view panel on expand display list request");
    }
  }

  @Override
  protected void onCookieChange() {
    Project project = getProject();
    if (project != null) {
      // On a project switch the old panel is removed, its settings are collected into the shared
      // configuration, and then it is destroyed, so the new panel created below starts from the
      // latest values.
      if (viewPanel != null && project != viewPanel.getProject()) {
        contentPanel.remove(viewPanel);
        viewPanel.collectConfiguration();
        viewPanel.destroy();
        viewPanel = null;
      }
      // Reached on first use or right after the old panel was discarded; the new panel's lookup
      // replaces whatever the proxy pointed at before.
      if (viewPanel == null) {
        viewPanel = new DisplayControlPanel(project, configuration);
        lookupProvider.setLookup(viewPanel.getLookup());
        contentPanel.add(viewPanel, "view");
      }
      ((CardLayout)contentPanel.getLayout()).show(contentPanel, "view");
    } else {
      ((CardLayout)contentPanel.getLayout()).show(contentPanel, "noProject");
      if (viewPanel != null) {
        contentPanel.remove(viewPanel);
        // Clears the proxy's target before the panel behind it is destroyed.
        lookupProvider.setLookup(null);
        viewPanel.collectConfiguration();
        viewPanel.destroy();
        viewPanel = null;
      }
    }
  }

  // Collects the live panel's values first so the saved state is current. With no panel, the last
  // collected or loaded values are written.
  void writeProperties(java.util.Properties p) {
    if (viewPanel != null) {
      viewPanel.collectConfiguration();
    }
    p.setProperty("version", VERSION);
    configuration.writeProperties(p, null);
  }

  // Only version "1.0" is read. A missing or different version logs a warning and leaves the
  // configuration at its current values.
  void readProperties(java.util.Properties p) {
    String version = p.getProperty("version");
    if (version == null) {
      log.warn("No version in properties, component state will not be restored");
      return;
    }
    if ("1.0".equals(version)) {
      readPropertiesV1(p);
    } else {
      log.warn("Unsupported version [{}] in properties, component state will not be restored", version);
    }
  }

  void readPropertiesV1(java.util.Properties p) {
    configuration.readPropertiesV1(p, null);
  }


  // The two cards are named "noProject" and "view", the names that CardLayout.show uses in the
  // constructor and in onCookieChange.
  private void initComponents() {

    contentPanel = new javax.swing.JPanel();
    noProjectPanel = new com.ixvitix.commander.core.component.NoProjectPanel();

    setLayout(new java.awt.BorderLayout());

    contentPanel.setLayout(new java.awt.CardLayout());
    contentPanel.add(noProjectPanel, "noProject");

    add(contentPanel, java.awt.BorderLayout.CENTER);
  }

}
