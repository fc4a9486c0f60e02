/*
 * Builds the VIOSO calibration settings view for one project. A ControllerBinder first gets
 * controllers for three boolean attributes (calibration enabled, warp enabled, warp present) and a
 * reset action. A settings panel built from that binder then fills a scroll pane below a toolbar.
 * The constructor must keep this order, because initComponents needs the binder and the reset
 * action, and the lookup, focus and viewport listeners need the components it creates. The shared
 * configuration pushes its layout into the settings panel, and collectConfiguration reads it back.
 */
package com.ixvitix.commander.vioso.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.ViosoPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.component.PanelProviderGroup;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.DefaultActionGroupController;
import com.ixvitix.commander.core.valueview.dropdown.DropDownSelectionBooleanViewFactory;
import com.ixvitix.commander.core.valueview.selection.BooleanAttributeViewController;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.openide.util.Lookup;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViosoControlPanel extends JPanel implements Lookup.Provider {
	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(ViosoControlPanel.class);

	private static final ControlModelPathBuilder modelPathBuilder = new ControlModelPathBuilder();
	private static final ViosoPathBuilder viosoPathBuilder = new ViosoPathBuilder();
	
	private final Project project;
	/**
	 * The top component builds this panel only after a soft lookup has found a Control at the
	 * VIOSO path, so resolveControl is expected to succeed here.
	 */
	private final Control viosoControl;

	private final ViosoControlConfiguration viosoControlConfiguration;
	private final DesignatedLookupProvider explorerLookupProvider;
	private final Lookup lookup;
	private final PanelProviderGroup settingsPanelGroup;

	/**
	 * Holds controllers keyed by attribute path, plus the "common" action group; all of them are
	 * registered before initComponents hands the binder to ViosoSettingsPanel.create.
	 */
	private final ControllerBinder binder = new ControllerBinder();

	private final DropDownSelectionBooleanViewFactory booleanDraggerFactory;

	private ViosoResetAction resetAction;

	private JPanel controlPanel;
	private JButton resetButton;
	private JToolBar toolBar;
	private ViosoSettingsPanel settingsPanel;
	private JScrollPane settingsScrollPane;
	
	public ViosoControlPanel(Project project, ViosoControlConfiguration viosoControlConfiguration) {
		this.project = project;
		this.viosoControl = project.getControlModel().resolveControl(
				modelPathBuilder.getVioso().build());
		this.viosoControlConfiguration = viosoControlConfiguration;
		
		booleanDraggerFactory = new DropDownSelectionBooleanViewFactory();

		// Each of the three attributes goes through the same four steps: resolve it as Boolean
		// under the VIOSO control, build a dropdown view from its constraint, wrap path and view
		// in a controller, and register that controller under the same path.
		ControlAttribute<Boolean> calibrationEnabledAttribute = viosoControl.resolveAttribute(
				viosoPathBuilder.getCalibration().getEnabled(), Boolean.class);

		ValueView<Boolean> calibrationEnabledView = booleanDraggerFactory
				.createView(calibrationEnabledAttribute.getConstraint());
		BooleanAttributeViewController calibrationEnabledController = new BooleanAttributeViewController(
				viosoPathBuilder.getCalibration().getEnabled(), calibrationEnabledView);

		binder.putController(viosoPathBuilder.getCalibration().getEnabled(), calibrationEnabledController);

		ControlAttribute<Boolean> warpEnabledAttribute = viosoControl.resolveAttribute(
				viosoPathBuilder.getWarp().getEnabled(), Boolean.class);

		ValueView<Boolean> warpEnabledView = booleanDraggerFactory
				.createView(warpEnabledAttribute.getConstraint());
		BooleanAttributeViewController warpEnabledController = new BooleanAttributeViewController(
				viosoPathBuilder.getWarp().getEnabled(), warpEnabledView);

		binder.putController(viosoPathBuilder.getWarp().getEnabled(), warpEnabledController);

		ControlAttribute<Boolean> warpPresentAttribute = viosoControl.resolveAttribute(
				viosoPathBuilder.getWarp().getPresent(), Boolean.class);

		ValueView<Boolean> warpPresentView = booleanDraggerFactory
				.createView(warpPresentAttribute.getConstraint());
		BooleanAttributeViewController warpPresentController = new BooleanAttributeViewController(
				viosoPathBuilder.getWarp().getPresent(), warpPresentView);

		binder.putController(viosoPathBuilder.getWarp().getPresent(), warpPresentController);

		SimpleChangeExclusion resetExclusion = project.getResetExclusion();

		DefaultActionGroupController actionGroupController = new DefaultActionGroupController();
		binder.putActionController("common", actionGroupController);

		// Must exist before initComponents, because the reset button takes this action while it is
		// built; created later, the button would receive a null action.
		resetAction = new ViosoResetAction(project.getControlModel(), resetExclusion);
		actionGroupController.addAction(resetAction);
		// Called only after every controller and the action group are registered, so all of them
		// are linked to the VIOSO control.
		binder.setControlsToControllers(List.of(viosoControl));

		initComponents();

		explorerLookupProvider = new DesignatedLookupProvider();
		Lookup selectionLookup = explorerLookupProvider.createProxy();
		// Selection entries come first, so a single-instance query prefers the focused panel's
		// content over the project's.
		lookup = new ProxyLookup(selectionLookup, project.getLookup());

		ViosoNewPanel newViosoPanel = settingsPanel.getNewViosoProvider().getComponent();
		// Only the "newVioso" panel gaining focus repoints the selection lookup; nothing here
		// resets it when focus leaves.
		newViosoPanel.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				explorerLookupProvider.setLookup(newViosoPanel.getLookup());
			}
		});

		// keep the settings layout sized to the visible viewport area
		settingsScrollPane.getViewport().addChangeListener(e -> {
			Dimension size = settingsScrollPane.getViewport().getSize();
			// Runs on each viewport change, including resizes, so the grid always lays out for the
			// currently visible size.
			settingsPanel.getFlexibleGridLayout().setPrimeAreaSize(size);
		});

		// Runs once the settings panel and the viewport listener exist, and before the loop below
		// reads the panel providers for the toolbar.
		viosoControlConfiguration.applyConfiguration(settingsPanel);

		settingsPanelGroup = new PanelProviderGroup();

		// Each provider adds one toggle button to the toolbar, in provider order, and joins the
		// same PanelProviderGroup.
		for (SingleSettingPanelProvider<?> provider : settingsPanel.getPanelProviders()) {
			toolBar.add(provider.getToggleButton());
			settingsPanelGroup.addProvider(provider);
		}

		toolBar.addSeparator();
		// The glue after the separator pushes the reset button to the far right of the toolbar.
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(resetButton);
	}

	/**
	 * Writes the current panel layout back into the shared configuration; the top component calls
	 * this before dropping the panel or saving properties.
	 */
	public void collectConfiguration() {
		viosoControlConfiguration.collectConfiguration(settingsPanel);
	}

	public void destroy() {
	}

	public Project getProject() {
		return project;
	}

	@Override
	public Lookup getLookup() {
		return lookup;
	}

	private void initComponents() {

		resetButton = new JButton();
		toolBar = new JToolBar();
		controlPanel = new JPanel();
		settingsScrollPane = new JScrollPane();
		// Needs the project and a fully registered binder, which holds because the constructor
		// calls this method only after registration.
		settingsPanel = ViosoSettingsPanel.create(project, binder);

		resetButton.setAction(resetAction);
		// Not focusable, so clicking reset does not take keyboard focus away from the settings
		// panels.
		resetButton.setFocusable(false);

		setLayout(new BorderLayout());

		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		add(toolBar, BorderLayout.NORTH);

		controlPanel.setLayout(new BorderLayout());

		settingsScrollPane.setAutoscrolls(true);
		settingsScrollPane.setWheelScrollingEnabled(false);
		settingsScrollPane.setViewportView(settingsPanel);

		controlPanel.add(settingsScrollPane, BorderLayout.CENTER);

		add(controlPanel, BorderLayout.CENTER);

	}
}
