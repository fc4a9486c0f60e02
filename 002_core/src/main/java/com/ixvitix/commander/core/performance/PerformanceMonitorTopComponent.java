/*
 * Shows the active connection's live performance counters as a graph and a counter table inside a
 * split pane, with a toolbar for layout, refresh delay, auto-refresh and refresh-now. Lookup
 * changes reach onCookieChange, which shows one of three cards: no project, no connection, or the
 * view. For the view card it builds a PerformanceTracker, copies enabled flags into it from the
 * shared CountersMetadata, and registers a metadata listener. It then creates a
 * PerformanceTrackerRefresher, which starts only while the refresh toggle is selected, and gives
 * both panels models over the tracker. clearView undoes all of this, and writeProperties and
 * readProperties persist the toggle, the delay, the counter metadata and the split layout under a
 * version key.
 */
package com.ixvitix.commander.core.performance;

import com.ixvitix.api.error.UnexpectedInterruptError;
import com.ixvitix.api.server.performance.PerformanceMonitor;
import com.ixvitix.api.server.performance.PerformanceTracker;
import com.ixvitix.api.server.performance.PerformanceTrackerRefresher;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.laf.PcButton;
import com.ixvitix.commander.common.laf.PcToggleButton;
import com.ixvitix.commander.core.component.NoProjectPanel;
import com.ixvitix.commander.core.component.NotConnectionProjectPanel;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.top.OpenConnectionTopComponent;
import com.ixvitix.commander.core.util.IconUtils;
import com.ixvitix.commander.core.util.SplitPaneLayout;
import com.ixvitix.commander.core.util.SplitPaneLayoutType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.Mnemonics;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the window with the NetBeans window system: its state is always persisted, it docks
 * into the "leftTop" mode and it is not opened at startup. Its open action is referenced from the
 * Window menu and from the PerformanceMonitorLinkNode context path.
 */
@TopComponent.Description(
        preferredID = "PerformanceMonitorTopComponent",
        iconBase = "com/ixvitix/commander/core/icon/performance.png",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS
)
@TopComponent.Registration(mode = "leftTop", openAtStartup = false, position = 3000)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.PerformanceMonitorTopComponent")
@ActionReferences({
    @ActionReference(path = "Menu/Window", position = 3000),
    @ActionReference(path = "Context/PerformanceMonitorLinkNode", position = 100)
})
@TopComponent.OpenActionRegistration(displayName = "Performance", preferredID = "PerformanceMonitorTopComponent")
public class PerformanceMonitorTopComponent extends OpenConnectionTopComponent {
    // Uses the default font of a FontConfiguration found in the global lookup, falling back to the
    // Swing font when none is registered. initComponents calls this for the delay label and
    // spinner, so they take the configured font at construction time.
    @Override
    public Font getFont() {
        FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
        if (fontConfiguration != null) {
            return fontConfiguration.getDefaultFont();
        }
        return super.getFont();
    }

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(PerformanceMonitorTopComponent.class);
    // The icons are loaded once, when the class loads, and are shared by every instance of the
    // window.
    private static final Icon graphIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/performanceGraph.png", false));
    private static final Icon tableIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/performanceTable.png", false));
    private static final Icon splitHorizontalIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/splitHorizontal.png", false));
    private static final Icon splitVerticalIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/splitVertical.png", false));
    // Spinner bounds are in seconds: 0.1 s up to 3600 s, in 0.1 s steps, with a default of 0.2 s.
    private static final double DELAY_MIN = 0.10;
    private static final double DELAY_DEFAULT = 0.20;
    private static final double DELAY_MAX = 60d * 60d; // One hour
    private static final double DELAY_STEP = 0.10;
    // Converts spinner seconds to refresher milliseconds, and the int cast truncates: for example
    // 1.5 s becomes 1.5 * 1000 = 1500 ms.
    private static final int SEC_TO_MSEC = 1000;
    // Written under the "version" key; readProperties restores state only when the stored value
    // equals this string.
    public static final String VERSION = "1.0";// NOI18N


    // ID of the counter that the constructor enables by default.
    private static final Long FIRST_GPU_FPS_COUNTER_ID = 2L;
    private final SpinnerNumberModel delaySpinnerModel;
    // Holds the per-counter enabled flag and color and is shared by both panels and the metadata
    // listener. Being final and created once, it keeps counter choices across reconnects while the
    // tracker is rebuilt.
    private final CountersMetadata countersMetadata;

    private SplitPaneLayout splitPaneLayout;
    private CountersMetadataListener metadataListener;
    // tracker, refresher and metadataListener are set in onCookieChange only for a connection
    // project, and clearView nulls them again.
    private PerformanceTrackerRefresher refresher;
    private PerformanceTracker tracker;
    // Current refresh delay in milliseconds, 200 at start, kept in step with the spinner even
    // while no refresher exists.
    private int delay = (int) (DELAY_DEFAULT * SEC_TO_MSEC);

    // The superclass gets the active connection lookup. The spinner model and countersMetadata
    // must exist before initComponents, which installs the model and passes the metadata to both
    // panels. initComponents must in turn run before the button map and lookup are built, since it
    // creates those buttons and panels.
    public PerformanceMonitorTopComponent() {
        super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());

        delaySpinnerModel = new SpinnerNumberModel(DELAY_DEFAULT, DELAY_MIN, DELAY_MAX, DELAY_STEP);
        countersMetadata = new CountersMetadata();
        // Set the first GPU FPS counter enabled (and set its preferred color).
        CounterState firstGpuFpsCounter = countersMetadata.getCounterState(FIRST_GPU_FPS_COUNTER_ID);
        firstGpuFpsCounter.setEnabled(true);
        firstGpuFpsCounter.setColor(LafConstants.ENABLED_BY_DEFAULT_COUNTER_COLOR);
        initComponents();
        Map<SplitPaneLayoutType, JToggleButton> splitPaneLayoutAssociatedButtons = fillAssociatedButtonsMap();
        // The layout starts as a vertical split and keeps its four toolbar toggles in step with
        // the chosen layout.
        splitPaneLayout = new SplitPaneLayout(splitPane, SplitPaneLayoutType.VERTICAL_SPLIT, splitPaneLayoutAssociatedButtons);
        refreshDelaySpinner.getUI();
        // Merges the counter table panel's lookup with the project lookup proxy, so both become
        // this window's lookup.
        Lookup lookup = new ProxyLookup(counterSelectionPanel.getLookup(), getProjectLookupProvider().createProxy());
        associateLookup(lookup);

        setName("PerformanceMonitor");
        setDisplayName("Performance");
        setToolTipText("Shows current performance");
    }

    // Rebuilds the window for the current project: view card for a connection project,
    // "notConnection" card for another project, "noProject" card when there is none.
    @Override
    protected void onCookieChange() {
        Project project = getProject();
        if (project != null) {
            ConnectionProject connectionProject = getConnectionProject();
            if (connectionProject != null) {
                // Tears down any previous tracker, refresher and listener first, so the old
                // connection is no longer polled and its listener stops receiving metadata events.
                clearView();
                PerformanceMonitor monitor = connectionProject.getConnection().getPerformanceMonitor();
                try {
                    // Building the tracker can throw InterruptedException; an interrupt is
                    // rethrown as UnexpectedInterruptError, as at every other refresh call here.
                    tracker = new PerformanceTracker(monitor);
                } catch (InterruptedException ex) {
                    throw new UnexpectedInterruptError(ex);
                }
                // On an "enabled" change the listener maps the counter ID to a tracker index and
                // copies the new flag. A negative index means the tracker has no such counter, so
                // it returns without refreshing. Any other property change, such as a color, skips
                // straight to the refresh.
                metadataListener = event -> {
                    PropertyChangeEvent propertyEvent = event.getPropertyChangeEvent();
                    String propertyName = propertyEvent.getPropertyName();
                    if ("enabled".equals(propertyName)) {
                        boolean enabledState = (Boolean) propertyEvent.getNewValue();
                        Long changedCounterId = event.getCounterId();
                        int counterIndex = tracker.getCounterIndex(changedCounterId);
                        if (counterIndex < 0) {
                            return;
                        }
                        tracker.setCounterEnabled(counterIndex, enabledState);
                    }
                    try {
                        tracker.refreshIfNotRefreshing();
                    } catch (InterruptedException ex) {
                        throw new UnexpectedInterruptError(ex);
                    }
                };
                countersMetadata.addCountersMetadataListener(metadataListener);
                // Copies every enabled flag from the metadata into the new tracker, so choices
                // made earlier or restored from properties survive a reconnect.
                int count = tracker.getCounterCount();
                for (Integer index = 0; index < count; ++index) {
                    Long counterId = tracker.getCounterInfo(index).getId();
                    CounterState state = countersMetadata.getCounterState(counterId);
                    tracker.setCounterEnabled(index, state.isEnabled());
                }
                try {
                    // Refreshes once right away so the panels have data before the refresher's
                    // first tick.
                    tracker.refreshIfNotRefreshing();
                } catch (InterruptedException ex) {
                    throw new UnexpectedInterruptError(ex);
                }
                // The refresher takes the current delay but starts only if the toggle is on;
                // otherwise the toggle's item listener starts it later.
                refresher = new PerformanceTrackerRefresher(tracker, "PerformanceTrackerRefresher");
                refresher.setDelayMs(delay);
                if (refreshDelayButton.isSelected()) {
                    refresher.start();
                }

                // Each panel gets its own model instance, but both wrap the same connection
                // project and tracker.
                counterSelectionPanel.setModel(new PerformanceMonitorPanelModel(connectionProject, tracker));
                performanceMonitorPanel.setModel(new PerformanceMonitorPanelModel(connectionProject, tracker));

                ((CardLayout) contentPanel.getLayout()).show(contentPanel, "view");// NOI18N
            } else {
                ((CardLayout) contentPanel.getLayout()).show(contentPanel, "notConnection");// NOI18N
                // Switches the card first, then clears any state left from an earlier connection.
                clearView();
            }
        } else {
            ((CardLayout) contentPanel.getLayout()).show(contentPanel, "noProject");// NOI18N
            clearView();
        }
    }

    // Stops polling while the window is closed but keeps the refresher, so componentOpened can
    // start it again for the same tracker.
    @Override
    protected void componentClosed() {
        if (refresher != null) {
            refresher.stop();
        }
        super.componentClosed();
    }

    @Override
    public void componentOpened() {
        if (refresher != null && refreshDelayButton.isSelected()) {
            // Starts polling only while the refresh toggle is on.
            refresher.start();
        }
        super.componentOpened();
    }

    // Can be called repeatedly: each step checks for null. The refresher is stopped before the
    // listener and tracker are dropped, and the panel models are always reset to null, even when
    // nothing was set.
    private void clearView() {
        if (refresher != null) {
            refresher.stop();
            refresher = null;
        }
        if (metadataListener != null) {
            countersMetadata.removeCountersMetadataListener(metadataListener);
            metadataListener = null;
        }
        if (tracker != null) {
            tracker = null;
        }
        counterSelectionPanel.setModel(null);
        performanceMonitorPanel.setModel(null);
    }

    @Override
    protected void initialize() {
        // The superclass is initialized before the split pane layout.
        super.initialize();
        splitPaneLayout.initialize();
    }

    public static PerformanceMonitorTopComponent getDefault() {
        // Finds the singleton window by the preferred ID declared in the registration annotations.
        return (PerformanceMonitorTopComponent) WindowManager.getDefault().findTopComponent("PerformanceMonitorTopComponent");
    }

    // Stores the version, the toggle state and the delay in seconds, then lets the counter
    // metadata and split layout add their own keys with a null prefix.
    void writeProperties(Properties p) {
        p.setProperty("version", VERSION);// NOI18N
        Boolean refresh = refreshDelayButton.isSelected();
        p.setProperty("refresh.on", Boolean.toString(refresh));// NOI18N
        // The cast holds because the spinner model was built from double values, so its values are
        // Doubles.
        Double refreshDelayValue = (Double) refreshDelaySpinner.getValue();
        p.setProperty("refresh.delay", Double.toString(refreshDelayValue));// NOI18N
        countersMetadata.writeProperties(p, null);
        splitPaneLayout.writeProperties(p, null);
    }

    // Restores state only for a matching version: a missing version or a different one is logged
    // and nothing is changed.
    void readProperties(Properties p) {
        String version = p.getProperty("version");// NOI18N
        if (version == null) {
            log.warn("No version in properties, component state will not be restored");
            return;
        }
        if (VERSION.equals(version)) {
            String refreshString = p.getProperty("refresh.on");// NOI18N
            // A missing "refresh.on" key means refresh stays on.
            Boolean refresh = refreshString != null ? Boolean.parseBoolean(refreshString) : true;
            refreshDelayButton.setSelected(refresh);
            // A missing or unparsable delay falls back to DELAY_MIN, 0.1 s, not to the 0.2 s
            // default.
            Double refreshDelay = DELAY_MIN;
            String delayString = p.getProperty("refresh.delay");// NOI18N
            if (delayString != null) {
                try {
                    refreshDelay = Double.parseDouble(delayString);
                } catch (NumberFormatException ex) {
                    log.error("Refresh delay value [{}] is not valid", delayString);
                }
            }
            // Setting the spinner fires its change listener, which updates delay and any live
            // refresher. Setting the toggle above likewise fires its item listener, which can
            // start or stop polling.
            refreshDelaySpinner.setValue(refreshDelay);
            countersMetadata.readProperties(p, null);
            splitPaneLayout.readProperties(p, null);
        } else {
            log.warn("Unsupported version [{}] in properties, component state will not be restored", version);
        }
    }

    // Docks the window into the "leftTop" mode before opening it, so it appears there even if it
    // was last shown elsewhere.
    public void openInDefaultMode() {
        Mode leftTopMode = WindowManager.getDefault().findMode("leftTop");// NOI18N
        leftTopMode.dockInto(this);
        open();
    }

    // Ties each layout type to its toolbar toggle: LEFT to the graph button, RIGHT to the table
    // button, and each split type to its split button.
    private Map<SplitPaneLayoutType, JToggleButton> fillAssociatedButtonsMap() {
        Map<SplitPaneLayoutType, JToggleButton> map = new EnumMap<>(SplitPaneLayoutType.class);

        map.put(SplitPaneLayoutType.LEFT, performanceGraphButton);
        map.put(SplitPaneLayoutType.RIGHT, performanceTableButton);
        map.put(SplitPaneLayoutType.HORIZONTAL_SPLIT, horizontalSplitButton);
        map.put(SplitPaneLayoutType.VERTICAL_SPLIT, verticalSplitButton);

        return map;
    }

    // Builds the Swing tree. contentPanel uses a CardLayout whose card names "noProject",
    // "notConnection" and "view" must match the names onCookieChange shows.
    private void initComponents() {
        panelsAndOrientationButtonGroup = new ButtonGroup();
        contentPanel = new JPanel();
        noProjectPanel = new NoProjectPanel();
        notConnectionProjectPanel = new NotConnectionProjectPanel();
        mainPanel = new JPanel();
        toolBar = new JToolBar();
        performanceGraphButton = new PcToggleButton();
        performanceTableButton = new PcToggleButton();
        // The fixed-width fillers space the toolbar buttons.
        filler1 = new Box.Filler(new Dimension(5, 0), new Dimension(5, 0), new Dimension(5, 32767));
        verticalSplitButton = new PcToggleButton();
        horizontalSplitButton = new PcToggleButton();
        filler2 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(5, 32767));
        // Has zero minimum width and a very large maximum width, so it absorbs spare toolbar width
        // and pushes the refresh controls to the right.
        filler6 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        refreshDelayLabel = new JLabel();
        filler3 = new Box.Filler(new Dimension(5, 0), new Dimension(5, 0), new Dimension(5, 32767));
        refreshDelaySpinner = new JSpinner();
        filler4 = new Box.Filler(new Dimension(4, 0), new Dimension(4, 0), new Dimension(5, 32767));
        refreshDelayButton = new PcToggleButton();
        filler5 = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(5, 32767));
        refreshNowButton = new PcButton();
        splitPane = new JSplitPane();
        performanceMonitorPanel = new PerformanceGraphPanel(countersMetadata);
        counterSelectionPanel = new PerformanceCounterTablePanel(countersMetadata);

        setLayout(new BorderLayout());

        contentPanel.setLayout(new CardLayout());
        contentPanel.add(noProjectPanel, "noProject");

        contentPanel.add(notConnectionProjectPanel, "notConnection");

        mainPanel.setLayout(new BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        // All four layout toggles share one ButtonGroup, so only one can be selected at a time.
        panelsAndOrientationButtonGroup.add(performanceGraphButton);
        performanceGraphButton.setIcon(graphIcon);
        performanceGraphButton.setToolTipText(NbBundle.getMessage(PerformanceMonitorTopComponent.class, "PerformanceMonitorTopComponent.performanceGraphButton.toolTipText")); // NOI18N
        performanceGraphButton.setFocusable(false);
        toolBar.add(performanceGraphButton);

        panelsAndOrientationButtonGroup.add(performanceTableButton);
        performanceTableButton.setIcon(tableIcon);
        performanceTableButton.setToolTipText(NbBundle.getMessage(PerformanceMonitorTopComponent.class, "PerformanceMonitorTopComponent.performanceTableButton.toolTipText")); // NOI18N
        performanceTableButton.setFocusable(false);
        toolBar.add(performanceTableButton);
        toolBar.add(filler1);

        panelsAndOrientationButtonGroup.add(verticalSplitButton);
        verticalSplitButton.setIcon(splitVerticalIcon);
        verticalSplitButton.setToolTipText(NbBundle.getMessage(PerformanceMonitorTopComponent.class, "PerformanceMonitorTopComponent.verticalSplitButton.toolTipText")); // NOI18N
        verticalSplitButton.setFocusable(false);
        toolBar.add(verticalSplitButton);

        panelsAndOrientationButtonGroup.add(horizontalSplitButton);
        horizontalSplitButton.setIcon(splitHorizontalIcon);
        horizontalSplitButton.setToolTipText(NbBundle.getMessage(PerformanceMonitorTopComponent.class, "PerformanceMonitorTopComponent.horizontalSplitButton.toolTipText")); // NOI18N
        horizontalSplitButton.setFocusable(false);
        toolBar.add(horizontalSplitButton);
        toolBar.add(filler2);
        toolBar.add(filler6);

        refreshDelayLabel.setFont(getFont());
        Mnemonics.setLocalizedText(refreshDelayLabel, NbBundle.getMessage(PerformanceMonitorTopComponent.class, "PerformanceMonitorTopComponent.refreshDelayLabel.text")); // NOI18N
        toolBar.add(refreshDelayLabel);
        toolBar.add(filler3);

        refreshDelaySpinner.setFont(getFont());
        refreshDelaySpinner.setModel(delaySpinnerModel);
        refreshDelaySpinner.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // Caps the spinner size so the toolbar does not stretch it.
        refreshDelaySpinner.setMaximumSize(new java.awt.Dimension(64, 20));
        ((JSpinner.DefaultEditor)refreshDelaySpinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.LEFT);
        refreshDelaySpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                refreshDelaySpinnerStateChanged(evt);
            }
        });
        toolBar.add(refreshDelaySpinner);
        toolBar.add(filler4);

        refreshDelayButton.setIcon(IconUtils.loadIcon("com/ixvitix/commander/core/icon/refreshOn.png"));
        // Selected by default, so polling starts as soon as a tracker exists unless readProperties
        // restores it as off.
        refreshDelayButton.setSelected(true);
        refreshDelayButton.setToolTipText(NbBundle.getMessage(PerformanceMonitorTopComponent.class, "PerformanceMonitorTopComponent.refreshDelayButton.toolTipText")); // NOI18N
        refreshDelayButton.setFocusable(false);
        refreshDelayButton.setHorizontalTextPosition(SwingConstants.CENTER);
        refreshDelayButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        refreshDelayButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                refreshDelayButtonItemStateChanged(evt);
            }
        });
        toolBar.add(refreshDelayButton);
        toolBar.add(filler5);

        refreshNowButton.setIcon(IconUtils.loadIcon("com/ixvitix/commander/core/icon/refreshNow.png"));
        refreshNowButton.setToolTipText(NbBundle.getMessage(PerformanceMonitorTopComponent.class, "PerformanceMonitorTopComponent.refreshNowButton.toolTipText")); // NOI18N
        refreshNowButton.setFocusable(false);
        refreshNowButton.setHorizontalTextPosition(SwingConstants.CENTER);
        refreshNowButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        refreshNowButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                refreshNowButtonActionPerformed(evt);
            }
        });
        toolBar.add(refreshNowButton);

        mainPanel.add(toolBar, BorderLayout.NORTH);

        // In the vertical split the graph, as left component, sits on top and the table below it;
        // a resize weight of 0.5 shares extra space equally between them.
        splitPane.setDividerSize(5);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setResizeWeight(0.5);
        splitPane.setLeftComponent(performanceMonitorPanel);

        counterSelectionPanel.setPreferredSize(new java.awt.Dimension(3, 3));
        splitPane.setRightComponent(counterSelectionPanel);

        mainPanel.add(splitPane, BorderLayout.CENTER);

        contentPanel.add(mainPanel, "view");

        add(contentPanel, BorderLayout.CENTER);
    }

    // Converts the new spinner value from seconds to milliseconds and stores it even with no
    // refresher, so the next refresher created in onCookieChange uses it. For example 2.0 s gives
    // 2000 ms.
    private void refreshDelaySpinnerStateChanged(ChangeEvent evt) {
        JSpinner spinner = (JSpinner)evt.getSource();
        Double value = (Double)spinner.getValue();
        delay = (int)(value * SEC_TO_MSEC);
        if (refresher != null) {
            refresher.setDelayMs(delay);
        }
    }

    // Pushes the current delay to the refresher again before starting it, then stops it on
    // deselection. Both cases do nothing while no connection project is shown.
    private void refreshDelayButtonItemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            if (refresher != null) {
                log.debug("starting with delay {} ms", delay);
                refresher.setDelayMs(delay);
                refresher.start();
            }
        }
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            if (refresher != null) {
                log.debug("stopping");
                refresher.stop();
            }
        }
    }

    // Only acts while a tracker exists: it calls restartWait on the refresher and then refreshes
    // the tracker immediately, unless a refresh is already running.
    private void refreshNowButtonActionPerformed(ActionEvent evt) {
        if (tracker != null) {
            log.debug("refreshing counters");
            refresher.restartWait();
            try {
                tracker.refreshIfNotRefreshing();
            } catch (InterruptedException ex) {
                throw new UnexpectedInterruptError(ex);
            }
        }
    }

    // UI fields created in initComponents, so they are non-null once the constructor has run.
    private JPanel contentPanel;
    private Box.Filler filler1;
    private Box.Filler filler2;
    private Box.Filler filler3;
    private Box.Filler filler4;
    private Box.Filler filler5;
    private Box.Filler filler6;
    private JToggleButton horizontalSplitButton;
    private JPanel mainPanel;
    private NoProjectPanel noProjectPanel;
    private NotConnectionProjectPanel notConnectionProjectPanel;
    private ButtonGroup panelsAndOrientationButtonGroup;
    private JToggleButton performanceGraphButton;
    private PerformanceGraphPanel performanceMonitorPanel;
    private JToggleButton performanceTableButton;
    private JToggleButton refreshDelayButton;
    private JLabel refreshDelayLabel;
    private JSpinner refreshDelaySpinner;
    private JButton refreshNowButton;
    private JSplitPane splitPane;
    private JToolBar toolBar;
    private JToggleButton verticalSplitButton;
    private PerformanceCounterTablePanel counterSelectionPanel;

}
