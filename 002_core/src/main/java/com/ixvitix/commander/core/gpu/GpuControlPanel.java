package com.ixvitix.commander.core.gpu;

import com.ixvitix.api.paths.GpuPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.common.laf.PcToggleButton;
import com.ixvitix.commander.core.component.PanelProviderGroup;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.copy.gpu.GpuCopyAction;
import com.ixvitix.commander.core.copy.gpu.GpuPasteAllAction;
import com.ixvitix.commander.core.copy.gpu.GpuPasteSelectedAction;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;
import com.ixvitix.commander.core.util.Hacks;
import com.ixvitix.commander.core.util.OutlineUtils;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.DefaultActionGroupController;
import com.ixvitix.commander.core.valueview.controller.action.BinderControlResetAction;
import com.ixvitix.commander.core.valueview.doublevalue.ProgressDraggerDoubleViewFactory;
import com.ixvitix.commander.core.valueview.longvalue.ProgressDraggerLongViewFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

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
import javax.swing.event.ChangeListener;

import org.netbeans.swing.outline.Outline;
import org.openide.awt.Actions;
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
 * Builds the GPU control view: a toolbar above a split pane with a GPU outline on the left and a
 * scrolling settings panel on the right, bound to the selected GPU's pixel space values. The
 * constructor registers controllers in a binder, wires reset, copy and paste actions, and builds a
 * lookup merging the outline selection, the project lookup and the GPU control. It then builds the
 * components and attaches the binder to the GPU control last. destroy detaches the binder,
 * disposes the dragger factories and drops the configuration listener; collectConfiguration writes
 * the settings layout back.
 */
public class GpuControlPanel extends JPanel implements ExplorerManager.Provider, Lookup.Provider {
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(GpuControlPanel.class);

    private static final Icon showGpuListIcon = new ImageIcon(
            ImageUtilities.loadImage("com/ixvitix/commander/core/icon/showGpuList.png", false));

    /**
     * Width in pixels given to the GPU list; it serves as the list's minimum and preferred width
     * and as the divider position restored when the list is shown again.
     */
    private static final int SPLIT_DIVIDER_LOCATION = 120;
    /**
     * Divider thickness while the list is visible; hiding the list sets it to 0.
     */
    private static final int SPLIT_DIVIDER_SIZE = 3;

    private static final GpuPathBuilder gpuPathBuilder = new GpuPathBuilder();

    private final Project project;
    private final GpuControlConfiguration gpuControlConfiguration;

    private final GpuControl gpuControl;
    /**
     * Explorer lookup of the GPU outline, holding its selected nodes and the panel's action map
     * with copy and paste.
     */
    private final Lookup gpuExplorerLookup;
    /**
     * Its proxy forwards to whichever lookup is currently designated; the outline's focus listener
     * designates the GPU explorer lookup again each time it gains focus.
     */
    private final DesignatedLookupProvider explorerLookupProvider;
    private final Lookup lookup;

    private final PanelProviderGroup settingsPanelGroup;
    private final Configuration configuration;
    private final PropertyChangeListener configurationListener;

    /**
     * Maps model paths and the "common" action group to controllers; the settings panel is built
     * against it, and it is attached to the GPU control only at the end of the constructor.
     */
    private final ControllerBinder binder = new ControllerBinder();
    private final ProgressDraggerDoubleViewFactory maxSizeDraggerFactory;
    /**
     * Shared by the width, height, optimal width and optimal height controllers and fixed
     * read-only, so those four values are shown but cannot be edited.
     */
    private final ProgressDraggerLongViewFactory readOnlyLongDraggerFactory;

    private BinderControlResetAction resetAction;
    private JPanel controlPanel;
    private JScrollPane gpuList;
    private JButton resetAllButton;
    private JButton resetButton;
    private GpuSettingsPanel settingsPanel;
    private JScrollPane settingsScrollPane;
    private JToggleButton showListToggleButton;
    private JToolBar toolBar;
    private JSplitPane verticalSplitPane;

    public GpuControlPanel(Project project, GpuControlConfiguration gpuControlConfiguration) {
        this.project = project;
        this.gpuControlConfiguration = gpuControlConfiguration;

        gpuControl = this.project.getGpuControl();

        maxSizeDraggerFactory = new ProgressDraggerDoubleViewFactory();
        // Shows two decimals, so 1.5 appears as "1.50", while the edit format allows many more
        // fraction digits so a precise value is not cut short when edited.
        maxSizeDraggerFactory.setPresentationFormat("0.00");
        maxSizeDraggerFactory.setEditionFormat("0.00###############");

        readOnlyLongDraggerFactory = new ProgressDraggerLongViewFactory();
        readOnlyLongDraggerFactory.setFixedReadOnly(Boolean.TRUE);

        binder.putController(gpuPathBuilder.getPixelSpace().getMaxSize(),
                gpuControl.createDoubleController(gpuPathBuilder.getPixelSpace().getMaxSize(),
                        maxSizeDraggerFactory));
        binder.putController(gpuPathBuilder.getPixelSpace().getWidth(),
                gpuControl.createLongController(gpuPathBuilder.getPixelSpace().getWidth(),
                        readOnlyLongDraggerFactory));
        binder.putController(gpuPathBuilder.getPixelSpace().getHeight(),
                gpuControl.createLongController(gpuPathBuilder.getPixelSpace().getHeight(),
                        readOnlyLongDraggerFactory));
        binder.putController(gpuPathBuilder.getPixelSpace().getOptimalWidth(),
                gpuControl.createLongController(gpuPathBuilder.getPixelSpace().getOptimalWidth(),
                        readOnlyLongDraggerFactory));
        binder.putController(gpuPathBuilder.getPixelSpace().getOptimalHeight(),
                gpuControl.createLongController(gpuPathBuilder.getPixelSpace().getOptimalHeight(),
                        readOnlyLongDraggerFactory));

        SimpleChangeExclusion resetExclusion = project.getResetExclusion();

        DefaultActionGroupController actionGroupController = new DefaultActionGroupController();
        binder.putActionController("common", actionGroupController);

        // Resets every value under the GPU root path through the binder; the instance initializer
        // gives it its tooltip.
        resetAction = new BinderControlResetAction(actionGroupController, binder, gpuPathBuilder.build(),
                resetExclusion) {
            /** Serial version UID. */
            private static final long serialVersionUID = 1L;

            {
                putValue(Action.SHORT_DESCRIPTION, "Reset GPU settings");
            }
        };

        actionGroupController.addAction(resetAction);

        // This action map goes into the explorer lookup below, so the copy and paste actions
        // travel with the outline's selection.
        ActionMap actionMap = getActionMap();
        actionMap.put("copy-to-clipboard", new GpuCopyAction(gpuControl));
        actionMap.put("paste-from-clipboard", new GpuPasteAllAction(gpuControl));
        actionMap.put("paste-selected-from-clipboard", new GpuPasteSelectedAction(gpuControl));

        gpuExplorerLookup = ExplorerUtils.createLookup(gpuControl.getExplorerManager(), actionMap);
        explorerLookupProvider = new DesignatedLookupProvider(gpuExplorerLookup);

        Lookup selectionLookup = explorerLookupProvider.createProxy();
        Lookup staticLookup = Lookups.fixed(gpuControl);
        // Order matters: ProxyLookup asks its delegates in turn, so for single-result queries the
        // selection lookup wins over the project lookup, and the GPU control comes last.
        this.lookup = new ProxyLookup(selectionLookup, project.getLookup(), staticLookup);

        // Components are built only after the binder and reset action exist, because the settings
        // panel and the reset button use them.
        initComponents();

        configuration = Lookup.getDefault().lookup(Configuration.class);
        // Keeps mouse-wheel scrolling of the settings pane in step with the global option; the
        // direct call after registration applies the current value once.
        configurationListener = (evt) -> {
            if ("wheelPanelScrollingEnabled".equals(evt.getPropertyName())) {
                settingsScrollPane.setWheelScrollingEnabled(configuration.isWheelPanelScrollingEnabled());
            }
        };
        configuration.addPropertyChangeListener(configurationListener);
        settingsScrollPane.setWheelScrollingEnabled(configuration.isWheelPanelScrollingEnabled());

        // The cast holds because initComponents creates gpuList as an OutlineView.
        OutlineView gpuOutlineView = (OutlineView) gpuList;
        gpuOutlineView.setDragSource(false);
        gpuOutlineView.setTreeSortable(false);

        Outline gpuOutline = gpuOutlineView.getOutline();
        // Sorting, column selection, column hiding and header reordering are switched off, so rows
        // keep the order of the GPU nodes and the columns stay fixed.
        gpuOutline.setAutoCreateRowSorter(false);
        gpuOutline.setRowSorter(null);
        gpuOutline.setRootVisible(false);
        gpuOutline.setColumnSelectionAllowed(false);
        gpuOutline.setColumnHidingAllowed(false);
        gpuOutline.getTableHeader().setReorderingAllowed(false);

        LafUtils.setOutlineCustoms(gpuOutline);
        Hacks.hackOutlineTransferHandler(gpuOutline);
        OutlineUtils.disableOutlineCopy(gpuOutline);

        gpuOutline.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                explorerLookupProvider.setLookup(gpuExplorerLookup);
            }
        });

        // On each viewport change, a resize for example, the visible area becomes the flexible
        // grid's prime area so the setting panels lay out to fit it.
        settingsScrollPane.getViewport().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                Dimension size = settingsScrollPane.getViewport().getSize();
                settingsPanel.getFlexibleGridLayout().setPrimeAreaSize(size);
            }
        });

        // Places the setting panels by the configuration, whose defaults put the pixel space panel
        // at (0, 0).
        gpuControlConfiguration.applyConfiguration(settingsPanel);

        toolBar.addSeparator();
        settingsPanelGroup = new PanelProviderGroup();
        // Each provider's toggle button goes on the toolbar between two separators, and each
        // provider is registered with the group.
        for (SingleSettingPanelProvider<?> provider : settingsPanel.getPanelProviders()) {
            toolBar.add(provider.getToggleButton());
            settingsPanelGroup.addProvider(provider);
        }
        toolBar.addSeparator();
        // The glue pushes the two reset buttons to the toolbar's trailing edge.
        toolBar.add(Box.createHorizontalGlue());

        toolBar.add(resetButton);
        toolBar.add(resetAllButton);

        // Attached last, once every controller and view is in place; destroy removes it again.
        gpuControl.addBinder(binder);

        gpuControl.selectFirstIfPossible();
    }

    public void collectConfiguration() {
        gpuControlConfiguration.collectConfiguration(settingsPanel);
    }

    /**
     * Must be called when the panel is discarded, or the binder stays attached to the GPU control
     * and the global configuration keeps a reference to this panel's listener.
     */
    public void destroy() {
        gpuControl.removeBinder(binder);
        readOnlyLongDraggerFactory.destroy();
        maxSizeDraggerFactory.destroy();

        configuration.removePropertyChangeListener(configurationListener);
    }

    public Project getProject() {
        return project;
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return gpuControl.getExplorerManager();
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        resetButton = new JButton();
        resetAllButton = new JButton();
        toolBar = new JToolBar();
        showListToggleButton = new PcToggleButton();
        verticalSplitPane = new JSplitPane();
        gpuList = new OutlineView("GPU");
        controlPanel = new JPanel();
        settingsScrollPane = new JScrollPane();
        // Built with the shared binder, so its views use the controllers registered in the
        // constructor.
        settingsPanel = GpuSettingsPanel.create(project, binder);

        resetButton.setAction(resetAction);
        resetButton.setFocusable(false);

        // Uses the globally registered action that resets all GPUs, found by its category and id.
        resetAllButton.setAction(Actions.forID("Server", "com.ixvitix.commander.core.ResetAllGpus"));
        resetAllButton.setFocusable(false);

        setLayout(new BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        showListToggleButton.setIcon(showGpuListIcon);
        // Starts selected, to match the list being visible at first.
        showListToggleButton.setSelected(true);
        showListToggleButton.setToolTipText(
                NbBundle.getMessage(GpuControlPanel.class, "GpuControlPanel.showListToggleButton.toolTipText")); // NOI18N
        showListToggleButton.setFocusable(false);
        showListToggleButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                showListToggleButtonItemStateChanged(evt);
            }
        });
        toolBar.add(showListToggleButton);

        add(toolBar, BorderLayout.NORTH);

        verticalSplitPane.setDividerSize(3);

        gpuList.setMinimumSize(new Dimension(SPLIT_DIVIDER_LOCATION, 22));
        gpuList.setPreferredSize(new Dimension(SPLIT_DIVIDER_LOCATION, 3));
        verticalSplitPane.setLeftComponent(gpuList);

        controlPanel.setLayout(new BorderLayout());

        settingsScrollPane.setAutoscrolls(true);

        settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.LINE_AXIS));
        settingsScrollPane.setViewportView(settingsPanel);

        controlPanel.add(settingsScrollPane, BorderLayout.CENTER);

        verticalSplitPane.setRightComponent(controlPanel);

        add(verticalSplitPane, BorderLayout.CENTER);
    }

    /**
     * Hiding collapses the divider to location 0 and size 0 so the settings take the full width;
     * showing restores location 120 and size 3.
     */
    private void showListToggleButtonItemStateChanged(ItemEvent evt) {
        boolean visible = showListToggleButton.isSelected();

        if (visible) {
            verticalSplitPane.setDividerLocation(SPLIT_DIVIDER_LOCATION);
            verticalSplitPane.setDividerSize(SPLIT_DIVIDER_SIZE);
        } else {
            verticalSplitPane.setDividerLocation(0);
            verticalSplitPane.setDividerSize(0);
        }

        gpuList.setVisible(visible);
    }
}
