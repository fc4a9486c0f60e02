/*
 * Lists every attribute of one test image control except "enabled" as child keys, using each
 * attribute's path, and creates a TestImageParameterNode for each key. TestImageNode only attaches
 * this factory when the control has more than one attribute.
 */
package com.ixvitix.commander.core.testimage;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.project.Project;

import java.util.List;
import java.util.Set;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;

public class TestImageChildFactory extends ChildFactory<ControlPath> {

    private final Project project;

    private final ControlPath path;

    public TestImageChildFactory(Project project, ControlPath path) {
        this.project = project;
        this.path = path;
    }

    @Override
    protected boolean createKeys(List<ControlPath> toPopulate) {
        Control imageControl = project.getControlModel().resolveControl(path);
        Set<String> attributeNames = imageControl.getAttributeNames();
        for (String attributeName : attributeNames) {
            // "enabled" is skipped because the parent TestImageNode already shows it as its own
            // value in the Enabled column.
            if ("enabled".equals(attributeName)) {
                continue;
            }
            ControlAttribute<?> attribute = imageControl.getAttribute(attributeName);
            // Children appear in the iteration order of getAttributeNames.
            toPopulate.add(attribute.getPath());
        }
        return true;
    }

    @Override
    protected Node createNodeForKey(ControlPath key) {
        // The key is trimmed with getSubpath(1), matching how the other test image factories pass
        // paths to nodes.
        return TestImageParameterNode.create(project, key.getSubpath(1));
    }

}
