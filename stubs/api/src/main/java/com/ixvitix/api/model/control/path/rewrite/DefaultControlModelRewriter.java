// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.path.rewrite;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.helper.ControlHelper;
import com.ixvitix.api.model.control.path.ControlPath;
import java.io.Serializable;

/**
 * Builds a tree of another layout from a source tree. Every control holding attributes is placed where the rule
 * sends its rooted path (source root name first; the result is relative to the destination root), and keeps its
 * source path without the root (e.g. {@code layer1.composition}) in the property {@link #REWRITTEN_PATH}. Each
 * attribute goes where the rule sends its own path, or next to its control's new place when the rule does not
 * apply; an attribute placed elsewhere or renamed keeps its source path in {@link #REWRITTEN_PATH} too.
 * Paths the rule does not rewrite stay as they are.
 */
public class DefaultControlModelRewriter {

    public static final String REWRITTEN_PATH = "REWRITTEN_PATH";

    public void rewrite(ControlTree source, ControlTree destination, ControlPathRewriteRule rule) {
        ControlHelper helper = new ControlHelper(destination);
        ControlUtils.traverse(source, (node, path) -> {
            if (node instanceof Control && ((Control) node).getAttributeCount() > 0) {
                rewriteControl((Control) node, helper, rule);
            }
            return node instanceof Control || !(node instanceof ControlAttribute);
        }, false);
    }

    private static void rewriteControl(Control control, ControlHelper helper, ControlPathRewriteRule rule) {
        ControlPath rooted = control.getPath();
        ControlPath serverPath = rooted.getSubpath(1);
        ControlPath newPath = rule.rewrite(rooted);
        if (newPath == null) {
            newPath = serverPath;
        }
        Control dst = helper.growRelativeControl(newPath, null);
        dst.setDescription(control.getDescription());
        control.getProperties().forEach(dst::setProperty);
        dst.setProperty(REWRITTEN_PATH, serverPath);
        for (String name : control.getAttributeNames()) {
            ControlAttribute<?> a = control.getAttribute(name);
            ControlPath attrRooted = rooted.append(a.getPath().getLastPathElement());
            ControlPath attrPath = rule.rewrite(attrRooted);
            boolean moved = attrPath != null && !attrPath.equals(newPath.append(a.getPath().getLastPathElement()));
            if (attrPath == null) {
                attrPath = newPath.append(a.getPath().getLastPathElement());
            }
            ControlAttribute<?> copy = place(a, helper, attrPath);
            if (moved) {
                copy.setProperty(REWRITTEN_PATH, attrRooted.getSubpath(1));
            }
        }
    }

    private static <T extends Serializable> ControlAttribute<T> place(ControlAttribute<T> a, ControlHelper helper,
            ControlPath path) {
        ControlAttribute<T> copy = helper.growRelativeAttribute(path, a.getConstraint(), null);
        copy.copyFrom(a);
        return copy;
    }
}
