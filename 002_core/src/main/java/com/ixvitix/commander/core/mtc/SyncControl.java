package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.commander.core.control.CollectionControlImpl;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;

/**
 * Control for the netgroup collection, falling back to the MTC control path when the model has no netgroups.
 *
 */
public class SyncControl extends CollectionControlImpl {

    /** Path builder class. */
    private static final ControlModelPathBuilder pathBuilder = new ControlModelPathBuilder();

    /** The control path of the netgroup collection. */
    private static final ControlPath netgroupControlPath = pathBuilder.getNetgroups();

    /**
     * Used both as the fallback collection path and to resolve the MTC control.
     */
    private static final ControlPath mtcControlPath = pathBuilder.getMtc().build();

    /** True, if model does not include netgroups */
    private final boolean noNetgroups;

    /** The MTC control. */
    private final Control mtcControl;

    public static final String MTC_CONTROL_NAME = "mtc";

    /**
     * Creates a new instance bound to the given project, with all listeners added and initialized.
     *
     * @param project the project to bind
     * @return the new instance
     */
    public static SyncControl create(Project project) {

        var control = new SyncControl(project);
        control.initialize();
        return control;
    }

    /**
     * Constructs a new instance for the given project.
     *
     * @param project the project to bind
     */
    protected SyncControl(Project project) {
        // Falls back to the MTC path when the model has no netgroup collection; the collection
        // lookup runs again on the next line because the super call must come first.
        super(project, project.getControlModel().resolveCollection(netgroupControlPath) == null ? mtcControlPath : netgroupControlPath);
        noNetgroups = project.getControlModel().resolveCollection(netgroupControlPath) == null;
        mtcControl = project.getControlModel().resolveControl(mtcControlPath);
    }

    /**
     * Returns the root node of the control node hierarchy.
     *
     * @return the root node
     */
    @Override
    protected Node createRootNode() {
        return new SyncListRootNode(this);
    }

    /**
     * Returns the MTC control.
     *
     * @return the MTC control
     */
    public Control getMtcControl() {
        return mtcControl;
    }

    public int getNetgroupCount() {
        // Without netgroups the collection is bound to the MTC path, so its control count is not a
        // netgroup count and 0 is returned instead.
        if (noNetgroups) {
            return 0;
        } else {
            return getControlCount();
        }
    }

    @Override
    protected void afterResetAll() {
        // nothing to do after a reset
    }

}
