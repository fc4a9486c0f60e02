/*
 * Supplies the children shown under one warning type. The keys are the indexes of the controls
 * that have that warning, gathered from the project's display and GPU warning managers. While the
 * factory is attached it listens to both managers. Each warning event rebuilds the index list and
 * then asks the node framework to recreate the keys. Each index then becomes a GPU or display
 * child node, depending on the warning type.
 */
package com.ixvitix.commander.core.warning;

import com.ixvitix.commander.core.action.NodeExpander;
import com.ixvitix.commander.core.display.warning.DisplayWithWarningsChildNode;
import com.ixvitix.commander.core.gpu.warning.GpuWithWarningsChildNode;
import com.ixvitix.commander.core.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class ControlWithWarningsChildFactory
extends ChildFactory.Detachable<Integer>{

    private final List<WarningManager> warningManagers;
    /**
     * Cached keys, rebuilt by refreshWarnings; createKeys only copies this list, so it must be
     * refreshed before the framework asks for keys.
     */
    private List<Integer> controlsWithWarnings;
    private final WarningListener warningListener;
    /**
     * The warning type whose controls are listed; the parameter of createNodeForKey with the same
     * name is a control index and shadows this field.
     */
    private final WarningType key;
    private final Project project;
    private final NodeExpander expander;

    public ControlWithWarningsChildFactory(Project project,
                                           WarningType key,
                                           NodeExpander expander) {
        this.project = project;
        controlsWithWarnings = new ArrayList<>();
        warningManagers = new ArrayList<>();
        warningManagers.add(this.project.getDisplayControl()
                                        .getDisplayWarningManager());
        warningManagers.add(this.project.getGpuControl()
                                        .getGpuWarningManager());
        this.key = key;
        this.expander = expander;
        warningListener = (WarningEvent ev) -> {
            refreshWarnings();
            refresh(true);
        };
    }

    /**
     * Appends each manager's list in manager order, display first, then GPU; an index reported by
     * both managers appears twice.
     */
    private void refreshWarnings() {
        controlsWithWarnings.clear();
        for (WarningManager manager : warningManagers) {
            controlsWithWarnings.addAll(manager.getControlsWithWarning(key));
        }
    }

    @Override
    protected void addNotify() {
        // Listeners exist only while the children are in use and are removed again in
        // removeNotify, so a detached factory stops recomputing on events.
        for (WarningManager manager : warningManagers) {
            manager.addWarningListener(warningListener);
        }
        refreshWarnings();
    }
    
    @Override
    protected void removeNotify() {        
        for (WarningManager manager : warningManagers) {
            manager.removeWarningListener(warningListener);
        }
    }

    @Override
    protected boolean createKeys(List<Integer> toPopulate) {
        if (controlsWithWarnings != null) {
            toPopulate.addAll(controlsWithWarnings);
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(Integer key) {
        // Only the GPU pixel-space type maps to GPU nodes; every other type becomes a display
        // node.
        if (this.key == WarningType.GPU_PIXEL_SPACE_NOT_OPTIMAL) {
            return GpuWithWarningsChildNode.create(project, key, expander);
        }
        return DisplayWithWarningsChildNode.create(project, key, expander);
    }

}
