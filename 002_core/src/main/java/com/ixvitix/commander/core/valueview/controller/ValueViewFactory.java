/*
 * Builds a ValueView for a serializable value type from a control attribute constraint of that
 * same type.
 */
package com.ixvitix.commander.core.valueview.controller;

import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.commander.core.valueview.ValueView;

import java.io.Serializable;

public interface ValueViewFactory<T extends Serializable>
{
    ValueView<T> createView(ControlAttributeConstraint<T> constraint);
}
