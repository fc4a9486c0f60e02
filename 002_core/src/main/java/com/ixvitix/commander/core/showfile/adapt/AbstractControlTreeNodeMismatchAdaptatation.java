/*
 * Base for adaptations where a node at a template path exists in only one of the two control
 * trees. The constructor resolves the path in both trees and keeps the nodes, and isNecessary
 * holds when exactly one of them is null. If the reference lacks the node, every node matched by
 * the matcher is removed from the adapted tree. If the adapted tree lacks it, each match in the
 * reference tree is copied over, then either reset or left with the reference values. The matcher,
 * not the template path alone, decides which nodes are touched, so one adaptation can act on many
 * nodes.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeProcessor;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.matcher.AdvancedControlPathMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractControlTreeNodeMismatchAdaptatation
        extends AbstractControlModelAdaptation {

   private static final Logger log =
           LoggerFactory.getLogger(AbstractControlTreeNodeMismatchAdaptatation.class);

   private final ControlPath templatePath;
   private final AdvancedControlPathMatcher nodeMatcher;
   private final ControlTreeNode adaptedNode;
   private final ControlTreeNode referenceNode;

   public AbstractControlTreeNodeMismatchAdaptatation(
           ControlTree adaptedModel, ControlTree referenceModel, ControlPath templatePath) {

      // Default matcher: an EqualsControlPathMatcher whose pattern is "*." followed by the
      // template path string.
      this(adaptedModel, referenceModel, templatePath, new EqualsControlPathMatcher(
                      "*." + templatePath.getPathString()));
   }

   public AbstractControlTreeNodeMismatchAdaptatation(ControlTree adaptedModel, ControlTree referenceModel, ControlPath templatePath, AdvancedControlPathMatcher nodeMatcher) {
      super(adaptedModel, referenceModel);

      this.templatePath = templatePath;
      this.nodeMatcher = nodeMatcher;
      // A null result marks that side as missing for isAdaptedMissing and isReferenceMissing.
      this.adaptedNode = ControlUtils.softResolve(adaptedModel, templatePath);
      this.referenceNode = ControlUtils.softResolve(referenceModel, templatePath);
   }

   public ControlPath getTemplatePath() {
      return templatePath;
   }

   public AdvancedControlPathMatcher getNodeMatcher() {
      return nodeMatcher;
   }

   public ControlTreeNode getAdaptedNode() {
      return adaptedNode;
   }

   public ControlTreeNode getReferenceNode() {
      return referenceNode;
   }

   @Override
   public boolean isNecessary() {
      // No change is needed when both sides are present or both are absent. A node only in the
      // reference tree gives true != false, so adaptation is needed.
      return isAdaptedMissing() != isReferenceMissing();
   }

   public boolean isAdaptedMissing() {
      return adaptedNode == null;
   }

   public boolean isReferenceMissing() {
      return referenceNode == null;
   }

   @Override
   public Object createAdaptationConfig() {
      // Removing extra nodes takes no options, so no config is returned. A node missing from the
      // adapted tree defaults to resetting the copies. This throws when no adaptation is needed.
      if (!isNecessary()) {
         throw new IllegalStateException("Adaptation not necessary");
      } else if (isReferenceMissing()) {
         return null;
      } else {
         return new MissingSettingsAdaptationConfig(MissingSettingsSolutionType.RESET_MISSING);
      }
   }

   @Override
   public boolean adapt(Object adaptationConfig) {
      // Reference missing is checked first. With both present or both absent, nothing changes and
      // true is returned.
      if (isReferenceMissing()) {
         return adaptReferenceMissing(adaptationConfig);
      } else if (isAdaptedMissing()) {
         return adaptAdaptedMissing(adaptationConfig);
      } else {
         return true;
      }
   }

   protected boolean adaptReferenceMissing(Object adaptationConfigObject) {
      // Matches are gathered during the traversal and removed afterwards, so the adapted tree is
      // not altered while it is being walked.
      final List<ControlTreeNode> nodesToRemove = new ArrayList<>();
      ControlTreeNodeProcessor processor = new ControlTreeNodeProcessor() {

         @Override
         public boolean process(ControlTreeNode node, List<ControlTreeNode> path) {
            nodesToRemove.add(node);
            return false;
         }
      };

      ControlUtils.advancedMatchedTraverse(getAdaptedModel(), nodeMatcher, processor);

      for (ControlTreeNode node : nodesToRemove) {
         // A null parent ends the method with a logged error and false, and any nodes removed
         // before it stay removed.
         ControlTreeNode parent = ControlUtils.removeFromParent(node);
         if (parent == null) {
            log.error("Unable to remove a root node [{}]", node.getPath());
            return false;
         }
      }

      return true;
   }

   protected boolean adaptAdaptedMissing(Object adaptationConfigObject) {
      // The config must be a MissingSettingsAdaptationConfig; null or any other object fails here.
      MissingSettingsAdaptationConfig adaptationConfig =
              (MissingSettingsAdaptationConfig) adaptationConfigObject;

      MissingSettingsSolutionType solutionType = adaptationConfig.getSolutionType();

      switch (solutionType) {
         case RESET_MISSING:
            return implResetMissing();

         case IGNORE_MISSING:
            return implIgnoreMissing();

         default:
            throw new UnsupportedOperationException("Unsupported solution [" + solutionType + "]");
      }
   }

   private boolean implResetMissing() {
      final ControlTree adaptedModel = getAdaptedModel();
      final ControlTree referenceModel = getReferenceModel();

      ControlTreeNodeProcessor processor = new ControlTreeNodeProcessor() {

         @Override
         public boolean process(ControlTreeNode node, List<ControlTreeNode> path) {
            // The traversal runs over the reference tree because the adapted tree lacks the node.
            // The match's path without its first element is used both to copy it into the adapted
            // tree and to look up the copy.
            ControlPath nodePath = node.getPath().getSubpath(1);
            adaptedModel.copyFrom(referenceModel, nodePath);
            ControlTreeNode copiedNode = adaptedModel.resolve(nodePath);
            if (copiedNode == null) {
               throw new IllegalStateException("Copied node not found");
            }

            // The reset depends on the node kind: an attribute resets itself, a control resets its
            // attributes, and a collection resets its items' attributes. Any other kind throws.
            if (copiedNode instanceof ControlAttribute) {
               ((ControlAttribute) copiedNode).reset();
            } else if (copiedNode instanceof Control) {
               ((Control) copiedNode).resetAttributes(true);
            } else if (copiedNode instanceof ControlCollection) {
               ((ControlCollection) copiedNode).resetItemAttributes(true);
            } else {
               throw new UnsupportedOperationException(
                       "Unable to process node of type [" + copiedNode.getClass().getName() + "]");
            }

            return false;
         }
      };

      ControlUtils.advancedMatchedTraverse(referenceModel, nodeMatcher, processor);
      return true;
   }

   private boolean implIgnoreMissing() {
      final ControlTree adaptedModel = getAdaptedModel();
      final ControlTree referenceModel = getReferenceModel();

      ControlTreeNodeProcessor processor = new ControlTreeNodeProcessor() {

         @Override
         public boolean process(ControlTreeNode node, List<ControlTreeNode> path) {
            // Copies each match as in the reset path but keeps the reference values.
            adaptedModel.copyFrom(referenceModel, node.getPath().getSubpath(1));
            return false;
         }
      };

      ControlUtils.advancedMatchedTraverse(referenceModel, nodeMatcher, processor);
      return true;
   }

}
