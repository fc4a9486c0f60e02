/*
 * Base for adaptations that fix a control collection whose item count differs between the adapted
 * tree and the reference tree. The constructor resolves the same path in both trees, keeps any
 * collection it finds and records its size, using 0 when the path is not a collection.
 * isNecessary, createAdaptationConfig, adapt and createDefaultPresenter all branch on that one
 * comparison. Too many items are cut down to the reference count. Too few are grown and filled
 * from the reference items, with or without resetting their attributes.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.helper.ControlHelper;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

/**
 * Abstract showfile control model collection size mismatch adaptation.
 */
public abstract class AbstractControlCollectionSizeMismatchAdaptation
        extends AbstractControlModelAdaptation {

   private final ControlPath collectionPath;
   private final ControlCollection adaptedCollection;
   private final ControlCollection referenceCollection;
   private final int adaptedSize;
   private final int referenceSize;

   public AbstractControlCollectionSizeMismatchAdaptation(
           ControlTree adaptedModel, ControlTree referenceModel, ControlPath collectionPath) {
      super(adaptedModel, referenceModel);

      this.collectionPath = collectionPath;

      ControlCollection tempAdaptedCollection = null;
      ControlTreeNode adaptedNode = ControlUtils.softResolve(adaptedModel, collectionPath);
      if (adaptedNode instanceof ControlCollection) {
         tempAdaptedCollection = (ControlCollection) adaptedNode;
      }

      ControlCollection tempReferenceCollection = null;
      ControlTreeNode referenceNode = ControlUtils.softResolve(referenceModel, collectionPath);
      if (referenceNode instanceof ControlCollection) {
         tempReferenceCollection = (ControlCollection) referenceNode;
      }

      this.adaptedCollection = tempAdaptedCollection;
      this.referenceCollection = tempReferenceCollection;

      // Sizes are fixed at construction, so later changes to either collection do not change the
      // branch taken. Example: a path that is absent in the adapted tree but has 4 items in the
      // reference gives 0 vs. 4, which counts as too few.
      this.adaptedSize = (adaptedCollection != null) ? adaptedCollection.getSize() : 0;
      this.referenceSize = (referenceCollection != null) ? referenceCollection.getSize() : 0;
   }

   public ControlPath getCollectionPath() {
      return collectionPath;
   }

   public ControlCollection getAdaptedCollection() {
      return adaptedCollection;
   }

   public ControlCollection getReferenceCollection() {
      return referenceCollection;
   }

   public int getAdaptedSize() {
      return adaptedSize;
   }

   public int getReferenceSize() {
      return referenceSize;
   }

   @Override
   public boolean isNecessary() {
      return getAdaptedSize() != getReferenceSize();
   }

   public boolean isTooMany() {
      return getAdaptedSize() > getReferenceSize();
   }

   public boolean isTooFew() {
      return getAdaptedSize() < getReferenceSize();
   }

   @Override
   public Object createAdaptationConfig() {
      // Too many needs no user choice, so no config is returned. Too few defaults to resetting the
      // added items. Equal sizes throw.
      if (isTooMany()) {
         return null;
      } else if (isTooFew()) {
         return new MissingSettingsAdaptationConfig(MissingSettingsSolutionType.RESET_MISSING);
      } else {
         throw new IllegalStateException("Adaptation not necessary");
      }
   }

   @Override
   public boolean adapt(Object adaptationConfigObject) {
      if (isTooMany()) {
         return adaptTooMany(adaptationConfigObject);
      } else if (isTooFew()) {
         return adaptTooFew(adaptationConfigObject);
      } else {
         // Equal sizes leave the model untouched and report success.
         return true;
      }
   }

   protected boolean adaptTooMany(Object adaptationConfigObject) {
      // Too many means the adapted size is above the reference size and therefore above 0, so the
      // adapted collection was found and is not null here.
      getAdaptedCollection().setSize(getReferenceSize(), true);
      return true;
   }

   protected boolean adaptTooFew(Object adaptationConfigObject) {
      // The config must be a MissingSettingsAdaptationConfig, as returned by
      // createAdaptationConfig; null fails when its solution type is read, and any other type
      // fails the cast.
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
      ControlCollection localAdaptedCollection = getAdaptedCollection();
      // When the path did not resolve in the adapted tree, ControlHelper creates a collection of
      // the reference size from the collection path without its first element. Otherwise the
      // existing collection is resized.
      if (localAdaptedCollection == null) {
         // Must grow
         ControlTree adaptedModel = getAdaptedModel();
         ControlHelper helper = new ControlHelper(adaptedModel);
         localAdaptedCollection = helper.growRelativeCollection(
                 getCollectionPath().getSubpath(1), referenceSize, null);
      } else {
         // Must grow
         localAdaptedCollection.setSize(referenceSize);
      }

      // Only indices from the old adapted size up to the reference size are filled, so earlier
      // items keep their values. Example: 3 vs. 5 copies items 3 and 4 from the reference and then
      // resets their attributes. The reference collection is not null here because too few implies
      // a reference size above 0.
      for (int i = adaptedSize; i < referenceSize; ++i) {
         Control adaptedItem = localAdaptedCollection.getItem(i);
         Control referenceItem = referenceCollection.getItem(i);
         adaptedItem.copyFrom(referenceItem);
         adaptedItem.resetAttributes(true);
      }

      return true;
   }

   /**
    * Grows the collection the same way as the reset path, but the copied items keep the reference
    * values because their attributes are not reset.
    */
   private boolean implIgnoreMissing() {
      ControlCollection localAdaptedCollection = getAdaptedCollection();
      if (localAdaptedCollection == null) {
         // Must grow
         ControlTree adaptedModel = getAdaptedModel();
         ControlHelper helper = new ControlHelper(adaptedModel);
         localAdaptedCollection = helper.growRelativeCollection(
                 getCollectionPath().getSubpath(1), referenceSize, null);
      } else {
         // Must grow
         localAdaptedCollection.setSize(referenceSize);
      }

      for (int i = adaptedSize; i < referenceSize; ++i) {
         Control adaptedItem = localAdaptedCollection.getItem(i);
         Control referenceItem = referenceCollection.getItem(i);
         adaptedItem.copyFrom(referenceItem);
      }

      return true;
   }

   /**
    * Picks the too-many or too-few presenter by the same size comparison, and throws when the
    * sizes match.
    */
   protected AdaptationPresenter createDefaultPresenter(String itemNamePlural) {
      if (isTooMany()) {
         return createDefaultTooManyPresenter(itemNamePlural);
      } else if (isTooFew()) {
         return createDefaultTooFewPresenter(itemNamePlural);
      } else {
         throw new IllegalStateException("Adaptation not necessary");
      }
   }

   protected AdaptationPresenter createDefaultTooFewPresenter(String itemNamePlural) {
      return new TooFewItemsAdaptationPresenter(itemNamePlural, this);
   }

   protected AdaptationPresenter createDefaultTooManyPresenter(String itemNamePlural) {
      // Too many only warns. The text treats the adapted side as the file and the reference as the
      // current server, shows both counts (e.g. 6 vs. 4), and says the extra items are dropped.
      return new StaticAdaptationPresenter(
              new WarningAdaptationPanel(
                      "Too many " + itemNamePlural + " in the file",
                      "<html><nobr>"
                      + "The file has more " + itemNamePlural + " than the current server ("
                      + getAdaptedSize() + " vs. " + getReferenceSize() + ")"
                      + "</nobr><br>&nbsp;<br>"
                      + "<nobr>"
                      + "If you choose to proceed the extra " + itemNamePlural + " will be ignored."
                      + "</nobr><br>&nbsp;<br>"
                      + "<nobr>"
                      + "<b><font color='" + LafUtils.getWarningColorHtmlCode() + "'>Warning:</font> "
                      + "the settings of those extra " + itemNamePlural + " will be lost if you "
                      + "overwrite this file!"
                      + "</b>"
                      + "</nobr>"));

   }
}
