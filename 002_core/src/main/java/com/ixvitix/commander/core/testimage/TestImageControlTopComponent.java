/*
 * Window that shows the open project's test image tree with an Enabled column, plus a toolbar
 * slider for the test image line width. On every cookie change it detaches its listener from the
 * old line width attribute. If the test images control exists, it builds a TestImageCategoryNode
 * root, sizes the slider from the attribute's constraint and listens again. The slider stores
 * integer steps of LINE_WIDTH_SCALE above the minimum, with the end positions snapped exactly to
 * the minimum and maximum. suppressSliderEvents stops slider changes made by the code from being
 * written back into the model. Without a project, the card layout shows the no-project panel
 * instead.
 */
package com.ixvitix.commander.core.testimage;

import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.component.NoProjectPanel;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.top.OpenProjectTopComponent;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.Hacks;
import com.ixvitix.commander.core.util.OutlineUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.Mnemonics;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Top component which shows the test images of the open project and the test image line width.
 */
@ConvertAsProperties(
        dtd = "-//com.ixvitix.commander.core.testimage//TestImageControl//EN",
        autostore = false
        )
@TopComponent.Description(
        preferredID = "TestImageControlTopComponent",
        iconBase = "com/ixvitix/commander/core/icon/topComponentTestImages.png",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS
        )
@TopComponent.Registration(mode = "editor", openAtStartup = false, position = 2900)
@ActionID(category = "Window", id = "com.ixvitix.commander.core.TestImageControlTopComponent")
@ActionReferences({
    // The context reference lets a TestImageControlLinkNode offer opening this window from its
    // popup menu.
    @ActionReference(path = "Menu/Window", position = 2900),
    @ActionReference(path = "Context/TestImageControlLinkNode", position = 100)
})
@TopComponent.OpenActionRegistration(displayName = "#TestImageControlTopComponent.displayName", preferredID = "TestImageControlTopComponent")
public final class TestImageControlTopComponent extends OpenProjectTopComponent implements ExplorerManager.Provider {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(TestImageControlTopComponent.class);

    private static final ControlPath testImagesPath = SharedControlModelPathBuilder.getInstance().getCanvas().getTestImages().build();

    private static final ControlPath lineWidthPath = SharedControlModelPathBuilder.getInstance().getCanvas().getTestImages().getConfig().getLineWidth();

    // Kept in a field so that onCookieChange can remove this exact instance from the old
    // attribute's event broker.
    private final AttributeValueListener lineWidthListener;

    // One slider step equals 0.001 of line width; for example, min 0.5 and max 3.0 give a slider
    // maximum of round(2.5 / 0.001) = 2500.
    private static final double LINE_WIDTH_SCALE = 0.001;

    private final ExplorerManager explorerManager = new ExplorerManager();

    private final InstanceContent instanceContent;

    // Null when there is no project, no test images control, or no line width attribute that
    // resolves as a Double; all slider code checks for null first.
    private ControlAttribute<Double> lineWidthAttribute;

    private Node root;

    // Copied from the first minimum and maximum values of the attribute's constraint in
    // onCookieChange, and used in both directions of the slider mapping.
    private double minLineWidth;

    private double maxLineWidth;

    // Raised while the code itself changes the slider, so the ChangeListener does not write that
    // value back into the attribute.
    private boolean suppressSliderEvents;

    public TestImageControlTopComponent() {
        super(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
        ActionMap actionMap = this.getActionMap();
        instanceContent = InstanceContentFactory.createEdtInstanceContent();

        Lookup explorerLookup = ExplorerUtils.createLookup(explorerManager, actionMap);
        Lookup staticLookup = new AbstractLookup(instanceContent);
        // The component lookup merges the explorer selection, the component's own instance content
        // and the project lookup proxy, so actions see all three.
        ProxyLookup componentLookup = new ProxyLookup(explorerLookup, staticLookup, getProjectLookupProvider().createProxy());

        associateLookup(componentLookup);
        initComponents();
        setName("TestImageControl");
        setDisplayName(NbBundle.getMessage(TestImageControlTopComponent.class, "TestImageControlTopComponent.displayName"));
        setToolTipText(NbBundle.getMessage(TestImageControlTopComponent.class, "TestImageControlTopComponent.toolTip"));

        // Whenever the model's line width changes, the slider is moved to match;
        // updateLineWidthSlider raises the suppression flag while it does so.
        lineWidthListener = ev -> updateLineWidthSlider();
        lineWidthSlider.addChangeListener(e -> {
            if (getProject() == null) {
                return;
            }
            if (suppressSliderEvents) {
                return;
            }
            if (lineWidthAttribute != null) {
                int intValue = lineWidthSlider.getValue();
                // The end positions map exactly to min and max, so rounding in the step scale can
                // never leave the attribute just short of either limit.
                if (intValue == lineWidthSlider.getMinimum()) {
                    lineWidthAttribute.setValue(minLineWidth);
                }
                else if (intValue == lineWidthSlider.getMaximum()) {
                    lineWidthAttribute.setValue(maxLineWidth);
                }
                else {
                    // For example, with min 0.5, slider position 1250 gives 0.5 + 0.001 × 1250 =
                    // 1.75.
                    double doubleValue = minLineWidth + LINE_WIDTH_SCALE*intValue;
                    lineWidthAttribute.setValue(doubleValue);
                }
            }
        });
        lineWidthSlider.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (lineWidthAttribute != null && lineWidthSlider.isEnabled()) {
                    // A left click with the menu shortcut key held resets the attribute, and the
                    // flag is raised for that time so slider changes it triggers are not written
                    // back.
                    if (SwingUtilities.isLeftMouseButton(e) && GuiUtils.isMenuShortCutMaskDown(e)) {
                        suppressSliderEvents = true;
                        try {
                            lineWidthAttribute.reset();
                        }
                        finally {
                            suppressSliderEvents = false;
                        }
                    }
                }
            }
        });

        OutlineView outlineView = (OutlineView) view;
        outlineView.setTreeSortable(false);
        // Adds the Enabled column, bound to the "value" property that each TestImageNode exposes.
        outlineView.addPropertyColumn(TestImageNode.PROPERTY_VALUE, "Enabled", "Enable or disable test image");

        Outline outline = outlineView.getOutline();
        // Sorting is turned off so that rows keep the order of the control model.
        outline.setAutoCreateRowSorter(false);
        outline.setRowSorter(null);
        outline.setDragEnabled(false);
        outline.setRootVisible(false);
        LafUtils.setOutlineCustoms(outline);
        Hacks.hackOutlineTransferHandler(outline);

        TableColumnModel columnModel = outline.getColumnModel();
        // Column 1 is the Enabled property column next to the tree column; its width is capped so
        // the tree gets the rest.
        columnModel.getColumn(1).setMaxWidth(120);
    }

    public static TestImageControlTopComponent getDefault() {
        return (TestImageControlTopComponent) WindowManager.getDefault().findTopComponent("TestImageControlTopComponent");
    }

    @Override
    protected void onCookieChange() {
        Project project = getProject();
        // The old attribute's listener is removed before anything else, so a previous project's
        // line width can no longer move this slider.
        if (lineWidthAttribute != null) {
            ControlEventBroker lineWidthAttributeEventBroker = lineWidthAttribute.getEventBroker();
            // The broker can be null here, so it is checked before removing the listener.
            if (lineWidthAttributeEventBroker!=null) {
                lineWidthAttributeEventBroker.removeAttributeValueListener(lineWidthListener);
            }
            lineWidthAttribute = null;
        }
        if (project != null) {
            ControlTree controlModel = project.getControlModel();
            // softResolve returns null when the project has no test images control, and that case
            // gets a placeholder root instead.
            ControlTreeNode testImagesNode = ControlUtils.softResolve(controlModel, testImagesPath);
            if (testImagesNode != null) {
                root = TestImageCategoryNode.create(project, testImagesPath);
                lineWidthAttribute = ControlUtils.softResolveAttribute(controlModel, lineWidthPath, Double.class);
                if (lineWidthAttribute != null) {

                    // Only the first entry of each constraint array is used, since the line width
                    // is a single value.
                    minLineWidth = lineWidthAttribute.getConstraint().getMinimumValues()[0];
                    maxLineWidth = lineWidthAttribute.getConstraint().getMaximumValues()[0];
                    double lineWidthRange = maxLineWidth - minLineWidth;
                    // The slider maximum is the range expressed in steps; because min maps to 0,
                    // the slider minimum stays at its default.
                    int lineWidthSliderMax = (int) Math.round(lineWidthRange / LINE_WIDTH_SCALE);
                    // setMaximum can change the slider value and fire a change event, so the flag
                    // is raised to keep that event from overwriting the model's line width.
                    suppressSliderEvents = true;
                    try {
                        lineWidthSlider.setMaximum(lineWidthSliderMax);
                    }
                    finally {
                        suppressSliderEvents = false;
                    }

                    lineWidthAttribute.getEventBroker().addAttributeValueListener(lineWidthListener);
                }
            }
            else {
                // A placeholder root named "?" keeps the view working for a project that lacks the
                // test images control.
                root = new AbstractNode(Children.LEAF);
                root.setName("?");
            }

            // Runs for both branches, so with no attribute the slider drops back to its minimum.
            updateLineWidthSlider();
            ((CardLayout)contentPanel.getLayout()).show(contentPanel, "view");
        }
        else {
            ((CardLayout)contentPanel.getLayout()).show(contentPanel, "noProject");
            root = new AbstractNode(Children.LEAF);
        }
        this.explorerManager.setRootContext(root);
        // The expansion is queued on the EDT so that it runs after the explorer manager has taken
        // the new root.
        SwingUtilities.invokeLater(() -> {
            OutlineUtils.synchronousExpandTree((OutlineView) view, root);
        });
    }

    // Does the reverse of the slider mapping; for example, value 1.75 with min 0.5 gives
    // round(1.25 / 0.001) = 1250.
    private void updateLineWidthSlider() {
        suppressSliderEvents = true;
        try {
            if (lineWidthAttribute != null) {
                double doubleValue = lineWidthAttribute.getValue();
                // The exact equality checks put min and max on the slider ends even when the range
                // is not a whole number of steps.
                if (doubleValue == minLineWidth) {
                    lineWidthSlider.setValue(lineWidthSlider.getMinimum());
                }
                else if (doubleValue == maxLineWidth) {
                    lineWidthSlider.setValue(lineWidthSlider.getMaximum());
                }
                else {
                    int intValue = (int) Math.round((doubleValue - minLineWidth) / LINE_WIDTH_SCALE);
                    lineWidthSlider.setValue(intValue);
                }
            }
            else {
                lineWidthSlider.setValue(lineWidthSlider.getMinimum());
            }
        }
        finally {
            suppressSliderEvents = false;
        }
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The toolbar order is label, gap, slider, gap, then the actions registered under the
        // right-side path after the glue.
        toolBar.add(lineWidthLabel);
        toolBar.add(Box.createHorizontalStrut(4));
        toolBar.add(lineWidthSlider);
        toolBar.add(Box.createHorizontalStrut(4));

        // ResetTestImagesAction is registered under this path, so it appears here.
        ActionUtils.populateContainerAfterGlue(toolBar, "CustomToolbars/TestImageControl.Right", getLookup());
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return explorerManager;
    }

    // Only a version marker is persisted, and readProperties reads nothing, so the window keeps no
    // state of its own between sessions.
    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lineWidthLabel = new JLabel();
        lineWidthSlider = new JSlider();
        contentPanel = new JPanel();
        noProjectPanel = new NoProjectPanel();
        mainPanel = new JPanel();
        toolBar = new JToolBar();
        view = new OutlineView("File");

        Mnemonics.setLocalizedText(lineWidthLabel, NbBundle.getMessage(TestImageControlTopComponent.class, "TestImageControlTopComponent.lineWidthLabel.text")); // NOI18N

        // The maximum of 1000 is only a start value; onCookieChange replaces it with the range in
        // steps.
        lineWidthSlider.setMaximum(1000);
        lineWidthSlider.setOpaque(false);
        lineWidthSlider.setPreferredSize(new Dimension(100, 16));

        setLayout(new BorderLayout());

        contentPanel.setLayout(new CardLayout());
        // The card names "noProject" and "view" are the ones onCookieChange switches between.
        contentPanel.add(noProjectPanel, "noProject");

        mainPanel.setLayout(new BorderLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        mainPanel.add(toolBar, BorderLayout.NORTH);
        mainPanel.add(view, BorderLayout.CENTER);

        contentPanel.add(mainPanel, "view");

        add(contentPanel, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

// Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel contentPanel;
    private JLabel lineWidthLabel;
    private JSlider lineWidthSlider;
    private JPanel mainPanel;
    private NoProjectPanel noProjectPanel;
    private JToolBar toolBar;
    private JScrollPane view;
    // End of variables declaration//GEN-END:variables
}
