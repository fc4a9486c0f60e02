// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.converter;

import com.ixvitix.api.cue.CueParameter;
import com.ixvitix.api.cue.control.CueControlAttributeTiming;
import com.ixvitix.api.cue.control.CueControlTree;
import com.ixvitix.api.cue.immutable.ImmutableCueParameterData;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.helper.ControlHelper;
import com.ixvitix.api.model.control.impl.SimpleControlAttributeConstraint;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.model.control.path.rewrite.ControlPathRewriteRule;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlModelRewriter;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parameter's path is the player's address of the attribute ({@code layer1.composition.x}): the attribute's
 * {@link DefaultControlModelRewriter#REWRITTEN_PATH}, else its control's one and the attribute name, else the
 * attribute's path below the root. Back in a tree, the rule (may be null) turns that path into the model path;
 * the reference model (may be null) gives each node its description and properties, and each attribute its
 * constraint when the stored values fit it (otherwise a constraint without limits keeps the values as stored).
 */
public class SimpleCueContentConverter implements CueContentConverter {

    private final ControlTree referenceModel;
    private final ControlPathRewriteRule rule;

    public SimpleCueContentConverter(ControlTree referenceModel, ControlPathRewriteRule rule) {
        this.referenceModel = referenceModel;
        this.rule = rule;
    }

    @Override
    public Map<String, ImmutableCueParameterData> createParametersFromTree(ControlTree tree) {
        Map<String, ImmutableCueParameterData> out = new LinkedHashMap<>();
        CueControlTree cueTree = tree instanceof CueControlTree ? (CueControlTree) tree : null;
        ControlUtils.traverse(tree, (node, path) -> {
            if (node instanceof ControlAttribute) {
                ControlAttribute<?> a = (ControlAttribute<?>) node;
                ControlPath relative = a.getPath().getSubpath(1);
                CueControlAttributeTiming t = cueTree == null ? null : cueTree.getTiming(relative);
                String p = serverPath(a).getPathString();
                out.put(p, new ImmutableCueParameterData(p, a.getValues(), t == null ? null : t.getWaitTime(),
                        t == null ? null : t.getFadeTime(), cueTree == null ? null : cueTree.getTransitionTypeId(relative)));
                return false;
            }
            return true;
        }, false);
        return out;
    }

    private static ControlPath serverPath(ControlAttribute<?> a) {
        Object own = a.getProperty(DefaultControlModelRewriter.REWRITTEN_PATH);
        if (own instanceof ControlPath) {
            return (ControlPath) own;
        }
        Object control = a.getParent() == null ? null : a.getParent().getProperty(DefaultControlModelRewriter.REWRITTEN_PATH);
        if (control instanceof ControlPath) {
            return ((ControlPath) control).append(a.getPath().getLastPathElement());
        }
        return a.getPath().getSubpath(1);
    }

    @Override
    public CueControlTree createTreeFromParameters(Integer cueId, List<? extends CueParameter> parameters) {
        CueControlTree tree = new CueControlTree("cue" + cueId);
        ControlHelper helper = new ControlHelper(tree);
        List<DescribeFromReference> decorators = Collections.singletonList(new DescribeFromReference());
        for (CueParameter p : parameters) {
            ControlPath stored = ControlPathImpl.valueOf(p.getPath());
            ControlPath path = rule == null ? null : rule.rewrite(stored);
            path = path == null ? stored : path;
            ControlAttribute<?> a = helper.growRelativeAttribute(path, constraintFor(path, p.getValues()), decorators);
            setValues(a, p.getValues());
            if (!path.equals(stored)) {
                a.setProperty(DefaultControlModelRewriter.REWRITTEN_PATH, stored);
            }
            tree.setTiming(path, new CueControlAttributeTiming(p.getWaitTime(), p.getFadeTime()));
            tree.setTransitionTypeId(path, p.getTransitionTypeId());
        }
        return tree;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Serializable> void setValues(ControlAttribute<T> a, Serializable[] values) {
        a.setValues((T[]) values, false, false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private ControlAttributeConstraint<?> constraintFor(ControlPath path, Serializable[] values) {
        ControlTreeNode ref = referenceModel == null ? null : ControlUtils.softResolve(referenceModel, path);
        if (ref instanceof ControlAttribute
                && ((ControlAttribute) ref).getConstraint().validate(values, null)) {
            return ((ControlAttribute<?>) ref).getConstraint();
        }
        Class valueClass = values.getClass().getComponentType();
        if (valueClass == Serializable.class && values.length > 0 && values[0] != null) {
            valueClass = values[0].getClass();
        }
        return new SimpleControlAttributeConstraint(valueClass, values.length, null, null, null, null);
    }

    /** Gives nodes grown in the cue tree the description and properties of the same node in the reference. */
    private final class DescribeFromReference implements com.ixvitix.api.model.control.ControlTreeNodeDecorator {
        @Override
        public void decorate(ControlTreeNode node) {
            ControlTreeNode ref = referenceModel == null ? null
                    : ControlUtils.softResolve(referenceModel, node.getPath().getSubpath(1));
            if (ref != null && ref.getNodeType() == node.getNodeType()) {
                node.setDescription(ref.getDescription());
                ref.getProperties().forEach(node::setProperty);
            }
        }
    }
}
