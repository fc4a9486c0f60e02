/*
 * Swing action base that drives the enabled flag of every selected display toward a fixed target
 * state, given by the subclass. It listens to that flag on each target: the listener is added in
 * onAdd and removed in onRemove. On each change it re-enables the action only while some target
 * still differs from the target state. doActionPerformed writes the target state to all targets
 * and then recomputes once, with ignoreAttributeChange muting the listener during its own writes.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AttributeValueEvent;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;

import java.awt.event.ActionEvent;

import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;

/** 
 * Action to enable or disable display/displays.
 */
public abstract class AbstractEnableDisableDisplayAction extends AbstractSetRyoAction<DisplayControlWrapper>
    implements ContextAwareAction {

    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

    private final boolean targetState;

    private final AttributeValueListener avListener;

    private boolean ignoreAttributeChange;

    protected AbstractEnableDisableDisplayAction(Lookup lookup, boolean targetState) {
        super(DisplayControlWrapper.class, lookup);
        this.targetState = targetState;

        // Set up listener for attribute value changes
        avListener = new AttributeValueListener() {

            @Override
            public void valueChanged(AttributeValueEvent ev) {
                // While doActionPerformed is writing, each setValue would fire this listener; the
                // flag skips those calls so the state is recomputed once, after the loop.
                if (!ignoreAttributeChange) {
                    setEnabled(hasAppropriateTarget());
                }
            }
        };
    }

    private ControlAttribute<Boolean> getAttribute(Control control) {
        return control.resolveAttribute(displayPathBuilder.getPosition().getEnabled(), Boolean.class);
    }

    /** 
     * @return true if any target is not yet in the target state
     */
    @Override
    protected boolean hasAppropriateTarget() {
        boolean hasOpposite = false;
        for (DisplayControlWrapper wrapper : getTargets()) {
            // Example: with targetState false and values [false, true], the second target differs,
            // so the loop stops there and returns true; if the list is empty, it returns false.
            if (!getAttribute(wrapper.getControl()).getValue().equals(targetState)) {
                hasOpposite = true;
                break;
            }
        }
        return hasOpposite;
    }

    @Override
    protected void onAdd(DisplayControlWrapper item) {
        getAttribute(item.getControl()).getEventBroker().addAttributeValueListener(avListener);
    }

    @Override
    protected void onRemove(DisplayControlWrapper item) {
        getAttribute(item.getControl()).getEventBroker().removeAttributeValueListener(avListener);
    }

    protected void doActionPerformed(ActionEvent e) {
        // Set before the writes and cleared in finally, so the listener starts working again even
        // if a setValue throws.
        ignoreAttributeChange = true;
        try {
            for (DisplayControlWrapper wrapper : getTargets()) {
                getAttribute(wrapper.getControl()).setValue(targetState);
            }
            setEnabled(hasAppropriateTarget());
        } finally {
            ignoreAttributeChange = false;
        }
    }
}
