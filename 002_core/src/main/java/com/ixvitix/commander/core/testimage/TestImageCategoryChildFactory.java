/*
 * Builds the child keys of one test image category by walking the category control's direct
 * children. A child with children of its own becomes a category key. A leaf that carries an
 * "enabled" attribute becomes an image key. The config subtree is skipped. createNodeForKey then
 * turns each key into a TestImageCategoryNode or a TestImageNode, so categories nest recursively
 * through this same factory.
 */
package com.ixvitix.commander.core.testimage;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.project.Project;

import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class TestImageCategoryChildFactory extends ChildFactory<TestImageCategoryChildKey> {

    /**
     * Compared with getSubpath(1) of each child path, which is the same path form handed to the
     * node factories below, so the config control never appears as a category or an image.
     */
    private static final ControlPath configPath = SharedControlModelPathBuilder.getInstance().getCanvas().getTestImages().getConfig().build();

    private final Project project;

    private final ControlPath path;

    public TestImageCategoryChildFactory(Project project, ControlPath path) {
        this.project = project;
        this.path = path;
    }

    @Override
    protected boolean createKeys(List<TestImageCategoryChildKey> toPopulate) {
        Control categoryControl = project.getControlModel().resolveControl(path);
        int childCount = categoryControl.getChildCount();
        for (int i=0; i<childCount; i++) {
            Control child = categoryControl.getChildAt(i);
            ControlPath childPath = child.getPath();
            if (configPath.equals(childPath.getSubpath(1))) {
                continue;
            }
            // A child that has children is treated as a category even if it also carries an
            // "enabled" attribute.
            if (child.hasChildren()) {
                toPopulate.add(new TestImageCategoryChildKey(true, childPath));
            } else if (child.containsAttribute("enabled")) {
                toPopulate.add(new TestImageCategoryChildKey(false, childPath));
            }
        }
        // Returning true tells ChildFactory the key list is complete, so it is not called again
        // for more keys.
        return true;
    }

    @Override
    protected Node createNodeForKey(TestImageCategoryChildKey key) {
        if (key.isCategory()) {
            // The key's path is trimmed with getSubpath(1) before node creation, matching the form
            // used in the config check above.
            return TestImageCategoryNode.create(project, key.getPath().getSubpath(1));
        } else {
            return TestImageNode.create(project, key.getPath().getSubpath(1));
        }
    }

}
