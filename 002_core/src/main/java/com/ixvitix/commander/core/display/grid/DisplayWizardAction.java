/*
 * Runs a display wizard for the active connection's project. It shows a modal dialog, checks the
 * grid data entered, disbands display groups that contain a selected display, and builds one
 * rectangle per selected display from a heterogeneous grid layout. Each rectangle is written into
 * that display's position attributes. For the blending-group action it then creates a display
 * group, and when requested it schedules pixel-space optimization on the GPUs that drive the
 * affected displays. Grid data accepted in the dialog leaves the button listener through a
 * one-element holder, and a copy is kept in the wizard cache for the next run.
 */
package com.ixvitix.commander.core.display.grid;

import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.geometry.RectangleOffset;
import com.ixvitix.api.geometry.RectangleShape;
import com.ixvitix.api.geometry.layout.GridCell;
import com.ixvitix.api.geometry.layout.HeterogeneousGridLayout;
import com.ixvitix.api.geometry.layout.RectangleShapeLayout;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.paths.DisplayBlendingPathBuilder;
import com.ixvitix.api.paths.DisplayCroppingPathBuilder;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.paths.DisplayPositionPathBuilder;
import com.ixvitix.api.paths.DisplayResolutionPathBuilder;
import com.ixvitix.api.paths.GpuDisplayPathBuilder;
import com.ixvitix.api.paths.GpuPathBuilder;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.display.DisplayControlTopComponent;
import com.ixvitix.commander.core.display.DisplayGroup;
import com.ixvitix.commander.core.display.DisplayGroupingControl;
import com.ixvitix.commander.core.display.GridWizardCache;
import com.ixvitix.commander.core.gpu.SetOptimalPixelSpaceSizeAction;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to apply grid to a selected displays Action for
 * {@link OpenProjectCookie}
 */
@ActionID(category = "Display", id = "com.ixvitix.commander.DisplayWizard")
@ActionRegistration(lazy = false, displayName = DisplayWizardAction.ACTION_NAME)
public class DisplayWizardAction extends AbstractSingleRyoAction<OpenProjectCookie> {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(DisplayWizardAction.class);
    public static final String ACTION_NAME = "Display wizard";
    /**
     * Shared path builders that name the controls and attributes resolved below. They are used
     * from the action's instance methods and from the static getGridCells.
     */
    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();
    private static final DisplayPositionPathBuilder positionPathBuilder = new DisplayPositionPathBuilder();
    private static final DisplayBlendingPathBuilder blendingPathBuilder = new DisplayBlendingPathBuilder();
    private static final DisplayCroppingPathBuilder croppingPathBuilder = new DisplayCroppingPathBuilder();
    private static final DisplayResolutionPathBuilder resolutionPathBuilder = new DisplayResolutionPathBuilder();
    private static final GpuPathBuilder gpuPathBuilder = new GpuPathBuilder();
    private static final GpuDisplayPathBuilder gpuDisplayPathBuilder = new GpuDisplayPathBuilder();
    /**
     * The delay runs on a separate scheduler thread; only after it expires is the optimize action
     * posted to the Swing event thread.
     */
    private static final int OPTIMIZE_DELAY_AFTER_WIZARD_MS = 800;// In ms delay before invoking optimize pixel space size

    /**
     * Default constructor - uses active project
     */
    public DisplayWizardAction() {
	// Binds the action to the lookup of whatever connection is active when the action is built;
	// getTarget() later resolves the project cookie from that lookup.
	this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    /**
     * Display wizard action constructor
     *
     * @param lookup Lookup
     */
    private DisplayWizardAction(Lookup lookup) {
	// Registers OpenProjectCookie as the target type, which is what getTarget() returns in
	// doActionPerformed.
	super(OpenProjectCookie.class, lookup);
	putValue(Action.NAME, ACTION_NAME);
	putValue(Action.SMALL_ICON,
		ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/displayGridWizard.png", false));
	putValue(Action.SHORT_DESCRIPTION, "Arrange displays in a grid");
    }

    @Override
    protected void doActionPerformed(final ActionEvent e) {
	// This connectionProject assigned to currently selected connection
	final ConnectionProject connectionProject = getLookup().lookup(ConnectionProject.class);
	// All display reads and writes below go through this one project's display control.
	final DisplayControl displayControl = getTarget().getProject().getDisplayControl();
	final int displayCount = displayControl.getControlCount();
	final Set<Control> selectedDisplays = displayControl.getSelectedPositionControls();
	final List<Integer> selectedIndices = ControlUtils.getItemIndices(selectedDisplays);
	final GridWizardCache gridWizardCache = displayControl.getGridWizardCache();
	log.debug("Wizard invoked with {} total displays, selection [{}]", displayCount, selectedIndices);
	// The check counts every display in the project, not the selection, so two displays with an
	// empty selection still open the dialog.
	if (displayCount < 2) {
	    DialogUtils.notifyLater("At least 2 displays needed", DialogType.ERROR);
	    return;
	}
	final DisplayWizardPanel innerPanel = new DisplayWizardPanel(selectedIndices);
	final GridData cachedGridData = gridWizardCache.getGridData();
	// Captured before the cached selection is overwritten, so the check below can see a change in
	// selection size; e.g. a cache holding 4 displays with 6 now selected gets a fresh suggested
	// grid.
	final int previouslySelectedSize = cachedGridData.getSelectedDisplays().size();
	cachedGridData.setSelectedDisplays(selectedIndices);// re-select displays by index from selection provided.
	innerPanel.setData(cachedGridData);
	if (gridWizardCache.isDefaults() || previouslySelectedSize != selectedIndices.size()) {
	    // If defaults set grid size based on selection, too.
	    innerPanel.setSuggestedGridSize(selectedIndices.size());
	}
	// Only Cancel is a closing option, so pressing OK does not close the dialog by itself; the
	// listener hides it only when the data has no errors, leaving it open for correction
	// otherwise.
	final DialogDescriptor descriptor = new DialogDescriptor(innerPanel, "Display Wizard", true, null);
	descriptor.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
	final Object[] newOptions = {new JButton(new ResetGridWizardAction(innerPanel,
		selectedIndices))};
	descriptor.setAdditionalOptions(newOptions);
	final Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
	// A one-element array lets the listener lambda hand back a result; it stays null unless OK was
	// pressed with valid data.
	final GridData[] gridDataHolder = new GridData[1];
	ActionListener dialogListener = (ActionEvent event) -> {
	    if (DialogDescriptor.OK_OPTION.equals(event.getSource())) {
		GridData enteredGridData = innerPanel.getData(displayCount);
		if (enteredGridData.hasErrors()) {
		    String msg = HtmlUtils.toHtmlList(enteredGridData.getErrors().getErrors());
		    DialogUtils.notifyLater(msg, DialogType.ERROR);
		} else {
		    gridDataHolder[0] = enteredGridData;
		    // The cache receives the result of copyGridData, while the entered instance is the one
		    // used for layout below.
		    GridData copyData = GridData.copyGridData(enteredGridData);
		    gridWizardCache.setGridData(copyData);
		    dialog.setVisible(false);
		}
	    } else if (DialogDescriptor.CANCEL_OPTION.equals(event.getSource())) {
		dialog.setVisible(false);
	    }
	};
	descriptor.setButtonListener(dialogListener);
	// setVisible(true) on a modal dialog blocks until the listener hides it, so the code below
	// runs only after the dialog has closed.
	dialog.setVisible(true);
	dialog.dispose();
	GridData gridData = gridDataHolder[0];
	if (gridData == null) {
	    // Something went wrong or user cancelled.
	    return;
	}

	final List<Integer> displayIndices = new ArrayList<>();
	// The order of this list decides which rectangle each display gets, because rectangles.get(i)
	// is paired with displayIndices.get(i).
	displayIndices.addAll((new ArrayList<>(gridData.getSelectedDisplays())));
	final int gridRows = gridData.getGridRows();
	final int gridColumns = gridData.getGridColumns();

	final DisplayGroupingControl groupingControl = displayControl.getDisplayGroupingControl();
	final Set<DisplayGroup> conflictingDisplayGroups = new HashSet<>();
	// The set collects each group once, even when it contains several selected displays.
	for (Integer displayIndex : displayIndices) {
	    DisplayGroup currentGroup = groupingControl.getGroupContainingDisplay(displayIndex);
	    if (currentGroup != null) {
		conflictingDisplayGroups.add(currentGroup);
	    }
	}
	// Groups are removed only after the user confirms; declining returns before any position is
	// touched.
	if (!conflictingDisplayGroups.isEmpty()) {
	    boolean yes = DialogUtils.confirmYesNo(
		    "Existing display group(s) will have to be disbanded. Do you want to continue?",
		    "Are you sure?", DialogType.QUESTION);
	    if (!yes) {
		return;
	    }
	    // Disband conflicting groups
	    for (DisplayGroup conflictingGroup : conflictingDisplayGroups) {
		groupingControl.removeGroup(conflictingGroup.getGroupIndex());
	    }
	}
	final List<RectangleShape> rectangles = new ArrayList<>();
	// Layout failures surface as IllegalArgumentException and are shown to the user instead of
	// propagating; the overlap hint is added only for the overlap action.
	try {
	    rectangles.addAll(generateGridDisplays(displayControl, gridData));
	} catch (IllegalArgumentException ex) {
	    log.error("generateGridDisplays threw IllegalArgumentException: " + ex.getLocalizedMessage(), ex);
	    String errorMsg = "<html>Unable to determine new display layout.<br />";
	    if (gridData.getAction() == GridData.WizardAction.OVERLAP) {
		errorMsg += " Please ensure overlap values do not exceed size of any display. Try decrementing them.<br />";
	    }
	    errorMsg += "<br />Error message: " + ex.getLocalizedMessage() + "</html>";
	    DialogUtils.notifyLater(errorMsg, DialogType.ERROR);
	    return;
	}
	final int layoutSize = displayIndices.size();
	// Each selected display needs exactly one rectangle, otherwise the index pairing in the loop
	// below would be wrong.
	if (rectangles.size() != layoutSize) {
	    throw new ImplementationError("Rectangle size must be provided for each display");
	}
	log.debug("Wizard produced layout for {} displays ({} by {})", layoutSize, gridRows, gridColumns);
	final List<Control> configuredDisplayControls = new ArrayList<>(layoutSize);
	for (int i = 0; i < layoutSize; i++) {
	    final Control control = displayControl.getControl(displayIndices.get(i));
	    final Control positioning = control.resolveControl(displayPathBuilder.getPosition().build());
	    final RectangleShape rectangle = rectangles.get(i);
	    // startBulkChange reports whether this call opened the bulk change; finishing it in
	    // finally closes it even if a setter throws. Rotation is reset to 0 and the display is
	    // enabled along with the new geometry.
	    boolean ownBulk = positioning.getEventBroker().startBulkChange();
	    try {
		positioning.resolveAttribute(positionPathBuilder.getX(), Double.class).
			setValue(rectangle.getX());
		positioning.resolveAttribute(positionPathBuilder.getY(), Double.class).
			setValue(rectangle.getY());
		positioning.resolveAttribute(positionPathBuilder.getWidth(), Double.class).
			setValue(rectangle.getWidth());
		positioning.resolveAttribute(positionPathBuilder.getHeight(), Double.class).
			setValue(rectangle.getHeight());
		positioning.resolveAttribute(positionPathBuilder.getRotation(), Double.class).
			setValue(0d);
		positioning.resolveAttribute(positionPathBuilder.getEnabled(), Boolean.class).
			setValue(true);
	    } finally {
		positioning.getEventBroker().finishBulkChange(ownBulk);
	    }
	    configuredDisplayControls.add(control);
	}

	// Positions have already been written at this point, so hitting the group limit leaves the
	// displays arranged but ungrouped.
	if (gridData.getAction() == GridData.WizardAction.BLENDING_GROUP) {
	    // Display blending grouping is here:
	    if (!groupingControl.canAddGroup()) {
		int maxGroupCount = groupingControl.getMaxGroupCount();
		DialogUtils.notifyLater("Reached maximum number of display groups (" + maxGroupCount + ")",
			DialogType.ERROR);
		return;
	    }
	    final DisplayGroup createdGroup = groupingControl.addGroup(gridRows, gridColumns, displayIndices);
	    log.debug("Created display group {}", createdGroup.getGroupIndex());
	    // Select the created group
	    SwingUtilities.invokeLater(() -> {
		displayControl.selectGroups(Arrays.asList(createdGroup.getGroupIndex()));
	    });
	} else {
	    // Select only configured display controls
	    SwingUtilities.invokeLater(() -> {
		displayControl.selectControls(configuredDisplayControls);
	    });
	}

	// Posted after the selection task, so the list is expanded once the new selection has been
	// queued.
	SwingUtilities.invokeLater(() -> {
	    // Change-select initiated from another thread - expand control list
	    DisplayControlTopComponent displayControlTc = DisplayControlTopComponent.getDefault();
	    if (displayControlTc != null) {
		displayControlTc.expandDisplayList();
	    }
	});

	// Here we must invoke Optimize Pixel Space Size on affected GPUs
	if (gridData.isOptimizePixelSpace()) {
	    // The scheduler thread only waits; the optimize action itself is built and run on the
	    // Swing event thread, and the affected GPUs are resolved only then.
	    Executors.newSingleThreadScheduledExecutor().schedule(() -> {
		// IMPORTANT: This method must be invoked within GUI thread (usually).
		SwingUtilities.invokeLater(() -> {
		    SetOptimalPixelSpaceSizeAction optimizeAction = new SetOptimalPixelSpaceSizeAction(
			    getGpusFromDisplayIndexes(connectionProject, displayIndices));
		    optimizeAction.actionPerformed(null);
		});
	    }, OPTIMIZE_DELAY_AFTER_WIZARD_MS, TimeUnit.MILLISECONDS);
	}
    }

    /**
     * Get GPUs attached to specified display indexes
     *
     * @param connectionProject Connection project
     * @param displayIndices List of display indexes
     * @return Set of GPU controls for given display indices
     */
    private Set<Control> getGpusFromDisplayIndexes(ConnectionProject connectionProject,
	    List<Integer> displayIndices) {
	// A GPU is added when any display in its display collection maps to a selected index; GPUs
	// without a display collection are skipped. The set keeps each GPU once.
	Set<Control> gpus = new HashSet<>();
	for (Control gpuControl : connectionProject.getGpuControl().getControlSet()) {
	    final ControlCollection displayCollection = gpuControl
		    .getCollection(gpuPathBuilder.getDisplays().getPathString());
	    if (displayCollection == null) {
		continue;// to next gpu
	    }
	    for (Control displayControl : displayCollection.getItems()) {
		final ControlAttribute<Long> idAttribute = displayControl.resolveAttribute(
			gpuDisplayPathBuilder.getId(), Long.class);
		// toIntExact throws ArithmeticException if the id does not fit in an int.
		final Integer id = Math.toIntExact(idAttribute.getValue());
		// For example, GPU display id 3 becomes index 2, which matches display index 2 in the
		// wizard selection.
		final Integer index = id - 1;// Adjust from base 1 (SW) index to base 0
		if (displayIndices.contains(index)) {
		    // This gpu is our target
		    gpus.add(gpuControl);
		}
	    }
	}
	return gpus;
    }

    /**
     * Build grid cells sized by each selected display's cropping (if enabled)
     * or resolution.
     *
     * @param displayControl Display control
     * @param selectedDisplays Selected displays
     * @param offset Rectangle offset
     * @param offsets Overlap offsets
     * @return List of grid cells
     */
    public static List<GridCell> getGridCells(DisplayControl displayControl, List<Integer> selectedDisplays,
	    RectangleOffset offset, List<RectangleOffset> offsets) {
	// Each cell takes the display's cropped size when cropping is enabled, otherwise its
	// resolution. For example, a 1920x1080 display cropped to 1800x1000 gives an 1800x1000 cell.
	final List<GridCell> cells = new ArrayList<>(selectedDisplays.size());
	int i = 0;
	// Exactly one offset mode is expected: a shared offset when offsets is null, otherwise one
	// offset per display in selection order. These asserts run only with assertions enabled.
	if (offsets == null) {
	    assert offset != null;
	} else {
	    assert selectedDisplays.size() == offsets.size();
	}
	for (Integer displayIndex : selectedDisplays) {
	    final Control control = displayControl.getControl(displayIndex);
	    final Control croppingCtrl = control.resolveControl(displayPathBuilder.getCropping().build());
	    final Control resolutionCtrl = control.resolveControl(displayPathBuilder.getResolution().build());
	    final long width;
	    final long height;
	    if (croppingCtrl.resolveAttribute(croppingPathBuilder.getEnabled(), Boolean.class).getValue()) {
		width = croppingCtrl.resolveAttribute(croppingPathBuilder.getWidth(), Long.class).getValue();
		height = croppingCtrl.resolveAttribute(croppingPathBuilder.getHeight(), Long.class).getValue();
	    } else {
		width = resolutionCtrl.resolveAttribute(resolutionPathBuilder.getWidth(), Long.class).getValue();
		height = resolutionCtrl.resolveAttribute(resolutionPathBuilder.getHeight(), Long.class).getValue();
	    }
	    final GridCell gridCell;
	    if (offsets == null) {
		// The long sizes are narrowed to int by a plain cast.
		gridCell = new GridCell((int) width, (int) height, offset);
	    } else {
		gridCell = new GridCell((int) width, (int) height, offsets.get(i));
		// The counter advances only in per-display mode, keeping offsets.get(i) aligned with the
		// i-th selected display.
		i++;
	    }
	    cells.add(gridCell);
	}
	return cells;
    }

    /**
     * Calculate blending values of a display, assuming it's within a grid of
     * a given size.
     *
     * @param positionX Horizontal position in number of displays.
     * @param positionY Vertical position in number of displays.
     * @param rows Height of grid in number of displays.
     * @param cols Width of grid in number of displays.
     * @param blendingSize Current value of the "size" control for display
     * blending.
     *
     * @return blending values (left, right, top, bottom) of this display
     */
    private double[] getBlendingValues(int positionX, int positionY, int rows, int cols, double blendingSize) {
	// Edges facing a neighbouring display get blendingSize and outer edges stay 0. For example, in
	// a 2-row, 3-column grid, position (1,0) gets left, right and bottom but not top. In a
	// single-column grid both left and right stay 0.
	final double[] blendingLeftRightTopBottom = new double[]{0, 0, 0, 0};
	if (positionX != 0) {
	    blendingLeftRightTopBottom[0] = blendingSize;
	}

	if (positionX != cols - 1) {
	    blendingLeftRightTopBottom[1] = blendingSize;
	}

	if (positionY != 0) {
	    blendingLeftRightTopBottom[2] = blendingSize;
	}

	if (positionY != rows - 1) {
	    blendingLeftRightTopBottom[3] = blendingSize;
	}

	return blendingLeftRightTopBottom;
    }

    /**
     * Generate display rectangles for the grid described by the grid data.
     *
     * @param displayControl Display control
     * @param gridData Grid data
     * @return a list of rectangle shapes.
     */
    private ArrayList<RectangleShape> generateGridDisplays(
	    DisplayControl displayControl,
	    GridData gridData) {
	// The wizard action picks the offsets: overlap uses per-cell offsets built from negated
	// overlaps, bezel correction uses the bezel margins, and blending group uses a zero margin.
	// Auto display size then builds cells from each display's size; otherwise the grid's fixed
	// cell width and height are used.
	final HeterogeneousGridLayout layout;
	if (gridData.getAction() == GridData.WizardAction.OVERLAP) {
	    final List<Double> negatives = new ArrayList<>(gridData.getOverlaps().size());
	    for (Double overlap : gridData.getOverlaps()) {
		// An overlap of 20 becomes an offset of -20, which pulls neighbouring cells into each
		// other rather than apart.
		negatives.add(-overlap);
	    }
	    // In case of overlap, "overlaps" are per-cell LEFT/RIGHT/TOP/BOTTOM 
	    // but with negative appearance. We have to translate them to per-cell
	    // relation, then calculate per cell offsets with grid's given with/height.
	    final List<RectangleOffset> offsets = RectangleOffset.combinedOffsetsToPerCellOffets(
		    gridData.getGridColumns(), gridData.getGridRows(), negatives);
	    if (gridData.isAutoDisplaySize()) {
		layout = new HeterogeneousGridLayout(gridData.getGridColumns(), gridData.getGridRows(),
			getGridCells(displayControl, gridData.getSelectedDisplays(), null, offsets));
	    } else {
		layout = new HeterogeneousGridLayout(gridData.getGridColumns(), gridData.getGridRows(),
			gridData.getGridCellWidth(), gridData.getGridCellHeight(), offsets);
	    }
	} else {
	    final RectangleOffset margin;
	    if (gridData.getAction() == GridData.WizardAction.BEZEL_CORRECTION) {
		// Bezel correction (logical)
		margin = gridData.getBezelMargins().copyRectangle();
	    } else if (gridData.getAction() == GridData.WizardAction.BLENDING_GROUP) {
		// Blending group (logical) - no extra offset
		margin = new RectangleOffset(0d, 0d, 0d, 0d);
	    } else {
		// This is an IllegalStateException, so the IllegalArgumentException handler in
		// doActionPerformed does not catch it.
		throw new IllegalStateException("Implementation error! Please report this as a bug. "
			+ "Unknown Display Wizard Action: " + gridData.getAction());
	    }
	    if (gridData.isAutoDisplaySize()) {
		layout = new HeterogeneousGridLayout(gridData.getGridColumns(), gridData.getGridRows(),
			getGridCells(displayControl, gridData.getSelectedDisplays(), margin, null));
	    } else {
		layout = new HeterogeneousGridLayout(gridData.getGridColumns(), gridData.getGridRows(),
			gridData.getGridCellWidth(), gridData.getGridCellHeight(), margin);
	    }
	}
	// The rectangles come back in the layout's own cell order, which doActionPerformed pairs index
	// by index with the selected displays.
	return ((RectangleShapeLayout) layout).createRectangeShapeList();
    }
}
