package com.ixvitix.commander.core.gpu;

import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.core.control.CollectionControlImpl;
import com.ixvitix.commander.core.gpu.warning.GpuWarningManager;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * Manages the project's GPU collection at the GPU model path and adds a warning manager and,
 * unless the identity service reports a player, a pixel space auto-optimizer. Instances come from
 * create, which runs initialize only after the constructor has finished, so the helpers are built
 * from a complete object. destroy tears the helpers down before the base class does.
 */
public class GpuControl extends CollectionControlImpl {
    private static final ControlModelPathBuilder pathBuilder = new ControlModelPathBuilder();

    private GpuWarningManager gpuWarningManager;
    private PixelSpaceAutoOptimizer pixelSpaceAutoOptimizer;

    protected GpuControl(Project project) {
        super(project, pathBuilder.getGpus());
    }

    public static GpuControl create(Project project) {
        GpuControl gpuControl = new GpuControl(project);
        gpuControl.initialize();

        return gpuControl;
    }

    @Override
    protected void initialize() {
        super.initialize();

        gpuWarningManager = GpuWarningManager.create(this, getProject().getDisplayControl());

        IdentityService identity = Lookup.getDefault().lookup(IdentityService.class);
        // When no identity service is registered the user counts as not a player, so the optimizer
        // is still created.
        boolean isPlayer = identity != null && identity.isPlayer();
        if (isPlayer) {
            // Players get no optimizer, so getPixelSpaceAutoOptimizer returns null for them and
            // callers must handle that.
            pixelSpaceAutoOptimizer = null;
        } else {
            pixelSpaceAutoOptimizer = new PixelSpaceAutoOptimizer(this);
        }
    }

    @Override
    public void destroy() {
        // Each helper is cleared after being destroyed, so a repeated destroy skips it; the null
        // checks also cover helpers that were never created.
        if (gpuWarningManager != null) {
            gpuWarningManager.destroy();
            gpuWarningManager = null;
        }
        if (pixelSpaceAutoOptimizer != null) {
            pixelSpaceAutoOptimizer.destroy();
            pixelSpaceAutoOptimizer = null;
        }

        super.destroy();
    }

    @Override
    protected Node createRootNode() {
        return new GpuListRootNode(this);
    }

    public GpuWarningManager getGpuWarningManager() {
        return gpuWarningManager;
    }

    public PixelSpaceAutoOptimizer getPixelSpaceAutoOptimizer() {
        return pixelSpaceAutoOptimizer;
    }
}
