package com.ixvitix.commander.core.valueview.controller;

import javax.swing.Action;

/**
 * A controller for a group of actions. Actions may be added to and removed from
 * the group.
 */
public interface ActionGroupController extends ActionController {
    /**
     * Both operations take a Swing Action; what membership means is left to each implementation.
     */
    void addAction(Action action);
    void removeAction(Action action);
}
