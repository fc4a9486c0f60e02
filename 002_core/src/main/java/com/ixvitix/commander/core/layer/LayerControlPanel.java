/*
 * Builds a Swing panel for editing the settings of the layers in a project's layer control. The
 * panel has a toolbar, a layer list outline on the left of a split pane and a scrollable settings
 * panel on the right. The constructor checks the layer template for optional features and
 * configures value-view factories with ranges and formats. It then registers one controller per
 * control path in a ControllerBinder, which the settings panel receives and which is attached to
 * the layer control last. Focus changes swap the layer, media and channel mixer explorer lookups
 * into a designated proxy, and programmer model listeners keep the binder's highlighted paths
 * current. destroy() detaches the binder, disposes the factories it names and removes the
 * listeners the constructor added.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeProcessor;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.event.AbstractAnyStructureChangeListener;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.event.StructureChangeListener;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElementImpl;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.range.DoubleValueRange;
import com.ixvitix.api.selection.DeinterlacingSelection;
import com.ixvitix.api.selection.DrawModeSelection;
import com.ixvitix.api.selection.FpsModeSelection;
import com.ixvitix.api.selection.FrameBlendModeSelection;
import com.ixvitix.api.selection.LayerCrossfadeTypeSelection;
import com.ixvitix.api.selection.LayerFadeTypeSelection;
import com.ixvitix.api.selection.LayerSamplerQualitySelection;
import com.ixvitix.api.selection.MediaEndActionForLayerSelection;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.common.laf.PcToggleButton;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.component.PanelProviderGroup;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.copy.layer.LayerCopyAction;
import com.ixvitix.commander.core.copy.layer.LayerPasteAllAction;
import com.ixvitix.commander.core.copy.layer.LayerPasteSelectedAction;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.layer.audio.LayerAudioPanel;
import com.ixvitix.commander.core.layer.macro.LayerMacrosData;
import com.ixvitix.commander.core.nbp.BackgroundRendererDataProvider;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.AltClickActionInvokerMouseAdapter;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;
import com.ixvitix.commander.core.util.Hacks;
import com.ixvitix.commander.core.util.OutlineUtils;
import com.ixvitix.commander.core.valueview.SwingValueView;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.DefaultActionGroupController;
import com.ixvitix.commander.core.valueview.controller.action.BinderControlResetAction;
import com.ixvitix.commander.core.valueview.doublevalue.DoubleAttributeArrayInstanceViewController;
import com.ixvitix.commander.core.valueview.doublevalue.DoubleAttributeController;
import com.ixvitix.commander.core.valueview.doublevalue.ProgressDraggerDoubleViewFactory;
import com.ixvitix.commander.core.valueview.dropdown.DropDownSelectionBooleanViewFactory;
import com.ixvitix.commander.core.valueview.dropdown.DropDownSelectionLongViewFactory;
import com.ixvitix.commander.core.valueview.longvalue.LongAttributeController;
import com.ixvitix.commander.core.valueview.selection.LongSelectionAttributeViewController;
import com.ixvitix.commander.core.valueview.selection.SelectionValueView;
import com.ixvitix.commander.core.valueview.special.EffectSelection;
import com.ixvitix.commander.core.valueview.special.EffectViewController;
import com.ixvitix.commander.core.valueview.special.LayerMediaEndActionController;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;

import org.netbeans.swing.outline.Outline;
import org.openide.awt.Actions;
import org.openide.awt.Mnemonics;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the ExplorerManager provider by delegating to the layer control, and as the Lookup
 * provider through the combined proxy lookup built in the constructor.
 */
public class LayerControlPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {

	private static final long serialVersionUID = 1L;
	/**
	 * Loaded once, when the class is initialised, and shared by every instance as the icon of the
	 * list toggle button.
	 */
	private static final Icon showLayerListIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/showLayerList.png", false));
	private static final Logger log = LoggerFactory.getLogger(LayerControlPanel.class);
	
	public static final int COMMON_STARTING_PLOT_SIZE = 279;
	
	/**
	 * Divider location and size restored when the layer list is shown again; hiding the list sets
	 * both values to zero instead.
	 */
	private static final int SPLIT_DIVIDER_LOCATION = 120;
	private static final int SPLIT_DIVIDER_SIZE = 3;
	/**
	 * Shared by all instances: modelPathBuilder addresses the layer collection in the programmer
	 * model, and layerPathBuilder builds the per-layer paths used as binder keys and template
	 * probes.
	 */
	private static final ControlModelPathBuilder modelPathBuilder = new ControlModelPathBuilder();
	private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
	
	private final Project project;
	private final LayerControlConfiguration layerControlConfiguration;
	private final LayerControl layerControl;
	/**
	 * Three explorer lookups, one each for the layer list, the media collection view and the
	 * channel mixer; explorerLookupProvider holds whichever of them belongs to the view that most
	 * recently took focus or was entered.
	 */
	private final Lookup layerExplorerLookup;
	private final Lookup mediaExplorerLookup;
	private final Lookup channelMixerExplorerLookup;
	private final DesignatedLookupProvider explorerLookupProvider;
	/**
	 * Combined lookup returned by getLookup; its first member is the proxy that follows
	 * explorerLookupProvider.
	 */
	private final Lookup lookup;
	private final PanelProviderGroup settingsPanelGroup;
	private final Configuration configuration;
	private final PropertyChangeListener configurationListener;
	/**
	 * Maps control paths to controllers. It is filled in the constructor, passed to
	 * LayerSettingsPanel.create in initComponents, attached to the layer control at the end of the
	 * constructor and detached in destroy.
	 */
	private final ControllerBinder binder = new ControllerBinder();
	
	/**
	 * Moves scListener from the old programmer model to the new one whenever the programmer's
	 * "model" property changes.
	 */
	private final PropertyChangeListener programmerListener;
	private final StructureChangeListener scListener;

	private final DropDownSelectionBooleanViewFactory booleanDraggerFactory;
	private final DropDownSelectionLongViewFactory drawModeDraggerFactory;
	private final DropDownSelectionLongViewFactory fpsModeDraggerFactory;
	private final DropDownSelectionLongViewFactory frameBlendModeDraggerFactory;
	private final DropDownSelectionLongViewFactory fxIdDraggerFactory;
	private final DropDownSelectionLongViewFactory mediaEndActionDraggerFactory;
	private final DropDownSelectionLongViewFactory deinterlacingDraggerFactory;
	private final DropDownSelectionLongViewFactory samplerQualityDraggerFactory;
	private final DropDownSelectionLongViewFactory crossfadeTypeDraggerFactory;
	private final DropDownSelectionLongViewFactory fadeTypeDraggerFactory;

	private final ProgressDraggerDoubleViewFactory commonDraggerFactory;
	private final ProgressDraggerDoubleViewFactory xyzDraggerFactory;
	private final ProgressDraggerDoubleViewFactory scaleDraggerFactory;
	private final ProgressDraggerDoubleViewFactory aspectDraggerFactory;
	private final ProgressDraggerDoubleViewFactory rotationDraggerFactory;
	private final ProgressDraggerDoubleViewFactory fpsDraggerFactory;
	private final ProgressDraggerDoubleViewFactory effectiveFpsDraggerFactory;
	private final ProgressDraggerDoubleViewFactory relativeFpsDraggerFactory;
	private final ProgressDraggerDoubleViewFactory audioMixerDraggerFactory;
	private final ProgressDraggerDoubleViewFactory crossfadeSmoothingDraggerFactory;
	private final ProgressDraggerDoubleViewFactory crossfadeDurationDraggerFactory;
	private final ProgressDraggerDoubleViewFactory fadeDurationDraggerFactory;
	
	private final LayerMacrosData layerMacrosData;
	
	private final BinderControlResetAction resetAction;

	private final boolean audioSupported;
	/**
	 * One flag per effect slot; index 0 enables the Effect1 panel provider and index 1 the Effect2
	 * provider.
	 */
	private final boolean[] effectSupported;
	private final boolean deinterlacingSupported;
	private final boolean samplerQualitySupported;
	private final boolean wrapSupported;
	private final boolean keystoneSupported;
	private final boolean blendingSupported;

	private JPanel controlPanel;
	private JScrollPane layerList;
	private JButton resetAllButton;
	private JButton resetButton;
	private LayerSettingsPanel settingsPanel;
	private JScrollPane settingsScrollPane;
	private JToggleButton showListToggleButton;
	private JButton stopAllButton;
	private JToolBar toolBar;
	private JSplitPane verticalSplitPane;
	
	/**
	 * Order matters here: resetAction must be assigned before initComponents runs, because
	 * resetButton.setAction reads it there. settingsPanel, settingsScrollPane and layerList exist
	 * only after initComponents, so all lookup, outline and toolbar wiring comes after that call.
	 */
	public LayerControlPanel(Project project, LayerControlConfiguration layerControlConfiguration, LayerMacrosData layerMacrosData) {
		this.project = project;
		this.layerControlConfiguration = layerControlConfiguration;
		this.layerMacrosData = layerMacrosData;
		layerControl = this.project.getLayerControl();

		// Each feature flag records whether the layer template has the given path. The flags
		// decide which optional controllers are registered and which settings providers are
		// enabled.
		audioSupported = layerControl.hasTemplatePath(layerPathBuilder.getAudio().build());
		log.debug("Audio supported: {}", audioSupported);

		deinterlacingSupported = layerControl.hasTemplatePath(layerPathBuilder.getComposition().getDeinterlacing());
		log.debug("Deinterlacing supported: {}", deinterlacingSupported);

		samplerQualitySupported = layerControl.hasTemplatePath(layerPathBuilder.getComposition().getSamplerQuality());
		log.debug("Sampler quality supported: {}", samplerQualitySupported);

		wrapSupported = layerControl.hasTemplatePath(layerPathBuilder.getWarp().build());
		log.debug("Layer wrap supported: {}", wrapSupported);

		keystoneSupported = layerControl.hasTemplatePath(layerPathBuilder.getKeystone().build());
		log.debug("Layer keystone supported: {}", keystoneSupported);

		blendingSupported = layerControl.hasTemplatePath(layerPathBuilder.getBlending().build());
		log.debug("Layer blending supported: {}", (Boolean)blendingSupported);

		// Two effect slots are probed, and the controller loop further down also runs over exactly
		// two slots.
		effectSupported = new boolean[2];
		for (int i = 0; i < effectSupported.length; i++) {
			effectSupported[i] = layerControl.hasTemplatePath(layerPathBuilder.getEffect(i).build());
			log.debug("Effect {} supported: {}", i, effectSupported[i]);
		}

		// No range or format is set, so every control created with this shared factory uses the
		// factory's own defaults.
		commonDraggerFactory = new ProgressDraggerDoubleViewFactory();

		// Smoothing is held to fixed limits 0 to 1 with four decimals. The presentation format
		// shows 0.25 as "0.2500", while the edit format shows the same value as "0.25".
		crossfadeSmoothingDraggerFactory = new ProgressDraggerDoubleViewFactory();
		crossfadeSmoothingDraggerFactory.setFixedMaximum(1.0);
		crossfadeSmoothingDraggerFactory.setFixedMinimum(0.0);
		crossfadeSmoothingDraggerFactory.setPrecission(4);
		crossfadeSmoothingDraggerFactory.setPresentationFormat("0.0000");
		crossfadeSmoothingDraggerFactory.setEditionFormat("0.0####");

		// Crossfade duration is fixed to 0 to 120 with three decimals, so a value of 1.5 is
		// displayed as "1.500" and edited as "1.5".
		crossfadeDurationDraggerFactory = new ProgressDraggerDoubleViewFactory();
		crossfadeDurationDraggerFactory.setFixedMinimum(0.0);
		crossfadeDurationDraggerFactory.setFixedMaximum(120.0);
		crossfadeDurationDraggerFactory.setPrecission(3);
		crossfadeDurationDraggerFactory.setPresentationFormat("0.000");
		crossfadeDurationDraggerFactory.setEditionFormat("0.0###");

		// Uses the same limits and formats as the crossfade duration, and one instance serves both
		// the fade-in and the fade-out controller.
		fadeDurationDraggerFactory = new ProgressDraggerDoubleViewFactory();
		fadeDurationDraggerFactory.setFixedMinimum(0.0);
		fadeDurationDraggerFactory.setFixedMaximum(120.0);
		fadeDurationDraggerFactory.setPrecission(3);
		fadeDurationDraggerFactory.setPresentationFormat("0.000");
		fadeDurationDraggerFactory.setEditionFormat("0.0###");

		// A single fade type factory is shared by the fade-in type and fade-out type selection
		// controllers.
		fadeTypeDraggerFactory = new DropDownSelectionLongViewFactory();
		fadeTypeDraggerFactory.setSelection(LayerFadeTypeSelection.getInstance());

		audioMixerDraggerFactory = new ProgressDraggerDoubleViewFactory();
		// Sets only a suggested range of 0 to 1, not the fixed minimum and maximum that the
		// crossfade factories set. With one decimal, 0.5 is shown as "0.5".
		audioMixerDraggerFactory.setSuggestedRange(new DoubleValueRange(0.0, 1.0));
		audioMixerDraggerFactory.setPrecission(1);
		audioMixerDraggerFactory.setPresentationFormat("0.0");
		audioMixerDraggerFactory.setEditionFormat("0.0#");

		// One factory with a suggested range of -1 to 1 is shared by the X, Y and Z position
		// controllers.
		xyzDraggerFactory = new ProgressDraggerDoubleViewFactory();
		xyzDraggerFactory.setSuggestedRange(new DoubleValueRange(-1.0, 1.0));

		scaleDraggerFactory = new ProgressDraggerDoubleViewFactory();
		scaleDraggerFactory.setSuggestedRange(new DoubleValueRange(0.0, 2.0));

		aspectDraggerFactory = new ProgressDraggerDoubleViewFactory();
		aspectDraggerFactory.setSuggestedRange(new DoubleValueRange(0.0, 2.0));

		// Values are bounded to one full turn either way (-360 to 360), while the suggested range
		// covers only -180 to 180. The long optional tail of the edit format keeps up to seventeen
		// decimals when a value is edited.
		rotationDraggerFactory = new ProgressDraggerDoubleViewFactory();
		rotationDraggerFactory.setPresentationFormat("0.00");
		rotationDraggerFactory.setEditionFormat("0.00###############");
		rotationDraggerFactory.setFixedMinimum(-360.0);
		rotationDraggerFactory.setFixedMaximum(360.0);
		rotationDraggerFactory.setSuggestedRange(new DoubleValueRange(-180.0, 180.0));

		drawModeDraggerFactory = new DropDownSelectionLongViewFactory();
		drawModeDraggerFactory.setSelection(DrawModeSelection.getInstance());

		deinterlacingDraggerFactory = new DropDownSelectionLongViewFactory();
		deinterlacingDraggerFactory.setSelection(DeinterlacingSelection.getInstance());

		samplerQualityDraggerFactory = new DropDownSelectionLongViewFactory();
		samplerQualityDraggerFactory.setSelection(LayerSamplerQualitySelection.getInstance());

		// Composition
		binder.putController(layerPathBuilder.getComposition().getIntensity(), layerControl.createDoubleController(layerPathBuilder.getComposition().getIntensity(), commonDraggerFactory));
		// Each controller is keyed by the same path it was created for, so the binder and the
		// settings panel find it by that path.
		binder.putController(layerPathBuilder.getComposition().getX(), layerControl.createDoubleController(layerPathBuilder.getComposition().getX(), xyzDraggerFactory));
		binder.putController(layerPathBuilder.getComposition().getY(), layerControl.createDoubleController(layerPathBuilder.getComposition().getY(), xyzDraggerFactory));
		binder.putController(layerPathBuilder.getComposition().getScale(), layerControl.createDoubleController(layerPathBuilder.getComposition().getScale(), scaleDraggerFactory));
		binder.putController(layerPathBuilder.getComposition().getScaleHeight(), layerControl.createDoubleController(layerPathBuilder.getComposition().getScaleHeight(), aspectDraggerFactory));
		binder.putController(layerPathBuilder.getComposition().getRotation(), layerControl.createDoubleController(layerPathBuilder.getComposition().getRotation(), rotationDraggerFactory));
		binder.putController(layerPathBuilder.getComposition().getRotationSpeed(), layerControl.createDoubleController(layerPathBuilder.getComposition().getRotationSpeed(), commonDraggerFactory));
		// Enumerated settings use selection controllers, whose drop-down factories carry the fixed
		// set of choices.
		binder.putController(layerPathBuilder.getComposition().getDrawMode(), layerControl.createSelectionController(layerPathBuilder.getComposition().getDrawMode(), drawModeDraggerFactory));

		binder.putController(layerPathBuilder.getComposition().getZ(), layerControl.createDoubleController(layerPathBuilder.getComposition().getZ(), xyzDraggerFactory));
		// Optional
		if (deinterlacingSupported) {
			// Optional controllers are registered only when the template has their path; if it
			// does not, the binder has no entry for that path.
			binder.putController(layerPathBuilder.getComposition().getDeinterlacing(), layerControl.createSelectionController(layerPathBuilder.getComposition().getDeinterlacing(), deinterlacingDraggerFactory));
		}
		if (audioSupported) {
			binder.putController(layerPathBuilder.getAudio().getControl().getVolume(), layerControl.createDoubleController(layerPathBuilder.getAudio().getControl().getVolume(), commonDraggerFactory));
		}
		if (samplerQualitySupported) {
			binder.putController(layerPathBuilder.getComposition().getSamplerQuality(), layerControl.createSelectionController(layerPathBuilder.getComposition().getSamplerQuality(), samplerQualityDraggerFactory));
		}

		// Color
		binder.putController(layerPathBuilder.getColor().getGamma(), layerControl.createDoubleController(layerPathBuilder.getColor().getGamma(), commonDraggerFactory));
		binder.putController(layerPathBuilder.getColor().getSaturation(), layerControl.createDoubleController(layerPathBuilder.getColor().getSaturation(), commonDraggerFactory));
		
		binder.putController(layerPathBuilder.getColor().getBrightness(), layerControl.createDoubleController(layerPathBuilder.getColor().getBrightness(), commonDraggerFactory));
		binder.putController(layerPathBuilder.getColor().getBrightnessRed(), layerControl.createDoubleController(layerPathBuilder.getColor().getBrightnessRed(), commonDraggerFactory));
		binder.putController(layerPathBuilder.getColor().getBrightnessGreen(), layerControl.createDoubleController(layerPathBuilder.getColor().getBrightnessGreen(), commonDraggerFactory));
		binder.putController(layerPathBuilder.getColor().getBrightnessBlue(), layerControl.createDoubleController(layerPathBuilder.getColor().getBrightnessBlue(), commonDraggerFactory));
		
		binder.putController(layerPathBuilder.getColor().getContrast(), layerControl.createDoubleController(layerPathBuilder.getColor().getContrast(), commonDraggerFactory));
		binder.putController(layerPathBuilder.getColor().getContrastRed(), layerControl.createDoubleController(layerPathBuilder.getColor().getContrastRed(), commonDraggerFactory));
		binder.putController(layerPathBuilder.getColor().getContrastGreen(), layerControl.createDoubleController(layerPathBuilder.getColor().getContrastGreen(), commonDraggerFactory));
		binder.putController(layerPathBuilder.getColor().getContrastBlue(), layerControl.createDoubleController(layerPathBuilder.getColor().getContrastBlue(), commonDraggerFactory));
		
		// Audio
		if (audioSupported) {
			// Probes up to 32 mixer outputs and stops at the first one missing from the template.
			// For example, if outputs 0 and 1 exist but 2 does not, the loop breaks at i = 2 and
			// logs 2 channels. If all 32 exist, nothing is logged.
			for (int i = 0; i < 32; i++) {
				if (!layerControl.hasTemplatePath(layerPathBuilder.getAudio().getMixer().getOutput(i))) {
					log.info("Server supports " + i + " audio channels in a single media file");
					break;
				}
				// Returns one controller per element of the output's array. Each is keyed by the
				// output path plus the element index, so element 3 of output 1 is stored under
				// output(1) followed by "3".
				ArrayList<DoubleAttributeArrayInstanceViewController> audioMixerControllers = layerControl.createDoubleControllers(layerPathBuilder.getAudio().getMixer().getOutput(i), audioMixerDraggerFactory);
				for (int k = 0; k < audioMixerControllers.size(); k++) {
					binder.putController(
						layerPathBuilder
						.getAudio()
						.getMixer()
						.getOutput(i)
						.append(new ControlPathElementImpl(Integer.toString(k))),
						audioMixerControllers.get(k)
					);
				}
			}
		}
		// Source (time)
		fpsDraggerFactory = new ProgressDraggerDoubleViewFactory();
		// The fps and relative fps factories have distinct presentation and edit formats. The
		// effective fps factory sets only a presentation format, so it keeps the default edit
		// format.
		fpsDraggerFactory.setPresentationFormat("0.0");
		fpsDraggerFactory.setEditionFormat("0.0#######");
		effectiveFpsDraggerFactory = new ProgressDraggerDoubleViewFactory();
		effectiveFpsDraggerFactory.setPresentationFormat("0.000");
		relativeFpsDraggerFactory = new ProgressDraggerDoubleViewFactory();
		relativeFpsDraggerFactory.setPresentationFormat("0.00");
		relativeFpsDraggerFactory.setEditionFormat("0.00######");
		fpsModeDraggerFactory = new DropDownSelectionLongViewFactory();
		fpsModeDraggerFactory.setSelection(FpsModeSelection.getInstance());
		frameBlendModeDraggerFactory = new DropDownSelectionLongViewFactory();
		frameBlendModeDraggerFactory.setSelection(FrameBlendModeSelection.getInstance());
		booleanDraggerFactory = new DropDownSelectionBooleanViewFactory();

		binder.putController(layerPathBuilder.getSource().getTime().getEffectiveFps(), layerControl.createDoubleController(layerPathBuilder.getSource().getTime().getEffectiveFps(), effectiveFpsDraggerFactory));
		binder.putController(layerPathBuilder.getSource().getTime().getFps(), layerControl.createDoubleController(layerPathBuilder.getSource().getTime().getFps(), fpsDraggerFactory));
		// The boolean controller gets a drop-down factory with no selection set on it here.
		binder.putController(layerPathBuilder.getSource().getTime().getFpsControlAllowed(), layerControl.createBooleanController(layerPathBuilder.getSource().getTime().getFpsControlAllowed(), booleanDraggerFactory));
		binder.putController(layerPathBuilder.getSource().getTime().getFpsMode(), layerControl.createSelectionController(layerPathBuilder.getSource().getTime().getFpsMode(), fpsModeDraggerFactory));
		binder.putController(layerPathBuilder.getSource().getTime().getRelativeFps(), layerControl.createDoubleController(layerPathBuilder.getSource().getTime().getRelativeFps(), relativeFpsDraggerFactory));

		// Source (blend frames)
		binder.putController(layerPathBuilder.getSource().getFrameBlending().getMode(), layerControl.createSelectionController(layerPathBuilder.getSource().getFrameBlending().getMode(), frameBlendModeDraggerFactory));
		
		// Effects
		EffectSelection effectSelection = project.getEffectSelection();
		// Unlike the other drop-downs, the effect id choices come from the project's effect
		// selection rather than a fixed singleton.
		fxIdDraggerFactory = new DropDownSelectionLongViewFactory();
		fxIdDraggerFactory.setSelection(effectSelection);

		for (int i = 0; i < 2; i++) {
			// Unsupported slots get no controller, which matches the disabled Effect1 or Effect2
			// provider further down.
			if (!effectSupported[i]) continue;

			ControlPath fxIdPath = layerPathBuilder.getEffect(i).getId();
			// The template attribute may be null; in that case the id view is created with a null
			// constraint.
			ControlAttribute<Long> templateFxId = layerControl.getTemplateAttribute(fxIdPath, Long.class);
			SelectionValueView<Long> fxIdView = fxIdDraggerFactory.createView(templateFxId != null ? templateFxId.getConstraint() : null);
			// The view is configured for its id path before EffectViewController wraps it; the
			// cast relies on the factory producing a SwingValueView.
			layerControl.configureSwingView(fxIdPath, (SwingValueView)fxIdView);
			ControlPath effectPath = layerPathBuilder.getEffect(i).build();
			EffectViewController effectController = new EffectViewController(project, effectPath, fxIdView, commonDraggerFactory);
			// The effect controller is keyed by the effect's root path, not by its id path.
			binder.putController(effectPath, effectController);
		}

		// Source (media end action)
		mediaEndActionDraggerFactory = new DropDownSelectionLongViewFactory();
		mediaEndActionDraggerFactory.setSelection(MediaEndActionForLayerSelection.getInstance());
		ControlPath mediaEndActionPath = layerPathBuilder.getSource().getControl().getMediaEndAction();
		// The view is built first and then wrapped by a dedicated controller, which is initialised
		// before it is registered, as the plain attribute controllers further down are too.
		SelectionValueView<Long> mediaEndActionView = layerControl.createSelectionView(mediaEndActionPath, mediaEndActionDraggerFactory);
		LongSelectionAttributeViewController mediaEndActionController = new LayerMediaEndActionController(layerControl, mediaEndActionPath, mediaEndActionView);
		mediaEndActionController.initialize();
		binder.putController(mediaEndActionPath, mediaEndActionController);

		// Source (crossfade)
		binder.putController(layerPathBuilder.getSource().getCrossfade().getDuration(), layerControl.createDoubleController(layerPathBuilder.getSource().getCrossfade().getDuration(), crossfadeDurationDraggerFactory));
		binder.putController(layerPathBuilder.getSource().getCrossfade().getSmoothing(), layerControl.createDoubleController(layerPathBuilder.getSource().getCrossfade().getSmoothing(), crossfadeSmoothingDraggerFactory));
		crossfadeTypeDraggerFactory = new DropDownSelectionLongViewFactory();
		crossfadeTypeDraggerFactory.setSelection(LayerCrossfadeTypeSelection.getInstance());
		binder.putController(layerPathBuilder.getSource().getCrossfade().getType(), layerControl.createSelectionController(layerPathBuilder.getSource().getCrossfade().getType(), crossfadeTypeDraggerFactory));

		// Source (fade)
		binder.putController(layerPathBuilder.getSource().getFade().getIn(), layerControl.createDoubleController(layerPathBuilder.getSource().getFade().getIn(), fadeDurationDraggerFactory));
		binder.putController(layerPathBuilder.getSource().getFade().getOut(), layerControl.createDoubleController(layerPathBuilder.getSource().getFade().getOut(), fadeDurationDraggerFactory));
		binder.putController(layerPathBuilder.getSource().getFade().getInType(), layerControl.createSelectionController(layerPathBuilder.getSource().getFade().getInType(), fadeTypeDraggerFactory));
		binder.putController(layerPathBuilder.getSource().getFade().getOutType(), layerControl.createSelectionController(layerPathBuilder.getSource().getFade().getOutType(), fadeTypeDraggerFactory));

		// All blending sizes, gammas and angles use the common factory and are registered only
		// when the template has a blending node.
		if (blendingSupported) {
			binder.putController(layerPathBuilder.getBlending().getSizeLeft(), layerControl.createDoubleController(layerPathBuilder.getBlending().getSizeLeft(), commonDraggerFactory));
			binder.putController(layerPathBuilder.getBlending().getSizeTop(), layerControl.createDoubleController(layerPathBuilder.getBlending().getSizeTop(), commonDraggerFactory));
			binder.putController(layerPathBuilder.getBlending().getSizeRight(), layerControl.createDoubleController(layerPathBuilder.getBlending().getSizeRight(), commonDraggerFactory));
			binder.putController(layerPathBuilder.getBlending().getSizeBottom(), layerControl.createDoubleController(layerPathBuilder.getBlending().getSizeBottom(), commonDraggerFactory));
			
			binder.putController(layerPathBuilder.getBlending().getGamma(), layerControl.createDoubleController(layerPathBuilder.getBlending().getGamma(), commonDraggerFactory));
			binder.putController(layerPathBuilder.getBlending().getGammaRed(), layerControl.createDoubleController(layerPathBuilder.getBlending().getGammaRed(), commonDraggerFactory));
			binder.putController(layerPathBuilder.getBlending().getGammaGreen(), layerControl.createDoubleController(layerPathBuilder.getBlending().getGammaGreen(), commonDraggerFactory));
			binder.putController(layerPathBuilder.getBlending().getGammaBlue(), layerControl.createDoubleController(layerPathBuilder.getBlending().getGammaBlue(), commonDraggerFactory));
			binder.putController(layerPathBuilder.getBlending().getAngleX(), layerControl.createDoubleController(layerPathBuilder.getBlending().getAngleX(), commonDraggerFactory));
			binder.putController(layerPathBuilder.getBlending().getAngleY(), layerControl.createDoubleController(layerPathBuilder.getBlending().getAngleY(), commonDraggerFactory));
		}
		
		// The action group is registered under the key "common"; the reset action below is its
		// only action added here.
		DefaultActionGroupController actionGroupController = new DefaultActionGroupController();
		binder.putActionController("common", actionGroupController);

		SimpleChangeExclusion resetExclusion = project.getResetExclusion();
		// Reset is scoped to the layer root path and honours the project's reset exclusion. The
		// instance initialiser sets the tooltip, and the doResetControls override only calls the
		// inherited behaviour.
		resetAction = new BinderControlResetAction(actionGroupController, binder, layerPathBuilder.build(), resetExclusion) {
			{
				putValue(Action.SHORT_DESCRIPTION, "Reset layer settings");
			}
			@Override
			protected void doResetControls(Set<Control> rootControls) {
				super.doResetControls(rootControls);
			}
			private static final long serialVersionUID = 1L;
		};
		actionGroupController.addAction(resetAction);

		ControlPath mediaCollectionPath = layerPathBuilder.getSource().getSelection().getCollection();
		// These attribute controllers are created without a view. They are initialised and
		// registered so that the binder holds controllers for media collection, media slot, seek,
		// play state request and sync source.
		LongAttributeController mediaCollectionController = new LongAttributeController(mediaCollectionPath);
		mediaCollectionController.initialize();
		binder.putController(mediaCollectionPath, mediaCollectionController);

		ControlPath mediaSlotPath = layerPathBuilder.getSource().getSelection().getSlot();
		LongAttributeController mediaSlotController = new LongAttributeController(mediaSlotPath);
		mediaSlotController.initialize();
		binder.putController(mediaSlotPath, mediaSlotController);
		
		ControlPath seekPath = layerPathBuilder.getSource().getControl().getSeek();
		DoubleAttributeController seekController = new DoubleAttributeController(seekPath);
		seekController.initialize();
		binder.putController(seekPath, seekController);

		ControlPath playStateReqPath = layerPathBuilder.getSource().getControl().getPlayStateReq();
		LongAttributeController playStateReqController = new LongAttributeController(playStateReqPath);
		playStateReqController.initialize();
		binder.putController(playStateReqPath, playStateReqController);

		ControlPath syncSourcePath = layerPathBuilder.getSource().getSync().getSource();
		LongAttributeController syncSourceController = new LongAttributeController(syncSourcePath);
		syncSourceController.initialize();
		binder.putController(syncSourcePath, syncSourceController);

		// Builds the child components and the settings panel, which receives the binder filled
		// above.
		initComponents();
		// The configuration comes from the default lookup. The listener reacts only to
		// "wheelPanelScrollingEnabled", and the current value is applied once straight after
		// registration so the scroll pane starts in step with it.
		configuration = Lookup.getDefault().lookup(Configuration.class);
		configurationListener = (PropertyChangeEvent evt) -> {
			if ("wheelPanelScrollingEnabled".equals(evt.getPropertyName())) {
				settingsScrollPane.setWheelScrollingEnabled(configuration.isWheelPanelScrollingEnabled());
			}
		};
		configuration.addPropertyChangeListener(configurationListener);
		settingsScrollPane.setWheelScrollingEnabled(configuration.isWheelPanelScrollingEnabled());

		// Actions
		ActionMap actionMap = getActionMap();
		// The copy and paste actions go into the panel's action map, and that same map is passed
		// to every explorer lookup created below, so each explorer lookup exposes these actions.
		actionMap.put("copy-to-clipboard", new LayerCopyAction(layerControl));
		actionMap.put("paste-from-clipboard", new LayerPasteAllAction(layerControl));
		actionMap.put("paste-selected-from-clipboard", new LayerPasteSelectedAction(layerControl));
		layerExplorerLookup = ExplorerUtils.createLookup(layerControl.getExplorerManager(), actionMap);
		// The media selection panel must exist here, because its collection explorer manager is
		// needed to build the media lookup.
		LayerMediaSelectionPanel mediaSelectionPanel = settingsPanel.getMediaSelectionPanelProvider().getComponent();
		mediaExplorerLookup = ExplorerUtils.createLookup(mediaSelectionPanel.getCollectionExplorerManager(), actionMap);
		// Starts with the layer list lookup; the proxy from createProxy follows each later
		// setLookup call.
		explorerLookupProvider = new DesignatedLookupProvider(layerExplorerLookup);
		Lookup selectionLookup = explorerLookupProvider.createProxy();
		Lookup staticLookup = Lookups.fixed(layerControl);
		// When a single instance is requested, ProxyLookup searches its members in order, so the
		// current selection lookup comes before the cookie, project, static and layer control
		// lookups.
		lookup = new ProxyLookup(selectionLookup, layerControl.getCookieLookup(), project.getLookup(), staticLookup, layerControl.getLookup());
		// Giving focus to the media collection view makes its lookup the current selection.
		mediaSelectionPanel.addCollectionViewFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				explorerLookupProvider.setLookup(mediaExplorerLookup);
			}
		});
		if (audioSupported) {
			LayerAudioPanel audioPanel = settingsPanel.getAudioPanelProvider().getComponent();
			channelMixerExplorerLookup = ExplorerUtils.createLookup(audioPanel.getChannelMixerExplorerManager(), actionMap);
			audioPanel.addChannelMixerViewFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					explorerLookupProvider.setLookup(channelMixerExplorerLookup);
				}
			});
		}
		else {
			// The final field must be assigned on both branches; without audio there is no channel
			// mixer, so it stays null.
			channelMixerExplorerLookup = null;
		}

		// Layer list outline
		OutlineView layerOutlineView = (OutlineView)layerList;

		// The cast holds because initComponents creates layerList as an OutlineView.
		layerOutlineView.setDragSource(false);
		layerOutlineView.setTreeSortable(false);

		final Outline layerOutline = layerOutlineView.getOutline();
		// Sorting is turned off so the rows keep the order of the underlying nodes.
		layerOutline.setAutoCreateRowSorter(false);
		layerOutline.setRowSorter(null);
		layerOutline.setRootVisible(false);
		layerOutline.setColumnSelectionAllowed(false);
		layerOutline.setColumnHidingAllowed(false);
		layerOutline.getTableHeader().setReorderingAllowed(false);
		LafUtils.setOutlineCustoms(layerOutline);
		Hacks.hackOutlineTransferHandler(layerOutline);
		OutlineUtils.disableOutlineCopy(layerOutline);
		layerOutline.setRenderDataProvider(new BackgroundRendererDataProvider(layerOutline));
		// Merely entering the outline with the mouse switches the selection lookup back to the
		// layer list and requests focus, even without a click.
		layerOutline.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				layerOutline.requestFocus();
			}
			public void mouseEntered(MouseEvent e) {
				explorerLookupProvider.setLookup(layerExplorerLookup);
				layerOutline.requestFocus();
			}
		});
		layerOutline.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				explorerLookupProvider.setLookup(layerExplorerLookup);
			}
		});
		
		// Highlight layers visible in programmer
		Action action = Actions.forID("Layer", "com.ixvitix.commander.ToggleLayerInProgrammer");
		// Alt-click invokes the toggle-layer-in-programmer action with the layer control's lookup;
		// the listener is inserted at index 0 of the outline's mouse listeners.
		MouseListener toggleLayerInProgrammerListener = new AltClickActionInvokerMouseAdapter(action, layerControl.getLookup(), true);
		GuiUtils.insertMouseListener(layerOutline, toggleLayerInProgrammerListener, 0);
		// Any structure change in the programmer model recomputes the highlighted paths.
		scListener = new AbstractAnyStructureChangeListener() {
			@Override
			protected void structureChanged(StructureChangeEvent ev) {
				updateProgrammerHighlights();
			}
		};
		// Assumes the old and new values of the "model" property are both non-null ControlTree
		// instances; the highlights are recomputed for the new tree.
		programmerListener = (PropertyChangeEvent evt) -> {
			if ("model".equals(evt.getPropertyName())) {
				// Replace control tree listeners
				ControlTree oldModel = (ControlTree)evt.getOldValue();
				oldModel.getEventBroker().removeStructureChangeListener(scListener);
				ControlTree newModel = (ControlTree)evt.getNewValue();
				newModel.getEventBroker().addStructureChangeListener(scListener);
				updateProgrammerHighlights();
			}
		};
		Programmer programmer = project.getProgrammer();
		programmer.addPropertyChangeListener(programmerListener);
		// Registers on the current model and computes the highlights once, because the listeners
		// react only to later changes.
		programmer.getModel().getEventBroker().addStructureChangeListener(scListener);
		updateProgrammerHighlights();
		
		// Settings panel
		settingsPanel.getAudioPanelProvider().setEnabled(audioSupported);
		// Disables the effect providers for slots that have no template path, matching the skipped
		// controllers.
		settingsPanel.getEffect1PanelProvider().setEnabled(effectSupported[0]);
		settingsPanel.getEffect2PanelProvider().setEnabled(effectSupported[1]);

		// On each viewport change the viewport size is passed to the settings panel's flexible
		// grid layout as its prime area.
		settingsScrollPane.getViewport().addChangeListener((ChangeEvent e) -> {
			Dimension size = settingsScrollPane.getViewport().getSize();
			settingsPanel.getFlexibleGridLayout().setPrimeAreaSize(size);
		});

		// Configuration
		layerControlConfiguration.applyConfiguration(settingsPanel);

		// Settings panel provider buttons
		toolBar.addSeparator();
		// Each provider's toggle button is added to the toolbar between two separators, and the
		// horizontal glue pushes the reset buttons to the right end.
		settingsPanelGroup = new PanelProviderGroup();
		for (SingleSettingPanelProvider<?> provider : settingsPanel.getPanelProviders()) {
			toolBar.add(provider.getToggleButton());
			settingsPanelGroup.addProvider(provider);
		}
		toolBar.addSeparator();
		toolBar.add(Box.createHorizontalGlue());
		toolBar.addSeparator();
		toolBar.add(resetButton);
		toolBar.add(resetAllButton);

		// Attached only after every controller is registered and the UI is built.
		layerControl.addBinder(binder);

		// Selects a layer if one is available, so the panel does not open with an empty selection.
		layerControl.selectFirstIfPossible();
	}

	/**
	 * Exposes the media selection provider of the settings panel built in initComponents.
	 */
	public SingleSettingPanelProvider<LayerMediaSelectionPanel> getMediaSelectionPanelProvider() {
		return settingsPanel.getMediaSelectionPanelProvider();
	}
	
	/**
	 * Writes the settings panel's state back into the layer control configuration; it is the
	 * counterpart of the applyConfiguration call in the constructor.
	 */
	public void collectConfiguration() {
		layerControlConfiguration.collectConfiguration(settingsPanel);
	}

	/**
	 * Must be called when the panel is discarded. The media selection component is destroyed only
	 * if its provider reports that it has been initialised.
	 */
	public void destroy() {
		SingleSettingPanelProvider<LayerMediaSelectionPanel> mediaSelectionProvider = settingsPanel.getMediaSelectionPanelProvider();
		if (mediaSelectionProvider.isInitialized()) {
			mediaSelectionProvider.getComponent().destroy();
		}
		
		// Detaches the binder before the factories that created its views are destroyed.
		layerControl.removeBinder(binder);
		commonDraggerFactory.destroy();
		xyzDraggerFactory.destroy();
		scaleDraggerFactory.destroy();
		aspectDraggerFactory.destroy();
		rotationDraggerFactory.destroy();
		fpsDraggerFactory.destroy();
		effectiveFpsDraggerFactory.destroy();
		relativeFpsDraggerFactory.destroy();
		drawModeDraggerFactory.destroy();
		fpsModeDraggerFactory.destroy();
		frameBlendModeDraggerFactory.destroy();
		fxIdDraggerFactory.destroy();
		mediaEndActionDraggerFactory.destroy();
		booleanDraggerFactory.destroy();

		// scListener is removed from the programmer's current model, which is the model
		// programmerListener last moved it to.
		configuration.removePropertyChangeListener(configurationListener);
		Programmer programmer = project.getProgrammer();
		programmer.removePropertyChangeListener(programmerListener);
		programmer.getModel().getEventBroker().removeStructureChangeListener(scListener);
	}

	public Project getProject() {
		return project;
	}
	
	/**
	 * Visits each initialised layer in the programmer model and collects, for every attribute
	 * node, the subpath of its path from index 1 on. Returning false stops the descent below an
	 * attribute, and true continues into child nodes. The LinkedHashSet drops duplicates shared by
	 * several layers and keeps the order in which paths were first found. If there is no
	 * programmer or no layer collection, an empty set is passed, which clears the highlights.
	 */
	private void updateProgrammerHighlights() {
		Set<ControlPath> relativePaths = new LinkedHashSet<>();
		ControlTreeNodeProcessor processor = (ControlTreeNode node, java.util.List<ControlTreeNode> path) -> {
			if (node instanceof ControlAttribute<?>) {
				relativePaths.add(node.getPath().getSubpath(1));
				return false;
			}
			return true;
		};
		Programmer programmer = project.getProgrammer();
		if (programmer != null) {
			ControlCollection layers = programmer.getModel().resolveCollection(modelPathBuilder.getLayers());
			if (layers != null) {
				int layerCount = layers.getSize();
				for (int i = 0; i < layerCount; i++) {
					if (layers.isItemInitialized(i)) {
						ControlUtils.traverse(layers.getItem(i), processor);
					}
				}
			}
		}
		binder.setHighlightedRelativePaths(relativePaths);
	}
	
	/**
	 * Delegates to the layer control, so the outline and the layer explorer lookup share one
	 * manager.
	 */
	@Override
	public ExplorerManager getExplorerManager() {
		return layerControl.getExplorerManager();
	}
	
	/**
	 * Returns the combined proxy lookup built in the constructor.
	 */
	@Override
	public Lookup getLookup() {
		return lookup;
	}
	
	/**
	 * Creates the children and lays them out with the toolbar at the top and the split pane in the
	 * centre. resetAction must already be set, and the binder passed to the settings panel must
	 * already be filled.
	 */
	private void initComponents() {

		resetButton = new JButton();
		resetAllButton = new JButton();
		stopAllButton = new JButton();
		toolBar = new JToolBar();
		showListToggleButton = new PcToggleButton();
		verticalSplitPane = new JSplitPane();
		// The string is the label of the outline's tree column.
		layerList = new OutlineView("Layer"); // NOI18N
		controlPanel = new JPanel();
		settingsScrollPane = new JScrollPane();
		settingsPanel = LayerSettingsPanel.create(project, binder, layerMacrosData);

		resetButton.setAction(resetAction);
		resetButton.setFocusable(false);
		resetAllButton.setAction(Actions.forID("Server", "com.ixvitix.commander.core.ResetAllLayers"));
		resetAllButton.setFocusable(false);

		stopAllButton.setAction(Actions.forID("Layer", "com.ixvitix.commander.StopAllLayers"));
		Mnemonics.setLocalizedText(stopAllButton, NbBundle.getMessage(LayerControlPanel.class, "LayerControlPanel.stopAllButton.text"));
		stopAllButton.setFocusable(false);
		setLayout(new BorderLayout());

		toolBar.setFloatable(false);
		toolBar.setRollover(true);

		showListToggleButton.setIcon(showLayerListIcon);
		showListToggleButton.setSelected(true);
		showListToggleButton.setToolTipText(NbBundle.getMessage(LayerControlPanel.class, "LayerControlPanel.showListToggleButton.toolTipText")); // NOI18N
		showListToggleButton.setFocusable(false);
		showListToggleButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				showListToggleButtonItemStateChanged(evt);
			}
		});
		toolBar.add(showListToggleButton);

		add(toolBar, BorderLayout.NORTH);

		// Uses the same value as SPLIT_DIVIDER_SIZE, which the toggle handler restores.
		verticalSplitPane.setDividerSize(3);

		// Minimum and preferred width of 120 match SPLIT_DIVIDER_LOCATION.
		layerList.setMinimumSize(new Dimension(120, 22));
		layerList.setPreferredSize(new Dimension(120, 3));
		verticalSplitPane.setLeftComponent(layerList);

		controlPanel.setLayout(new BorderLayout());

		settingsScrollPane.setAutoscrolls(true);

		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.LINE_AXIS));
		settingsScrollPane.setViewportView(settingsPanel);

		controlPanel.add(settingsScrollPane, BorderLayout.CENTER);

		verticalSplitPane.setRightComponent(controlPanel);

		add(verticalSplitPane, BorderLayout.CENTER);
	}
	
	/**
	 * Showing the list restores the divider to 120 pixels with a size of 3. Hiding it collapses
	 * both to 0 and hides the list, so the settings area takes the full width.
	 */
	private void showListToggleButtonItemStateChanged(ItemEvent evt) {
		boolean visible = showListToggleButton.isSelected();
		if (visible) {
			verticalSplitPane.setDividerLocation(SPLIT_DIVIDER_LOCATION);
			verticalSplitPane.setDividerSize(SPLIT_DIVIDER_SIZE);
		}
		else {
			verticalSplitPane.setDividerLocation(0);
			verticalSplitPane.setDividerSize(0);
		}
		layerList.setVisible(visible);
	}
}
