/*
 * Holds the two control trees each control model adaptation works on: the adapted tree, which the
 * size and node mismatch adaptations change, and the reference tree they read from; both are fixed
 * at construction.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.commander.core.showfile.Adaptation;

/**
 * Abstract showfile control model adaptation.
 */
public abstract class AbstractControlModelAdaptation implements Adaptation {

   private final ControlTree adaptedModel;
   private final ControlTree referenceModel;

   public AbstractControlModelAdaptation(ControlTree adaptedModel, ControlTree referenceModel) {
      this.adaptedModel = adaptedModel;
      this.referenceModel = referenceModel;
   }

   public ControlTree getAdaptedModel() {
      return adaptedModel;
   }

   public ControlTree getReferenceModel() {
      return referenceModel;
   }
}
