/*
 * Builds the VIOSO settings container on BinderMultipleSettingsPanel, giving the base class the
 * providers that each create one settings component and its toggle button. create() constructs the
 * panel and then calls initialize(), and createProviders returns a list holding just the new-VIOSO
 * provider. That provider's component is a ViosoNewPanel built from the project and binder. A
 * second provider for ViosoFilesPanel is defined with its own id, label and icon.
 */
package com.ixvitix.commander.vioso.control;

import com.ixvitix.commander.core.component.AbstractSingleSettingPanelProvider;
import com.ixvitix.commander.core.component.BinderMultipleSettingsPanel;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.vioso.control.files.ViosoFilesPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * VIOSO project settings panel which sets up the VIOSO setting panels.
 */
public class ViosoSettingsPanel extends BinderMultipleSettingsPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids passed, with a display name, to the providers' base constructors.
	 */
	public static final String NEW_VIOSO_PANEL = "newVioso";
	public static final String FILES_PANEL = "files";

	/**
	 * Passes a null project and binder, and does not call initialize.
	 */
	public ViosoSettingsPanel() {
		this(null, null);
	}

	private ViosoSettingsPanel(final Project project, final ControllerBinder binder) {
		super(project, binder);
	}

	/**
	 * initialize runs only after construction has finished, and by then the newViosoPanelProvider
	 * field below has been assigned.
	 */
	public static ViosoSettingsPanel create(
			final Project project,
			final ControllerBinder binder) {

		final ViosoSettingsPanel panel = new ViosoSettingsPanel(project, binder);
		panel.initialize();

		return panel;
	}

	@Override
	protected Collection<? extends SingleSettingPanelProvider<?>> createProviders() {
		// Returns a new list on each call, holding the same provider instance each time.
		final List<SingleSettingPanelProvider<?>> panelProviderList = new ArrayList<>();

		panelProviderList.add(newViosoPanelProvider);

		return panelProviderList;
	}

	/**
	 * Builds a ViosoNewPanel from getProject() and getBinder(); its toggle button starts from the
	 * base button, and its text, tooltip and icon are replaced with bundle strings and the mapping
	 * icon.
	 */
	private class NewViosoPanelProvider extends AbstractSingleSettingPanelProvider<ViosoNewPanel> {

		private NewViosoPanelProvider() {
			super(NEW_VIOSO_PANEL, "VIOSO");
		}

		@Override
		protected ViosoNewPanel createComponent() {
			return new ViosoNewPanel(getProject(), getBinder());
		}

		@SuppressWarnings("null")
		@Override
		protected JToggleButton createToggleButton() {
			final JToggleButton button = super.createToggleButton();
			button.setText(NbBundle.getMessage(ViosoSettingsPanel.class, "NewViosoToggleButton.text"));
			button.setToolTipText(NbBundle.getMessage(ViosoSettingsPanel.class, "NewViosoToggleButton.toolTip"));
			button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/vioso/icon/viosoMapping.png", false)));

			return button;
		}
	}

	/**
	 * Single instance per panel, returned both by createProviders and by getNewViosoProvider.
	 */
	private final NewViosoPanelProvider newViosoPanelProvider = new NewViosoPanelProvider();

	public SingleSettingPanelProvider<ViosoNewPanel> getNewViosoProvider() {
		return newViosoPanelProvider;
	}

	/**
	 * Same pattern for ViosoFilesPanel, whose constructor takes only the project; its button uses
	 * the files bundle strings and icon.
	 */
	private class ConfigPanelProvider extends AbstractSingleSettingPanelProvider<ViosoFilesPanel> {

		private ConfigPanelProvider() {
			super(FILES_PANEL, "Files");
		}

		@Override
		protected ViosoFilesPanel createComponent() {
			return new ViosoFilesPanel(getProject());
		}

		@SuppressWarnings("null")
		@Override
		protected JToggleButton createToggleButton() {
			final JToggleButton button = super.createToggleButton();
			button.setText(NbBundle.getMessage(ViosoSettingsPanel.class, "FilesToggleButton.text"));
			button.setToolTipText(NbBundle.getMessage(ViosoSettingsPanel.class, "FilesToggleButton.toolTip"));
			button.setIcon(new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/vioso/icon/viosoFiles.png", false)));

			return button;
		}
	}
}
