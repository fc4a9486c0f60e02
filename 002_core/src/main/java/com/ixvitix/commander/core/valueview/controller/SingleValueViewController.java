/*
 * Value view controller backed by one ValueView, which ControllerBinder's view and component
 * lookups read.
 */
package com.ixvitix.commander.core.valueview.controller;

import com.ixvitix.commander.core.valueview.ValueView;

public interface SingleValueViewController extends ValueViewController
{
    ValueView<?> getView();
}
