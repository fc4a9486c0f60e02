/*
 * Extends MultipleSettingsPanel with a ControllerBinder fixed at construction: the project goes to
 * the superclass constructor, and getBinder returns the stored binder.
 */
package com.ixvitix.commander.core.component;

import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;

public abstract class BinderMultipleSettingsPanel extends MultipleSettingsPanel {
    
    private final ControllerBinder binder;

    protected BinderMultipleSettingsPanel(Project project, ControllerBinder binder) {
        super(project);
        // The binder is not checked, so a null binder is stored and later returned by getBinder as
        // is.
        this.binder = binder;
    }

    public ControllerBinder getBinder() {
        return binder;
    }

}
