/*
 * Panel that places a toolbar above a scrollable timecode generator settings panel and exposes a
 * Lookup that combines a focused-panel proxy with the project's lookup. The constructor builds the
 * components first and keeps mouse-wheel scrolling in step with the shared Configuration. It then
 * sizes the settings grid from the viewport, applies any saved configuration and fills the toolbar
 * in a fixed order. Callers use collectConfiguration to store layout state and destroy to detach
 * the configuration listener.
 */
package com.ixvitix.commander.core.sync.tcg;

import com.ixvitix.commander.core.component.PanelProviderGroup;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.openide.util.Lookup;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcgAllControlsPanel extends JPanel implements Lookup.Provider {
	private final static Logger log = LoggerFactory.getLogger(TcgAllControlsPanel.class);
	private static final long serialVersionUID = 1L;

	private final Project project;
	private final TcgControlConfiguration tcgControlConfiguration;

	private final Lookup lookup;
	private final DesignatedLookupProvider focusedPanelLookupProvider;

	private final PanelProviderGroup settingsPanelGroup;

	private final Configuration configuration;
	private final PropertyChangeListener configurationListener;

	private TcgSettingsPanel settingsPanel;
	private JScrollPane settingsScrollPane;
	private JToolBar toolBar;

	/**
	 * Creates a panel with no project and no saved configuration, so the lookup holds only the
	 * focused-panel proxy and nothing is applied.
	 */
	public TcgAllControlsPanel() {
		this(null, null);
	}

	public TcgAllControlsPanel(Project project, TcgControlConfiguration tcgControlConfiguration) {
		this.project = project;
		this.tcgControlConfiguration = tcgControlConfiguration;
		// This must run first, because every later step uses the toolbar, scroll pane and settings
		// panel it creates.
		initComponents();

		configuration = Lookup.getDefault().lookup(Configuration.class);
		configurationListener = evt-> {
			if ("wheelPanelScrollingEnabled".equals(evt.getPropertyName())) {
				settingsScrollPane.setWheelScrollingEnabled(configuration.isWheelPanelScrollingEnabled());
			}
		};
		configuration.addPropertyChangeListener(configurationListener);

		// The listener reacts only to later changes, so the current setting is applied once here.
		settingsScrollPane.setWheelScrollingEnabled(configuration.isWheelPanelScrollingEnabled());

		focusedPanelLookupProvider = new DesignatedLookupProvider(Lookup.EMPTY);
		// For single-instance queries, ProxyLookup checks its members in order, so the
		// focused-panel proxy takes precedence over the project lookup.
		lookup = new ProxyLookup(
			focusedPanelLookupProvider.createProxy(),
			(project != null ? project.getLookup() : Lookup.EMPTY));

		// Each viewport resize passes the visible size to the settings panel's flexible grid as
		// its prime area.
		settingsScrollPane.getViewport().addChangeListener(e-> {
			final Dimension size = settingsScrollPane.getViewport().getSize();
			settingsPanel.getFlexibleGridLayout().setPrimeAreaSize(size);
		});

		if (tcgControlConfiguration != null) {
			tcgControlConfiguration.applyConfiguration(settingsPanel);
		}

		ActionUtils.populateContainer(
			toolBar,
			"CustomToolbars/TimecodeGeneratorControl.Front",
			lookup);

		// The separator is added only when the Front folder contributed something, so an empty
		// group leaves no leading separator.
		if (toolBar.getComponentCount() > 0) {
			toolBar.addSeparator();
		}

		settingsPanelGroup = new PanelProviderGroup();
		// Each provider gets a toggle button, in provider order, and joins the shared group.
		for (SingleSettingPanelProvider<?> provider : settingsPanel.getPanelProviders()) {
			toolBar.add(provider.getToggleButton());
			settingsPanelGroup.addProvider(provider);
		}

		toolBar.addSeparator();

		ActionUtils.populateContainer(
			toolBar,
			"CustomToolbars/TimecodeGeneratorControl",
			lookup);

		ActionUtils.populateContainerAfterGlue(
			toolBar,
			"CustomToolbars/TimecodeGeneratorControl.Right",
			lookup);
	}

	public void collectConfiguration() {
		tcgControlConfiguration.collectConfiguration(settingsPanel);
	}

	/**
	 * Needed because the shared Configuration holds the listener, and through it this panel, until
	 * it is removed.
	 */
	public void destroy() {
		configuration.removePropertyChangeListener(configurationListener);
	}

	public Project getProject() {
		return project;
	}


	@Override
	public Lookup getLookup() {
		return lookup;
	}

	private void initComponents() {
		toolBar = new JToolBar();
		settingsScrollPane = new JScrollPane();
		settingsPanel = TcgSettingsPanel.create(project);

		setLayout(new BorderLayout());

		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		add(toolBar, BorderLayout.NORTH);

		settingsScrollPane.setAutoscrolls(true);

		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.LINE_AXIS));
		settingsScrollPane.setViewportView(settingsPanel);

		add(settingsScrollPane, BorderLayout.CENTER);
	}
}
