package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.commander.core.showfile.AdaptationPresenter;

import java.util.List;

/**
 * Abstract adaptation presenter that holds a single model. Default implementation always
 * validates and supports any model. Override
 * {@link #onModelChanged(java.lang.Object, java.lang.Object) } to react to model changes.
 */
public abstract class AbstractSimpleAdaptationPresenter implements AdaptationPresenter {

   private Object model;

   @Override
   public Object getModel() {
      return model;
   }

   @Override
   public void setModel(Object model) {
      // Unsupported models are rejected before any state changes.
      if (!isModelSupported(model)) {
         throw new IllegalArgumentException("Model not supported ("
                 + ((model != null) ? model.getClass().getName() : "null") + ")");
      }

      // Compares by identity; setting the same instance again does not call onModelChanged.
      if (this.model != model) {
         Object oldModel = this.model;
         this.model = model;
         onModelChanged(oldModel, model);
      }
   }

   protected boolean isModelSupported(Object model) {
      return true;
   }

   protected void onModelChanged(Object oldModel, Object newModel) {
   }

   @Override
   public boolean validate(List<String> errorsHolder) {
      // Default accepts every model and adds no errors to errorsHolder.
      return true;
   }
}
