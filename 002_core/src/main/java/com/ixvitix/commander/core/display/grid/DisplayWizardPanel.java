/*
 * Builds and drives a Swing form for grid-wizard settings: which displays to use, grid columns and
 * rows, cell size (automatic, or typed in with aspect-ratio shortcut buttons), pixel-space
 * optimisation, and one of three modes, two of which carry extra inputs for bezel margins or
 * per-cell overlaps. setData pushes a GridData into the widgets, and getData reads them back into
 * a new GridData, collecting parse errors as it goes and running validate only when none were
 * found. Between those calls, listeners keep dependent widgets in step. Edits to the column or row
 * fields resize the embedded OverlapPanel, and the auto-size checkbox and mode radio buttons
 * enable or disable the matching inputs. Each bezel side field is wired to its opposite side
 * through a ReplicatingDocumentListener, and all four listeners share one Exclusion that is raised
 * while code writes to those fields. Every widget field is null until initComponents runs, so it
 * has to be the first call in construction.
 */
package com.ixvitix.commander.core.display.grid;

import com.ixvitix.api.geometry.RectangleOffset;
import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.ValueValidationErrors;
import com.ixvitix.commander.common.laf.swing.Exclusion;
import com.ixvitix.commander.common.laf.swing.ReplicatingDocumentListener;
import com.ixvitix.commander.core.component.DisabledMementoTextField;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Display Grid Wizard panel component.
 */
@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
public class DisplayWizardPanel extends JPanel {
    
    // Sends every kind of document event (insertion, removal and attribute change) to the same
    // resize step, so the overlap panel follows the column and row fields while they are typed. It
    // holds no state, which lets the constructor attach a single instance to both fields.
    private class GridSizeDocumentListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            updatePanel();
        }

        public void removeUpdate(DocumentEvent e) {
            updatePanel();
        }

        public void changedUpdate(DocumentEvent e) {
            updatePanel();
        }
        
        /**
         * Both fields are read again on every call instead of using the event's document, because
         * the overlap panel needs the column and row values as a pair.
         */
        private void updatePanel() {
            updateOverlapPanelGridSize();
        }
    }

    // Trims and parses both fields, hands the pair to the overlap panel, then revalidates this
    // panel so the layout accounts for the resized overlap panel. For texts " 3 " and "2" it calls
    // setGridSize(3, 2). If either text is something Integer.parseInt rejects, such as "" while a
    // field is cleared before retyping or "2.5", the NumberFormatException is swallowed and the
    // overlap panel keeps its previous size. Zero and negative numbers parse fine and are passed
    // on without any check here.
    private void updateOverlapPanelGridSize() {
        try {
            int c = Integer.parseInt(gridColumnsTextField.getText().trim());
            int r = Integer.parseInt(gridRowsTextField.getText().trim());
            // The argument order is columns first, then rows, the same order setData uses when it
            // calls setGridSize directly.
            overlapPanel.setGridSize(c, r);
            revalidate();
        } catch (NumberFormatException ignored) {
        }
    }
    // Shared by all four bezel replicating listeners. updateBezelPanel raises it around the enable
    // toggle of the bezel fields, and setData while it sets their values.
    private final Exclusion mementoEx = new Exclusion();
    // These are per-side exclusions for bezel replication. Each one goes to the listener of its
    // own field, and as the partner argument to the listener of the opposite field, so left/right
    // and top/bottom each form a closed pair.
    private final Exclusion changeExLeft = new Exclusion();
    private final Exclusion changeExRight = new Exclusion();
    private final Exclusion changeExBottom = new Exclusion();
    private final Exclusion changeExTop = new Exclusion();
    
    private static final Logger log = LoggerFactory.getLogger(DisplayWizardPanel.class);
    
    private JButton aspectRatio16x10Button;
    private JButton aspectRatio16x9Button;
    private JButton aspectRatio4x3Button;
    private JPanel aspectRatioButtonPanel;
    private JCheckBox autoDisplaySizeCheckBox;
    private JLabel bezelBottomLabel;
    // This field, like the other three bezel fields, is declared as JTextField but created as
    // DisabledMementoTextField in initComponents. setData casts it back to that type, so building
    // it as a plain JTextField there would make setData throw ClassCastException.
    private JTextField bezelBottomTextField;
    private JRadioButton bezelCorrectionRadioButton;
    private JLabel bezelHelpLabel;
    private JLabel bezelLeftLabel;
    private JTextField bezelLeftTextField;
    private JPanel bezelPanel;
    private JLabel bezelRightLabel;
    private JTextField bezelRightTextField;
    private JLabel bezelTopLabel;
    private JTextField bezelTopTextField;
    private JRadioButton blendingRadioButton;
    private JPanel displaySelectPanel;
    private JLabel displaySelectionHelpLabel;
    private JLabel displaySelectionLabel;
    private JTextField displaySelectionTextField;
    private JTextField displaySizeHeightTextField;
    private JLabel displaySizeHelpLabel;
    private JPanel displaySizeInputs;
    private JPanel displaySizeInputs2;
    private JPanel displaySizeInputs3;
    private JLabel displaySizeLabel;
    // Declared as JTextField, but both display-size fields are created as
    // DisabledMementoTextField, and setData relies on that in its casts.
    private JTextField displaySizeWidthTextField;
    private Box.Filler filler4;
    private Box.Filler filler5;
    private JTextField gridColumnsTextField;
    private JLabel gridHelpLabel;
    private JTextField gridRowsTextField;
    private JPanel gridSizeInputs;
    private JLabel gridSizeLabel;
    private JPanel gridSizePanel;
    private JLabel gridXLabel;
    private JLabel gridXLabel2;
    // The group is filled in the constructor, not in initComponents. Until setData selects a
    // button, none of the three mode buttons is selected, and getAction throws in that state.
    private ButtonGroup modeButtonGroup;
    private JPanel modePanel;
    private JCheckBox optimizePixelSpaceCheckBox;
    // Receives the grid size from the column and row fields. In overlap mode it also holds the
    // per-cell overlap inputs that getData reads back.
    private OverlapPanel overlapPanel;
    private JRadioButton overlapRadioButton;
    private JPanel pixelSpaceInputs;
    private JLabel pixelSpaceLabel;

    /**
     * Default constructor.
     */
    public DisplayWizardPanel() {
        // An empty list has size 0, so the initial grid suggestion comes from
        // DisplayWizardUtils.calculateOptimalGridSizes(0).
        this(new ArrayList<Integer>());
    }

    /**
     * Constructor providing a suggested grid size.
     * 
     * @param selectedDisplayNumbers - selected display numbers
     */
    public DisplayWizardPanel(List<Integer> selectedDisplayNumbers) {
        // This must come first, because every widget field stays null until initComponents creates
        // it and each later step dereferences them.
        initComponents();
        // This runs before the grid document listeners are attached, so its two setText calls do
        // not reach updateOverlapPanelGridSize. refreshUI at the end of the constructor does that
        // once, with the final values.
        setSuggestedGridSize(selectedDisplayNumbers.size());
        // Grouping makes the three mode buttons mutually exclusive once one of them is selected.
        modeButtonGroup.add(blendingRadioButton);
        modeButtonGroup.add(bezelCorrectionRadioButton);
        modeButtonGroup.add(overlapRadioButton);
        // All three mode buttons share one handler, because any mode change can affect both the
        // bezel inputs and the overlap inputs.
        blendingRadioButton.addActionListener(e -> actionRadioButtonChanged());
        overlapRadioButton.addActionListener(e -> actionRadioButtonChanged());
        bezelCorrectionRadioButton.addActionListener(e -> actionRadioButtonChanged());
        // Only user clicks reach this handler. A programmatic setSelected on the checkbox fires no
        // ActionEvent, which is why setData ends with refreshUI.
        autoDisplaySizeCheckBox.addActionListener(e -> autoDisplaySizeCheckboxNewValue());
        // document listeners
        DocumentListener listener = new GridSizeDocumentListener();
        // The same listener instance serves both fields, since it re-reads both of them anyway.
        gridColumnsTextField.getDocument().addDocumentListener(listener);
        gridRowsTextField.getDocument().addDocumentListener(listener);
        // bezel document listeners
        bezelLeftTextField.getDocument().addDocumentListener(new ReplicatingDocumentListener(mementoEx, bezelLeftTextField, bezelRightTextField, changeExLeft, changeExRight));
        // Arguments follow the pattern (shared exclusion, source field, target field, source
        // exclusion, target exclusion). The right listener mirrors the left one with fields and
        // exclusions swapped, and the bottom/top pair repeats the pattern. These are attached
        // after initComponents, so the bundle default texts set there never go through
        // replication.
        bezelRightTextField.getDocument().addDocumentListener(new ReplicatingDocumentListener(mementoEx, bezelRightTextField, bezelLeftTextField, changeExRight, changeExLeft));
        bezelBottomTextField.getDocument().addDocumentListener(new ReplicatingDocumentListener(mementoEx, bezelBottomTextField, bezelTopTextField, changeExBottom, changeExTop));
        bezelTopTextField.getDocument().addDocumentListener(new ReplicatingDocumentListener(mementoEx, bezelTopTextField, bezelBottomTextField, changeExTop, changeExBottom));
        // refresh UI using current state
        refreshUI();
    }

    // Both panels are refreshed on any mode change, because leaving a mode must disable its inputs
    // just as entering one enables them. The display-size inputs are left alone, since they depend
    // only on the checkbox.
    private void actionRadioButtonChanged() {
        updateBezelPanel();
        updateOverlapPanel();
    }

    /**
     * Sets a suggest grid size based on the current display selection size.
     * 
     * @param displays - the number of selected displays.
     */
    public final void setSuggestedGridSize(int displays) {
        // The helper returns columns at index 0 and rows at index 1. The method is final, so the
        // constructor's call cannot be redirected to a subclass override. Once the grid listeners
        // are attached, each setText here also resizes the overlap panel. The column write briefly
        // pairs the new column count with the old row count, and the row write then corrects it.
        int[] colRow = DisplayWizardUtils.calculateOptimalGridSizes(displays);
        gridColumnsTextField.setText(Integer.toString(colRow[0]));
        gridRowsTextField.setText(Integer.toString(colRow[1]));
    }

    // Resyncs everything derived from widget state in one pass. It first sets the overlap panel
    // size from the grid fields, then, through autoDisplaySizeCheckboxNewValue, updates the bezel
    // panel, the overlap panel's mode state and the display-size inputs. The constructor and
    // setData call it after programmatic changes that no handler saw.
    private void refreshUI() {
        updateOverlapPanelGridSize();
        autoDisplaySizeCheckboxNewValue();
    }

    // Besides its own display-size inputs, this also refreshes both mode panels, because the bezel
    // help text and the overlap panel's auto-size flag both depend on this checkbox. That makes it
    // the shared refresh path for refreshUI too.
    private void autoDisplaySizeCheckboxNewValue() {
        updateBezelPanel(); // update bezel panel as well
        updateOverlapPanel(); // update overlap panel as well
        // A checked box means automatic sizing, so the manual inputs are enabled only when it is
        // clear. For example, a checked box gives manualDisplaySize false, which disables both
        // size fields, the three ratio buttons and the help label.
        boolean manualDisplaySize = !autoDisplaySizeCheckBox.isSelected();
        displaySizeHeightTextField.setEnabled(manualDisplaySize);
        displaySizeWidthTextField.setEnabled(manualDisplaySize);
        aspectRatio16x10Button.setEnabled(manualDisplaySize);
        aspectRatio16x9Button.setEnabled(manualDisplaySize);
        aspectRatio4x3Button.setEnabled(manualDisplaySize);
        displaySizeHelpLabel.setEnabled(manualDisplaySize);
    }

    // The help text depends only on the auto-size checkbox and is updated in every mode, even when
    // the bezel fields end up disabled.
    private void updateBezelPanel() {
        boolean autoDisplaySize = autoDisplaySizeCheckBox.isSelected();
        boolean bezelCorrectionEnabled = bezelCorrectionRadioButton.isSelected();
        // update help label
        if (autoDisplaySize) {
            bezelHelpLabel.setText(NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.bezelHelpText.autoDisplaySize"));
        } else {
            bezelHelpLabel.setText(NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.bezelHelpText.manualDisplaySize"));
        }
        // update sub inputs for bezel offset panel
        if (!bezelCorrectionEnabled) {
            mementoEx.setExcluded(true);
        }
        bezelLeftTextField.setEnabled(bezelCorrectionEnabled);
        bezelRightTextField.setEnabled(bezelCorrectionEnabled);
        bezelTopTextField.setEnabled(bezelCorrectionEnabled);
        bezelBottomTextField.setEnabled(bezelCorrectionEnabled);
        if (bezelCorrectionEnabled) {
            mementoEx.setExcluded(false);
        }
    }

    // Overlap inputs are editable only in overlap mode. The auto-size flag is forwarded in every
    // mode, so the panel always matches the checkbox. revalidate lets the layout pick up any size
    // change of the overlap panel.
    private void updateOverlapPanel() {
        boolean autoDisplaySize = autoDisplaySizeCheckBox.isSelected();
        boolean overlapEnabled = overlapRadioButton.isSelected();
        overlapPanel.setTextFieldsEnabled(overlapEnabled);
        overlapPanel.setAutoDisplaySize(autoDisplaySize);
        revalidate();
    }

    /**
     * Sets the input data to be displayed in the UI.
     * 
     * @param data - the GridData object to display.
     */
    public void setData(GridData data) {
        // The selected displays are copied into a new ArrayList before formatting, so the helper
        // gets its own list rather than GridData's collection.
        displaySelectionTextField.setText(DisplayWizardUtils.indexesToNumbersString(new ArrayList<>(data.getSelectedDisplays())));
        // These two setText calls fire the grid document listeners, so the overlap panel is
        // already resized here, passing through one step with the new column count and the old row
        // count.
        gridColumnsTextField.setText(Integer.toString(data.getGridColumns()));
        gridRowsTextField.setText(Integer.toString(data.getGridRows()));
        ((DisabledMementoTextField)displaySizeWidthTextField).setEffectiveText(DisplayWizardUtils.formatDouble(data.getGridCellWidth()));
        ((DisabledMementoTextField)displaySizeHeightTextField).setEffectiveText(DisplayWizardUtils.formatDouble(data.getGridCellHeight()));
        // Setting the checkbox and radio buttons from code fires no ActionEvent, so none of the
        // constructor's handlers run. refreshUI at the end applies their effects instead.
        optimizePixelSpaceCheckBox.setSelected(data.isOptimizePixelSpace());
        autoDisplaySizeCheckBox.setSelected(data.isAutoDisplaySize());
        // Each known action selects its button, and only OVERLAP also loads the overlap panel. Any
        // other value, null included, throws IllegalStateException after the fields above have
        // already changed, which leaves the form partly updated and the bezel fields untouched.
        if (data.getAction() == GridData.WizardAction.BLENDING_GROUP) {
            blendingRadioButton.setSelected(true);
        } else if (data.getAction() == GridData.WizardAction.BEZEL_CORRECTION) {
            bezelCorrectionRadioButton.setSelected(true);
        } else if (data.getAction() == GridData.WizardAction.OVERLAP) {
            overlapRadioButton.setSelected(true);
            OverlapPanel panel = overlapPanel;
            // The auto-size flag and grid size are pushed straight to the panel, so both are
            // already in place when setOverlaps runs, instead of arriving only through refreshUI
            // afterwards.
            panel.setAutoDisplaySize(data.isAutoDisplaySize());
            panel.setGridSize(data.getGridColumns(), data.getGridRows());
            panel.setOverlaps(data.getOverlaps(), data.getGridColumns(), data.getGridRows(), data.isAutoDisplaySize());
        } else {
            throw new IllegalStateException("Implementation error. Unknown WizardAction! Please report this as a bug...");
        }
        // All four sides are set here, so the paired fields must not copy to each other. refreshUI
        // below lifts the exclusion again in bezel-correction mode.
        mementoEx.setExcluded(true);
        ((DisabledMementoTextField)bezelLeftTextField).setEffectiveText(GridData.doubleToStringFormatted(data.getBezelMargins().getLeft()));
        ((DisabledMementoTextField)bezelRightTextField).setEffectiveText(GridData.doubleToStringFormatted(data.getBezelMargins().getRight()));
        ((DisabledMementoTextField)bezelTopTextField).setEffectiveText(GridData.doubleToStringFormatted(data.getBezelMargins().getTop()));
        ((DisabledMementoTextField)bezelBottomTextField).setEffectiveText(GridData.doubleToStringFormatted(data.getBezelMargins().getBottom()));
        // Through autoDisplaySizeCheckboxNewValue and updateBezelPanel, the exclusion raised above
        // is lowered again only in bezel-correction mode; in the other two modes it stays raised.
        // The same call re-applies the enabled states that the silent checkbox and radio changes
        // above did not trigger.
        refreshUI();
    }
    
    /**
     * Returns the user input as a GridData object.
     * 
     * NOTE: validate call will be invoked internally in this method.
     * 
     * @param maxDisplays - max number of displays.
     * @return the wizard data represented as a GridData object.
     */
    public GridData getData(int maxDisplays) {
        // create and populate object
        GridData data = new GridData();
        // The column and row texts below are passed to GridData unparsed, so turning them into
        // numbers, and reporting bad ones, happens on the GridData side.
        data.setMaxDisplays(maxDisplays);
        data.setGridColumns(gridColumnsTextField.getText());
        data.setGridRows(gridRowsTextField.getText());
        data.setAutoDisplaySize(autoDisplaySizeCheckBox.isSelected());
        // Width and height are read only in manual mode. With automatic sizing they keep whatever
        // a new GridData starts with, and the disabled fields' text is ignored.
        if (!data.isAutoDisplaySize()) {
            data.setGridCellWidth(displaySizeWidthTextField.getText());
            data.setGridCellHeight(displaySizeHeightTextField.getText());
        }
        data.setOptimizePixelSpace(optimizePixelSpaceCheckBox.isSelected());
        // Display-selection parse problems are appended to the result's own error list instead of
        // being thrown.
        data.setSelectedDisplays(DisplayWizardUtils.getDisplaySelection(displaySelectionTextField.getText(), data.getErrors()));
        // First early exit: if the result already holds errors, it is returned without an action,
        // bezel margins, overlaps or a validate call. Callers must check hasErrors before relying
        // on those parts.
        if (data.hasErrors()) {
            return data;
        }
        // getAction throws IllegalStateException when no mode button is selected, which is the
        // state of a panel on which setData has never run.
        data.setAction(getAction());
        // Blending needs no extra input, so its branch is empty and the result carries no bezel
        // margins or overlaps.
        if (data.getAction() == GridData.WizardAction.BLENDING_GROUP) {
            // ignored
        } else if(data.getAction() == GridData.WizardAction.BEZEL_CORRECTION) {
            // All four sides are parsed even when an earlier one fails, so every bad side is
            // reported in one pass.
            data.setBezelMargins(getBezelMargins(data.getErrors()));
        } else if(data.getAction() == GridData.WizardAction.OVERLAP) {
            overlapRadioButton.setSelected(true);
            OverlapPanel panel = overlapPanel;
            // The overlap panel appends its own parse problems to the same error list that getData
            // checks next.
            data.setOverlaps(panel.getOverlaps(data.getErrors()));
        }
        // Second early exit, for errors from the bezel or overlap inputs. The validate call named
        // in the javadoc runs only when every earlier step produced no error.
        if (data.hasErrors()) {
            return data;
        }
        // validate data
        data.validate();
        return data;
    }

    /**
     * Fetches the bezel margins using input data from the UI inputs.
     * 
     * @param errors - errors encountered during processing.
     * @return the bezel margins.
     */
    private RectangleOffset getBezelMargins(ValueValidationErrors errors) {
        // Each side starts at 0 and keeps that value when its text fails to parse, so a complete
        // offset is always returned and the error list shows which zeros came from bad input.
        // Example: left "2.5", right "x", top "0", bottom "1e1" gives RectangleOffset(2.5, 0, 0,
        // 10) plus one error, "Invalid right bezel offset value: x". Double.parseDouble tolerates
        // surrounding spaces, but an empty field fails and adds an error.
        double left, right, top, bottom;
        left = right = top = bottom = 0;
        String text = bezelLeftTextField.getText();
        try {
            left = Double.parseDouble(text);
        } catch (NumberFormatException ex) {
            errors.addError(new SimpleValueValidationError(text, "Invalid left bezel offset value: " + text));
        }
        text = bezelRightTextField.getText();
        try {
            right = Double.parseDouble(text);
        } catch (NumberFormatException ex) {
            errors.addError(new SimpleValueValidationError(text, "Invalid right bezel offset value: " + text));
        }
        text = bezelTopTextField.getText();
        try {
            top = Double.parseDouble(text);
        } catch (NumberFormatException ex) {
            errors.addError(new SimpleValueValidationError(text, "Invalid top bezel offset value: " + text));
        }
        text = bezelBottomTextField.getText();
        try {
            bottom = Double.parseDouble(text);
        } catch (NumberFormatException ex) {
            errors.addError(new SimpleValueValidationError(text, "Invalid bottom bezel offset value: " + text));
        }
        // The constructor takes left, right, top, bottom, the same order in which the sides are
        // parsed above.
        return new RectangleOffset(left, right, top, bottom);
    }

    // Maps the selected mode button to its WizardAction. With no button selected it throws
    // IllegalStateException instead of returning null, so getData never carries on without a
    // defined mode.
    private GridData.WizardAction getAction() {
        if (blendingRadioButton.isSelected())
            return GridData.WizardAction.BLENDING_GROUP;
        if (bezelCorrectionRadioButton.isSelected())
            return GridData.WizardAction.BEZEL_CORRECTION;
        if (overlapRadioButton.isSelected())
            return GridData.WizardAction.OVERLAP;
        throw new IllegalStateException("Implementation error. Unable to determine WizardAction! Please report this as a bug...");
    }

    /**
     * Returns the preferred size of the default text inputs.
     * 
     * @param font - the font to use to calculate the size
     * @return the preferred size of the default text inputs.
     */
    public static Dimension getDefaultPreferredSizeForInput(Font font) {
        // A null font falls back to size 10, which lands in the smallest band and gives 60 by 20.
        if (font == null) {
            return getDefaultPreferredSizeForInput(10);
        }
        return getDefaultPreferredSizeForInput(font.getSize());
    }

    /**
     * Returns the preferred size of the default text inputs.
     * 
     * @param fontSize - the font size to use to calculate the size
     * @return the preferred size of the default text inputs.
     */
    public static Dimension getDefaultPreferredSizeForInput(int fontSize) {
        // The point size falls into three bands with inclusive upper bounds: 12 or less gives
        // 60x20, 13 to 18 gives 80x25, and anything larger gives 110x28. For example, size 14
        // yields 80x25, and zero or negative sizes take the first band.
        if (fontSize <= 12) {
            return new Dimension(60, 20); // default
        }
        if (fontSize <= 18) {
            return new Dimension(80, 25);
        }
        return new Dimension(110, 28);
    }

    /**
     * Returns the preferred size of default buttons.
     * 
     * @param font - the font to use to calculate the size
     * @return the preferred size of the default buttons.
     */
    public static Dimension getDefaultPreferredSizeForButton(Font font) {
        // A null font falls back to size 10, giving the smallest button size, 46 by 20.
        if (font == null) {
            return getDefaultPreferredSizeForButton(10);
        }
        return getDefaultPreferredSizeForButton(font.getSize());
    }

    /**
     * Returns the preferred size of default buttons.
     * 
     * @param fontSize - the font size to use to calculate the size 
     * @return the preferred size of the default buttons.
     */
    public static Dimension getDefaultPreferredSizeForButton(int fontSize) {
        // These bands use the same bounds as the input sizes but narrower widths: 12 or less gives
        // 46x20, 13 to 18 gives 60x25, and above 18 gives 90x28. For example, size 20 yields
        // 90x28.
        if (fontSize <= 12) {
            return new Dimension(46, 20); // default
        }
        if (fontSize <= 18) {
            return new Dimension(60, 25);
        }
        return new Dimension(90, 28);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Only the group is created here; the constructor adds the mode buttons to it after this
        // method returns.
        modeButtonGroup = new ButtonGroup();
        displaySelectPanel = new JPanel();
        displaySelectionLabel = new JLabel();
        displaySelectionTextField = new JTextField();
        displaySelectionHelpLabel = new JLabel();
        gridSizePanel = new JPanel();
        gridSizeLabel = new JLabel();
        gridSizeInputs = new JPanel();
        gridColumnsTextField = new JTextField();
        gridXLabel = new JLabel();
        gridRowsTextField = new JTextField();
        gridHelpLabel = new JLabel();
        displaySizeLabel = new JLabel();
        displaySizeInputs = new JPanel();
        autoDisplaySizeCheckBox = new JCheckBox();
        displaySizeInputs2 = new JPanel();
        // The width and height fields, and the four bezel fields below, are built as
        // DisabledMementoTextField, which the casts in setData depend on.
        displaySizeWidthTextField = new DisabledMementoTextField("");
        gridXLabel2 = new JLabel();
        displaySizeHeightTextField = new DisabledMementoTextField("");
        aspectRatioButtonPanel = new JPanel();
        aspectRatio4x3Button = new JButton();
        aspectRatio16x9Button = new JButton();
        aspectRatio16x10Button = new JButton();
        displaySizeInputs3 = new JPanel();
        displaySizeHelpLabel = new JLabel();
        pixelSpaceLabel = new JLabel();
        pixelSpaceInputs = new JPanel();
        optimizePixelSpaceCheckBox = new JCheckBox();
        modePanel = new JPanel();
        blendingRadioButton = new JRadioButton();
        bezelCorrectionRadioButton = new JRadioButton();
        bezelPanel = new JPanel();
        bezelLeftLabel = new JLabel();
        bezelLeftTextField = new DisabledMementoTextField();
        bezelRightLabel = new JLabel();
        bezelRightTextField = new DisabledMementoTextField();
        filler4 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        bezelTopLabel = new JLabel();
        bezelTopTextField = new DisabledMementoTextField();
        bezelBottomLabel = new JLabel();
        bezelBottomTextField = new DisabledMementoTextField();
        filler5 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));
        bezelHelpLabel = new JLabel();
        overlapRadioButton = new JRadioButton();
        overlapPanel = new OverlapPanel();

        // The outer panel stacks three sections in one column at gridy 10, 20 and 30.
        // GridBagLayout gives zero size to grid rows and columns that hold no component, so the
        // gaps in the numbering take no space.
        setLayout(new GridBagLayout());

        // The border title uses this panel's own font at construction time, and the same getFont
        // value sizes every text field through getDefaultPreferredSizeForInput.
        displaySelectPanel.setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.displaySelectPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        displaySelectPanel.setLayout(new GridBagLayout());

        displaySelectionLabel.setFont(getFont());
        // Mnemonics.setLocalizedText turns an ampersand in the bundle text into the label's
        // mnemonic and drops it from the displayed text.
        Mnemonics.setLocalizedText(displaySelectionLabel, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.displaySelectionLabel.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        displaySelectPanel.add(displaySelectionLabel, gridBagConstraints);

        displaySelectionTextField.setFont(getFont());
        // This bundle text is only an initial value; setData replaces it with the formatted
        // display numbers.
        displaySelectionTextField.setText(NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.displaySelectionTextField.text")); // NOI18N
        displaySelectionTextField.setMargin(new Insets(1, 1, 1, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        displaySelectPanel.add(displaySelectionTextField, gridBagConstraints);

        displaySelectionHelpLabel.setFont(getFont());
        Mnemonics.setLocalizedText(displaySelectionHelpLabel, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.displaySelectionHelpLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 20;
        gridBagConstraints.gridheight = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        displaySelectPanel.add(displaySelectionHelpLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 10;
        gridBagConstraints.gridheight = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 2, 0, 2);
        add(displaySelectPanel, gridBagConstraints);

        gridSizePanel.setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.gridSizePanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        gridSizePanel.setLayout(new GridBagLayout());

        gridSizeLabel.setFont(getFont());
        Mnemonics.setLocalizedText(gridSizeLabel, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.gridSizeLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        gridSizePanel.add(gridSizeLabel, gridBagConstraints);

        gridSizeInputs.setLayout(new GridBagLayout());

        gridColumnsTextField.setFont(getFont());
        // The bundle supplies initial column and row texts, but the constructor overwrites both
        // through setSuggestedGridSize.
        gridColumnsTextField.setText(NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.gridColumnsTextField.text")); // NOI18N
        gridColumnsTextField.setMargin(new Insets(1, 1, 1, 1));
        // Minimum and preferred sizes are set to the same value because GridBagLayout falls back
        // to minimum sizes when space is short, and this keeps the field from shrinking below its
        // font-based width.
        gridColumnsTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont()));
        gridColumnsTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        gridSizeInputs.add(gridColumnsTextField, gridBagConstraints);

        gridXLabel.setFont(getFont());
        Mnemonics.setLocalizedText(gridXLabel, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.gridXLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 30;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        gridSizeInputs.add(gridXLabel, gridBagConstraints);

        gridRowsTextField.setFont(getFont());
        gridRowsTextField.setText(NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.gridRowsTextField.text")); // NOI18N
        gridRowsTextField.setMargin(new Insets(1, 1, 1, 1));
        gridRowsTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont()));
        gridRowsTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 40;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        gridSizeInputs.add(gridRowsTextField, gridBagConstraints);

        gridHelpLabel.setFont(getFont());
        Mnemonics.setLocalizedText(gridHelpLabel, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.gridHelpLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 50;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // A weight of 10 against 1 for the two fields gives the help label most of the row's spare
        // horizontal space.
        gridBagConstraints.weightx = 10.0;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        gridSizeInputs.add(gridHelpLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        gridSizePanel.add(gridSizeInputs, gridBagConstraints);

        displaySizeLabel.setFont(getFont());
        Mnemonics.setLocalizedText(displaySizeLabel, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.displaySizeLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        gridSizePanel.add(displaySizeLabel, gridBagConstraints);

        displaySizeInputs.setLayout(new GridBagLayout());

        autoDisplaySizeCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(autoDisplaySizeCheckBox, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.autoDisplaySizeCheckBox.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        displaySizeInputs.add(autoDisplaySizeCheckBox, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridSizePanel.add(displaySizeInputs, gridBagConstraints);

        displaySizeInputs2.setLayout(new GridBagLayout());

        displaySizeWidthTextField.setFont(getFont());
        displaySizeWidthTextField.setText(NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.displaySizeWidthTextField.text")); // NOI18N
        displaySizeWidthTextField.setMargin(new Insets(1, 1, 1, 1));
        displaySizeWidthTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont()));
        displaySizeWidthTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        displaySizeInputs2.add(displaySizeWidthTextField, gridBagConstraints);

        gridXLabel2.setFont(getFont());
        Mnemonics.setLocalizedText(gridXLabel2, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.gridXLabel2.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 30;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        displaySizeInputs2.add(gridXLabel2, gridBagConstraints);

        displaySizeHeightTextField.setFont(getFont());
        displaySizeHeightTextField.setText(NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.displaySizeHeightTextField.text")); // NOI18N
        displaySizeHeightTextField.setMargin(new Insets(1, 1, 1, 1));
        displaySizeHeightTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont()));
        displaySizeHeightTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 40;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        displaySizeInputs2.add(displaySizeHeightTextField, gridBagConstraints);

        aspectRatioButtonPanel.setLayout(new GridBagLayout());

        aspectRatio4x3Button.setFont(getFont());
        Mnemonics.setLocalizedText(aspectRatio4x3Button, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.aspectRatio4x3Button.text")); // NOI18N
        aspectRatio4x3Button.setMargin(new Insets(2, 4, 2, 4));
        // The three ratio buttons write fixed numbers into the width and height fields.
        // autoDisplaySizeCheckboxNewValue enables them only in manual size mode.
        aspectRatio4x3Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aspectRatio4x3ButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 1);
        aspectRatioButtonPanel.add(aspectRatio4x3Button, gridBagConstraints);

        aspectRatio16x9Button.setFont(getFont());
        Mnemonics.setLocalizedText(aspectRatio16x9Button, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.aspectRatio16x9Button.text")); // NOI18N
        aspectRatio16x9Button.setMargin(new Insets(2, 4, 2, 4));
        aspectRatio16x9Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aspectRatio16x9ButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 1, 0, 1);
        aspectRatioButtonPanel.add(aspectRatio16x9Button, gridBagConstraints);

        aspectRatio16x10Button.setFont(getFont());
        // Unlike its two neighbours, this button gets its text through setLabel rather than
        // Mnemonics.setLocalizedText, so the bundle text is shown as-is and no mnemonic is taken
        // from it.
        aspectRatio16x10Button.setLabel(NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.aspectRatio16x10Button.label")); // NOI18N
        aspectRatio16x10Button.setMargin(new Insets(2, 4, 2, 4));
        aspectRatio16x10Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aspectRatio16x10ButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 1, 0, 1);
        aspectRatioButtonPanel.add(aspectRatio16x10Button, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 50;
        gridBagConstraints.gridy = 30;
        displaySizeInputs2.add(aspectRatioButtonPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        gridSizePanel.add(displaySizeInputs2, gridBagConstraints);

        displaySizeInputs3.setLayout(new GridBagLayout());

        displaySizeHelpLabel.setFont(getFont());
        Mnemonics.setLocalizedText(displaySizeHelpLabel, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.displaySizeHelpLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.gridwidth = 40;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        displaySizeInputs3.add(displaySizeHelpLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 40;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 6, 0, 0);
        gridSizePanel.add(displaySizeInputs3, gridBagConstraints);

        pixelSpaceLabel.setFont(getFont());
        Mnemonics.setLocalizedText(pixelSpaceLabel, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.pixelSpaceLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        gridSizePanel.add(pixelSpaceLabel, gridBagConstraints);

        pixelSpaceInputs.setLayout(new GridBagLayout());

        optimizePixelSpaceCheckBox.setFont(getFont());
        Mnemonics.setLocalizedText(optimizePixelSpaceCheckBox, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.optimizePixelSpaceCheckBox.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.gridwidth = 50;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        pixelSpaceInputs.add(optimizePixelSpaceCheckBox, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridSizePanel.add(pixelSpaceInputs, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 10;
        gridBagConstraints.gridheight = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 0, 2);
        add(gridSizePanel, gridBagConstraints);

        modePanel.setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.modePanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N
        // The fixed preferred size sets the mode section's starting size, while its weighty of 1
        // in the outer layout lets it absorb extra height.
        modePanel.setPreferredSize(new Dimension(252, 285));
        modePanel.setLayout(new GridBagLayout());

        blendingRadioButton.setFont(getFont());
        Mnemonics.setLocalizedText(blendingRadioButton, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.blendingRadioButton.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        modePanel.add(blendingRadioButton, gridBagConstraints);

        bezelCorrectionRadioButton.setFont(getFont());
        Mnemonics.setLocalizedText(bezelCorrectionRadioButton, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.bezelCorrectionRadioButton.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        modePanel.add(bezelCorrectionRadioButton, gridBagConstraints);

        bezelPanel.setLayout(new GridBagLayout());

        bezelLeftLabel.setFont(getFont());
        Mnemonics.setLocalizedText(bezelLeftLabel, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.bezelLeftLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        bezelPanel.add(bezelLeftLabel, gridBagConstraints);

        bezelLeftTextField.setFont(getFont());
        bezelLeftTextField.setText(NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.bezelLeftTextField.text")); // NOI18N
        bezelLeftTextField.setMargin(new Insets(1, 1, 1, 1));
        bezelLeftTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont()));
        bezelLeftTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        bezelPanel.add(bezelLeftTextField, gridBagConstraints);

        bezelRightLabel.setFont(getFont());
        Mnemonics.setLocalizedText(bezelRightLabel, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.bezelRightLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 4, 1, 1);
        bezelPanel.add(bezelRightLabel, gridBagConstraints);

        bezelRightTextField.setFont(getFont());
        bezelRightTextField.setText(NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.bezelRightTextField.text")); // NOI18N
        bezelRightTextField.setMargin(new Insets(1, 1, 1, 1));
        bezelRightTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont()));
        bezelRightTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 21;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        bezelPanel.add(bezelRightTextField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 100;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        bezelPanel.add(filler4, gridBagConstraints);

        bezelTopLabel.setFont(getFont());
        Mnemonics.setLocalizedText(bezelTopLabel, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.bezelTopLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        bezelPanel.add(bezelTopLabel, gridBagConstraints);

        bezelTopTextField.setFont(getFont());
        bezelTopTextField.setText(NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.bezelTopTextField.text")); // NOI18N
        bezelTopTextField.setMargin(new Insets(1, 1, 1, 1));
        bezelTopTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont()));
        bezelTopTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        bezelPanel.add(bezelTopTextField, gridBagConstraints);

        bezelBottomLabel.setFont(getFont());
        Mnemonics.setLocalizedText(bezelBottomLabel, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.bezelBottomLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 20;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 4, 1, 1);
        bezelPanel.add(bezelBottomLabel, gridBagConstraints);

        bezelBottomTextField.setFont(getFont());
        bezelBottomTextField.setText(NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.bezelBottomTextField.text")); // NOI18N
        bezelBottomTextField.setMargin(new Insets(1, 1, 1, 1));
        bezelBottomTextField.setMinimumSize(getDefaultPreferredSizeForInput(getFont()));
        bezelBottomTextField.setPreferredSize(getDefaultPreferredSizeForInput(getFont()));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 21;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        bezelPanel.add(bezelBottomTextField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 100;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        bezelPanel.add(filler5, gridBagConstraints);

        bezelHelpLabel.setFont(getFont());
        Mnemonics.setLocalizedText(bezelHelpLabel, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.bezelHelpLabel.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 31;
        gridBagConstraints.gridy = 20;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the help label spans the rest of
        // its row.
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        bezelPanel.add(bezelHelpLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 22, 1, 1);
        // The 22-pixel left inset indents the bezel inputs under their radio button; the overlap
        // panel below uses the same inset.
        modePanel.add(bezelPanel, gridBagConstraints);

        overlapRadioButton.setFont(getFont());
        Mnemonics.setLocalizedText(overlapRadioButton, NbBundle.getMessage(DisplayWizardPanel.class, "DisplayWizardPanel.overlapRadioButton.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 1, 1);
        modePanel.add(overlapRadioButton, gridBagConstraints);

        overlapPanel.setMinimumSize(new Dimension(60, 100));
        overlapPanel.setName(""); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 31;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // weighty 1 makes the overlap panel take any extra vertical space inside the mode section,
        // and fill BOTH lets it grow in both directions.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 22, 1, 1);
        modePanel.add(overlapPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 30;
        gridBagConstraints.gridwidth = 10;
        gridBagConstraints.gridheight = 10;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 0, 2);
        add(modePanel, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

    private void aspectRatio4x3ButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_aspectRatio4x3ButtonActionPerformed
        // Sets width 4 and height 3 with plain setText; getData later passes these texts to
        // setGridCellWidth and setGridCellHeight when automatic sizing is off.
        displaySizeWidthTextField.setText("4");
        displaySizeHeightTextField.setText("3");
    }//GEN-LAST:event_aspectRatio4x3ButtonActionPerformed

    private void aspectRatio16x9ButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_aspectRatio16x9ButtonActionPerformed
        // Same pattern with 16 by 9; nothing else listens to these two fields, so no other widget
        // reacts to the change.
        displaySizeWidthTextField.setText("16");
        displaySizeHeightTextField.setText("9");
    }//GEN-LAST:event_aspectRatio16x9ButtonActionPerformed

    private void aspectRatio16x10ButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_aspectRatio16x10ButtonActionPerformed
        // Same pattern with 16 by 10.
        displaySizeWidthTextField.setText("16");
        displaySizeHeightTextField.setText("10");
    }//GEN-LAST:event_aspectRatio16x10ButtonActionPerformed

}
