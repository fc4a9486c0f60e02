/*
 * Models a keystone as a 2 by 2 grid of editable points, each backed by a two-value Double
 * attribute under the keystone control of the collection's leader. The constructor builds four
 * harnesses from the subclass corner paths and listens for "leader" changes. updateLeader then
 * re-resolves the keystone control, rebinds every harness to its attribute and fires a set change.
 * Each harness relays attribute value events as point changes and writes offered points back after
 * clamping them to the attribute's constraint. Subclasses supply the keystone lookup, the corner
 * paths and the programmer highlight logic.
 */
package com.ixvitix.commander.core.point.keystone;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.point.PointHarness;
import com.ixvitix.commander.core.point.PointHarnessSupport;
import com.ixvitix.commander.core.point.ProgrammerAwareHarnessedPointSetModelSupport;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class KeystonePointSetModel extends ProgrammerAwareHarnessedPointSetModelSupport {

    /**
     * Unit square shared by all harnesses as their primary plane.
     */
    private static final Rectangle2D.Double primaryPlane = new Rectangle2D.Double(0, 0, 1, 1);

    /**
     * Starts at -1 and is 3 wide and high, so it spans -1 to 2 on each axis, one unit beyond the
     * primary plane on every side.
     */
    private static final Rectangle2D.Double planeBounds = new Rectangle2D.Double(-1, -1, 3, 3);

    public static final int GRID_WIDTH = 2;
    public static final int GRID_HEIGHT = 2;

    private final CollectionControl collectionControl;

    /**
     * Indexed y * GRID_WIDTH + x: bottom-left 0, bottom-right 1, top-left 2, top-right 3.
     */
    private final KeystonePointHarness[] pointHarnesses;

    /**
     * Keystone child of the current leader, or null without a leader; its event broker also frames
     * bulk changes.
     */
    private Control keystoneControl;

    private class KeystonePointHarness extends PointHarnessSupport {

        /**
         * Path from the keystone control to this corner's attribute, fixed for the harness's
         * lifetime.
         */
        private final ControlPath keystoneToAttributePath;

        private ControlAttribute<Double> attribute;

        /**
         * Created once and reused, so the same instance can be removed from the old attribute when
         * the harness is rebound.
         */
        private AttributeValueListener listener;

        private KeystonePointHarness(ControlPath keystoneToAttributePath, Point coords) {
            super(coords, primaryPlane, GRID_WIDTH, GRID_HEIGHT);
            this.keystoneToAttributePath = keystoneToAttributePath;
        }

        protected void setKeystoneControl(Control keystone) {
            final ControlAttribute<Double> newAttribute;
            if (keystone != null) {
                newAttribute = keystone.resolveAttribute(keystoneToAttributePath, Double.class);
            } else {
                newAttribute = null;
            }
            // Rebinding only when the resolved attribute differs keeps the listener from being
            // added twice to the same attribute.
            if (attribute != newAttribute) {
                if (attribute != null) {
                    attribute.getEventBroker().removeAttributeValueListener(listener);
                }
                attribute = newAttribute;
                if (attribute != null) {
                    if (listener == null) {
                        // Reports every value change of the attribute as a change of this
                        // harness's grid point.
                        listener = ev -> firePointChanged(coords);
                    }
                    attribute.getEventBroker().addAttributeValueListener(listener);
                }
            }
        }

        @Override
        public void reset() {
            // Each harness operation needs a bound attribute, meaning a leader whose keystone
            // resolved this corner.
            if (attribute == null) {
                throw new IllegalStateException("No attribute");
            }

            attribute.reset();
        }

        @Override
        public Point2D.Double getPoint(boolean absolute) {
            if (attribute == null) {
                throw new IllegalStateException("No attribute");
            }

            // values[0] is x and values[1] is y; the absolute form goes through the inherited
            // toAbsolute.
            Double[] values = attribute.getValues();
            if (absolute) {
                return toAbsolute(values);
            } else {
                return new Point2D.Double(values[0], values[1]);
            }
        }

        @Override
        public Point2D.Double clampPoint(Point2D.Double point) {
            if (attribute == null) {
                throw new IllegalStateException("No attribute");
            }

            Double[] value = new Double[] { point.x, point.y };
            // Only clamps against the attribute's constraint and writes nothing; the cast relies
            // on clamp returning a Double array for this two-value attribute.
            Double[] clampValue = (Double[])attribute.getConstraint().clamp(value);

            return new Point2D.Double(clampValue[0], clampValue[1]);
        }

        @Override
        public Point2D.Double offerPoint(Point2D.Double point) {
            if (attribute == null) {
                throw new IllegalStateException("No attribute");
            }

            Double[] value = new Double[] { point.x, point.y };
            Double[] clampValue = (Double[])attribute.getConstraint().clamp(value);

            // Stores the clamped pair, and the caller gets that clamped point back to see where
            // the corner actually ended up.
            attribute.setValues(clampValue);

            return new Point2D.Double(clampValue[0], clampValue[1]);
        }
    }

    public KeystonePointSetModel(CollectionControl collectionControl) {
        this.collectionControl = collectionControl;

        // Order matches the harnessForPoint index, so each corner's grid coordinates select its
        // own harness.
        pointHarnesses = new KeystonePointHarness[4];
        pointHarnesses[0] = new KeystonePointHarness(getBottomLeftPath(), new Point(0, 0));
        pointHarnesses[1] = new KeystonePointHarness(getBottomRightPath(), new Point(1, 0));
        pointHarnesses[2] = new KeystonePointHarness(getTopLeftPath(), new Point(0, 1));
        pointHarnesses[3] = new KeystonePointHarness(getTopRightPath(), new Point(1, 1));

        // Only "leader" events trigger a rebind; other collection properties are ignored.
        collectionControl.addPropertyChangeListener(evt -> {
            if ("leader".equals(evt.getPropertyName())) {
                updateLeader();
            }
        });

        // Initial sync, so a leader already set on the collection is bound at construction.
        updateLeader();
    }

    protected abstract Control updateKeystoneControl(Control newLeader);

    protected abstract ControlPath getBottomLeftPath();

    protected abstract ControlPath getBottomRightPath();

    protected abstract ControlPath getTopLeftPath();

    protected abstract ControlPath getTopRightPath();

    private void updateLeader() {
        Control newLeader = collectionControl.getLeaderControl();

        // An unchanged leader means no rebinding and no set-change event.
        if (leader != newLeader) {
            leader = newLeader;
            if (leader != null) {
                // leader is assigned first, so subclasses can read the field inside
                // updateKeystoneControl.
                keystoneControl = updateKeystoneControl(leader);
                for (KeystonePointHarness harness : pointHarnesses) {
                    harness.setKeystoneControl(keystoneControl);
                }
            } else {
                keystoneControl = null;
                // Cleared here because subclass highlight updates skip the no-leader case, and
                // getValuesInProgrammer must then return null.
                leaderChildInProgrammer = null;
                for (KeystonePointHarness harness : pointHarnesses) {
                    harness.setKeystoneControl(null);
                }
            }
            // Mirrors keystoneControl so getValuesInModel reads the same control the harnesses are
            // bound to.
            leaderChild = keystoneControl;

            fireSetChanged();
        }
    }

    @Override
    public Rectangle2D.Double getPrimaryPlane() {
        return primaryPlane;
    }

    @Override
    public Rectangle2D.Double getPlaneBounds() {
        return planeBounds;
    }

    @Override
    protected PointHarness harnessForPoint(Point coords) {
        // E.g. coords (1, 1) give 1 * 2 + 1 = 3, the top-right harness.
        return pointHarnesses[(coords.y * GRID_WIDTH) + coords.x];
    }

    ControlPath pathForPoint(Point coords) {
        return pointHarnesses[(coords.y * GRID_WIDTH) + coords.x].keystoneToAttributePath;
    }

    /**
     * Looks the corner up by path string with getAttribute and returns null when the control is
     * null or has no such attribute.
     */
    Double[] getValuesIn(Control control, Point coords) {
        if (control != null) {
            String path = pathForPoint(coords).getPathString();
            ControlAttribute<Double> attribute = control.getAttribute(path, Double.class);
            if (attribute != null) {
                Double[] values = attribute.getValues();
                return values;
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Reads the programmer-side keystone, which is null unless the leader was found in the
     * programmer.
     */
    Double[] getValuesInProgrammer(Point coords) {
        return getValuesIn(leaderChildInProgrammer, coords);
    }

    Double[] getValuesInModel(Point coords) {
        return getValuesIn(leaderChild, coords);
    }

    @Override
    protected boolean isActive() {
        return leader != null;
    }

    @Override
    protected int getActiveGridWidth() {
        return GRID_WIDTH;
    }

    @Override
    protected int getActiveGridHeight() {
        return GRID_HEIGHT;
    }

    @Override
    protected boolean startBulkChange() {
        // Needs an active leader, as keystoneControl is null otherwise; the returned flag is
        // passed back to finishBulkChange.
        return keystoneControl.getEventBroker().startBulkChange();
    }

    @Override
    protected void finishBulkChange(boolean ownBulk) {
        keystoneControl.getEventBroker().finishBulkChange(ownBulk);
    }

}
