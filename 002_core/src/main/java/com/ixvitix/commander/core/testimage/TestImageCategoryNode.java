/*
 * Tree node for a test image category, whose children come from a TestImageCategoryChildFactory
 * over the same path. The static create method builds the node with an EDT instance content and
 * then calls initialize. initialize first lets the base class add the path to the lookup, then
 * reads the name and display name from the control resolved through that lookup. Nodes must be
 * made through create, because the constructor alone leaves the path out of the lookup.
 */
package com.ixvitix.commander.core.testimage;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.ControlModelNodeUtils;

import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.lookup.InstanceContent;

public class TestImageCategoryNode extends BaseTestImageNode {

    protected TestImageCategoryNode(
            Project project,
            ControlPath path,
            InstanceContent instanceContent
            ) {
        // The false argument makes the child keys be computed synchronously rather than on a
        // background thread.
        super(project, path, Children.create(new TestImageCategoryChildFactory(project, path), false), instanceContent);
    }

    public static TestImageCategoryNode create(
            Project project,
            ControlPath path
            ) {
        TestImageCategoryNode node = new TestImageCategoryNode(project, path, InstanceContentFactory.createEdtInstanceContent());
        // initialize must run after construction, because getCategoryControl needs the path that
        // super.initialize adds to the lookup.
        node.initialize();
        return node;
    }

    @Override
    protected void initialize() {
        super.initialize();
        Control categoryControl = getCategoryControl();
        setName(categoryControl.getName());
        setDisplayName(ControlModelNodeUtils.getNodeDisplayNameWithDescription(categoryControl));
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/testImageCategory.png");
    }

    /**
     * Reads the Project and the path from the node's own lookup rather than from fields, so it
     * only works after initialize has published the path.
     */
    private Control getCategoryControl() {
        Lookup lookup = getLookup();
        Project project = lookup.lookup(Project.class);
        Control model = project.getControlModel();
        ControlPath path = lookup.lookup(ControlPath.class);
        return model.resolveControl(path);
    }

}
