package com.ixvitix.commander.core.valueview.controller;

/**
 * A controller for an action. Generally, an action is something that can be executed
 * simply by a reference to its controller. Some more info might be retrieved from the
 * controller itself.
 */
public interface ActionController extends Controller {
}
