/*
 * Window that follows the active connection's project and shows one of three cards: "noProject"
 * with no project, "noSupport" when the control model lacks a VIOSO control, and "view" with a
 * ViosoControlPanel. A single ViosoControlConfiguration outlives the panels: each panel applies it
 * when built and writes back into it through collectConfiguration before the panel is dropped or
 * properties are saved. This way the layout survives project switches and restarts. The window's
 * lookup is a proxy that points at the current panel's lookup, and it is cleared when the project
 * goes away.
 */
package com.ixvitix.commander.vioso.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.component.NoProjectPanel;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.top.OpenProjectTopComponent;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;
import com.ixvitix.commander.vioso.CommanderViosoIcons;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.Properties;

import javax.swing.JPanel;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Top component which displays the VIOSO calibration settings of the active project.
 */
@TopComponent.Description(
        preferredID = "ViosoControlTopComponent",
        iconBase = CommanderViosoIcons.TOP_COMPONENT_VIOSO_CONTROL,
        persistenceType = TopComponent.PERSISTENCE_ALWAYS
)
@TopComponent.Registration(mode = "editor", openAtStartup = false, position = 3700)
@ActionID(category = "Window", id = "com.ixvitix.commander.vioso.ViosoControlTopComponent")
@ActionReferences({
    // The same open action is listed in the Window menu and in the context menu of
    // ViosoControlLinkNode, whose actions are read from this folder.
    @ActionReference(path = "Menu/Window", position = 3700),
    @ActionReference(path = "Context/ViosoControlLinkNode", position = 100)
})
@TopComponent.OpenActionRegistration(displayName = "VIOSO calibration", preferredID = "ViosoControlTopComponent")
public final class ViosoControlTopComponent extends OpenProjectTopComponent {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(ViosoControlTopComponent.class);

	// writeProperties stores this under "version"; readProperties restores state only when the
	// stored value equals it exactly.
	public static final String VERSION = "1.0";

	// Built once, then soft-resolved against each new project's control model to choose between
	// the view and noSupport cards.
	private static final ControlPath viosoPath = SharedControlModelPathBuilder.getInstance()
			.getVioso().build();

	private final DesignatedLookupProvider lookupProvider;

	private final ViosoControlConfiguration configuration = new ViosoControlConfiguration();

	private ViosoControlPanel viewPanel;

	private JPanel contentPanel;
	private NoProjectPanel noProjectPanel;
	private NotViosoProjectPanel notViosoProjectPanel;
	
	public ViosoControlTopComponent() {
		// If no ConnectionManager is registered, lookup returns null and this call throws
		// NullPointerException.
		super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
		lookupProvider = new DesignatedLookupProvider();
		associateLookup(lookupProvider.createProxy());

		initComponents();
		
		((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
		
		setName("ViosoControl");
		setDisplayName("VIOSO calibration");
		setToolTipText("Control VIOSO calibration settings");
	}

	public static ViosoControlTopComponent getDefault() {
		// Returns null when no top component has that ID; a component of another class under the
		// ID would fail the cast.
		return (ViosoControlTopComponent) WindowManager.getDefault().findTopComponent("ViosoControlTopComponent");
	}

	@Override
	protected void onCookieChange() {
		final Project project = getProject();
		if (project != null) {
			// A panel built for another project is taken down first: it is removed, its layout is
			// collected into the shared configuration, it is destroyed and then cleared, so the
			// branch below builds a new one.
			if (viewPanel != null && project != viewPanel.getProject()) {
				contentPanel.remove(viewPanel);
				viewPanel.collectConfiguration();
				viewPanel.destroy();
				viewPanel = null;
			}
			// With the same project and an existing panel nothing is rebuilt; a project without
			// VIOSO leaves viewPanel null, so each later cookie change resolves the path again.
			if (viewPanel == null) {
				ControlTree controlModel = project.getControlModel();
				ControlTreeNode viosoControl = ControlUtils.softResolve(controlModel, viosoPath);
				// instanceof also rejects null, so both a missing node and a non-control node at
				// that path lead to the noSupport card.
				if (viosoControl instanceof Control) {
					viewPanel = new ViosoControlPanel(project, configuration);
					// From here on, the window's lookup exposes the panel's combined selection and
					// project lookup.
					lookupProvider.setLookup(viewPanel.getLookup());
					contentPanel.add(viewPanel, "view");
					((CardLayout) contentPanel.getLayout()).show(contentPanel, "view");
				} else {
					((CardLayout) contentPanel.getLayout()).show(contentPanel, "noSupport");
				}
			}
		} else {
			((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");
			
			// The card switches first; the old panel's layout is still collected into the
			// configuration before the panel is destroyed.
			if (viewPanel != null) {
				contentPanel.remove(viewPanel);
				lookupProvider.setLookup(null);
				viewPanel.collectConfiguration();
				viewPanel.destroy();
				viewPanel = null;
			}
		}
	}

	void writeProperties(Properties p) {
		// Collects first, so that the saved properties hold the panel's current layout rather than
		// the state it was built from.
		if (viewPanel != null) {
			viewPanel.collectConfiguration();
		}
		// --- version 1.0 ---
		p.setProperty("version", VERSION);

		configuration.writeProperties(p, null);
	}

	void readProperties(Properties p) {
		String version = p.getProperty("version");

		// Both failure paths only log a warning and leave the configuration untouched.
		if (version == null) {
			log.warn("No version in properties, component state will not be restored");
			return;
		}

		if (VERSION.equals(version)) {
			readPropertiesV1(p);
		} else {
			log.warn("Unsupported version [{}] in properties, component state will not be restored", version);
		}
	}

	void readPropertiesV1(Properties p) {
		configuration.readPropertiesV1(p, null);
	}

	// Both placeholder cards are created once and kept; only the "view" card is added and removed
	// for each project.
	private void initComponents() {

		contentPanel = new JPanel();
		noProjectPanel = new NoProjectPanel();
		notViosoProjectPanel = new NotViosoProjectPanel();

		setLayout(new BorderLayout());
		
		contentPanel.setLayout(new CardLayout());
		contentPanel.add(noProjectPanel, "noProject");
		contentPanel.add(notViosoProjectPanel, "noSupport");
		
		add(contentPanel, BorderLayout.CENTER);
	}
}
