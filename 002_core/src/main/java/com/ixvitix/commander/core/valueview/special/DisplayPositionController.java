/*
 * Drives the x, y, width, height and rotation views for display positions in one of two modes. In
 * individual mode the four delegate controllers edit each selected control. In group mode the
 * selection becomes one group of rotated rectangles, moved and resized through a transformation
 * context. setControls, addControls and removeControls use qualifiesAsGroup to pick the mode, and
 * setGroupedControls moves between the two modes. In group mode a view change is written into the
 * current input (a bounding-box or relative adapter), and commitTransform then writes the
 * transformed rectangles back to the grouped controls. Two suppress flags stop view writes and
 * model events from feeding back into each other.
 */
package com.ixvitix.commander.core.valueview.special;

import com.ixvitix.api.geometry.RotatedRectangleShape;
import com.ixvitix.api.geometry.agnostic.AgnosticTransformationConstraint;
import com.ixvitix.api.geometry.agnostic.AgnosticTransformationInput;
import com.ixvitix.api.geometry.agnostic.AgnosticTransformationInputSnapshot;
import com.ixvitix.api.geometry.agnostic.BoundingBoxAgnosticTransformationInputAdapter;
import com.ixvitix.api.geometry.agnostic.RelativeAgnosticTransformationInputAdapter;
import com.ixvitix.api.geometry.boundingbox.BoundingBoxTransformationConstraint;
import com.ixvitix.api.geometry.boundingbox.BoundingBoxTransformationInput;
import com.ixvitix.api.geometry.group.DefaultRectangleGroupTransformationContextFactory;
import com.ixvitix.api.geometry.group.RectangleGroupTransformationContext;
import com.ixvitix.api.geometry.group.RectangleGroupTransformationContextFactory;
import com.ixvitix.api.geometry.scaling.BoundScalingHandle;
import com.ixvitix.api.geometry.scaling.BoundScalingSupport;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.range.ComparableValueRange;
import com.ixvitix.api.range.DoubleRange;
import com.ixvitix.api.range.DoubleValueRange;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.OnOffValueView;
import com.ixvitix.commander.core.valueview.ValueChangeEvent;
import com.ixvitix.commander.core.valueview.ValueChangeListener;
import com.ixvitix.commander.core.valueview.ValueEditHandler;
import com.ixvitix.commander.core.valueview.ValueResetHandler;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.controller.ValueViewController;
import com.ixvitix.commander.core.valueview.controller.ValueViewFactory;
import com.ixvitix.commander.core.valueview.doublevalue.DoubleAttributeViewController;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * groupedControls being non-null is the one test for group mode; the context, adapters, snapshots
 * and currentInput below only describe the live group while it is set.
 */
public class DisplayPositionController extends DelegatingControllerBase implements BindController {
    private static final Logger log = LoggerFactory.getLogger(DisplayPositionController.class);

    /**
     * Property names fired through pcs to listeners added with addPropertyChangeListener; the
     * group-mode properties carry enum old and new values, the transform flags carry booleans.
     */
    public static final String PROPERTY_GROUP_MODE = "groupMode";
    public static final String PROPERTY_GROUP_INPUT_MODE = "groupInputMode";
    public static final String PROPERTY_TRANSFORM_AS_GROUP = "transformAsGroup";
    public static final String PROPERTY_TRANSFORM_SINGLE_LIKE_GROUP = "transformSingleLikeGroup";

    // Paths

    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();
    /**
     * The positioning control path is used only to open a bulk change in toControl; the five
     * attribute paths are shared by view creation, model listeners and the shape conversion
     * methods.
     */
    private static final ControlPath displayToPositioningPath =
            displayPathBuilder.getPosition().build();
    private static final ControlPath displayToXPath =
            displayPathBuilder.getPosition().getX();
    private static final ControlPath displayToYPath =
            displayPathBuilder.getPosition().getY();
    private static final ControlPath displayToWidthPath =
            displayPathBuilder.getPosition().getWidth();
    private static final ControlPath displayToHeightPath =
            displayPathBuilder.getPosition().getHeight();
    private static final ControlPath displayToRotationPath =
            displayPathBuilder.getPosition().getRotation();

    // Other definitions

    private static final RectangleGroupTransformationContextFactory transformationContextFactory =
            new DefaultRectangleGroupTransformationContextFactory();

    // Fields

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * Used to create the x, y and rotation views, and consulted by qualifiesAsGroup through
     * isAnyGroupSelected.
     */
    private final DisplayControl displayControl;

    private final ComparableValueView<Double> xView;
    /**
     * Normal ranges and defaults are captured once in the constructor so that syncViewsToDefaults
     * can restore them after group mode has overwritten them with constraint ranges and snapshot
     * values.
     */
    private final ComparableValueRange<Double> xViewNormalRange;
    private final Double xViewDefault;

    private final ComparableValueView<Double> yView;
    private final ComparableValueRange<Double> yViewNormalRange;
    private final Double yViewDefault;

    /**
     * Only defaults are kept for width and height; their ranges are not captured, and
     * syncViewsToDefaults restores just these defaults.
     */
    private final Double widthViewDefault;
    private final Double heightViewDefault;

    private final ComparableValueView<Double> rotationView;
    private final ComparableValueRange<Double> rotationViewNormalRange;
    private final Double rotationViewDefault;

    /**
     * These four controllers are the delegates handed to setDelegates; in group mode they are
     * given an empty control set and the views are driven from the transformation instead.
     */
    private final DoubleAttributeViewController xController;
    private final DoubleAttributeViewController yController;
    private final DisplayScalingController scalingController;
    private final DoubleAttributeViewController rotationController;

    /**
     * View listeners are attached only by bindViewsToTransformation, so they act only in group
     * mode; each one ignores events while suppressViewListeners is set.
     */
    private final ValueChangeListener<Double> xValueListener;
    private final ValueChangeListener<Double> yValueListener;
    private final ValueChangeListener<Double> widthValueListener;
    private final ValueChangeListener<Double> heightValueListener;
    private final ValueChangeListener<Double> rotationValueListener;

    /**
     * binderListener watches the scaling controller's binder view; avListener is registered on the
     * five position attributes of every grouped control.
     */
    private final PropertyChangeListener binderListener;
    private final AttributeValueListener avListener;

    /**
     * With these defaults two or more controls form a group and a single control is edited
     * individually, unless displayControl reports that a group is already selected.
     */
    private boolean transformAsGroup = true;
    private boolean transformSingleLikeGroup;

    /**
     * Null in individual mode. Its order matches the order of the shapes built by
     * createRotatedRectangleShapes, and toControls relies on that order to pair each transformed
     * shape with its control.
     */
    private List<Control> groupedControls;
    /**
     * Rebuilt from the controls' current attributes by reinitTransformationContext, and destroyed
     * and set to null by endTransformationContext.
     */
    private RectangleGroupTransformationContext transformationContext;
    private RelativeAgnosticTransformationInputAdapter relativeInputAdapter;
    private BoundingBoxAgnosticTransformationInputAdapter boundingBoxInputAdapter;
    /**
     * Taken right after each context is built, before any edit, so they hold the starting
     * parameters that syncViewsToCurrentInput uses as view defaults.
     */
    private AgnosticTransformationInputSnapshot relativeInitialInputSnapshot;
    private AgnosticTransformationInputSnapshot boundingBoxInitialInputSnapshot;
    /**
     * Both point at one adapter and snapshot pair chosen by groupInputMode in
     * reinitCurrentInputAndSnapshot; the apply methods write to currentInput, whichever pair it
     * is.
     */
    private AgnosticTransformationInput currentInput;
    private AgnosticTransformationInputSnapshot currentInitialSnapshot;
    /**
     * Non-null only after updateSizeResetScalingSupport ran while the bound scale was set;
     * resetWidth and resetHeight read their bound targets from it.
     */
    private BoundScalingSupport sizeResetScalingSupport;

    /**
     * suppressViewListeners stops view value listeners and binderListener from reacting to
     * programmatic view writes; suppressModelListeners stops avListener from rebuilding the
     * context while commitTransform writes to the controls.
     */
    private boolean suppressViewListeners;
    private boolean suppressModelListeners;

    /**
     * groupMode reflects the current selection and is changed only by setGroupInputMode's sibling
     * setGroupMode; groupInputMode is chosen by callers and decides which adapter the views edit.
     */
    private DisplayGroupMode groupMode = DisplayGroupMode.INDIVIDUAL;
    private DisplayGroupInputMode groupInputMode = DisplayGroupInputMode.BOUNDING_BOX;

    // Constructors

    public DisplayPositionController(DisplayControl control, ValueViewFactory<Double> xyDraggerFactory,
            ValueViewFactory<Double> whDraggerFactory, ValueViewFactory<Double> rotationDraggerFactory) {
        // The views are created first, then the controllers that wrap them. The three attribute
        // controllers are initialized before any range or default is read, so the captured normal
        // values are the ones present after initialize.
        this.displayControl = control;

        // Create views

        this.xView = control.createDoubleView(displayToXPath, xyDraggerFactory);
        this.yView = control.createDoubleView(displayToYPath, xyDraggerFactory);
        this.rotationView = control.createDoubleView(displayToRotationPath, rotationDraggerFactory);

        // Create controllers

        this.xController = new DoubleAttributeViewController(displayToXPath, xView);
        this.yController = new DoubleAttributeViewController(displayToYPath, yView);
        // The width and height views come from the scaling controller, which receives the
        // width-height dragger factory; this class reaches them only through getWidthView and
        // getHeightView.
        this.scalingController = new DisplayScalingController(control, whDraggerFactory);
        this.rotationController = new DoubleAttributeViewController(displayToRotationPath, rotationView);

        // Register controllers

        xController.initialize();
        yController.initialize();
        rotationController.initialize();

        // Memorize view normal ranges

        this.xViewNormalRange = xView.getRange();
        this.xViewDefault = xView.getDefaultValue();

        this.yViewNormalRange = yView.getRange();
        this.yViewDefault = yView.getDefaultValue();

        ComparableValueView<Double> widthView = scalingController.getWidthView();
        this.widthViewDefault = widthView.getDefaultValue();

        ComparableValueView<Double> heightView = scalingController.getHeightView();
        this.heightViewDefault = heightView.getDefaultValue();

        this.rotationViewNormalRange = rotationView.getRange();
        this.rotationViewDefault = rotationView.getDefaultValue();

        // Establish view reset handlers

        ValueResetHandler<Double> xOriginalResetHandler = xView.getResetHandler();
        // Each reset handler keeps the view's original handler and tests the mode at call time, so
        // the same wrapper sends resets to the group reset methods in group mode and to the
        // original behaviour otherwise.
        xView.setResetHandler(new ValueResetHandler<Double>() {
            @Override
            public void handleReset(ValueView<Double> view) {
                if (isGroupSelected()) {
                    resetX();
                } else {
                    xOriginalResetHandler.handleReset(view);
                }
            }
        });
        ValueResetHandler<Double> yOriginalResetHandler = yView.getResetHandler();
        yView.setResetHandler(new ValueResetHandler<Double>() {
            @Override
            public void handleReset(ValueView<Double> view) {
                if (isGroupSelected()) {
                    resetY();
                } else {
                    yOriginalResetHandler.handleReset(view);
                }
            }
        });
        ValueResetHandler<Double> widthOriginalResetHandler = widthView.getResetHandler();
        widthView.setResetHandler(new ValueResetHandler<Double>() {
            @Override
            public void handleReset(ValueView<Double> view) {
                if (isGroupSelected()) {
                    resetWidth();
                } else {
                    widthOriginalResetHandler.handleReset(view);
                }
            }
        });
        ValueResetHandler<Double> heightOriginalResetHandler = heightView.getResetHandler();
        heightView.setResetHandler(new ValueResetHandler<Double>() {
            @Override
            public void handleReset(ValueView<Double> view) {
                if (isGroupSelected()) {
                    resetHeight();
                } else {
                    heightOriginalResetHandler.handleReset(view);
                }
            }
        });
        ValueResetHandler<Double> rotationOriginalResetHandler = rotationView.getResetHandler();
        rotationView.setResetHandler(new ValueResetHandler<Double>() {
            @Override
            public void handleReset(ValueView<Double> view) {
                if (isGroupSelected()) {
                    resetRotation();
                } else {
                    rotationOriginalResetHandler.handleReset(view);
                }
            }
        });

        // Establish view edit handlers

        ValueEditHandler<Double> xOriginalEditHandler = xView.getEditHandler();
        // In group mode only the first target value is used, and it goes through view.setValue,
        // which fires the value listener. For example, targetValues [0.3] on the x view leads to
        // xValueListener and applyX(0.3). In individual mode the original edit handler receives
        // all target values.
        xView.setEditHandler(new ValueEditHandler<Double>() {
            @Override
            public void handleEdit(ValueView<Double> view, Double[] targetValues) {
                if (isGroupSelected()) {
                    view.setValue(targetValues[0]);
                } else {
                    xOriginalEditHandler.handleEdit(view, targetValues);
                }
            }
        });
        ValueEditHandler<Double> yOriginalEditHandler = yView.getEditHandler();
        yView.setEditHandler(new ValueEditHandler<Double>() {
            @Override
            public void handleEdit(ValueView<Double> view, Double[] targetValues) {
                if (isGroupSelected()) {
                    view.setValue(targetValues[0]);
                } else {
                    yOriginalEditHandler.handleEdit(view, targetValues);
                }
            }
        });
        ValueEditHandler<Double> widthOriginalEditHandler = widthView.getEditHandler();
        widthView.setEditHandler(new ValueEditHandler<Double>() {
            @Override
            public void handleEdit(ValueView<Double> view, Double[] targetValues) {
                if (isGroupSelected()) {
                    view.setValue(targetValues[0]);
                } else {
                    widthOriginalEditHandler.handleEdit(view, targetValues);
                }
            }
        });
        ValueEditHandler<Double> heightOriginalEditHandler = heightView.getEditHandler();
        heightView.setEditHandler(new ValueEditHandler<Double>() {
            @Override
            public void handleEdit(ValueView<Double> view, Double[] targetValues) {
                if (isGroupSelected()) {
                    view.setValue(targetValues[0]);
                } else {
                    heightOriginalEditHandler.handleEdit(view, targetValues);
                }
            }
        });
        ValueEditHandler<Double> rotationOriginalEditHandler = rotationView.getEditHandler();
        rotationView.setEditHandler(new ValueEditHandler<Double>() {
            @Override
            public void handleEdit(ValueView<Double> view, Double[] targetValues) {
                if (isGroupSelected()) {
                    view.setValue(targetValues[0]);
                } else {
                    rotationOriginalEditHandler.handleEdit(view, targetValues);
                }
            }
        });

        // Create listeners

        this.xValueListener = new ValueChangeListener<Double>() {
            @Override
            public void valueChanged(ValueChangeEvent<Double> ev) {
                // Values written by updateView or by the sync methods arrive here with the flag
                // set and are skipped, so putting a computed value back into a view never applies
                // it to the group a second time.
                if (!suppressViewListeners) {
                    applyX(ev.getNewValue());
                }
            }
        };

        this.yValueListener = new ValueChangeListener<Double>() {
            @Override
            public void valueChanged(ValueChangeEvent<Double> ev) {
                if (!suppressViewListeners) {
                    applyY(ev.getNewValue());
                }
            }
        };

        // The width, height and rotation listeners follow the same pattern as x and y: outside a
        // suppressed write, the new value is applied to the group and committed.
        this.widthValueListener = ev -> {
            if (!suppressViewListeners) {
                applyWidth(ev.getNewValue());
            }
        };

        this.heightValueListener = ev -> {
            if (!suppressViewListeners) {
                applyHeight(ev.getNewValue());
            }
        };

        this.rotationValueListener = ev -> {
            if (!suppressViewListeners) {
                applyRotation(ev.getNewValue());
            }
        };

        // Acts only on the "bound" property and returns early during syncViewsToTransformation,
        // which sets the binder itself. When the user toggles the binder, the state is pushed into
        // the group's bound scaling handle. The width and height view ranges are then re-read from
        // the constraint, and the reset scaling support is rebuilt to match the new bound state.
        this.binderListener = evt -> {
            if ("bound".equals(evt.getPropertyName())) {
                if (suppressViewListeners) {
                    return;
                }

                boolean bound = scalingController.getBinderView().isBound();
                BoundScalingHandle boundScalingHandle =
                        transformationContext.getBoundScalingHandle();
                // A handle that is always bound keeps its state, so the binder toggle does not
                // reach it. The ranges and the reset support are still refreshed below.
                if (!boundScalingHandle.isAlwaysBoundScale()) {
                    boundScalingHandle.setBoundScale(bound);
                }

                log.trace("Group bound scaling set to [{}]", bound);

                updateGroupWidthHeightMaxima();
                updateSizeResetScalingSupport();
            }
        };

        // Model changes made by commitTransform are ignored through suppressModelListeners, and
        // events that arrive when no context exists are ignored too. Any other change to a grouped
        // control's position attribute rebuilds the whole context, so the views reflect the edit
        // made outside this controller.
        this.avListener = ev -> {
            if (suppressModelListeners || transformationContext == null) {
                return;
            }

            log.debug("Received external event while in transformation, on path [{}]",
                    ev.getPath()
                            .getPathString());

            reinitTransformationContext();
        };

        // The delegate order is x, y, scaling, rotation; the superclass receives or clears
        // controls for all four together.
        setDelegates(new ValueViewController[] { xController, yController,
                scalingController, rotationController });
    }

    // Accessors

    public DoubleAttributeViewController getXController() {
        return xController;
    }

    public DoubleAttributeViewController getYController() {
        return yController;
    }

    public DisplayScalingController getScalingController() {
        return scalingController;
    }

    public DoubleAttributeViewController getRotationController() {
        return rotationController;
    }

    public ComparableValueView<Double> getXView() {
        return xView;
    }

    public ComparableValueView<Double> getYView() {
        return yView;
    }

    public ComparableValueView<Double> getWidthView() {
        return scalingController.getWidthView();
    }

    public ComparableValueView<Double> getHeightView() {
        return scalingController.getHeightView();
    }

    public ComparableValueView<Double> getRotationView() {
        return rotationView;
    }

    /**
     * Null until group mode is first entered; endTransformationContext does not clear it, so after
     * leaving group mode it still refers to the last adapter.
     */
    public AgnosticTransformationInput getCurrentInput() {
        return currentInput;
    }

    // Implementation

    private void updateView(ValueView<Double> view, double value) {
        // The flag is cleared in finally, so an exception from setValue cannot leave every view
        // listener permanently muted.
        suppressViewListeners = true;
        try {
            view.setValue(value);
        } finally {
            suppressViewListeners = false;
        }
    }

    /**
     * Writes the view value as location parameter 1 of the active input, whose meaning depends on
     * groupInputMode. It then commits, so every grouped control moves at once. This needs group
     * mode, because currentInput and the context must exist.
     */
    private void applyX(double x) {
        currentInput.setLocationParameter1(x);

        log.trace("Group x set to [{}]", x);

        commitTransform();
    }

    /**
     * Always targets the bounding-box input, whatever groupInputMode is. The target 0.5 is clamped
     * into the allowed X range; for example, with a range of 0.6 to 1.0 it becomes 0.6. The view
     * is then loaded from currentInput rather than from the target, so it shows what the active
     * input reports after the bounding-box change.
     */
    private void resetX() {
        BoundingBoxTransformationInput boundingBoxInput =
                transformationContext.getBoundingBoxInput();
        BoundingBoxTransformationConstraint constraint = boundingBoxInput.getConstraint();
        DoubleRange range = constraint.getPositionRangeX();

        double clampedResetTarget = range.clamp(0.5);
        boundingBoxInput.setPositionX(clampedResetTarget);

        double newViewValue = currentInput.getLocationParameter1();
        updateView(xView, newViewValue);

        log.trace("Group x reset to target [{}], on view [{}]", clampedResetTarget, newViewValue);

        commitTransform();
    }

    private void applyY(double y) {
        currentInput.setLocationParameter2(y);

        log.trace("Group y set to [{}]", y);

        commitTransform();
    }

    /**
     * Mirrors resetX for the Y axis: 0.5 is clamped into the bounding-box Y range, and the y view
     * is then loaded from the active input's location parameter 2.
     */
    private void resetY() {
        BoundingBoxTransformationInput boundingBoxInput =
                transformationContext.getBoundingBoxInput();
        BoundingBoxTransformationConstraint constraint = boundingBoxInput.getConstraint();
        DoubleRange range = constraint.getPositionRangeY();

        double clampedResetTarget = range.clamp(0.5);
        boundingBoxInput.setPositionY(clampedResetTarget);

        double newViewValue = currentInput.getLocationParameter2();
        updateView(yView, newViewValue);

        log.trace("Group y reset to target [{}], on view [{}]", clampedResetTarget, newViewValue);

        commitTransform();
    }

    /**
     * The bound state is read before the new width is set. When bound, the input adjusts the
     * height as well. That derived height is copied into the height view through updateView, so
     * heightValueListener does not fire and apply it again.
     */
    private void applyWidth(double width) {
        boolean bound = transformationContext.getBoundScalingHandle()
                .isBoundScale();

        currentInput.setSizeParameter1(width);

        if (bound) {
            double boundHeight = currentInput.getSizeParameter2();
            updateView(getHeightView(), boundHeight);
        }

        log.trace("Group width scaling set to [{}]", width);

        commitTransform();
    }

    /**
     * The target is the coordinated maximum width when scaling is bound and 1 otherwise, then
     * clamped to the bounding-box width range. For example, when unbound with a range of 0.2 to
     * 0.8, the target 1 becomes 0.8. The width view, and under bound scaling the height view too,
     * are then refreshed from the active input.
     */
    private void resetWidth() {
        BoundingBoxTransformationInput boundingBoxInput =
                transformationContext.getBoundingBoxInput();
        BoundingBoxTransformationConstraint constraint = boundingBoxInput.getConstraint();
        DoubleRange range = constraint.getWidthRange();

        BoundScalingHandle boundScalingHandle = transformationContext.getBoundScalingHandle();
        boolean bound = boundScalingHandle.isBoundScale();
        double resetTarget;
        if (bound) {
            // With bound scaling, the reset target keeps the group's width-to-height ratio.
            // sizeResetScalingSupport is non-null only when the handle's bound scale held at its
            // last update.
            resetTarget = sizeResetScalingSupport.getCoordinatedMaximumWidth();
        } else {
            resetTarget = 1;
        }

        double clampedResetTarget = range.clamp(resetTarget);
        boundingBoxInput.setWidth(clampedResetTarget);

        double newViewValue = currentInput.getSizeParameter1();
        updateView(getWidthView(), newViewValue);

        if (bound) {
            double boundHeight = currentInput.getSizeParameter2();
            updateView(getHeightView(), boundHeight);
        }

        log.trace("Group width reset to target [{}], on view [{}]", clampedResetTarget, newViewValue);

        commitTransform();
    }

    /**
     * Mirrors applyWidth: when bound, the width that the input derives from the new height is
     * copied into the width view without firing its listener.
     */
    private void applyHeight(double height) {
        boolean bound = transformationContext.getBoundScalingHandle()
                .isBoundScale();

        currentInput.setSizeParameter2(height);

        if (bound) {
            double boundWidth = currentInput.getSizeParameter1();
            updateView(getWidthView(), boundWidth);
        }

        log.trace("Group height scaling set to [{}]", height);

        commitTransform();
    }

    /**
     * Mirrors resetWidth with the coordinated maximum height and the bounding-box height range;
     * under bound scaling the width view is refreshed from the active input as well.
     */
    private void resetHeight() {
        BoundingBoxTransformationInput boundingBoxInput =
                transformationContext.getBoundingBoxInput();
        BoundingBoxTransformationConstraint constraint = boundingBoxInput.getConstraint();
        DoubleRange range = constraint.getHeightRange();

        BoundScalingHandle boundScalingHandle = transformationContext.getBoundScalingHandle();
        boolean bound = boundScalingHandle.isBoundScale();
        double resetTarget;
        if (bound) {
            // As for the width, this reads the support built by the last
            // updateSizeResetScalingSupport call.
            resetTarget = sizeResetScalingSupport.getCoordinatedMaximumHeight();
        } else {
            resetTarget = 1;
        }

        double clampedResetTarget = range.clamp(resetTarget);
        boundingBoxInput.setHeight(clampedResetTarget);

        double newViewValue = currentInput.getSizeParameter2();
        updateView(getHeightView(), newViewValue);

        if (bound) {
            double boundWidth = currentInput.getSizeParameter1();
            updateView(getWidthView(), boundWidth);
        }

        log.trace("Group height reset to target [{}], on view [{}]", clampedResetTarget, newViewValue);

        commitTransform();
    }

    /**
     * Writes the view value as the active input's rotation parameter and commits it to every
     * grouped control.
     */
    private void applyRotation(double rotation) {
        currentInput.setRotationParamter(rotation);

        log.trace("Group rotation set to [{}]", rotation);

        commitTransform();
    }

    /**
     * The target 0.0 degrees is clamped to the bounding-box angle range; for example, with a range
     * of 10 to 90 it becomes 10. The rotation view then shows the active input's rotation
     * parameter.
     */
    private void resetRotation() {
        BoundingBoxTransformationInput boundingBoxInput =
                transformationContext.getBoundingBoxInput();
        BoundingBoxTransformationConstraint constraint = boundingBoxInput.getConstraint();
        DoubleRange range = constraint.getAngleDegreesRange();

        double clampedResetTarget = range.clamp(0.0);
        boundingBoxInput.setAngleDegrees(clampedResetTarget);

        double newViewValue = currentInput.getRotationParameter();
        updateView(rotationView, newViewValue);

        log.trace("Group rotation reset to target [{}], on view [{}]", clampedResetTarget, newViewValue);

        commitTransform();
    }

    /**
     * Built from the bounding-box width and height at the moment it is called, after a context is
     * built or the binder is toggled. Later size edits do not refresh it, so the bound reset
     * targets follow the ratio captured at that time.
     */
    private void updateSizeResetScalingSupport() {
        if (transformationContext.getBoundScalingHandle().isBoundScale()) {
            sizeResetScalingSupport = new BoundScalingSupport(1.0, 1.0);
            BoundingBoxTransformationInput boundingBoxInput =
                    transformationContext.getBoundingBoxInput();
            sizeResetScalingSupport.adjustRatio(boundingBoxInput.getWidth(), boundingBoxInput.getHeight());
        } else {
            sizeResetScalingSupport = null;
        }
    }

    /**
     * Only the width and height view ranges are refreshed here, because only they depend on the
     * bound scale; the location and rotation ranges are left as set by syncViewsToCurrentInput.
     */
    private void updateGroupWidthHeightMaxima() {
        AgnosticTransformationConstraint constraint = currentInput.getConstraint();

        DoubleRange widthViewRange = constraint.getSizeParameterRange1();
        getWidthView().setRange(new DoubleValueRange(widthViewRange));

        DoubleRange heightViewRange = constraint.getSizeParameterRange2();
        getHeightView().setRange(new DoubleValueRange(heightViewRange));

        log.trace("W-H range updated");
    }

    /**
     * The bound state is delegated to the scaling controller in both modes; in group mode
     * binderListener passes the change on to the group's handle.
     */
    @Override
    public boolean isBound() {
        return scalingController.isBound();
    }

    @Override
    public void setBound(boolean bound) {
        scalingController.setBound(bound);
    }

    /**
     * A fixed width-to-height ratio can be forced only in individual mode.
     */
    public boolean canForceRatio() {
        return !isGroupSelected();
    }

    /**
     * Callers should check canForceRatio first, because in group mode this throws instead of
     * passing the ratio to the scaling controller.
     */
    public void setWidthToHeightRatio(double widthToHeightRatio) {
        if (canForceRatio()) {
            scalingController.setWidthToHeightRatio(widthToHeightRatio);
        } else {
            throw new UnsupportedOperationException("It is not possible to force the ratio");
        }
    }

    /**
     * groupedControls is the single source of truth for the mode; all group-only methods depend on
     * this check.
     */
    public boolean isGroupSelected() {
        return groupedControls != null;
    }

    /**
     * In group mode the delegates hold an empty set, so the grouped list is returned as a new set
     * in group order; otherwise the superclass reports the delegates' controls.
     */
    @Override
    public Set<Control> getControls() {
        if (isGroupSelected()) {
            return new LinkedHashSet<Control>(groupedControls);
        } else {
            return super.getControls();
        }
    }

    /**
     * When entering the group, the delegates are emptied first so that they stop editing the
     * controls individually. When going back, the group is torn down before the delegates receive
     * the controls, and the view enabled states are then copied from the controllers, because
     * group mode forced every view on.
     */
    @Override
    public void setControls(Collection<Control> controls) {
        if (qualifiesAsGroup(controls)) {
            log.debug("Setting {} control(s) as group", controls.size());

            super.setControls(Collections.emptyList());
            setGroupedControls(controls);
        } else {
            log.debug("Setting {} control(s) individually", controls.size());

            setGroupedControls(null);
            super.setControls(controls);
            syncViewsEnabledToControllers();
        }
    }

    @Override
    public void addControls(Collection<Control> controls) {
        // Works on the union of the current and the added controls, because whether they form a
        // group depends on the whole selection, not on the added part alone.
        Set<Control> currentControls = new LinkedHashSet<>(getControls());

        boolean anyAdded = currentControls.addAll(controls);
        // addAll returns false when every given control is already present, for example when the
        // same control is added again; nothing changes in that case.
        if (!anyAdded) {
            return;
        }

        boolean newAsGroup = qualifiesAsGroup(currentControls);

        log.debug("Adding {} control(s) - new setup is group [{}]", controls.size(), newAsGroup);

        if (newAsGroup) {
            // When moving from individual to group mode, the delegates are cleared before the
            // group is built. Within group mode, setGroupedControls rebuilds the context for the
            // larger set.
            if (!isGroupSelected()) {
                log.debug("Clearing individual controllers");
                super.setControls(Collections.emptyList());
            }
            setGroupedControls(currentControls);
        } else if (isGroupSelected()) {
            log.debug("Returning to individual controllers");
            setGroupedControls(null);
            super.setControls(currentControls);
            syncViewsEnabledToControllers();
        } else {
            log.debug("Updating individual controllers");
            // Stays individual: only the newly given controls are passed on, and the delegates
            // keep the ones they already have.
            super.addControls(controls);
        }
    }

    @Override
    public void removeControls(Collection<Control> controls) {
        // Computes the remaining selection first, because the mode after removal depends on it.
        // Removing every control leaves an empty set, which never qualifies, so group mode is left
        // with the delegates given nothing.
        Set<Control> currentControls = new LinkedHashSet<>(getControls());

        boolean anyRemoved = currentControls.removeAll(controls);
        // removeAll returns false when none of the given controls is selected; the method then
        // returns without change.
        if (!anyRemoved) {
            return;
        }

        boolean newAsGroup = qualifiesAsGroup(currentControls);

        log.debug("Removing {} control(s) - new setup is group [{}]", controls.size(), newAsGroup);

        if (newAsGroup) {
            if (!isGroupSelected()) {
                log.debug("Clearing individual controllers");
                super.setControls(Collections.emptyList());
            }
            setGroupedControls(currentControls);
        } else if (isGroupSelected()) {
            log.debug("Returning to individual controllers");
            setGroupedControls(null);
            super.setControls(currentControls);
            syncViewsEnabledToControllers();
        } else {
            log.debug("Updating individual controllers");
            // Stays individual: the delegates remove just the given controls.
            super.removeControls(controls);
        }
    }

    /*
     * Non-null controls switch to (or update) group mode; null returns to individual mode.
     */
    protected void setGroupedControls(Collection<Control> controls) {
        if (controls != null) {
            log.debug("Creating group of {} controls", controls.size());

            boolean alreadyWasGrouped = false;

            // The old group is deinstrumented before groupedControls is replaced, so avListener is
            // removed from exactly the controls it was added to, including ones that are leaving.
            if (isGroupSelected()) {
                log.debug("Deinstrumenting old group of {} controls", groupedControls.size());
                deinstrumentGroupedControls();
                alreadyWasGrouped = true;
            }

            // A private copy, so later changes to the caller's collection do not change the group
            // or its pairing with the shapes.
            groupedControls = new ArrayList<>(controls);

            log.debug("Instrumenting new group");
            instrumentGroupedControls();

            log.debug("Getting initial transformation");
            // The context has to exist before binding, because the listeners added in
            // bindViewsToTransformation apply values through currentInput and the context.
            reinitTransformationContext();

            // Listeners are attached only on the first entry into group mode, so a group that is
            // only updated keeps one set of listeners per view.
            if (!alreadyWasGrouped) {
                log.debug("Binding views");
                bindViewsToTransformation();
            }

            // For example, three controls give MANY_DISPLAY_GROUP, while one control grouped
            // through transformSingleLikeGroup or an existing display group gives
            // SINGLE_DISPLAY_GROUP.
            setGroupMode(controls.size() > 1 ? DisplayGroupMode.MANY_DISPLAY_GROUP : DisplayGroupMode.SINGLE_DISPLAY_GROUP);
        } else {
            log.debug("Clearing group");

            if (isGroupSelected()) {
                log.debug("Deinstrumenting old group of {} controls", groupedControls.size());
                deinstrumentGroupedControls();
            }

            log.debug("Unbinding views");
            // Unbinding and ending the context also run when no group was active; ending does
            // nothing then, because the context is already null.
            unbindViewsFromTransformation();

            log.debug("Clearing transformation");
            // Ended before groupedControls is cleared; ending first restores the views' normal
            // ranges and defaults.
            endTransformationContext();
            groupedControls = null;

            setGroupMode(DisplayGroupMode.INDIVIDUAL);
        }
    }

    /**
     * Registers the one shared avListener on all five position attributes of each grouped control,
     * so an outside edit to any of them rebuilds the context.
     */
    private void instrumentGroupedControls() {
        if (!isGroupSelected()) {
            throw new IllegalStateException("Grouped controls required");
        }

        for (Control control : groupedControls) {
            control.resolveAttribute(displayToXPath).getEventBroker()
                    .addAttributeValueListener(avListener);
            control.resolveAttribute(displayToYPath).getEventBroker()
                    .addAttributeValueListener(avListener);
            control.resolveAttribute(displayToWidthPath).getEventBroker()
                    .addAttributeValueListener(avListener);
            control.resolveAttribute(displayToHeightPath).getEventBroker()
                    .addAttributeValueListener(avListener);
            control.resolveAttribute(displayToRotationPath).getEventBroker()
                    .addAttributeValueListener(avListener);
        }
    }

    /**
     * Must run against the same list that instrumentGroupedControls used, which is why
     * setGroupedControls calls it before replacing or clearing groupedControls.
     */
    private void deinstrumentGroupedControls() {
        if (!isGroupSelected()) {
            throw new IllegalStateException("Grouped controls required");
        }

        for (Control control : groupedControls) {
            control.resolveAttribute(displayToXPath).getEventBroker()
                    .removeAttributeValueListener(avListener);
            control.resolveAttribute(displayToYPath).getEventBroker()
                    .removeAttributeValueListener(avListener);
            control.resolveAttribute(displayToWidthPath).getEventBroker()
                    .removeAttributeValueListener(avListener);
            control.resolveAttribute(displayToHeightPath).getEventBroker()
                    .removeAttributeValueListener(avListener);
            control.resolveAttribute(displayToRotationPath).getEventBroker()
                    .removeAttributeValueListener(avListener);
        }
    }

    public RectangleGroupTransformationContext getTransformationContext() {
        return transformationContext;
    }

    /**
     * Reads the controls' current positions as shapes, builds a fresh context from them, and
     * recreates both adapters and their initial snapshots. The binder's bound state is saved
     * first, because syncing copies the new handle's state onto the binder. That state is then
     * restored on the binder and, unless the handle is always bound, on the handle.
     */
    private void reinitTransformationContext() {
        if (!isGroupSelected()) {
            throw new IllegalStateException("Grouped controls required");
        }

        List<RotatedRectangleShape> shapes = createRotatedRectangleShapes(groupedControls);
        boolean wasBound = scalingController.getBinderView()
                .isBound();

        // The second argument 0 is passed unchanged to the factory.
        transformationContext = transformationContextFactory.create(shapes, 0);
        relativeInputAdapter =
                new RelativeAgnosticTransformationInputAdapter(transformationContext.getRelativeInput());
        boundingBoxInputAdapter =
                new BoundingBoxAgnosticTransformationInputAdapter(transformationContext.getBoundingBoxInput());
        relativeInitialInputSnapshot =
                new AgnosticTransformationInputSnapshot(relativeInputAdapter);
        boundingBoxInitialInputSnapshot =
                new AgnosticTransformationInputSnapshot(boundingBoxInputAdapter);

        // The active input is chosen before the sync, because syncViewsToCurrentInput reads
        // currentInput and currentInitialSnapshot.
        reinitCurrentInputAndSnapshot();
        syncViewsToTransformation();

        scalingController.getBinderView()
                .setBound(wasBound);

        BoundScalingHandle boundScalingHandle = transformationContext.getBoundScalingHandle();
        if (!boundScalingHandle.isAlwaysBoundScale()) {
            boundScalingHandle.setBoundScale(wasBound);
        }

        // The binder can be toggled only when the rectangle group reports that it is uniform.
        adjustBinderViewEnabled();
        // Runs last, so the reset support follows the handle's final bound state.
        updateSizeResetScalingSupport();
    }

    /**
     * Keeps the existing context and snapshots and only switches which input the views edit. The
     * view defaults therefore stay at the values from when the context was built. Outside group
     * mode only the field changes, and the next reinitTransformationContext uses it.
     */
    private void onGroupInputModeChanged() {
        if (isGroupSelected()) {
            boolean wasBound = scalingController.getBinderView()
                    .isBound();

            reinitCurrentInputAndSnapshot();
            syncViewsToTransformation();

            scalingController.getBinderView()
                    .setBound(wasBound);

            BoundScalingHandle boundScalingHandle =
                    transformationContext.getBoundScalingHandle();
            if (!boundScalingHandle.isAlwaysBoundScale()) {
                boundScalingHandle.setBoundScale(wasBound);
            }

            log.debug("Group input mode changed to " + groupInputMode);
        }
    }

    private void reinitCurrentInputAndSnapshot() {
        // Any group input mode other than the two handled here throws, leaving currentInput on its
        // previous adapter.
        switch (groupInputMode) {
        case BOUNDING_BOX:
            currentInput = boundingBoxInputAdapter;
            currentInitialSnapshot = boundingBoxInitialInputSnapshot;
            break;
        case RELATIVE:
            currentInput = relativeInputAdapter;
            currentInitialSnapshot = relativeInitialInputSnapshot;
            break;
        default:
            throw new UnsupportedOperationException("Unsupported group input mode: " + groupInputMode);
        }
    }

    /**
     * Does nothing when no context exists. Otherwise the views get their normal ranges and
     * defaults back before the context is destroyed; the current view values are not changed.
     */
    private void endTransformationContext() {
        if (transformationContext != null) {
            syncViewsToDefaults();
            transformationContext.destroy();
            transformationContext = null;
        }
    }

    /**
     * Group edits bypass the delegate controllers, so every view that implements OnOffValueView is
     * switched on here whatever the controllers' enabled state.
     */
    private void bindViewsToTransformation() {
        ComparableValueView<Double> widthView = getWidthView();
        ComparableValueView<Double> heightView = getHeightView();

        xView.addValueChangeListener(xValueListener);
        yView.addValueChangeListener(yValueListener);
        widthView.addValueChangeListener(widthValueListener);
        heightView.addValueChangeListener(heightValueListener);
        rotationView.addValueChangeListener(rotationValueListener);
        scalingController.getBinderView()
                .addPropertyChangeListener(binderListener);

        enableViewsForGroup();
    }

    /**
     * The views stay enabled after this; the individual-mode paths call
     * syncViewsEnabledToControllers afterwards to restore per-controller states.
     */
    private void unbindViewsFromTransformation() {
        ComparableValueView<Double> widthView = getWidthView();
        ComparableValueView<Double> heightView = getHeightView();

        xView.removeValueChangeListener(xValueListener);
        yView.removeValueChangeListener(yValueListener);
        widthView.removeValueChangeListener(widthValueListener);
        heightView.removeValueChangeListener(heightValueListener);
        rotationView.removeValueChangeListener(rotationValueListener);
        scalingController.getBinderView()
                .removePropertyChangeListener(binderListener);
    }

    // VIEW SYNCHRONIZATION. All methods with 'sync' in the name should be in this section.

    private void syncViewsToTransformation() {
        // Both the value listeners and binderListener test this flag, so none of the writes below
        // is applied back to the group; finally clears it even if a view throws.
        suppressViewListeners = true;
        try {
            syncViewsToCurrentInput();
            syncBinderViewToInput();
        } finally {
            suppressViewListeners = false;
        }
    }

    /**
     * For each view the range is set, then the default, then the value: the range and value come
     * from the active input, and the default comes from the snapshot taken when the context was
     * built. Resetting a view to its default therefore returns it to the group's starting
     * parameter.
     */
    private void syncViewsToCurrentInput() {
        AgnosticTransformationConstraint constraint = currentInput.getConstraint();

        DoubleRange xViewRange = constraint.getLocationParameterRange1();
        xView.setRange(new DoubleValueRange(xViewRange));
        xView.setDefaultValue(currentInitialSnapshot.getLocationParameter1());
        xView.setValue(currentInput.getLocationParameter1());

        DoubleRange yViewRange = constraint.getLocationParameterRange2();
        yView.setRange(new DoubleValueRange(yViewRange));
        yView.setDefaultValue(currentInitialSnapshot.getLocationParameter2());
        yView.setValue(currentInput.getLocationParameter2());

        ComparableValueView<Double> widthView = getWidthView();
        DoubleRange widthViewRange = constraint.getSizeParameterRange1();
        widthView.setRange(new DoubleValueRange(widthViewRange));
        widthView.setDefaultValue(currentInitialSnapshot.getSizeParameter1());
        widthView.setValue(currentInput.getSizeParameter1());

        ComparableValueView<Double> heightView = getHeightView();
        DoubleRange heightViewRange = constraint.getSizeParameterRange2();
        heightView.setRange(new DoubleValueRange(heightViewRange));
        heightView.setDefaultValue(currentInitialSnapshot.getSizeParameter2());
        heightView.setValue(currentInput.getSizeParameter2());

        DoubleRange rotationViewRange = constraint.getRotationParameterRange();
        rotationView.setRange(new DoubleValueRange(rotationViewRange));
        rotationView.setDefaultValue(currentInitialSnapshot.getRotationParameter());
        rotationView.setValue(currentInput.getRotationParameter());
    }

    /**
     * Copies the handle's state onto the binder; for a handle that is always bound this shows the
     * binder as bound.
     */
    private void syncBinderViewToInput() {
        scalingController.getBinderView()
                .setBound(transformationContext.getBoundScalingHandle()
                        .isBoundScale());
    }

    /**
     * Only ranges and defaults are restored; the view values are left as they are, and the width
     * and height ranges keep whatever group mode last set.
     */
    private void syncViewsToDefaults() {
        ComparableValueView<Double> widthView = getWidthView();
        ComparableValueView<Double> heightView = getHeightView();

        xView.setRange(xViewNormalRange);
        xView.setDefaultValue(xViewDefault);

        yView.setRange(yViewNormalRange);
        yView.setDefaultValue(yViewDefault);

        widthView.setDefaultValue(widthViewDefault);

        heightView.setDefaultValue(heightViewDefault);

        rotationView.setRange(rotationViewNormalRange);
        rotationView.setDefaultValue(rotationViewDefault);
    }

    private void enableViewsForGroup() {
        setViewsEnabledForGroup(true);
    }

    /**
     * Views that do not implement OnOffValueView are left untouched.
     */
    private void setViewsEnabledForGroup(boolean enabled) {
        if (xView instanceof OnOffValueView) {
            ((OnOffValueView) xView).setEnabled(enabled);
        }
        if (yView instanceof OnOffValueView) {
            ((OnOffValueView) yView).setEnabled(enabled);
        }
        ComparableValueView<Double> widthView = getWidthView();
        if (widthView instanceof OnOffValueView) {
            ((OnOffValueView) widthView).setEnabled(enabled);
        }
        ComparableValueView<Double> heightView = getHeightView();
        if (heightView instanceof OnOffValueView) {
            ((OnOffValueView) heightView).setEnabled(enabled);
        }
        if (rotationView instanceof OnOffValueView) {
            ((OnOffValueView) rotationView).setEnabled(enabled);
        }
    }

    /**
     * Width and height both follow the scaling controller's effective enabled state, since it owns
     * both views.
     */
    private void syncViewsEnabledToControllers() {
        if (xView instanceof OnOffValueView) {
            ((OnOffValueView) xView).setEnabled(xController.isEffectiveEnabled());
        }
        if (yView instanceof OnOffValueView) {
            ((OnOffValueView) yView).setEnabled(yController.isEffectiveEnabled());
        }
        ComparableValueView<Double> widthView = getWidthView();
        if (widthView instanceof OnOffValueView) {
            ((OnOffValueView) widthView).setEnabled(scalingController.isEffectiveEnabled());
        }
        ComparableValueView<Double> heightView = getHeightView();
        if (heightView instanceof OnOffValueView) {
            ((OnOffValueView) heightView).setEnabled(scalingController.isEffectiveEnabled());
        }
        if (rotationView instanceof OnOffValueView) {
            ((OnOffValueView) rotationView).setEnabled(rotationController.isEffectiveEnabled());
        }
    }

    /**
     * The binder is enabled only while the group reports isUniform, so a group that is not uniform
     * cannot have its bound state toggled through the view.
     */
    private void adjustBinderViewEnabled() {
        scalingController.getBinderView()
                .setEnabled(transformationContext.getRectangleGroup()
                        .isUniform());
    }

    // Properties

    private boolean qualifiesAsGroup(Collection<Control> controls) {
        // Checks run in this order: an empty set never qualifies; any non-empty set qualifies
        // while displayControl reports a selected group; otherwise transformAsGroup must be on.
        // For example, two controls qualify, and one control qualifies only with
        // transformSingleLikeGroup set.
        if (controls.isEmpty()) {
            // Cannot create a group of no controls
            return false;
        } else if (displayControl.isAnyGroupSelected()) {
            return true;
        } else if (!transformAsGroup) {
            return false;
        } else {
            int controlCount = controls.size();
            if (controlCount >= 2) {
                return true;
            } else if (controlCount == 1 && transformSingleLikeGroup) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isTransformSingleLikeGroup() {
        return transformSingleLikeGroup;
    }

    /**
     * The flag is stored before the mode is re-evaluated, because qualifiesAsGroup reads it. The
     * property change fires only after the controls have been regrouped or split.
     */
    public void setTransformSingleLikeGroup(boolean transformSingleLikeGroup) {
        if (this.transformSingleLikeGroup != transformSingleLikeGroup) {
            boolean oldValue = this.transformSingleLikeGroup;
            this.transformSingleLikeGroup = transformSingleLikeGroup;

            // For example, with one selected control and no display group, turning this on moves
            // that control into a single group.
            onTransformQualificationChange();

            pcs.firePropertyChange(PROPERTY_TRANSFORM_SINGLE_LIKE_GROUP, oldValue,
                    transformSingleLikeGroup);
        }
    }

    public boolean isTransformAsGroup() {
        return transformAsGroup;
    }

    /**
     * Turning this off splits a normal two-control group back into individual controllers, unless
     * displayControl reports a selected group.
     */
    public void setTransformAsGroup(boolean transformAsGroup) {
        if (this.transformAsGroup != transformAsGroup) {
            boolean oldValue = this.transformAsGroup;
            this.transformAsGroup = transformAsGroup;

            onTransformQualificationChange();

            pcs.firePropertyChange(PROPERTY_TRANSFORM_AS_GROUP, oldValue,
                    transformAsGroup);
        }
    }

    public DisplayGroupMode getGroupMode() {
        return groupMode;
    }

    /**
     * The event fires only on an actual change, so updating an existing group of the same size
     * fires nothing.
     */
    protected void setGroupMode(DisplayGroupMode groupMode) {
        if (this.groupMode != groupMode) {
            DisplayGroupMode oldMode = this.groupMode;
            this.groupMode = groupMode;
            pcs.firePropertyChange(PROPERTY_GROUP_MODE, oldMode, groupMode);
        }
    }

    public DisplayGroupInputMode getGroupInputMode() {
        return groupInputMode;
    }

    /**
     * onGroupInputModeChanged runs before the event, so listeners see views already switched to
     * the new input.
     */
    public void setGroupInputMode(DisplayGroupInputMode groupInputMode) {
        if (this.groupInputMode != groupInputMode) {
            DisplayGroupInputMode oldMode = this.groupInputMode;
            this.groupInputMode = groupInputMode;
            onGroupInputModeChanged();
            pcs.firePropertyChange(PROPERTY_GROUP_INPUT_MODE, oldMode, groupInputMode);
        }
    }

    /**
     * Re-runs setControls with the same controls only when the mode would flip; otherwise an
     * existing group or individual setup is left alone.
     */
    private void onTransformQualificationChange() {
        boolean wasAsGroup = isGroupSelected();

        // Copied into a list first, because getControls returns the live superclass set in
        // individual mode and setControls changes it.
        List<Control> controls = new ArrayList<>(getControls());
        boolean nowAsGroup = qualifiesAsGroup(controls);
        if (nowAsGroup != wasAsGroup) {
            setControls(controls);
        }
    }

    // Commit

    private void commitTransform() {
        // The model listener is muted while the rectangles are written back, so avListener does
        // not treat this controller's own edits as outside changes and rebuild the context in the
        // middle of a drag.
        if (!isGroupSelected()) {
            throw new IllegalStateException("Not in group mode");
        }
        List<RotatedRectangleShape> rectangleList = transformationContext.getTransformedRectangles();
        suppressModelListeners = true;
        try {
            toControls(rectangleList, groupedControls);
        } finally {
            suppressModelListeners = false;
        }
    }

    // Conversion

    private static void toRotatedRectangleShape(Control control, RotatedRectangleShape shape) {
        // Reads the five position attributes as Double values, in the same units the group
        // transformation works with.
        shape.setX(control.resolveAttribute(displayToXPath, Double.class)
                .getValue());
        shape.setY(control.resolveAttribute(displayToYPath, Double.class)
                .getValue());
        shape.setWidth(control.resolveAttribute(displayToWidthPath, Double.class)
                .getValue());
        shape.setHeight(control.resolveAttribute(displayToHeightPath, Double.class)
                .getValue());
        shape.setAngleDegrees(control.resolveAttribute(displayToRotationPath, Double.class)
                .getValue());
    }

    /**
     * The five attribute writes are wrapped in one bulk change on the positioning control. The
     * flag returned by startBulkChange is handed back to finishBulkChange in finally, even if a
     * write throws.
     */
    private static void toControl(RotatedRectangleShape shape, Control control) {
        Control positioning = control.resolveControl(displayToPositioningPath);
        boolean ownBulk = positioning.getEventBroker().startBulkChange();
        try {
            control.resolveAttribute(displayToXPath, Double.class)
                    .setValue(shape.getX());
            control.resolveAttribute(displayToYPath, Double.class)
                    .setValue(shape.getY());
            control.resolveAttribute(displayToWidthPath, Double.class)
                    .setValue(shape.getWidth());
            control.resolveAttribute(displayToHeightPath, Double.class)
                    .setValue(shape.getHeight());
            control.resolveAttribute(displayToRotationPath, Double.class)
                    .setValue(shape.getAngleDegrees());
        } finally {
            positioning.getEventBroker().finishBulkChange(ownBulk);
        }
    }

    private static void toControls(Collection<? extends RotatedRectangleShape> shapes,
            Collection<? extends Control> controls) {
        // Shapes and controls are paired purely by iteration order, so both collections must hold
        // the same number of elements in matching order.
        if (shapes.size() != controls.size()) {
            throw new IllegalArgumentException("Same size collections required");
        }
        Iterator<? extends RotatedRectangleShape> shapeIt = shapes.iterator();
        Iterator<? extends Control> controlIt = controls.iterator();
        while (shapeIt.hasNext()) {
            RotatedRectangleShape shape = shapeIt.next();
            Control control = controlIt.next();
            toControl(shape, control);
        }
    }

    private static RotatedRectangleShape createRotatedRectangleShape(Control control) {
        // The zero values are all overwritten by toRotatedRectangleShape before the shape is
        // returned.
        RotatedRectangleShape result = new RotatedRectangleShape(0, 0, 0, 0, 0);
        toRotatedRectangleShape(control, result);
        return result;
    }

    /**
     * Returns one new shape per control, in the collection's iteration order;
     * reinitTransformationContext relies on that order matching groupedControls.
     */
    public static List<RotatedRectangleShape> createRotatedRectangleShapes(
            Collection<? extends Control> controls) {
        List<RotatedRectangleShape> list = new ArrayList<>(controls.size());
        for (Control control : controls) {
            list.add(createRotatedRectangleShape(control));
        }
        return list;
    }

    // Listener

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners receive the four property names declared at the top of the class.
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

}
