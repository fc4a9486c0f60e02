/*
 * Tracks two geometry warnings for each display: a display lying fully outside the unit canvas,
 * and a display with zero width or height. For each display control, initialize attaches a
 * listener to its position sub-control and registers a shared warning set with the base class. The
 * warnings are computed once without an event. After that, any position attribute change
 * recomputes them, or clears them when the display is disabled, and fires an event only if the set
 * changed. Instances must come from create, which runs initialize. destroy removes the listeners
 * again.
 */
package com.ixvitix.commander.core.display.warning;

import com.ixvitix.api.geometry.RotatedRectangleShape;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.warning.AbstractWarningManager;
import com.ixvitix.commander.core.warning.WarningType;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages warning events for display geometry.
 */
public class DisplayWarningManager extends AbstractWarningManager {

    private static final Logger log = LoggerFactory.getLogger(DisplayWarningManager.class);

    /**
     * A static instance shared by every manager, used only to build attribute and control paths
     * under a display's position.
     */
    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

    // canvas bounds in normalized coordinates
    private static final double CANVAS_X = 0;
    private static final double CANVAS_Y = 0;
    /**
     * containtsWithEdges uses CANVAS_W and CANVAS_H directly as the upper limits. These equal the
     * right and bottom edges only while the origin stays at 0.
     */
    private static final double CANVAS_W = 1;
    private static final double CANVAS_H = 1;

    private final DisplayControl displayControl;

    /**
     * Keyed by display index, so destroy can find each listener. A repeated index would replace
     * the earlier entry.
     */
    private final Map<Integer, AttributeValueListener> attributeListenersList = new HashMap<>();

    private DisplayWarningManager(DisplayControl displayControl) {
        this.displayControl = displayControl;
    }

    /**
     * initialize runs right after construction, so listeners exist and warnings are computed
     * before the manager is returned.
     */
    public static DisplayWarningManager create(DisplayControl displayControl) {
        DisplayWarningManager manager = new DisplayWarningManager(displayControl);
        manager.initialize();
        return manager;
    }

    /**
     * Called before GUI is attached / initialized
     */
    protected void initialize() {
        List<Control> controls = displayControl.getControls();

        for (Control control : controls) {
            // The display index is the index of the control path's last element. It is the key for
            // the listener map, the stored warnings and the fired events.
            int displayIndex = ((IndexedControlPathElement) control.getPath().getLastPathElement()).getIndex();
            boolean enabled = control.resolveAttribute(displayPathBuilder.getPosition().getEnabled(), Boolean.class)
                    .getValue();
            // This one mutable set is shared by the listener closure, the base class through
            // storeControlWarnings, and the first check below, so all three see the same state.
            final Set<WarningType> warnings = EnumSet.noneOf(WarningType.class);

            AttributeValueListener attributeValueListener = ev -> {

                // A copy taken before any change, so the event carries both the previous and the
                // new warnings.
                EnumSet<WarningType> oldWarnings = EnumSet.copyOf(warnings);

                boolean enabled1 = control.resolveAttribute(displayPathBuilder.getPosition().getEnabled(), Boolean.class)
                        .getValue();

                boolean changed;
                if (enabled1) {
                    RotatedRectangleShape currentRectangle = getRectangleAttributes(control);
                    changed = checkDisplayWarnings(currentRectangle, warnings);
                } else {
                    // Disabling counts as a change only if warnings were present. Disabling an
                    // already clean display fires nothing.
                    changed = !warnings.isEmpty();
                    warnings.clear();
                }

                if (changed) {
                    // The base class state is refreshed before listeners are told, so handlers see
                    // the updated warnings.
                    resetWarningsToControlsMap();
                    fireWarningsChanged(displayIndex, oldWarnings, warnings);
                }
            };

            // The listener is attached to the position sub-control, so changes to x, y, size,
            // rotation or enabled all trigger a recompute.
            Control displayPosition = control.resolveControl(displayPathBuilder.getPosition().build());
            displayPosition.getEventBroker().addAttributeValueListener(attributeValueListener);
            attributeListenersList.put(displayIndex, attributeValueListener);
            storeControlWarnings(displayIndex, warnings);

            // The initial evaluation fills the set silently. No warnings-changed event is fired
            // for the starting state.
            if (enabled) {
                checkDisplayWarnings(getRectangleAttributes(control), warnings);
            } else {
                warnings.clear();
            }
        }
    }

    /**
     * Only the two geometry types are evaluated. Every other WarningType value is skipped and
     * keeps its current state. The result is true if either update changed the set.
     */
    private boolean checkDisplayWarnings(RotatedRectangleShape rectangle, Set<WarningType> warnings) {
        boolean anythingUpdated = false;
        for (WarningType type : WarningType.values()) {
            final boolean isOk;
            switch (type) {
                case DISPLAY_OUT_OF_CANVAS:
                    isOk = checkBounds(rectangle);
                    break;
                case DISPLAY_NO_AREA:
                    isOk = checkArea(rectangle);
                    break;
                default:
                    continue;
            }
            anythingUpdated |= updateWarnings(isOk, type, warnings);
        }

        return anythingUpdated;
    }

    private static RotatedRectangleShape getRectangleAttributes(Control control) {

        double x = control.resolveAttribute(displayPathBuilder.getPosition().getX(), Double.class).getValue();
        double y = control.resolveAttribute(displayPathBuilder.getPosition().getY(), Double.class).getValue();
        double width = control.resolveAttribute(displayPathBuilder.getPosition().getWidth(), Double.class).getValue();
        double height = control.resolveAttribute(displayPathBuilder.getPosition().getHeight(), Double.class).getValue();
        double angleDegrees = control.resolveAttribute(displayPathBuilder.getPosition().getRotation(), Double.class)
                .getValue();

        // The rotation is passed in degrees, as the attribute holds it.
        RotatedRectangleShape rectangleShape = new RotatedRectangleShape(x, y, width, height, angleDegrees);

        return rectangleShape;
    }

    /**
     * Returns false, which raises a warning, only for an exact zero. A width of 0.0001 or a
     * negative width passes.
     */
    private boolean checkArea(RotatedRectangleShape rectangleShape) {

        if (rectangleShape.getWidth() == 0 || rectangleShape.getHeight() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when the display touches the canvas at all. It tries the cheaper tests first:
     * the centre, then each corner, then an exact Area intersection.
     */
    private boolean checkBounds(RotatedRectangleShape rectangleShape) {

        List<Point2D.Double> corners = rectangleShape.getVertices();

        Point2D bottomLeft = corners.get(0);
        Point2D bottomRight = corners.get(1);
        Point2D upperRight = corners.get(2);
        Point2D upperLeft = corners.get(3);

        // Vertices 0 and 2 are treated as opposite corners, so their midpoint is the centre even
        // when the rectangle is rotated. For example, corners (0.9, 0.9) and (1.3, 1.3) give (1.1,
        // 1.1).
        double centerX = ((upperRight.getX() - bottomLeft.getX()) / 2) + bottomLeft.getX();
        double centerY = ((upperRight.getY() - bottomLeft.getY()) / 2) + bottomLeft.getY();

        Point2D center = new Point2D.Double(centerX, centerY);

        Path2D shape;
        Area areaOfShape;

        // First check center is in rect
        if (containtsWithEdges(center)) {
            return true;
        } else {

            // Check any corner is in rect. Not comp. eff, but fail-safe
            if (containtsWithEdges(bottomLeft) || containtsWithEdges(bottomRight)
                    || containtsWithEdges(upperLeft) || containtsWithEdges(upperRight)) {

                return true;
            } else {
                // Reached only when the centre and all four corners lie outside, for example a
                // long thin strip that crosses the canvas. The exact polygon test still catches
                // that overlap.
                shape = new Path2D.Double();
                shape.moveTo(bottomLeft.getX(), bottomLeft.getY());
                shape.lineTo(bottomRight.getX(), bottomRight.getY());
                shape.lineTo(upperRight.getX(), upperRight.getY());
                shape.lineTo(upperLeft.getX(), upperLeft.getY());
                shape.closePath();
                areaOfShape = new Area(shape);

                // Area is bit more cpu heavy find intersects, that's why it's last
                if (areaOfShape.intersects(CANVAS_X, CANVAS_Y, CANVAS_W, CANVAS_H)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * The bounds are inclusive, so a point exactly on an edge, such as (1, 1), counts as inside.
     */
    private static boolean containtsWithEdges(Point2D point) {

        if (point.getX() >= CANVAS_X && point.getX() <= CANVAS_W
                && point.getY() >= CANVAS_Y && point.getY() <= CANVAS_H) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void destroy() {
        // Walks the current controls and removes only the listeners found by their index. A
        // control with no entry in the map is skipped.
        List<Control> controls = displayControl.getControls();

        for (Control control : controls) {
            int displayIndex = ((IndexedControlPathElement) control.getPath().getLastPathElement()).getIndex();
            AttributeValueListener listener = attributeListenersList.get(displayIndex);
            if (listener != null) {
                control.resolveControl(displayPathBuilder.getPosition().build()).
                        getEventBroker().removeAttributeValueListener(listener);
            }
        }
    }

    public DisplayControl getDisplayControl() {
        return displayControl;
    }
}
