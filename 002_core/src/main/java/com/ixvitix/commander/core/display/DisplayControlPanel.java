/*
 * Builds the Swing panel for editing display settings: a toolbar, a collapsible outline list of
 * displays and a scrollable settings area, all driven by the project's display control. The
 * constructor registers one value controller per display attribute path in a binder, plus a
 * dedicated position controller in a second binder; both binders are handed to the display control
 * and to the settings panel, so edits and selection flow through them. Listeners on the
 * configuration, the programmer model and the position controller keep scrolling, highlight sets
 * and the group-transform toggles in step. The constructor builds state in a fixed order, because
 * later steps read what earlier ones made. destroy() undoes the registrations made here and must
 * be called when the panel is discarded.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlModelException;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeProcessor;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.event.AbstractAnyStructureChangeListener;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.event.StructureChangeListener;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.common.laf.PcButton;
import com.ixvitix.commander.common.laf.PcToggleButton;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.component.PanelProviderGroup;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.copy.display.DisplayCopyAction;
import com.ixvitix.commander.core.copy.display.DisplayPasteAllAction;
import com.ixvitix.commander.core.copy.display.DisplayPasteSelectedAction;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.nbp.BackgroundRendererDataProvider;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.Hacks;
import com.ixvitix.commander.core.util.OutlineUtils;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.DefaultActionGroupController;
import com.ixvitix.commander.core.valueview.doublevalue.ProgressDraggerDoubleViewFactory;
import com.ixvitix.commander.core.valueview.dropdown.DropDownSelectionBooleanViewFactory;
import com.ixvitix.commander.core.valueview.longvalue.ProgressDraggerLongViewFactory;
import com.ixvitix.commander.core.valueview.special.DisplayGroupInputMode;
import com.ixvitix.commander.core.valueview.special.DisplayPositionController;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.netbeans.swing.outline.Outline;
import org.openide.awt.Actions;
import org.openide.awt.Mnemonics;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.util.ContextAwareAction;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayControlPanel extends JPanel
                                 implements ExplorerManager.Provider, Lookup.Provider {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(DisplayControlPanel.class);

    /**
     * Icons are loaded once per class and shared by every panel instance.
     */
    private static final Icon showDisplayListIcon =
            new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/showDisplayList.png", false));
    private static final Icon transformAsGroupIcon =
            new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/transformAsGroup.png", false));
    private static final Icon transformSingleLikeGroupIcon =
            new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/transformSingleLikeGroup.png",
                                                   false));
    private static final Icon useGroupRelativeAdjustmentIcon =
            new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/relativeAdjustment.png", false));
    
    public static final int COMMON_STARTING_PLOT_SIZE = 279;

    /**
     * Width in pixels given back to the display list when it is shown again; it matches the
     * initial minimum width set on the list.
     */
    private static final int SPLIT_DIVIDER_LOCATION = 170;
    /**
     * Divider thickness used while the display list is visible; a hidden list gets a zero-width
     * divider instead.
     */
    private static final int SPLIT_DIVIDER_SIZE = 3;

    /**
     * Module preference key that records whether the "single as group" warning has already been
     * shown once, so it is shown at most once per user preferences store.
     */
    private static final String SINGLE_AS_GROUP_WARNING_REMEMBER_KEY =
        "DisplayControlPanel.singleAsGroupWarning.shown";
    
    /**
     * Path under which positionController is registered in positionBinder; it groups all position
     * attributes behind one controller rather than one per attribute.
     */
    public static final ControlPath positioningPath = new ControlPathImpl("positioning");
    public static final ControlPath widthHeightPath = new ControlPathImpl("positioning.widthHeight");

    /**
     * Builds paths into the programmer model; used only to find the programmer's display
     * collection when computing highlights.
     */
    private static final ControlModelPathBuilder modelPathBuilder = new ControlModelPathBuilder();
    /**
     * Builds attribute paths relative to a single display, used both as binder keys and as the
     * paths the created controllers read and write.
     */
    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();
    
    private final Project project;
    private final DisplayControlConfiguration displayControlConfiguration;
    private final DisplayControl displayControl;
    private final Lookup lookup;
    
    /**
     * Holds one controller per non-position display attribute plus the "common" action group; it
     * is registered with displayControl and must be removed again in destroy().
     */
    private final ControllerBinder binder = new ControllerBinder();
    /**
     * Separate binder that carries only positionController, so position editing can be added to
     * and removed from displayControl independently of the other attributes.
     */
    private final ControllerBinder positionBinder = new ControllerBinder();
    private final PanelProviderGroup settingsPanelGroup;

    private final Configuration configuration;
    /**
     * Kept in a field so destroy() can remove the same instance from the global configuration.
     */
    private final PropertyChangeListener configurationListener;
    private final PropertyChangeListener programmerListener;
    /**
     * Moved from the old programmer model to the new one by programmerListener whenever the
     * programmer swaps its model.
     */
    private final StructureChangeListener scListener;
    private final PropertyChangeListener resetAllListener;

    private final DropDownSelectionBooleanViewFactory booleanDraggerFactory;
    private final ProgressDraggerDoubleViewFactory commonDraggerFactory;
    private final ProgressDraggerDoubleViewFactory xyDraggerFactory;
    private final ProgressDraggerDoubleViewFactory whDraggerFactory;
    private final ProgressDraggerDoubleViewFactory rotationDraggerFactory;
    private final ProgressDraggerLongViewFactory croppingDraggerFactory;
    
    private final DisplayPositionController positionController;

    /**
     * True until the user first clicks the "single like group" toggle, and only if that mode was
     * off when the panel was built; it stops the warning check from running again in this panel's
     * lifetime.
     */
    private boolean singleAsGroupWarningArmed;
    
    public DisplayControlPanel(Project project,
                               DisplayControlConfiguration displayControlConfiguration) {
        this.project = project;
        this.displayControlConfiguration = displayControlConfiguration;
        displayControl = project.getDisplayControl();

        // No fixed range is set here, unlike the position factories below.
        commonDraggerFactory = new ProgressDraggerDoubleViewFactory();

        // Normalized position range: x and y drag between -1.0 and 1.0, while width and height
        // below drag between 0.0 and 1.0.
        xyDraggerFactory = new ProgressDraggerDoubleViewFactory();
        xyDraggerFactory.setFixedMinimum(-1.0);
        xyDraggerFactory.setFixedMaximum(1.0);

        whDraggerFactory = new ProgressDraggerDoubleViewFactory();
        whDraggerFactory.setFixedMinimum(0.0);
        whDraggerFactory.setFixedMaximum(1.0);

        rotationDraggerFactory = new ProgressDraggerDoubleViewFactory();
        // DecimalFormat-style patterns: a rotation of 12.3456 is shown as 12.35 but opens for
        // editing as 12.3456, so precision is not lost by editing.
        rotationDraggerFactory.setPresentationFormat("0.00");
        rotationDraggerFactory.setEditionFormat("0.00###############");
        
        booleanDraggerFactory = new DropDownSelectionBooleanViewFactory();
        croppingDraggerFactory = new ProgressDraggerLongViewFactory();

        // Each putController call keys a controller by the same path it was created for; the
        // binder uses that key to match controllers with views in the settings panel.
        binder.putController(displayPathBuilder.getPosition().getEnabled(),
                             displayControl.createBooleanController(displayPathBuilder.getPosition().getEnabled(),
                                                                    booleanDraggerFactory));
        // The position controller covers x, y, width, height and rotation through its own three
        // factories and is bound via positionBinder, not binder.
        positionController = new DisplayPositionController(displayControl, xyDraggerFactory, whDraggerFactory,
                                                           rotationDraggerFactory);
        positionBinder.putController(positioningPath, positionController);
        binder.putController(displayPathBuilder.getProjection().getMirror(),
                             displayControl.createBooleanController(displayPathBuilder.getProjection().getMirror(),
                                                                    booleanDraggerFactory));
        binder.putController(displayPathBuilder.getProjection().getFlip(),
                             displayControl.createBooleanController(displayPathBuilder.getProjection().getFlip(),
                                                                    booleanDraggerFactory));
        
        binder.putController(displayPathBuilder.getBlending().getSizeLeft(),
                             displayControl.createDoubleController(displayPathBuilder.getBlending().getSizeLeft(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getBlending().getSizeTop(),
                             displayControl.createDoubleController(displayPathBuilder.getBlending().getSizeTop(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getBlending().getSizeRight(),
                             displayControl.createDoubleController(displayPathBuilder.getBlending().getSizeRight(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getBlending().getSizeBottom(),
                             displayControl.createDoubleController(displayPathBuilder.getBlending().getSizeBottom(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getBlending().getGamma(),
                             displayControl.createDoubleController(displayPathBuilder.getBlending().getGamma(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getBlending().getGammaRed(),
                             displayControl.createDoubleController(displayPathBuilder.getBlending().getGammaRed(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getBlending().getGammaGreen(),
                             displayControl.createDoubleController(displayPathBuilder.getBlending().getGammaGreen(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getBlending().getGammaBlue(),
                             displayControl.createDoubleController(displayPathBuilder.getBlending().getGammaBlue(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getBlending().getAngleX(),
                             displayControl.createDoubleController(displayPathBuilder.getBlending().getAngleX(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getBlending().getAngleY(),
                             displayControl.createDoubleController(displayPathBuilder.getBlending().getAngleY(),
                                                                   commonDraggerFactory));

        binder.putController(displayPathBuilder.getColor().getGamma(),
                             displayControl.createDoubleController(displayPathBuilder.getColor().getGamma(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getColor().getGammaRed(),
                             displayControl.createDoubleController(displayPathBuilder.getColor().getGammaRed(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getColor().getGammaGreen(),
                             displayControl.createDoubleController(displayPathBuilder.getColor().getGammaGreen(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getColor().getGammaBlue(),
                             displayControl.createDoubleController(displayPathBuilder.getColor().getGammaBlue(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getColor().getSaturation(),
                             displayControl.createDoubleController(displayPathBuilder.getColor().getSaturation(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getColor().getBrightness(),
                             displayControl.createDoubleController(displayPathBuilder.getColor().getBrightness(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getColor().getBrightnessRed(),
                             displayControl.createDoubleController(displayPathBuilder.getColor().getBrightnessRed(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getColor().getBrightnessGreen(),
                             displayControl.createDoubleController(displayPathBuilder.getColor().getBrightnessGreen(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getColor().getBrightnessBlue(),
                             displayControl.createDoubleController(displayPathBuilder.getColor().getBrightnessBlue(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getColor().getContrast(),
                             displayControl.createDoubleController(displayPathBuilder.getColor().getContrast(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getColor().getContrastRed(),
                             displayControl.createDoubleController(displayPathBuilder.getColor().getContrastRed(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getColor().getContrastGreen(),
                             displayControl.createDoubleController(displayPathBuilder.getColor().getContrastGreen(),
                                                                   commonDraggerFactory));
        binder.putController(displayPathBuilder.getColor().getContrastBlue(),
                             displayControl.createDoubleController(displayPathBuilder.getColor().getContrastBlue(),
                                                                   commonDraggerFactory));
        // Both alpha controllers sit in one try block; if the alpha-only controller is created but
        // alpha-invert throws IllegalArgumentException, the alpha-only entry stays in the binder.
        try {
            binder.putController(displayPathBuilder.getColor().getAlphaOnly(),
                                 displayControl.createBooleanController(displayPathBuilder.getColor().getAlphaOnly(),
                                                                        booleanDraggerFactory));
            binder.putController(displayPathBuilder.getColor().getAlphaInvert(),
                                 displayControl.createBooleanController(displayPathBuilder.getColor().getAlphaInvert(),
                                                                        booleanDraggerFactory));
        } catch (IllegalArgumentException ex) {
            // alpha controls are not available
        }

        // The resolution pair is guarded by ControlModelException instead; as above, a failure on
        // height leaves the width controller registered.
        try {
            binder.putController(displayPathBuilder.getResolution().getWidth(), 
                                 displayControl.createLongController(displayPathBuilder.getResolution().getWidth(),
                                                                     croppingDraggerFactory));
            binder.putController(displayPathBuilder.getResolution().getHeight(),
                                 displayControl.createLongController(displayPathBuilder.getResolution().getHeight(),
                                                                     croppingDraggerFactory));
        } catch (ControlModelException ex) {
            // resolution controls are not available
        }

        binder.putController(displayPathBuilder.getCropping().getEnabled(),
                             displayControl.createBooleanController(displayPathBuilder.getCropping().getEnabled(),
                                                                    booleanDraggerFactory));
        binder.putController(displayPathBuilder.getCropping().getX(), 
                             displayControl.createLongController(displayPathBuilder.getCropping().getX(), 
                                                                 croppingDraggerFactory));
        binder.putController(displayPathBuilder.getCropping().getY(), 
                             displayControl.createLongController(displayPathBuilder.getCropping().getY(), 
                                                                 croppingDraggerFactory));
        binder.putController(displayPathBuilder.getCropping().getWidth(), 
                             displayControl.createLongController(displayPathBuilder.getCropping().getWidth(), 
                                                                 croppingDraggerFactory));
        binder.putController(displayPathBuilder.getCropping().getHeight(), 
                             displayControl.createLongController(displayPathBuilder.getCropping().getHeight(), 
                                                                 croppingDraggerFactory));
        
        // The "common" action group lets the reset action act on whatever the binder currently
        // shows; resetAction must exist before initComponents(), which attaches it to resetButton.
        DefaultActionGroupController actionGroupController = new DefaultActionGroupController();
        binder.putActionController("common", actionGroupController);
        // The project's reset exclusion is passed through so the reset action can coordinate with
        // other reset operations of the same project.
        SimpleChangeExclusion resetExclusion = project.getResetExclusion();
        resetAction = new ResetDisplayAction(displayControl, actionGroupController, binder,
                                             displayPathBuilder.build(), resetExclusion);
        actionGroupController.addAction(resetAction);

        // Copy, paste and paste-selected are put in this panel's action map so the explorer lookup
        // built next exposes them to global copy and paste actions.
        ActionMap actionMap = this.getActionMap();
        actionMap.put(DefaultEditorKit.copyAction, new DisplayCopyAction(displayControl));
        actionMap.put(DefaultEditorKit.pasteAction, new DisplayPasteAllAction(displayControl, positionController));
        actionMap.put("paste-selected-from-clipboard", new DisplayPasteSelectedAction(displayControl, positionController));
        // ExplorerUtils.createLookup reflects the explorer manager's selected nodes plus the
        // action map; the proxy adds the project lookup and the display control itself, so
        // context-aware actions can find all three.
        Lookup explorerLookup = ExplorerUtils.createLookup(displayControl.getExplorerManager(), actionMap);
        lookup = new ProxyLookup(explorerLookup, project.getLookup(), Lookups.fixed(displayControl));
        
        // Runs after lookup, binder and positionBinder are complete, because initComponents()
        // passes them to the settings panel and wires context-aware buttons to getLookup().
        initComponents();

        // The listener reacts only to the wheel-scrolling property; the direct call after
        // registration applies the current value once, since no event fires for it at start.
        configuration = Lookup.getDefault().lookup(Configuration.class);
        configurationListener =
            evt -> {
                String propertyName = evt.getPropertyName();
                if ("wheelPanelScrollingEnabled".equals(propertyName)) {
                    settingsScrollPane.setWheelScrollingEnabled(configuration.isWheelPanelScrollingEnabled());
                }
            };
        configuration.addPropertyChangeListener(configurationListener);
        settingsScrollPane.setWheelScrollingEnabled(configuration.isWheelPanelScrollingEnabled());

        // displayList is declared as JScrollPane but is constructed as an OutlineView in
        // initComponents(), which makes this cast valid.
        OutlineView displayOutlineView = (OutlineView) displayList;
        // Dragging, sorting, column selection, column hiding and header reordering are switched
        // off so the list keeps the display model's order and structure.
        displayOutlineView.setDragSource(false);
        displayOutlineView.setTreeSortable(false);
        Outline displayOutline = displayOutlineView.getOutline();
        displayOutline.setRootVisible(false);
        displayOutline.setAutoCreateRowSorter(false);
        displayOutline.setRowSorter(null);
        displayOutline.setColumnSelectionAllowed(false);
        displayOutline.setColumnHidingAllowed(false);
        displayOutline.getTableHeader().setReorderingAllowed(false);
        LafUtils.setOutlineCustoms(displayOutline);
        displayOutline.setRenderDataProvider(new BackgroundRendererDataProvider(displayOutline));
        Hacks.hackOutlineTransferHandler(displayOutline);
        OutlineUtils.disableOutlineCopy(displayOutline);

        // Any structure change in the programmer model recomputes which display attributes are
        // programmed.
        scListener = new AbstractAnyStructureChangeListener() {
                @Override
                protected void structureChanged(StructureChangeEvent ev) {
                    updateProgrammerHighlights();
                }
            };
        // On a "model" property change the structure listener is moved from the old ControlTree to
        // the new one before highlights are recomputed; both old and new values are cast to
        // ControlTree.
        programmerListener =
            evt -> {
                String propertyName = evt.getPropertyName();
                if ("model".equals(propertyName)) {
                    ControlTree oldModel = (ControlTree) evt.getOldValue();
                    oldModel.getEventBroker().removeStructureChangeListener(scListener);

                    ControlTree newModel = (ControlTree) evt.getNewValue();
                    newModel.getEventBroker().addStructureChangeListener(scListener);

                    updateProgrammerHighlights();
                }
            };
        
        Programmer programmer = project.getProgrammer();
        programmer.addPropertyChangeListener(programmerListener);
        // Initial registration on the current model; later model swaps are handled by
        // programmerListener.
        programmer.getModel().getEventBroker().addStructureChangeListener(scListener);

        // Each settings-panel provider contributes its own toggle button, placed between two
        // separators; the horizontal glue then pushes the reset buttons to the right end.
        toolBar.addSeparator();

        settingsPanelGroup = new PanelProviderGroup();
    
        for (SingleSettingPanelProvider<?> provider : settingsPanel.getPanelProviders()) {
            toolBar.add(provider.getToggleButton());
            settingsPanelGroup.addProvider(provider);
        }

        toolBar.addSeparator();
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(resetButton);
        toolBar.add(resetAllButton);

        // Programmatic setSelected calls in the update methods fire no ActionEvent, so these
        // listeners do not loop back into the toggle handlers.
        positionController.addPropertyChangeListener(
            evt -> {
                String propertyName = evt.getPropertyName();
                if ("transformAsGroup".equals(propertyName)) {
                    updateTransformAsGroup();
                } else if ("transformSingleLikeGroup".equals(propertyName)) {
                    updateTransformSingleLikeGroup();
                } else if ("groupInputMode".equals(propertyName)) {
                    updateUseGroupRelativeAdjustment();
                }
            });
        // Restoring saved settings before the three update calls lets the toggle buttons start in
        // the restored state; the listener above is already in place for any change made here.
        displayControlConfiguration.applyConfiguration(positionController);
        
        updateTransformAsGroup();
        updateTransformSingleLikeGroup();
        updateUseGroupRelativeAdjustment();

        // Computed after the configuration is applied, so the warning is armed only if the
        // restored state has "single like group" off.
        singleAsGroupWarningArmed = !positionController.isTransformSingleLikeGroup();

        // Each resize of the viewport passes its new size to the settings layout, so the grid can
        // lay out against the visible area rather than the full panel.
        settingsScrollPane.getViewport().
            addChangeListener(
                e -> {
                    Dimension size = settingsScrollPane.getViewport().getSize();
                    settingsPanel.getFlexibleGridLayout().setPrimeAreaSize(size);
                });

        displayControlConfiguration.applyConfiguration(settingsPanel);

        // Binders are added only after all controllers are in them and the UI exists, so the
        // display control sees complete binders.
        displayControl.addBinder(binder);
        displayControl.addPositionBinder(positionBinder);
        // A reset-all would otherwise leave the position controller's bound state changed; the
        // flag saved at "resetAllStart" is put back at "resetAllEnd". If an end event came without
        // a start, the field's default false would be restored.
        resetAllListener = new PropertyChangeListener() {
            
                private boolean boundState;
            
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    String propertyName = evt.getPropertyName();
                    if ("resetAllStart".equals(propertyName)) {
                        boundState = positionController.isBound();
                    } else if ("resetAllEnd".equals(propertyName)) {
                        positionController.setBound(boundState);
                    }
                }
            };
        displayControl.addPropertyChangeListener(resetAllListener);
        
        expandDisplayList();

        // With no displays there is nothing to preselect. Otherwise the first display whose
        // position-enabled attribute is true is chosen, falling back to the first display.
        if (displayControl.getControlCount() > 0) {
            
            List<Control> controls = displayControl.getControls();

            Control firstEnabled = null;
            for (Control control : controls) {
                ControlAttribute<Boolean> enabledAttribute =
                    control.resolveAttribute(displayPathBuilder.getPosition().getEnabled(), Boolean.class);
                if (enabledAttribute.getValue()) {
                    firstEnabled = control;
                    break;
                }
            }

            Control displayToSelect = firstEnabled != null ? firstEnabled : controls.get(0);
            int displayIndex = ControlUtils.getItemIndex(displayToSelect);
            
            DisplayGroupingControl dgControl = displayControl.getDisplayGroupingControl();
            // When the chosen display belongs to a group, the group's first display is selected
            // instead; for example, if display 2 is chosen and its group lists displays 1 and 2,
            // display 1 is selected.
            DisplayGroup displayGroup = dgControl.getGroupContainingDisplay(displayIndex);

            Runnable selectionTask;

            if (displayGroup != null) {
                List<GroupedDisplay> displays = displayGroup.getDisplays();
                Control firstGroupDisplay = displayControl.getControl(displays.get(0).getDisplayIndex());
                selectionTask = () -> { displayControl.selectControls(Arrays.asList(firstGroupDisplay)); };
            } else {
                selectionTask = () -> { displayControl.selectControls(Arrays.asList(displayToSelect)); };
            }

            // Deferred to the event queue so selection happens after construction finishes and the
            // panel is built.
            SwingUtilities.invokeLater(selectionTask);
        }
    }

    /**
     * Counterpart of the two applyConfiguration calls in the constructor; it stores the settings
     * panel and position controller state back into the configuration.
     */
    public void collectConfiguration() {
        displayControlConfiguration.collectConfiguration(settingsPanel);
        displayControlConfiguration.collectConfiguration(positionController);
    }

    /**
     * Undoes the constructor's registrations on displayControl, the configuration and the
     * programmer, and releases every view factory; the programmer lookup here must return the same
     * programmer whose model was listened to.
     */
    public void destroy() {
        displayControl.removePositionBinder(positionBinder);
        displayControl.removeBinder(binder);
        commonDraggerFactory.destroy();
        xyDraggerFactory.destroy();
        whDraggerFactory.destroy();
        rotationDraggerFactory.destroy();
        booleanDraggerFactory.destroy();
        croppingDraggerFactory.destroy();
        configuration.removePropertyChangeListener(configurationListener);
        displayControl.removePropertyChangeListener(resetAllListener);
        Programmer programmer = project.getProgrammer();
        programmer.removePropertyChangeListener(programmerListener);
        programmer.getModel().getEventBroker().removeStructureChangeListener(scListener);
    }

    public Project getProject() {
        return project;
    }
    
    /**
     * Collects the relative path of every attribute found in each initialized display item of the
     * programmer model and marks those paths in both binders. The LinkedHashSet drops duplicates,
     * so an attribute programmed on three displays yields one path, kept in first-seen order.
     */
    private void updateProgrammerHighlights() {
        Set<ControlPath> relativePaths = new LinkedHashSet<>();
        ControlTreeNodeProcessor processor =
            new ControlTreeNodeProcessor() {
                    @Override
                    public boolean process(ControlTreeNode node, List<ControlTreeNode> path) {
                        // getSubpath(1) is taken from each attribute's path; attributes return
                        // false and other nodes return true to ControlUtils.traverse.
                        if (node instanceof ControlAttribute) {
                            relativePaths.add(node.getPath().getSubpath(1));
                            return false;
                        }
                        return true;
                    }
                };

        // With no programmer or no display collection the set stays empty, which clears any
        // earlier highlights.
        Programmer programmer = project.getProgrammer();
        if (programmer != null) {
            ControlCollection displays =
                programmer.getModel().resolveCollection(modelPathBuilder.getDisplays());
            if (displays != null) {
                int displaysCount = displays.getSize();
                for (int i = 0; i < displaysCount; i++) {
                    // Uninitialized items are skipped, so only displays that already exist in the
                    // programmer model add paths.
                    if (displays.isItemInitialized(i)) {
                        ControlUtils.traverse(displays.getItem(i), processor);
                    }
                }
            }
        }
        
        binder.setHighlightedRelativePaths(relativePaths);
        positionBinder.setHighlightedRelativePaths(relativePaths);
    }

    /**
     * The "single like group" and relative-adjustment toggles are enabled only while group
     * transform is on.
     */
    private void updateTransformAsGroup() {
        boolean transformAsGroup = positionController.isTransformAsGroup();
        transformAsGroupToggleButton.setSelected(transformAsGroup);
        transformSingleLikeGroupToggleButton.setEnabled(transformAsGroup);
        useGroupRelativeAdjustmentToggleButton.setEnabled(transformAsGroup);
    }
    
    private void updateTransformSingleLikeGroup() {
        boolean transformSingleLikeGroup = positionController.isTransformSingleLikeGroup();
        transformSingleLikeGroupToggleButton.setSelected(transformSingleLikeGroup);
    }

    /**
     * BOUNDING_BOX maps to an unselected toggle and RELATIVE to a selected one; any other mode
     * throws, so a new mode value needs a case here.
     */
    private void updateUseGroupRelativeAdjustment() {
        DisplayGroupInputMode groupInputMode = positionController.getGroupInputMode();
        switch (groupInputMode) {
            case BOUNDING_BOX:
                useGroupRelativeAdjustmentToggleButton.setSelected(false);
                break;
            case RELATIVE:
                useGroupRelativeAdjustmentToggleButton.setSelected(true);
                break;
            default:
                throw new UnsupportedOperationException("Unsupported group input mode: " + groupInputMode);
        }
    }
    
    /**
     * Expansion is queued on the event thread and expands the tree from the display control's root
     * in one pass.
     */
    public final void expandDisplayList() {
        SwingUtilities.invokeLater(
                () -> {
                    OutlineUtils.synchronousExpandTree((OutlineView) displayList, displayControl.getRoot());
                });
    }

    // Lookup.Provider
    
    @Override
    public Lookup getLookup() {
        return lookup;
    }

    // ExplorerManager.Provider implementation
    
    @Override
    public ExplorerManager getExplorerManager() {
        // Delegates to the display control, so this panel and the display control share one
        // explorer manager and one node selection.
        return displayControl.getExplorerManager();
    }

    /**
     * Each sentence is wrapped in nobr so the dialog does not wrap lines; the last sentence
     * matches the preference flag written after the dialog is queued.
     */
    private String createSingleAsGroupWarning() {
        return
            "<html>" +
            "<nobr>You have just enabled the &quot;single as group&quot; display transformation mode.</nobr>" +
            "<br>&nbsp;<br>" +
            "<nobr>While this mode is enabled, even a single selected display will behave as a group.</nobr>" +
            "<br>&nbsp;<br>" +
            "<nobr>The display will be anchored at its center and the adjustments shown may be " +
            "relative</nobr>" +
            "<br><nobr>to the position where the display was when it was selected.</nobr>" +
            "<br>&nbsp;<br>" +
            "<nobr>Absolute display position can always be seen in the properties view.</nobr>" +
            "<br>&nbsp;<br>" +
            "<nobr>This message will not be shown again.</nobr>" +
            "<br>";
    }

    /** This method is called from within the constructor to initialize the
     * form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the toolbar, split pane, outline and settings panel and wires button actions; the
        // constructor fills in the rest of the toolbar afterwards.
        resetButton = new JButton();
        resetAllButton = new JButton();
        toolBar = new JToolBar();
        showListToggleButton = new PcToggleButton();
        jSeparator1 = new JToolBar.Separator();
        selectEnabledDisplaysButton = new PcButton();
        jSeparator2 = new JToolBar.Separator();
        enableDisplayButton = new PcButton();
        disableDisplayButton = new PcButton();
        jSeparator3 = new JToolBar.Separator();
        displayWizardButton = new PcButton();
        makeBlendButton = new PcButton();
        jSeparator4 = new JToolBar.Separator();
        transformAsGroupToggleButton = new PcToggleButton();
        transformSingleLikeGroupToggleButton = new PcToggleButton();
        useGroupRelativeAdjustmentToggleButton = new PcToggleButton();
        verticalSplitPane = new JSplitPane();
        displayList = new OutlineView("Display");
        settingsScrollPane = new JScrollPane();
        // Created through a factory with both binders and the lookup, which is why those must be
        // ready before this method runs.
        settingsPanel = DisplaySettingsPanel.create(project, binder, positionBinder, lookup);

        resetButton.setAction(resetAction);
        resetButton.setFocusable(false);

        // Actions looked up by category and ID; those built with createContextAwareInstance act on
        // the displays selected in this panel's lookup.
        resetAllButton.setAction(Actions.forID("Server", "com.ixvitix.commander.core.ResetAllDisplays"));
        resetAllButton.setFocusable(false);

        setLayout(new BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        showListToggleButton.setIcon(showDisplayListIcon);
        // Selected before the item listener is added, so the initial state triggers no divider
        // change.
        showListToggleButton.setSelected(true);
        showListToggleButton.setToolTipText(NbBundle.getMessage(DisplayControlPanel.class, "DisplayControlPanel.showListToggleButton.toolTipText")); // NOI18N
        showListToggleButton.setFocusable(false);
        showListToggleButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                showListToggleButtonItemStateChanged(evt);
            }
        });
        toolBar.add(showListToggleButton);
        toolBar.add(jSeparator1);

        selectEnabledDisplaysButton.setAction(Actions.forID("Display", "com.ixvitix.commander.SelectEnabledDisplays"));
        selectEnabledDisplaysButton.setFocusable(false);
        selectEnabledDisplaysButton.setHideActionText(true);
        selectEnabledDisplaysButton.setHorizontalTextPosition(SwingConstants.CENTER);
        selectEnabledDisplaysButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar.add(selectEnabledDisplaysButton);
        toolBar.add(jSeparator2);

        enableDisplayButton.setAction(((ContextAwareAction)Actions.forID("Display", "com.ixvitix.commander.EnableDisplayAction")).createContextAwareInstance(this.getLookup()));
        enableDisplayButton.setFocusable(false);
        enableDisplayButton.setHideActionText(true);
        enableDisplayButton.setHorizontalTextPosition(SwingConstants.CENTER);
        enableDisplayButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar.add(enableDisplayButton);

        disableDisplayButton.setAction(((ContextAwareAction)Actions.forID("Display", "com.ixvitix.commander.DisableDisplayAction")).createContextAwareInstance(this.getLookup()));
        disableDisplayButton.setFocusable(false);
        disableDisplayButton.setHideActionText(true);
        disableDisplayButton.setHorizontalTextPosition(SwingConstants.CENTER);
        disableDisplayButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar.add(disableDisplayButton);
        toolBar.add(jSeparator3);

        displayWizardButton.setAction(Actions.forID("Display", "com.ixvitix.commander.DisplayWizard"));
        displayWizardButton.setFocusable(false);
        displayWizardButton.setHideActionText(true);
        displayWizardButton.setHorizontalTextPosition(SwingConstants.CENTER);
        displayWizardButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar.add(displayWizardButton);

        makeBlendButton.setAction(((ContextAwareAction)Actions.forID("Display", "com.ixvitix.commander.MakeBlend")).createContextAwareInstance(this.getLookup()));
        makeBlendButton.setFocusable(false);
        makeBlendButton.setHideActionText(true);
        makeBlendButton.setHorizontalTextPosition(SwingConstants.CENTER);
        makeBlendButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar.add(makeBlendButton);
        toolBar.add(jSeparator4);

        transformAsGroupToggleButton.setIcon(transformAsGroupIcon);
        Mnemonics.setLocalizedText(transformAsGroupToggleButton, NbBundle.getMessage(DisplayControlPanel.class, "DisplayControlPanel.transformAsGroupToggleButton.text")); // NOI18N
        transformAsGroupToggleButton.setToolTipText(NbBundle.getMessage(DisplayControlPanel.class, "DisplayControlPanel.transformAsGroupToggleButton.toolTipText")); // NOI18N
        transformAsGroupToggleButton.setFocusable(false);
        transformAsGroupToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                transformAsGroupToggleButtonActionPerformed(evt);
            }
        });
        toolBar.add(transformAsGroupToggleButton);

        transformSingleLikeGroupToggleButton.setIcon(transformSingleLikeGroupIcon);
        Mnemonics.setLocalizedText(transformSingleLikeGroupToggleButton, NbBundle.getMessage(DisplayControlPanel.class, "DisplayControlPanel.transformSingleLikeGroupToggleButton.text")); // NOI18N
        transformSingleLikeGroupToggleButton.setToolTipText(NbBundle.getMessage(DisplayControlPanel.class, "DisplayControlPanel.transformSingleLikeGroupToggleButton.toolTipText")); // NOI18N
        transformSingleLikeGroupToggleButton.setFocusable(false);
        transformSingleLikeGroupToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        transformSingleLikeGroupToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        transformSingleLikeGroupToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                transformSingleLikeGroupToggleButtonActionPerformed(evt);
            }
        });
        toolBar.add(transformSingleLikeGroupToggleButton);

        useGroupRelativeAdjustmentToggleButton.setIcon(useGroupRelativeAdjustmentIcon);
        Mnemonics.setLocalizedText(useGroupRelativeAdjustmentToggleButton, NbBundle.getMessage(DisplayControlPanel.class, "DisplayControlPanel.useGroupRelativeAdjustmentToggleButton.text")); // NOI18N
        useGroupRelativeAdjustmentToggleButton.setToolTipText(NbBundle.getMessage(DisplayControlPanel.class, "DisplayControlPanel.useGroupRelativeAdjustmentToggleButton.toolTipText")); // NOI18N
        useGroupRelativeAdjustmentToggleButton.setFocusable(false);
        useGroupRelativeAdjustmentToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        useGroupRelativeAdjustmentToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        useGroupRelativeAdjustmentToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                useGroupRelativeAdjustmentToggleButtonActionPerformed(evt);
            }
        });
        toolBar.add(useGroupRelativeAdjustmentToggleButton);

        add(toolBar, BorderLayout.PAGE_START);

        // Same thickness as SPLIT_DIVIDER_SIZE; the list's 170-pixel minimum width matches
        // SPLIT_DIVIDER_LOCATION.
        verticalSplitPane.setDividerSize(3);

        displayList.setMinimumSize(new Dimension(170, 22));
        displayList.setPreferredSize(new Dimension(170, 3));
        verticalSplitPane.setLeftComponent(displayList);

        settingsScrollPane.setAutoscrolls(true);

        // A line-axis BoxLayout is set here, but the constructor later sizes settingsPanel's
        // flexible grid layout from the viewport.
        settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.LINE_AXIS));
        settingsScrollPane.setViewportView(settingsPanel);

        verticalSplitPane.setRightComponent(settingsScrollPane);

        add(verticalSplitPane, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Showing puts the divider at 170 with thickness 3; hiding sets both to 0, so the settings
     * area takes the full width.
     */
    private void showListToggleButtonItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_showListToggleButtonItemStateChanged
        boolean visible = showListToggleButton.isSelected();
        if (visible) {
            verticalSplitPane.setDividerLocation(SPLIT_DIVIDER_LOCATION);
            verticalSplitPane.setDividerSize(SPLIT_DIVIDER_SIZE);
        } else {
            verticalSplitPane.setDividerLocation(0);
            verticalSplitPane.setDividerSize(0);
        }
        displayList.setVisible(visible);
    }//GEN-LAST:event_showListToggleButtonItemStateChanged

    /**
     * Only the controller is updated here; its "transformAsGroup" event then runs
     * updateTransformAsGroup(), which enables or disables the dependent toggles.
     */
    private void transformAsGroupToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_transformAsGroupToggleButtonActionPerformed
        positionController.setTransformAsGroup(transformAsGroupToggleButton.isSelected());
    }//GEN-LAST:event_transformAsGroupToggleButtonActionPerformed

    /**
     * The armed flag is checked on any click, whatever the new state; the preference makes the
     * dialog appear only once across sessions, and disarming stops the check for this panel.
     */
    private void transformSingleLikeGroupToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_transformSingleLikeGroupToggleButtonActionPerformed
        positionController.setTransformSingleLikeGroup(transformSingleLikeGroupToggleButton.isSelected());
        if (singleAsGroupWarningArmed) {
            Preferences preferences = NbPreferences.forModule(DisplayControlPanel.class);
            boolean alreadyShown = preferences.getBoolean(SINGLE_AS_GROUP_WARNING_REMEMBER_KEY, false);
            if (!alreadyShown) {
                DialogUtils.notifyLater(createSingleAsGroupWarning(), DialogType.INFO);
                preferences.putBoolean(SINGLE_AS_GROUP_WARNING_REMEMBER_KEY, true);
            }
            singleAsGroupWarningArmed = false;
        }
    }//GEN-LAST:event_transformSingleLikeGroupToggleButtonActionPerformed

    /**
     * Inverse of updateUseGroupRelativeAdjustment(): selected means RELATIVE, unselected means
     * BOUNDING_BOX.
     */
    private void useGroupRelativeAdjustmentToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_useGroupRelativeAdjustmentToggleButtonActionPerformed
        DisplayGroupInputMode targetMode =
            useGroupRelativeAdjustmentToggleButton.isSelected() ?
                DisplayGroupInputMode.RELATIVE : DisplayGroupInputMode.BOUNDING_BOX;
        positionController.setGroupInputMode(targetMode);
    }//GEN-LAST:event_useGroupRelativeAdjustmentToggleButtonActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ResetDisplayAction resetAction;
    private JButton disableDisplayButton;
    /**
     * Holds an OutlineView at runtime; code that casts it relies on that.
     */
    private JScrollPane displayList;
    private JButton displayWizardButton;
    private JButton enableDisplayButton;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator2;
    private JToolBar.Separator jSeparator3;
    private JToolBar.Separator jSeparator4;
    private JButton makeBlendButton;
    private JButton resetAllButton;
    private JButton resetButton;
    private JButton selectEnabledDisplaysButton;
    private DisplaySettingsPanel settingsPanel;
    private JScrollPane settingsScrollPane;
    private JToggleButton showListToggleButton;
    private JToolBar toolBar;
    private JToggleButton transformAsGroupToggleButton;
    private JToggleButton transformSingleLikeGroupToggleButton;
    private JToggleButton useGroupRelativeAdjustmentToggleButton;
    private JSplitPane verticalSplitPane;
    // End of variables declaration//GEN-END:variables
}
