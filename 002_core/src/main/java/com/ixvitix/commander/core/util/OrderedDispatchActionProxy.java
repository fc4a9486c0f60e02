/*
 * Forwards each action event to the first enabled delegate in constructor order, and treats the
 * proxy as enabled when any delegate is enabled. If no delegate is enabled at dispatch time, the
 * event goes to handleAllDisabled, which only logs here and can be overridden.
 */
package com.ixvitix.commander.core.util;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderedDispatchActionProxy extends AbstractDispatchActionProxy {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(OrderedDispatchActionProxy.class);

    public OrderedDispatchActionProxy(Action... delegates) {
        super(delegates);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (Action delegate : delegates)
            if (delegate.isEnabled()) {
                delegate.actionPerformed(e);
                // Returning here means at most one delegate handles the event. For example, with
                // delegates [A disabled, B enabled, C enabled], only B runs.
                return;
            }
        handleAllDisabled();
    }

    @Override
    protected void updateEnabled() {
        boolean hasEnabled = false;
        for (Action delegate : delegates)
            if (delegate.isEnabled()) {
                hasEnabled = true;
                // Stops at the first enabled delegate, since one is enough to enable the proxy.
                break;
            }
        setEnabled(hasEnabled);
    }

    protected void handleAllDisabled() {
        log.info("All delegates are disabled, event ignored");
    }

}
