/*
 * Keeps a programmer control tree and the main model in step in both directions. start registers a
 * value listener on each model's event broker. A main-model change that passes the included and
 * ignored matchers is copied into the programmer, growing missing nodes unless creation is
 * excluded. A programmer change is copied back only to attributes the main model already has. Two
 * internal exclusion flags, each raised around one direction's writes, stop a copy being echoed
 * back by the other listener, and the add, remove and toggle methods let callers edit the
 * programmer directly.
 */
package com.ixvitix.commander.core.programmer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlAttributeFlag;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeDecorator;
import com.ixvitix.api.model.control.ControlTreeNodeProcessor;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.event.AttributeValueEvent;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.helper.ControlHelper;
import com.ixvitix.api.model.control.impl.SimpleControlAttribute;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.matcher.ControlPathMatcher;
import com.ixvitix.api.server.synchronize.ChangeExclusion;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProgrammerReplicator {

    private final static Logger log = LoggerFactory.getLogger(ProgrammerReplicator.class);

    /**
     * Fills in each node that programmerModelHelper creates while growing a path: the node's path
     * from position 1 on is resolved in the main model and that node's data is copied over, so new
     * programmer nodes start as copies of their main-model counterparts.
     */
    private class MirrorDecorator implements ControlTreeNodeDecorator {

        @Override
        public void decorate(ControlTreeNode node) {

            ControlPath newRelativePath = node.getPath().getSubpath(1);
            ControlTreeNode sourceNode = mainModel.resolve(newRelativePath);

            node.copyNodeFrom(sourceNode);
        }
    }

    private final MirrorDecorator mirrorDecorator = new MirrorDecorator();
    /**
     * Decorators handed to growRelativeAttribute; since the list holds only mirrorDecorator, every
     * node grown in the programmer mirrors the main model.
     */
    private final List<? extends ControlTreeNodeDecorator> growDecorators = Arrays.asList(mirrorDecorator);

    private final Control mainModel;
    private final Control programmerModel;
    private final ControlHelper programmerModelHelper;
    /**
     * May be null; when set and excluded, main-model changes are not replicated at all.
     */
    private final ChangeExclusion externalToProgrammerExclusion;
    /**
     * May be null; when set and excluded, main-model changes only update attributes already in the
     * programmer and create no new nodes.
     */
    private final ChangeExclusion externalToProgrammerCreationExclusion;
    /**
     * Raised while a programmer change is written into the main model, so onMainModelChange
     * ignores the events caused by that write.
     */
    private final SimpleChangeExclusion internalToProgrammerExclusion;
    /**
     * Raised while the programmer model is written, so onProgrammerModelChange does not copy the
     * write back into the main model.
     */
    private final SimpleChangeExclusion internalToModelExclusion;
    private final AttributeValueListener mainModelListener;
    private final AttributeValueListener programmerModelListener;

    /**
     * Null means no include filter; otherwise a relative path must match at least one entry.
     */
    private ControlPathMatcher[] includedPaths;
    /**
     * Null means nothing is ignored; a relative path matching any entry is rejected or skipped.
     */
    private ControlPathMatcher[] ignoredPaths;

    public ProgrammerReplicator(Control mainModel, Control programmerModel,
            ChangeExclusion exclusion, ChangeExclusion creationExclusion) {

        this.mainModel = mainModel;
        this.programmerModel = programmerModel;
        this.programmerModelHelper = new ControlHelper(programmerModel);
        this.programmerModelHelper.setAlwaysDecorateCollectionItems(true);

        this.externalToProgrammerExclusion = exclusion;
        this.externalToProgrammerCreationExclusion = creationExclusion;

        this.internalToProgrammerExclusion = new SimpleChangeExclusion();
        this.internalToModelExclusion = new SimpleChangeExclusion();

        this.mainModelListener = new AttributeValueListener() {

            @Override
            public void valueChanged(AttributeValueEvent ev) {
                ProgrammerReplicator.this.onMainModelChange(ev.getPath());
            }
        };

        this.programmerModelListener = new AttributeValueListener() {

            @Override
            public void valueChanged(AttributeValueEvent ev) {
                ProgrammerReplicator.this.onProgrammerModelChange(ev.getPath());
            }
        };
    }

    /**
     * Listeners are registered only here, so nothing is replicated between construction and start.
     */
    public void start() {

        mainModel.getEventBroker().addAttributeValueListener(mainModelListener);
        programmerModel.getEventBroker().addAttributeValueListener(programmerModelListener);
    }

    public void stop() {

        programmerModel.getEventBroker().removeAttributeValueListener(programmerModelListener);
        mainModel.getEventBroker().removeAttributeValueListener(mainModelListener);
    }

    public ControlPathMatcher[] getIncludedPaths() {

        return includedPaths;
    }

    public void setIncludedPaths(ControlPathMatcher[] includedPaths) {

        this.includedPaths = includedPaths;
    }

    public ControlPathMatcher[] getIgnoredPaths() {

        return ignoredPaths;
    }

    public void setIgnoredPaths(ControlPathMatcher[] ignoredPaths) {

        this.ignoredPaths = ignoredPaths;
    }

    /**
     * Absolute paths carry a leading element that getSubpath(1) drops before the path is resolved
     * against a model.
     */
    public boolean isInProgrammer(ControlPath absolutePath) {

        ControlPath relativePath = absolutePath.getSubpath(1);
        return this.isRelativeInProgrammer(relativePath);
    }

    /**
     * A missing path reports false, and so does a control left without children; only an attribute
     * or a non-empty control counts as present.
     */
    public boolean isRelativeInProgrammer(ControlPath relativePath) {

        ControlTreeNode node = ControlUtils.softResolve(programmerModel, relativePath);

        if (node == null) {

            return false;
        }

        if (node instanceof ControlAttribute) {

            return true;
        }

        return node.hasChildNodes();
    }

    public void addToProgrammer(ControlPath absolutePath) {

        ControlPath relativePath = absolutePath.getSubpath(1);
        addRelativeToProgrammer(relativePath);
    }

    /**
     * The include and ignore checks run first, so a filtered path throws IllegalArgumentException
     * even when it is absent from the main model, while an absent unfiltered path is only logged
     * at debug level. A single attribute throws when read-only or non-programmable; a control is
     * copied child by child through replicateMainControl, which silently skips read-only,
     * non-programmable and TRIGGER attributes.
     */
    public void addRelativeToProgrammer(ControlPath relativePath) {

        hardCheckIncluded(relativePath);

        ControlTreeNode changeRootNode = mainModel.resolve(relativePath);

        if (changeRootNode == null) {

            log.debug("No change root for path [" + relativePath.getPathString() + "] - the path is not in the model");
            return;
        }

        if (changeRootNode instanceof ControlAttribute) {

            ControlAttribute<?> attribute = (ControlAttribute<?>) changeRootNode;

            hardCheckNotReadOnly(attribute);
            hardCheckNotNonProgrammable(attribute);

            addAttributeToProgrammerInternal(relativePath, attribute);
            return;
        }

        if (changeRootNode instanceof Control) {

            addControlToProgrammerInternal((Control) changeRootNode);
            return;
        }

        throw new IllegalArgumentException("Unsupported change on root ["
                + changeRootNode.getClass().getName() + "] for path ["
                + relativePath.getPathString() + "]");
    }

    public void removeFromProgrammer(ControlPath absolutePath) {

        ControlPath relativePath = absolutePath.getSubpath(1);
        removeRelativeFromProgrammer(relativePath);
    }

    /**
     * Does nothing when the path is not in the programmer; otherwise the node is detached and
     * purgeEmptyBranch runs on the node that removeFromParent returns.
     */
    public void removeRelativeFromProgrammer(ControlPath relativePath) {

        ControlTreeNode node = ControlUtils.softResolve(programmerModel, relativePath);

        if (node != null) {

            ControlTreeNode remainder = ControlUtils.removeFromParent(node);
            ControlUtils.purgeEmptyBranch(remainder, true, null);
        }
    }

    /**
     * Presence here means softResolve finds any node, not isRelativeInProgrammer, so an empty
     * control at the path is removed rather than filled. The add branch can throw for filtered,
     * read-only or non-programmable paths.
     */
    public void toggleInProgrammer(ControlPath absolutePath) {

        ControlPath relativePath = absolutePath.getSubpath(1);

        ControlTreeNode node = ControlUtils.softResolve(programmerModel, relativePath);

        if (node != null) {

            ControlTreeNode remainder = ControlUtils.removeFromParent(node);
            ControlUtils.purgeEmptyBranch(remainder, true, null);
        } else {

            addToProgrammer(absolutePath);
        }
    }

    /**
     * Toggles the group as one: every path present is removed, and only when none was present are
     * all paths added. With A present and B absent, A is removed and B is not added; with both
     * absent, both are added. An exception from addToProgrammer stops the loop, and the paths
     * already added stay in the programmer.
     */
    public void toggleInProgrammer(Collection<? extends ControlPath> absolutePaths) {

        boolean anyInProgrammer = false;

        for (ControlPath absolutePath : absolutePaths) {
            ControlPath relativePath = absolutePath.getSubpath(1);

            ControlTreeNode node = ControlUtils.softResolve(programmerModel, relativePath);

            if (node != null) {

                ControlTreeNode remainder = ControlUtils.removeFromParent(node);
                ControlUtils.purgeEmptyBranch(remainder, true, null);

                anyInProgrammer = true;
            }
        }

        if (!anyInProgrammer) {
            for (ControlPath absolutePath : absolutePaths) {
                addToProgrammer(absolutePath);
            }
        }
    }

    /**
     * A path passes only if it matches some included matcher (when the array is set) and no
     * ignored matcher; each failure throws with its own message.
     */
    private void hardCheckIncluded(ControlPath relativePath) {

        if (includedPaths != null) {

            boolean found = false;

            for (ControlPathMatcher includedPath : includedPaths) {
                if (includedPath.matches(relativePath)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw new IllegalArgumentException("Path [" + relativePath + "] is not included in programmer");
            }
        }

        if (ignoredPaths != null) {
            for (ControlPathMatcher ignoredPath : ignoredPaths) {
                if (ignoredPath.matches(relativePath)) {
                    throw new IllegalArgumentException("Path [" + relativePath + "] is excluded from programmer");
                }
            }
        }
    }

    /**
     * Throws rather than returning false, so addRelativeToProgrammer stops before anything is
     * written; the message shows the path from position 1 on.
     */
    private void hardCheckNotReadOnly(ControlAttribute<?> attribute) {

        ControlAttributeConstraint<?> constraint = attribute.getConstraint();
        if (constraint.isReadOnly()) {
            throw new IllegalArgumentException("Path [" + attribute.getPath().getSubpath(1)
                    + "] points to a read-only parameter");
        }
    }

    private void hardCheckNotNonProgrammable(ControlAttribute<?> attribute) {

        ControlAttributeConstraint<?> constraint = attribute.getConstraint();
        if (constraint.getFlags().contains(ControlAttributeFlag.NON_PROGRAMMABLE)) {
            throw new IllegalArgumentException("Path [" + attribute.getPath().getSubpath(1)
                    + "] points to a non-programmable parameter");
        }
    }

    /**
     * Growing is always on here, so a null target can only come from growRelativeAttribute itself.
     */
    private void addAttributeToProgrammerInternal(
            ControlPath relativePath, ControlAttribute<?> attribute) {

        internalToModelExclusion.setExcluded(true);
        try {

            ControlAttribute<?> targetAttribute = accessProgrammerAttribute(relativePath,
                    attribute.getConstraint(), true);
            if (targetAttribute != null) {
                targetAttribute.copyFrom(attribute);
            }
        } finally {
            internalToModelExclusion.setExcluded(false);
        }
    }

    private void addControlToProgrammerInternal(Control control) {

        internalToModelExclusion.setExcluded(true);
        try {

            replicateMainControl(control, true);
        } finally {
            internalToModelExclusion.setExcluded(false);
        }
    }

    /**
     * Guards run in order: echo of this object's own write, the external exclusion, then the
     * include and ignore tests, which here return silently instead of throwing. The creation
     * exclusion is read once before writing and turns growing off. A path that no longer resolves
     * in the main model is logged as a warning.
     */
    private void onMainModelChange(ControlPath absolutePath) {

        if (internalToProgrammerExclusion.isExcluded()) {
            return;
        }

        if (externalToProgrammerExclusion != null && externalToProgrammerExclusion.isExcluded()) {
            return;
        }

        ControlPath relativePath = absolutePath.getSubpath(1);

        if (includedPaths != null) {

            boolean found = false;

            for (ControlPathMatcher includedPath : includedPaths) {
                if (includedPath.matches(relativePath)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                return;
            }
        }

        if (ignoredPaths != null) {
            for (ControlPathMatcher ignoredPath : ignoredPaths) {
                if (ignoredPath.matches(relativePath)) {
                    return;
                }
            }
        }

        ControlTreeNode changeRootNode = mainModel.resolve(relativePath);
        boolean excludeCreation = (externalToProgrammerCreationExclusion != null
                && externalToProgrammerCreationExclusion.isExcluded());

        internalToModelExclusion.setExcluded(true);
        try {

            if (changeRootNode instanceof ControlAttribute) {
                onMainAttributeChange(relativePath, (ControlAttribute<?>) changeRootNode, !excludeCreation);
            } else if (changeRootNode instanceof Control) {
                onMainControlChange((Control) changeRootNode, !excludeCreation);
            } else {
                log.warn("Unsupported change on root [{}] path [{}]",
                        changeRootNode == null ? null : changeRootNode.getClass().getName(),
                        relativePath.getPathString());
            }
        } finally {
            this.internalToModelExclusion.setExcluded(false);
        }
    }

    /**
     * No include or ignore filtering applies in this direction. An empty relative path stands for
     * the programmer root, so the whole programmer tree is traversed and copied back.
     */
    private void onProgrammerModelChange(ControlPath absolutePath) {

        if (internalToModelExclusion.isExcluded()) {
            return;
        }

        ControlPath relativePath = absolutePath.getSubpath(1);

        ControlTreeNode changeRootNode;

        if (relativePath.isEmpty()) {
            changeRootNode = programmerModel;
        } else {
            changeRootNode = programmerModel.resolve(relativePath);
        }

        internalToProgrammerExclusion.setExcluded(true);
        try {
            if (changeRootNode instanceof ControlAttribute) {
                onProgrammerAttributeChange(relativePath, (ControlAttribute<?>) changeRootNode);
            } else if (changeRootNode instanceof Control) {
                onProgrammerControlChange((Control) changeRootNode);
            } else {
                log.warn("Unsupported change on root [{}] path [{}]",
                        changeRootNode == null ? null : changeRootNode.getClass().getName(),
                        relativePath.getPathString());
            }
        } finally {
            internalToProgrammerExclusion.setExcluded(false);
        }
    }

    /**
     * Rejected attributes are skipped silently; with growIfMissing false, an attribute not yet in
     * the programmer is left alone.
     */
    private void onMainAttributeChange(ControlPath relativePath,
            ControlAttribute<?> attribute, boolean growIfMissing) {

        if (!canBeAddedToProgrammer(attribute)) {
            return;
        }

        ControlAttribute<?> targetAttribute = accessProgrammerAttribute(relativePath,
                attribute.getConstraint(), growIfMissing);
        if (targetAttribute != null) {
            targetAttribute.copyFrom(attribute);
        }
    }

    /**
     * Used on both main-to-programmer paths; unlike the hard checks in addRelativeToProgrammer, it
     * also excludes TRIGGER attributes.
     */
    private boolean canBeAddedToProgrammer(ControlAttribute<?> attribute) {
        
        ControlAttributeConstraint<?> constraint = attribute.getConstraint();
        
        if (constraint.isReadOnly()) {
            return false;
        } 
        
        if (constraint.getFlags().contains(ControlAttributeFlag.TRIGGER)) {
            return false;
        }
        
        if (constraint.getFlags().contains(ControlAttributeFlag.NON_PROGRAMMABLE)) {
            return false;
        }
        
        return true;
    }

    /**
     * With growIfMissing, the helper creates any missing nodes along the path, each decorated by
     * mirrorDecorator. Otherwise null is returned when the path is absent or holds a non-attribute
     * (the latter is also logged), and an existing attribute comes back through asOfClass with the
     * constraint's value class.
     */
    private <T extends Serializable> ControlAttribute<T> accessProgrammerAttribute(ControlPath relativePath,
            ControlAttributeConstraint<T> constraint, boolean growIfMissing) {

        if (growIfMissing) {

            return programmerModelHelper.growRelativeAttribute(relativePath, constraint, growDecorators);
        }

        ControlTreeNode node = ControlUtils.softResolve(programmerModel, relativePath);
        if (node == null) {
            return null;
        }

        if (!(node instanceof ControlAttribute)) {
            log.warn("Node at [{}] is not an attribute in programmer", relativePath);
            return null;
        }

        return ((ControlAttribute) node).asOfClass(constraint.getValueClass());
    }

    private void onMainControlChange(Control control, boolean growIfMissing) {

        replicateMainControl(control, growIfMissing);
    }

    /**
     * The processor hands each attribute to replicateMainChildAttribute and returns false there,
     * and returns true for every other node.
     */
    private void replicateMainControl(Control control, final boolean growIfMissing) {

        ControlTreeNodeProcessor processor = new ControlTreeNodeProcessor() {
            @Override
            public boolean process(ControlTreeNode node, List<ControlTreeNode> path) {

                if (node instanceof ControlAttribute) {

                    ControlAttribute<?> attribute = (ControlAttribute<?>) node;

                    replicateMainChildAttribute(attribute, growIfMissing);

                    return false;
                } else {

                    return true;
                }
            }
        };

        ControlUtils.traverse(control, processor);
    }

    /**
     * The relative path comes from the attribute's own path, not from the changed control's path,
     * so nested attributes land at their matching place in the programmer.
     */
    private void replicateMainChildAttribute(ControlAttribute<?> attribute, boolean growIfMissing) {

        if (!canBeAddedToProgrammer(attribute)) {
            return;
        }

        ControlPath relativePath = attribute.getPath().getSubpath(1);
        ControlAttribute<?> targetAttribute = accessProgrammerAttribute(relativePath,
                attribute.getConstraint(), growIfMissing);
        if (targetAttribute != null) {
            targetAttribute.copyFrom(attribute);
        }

    }

    /**
     * Synthetic attributes are never copied back. A value flows to the main model only when an
     * attribute already sits at the same path there; nothing is created, and a non-attribute node
     * is skipped without a log.
     */
    private void onProgrammerAttributeChange(ControlPath relativePath, ControlAttribute<?> attribute) {

        if (SimpleControlAttribute.isSynthetic(attribute)) {
            return;
        }

        ControlTreeNode node = ControlUtils.softResolve(mainModel, relativePath);
        if (node instanceof ControlAttribute) {

            ControlAttribute<?> targetAttribute = ((ControlAttribute) node).asOfClass(attribute.getValueClass());
            targetAttribute.copyFrom(attribute);
        }
    }

    private void onProgrammerControlChange(Control control) {

        ControlTreeNodeProcessor processor = new ControlTreeNodeProcessor() {
            @Override
            public boolean process(ControlTreeNode node, List<ControlTreeNode> path) {

                if (node instanceof ControlAttribute) {

                    ControlAttribute<?> attribute = (ControlAttribute<?>) node;
                    replicateProgrammerChildAttribute(attribute);

                    return false;
                } else {

                    return true;
                }
            }
        };

        ControlUtils.traverse(control, processor);
    }

    /**
     * Same rules as onProgrammerAttributeChange, for attributes reached by traversal, with the
     * path taken from the attribute itself.
     */
    private void replicateProgrammerChildAttribute(ControlAttribute<?> attribute) {

        if (SimpleControlAttribute.isSynthetic(attribute)) {
            return;
        }

        ControlPath relativePath = attribute.getPath().getSubpath(1);

        ControlTreeNode node = ControlUtils.softResolve(mainModel, relativePath);
        if (node instanceof ControlAttribute) {

            ControlAttribute<?> targetAttribute = ((ControlAttribute) node).asOfClass(attribute.getValueClass());
            targetAttribute.copyFrom(attribute);
        }
    }
}
