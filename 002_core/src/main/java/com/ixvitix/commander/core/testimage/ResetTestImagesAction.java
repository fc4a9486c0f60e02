/*
 * Adds a toolbar button that resets the attributes of the canvas test images control in the open
 * project. The action is bound to the active connection's lookup and works on the
 * OpenProjectCookie found there. When clicked, it resolves the fixed test images path in the
 * project's control model and resets that control in one call. A shared helper builds its toolbar
 * presenter.
 */
package com.ixvitix.commander.core.testimage;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.common.action.ryo.AbstractSingleRyoAction;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.util.ActionUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.Presenter;

/**
 * The reference path is the same one TestImageControlTopComponent passes to
 * populateContainerAfterGlue, which is how this button ends up on the right side of that window's
 * toolbar.
 */
@ActionID(category = "Server", id = "com.ixvitix.commander.core.ResetTestImages")
@ActionRegistration(lazy = false, displayName = ResetTestImagesAction.ACTION_NAME)
@ActionReference(path = "CustomToolbars/TestImageControl.Right", position = 100)
public class ResetTestImagesAction extends AbstractSingleRyoAction<OpenProjectCookie> implements Presenter.Toolbar {

    private static final long serialVersionUID = 1L;

    public static final String ACTION_NAME = "Reset";

    /**
     * The no-argument constructor gets the ConnectionManager from the default lookup, so the
     * target cookie always comes from whichever connection is active.
     */
    public ResetTestImagesAction() {
        this(Lookup.getDefault().lookup(ConnectionManager.class).getActiveConnectionLookup());
    }

    private ResetTestImagesAction(Lookup context) {
        super(OpenProjectCookie.class, context);
        putValue(NAME, ACTION_NAME);
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/reset.png", false));
        putValue(SHORT_DESCRIPTION, "Reset test images");
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        // The control resolved here is the same test images control that roots the tree in
        // TestImageControlTopComponent, so a reset affects every category and image shown there.
        ControlTree controlModel = getTarget().getProject().getControlModel();
        Control testImagesControl = controlModel.resolveControl(SharedControlModelPathBuilder.getInstance().getCanvas().getTestImages().build());
        testImagesControl.resetAttributes(true);
    }

    @Override
    public Component getToolbarPresenter() {
        return ActionUtils.defaultToolbarPresenter(this, ACTION_NAME);
    }

}
