/*
 * Exposes a bound flag that implementations can read and toggle.
 */
package com.ixvitix.commander.core.valueview.special;

/**
 * Control joining support.
 *
 */
public interface BindController {

    public boolean isBound();

    public void setBound(boolean bound);
}
