/*
 * Builds a Swing panel that shows a layer's composition values (intensity, position, scale,
 * rotation, draw mode, plus z position, deinterlacing and sampler quality in a collapsible
 * advanced section) as labels obtained from a ControllerBinder for LayerPathBuilder composition
 * paths, beside a LayerRectangleSetView graph of the project's layers. The constructor first
 * derives the layer control, the reset action and two feature flags from the project and binder,
 * then builds and lays out the components, then hides unsupported rows, restores the
 * advanced-section state from module preferences and, with a project, gives the graph a model and
 * a selection listener. The graph toggle buttons and the public setters are kept in step: each
 * setter writes the graph property and then the button's selection, and each button's item
 * listener calls the setter back. Either constructor argument may be null, in which case plain new
 * labels are used instead of bound views and the graph gets no model.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.rectangle.layer.LayerRectangleSetModel;
import com.ixvitix.commander.core.rectangle.view.CollectionControlRectangleSelectionListener;
import com.ixvitix.commander.core.valueview.ValueViewUtils;
import com.ixvitix.commander.core.valueview.controller.ActionGroupController;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.BinderControlResetAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;
import org.openide.util.NbPreferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A GridBagLayout panel: columns 0 and 1 hold the label/value pairs and the toggle bar, and the
 * graph sits in column 2 from row 2 downward.
 */
public class LayerCompositionPanel extends javax.swing.JPanel {

    private static final Logger log = LoggerFactory.getLogger(LayerCompositionPanel.class);
    
    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances; each call chain such as getComposition().getX() yields the path
     * used both to fetch a bound view and, in the constructor, to test whether the layer control's
     * template supports it.
     */
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
    private static final Icon showLayerGraphIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/showDisplayGraph.png", false));
    private static final Icon hideDisplaysIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/hideDisplays.png", false));
    private static final Icon showAllLayersIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/showLayers.png", false));
    private static final Icon showDisplayNamesIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayNames.png", false));
    private static final Icon lockAspectRatioIcon = new ImageIcon(ImageUtilities.loadImage("com/ixvitix/commander/core/icon/lockAspectRatio.png", false));
       
    /**
     * May be null; every use either checks it first or goes through extractCommonActionController,
     * which checks it.
     */
    private final ControllerBinder binder;
    /**
     * Assigned in the constructor before initComponents runs, because initComponents installs it
     * on resetButton.
     */
    private BinderControlResetAction resetAction;
    /**
     * Starts false and is changed only by setGraphVisible, which ignores calls that don't change
     * it; isGraphVisible reports this field, not the graph component's own visibility.
     */
    private boolean graphVisible;
    /**
     * Null when the panel was built without a project; the feature checks and the graph selection
     * listener depend on it.
     */
    private final LayerControl layerControl;
    
    /**
     * Preference key under which the expanded state of the advanced section is saved for the
     * module and read back on the next construction.
     */
    private final String SHOW_ADVANCED_COMPOSITION_PARAMETERS = "showAdvancedCompositionParameters";
    
    /**
     * Both flags are final and must be set before initComponents, which reads them to decide
     * whether to ask the binder for the deinterlacing and sampler-quality views.
     */
    private final boolean deinterlacingSupported;
    private final boolean samplerQualitySupported;
    
    /**
     * Size given to the graph by initComponents and by ResetGraphAction; the project constructor
     * path overrides it with 279x279, so a project-backed panel starts smaller than the size a
     * graph reset restores.
     */
    private final Dimension LAYER_GRAPH_DEFAULT_PREFERRED_SIZE = new Dimension(400, 400);

    
    /**
     * Returns the graph and its four toggle buttons to fixed defaults: graph shown, only the
     * non-"all" layer set shown, aspect ratio locked, display names off, displays shown, and the
     * 400x400 preferred size.
     */
    private class ResetGraphAction extends AbstractAction {

        protected ResetGraphAction() {
            super("Reset graph", ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/reset.png", false));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each setter also updates its toggle button, so the buttons show the reset state
            // without further calls.
            setGraphVisible(true);
            setShowAllLayers(false);
            setLockAspectRatio(true);
            setShowDisplayNames(false);
            setHideDisplays(false);
            
            // Changing the preferred size alone does not move anything on screen; revalidate asks
            // the containing layout to recompute so the graph actually resizes.
            layerGraph.setPreferredSize(LAYER_GRAPH_DEFAULT_PREFERRED_SIZE);
            layerGraph.revalidate();
        }

    }

    /**
     * Creates new form LayerCompositionPanel
     */
    public LayerCompositionPanel() {
       // With no project and no binder, the panel still builds: all value views are fresh unbound
       // labels, both feature flags are false and the graph has no model.
       this(null, null); 
    }

    public LayerCompositionPanel(Project project, ControllerBinder binder) {

        this.binder = binder;
        // Null project gives a null layer control, which later disables the deinterlacing and
        // sampler-quality rows and skips the graph selection listener.
        this.layerControl = (project != null ? project.getLayerControl() : null);
        
        // Null when there is no binder or the binder has no "common" controller; the reset action
        // is still created but is then not registered anywhere.
        ActionGroupController controller = extractCommonActionController();
        SimpleChangeExclusion resetExclusion = project != null ? project.getResetExclusion() : null;
        // The reset action covers the whole composition path, and the project's reset exclusion
        // (null without a project) is passed along with it; the anonymous subclass exists only to
        // set its tooltip in an instance initializer.
        this.resetAction = new BinderControlResetAction(controller, binder, layerPathBuilder.getComposition().build(), resetExclusion) {
            private static final long serialVersionUID = 1L;

            {
                // "ShortDescription" is the key Swing buttons read for their tooltip text.
                putValue("ShortDescription", "Reset layer composition");
            }
        };

        if (controller != null) {
            controller.addAction(this.resetAction);
        }
        
        // A row is supported only when the layer control's template has its path; for example, a
        // template without a deinterlacing path leaves deinterlacingSupported false and that row
        // hidden.
        if (layerControl != null) {
            deinterlacingSupported = layerControl.hasTemplatePath(layerPathBuilder.getComposition().getDeinterlacing());
            samplerQualitySupported = layerControl.hasTemplatePath(layerPathBuilder.getComposition().getSamplerQuality());
        } else {
            deinterlacingSupported = false;
            samplerQualitySupported = false;
        }

        // Must follow the flag and resetAction assignments above and precede every line below,
        // since all the components used below are created in here.
        initComponents();
        
        // Label and view are hidden together so an unsupported setting leaves no orphan caption in
        // the advanced section.
        deinterlacingView.setVisible(deinterlacingSupported);
        deinterlacingLabel.setVisible(deinterlacingSupported);
        
        samplerQualityView.setVisible(samplerQualitySupported);
        samplerQualityLabel.setVisible(samplerQualitySupported);

        // Preferences are stored per module, so the advanced-section choice is shared by every
        // panel of this class and survives restarts.
        final Preferences preferences = NbPreferences.forModule(LayerCompositionPanel.class);
        
        // The listener is added before setShow so that the restored value, if it is reported as a
        // "show" change, goes through the same path; the new value is cast and unboxed, so it must
        // be a non-null Boolean.
        this.showHideComponent.addPropertyChangeListener((PropertyChangeEvent evt) -> {
            if ("show".equals(evt.getPropertyName())) {
                Boolean value = (Boolean) evt.getNewValue();
                // The panel is resized first and then the choice is saved, so the saved value
                // always matches what the user last toggled.
                setAdvancedPanelVisible(value);
                preferences.putBoolean(SHOW_ADVANCED_COMPOSITION_PARAMETERS, value);
            }
        });
        // Defaults to false, so on first use the advanced section starts collapsed.
        this.showHideComponent.setShow(preferences.getBoolean(SHOW_ADVANCED_COMPOSITION_PARAMETERS, false));
        // Applied directly as well, so the panel matches the restored state even when setShow
        // reports no change.
        setAdvancedPanelVisible(this.showHideComponent.isShow());
        
        if (project != null) {
            // graphVisible is still false here, so this call passes the change check and shows the
            // graph and its four toggles and selects the graph toggle.
            setGraphVisible(true);
            layerGraph.setModel(new LayerRectangleSetModel(project));
            // Overrides the 400x400 size set in initComponents for project-backed panels only.
            Dimension startingGraphSize = new Dimension(279, 279);
            layerGraph.setPreferredSize(startingGraphSize);
            // Connects rectangle selection in the graph to the project's layer control.
            layerGraph.addRectangleSelectionListener(new CollectionControlRectangleSelectionListener(this.layerControl));
        }
    }
    
    /**
     * Hides or shows only the inner advancedPanel; the header with the show/hide control stays in
     * advancedOptionPanel and remains visible.
     */
    private void setAdvancedPanelVisible(boolean visible) {
        this.advancedPanel.setVisible(visible);
        // clear fixed sizes so the panels re-measure their content
        this.advancedPanel.setPreferredSize(null);
        this.advancedOptionPanel.setPreferredSize(null);
    }
    
    /**
     * The controller is looked up by the group name "common" and typed through the class argument;
     * without a binder there is nothing to look up.
     */
    private ActionGroupController extractCommonActionController() {
        if (binder == null) {
            return null;
        }
        return binder.getActionController("common", ActionGroupController.class);
    }
    
    /**
     * Returns the preferred size, not the current on-screen size, so it reflects the last size set
     * rather than what the layout granted.
     */
    public Dimension getLayerGraphSize() {
        return layerGraph.getPreferredSize();
    } 
    
    /**
     * Unlike ResetGraphAction, no revalidate follows here, so the new size applies at the next
     * layout pass of the container.
     */
    public void setLayerGraphSize(Dimension size) {
        layerGraph.setPreferredSize(size);
    }
  
    public boolean isGraphVisible() {
        return graphVisible;
    }

    /**
     * The field is written before the toggle button is selected, so the button's item listener,
     * which calls back into this method with the same value, finds no change and returns; declared
     * final because the constructor calls it.
     */
    public final void setGraphVisible(boolean graphVisible) {
        if (this.graphVisible != graphVisible) {
            this.graphVisible = graphVisible;
            this.layerGraph.setVisible(graphVisible);
            // The four graph option buttons are hidden with the graph, leaving only the graph
            // toggle in the bottom bar.
            this.displaysToggleButton.setVisible(graphVisible);
            this.showDisplayNamesToggleButton.setVisible(graphVisible);
            this.showAllLayersToggleButton.setVisible(graphVisible);
            this.lockAspectRatioToggleButton.setVisible(graphVisible);
            this.graphToggleButton.setSelected(graphVisible);
        }
    } 
    
    public boolean isShowDisplayNames() {
        return layerGraph.isShowDisplayNames();
    }
    
    /**
     * The button's item listener calls this method again with the same value; that second pass
     * finds the button already in that state, so the cycle ends after one repeat.
     */
    public void setShowDisplayNames(boolean showDisplayNames) {
        layerGraph.setShowDisplayNames(showDisplayNames);
        showDisplayNamesToggleButton.setSelected(showDisplayNames);
    }
    
    public boolean isHideDisplays() {
        // Inverted: the graph stores whether displays are shown, while this panel and its toggle
        // button speak of hiding them.
        return !layerGraph.isShowDisplays();
    }
    
    /**
     * A selected displays toggle means hidden displays, so true here sets the graph's
     * show-displays flag to false and selects the button.
     */
    public void setHideDisplays(boolean hideDisplays) {
        layerGraph.setShowDisplays(!hideDisplays);
        displaysToggleButton.setSelected(hideDisplays);
    }
    
    public boolean isShowAllLayers() {
        return layerGraph.isShowAllLayers();
    }
    
    /**
     * Same round trip as the other setters: graph first, then the button, whose listener repeats
     * the call once with an unchanged value.
     */
    public void setShowAllLayers(boolean showAllLayers) {
        layerGraph.setShowAllLayers(showAllLayers);
        showAllLayersToggleButton.setSelected(showAllLayers);
    }
    
    public boolean isLockAspectRatio() {
        return layerGraph.isLockAspectRatio();
    }
    
    /**
     * ResetGraphAction sets this to true, so a locked aspect ratio is the reset default.
     */
    public void setLockAspectRatio(boolean lockAspectRatio) {
        layerGraph.setLockAspectRatio(lockAspectRatio);
        lockAspectRatioToggleButton.setSelected(lockAspectRatio);
    }
    
    /**
     * Width of one standard view label doubled plus 4 pixels, matching a pair of side-by-side
     * views with their 2-pixel inner insets; for a 60x18 standard size this gives 124x18, height
     * unchanged.
     */
    private Dimension get2xViewSize() {
        Dimension normalView = ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont());
        int width = 4 + (normalView.width * 2);
        return new Dimension(width, normalView.height);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Components are created first and laid out afterwards; every field used by the
        // constructor after this call is assigned here.
        buttonPanel = new javax.swing.JPanel();
        resetButton = new javax.swing.JButton();
        resetGraphButton = new javax.swing.JButton();
        intensityLabel = new javax.swing.JLabel();
        // The binder must return a JLabel for each composition path, since the result is cast;
        // without a binder a new empty label is placed instead.
        intensityView = binder != null ? (javax.swing.JLabel) binder.getSwingComponent(layerPathBuilder.getComposition().getIntensity()) : new javax.swing.JLabel();
        xPositionLabel = new javax.swing.JLabel();
        xPositionView = binder != null ? (javax.swing.JLabel) binder.getSwingComponent(layerPathBuilder.getComposition().getX()) : new javax.swing.JLabel();
        yPositionLabel = new javax.swing.JLabel();
        yPositionView = binder != null ? (javax.swing.JLabel) binder.getSwingComponent(layerPathBuilder.getComposition().getY()) : new javax.swing.JLabel();
        scaleLabel = new javax.swing.JLabel();
        scaleHeightLabel = new javax.swing.JLabel();
        scaleView = binder != null ? (javax.swing.JLabel) binder.getSwingComponent(layerPathBuilder.getComposition().getScale()) : new javax.swing.JLabel();
        scaleHeightView = binder != null ? (javax.swing.JLabel) binder.getSwingComponent(layerPathBuilder.getComposition().getScaleHeight()) : new javax.swing.JLabel();
        rotationLabel = new javax.swing.JLabel();
        rotationSpeedLabel = new javax.swing.JLabel();
        rotationView = binder != null ? (javax.swing.JLabel) binder.getSwingComponent(layerPathBuilder.getComposition().getRotation()) : new javax.swing.JLabel();
        rotationSpeedView = binder != null ? (javax.swing.JLabel) binder.getSwingComponent(layerPathBuilder.getComposition().getRotationSpeed()) : new javax.swing.JLabel();
        drawmModeLabel = new javax.swing.JLabel();
        drawModeView = binder != null ? (javax.swing.JLabel) binder.getSwingComponent(layerPathBuilder.getComposition().getDrawMode()) : new javax.swing.JLabel();
        graphButtonLabel = new javax.swing.JLabel();
        bottomButtonPanel = new javax.swing.JPanel();
        graphToggleButton = new com.ixvitix.commander.common.laf.PcToggleButton();
        lockAspectRatioToggleButton = new com.ixvitix.commander.common.laf.PcToggleButton();
        showAllLayersToggleButton = new com.ixvitix.commander.common.laf.PcToggleButton();
        showDisplayNamesToggleButton = new javax.swing.JToggleButton();
        displaysToggleButton = new com.ixvitix.commander.common.laf.PcToggleButton();
        advancedOptionPanel = new javax.swing.JPanel();
        advancedLabelPanel = new javax.swing.JPanel();
        advancedLabel = new javax.swing.JLabel();
        showHideComponent = new com.ixvitix.commander.core.component.ShowHideComponent();
        advancedPanel = new javax.swing.JPanel();
        advancedSeparator = new javax.swing.JSeparator();
        zPositionLabel = new javax.swing.JLabel();
        zPositionView = binder != null ? (javax.swing.JLabel) binder.getSwingComponent(layerPathBuilder.getComposition().getZ()) : new javax.swing.JLabel();
        deinterlacingLabel = new javax.swing.JLabel();
        // Both the flag and the binder are required; when the template lacks this path, no bound
        // view is requested and the constructor hides the plain label.
        deinterlacingView = deinterlacingSupported && binder != null ? (javax.swing.JLabel) binder.getSwingComponent(layerPathBuilder.getComposition().getDeinterlacing()) : new javax.swing.JLabel();
        samplerQualityLabel = new javax.swing.JLabel();
        samplerQualityView = samplerQualitySupported && binder != null ? (javax.swing.JLabel) binder.getSwingComponent(layerPathBuilder.getComposition().getSamplerQuality()) : new javax.swing.JLabel();
        // Created even without a project; only the project path in the constructor gives it a
        // model.
        layerGraph = new com.ixvitix.commander.core.rectangle.layer.LayerRectangleSetView();

        setLayout(new java.awt.GridBagLayout());

        buttonPanel.setLayout(new javax.swing.BoxLayout(buttonPanel, javax.swing.BoxLayout.X_AXIS));

        // Binding the button to the action takes its text, enablement and tooltip from
        // resetAction.
        resetButton.setAction(resetAction);
        resetButton.setFocusable(false);
        resetButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        buttonPanel.add(resetButton);

        resetGraphButton.setAction(new ResetGraphAction());
        resetGraphButton.setFocusable(false);
        resetGraphButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        buttonPanel.add(resetGraphButton);

        // Row 0 spans both value columns and fills horizontally, with 8 pixels below to separate
        // the buttons from the values.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 8, 0);
        add(buttonPanel, gridBagConstraints);

        intensityLabel.setFont(getFont());
        intensityLabel.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.intensityLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        add(intensityLabel, gridBagConstraints);

        intensityView.setFont(getFont());
        intensityView.setText("<i>");
        // Intensity has a row to itself, so it gets the double width computed by get2xViewSize to
        // line up with the paired rows below.
        intensityView.setPreferredSize(get2xViewSize());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(intensityView, gridBagConstraints);

        xPositionLabel.setFont(getFont());
        xPositionLabel.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.xPositionLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        // Paired rows use a 4-pixel top gap before each caption row, and a 2-pixel right inset on
        // column 0 and left inset on column 1 to separate the two views.
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        add(xPositionLabel, gridBagConstraints);

        xPositionView.setFont(getFont());
        xPositionView.setText("<x>");
        // Single-column views take the standard view size from ValueViewUtils for the current
        // font, keeping column widths equal across rows.
        xPositionView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
        add(xPositionView, gridBagConstraints);

        yPositionLabel.setFont(getFont());
        yPositionLabel.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.yPositionLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 2, 0, 0);
        add(yPositionLabel, gridBagConstraints);

        yPositionView.setFont(getFont());
        yPositionView.setText("<y>");
        yPositionView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
        add(yPositionView, gridBagConstraints);

        scaleLabel.setFont(getFont());
        scaleLabel.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.scaleLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        add(scaleLabel, gridBagConstraints);

        scaleHeightLabel.setFont(getFont());
        scaleHeightLabel.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.scaleHeightLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 2, 0, 0);
        add(scaleHeightLabel, gridBagConstraints);

        scaleView.setFont(getFont());
        scaleView.setText("<s>");
        scaleView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
        add(scaleView, gridBagConstraints);

        scaleHeightView.setFont(getFont());
        scaleHeightView.setText("<sh>");
        scaleHeightView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
        add(scaleHeightView, gridBagConstraints);

        rotationLabel.setFont(getFont());
        rotationLabel.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.rotationLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        add(rotationLabel, gridBagConstraints);

        rotationSpeedLabel.setFont(getFont());
        rotationSpeedLabel.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.rotationSpeedLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 2, 0, 0);
        add(rotationSpeedLabel, gridBagConstraints);

        rotationView.setFont(getFont());
        rotationView.setText("<r>");
        rotationView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
        add(rotationView, gridBagConstraints);

        rotationSpeedView.setFont(getFont());
        rotationSpeedView.setText("<rs>");
        rotationSpeedView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(getFont()));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
        add(rotationSpeedView, gridBagConstraints);

        drawmModeLabel.setFont(getFont());
        drawmModeLabel.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.drawmModeLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        add(drawmModeLabel, gridBagConstraints);

        drawModeView.setFont(getFont());
        drawModeView.setText("<dm>");
        // Draw mode spans both columns like intensity and uses the same double width.
        drawModeView.setPreferredSize(get2xViewSize());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(drawModeView, gridBagConstraints);

        graphButtonLabel.setFont(getFont());
        graphButtonLabel.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.graphButtonLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        // Anchored to the top-left so the caption stays at the top of its row even if the graph's
        // tall span makes that row taller.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
        add(graphButtonLabel, gridBagConstraints);

        bottomButtonPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        bottomButtonPanel.setLayout(new javax.swing.BoxLayout(bottomButtonPanel, javax.swing.BoxLayout.X_AXIS));

        graphToggleButton.setIcon(showLayerGraphIcon);
        graphToggleButton.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.graphToggleButton.text")); // NOI18N
        graphToggleButton.setToolTipText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.graphToggleButton.toolTipText")); // NOI18N
        // Item listeners fire on selection changes whether they come from a click or from
        // setSelected in the public setters, which is why those setters rely on unchanged values
        // to stop the round trip.
        graphToggleButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                graphToggleButtonItemStateChanged(evt);
            }
        });
        bottomButtonPanel.add(graphToggleButton);

        lockAspectRatioToggleButton.setIcon(lockAspectRatioIcon);
        lockAspectRatioToggleButton.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.lockAspectRatioToggleButton.text")); // NOI18N
        lockAspectRatioToggleButton.setToolTipText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.lockAspectRatioToggleButton.toolTipText")); // NOI18N
        lockAspectRatioToggleButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                lockAspectRatioToggleButtonActionPerformed(evt);
            }
        });
        bottomButtonPanel.add(lockAspectRatioToggleButton);

        showAllLayersToggleButton.setIcon(showAllLayersIcon);
        showAllLayersToggleButton.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.showAllLayersToggleButton.text")); // NOI18N
        showAllLayersToggleButton.setToolTipText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.showAllLayersToggleButton.toolTipText")); // NOI18N
        showAllLayersToggleButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                showAllLayersToggleButtonActionPerformed(evt);
            }
        });
        bottomButtonPanel.add(showAllLayersToggleButton);

        showDisplayNamesToggleButton.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.showDisplayNamesToggleButton.text")); // NOI18N
        showDisplayNamesToggleButton.setToolTipText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.showDisplayNamesToggleButton.toolTipText")); // NOI18N
        showDisplayNamesToggleButton.setIcon(showDisplayNamesIcon);
        showDisplayNamesToggleButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                showDisplayNamesToggleButtonItemStateChanged(evt);
            }
        });
        bottomButtonPanel.add(showDisplayNamesToggleButton);

        displaysToggleButton.setIcon(hideDisplaysIcon);
        displaysToggleButton.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.displaysToggleButton.text")); // NOI18N
        displaysToggleButton.setToolTipText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.displaysToggleButton.toolTipText")); // NOI18N
        displaysToggleButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                displaysToggleButtonActionPerformed(evt);
            }
        });
        bottomButtonPanel.add(displaysToggleButton);

        // The toggle bar sits in row 12 below the value rows and fills the width of both value
        // columns.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(bottomButtonPanel, gridBagConstraints);

        advancedOptionPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // Minimum sizes keep the advanced box from collapsing when the panel is squeezed.
        advancedOptionPanel.setMinimumSize(new java.awt.Dimension(157, 120));
        advancedOptionPanel.setLayout(new java.awt.GridBagLayout());

        advancedLabelPanel.setPreferredSize(get2xViewSize());
        advancedLabelPanel.setLayout(new java.awt.GridBagLayout());

        // OR-ing in BOLD keeps any style bits the label's font already has, such as italic.
        advancedLabel.setFont(advancedLabel.getFont().deriveFont(advancedLabel.getFont().getStyle() | java.awt.Font.BOLD));
        advancedLabel.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.advancedLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        advancedLabelPanel.add(advancedLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        // The show/hide control takes the spare width of the header row and sits at its right end.
        advancedLabelPanel.add(showHideComponent, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
        advancedOptionPanel.add(advancedLabelPanel, gridBagConstraints);

        advancedPanel.setMinimumSize(new java.awt.Dimension(96, 100));
        advancedPanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        advancedPanel.add(advancedSeparator, gridBagConstraints);

        zPositionLabel.setFont(getFont());
        zPositionLabel.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.zPositionLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The widely spaced row numbers here (1, 10, 11, 20, 21, 30, 31) do not create gaps,
        // because GridBagLayout gives empty rows zero height.
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // Every row in the advanced panel has weighty 1.0, so extra vertical space is split across
        // its rows.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 1, 0, 0);
        advancedPanel.add(zPositionLabel, gridBagConstraints);

        zPositionView.setFont(getFont());
        zPositionView.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.zPositionView.text")); // NOI18N
        zPositionView.setPreferredSize(get2xViewSize());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        advancedPanel.add(zPositionView, gridBagConstraints);

        deinterlacingLabel.setFont(getFont());
        deinterlacingLabel.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.deinterlacingLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 1, 0, 0);
        advancedPanel.add(deinterlacingLabel, gridBagConstraints);

        deinterlacingView.setFont(getFont());
        deinterlacingView.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.deinterlacingView.text")); // NOI18N
        deinterlacingView.setPreferredSize(get2xViewSize());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        advancedPanel.add(deinterlacingView, gridBagConstraints);

        samplerQualityLabel.setFont(getFont());
        samplerQualityLabel.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.samplerQualityLabel.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 1, 0, 0);
        advancedPanel.add(samplerQualityLabel, gridBagConstraints);

        samplerQualityView.setFont(getFont());
        samplerQualityView.setText(org.openide.util.NbBundle.getMessage(LayerCompositionPanel.class, "LayerCompositionPanel.samplerQualityView.text")); // NOI18N
        samplerQualityView.setPreferredSize(get2xViewSize());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 31;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        advancedPanel.add(samplerQualityView, gridBagConstraints);

        // The advanced panel goes in row 1 of advancedOptionPanel, under the header with the
        // show/hide control.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        advancedOptionPanel.add(advancedPanel, gridBagConstraints);

        // Weights of 1.0 on both axes make this box take all leftover space in the panel, which
        // keeps the rows above packed at the top.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 2;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(advancedOptionPanel, gridBagConstraints);

        // The maximum size caps the graph at 1600x1600 for layouts that respect it.
        layerGraph.setMaximumSize(new java.awt.Dimension(1600, 1600));
        layerGraph.setPreferredSize(LAYER_GRAPH_DEFAULT_PREFERRED_SIZE);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        // Starting at row 2 and spanning 14 rows, the graph runs beside everything from the
        // intensity view down past the advanced box.
        gridBagConstraints.gridheight = 14;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        add(layerGraph, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void graphToggleButtonItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_graphToggleButtonItemStateChanged
        // The selection is read from the button rather than the event, so the handler sees the
        // same state the public setter just applied.
        boolean selected = this.graphToggleButton.isSelected();
        setGraphVisible(selected);
        
    }                                        

//GEN-LAST:event_graphToggleButtonItemStateChanged

    private void displaysToggleButtonActionPerformed(java.awt.event.ItemEvent evt) {                                                      
        // Selected means hide, matching setHideDisplays's inverted sense.
        boolean selected = this.displaysToggleButton.isSelected();
        setHideDisplays(selected);
    }                                                     

    private void showAllLayersToggleButtonActionPerformed(java.awt.event.ItemEvent evt) {                                                          
        // Forwards the button state to setShowAllLayers, which re-selects the button with the same
        // value and so ends the round trip.
        boolean selected = this.showAllLayersToggleButton.isSelected();
        setShowAllLayers(selected);
    }                                                         

    private void showDisplayNamesToggleButtonItemStateChanged(java.awt.event.ItemEvent evt) {                                                              
        // Forwards the button state to setShowDisplayNames; the same graph-then-button order
        // applies.
        boolean selected = this.showDisplayNamesToggleButton.isSelected();
        setShowDisplayNames(selected);
    }                                                             

    private void lockAspectRatioToggleButtonActionPerformed(java.awt.event.ItemEvent evt) {                                                            
        // Forwards the button state to setLockAspectRatio, the only option ResetGraphAction turns
        // on.
        boolean selected = this.lockAspectRatioToggleButton.isSelected();
        setLockAspectRatio(selected);
    }   
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JLabel advancedLabel;
    private javax.swing.JPanel advancedLabelPanel;
    private javax.swing.JPanel advancedOptionPanel;
    private javax.swing.JPanel advancedPanel;
    private javax.swing.JSeparator advancedSeparator;
    private javax.swing.JPanel bottomButtonPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel deinterlacingLabel;
    private javax.swing.JLabel deinterlacingView;
    private javax.swing.JToggleButton displaysToggleButton;
    private javax.swing.JLabel drawModeView;
    private javax.swing.JLabel drawmModeLabel;
    private javax.swing.JLabel graphButtonLabel;
    private javax.swing.JToggleButton graphToggleButton;
    private javax.swing.JLabel intensityLabel;
    private javax.swing.JLabel intensityView;
    /**
     * Holds the layer graph; its preferred size is what getLayerGraphSize and setLayerGraphSize
     * read and write, and its show/lock flags are what the toggle buttons mirror.
     */
    private com.ixvitix.commander.core.rectangle.layer.LayerRectangleSetView layerGraph;
    private javax.swing.JToggleButton lockAspectRatioToggleButton;
    private javax.swing.JButton resetButton;
    private javax.swing.JButton resetGraphButton;
    private javax.swing.JLabel rotationLabel;
    private javax.swing.JLabel rotationSpeedLabel;
    private javax.swing.JLabel rotationSpeedView;
    private javax.swing.JLabel rotationView;
    private javax.swing.JLabel samplerQualityLabel;
    private javax.swing.JLabel samplerQualityView;
    private javax.swing.JLabel scaleHeightLabel;
    private javax.swing.JLabel scaleHeightView;
    private javax.swing.JLabel scaleLabel;
    private javax.swing.JLabel scaleView;
    private javax.swing.JToggleButton showAllLayersToggleButton;
    private javax.swing.JToggleButton showDisplayNamesToggleButton;
    /**
     * Its "show" property change is the only path through which the user expands or collapses the
     * advanced section and updates the stored preference.
     */
    private com.ixvitix.commander.core.component.ShowHideComponent showHideComponent;
    private javax.swing.JLabel xPositionLabel;
    private javax.swing.JLabel xPositionView;
    private javax.swing.JLabel yPositionLabel;
    private javax.swing.JLabel yPositionView;
    private javax.swing.JLabel zPositionLabel;
    private javax.swing.JLabel zPositionView;
    // End of variables declaration//GEN-END:variables

}
