/*
 * Builds a settings panel for one layer from nine providers, each making an editor component and a
 * labelled toggle button, and each tied to one or more layer section paths. The constructor
 * creates and instruments every provider; create() then calls initialize(), and createProviders()
 * returns the providers in a fixed order, adding geometry only when the project's control model
 * has a warp path for layer 0. Instrumentation links each provider to the project's layer control:
 * the provider is highlighted while any of its sections is in the programmer, and Alt+left click
 * or its popup menu runs the toggle-sections action for those paths.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.component.AbstractSingleSettingPanelProvider;
import com.ixvitix.commander.core.component.BinderMultipleSettingsPanel;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.layer.audio.LayerAudioPanel;
import com.ixvitix.commander.core.layer.effect.LayerEffectPanel;
import com.ixvitix.commander.core.layer.macro.LayerMacrosData;
import com.ixvitix.commander.core.layer.macro.LayerMacrosPanel;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.PopupInvokerMouseAdapter;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.openide.awt.Actions;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * Panel with tabs for viewing and configuring editors for the settings of a layer.
 */
public class LayerSettingsPanel extends BinderMultipleSettingsPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * One static builder is shared by all instances; every provider builds its section paths from
	 * it when the provider is created.
	 */
	private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

	/**
	 * Handed only to the macros panel when that component is created; it is null when the public
	 * no-argument constructor is used.
	 */
	private final LayerMacrosData layerMacrosData;

	/**
	 * Panel key of Composition Panel
	 */
	public static final String COMPOSITION_PANEL = "composition";
	/**
	 * Panel key of Color Correction Panel
	 */
	public static final String COLOR_CORRECTION_PANEL = "color";
	/**
	 * Panel key of Media Selection Panel
	 */
	public static final String MEDIA_SELECTION_PANEL = "mediaSelection";
	/**
	 * Panel key base used by the 2 Effect Panels
	 */
	public static final String EFFECT_PANEL_BASE = "effect";
	/**
	 * Panel key for Audio Panel
	 */
	public static final String AUDIO_PANEL = "audio";
	/**
	 * Panel key for Advanced Panel
	 */
	public static final String ADVANCED_PANEL = "layerSync";
	/**
	 * Panel key for Macros Panel
	 */
	public static final String MACROS_PANEL = "macro";
	/**
	 * Panel key for Geometry Panel
	 */
	public static final String GEOMETRY_PANEL = "geometry";

	/**
	 * Each provider is assigned once in the constructor. The getters and createProviders() hand
	 * out these same instances, so the listeners added during instrumentation stay on the
	 * providers that are shown.
	 */
	private final CompositionPanelProvider compositionPanelProvider;
	private final ColorCorrectionPanelProvider colorCorrectionPanelProvider;
	private final MediaSelectionPanelProvider mediaSelectionPanelProvider;
	private final EffectPanelProvider effect1PanelProvider;
	private final EffectPanelProvider effect2PanelProvider;
	private final AudioPanelProvider audioPanelProvider;
	private final AdvancedPanelProvider advancedPanelProvider;
	private final MacrosPanelProvider macrosPanelProvider;
	private final CombinedWarpPanelProvider combinedWarpPanelProvider;

	/**
	 * Provider for the composition editor; its one section path, layer composition, drives
	 * highlighting and the toggle action.
	 */
	private class CompositionPanelProvider extends AbstractSingleSettingPanelProvider<LayerCompositionPanel> {
		/**
		 * A field initializer, so the array is filled before the constructor body runs and is
		 * ready when the outer constructor calls instrument().
		 */
		private final ControlPath[] panelLayerSections = {
				layerPathBuilder.getComposition().build()
		};

		private CompositionPanelProvider() {
			super(COMPOSITION_PANEL, "Composition");
		}

		@Override
		protected LayerCompositionPanel createComponent() {
			// Each call builds a new panel from the current project and binder.
			return new LayerCompositionPanel(getProject(), getBinder());
		}

		@Override
		protected JToggleButton createToggleButton() {
			JToggleButton button = super.createToggleButton();
			// Text and tooltip come from the resource bundle keyed on LayerSettingsPanel, not from
			// the title string passed to super.
			button.setText(NbBundle.getMessage(LayerSettingsPanel.class, "CompositionToggleButton.text"));
			button.setToolTipText(NbBundle.getMessage(LayerSettingsPanel.class, "CompositionToggleButton.toolTip"));
			Image image = ImageUtilities
					.loadImage("com/ixvitix/commander/core/icon/layerComposition.png", false);
			// ImageUtilities.loadImage returns null for a missing resource; in that case the
			// button keeps its text and has no icon.
			if (image != null)
				button.setIcon(new ImageIcon(image));
			return button;
		}

		/**
		 * Called exactly once, from the outer constructor; calling it again would add a second set
		 * of listeners and a second popup.
		 */
		protected void instrument() {
			instrumentPanelProgrammerSupport(this, panelLayerSections);
		}
	}

	private class ColorCorrectionPanelProvider extends AbstractSingleSettingPanelProvider<LayerColorCorrectionPanel> {
		private final ControlPath[] panelLayerSections = {
				layerPathBuilder.getColor().build()
		};

		private ColorCorrectionPanelProvider() {
			super(COLOR_CORRECTION_PANEL, "Color Correction");
		}

		@Override
		protected LayerColorCorrectionPanel createComponent() {
			return new LayerColorCorrectionPanel(getProject(), getBinder());
		}

		@Override
		protected JToggleButton createToggleButton() {
			JToggleButton button = super.createToggleButton();
			button.setText(NbBundle.getMessage(LayerSettingsPanel.class, "ColorToggleButton.text"));
			button.setToolTipText(NbBundle.getMessage(LayerSettingsPanel.class, "ColorToggleButton.toolTip"));
			Image image = ImageUtilities
					.loadImage("com/ixvitix/commander/core/icon/layerColorCorrection.png", false);
			if (image != null)
				button.setIcon(new ImageIcon(image));
			return button;
		}

		protected void instrument() {
			instrumentPanelProgrammerSupport(this, panelLayerSections);
		}
	}

	private class MediaSelectionPanelProvider extends AbstractSingleSettingPanelProvider<LayerMediaSelectionPanel> {
		/**
		 * Two paths, source control and source selection; the tab is highlighted when either of
		 * them is in the programmer.
		 */
		private final ControlPath[] panelLayerSections = {
				layerPathBuilder.getSource().getControl().build(),
				layerPathBuilder.getSource().getSelection().build(),
		};

		private MediaSelectionPanelProvider() {
			super(MEDIA_SELECTION_PANEL, "Media Selection", true);
		}

		@Override
		protected LayerMediaSelectionPanel createComponent() {
			return new LayerMediaSelectionPanel(getProject(), getBinder());
		}

		@Override
		protected JToggleButton createToggleButton() {
			JToggleButton button = super.createToggleButton();
			button.setText(NbBundle.getMessage(LayerSettingsPanel.class, "MediaToggleButton.text"));
			button.setToolTipText(NbBundle.getMessage(LayerSettingsPanel.class, "MediaToggleButton.toolTip"));
			Image image = ImageUtilities
					.loadImage("com/ixvitix/commander/core/icon/layerMediaSelection.png", false);
			if (image != null)
				button.setIcon(new ImageIcon(image));
			return button;
		}

		protected void instrument() {
			instrumentPanelProgrammerSupport(this, panelLayerSections);
		}
	}

	private class AdvancedPanelProvider extends AbstractSingleSettingPanelProvider<LayerAdvancedPanel> {
		/**
		 * Sync, time and frame blending of the source share one tab, so highlighting and the
		 * toggle action cover all three.
		 */
		private final ControlPath[] panelLayerSections = {
				layerPathBuilder.getSource().getSync().build(),
				layerPathBuilder.getSource().getTime().build(),
				layerPathBuilder.getSource().getFrameBlending().build()
		};

		private AdvancedPanelProvider() {
			super(ADVANCED_PANEL, "Advanced");
		}

		@Override
		protected LayerAdvancedPanel createComponent() {
			return new LayerAdvancedPanel(getProject(), getBinder());
		}

		@Override
		protected JToggleButton createToggleButton() {
			JToggleButton button = super.createToggleButton();
			button.setText(NbBundle.getMessage(LayerSettingsPanel.class, "AdvancedToggleButton.text"));
			button.setToolTipText(NbBundle.getMessage(LayerSettingsPanel.class, "AdvancedToggleButton.toolTip"));
			Image image = ImageUtilities
					.loadImage("com/ixvitix/commander/core/icon/advanced.png", false);
			if (image != null)
				button.setIcon(new ImageIcon(image));
			return button;
		}

		protected void instrument() {
			instrumentPanelProgrammerSupport(this, panelLayerSections);
		}
	}

	private class EffectPanelProvider extends AbstractSingleSettingPanelProvider<LayerEffectPanel> {
		private final int index;
		private final ControlPath[] panelLayerSections;

		/**
		 * index is zero-based and feeds the key, the title and the effect path; index 0 gives key
		 * "effect1" and title "Effect 1".
		 */
		private EffectPanelProvider(int index) {
			super(EFFECT_PANEL_BASE + (index + 1), "Effect " + (index + 1));
			this.index = index;
			this.panelLayerSections = new ControlPath[]{
					layerPathBuilder.getEffect(index).build()
			};
		}

		@Override
		protected LayerEffectPanel createComponent() {
			// The panel receives index so it edits the matching effect slot.
			return new LayerEffectPanel(getProject(), getBinder(), index);
		}

		@Override
		protected JToggleButton createToggleButton() {
			JToggleButton button = super.createToggleButton();
			// The bundle text is followed by a space and index + 1, so index 1 gives the bundle
			// text followed by " 2".
			button.setText(NbBundle.getMessage(LayerSettingsPanel.class, "EffectsToggleButton.text")
					+ " " + (index + 1));
			button.setToolTipText(NbBundle.getMessage(LayerSettingsPanel.class, "EffectsToggleButton.toolTip")
					+ " " + (index + 1));
			Image image = ImageUtilities
					.loadImage("com/ixvitix/commander/core/icon/layerEffect.png", false);
			if (image != null)
				button.setIcon(new ImageIcon(image));
			return button;
		}

		protected void instrument() {
			instrumentPanelProgrammerSupport(this, panelLayerSections);
		}
	}

	private class AudioPanelProvider extends AbstractSingleSettingPanelProvider<LayerAudioPanel> {
		private final ControlPath[] panelLayerSections = {
				layerPathBuilder.getAudio().build()
		};

		private AudioPanelProvider() {
			super(AUDIO_PANEL, "Audio");
		}

		@Override
		protected LayerAudioPanel createComponent() {
			return new LayerAudioPanel(getProject(), getBinder());
		}

		@Override
		protected JToggleButton createToggleButton() {
			JToggleButton button = super.createToggleButton();
			button.setText(NbBundle.getMessage(LayerSettingsPanel.class, "AudioToggleButton.text"));
			button.setToolTipText(NbBundle.getMessage(LayerSettingsPanel.class, "AudioToggleButton.toolTip"));
			Image image = ImageUtilities
					.loadImage("com/ixvitix/commander/core/icon/layerAudio.png", false);
			if (image != null)
				button.setIcon(new ImageIcon(image));
			return button;
		}

		protected void instrument() {
			instrumentPanelProgrammerSupport(this, panelLayerSections);
		}
	}

	private class MacrosPanelProvider extends AbstractSingleSettingPanelProvider<LayerMacrosPanel> {
		/**
		 * The section path is the layer root itself, not a sub-section, so toggling from this tab
		 * passes the whole layer path.
		 */
		private final ControlPath[] panelLayerSections = {
				layerPathBuilder.build()
		};

		private MacrosPanelProvider() {
			super(MACROS_PANEL, "Macros");
		}

		@Override
		protected LayerMacrosPanel createComponent() {
			return new LayerMacrosPanel(getProject(), getBinder(), layerMacrosData);
		}

		@Override
		protected JToggleButton createToggleButton() {
			JToggleButton button = super.createToggleButton();
			button.setText(NbBundle.getMessage(LayerSettingsPanel.class, "MacrosToggleButton.text"));
			button.setToolTipText(NbBundle.getMessage(LayerSettingsPanel.class, "MacrosToggleButton.toolTip"));
			Image image = ImageUtilities
					.loadImage("com/ixvitix/commander/core/icon/layerMacros.png", false);
			if (image != null)
				button.setIcon(new ImageIcon(image));
			return button;
		}

		protected void instrument() {
			instrumentPanelProgrammerSupport(this, panelLayerSections);
		}
	}

	private class CombinedWarpPanelProvider extends AbstractSingleSettingPanelProvider<LayerGeometryPanel> {
		/**
		 * Warp, keystone and blending share this tab; any one of them being in the programmer
		 * highlights it.
		 */
		private final ControlPath[] panelLayerSections = {
				layerPathBuilder.getWarp().build(),
				layerPathBuilder.getKeystone().build(),
				layerPathBuilder.getBlending().build(),
		};

		private CombinedWarpPanelProvider() {
			super(GEOMETRY_PANEL, "Geometry (leader layer)");
		}

		@Override
		protected LayerGeometryPanel createComponent() {
			return new LayerGeometryPanel(getProject(), getBinder());
		}

		@Override
		protected JToggleButton createToggleButton() {
			JToggleButton button = super.createToggleButton();
			button.setText(NbBundle.getMessage(LayerSettingsPanel.class, "GeometryToggleButton.text"));
			button.setToolTipText(NbBundle.getMessage(LayerSettingsPanel.class, "GeometryToggleButton.toolTip"));
			button.setIcon(new ImageIcon(ImageUtilities
					.loadImage("com/ixvitix/commander/core/icon/layerGeometry.png", false)));
			return button;
		}

		protected void instrument() {
			instrumentPanelProgrammerSupport(this, panelLayerSections);
		}
	}

	/**
	 * Create a panel without initialization
	 */
	public LayerSettingsPanel() {
		// Leaves project, binder and macros data null and never calls initialize(); the
		// constructor still builds and instruments every provider, and highlighting and the
		// section action skip themselves because getProject() returns null here.
		this(null, null, null);
	}

	/**
	 * super(project, binder) must run first because instrument() reads getProject() while each
	 * provider is set up.
	 */
	private LayerSettingsPanel(final com.ixvitix.commander.core.project.Project project,
							   final ControllerBinder binder, final LayerMacrosData layerMacrosData) {
		super(project, binder);
		this.layerMacrosData = layerMacrosData;

		compositionPanelProvider = new CompositionPanelProvider();
		// Each provider is instrumented right after it is created, before any call to
		// initialize(), so the listeners exist before the providers are handed out.
		compositionPanelProvider.instrument();
		colorCorrectionPanelProvider = new ColorCorrectionPanelProvider();
		colorCorrectionPanelProvider.instrument();
		mediaSelectionPanelProvider = new MediaSelectionPanelProvider();
		mediaSelectionPanelProvider.instrument();
		effect1PanelProvider = new EffectPanelProvider(0);
		effect1PanelProvider.instrument();
		effect2PanelProvider = new EffectPanelProvider(1);
		effect2PanelProvider.instrument();
		audioPanelProvider = new AudioPanelProvider();
		audioPanelProvider.instrument();
		advancedPanelProvider = new AdvancedPanelProvider();
		advancedPanelProvider.instrument();
		macrosPanelProvider = new MacrosPanelProvider();
		macrosPanelProvider.instrument();
		combinedWarpPanelProvider = new CombinedWarpPanelProvider();
		combinedWarpPanelProvider.instrument();
	}

	/**
	 * Create and initialize the panel
	 * 
	 * @param project       the {@link Project}
	 * @param binder        to use
	 * @param layerMacrosData the {@link LayerMacrosData}
	 * @return the panel
	 */
	public static LayerSettingsPanel create(com.ixvitix.commander.core.project.Project project,
											ControllerBinder binder, LayerMacrosData layerMacrosData) {
		// create() is the only path shown that calls initialize(); the public constructor leaves
		// the panel without it.
		LayerSettingsPanel result = new LayerSettingsPanel(project, binder, layerMacrosData);
		result.initialize();
		return result;
	}

	@Override
	protected Collection<? extends SingleSettingPanelProvider<?>> createProviders() {
		List<SingleSettingPanelProvider<?>> panelProviderList = new ArrayList<>();
		panelProviderList.add(compositionPanelProvider);
		panelProviderList.add(colorCorrectionPanelProvider);
		panelProviderList.add(mediaSelectionPanelProvider);
		panelProviderList.add(effect1PanelProvider);
		panelProviderList.add(effect2PanelProvider);
		panelProviderList.add(audioPanelProvider);
		panelProviderList.add(advancedPanelProvider);
		panelProviderList.add(macrosPanelProvider);
		// When the project's control model has no warp path for layer 0 the list holds eight
		// providers, and the geometry tab is left out.
		if (isGeometryIsSupported())
			panelProviderList.add(combinedWarpPanelProvider);
		return panelProviderList;
	}

	/**
	 * Needs a project, because getProject().getControlModel() is read. It probes layer 0 of the
	 * shared model as a sample and does not check this layer.
	 */
	private boolean isGeometryIsSupported() {
		return ControlUtils.hasPath(getProject().getControlModel(),
				SharedControlModelPathBuilder.getInstance().getLayer(0).getWarp().build());
	}

	/**
	 * Return {@link SingleSettingPanelProvider} for Composition Panel
	 * 
	 * @return the {@link SingleSettingPanelProvider} for Composition Panel
	 */
	public SingleSettingPanelProvider<LayerCompositionPanel> getCompositionPanelProvider() {
		return compositionPanelProvider;
	}

	/**
	 * Return {@link SingleSettingPanelProvider} for Color Correction Panel
	 * 
	 * @return the {@link SingleSettingPanelProvider} for Color Correction Panel
	 */
	public SingleSettingPanelProvider<LayerColorCorrectionPanel> getColorCorrectionPanelProvider() {
		return colorCorrectionPanelProvider;
	}

	/**
	 * Return {@link SingleSettingPanelProvider} for Media Selection Panel
	 * 
	 * @return the {@link SingleSettingPanelProvider} for Media Selection Panel
	 */
	public SingleSettingPanelProvider<LayerMediaSelectionPanel> getMediaSelectionPanelProvider() {
		return mediaSelectionPanelProvider;
	}

	/**
	 * Return {@link SingleSettingPanelProvider} for the first Effect Panel
	 * 
	 * @return the {@link SingleSettingPanelProvider} for the first Effect Panel
	 */
	public SingleSettingPanelProvider<LayerEffectPanel> getEffect1PanelProvider() {
		return effect1PanelProvider;
	}

	/**
	 * Return {@link SingleSettingPanelProvider} for the second Effect Panel
	 * 
	 * @return the {@link SingleSettingPanelProvider} for the second Effect Panel
	 */
	public SingleSettingPanelProvider<LayerEffectPanel> getEffect2PanelProvider() {
		return effect2PanelProvider;
	}

	/**
	 * Return {@link SingleSettingPanelProvider} for Audio Panel
	 * 
	 * @return the {@link SingleSettingPanelProvider} for Audio Panel
	 */
	public SingleSettingPanelProvider<LayerAudioPanel> getAudioPanelProvider() {
		return audioPanelProvider;
	}

	/**
	 * Return {@link SingleSettingPanelProvider} for Advanced Panel
	 * 
	 * @return the {@link SingleSettingPanelProvider} for Advanced Panel
	 */
	public SingleSettingPanelProvider<LayerAdvancedPanel> getAdvancedPanelProvider() {
		return advancedPanelProvider;
	}

	/**
	 * Return {@link SingleSettingPanelProvider} for Layer Macros Panel
	 * 
	 * @return the {@link SingleSettingPanelProvider} for the Layer Macros Panel
	 */
	public SingleSettingPanelProvider<LayerMacrosPanel> getMacrosPanelProvider() {
		return macrosPanelProvider;
	}

	/**
	 * Return {@link SingleSettingPanelProvider} for LayerGeometry Panel
	 * 
	 * @return the {@link SingleSettingPanelProvider} for the Layer Geometry Panel
	 */
	public SingleSettingPanelProvider<LayerGeometryPanel> getCombinedWarpPanelProvider() {
		// Returns the geometry provider even when createProviders() left it out, because it is
		// always constructed and instrumented.
		return combinedWarpPanelProvider;
	}

	/**
	 * Runs three independent setup steps for one provider and its paths; each step adds its own
	 * listeners.
	 */
	private void instrumentPanelProgrammerSupport(
			AbstractSingleSettingPanelProvider<?> provider, ControlPath... sectionPaths) {
		instrumentProviderHighlighting(provider, sectionPaths);
		instrumentProviderAltClick(provider, sectionPaths);
		instrumentProviderPopupMenu(provider, sectionPaths);
	}

	private void instrumentProviderHighlighting(
			AbstractSingleSettingPanelProvider<?> provider, ControlPath... sectionPaths) {
		Color highlightForeground = LafConstants.HIGHLIGHT_COLOR;
		final Project project = getProject();
		// With no project there is no layer control to listen to, so highlighting is skipped; the
		// Alt-click and popup setup below likewise leave out the action.
		if (project == null)
			return;
		final LayerControl layerControl = project.getLayerControl();
		// Scans the section paths and stops at the first one found in the programmer. For media
		// selection, a selection path in the programmer with the control path absent still gives
		// true. With no paths, the default colours are restored.
		final Runnable update = () -> {
			boolean inProgrammer = false;
			for (ControlPath triggerPath : sectionPaths) {
				inProgrammer = layerControl.isLayerSectionInProgrammer(triggerPath);
				if (inProgrammer)
					break;
			}
			if (inProgrammer) {
				provider.setToggleButtonForeground(highlightForeground);
				provider.setTitledFrameColor(highlightForeground);
			} else {
				provider.restoreDefaultToggleButtonForeground();
				provider.restoreDefaultTitledFrameColor();
			}
		};
		// One listener per provider on the shared layer control; events are filtered by property
		// name so other property changes do not repaint.
		layerControl.addPropertyChangeListener(evt -> {
			if ("layerSectionsInProgrammer".equals(evt.getPropertyName()))
				update.run();
		});
		// Run once now so the colours match the programmer's current contents before any change
		// event arrives.
		update.run();
	}

	private void instrumentProviderAltClick(
			AbstractSingleSettingPanelProvider<?> provider, ControlPath... sectionPaths) {
		MouseAdapter altClickMouseListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A disabled provider ignores Alt-clicks entirely, so the event is not consumed.
				if (!provider.isEnabled())
					return;
				if (e.isAltDown() && SwingUtilities.isLeftMouseButton(e)) {
					// Marks the event consumed before the action runs, so later listeners that
					// check isConsumed can skip it.
					e.consume();
					// The action is looked up by category and id on every press, and a missing
					// registration yields null, which is checked below.
					ContextAwareAction action = (ContextAwareAction) Actions
							.forID("Layer", "com.ixvitix.commander.ToggleLayerSectionsInProgrammer");
					if (action != null && getProject() != null) {
						// The context joins the layer control's lookup with a bundle of this
						// provider's section paths, so the action toggles exactly these sections.
						Action contextAction = action.createContextAwareInstance(
								new ProxyLookup(getProject().getLayerControl().getLookup(),
										Lookups.singleton(new LayerSectionBundle(Arrays.asList(sectionPaths)))));
						// The action runs only if it reports itself enabled for this context.
						if (contextAction.isEnabled()) {
							// Inside the anonymous adapter, this is the MouseAdapter, so it
							// becomes the event source, with id 0 and command "altClick".
							contextAction.actionPerformed(new ActionEvent(this, 0, "altClick"));
						}
					}
				}
			}
		};
		// Install on both the toggle button and the provider's handle
		GuiUtils.insertMouseListener(provider.getToggleButton(), altClickMouseListener, 0);
		provider.addHandleMouseListener(altClickMouseListener);
	}

	private void instrumentProviderPopupMenu(
			AbstractSingleSettingPanelProvider<?> provider, ControlPath... sectionPaths) {
		JPopupMenu popupMenu = new JPopupMenu();
		// Looked up once at setup, unlike the Alt-click path, which looks it up on each press; the
		// menu item then keeps this single context instance.
		ContextAwareAction action = (ContextAwareAction) Actions
				.forID("Layer", "com.ixvitix.commander.ToggleLayerSectionsInProgrammer");
		// When the action is not registered, or there is no project, the popup stays empty but is
		// still installed.
		if (action != null && getProject() != null) {
			Action contextAction = action.createContextAwareInstance(
					new ProxyLookup(getProject().getLayerControl().getLookup(),
							Lookups.singleton(new LayerSectionBundle(Arrays.asList(sectionPaths)))));
			JMenuItem menuItem = new JMenuItem(contextAction);
			// The icon is cleared so the menu item shows the action's text alone.
			menuItem.setIcon(null);
			popupMenu.add(menuItem);
		}
		PopupInvokerMouseAdapter popupInvokerMouseAdapter = new PopupInvokerMouseAdapter(popupMenu);
		// Install on both the toggle button and the provider's handle
		JToggleButton button = provider.getToggleButton();
		// Added with addMouseListener, so it follows the button's existing listeners, unlike the
		// Alt-click listener placed first.
		button.addMouseListener(popupInvokerMouseAdapter);
		provider.addHandleMouseListener(popupInvokerMouseAdapter);
	}
}
