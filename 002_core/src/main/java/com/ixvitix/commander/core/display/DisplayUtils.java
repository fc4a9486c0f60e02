/*
 * Resets a display's control attributes to their defaults, either the whole display or only its
 * position, angle or blending part. Each public method wraps a private worker in a bulk change on
 * the control's event broker. The bulk change is finished only when the start call's result marked
 * this call as its owner, and the finish happens in a finally block, even if a reset throws. The
 * position's enabled attribute is handled on its own according to an EnableTransformation. The
 * angle attributes angle_x and angle_y are split off from the rest of the blending control's
 * attributes, so angle and blending can be reset independently.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.DisplayPathBuilder;

import java.util.Set;

public final class DisplayUtils {

    /**
     * Supplies the sub-control paths used below: position, color, warp, projection, keystone,
     * blending, grouping and cropping, plus the position's enabled attribute.
     */
    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

    private DisplayUtils(){
    }

    /**
     * Decides the position's enabled attribute during a reset: DEFAULT resets it, ENABLE sets it
     * to true, DISABLE sets it to false, and PRESERVE leaves its current value alone.
     */
    public enum EnableTransformation{
        DEFAULT,ENABLE,DISABLE,PRESERVE
    }

    public static void resetDisplayControl(Control display,EnableTransformation enableTransformation) { // include positioning enabled state
        // TODO: use a proper transformer approach here! see also resetPositioningControlInternal
        // TODO: displays as group! add method to Displays class?
        boolean bulkChangeOwner = false;
        // With no broker the reset runs without any bulk change.
        ControlEventBroker broker = display.getEventBroker();
        if (broker != null) {
            // The result decides whether this call is the one that finishes the bulk change. An
            // enclosing bulk change therefore stays open until its own starter finishes it.
            bulkChangeOwner = broker.startBulkChange();
        }
        try {
            resetDisplayControlInternal(display,enableTransformation);
        }
        finally {
            if (broker != null && bulkChangeOwner) {
                broker.finishBulkChange(true,true,false);
            }
        }
    }

    public static void resetDisplayPositioning(Control positioningControl,EnableTransformation enableTransformation) { // include positioning enabled state
        // TODO: handle displays group as well! (if positioning control is display control!)
        boolean bulkChangeOwner = false;
        ControlEventBroker broker = positioningControl.getEventBroker();
        if (broker != null) {
            bulkChangeOwner = broker.startBulkChange();
        }
        try {
            resetPositioningControlInternal(positioningControl,enableTransformation);
        }
        finally {
            if (broker != null && bulkChangeOwner) {
                broker.finishBulkChange(true,true,false);
            }
        }
    }

    private static void resetDisplayControlInternal(Control display,EnableTransformation enableTransformation) { // include positioning enabled state
        // The position control gets the enabled transformation. The seven other sub-controls each
        // have all their attributes reset, with the enabled state having no effect on them.
        Control positioningControl = display.resolveControl(displayPathBuilder.getPosition().build());
        resetPositioningControlInternal(positioningControl,enableTransformation);
        display.resolveControl(displayPathBuilder.getColor().build()).resetAttributes(true);
        display.resolveControl(displayPathBuilder.getWarp().build()).resetAttributes(true);
        display.resolveControl(displayPathBuilder.getProjection().build()).resetAttributes(true);
        display.resolveControl(displayPathBuilder.getKeystone().build()).resetAttributes(true);
        display.resolveControl(displayPathBuilder.getBlending().build()).resetAttributes(true);
        display.resolveControl(displayPathBuilder.getGrouping().build()).resetAttributes(true);
        display.resolveControl(displayPathBuilder.getCropping().build()).resetAttributes(true);
    }

    private static void resetPositioningControlInternal(Control positioningControl,EnableTransformation enableTransformation) {
        ControlPath enabledPath = displayPathBuilder.getPosition().getEnabled();
        // The attribute is matched by the last node name of the enabled path. Any attribute on the
        // positioning control with that name counts as the enabled flag.
        String enabledAttributeName = enabledPath.getLastPathElement().getNodeName();
        Set<String> attributeNames = positioningControl.getAttributeNames();
        // Every attribute except the enabled flag is reset unconditionally. For example, with
        // ENABLE all position values return to their defaults and enabled becomes true; with
        // PRESERVE, enabled keeps its prior value.
        for (String attributeName : attributeNames) {
            if (enabledAttributeName.equals(attributeName)) {
                ControlAttribute<Boolean> attribute = positioningControl.getAttribute(attributeName,Boolean.class);
                // apply transformation to .../position/enabled attribute
                switch (enableTransformation) {
                case DEFAULT:
                    attribute.reset();
                    break;
                case ENABLE:
                    attribute.setValue(Boolean.TRUE);
                    break;
                case DISABLE:
                    attribute.setValue(Boolean.FALSE);
                    break;
                case PRESERVE:
                    break;
                default:
                    // Cannot be reached with the four current constants; it is hit only by a value
                    // this switch does not list.
                    throw new UnsupportedOperationException("Transformation not supported ["+enableTransformation+"]");
                }
            }
            else {
                ControlAttribute<?> attribute = positioningControl.getAttribute(attributeName);
                attribute.reset();
            }
        }
    }

    /**
     * The parameter is the blending control, because the angle attributes live on it. Only angle_x
     * and angle_y are reset, and positioning is left alone.
     */
    public static void resetDisplayAngle(Control blendingControl) { // do not include positioning
        // owner of bulk change on blending control
        boolean bulkChangeOwner = false;
        ControlEventBroker broker = blendingControl.getEventBroker();
        if (broker != null) {
            bulkChangeOwner = broker.startBulkChange();
        }
        try {
            resetAngleControlInternal(blendingControl);
        }
        finally {
            if (broker != null && bulkChangeOwner) {
                broker.finishBulkChange(true,true,false);
            }
        }
    }

    /**
     * Both angle attributes are read by fixed name, so the blending control must have attributes
     * named angle_x and angle_y.
     */
    private static void resetAngleControlInternal(Control blendingControl) { // do not include position
        ControlAttribute<?> attribute = blendingControl.getAttribute("angle_x");
        attribute.reset();
        attribute = blendingControl.getAttribute("angle_y");
        attribute.reset();
    }

    public static void resetDisplayBlending(Control blendingControl) { // do not include positioning
        // owner of bulk change on blending control
        boolean bulkChangeOwner = false;
        ControlEventBroker broker = blendingControl.getEventBroker();
        if (broker != null) {
            bulkChangeOwner = broker.startBulkChange();
        }
        try {
            resetBlendingControlInternal(blendingControl);
        }
        finally {
            if (broker != null && bulkChangeOwner) {
                broker.finishBulkChange(true,true,false);
            }
        }
    }

    /**
     * Resets every attribute of the blending control except angle_x and angle_y. Together with the
     * angle reset, this covers all of the control's attributes.
     */
    private static void resetBlendingControlInternal(Control blendingControl) { // do not include positioning
        Set<String> attributeNames = blendingControl.getAttributeNames();
        for (String attributeName : attributeNames) {
            if ("angle_x".equals(attributeName) || "angle_y".equals(attributeName)) {
                continue;
            }
            ControlAttribute<?> attribute = blendingControl.getAttribute(attributeName);
            attribute.reset();
        }
    }


}
