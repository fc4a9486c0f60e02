package com.ixvitix.commander.core.valueview.special;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.range.DefaultComparableValueRange;
import com.ixvitix.commander.core.component.BinderComponent;
import com.ixvitix.commander.core.control.CollectionControlImpl;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.ValueEditHandler;
import com.ixvitix.commander.core.valueview.ValueResetHandler;
import com.ixvitix.commander.core.valueview.ValueView;
import com.ixvitix.commander.core.valueview.controller.ControlledAttributeWrapper;
import com.ixvitix.commander.core.valueview.controller.ValueViewController;
import com.ixvitix.commander.core.valueview.controller.ValueViewFactory;
import com.ixvitix.commander.core.valueview.doublevalue.DoubleAttributeViewController;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for a pair of linear double attributes whose value views can be scaled dependent on each other.
 * 
 * While bound, changing one view value adjusts the other value to maintain the ratio between the two attributes.
 * A ratio can also be set explicitly, which binds the attributes.
 * 
 * The view maximums keep both values within 0 to 1: the larger value may reach 1.0, the smaller one is limited
 * accordingly:
 * 
 * otherMaximum = other + (1.0 - dominant) / dominantToOtherRatio
 * dominantMaximum = dominant + (1.0 - other) * dominantToOtherRatio
 */
public class PairScalingController extends DelegatingControllerBase implements BindController {
   private static final Logger log = LoggerFactory.getLogger(PairScalingController.class);

   public static final String PROPERTY_BOUND = "bound";

   private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

   /**
    * Path from a control to the control holding both attributes.
    */
   private final ControlPath controlToParentPath;

   private final ControlPath controlToDominantPath;
   private final ControlPath controlToOtherPath;

   /**
    * Keeps the two attributes of one control at a ratio and tracks the maximums that preserve it.
    */
   private class BindingWrapper {
      /**
       * An attribute on a control whose value is dominating the other attribute during value adjustment.
       */
      private final ControlAttribute<Double> dominantAttribute;
      /**
       * Counterpart to {@link #dominantAttribute}.
       */
      private final ControlAttribute<Double> otherAttribute;
      /**
       * The current ratio between the dominant and the non-dominant value. {@code null} if the ratio is undefined,
       * e.g. when only one value is zero.
       */
      private Double dominantToOtherRatio;
      private double dominantMaximum;
      private double otherMaximum;

      /**
       * Creates a new wrapper for the given attribute pair.
       * 
       * @param forceRatio
       *       is forced upon this binding if not {@code null}
       */
      private BindingWrapper(ControlAttribute<Double> dominantAttribute, ControlAttribute<Double> otherAttribute, Double forceRatio) {
         this.dominantAttribute = dominantAttribute;
         this.otherAttribute = otherAttribute;
         onChange(forceRatio);
      }

      /**
       * Either forces the given ratio, adjusting the other attribute to the dominant one, or derives the ratio from
       * the current values.
       * 
       * @param forceRatio
       *       is forced upon this binding if not {@code null}
       */
      private void onChange(Double forceRatio) {
         double dominant = dominantAttribute.getValue();
         double other = otherAttribute.getValue();
         if (forceRatio != null) {
            // A forced ratio overrides the current values and rewrites the other attribute; the
            // values read above are not used on this path.
            setDominantToOtherRatio(forceRatio, false);
         }
         else {
            adjustRatio(dominant, other);
         }
      }

      /**
       * Sets the ratio and adjusts the other attribute to it.
       */
      private void setDominantToOtherRatio(double ratio, boolean runAdjustViewBounds) {
         // Re-setting an equal ratio skips adjusting the other value and recomputing the maximums.
         if ((dominantToOtherRatio != null) && (dominantToOtherRatio == ratio)) {
            return;
         }
         dominantToOtherRatio = ratio;

         // adjust other value
         double dominant = dominantAttribute.getValue();
         // The ratio is at least 1.0 when set through the public setter, so other never exceeds
         // dominant; e.g. dominant 0.8 and ratio 2.0 give other 0.4.
         double other = dominant / dominantToOtherRatio;
         other = getView(false).sanitizeValue(other);
         other = getPartialController(false).translateFromView(other);

         // Maximums are recomputed from the new other value before it is stored, so the view
         // bounds already match when listeners see the change.
         adjustRange(dominant, other, runAdjustViewBounds);

         otherAttribute.setValue(other);
      }

      private void adjustRatio(double dominant, double other) {
         // A ratio is only derived when both values are positive; exactly one zero value leaves it
         // null, and offered values then move only their own attribute.
         if ((other > 0d) && (dominant > 0d)) {
            dominantToOtherRatio = dominant / other;
         }
         else if ((other == 0d) && (dominant == 0d)) {
            dominantToOtherRatio = 1.0;
         }
         else {
            dominantToOtherRatio = null;
         }

         adjustRange(dominant, other, false);
      }

      private void adjustRange(double dominant, double other, boolean runAdjustViewBounds) {
         // Equal values, including both zero, leave both views free up to 1.0; the ratio is then
         // 1.0 or was forced, so the two values move up together.
         if (dominant != other) {
            // calculate maximums, ratio given
            if (dominant > other) {
               dominantMaximum = 1.0;
               // other == 0 => dominant != 0 implies that ratio not set but maximumOther independent of that
               if (other > 0) {
                  // Remaining headroom of the dominant value divided by the ratio; e.g. dominant
                  // 0.6, other 0.3, ratio 2.0 gives 0.3 + 0.4 / 2.0 = 0.5, so both values reach
                  // their limit together with dominant at 1.0.
                  otherMaximum = other + (1.0 - dominant) / dominantToOtherRatio;
               }
               else {
                  otherMaximum = 0.0;
               }
            }
            else { // other > dominant
               otherMaximum = 1.0;
               // dominant == 0 => maximumDominant independent of ratio
               if (dominant > 0) {
                  // Remaining headroom of the other value times the ratio; e.g. dominant 0.2,
                  // other 0.4, ratio 0.5 gives 0.2 + 0.6 * 0.5 = 0.5, which puts other at 1.0 when
                  // dominant reaches it.
                  dominantMaximum = dominant + (1.0 - other) * dominantToOtherRatio;
               }
               else {
                  dominantMaximum = 0.0;
               }
            }
         }
         else {
            dominantMaximum = 1.0;
            otherMaximum = 1.0;
         }
         if (runAdjustViewBounds) {
            adjustViewBounds();
         }
      }

      private double getMaximum(boolean dominant) {
         return dominant ? dominantMaximum : otherMaximum;
      }

      private void offerValue(boolean dominant, double inputValue) {
         if (dominant) {
            offerDominant(inputValue);
         }
         else {
            offerOther(inputValue);
         }
      }

      /**
       * Set the other by the dominant value.
       * 
       * @param inputValue
       *       value for {@link #dominantAttribute}
       */
      private void offerDominant(double inputValue) {
         // trim value, re-set it to trimmed value
         double dominant;
         if (inputValue < 0) {
            dominant = 0.0; // just to be sure
         }
         else if (inputValue > dominantMaximum) {
            dominant = dominantMaximum;
         }
         else {
            dominant = inputValue;
         }

         // surround setting of other's value by bulk change
         ControlEventBroker eventBroker = dominantAttribute.getParent().getEventBroker();
         // A null result means no bulk change was started here, so only a non-null result is
         // finished below; an outer bulk change stays open.
         Boolean ownBulk = eventBroker != null ? eventBroker.startBulkChange() : null;
         try {
            // set other when a ratio is defined
            if (dominantToOtherRatio != null) {
               double other = dominant / dominantToOtherRatio;
               other = getView(false).sanitizeValue(other);
               other = getPartialController(false).translateFromView(other);
               otherAttribute.setValue(other);
            }
            // set dominant value to corrected value
            dominant = getView(true).sanitizeValue(dominant);
            dominant = getPartialController(true).translateFromView(dominant);
            dominantAttribute.setValue(dominant);
         }
         finally {
            if (ownBulk != null) {
               eventBroker.finishBulkChange(ownBulk);
            }
         }
      }

      private void offerOther(double inputValue) {
         // trim value, re-set it to trimmed value
         double other;
         if (inputValue < 0) {
            other = 0.0; // just to be sure
         }
         else if (inputValue > otherMaximum) {
            other = otherMaximum;
         }
         else {
            other = inputValue;
         }

         // surround setting of dominant's value by bulk change
         ControlEventBroker eventBroker = otherAttribute.getParent().getEventBroker();
         Boolean ownBulk = eventBroker != null ? eventBroker.startBulkChange() : null;
         try {
            // set dominant when a ratio is defined
            if (dominantToOtherRatio != null) {
               double dominant = other * dominantToOtherRatio;
               dominant = getView(true).sanitizeValue(dominant);
               dominant = getPartialController(true).translateFromView(dominant);
               dominantAttribute.setValue(dominant);
            }
            // set other value to corrected value
            other = getView(false).sanitizeValue(other);
            other = getPartialController(false).translateFromView(other);
            otherAttribute.setValue(other);
         }
         finally {
            if (ownBulk != null) {
               eventBroker.finishBulkChange(ownBulk);
            }
         }
      }
   }

   /**
    * Controller for one of the two attributes; applies values through the bindings while bound.
    */
   private class PartialController extends DoubleAttributeViewController {
      private final boolean dominant;

      private PartialController(boolean dominant, ControlPath controlToAttributePath, ComparableValueView<Double> view) {
         super(controlToAttributePath, view);
         this.dominant = dominant;
      }

      @Override
      protected void applyNewViewValue(Double value) {
         if (PairScalingController.this.isBound()) {
            applyBoundValue(value);
         }
         else {
            super.applyNewViewValue(value);
         }
      }

      private void applyBoundValue(Double value) {
         // Model changes caused by the writes below are ignored by this controller so the view is
         // not realigned once for each written attribute.
         setExcludeModelChanges(true);
         try {
            applyBoundValueInternal(value);
         }
         finally {
            setExcludeModelChanges(false);
         }
      }

      private void applyBoundValueInternal(Double value) {
         // offer the value to each control's binding
         for (ControlledAttributeWrapper<Double> wrapper : getWrappers()) {
            Control positioning = (Control) wrapper.getAttribute().getParent();
            // Bindings are keyed by the control holding both attributes, which is the parent of
            // the attribute.
            BindingWrapper binding = bindingWrappers.get(positioning);
            if (binding == null) {
               // While bound, every control of this controller has to have a binding; a missing
               // one points to an out-of-sync binding map.
               throw new IllegalStateException("No binding for attribute [" + wrapper.getAttribute().getPath() + "]");
            }

            // The leader value is adjusted for each control before being offered to that control's
            // binding.
            Double valueToSet = wrapper.adjustLeaderValue(value);
            binding.offerValue(dominant, valueToSet);
         }

         // realign corresponding private view controller onto leader
         // realigns view, controller will not be updated on model change due to
         // excludeModelChanges being set to true
         getPartialController(!dominant).realignOntoLeader();

         updateViewDecoration();
      }

      private void resetBoundValue() {
         // reset each control's binding to its maximum
         for (ControlledAttributeWrapper<Double> wrapper : getWrappers()) {
            Control positioning = (Control) wrapper.getAttribute().getParent();
            BindingWrapper binding = bindingWrappers.get(positioning);
            if (binding == null) {
               throw new IllegalStateException("No binding for attribute [" + wrapper.getAttribute().getPath() + "]");
            }

           
            // Reset moves each control to the largest value its binding allows, which keeps the
            // ratio and puts the larger value at 1.0.
            double value =  binding.getMaximum(dominant);          
               // trim value, re-set it to trimmed value
               value = PairScalingController.this.getView(dominant).sanitizeValue(value);
                 
               // realign value on adapter model
               value = translateFromView(value);
            binding.offerValue(dominant, value);
            
        }
         // realign this view
         this.realignOntoLeader();
         // realigns target view, controller will update itself on model change
         getPartialController(!dominant).realignOntoLeader();
      }

      @Override
      protected ValueResetHandler<Double> createResetHandler() {
         return new ValueResetHandler<Double>() {
            // Created once per handler so the unbound reset behavior stays available when the pair
            // is unbound again.
            private final ValueResetHandler<Double> unboundHandler = PartialController.super.createResetHandler();

            @Override
            public void handleReset(ValueView<Double> view) {
               if (PairScalingController.this.isBound()) {
                  resetBoundValue();
               }
               else {
                  unboundHandler.handleReset(view);
               }
            }
         };
      }

      @Override
      protected ValueEditHandler<Double> createEditHandler() {
         return new ValueEditHandler<Double>() {
            private final ValueEditHandler<Double> unboundHandler = PartialController.super.createEditHandler();

            @Override
            public void handleEdit(ValueView<Double> view, Double[] targetValues) {
               if (PairScalingController.this.isBound()) {
                  // The view is updated first; the value is then applied through the bindings
                  // instead of the unbound edit path.
                  view.setValue(targetValues[0]);
                  applyBoundValue(targetValues[0]);
               }
               else {
                  unboundHandler.handleEdit(view, targetValues);
               }
            }
         };
      }

      @Override
      protected void onEffectiveEnabledChanged() {
         super.onEffectiveEnabledChanged();
         boolean enabled = isEffectiveEnabled();
         // update bind button
         if (dominant && (PairScalingController.this.binderView != null)) {
            PairScalingController.this.binderView.setEnabled(enabled);
         }
         
      }

      @Override
      protected Double translateFromView(Double value) {
         return super.translateFromView(value);
      }
   }

   /**
    * Bindings by the control holding both attributes.
    */
   private final Map<Control, BindingWrapper> bindingWrappers = new HashMap<Control, BindingWrapper>();
   private final ComparableValueView<Double> dominantView;
   private final ComparableValueView<Double> otherView;
   private final PartialController dominantController;
   private final PartialController otherController;

   private boolean bound;

   /**
    * UI component for binding and unbinding the pair.
    */
   private BinderComponent binderView;

   public PairScalingController(CollectionControlImpl collectionControl, ControlPath controlToParentPath, ControlPath controlToDominantPath, 
                       ControlPath controlToOtherPath, ValueViewFactory<Double> doubleViewFactory) {
      this.controlToParentPath = controlToParentPath;
      this.controlToDominantPath = controlToDominantPath;
      this.controlToOtherPath = controlToOtherPath;
      dominantView = collectionControl.createDoubleView(controlToDominantPath, doubleViewFactory);
      otherView = collectionControl.createDoubleView(controlToOtherPath, doubleViewFactory);
      dominantController = new PartialController(true, controlToDominantPath, dominantView);
      otherController = new PartialController(false, controlToOtherPath, otherView);
      dominantController.initialize();
      otherController.initialize();
      setDelegates(new ValueViewController[] { dominantController, otherController });
   }

   public ComparableValueView<Double> getDominantView() {
      return dominantView;
   }

   public ComparableValueView<Double> getOtherView() {
      return otherView;
   }

   private ComparableValueView<Double> getView(boolean dominant) {
      return dominant ? dominantView : otherView;
   }

   private PartialController getPartialController(boolean dominant) {
      return dominant ? dominantController : otherController;
   }

   /**
    * Bind/unbind component.
    */
   public BinderComponent getBinderView() {
      return binderView;
   }

   public void setBinderView(BinderComponent binderView) {
      this.binderView = binderView;
      if (binderView != null) {
         // update button
         binderView.setEnabled(isEffectiveEnabled());
      }
   }

   /**
    * Whether the two values are linked by their ratio.
    */
   @Override
   public boolean isBound() {
      return bound;
   }
   
   @Override
   public void setBound(boolean bound) {
      if(this.bound != bound){
         boolean old = this.bound;
         this.bound = bound;
         onBoundUpdate(null);
         // Fired after the bindings and view bounds are updated, so listeners see the new state.
         pcs.firePropertyChange(PROPERTY_BOUND, old, bound);
      }
   }

   public void setDominantToOtherRatio(double dominantToOtherRatio) {
      // Ratios below 1.0 would let the other value exceed the dominant one.
      if (dominantToOtherRatio < 1.0) {
         throw new IllegalArgumentException("Ratio is required to be > 1.0");
      }
      // An infinite ratio would drive the other value to zero and break the maximum computation.
      if (dominantToOtherRatio == Double.POSITIVE_INFINITY) {
         throw new IllegalArgumentException("Finite ratio required");
      }
      // Binding for the first time forces the ratio onto every control; while already bound, each
      // existing binding takes the new ratio and rewrites its other value.
      if (!bound) {
         bound = true;
         onBoundUpdate(dominantToOtherRatio);
         pcs.firePropertyChange(PROPERTY_BOUND, Boolean.FALSE, Boolean.TRUE);
      }
      else {
         // Each binding adjusts the view bounds from the leader after its own maximums change.
         for (BindingWrapper wrapper : bindingWrappers.values()) {
            wrapper.setDominantToOtherRatio(dominantToOtherRatio, true);
         }
      }
   }

   /**
    * Update binding wrappers according to new bound state.
    */
   private void onBoundUpdate(Double forceRatio) {
      if (bound) {
         // install wrappers for own active controls
         addWrappersForControls(dominantController.getControls(), forceRatio);
      }
      else {
         // dispose all wrappers to allow free movement
         bindingWrappers.clear();
      }
      // view bounds based on new wrappers
      if (getControls().size() > 0) {
         adjustViewBounds();
      }
   }

   /**
    * Sets the controls and, while bound, replaces the bindings with ones for the given controls.
    *
    * @param controls
    */
   @Override
   public void setControls(Collection<Control> controls) {
      super.setControls(controls);
      if (bound) {
         //important: discard old binding
         bindingWrappers.clear();
         // New bindings take their ratio from the current attribute values.
         addWrappersForControls(controls, null);
      }
      if (controls.size() > 0) {
         adjustViewBounds();
      }
   }

   /**
    * Adds controls and, while bound, creates bindings for them.
    * @param controls to add
    */
   @Override
   public void addControls(Collection<Control> controls) {
      super.addControls(controls);
      if (bound) {
         // Added controls derive their ratio from their own current values rather than from the
         // leader's.
         addWrappersForControls(controls, null);
      }
      if (getControls().size() > 0) {
         adjustViewBounds();
      }
   }

   /**
    * Removes controls and, while bound, their bindings.
    *
    * @param controls
    */
   @Override
   public void removeControls(Collection<Control> controls) {
      // update delegate list
      super.removeControls(controls);
      // drop bindings of removed controls
      if (bound) {
         removeWrappersForControls(controls);
      }
      if (getControls().size() > 0) {
         adjustViewBounds();
      }
   }

   /**
    * Create bindings by adding binding controllers for the given controls according to the given ratio.
    * 
    * @param forceRatio
    *       ratio forced upon the new bindings if not {@code null}
    */
   protected void addWrappersForControls(Collection<Control> controls, Double forceRatio) {
      for (Control control : controls) {
         ControlAttribute<Double> dominantAttribute = control.resolveAttribute(controlToDominantPath, Double.class);
         ControlAttribute<Double> otherAttribute = control.resolveAttribute(controlToOtherPath, Double.class);

         // add pair under its parent control
         Control positioning = (Control) dominantAttribute.getParent();
         // apply value to new controls to achieve ratio range
         BindingWrapper wrapper = new BindingWrapper(dominantAttribute, otherAttribute, forceRatio);
         bindingWrappers.put(positioning, wrapper);
      }
   }

   protected void removeWrappersForControls(Collection<Control> controls) {
      for (Control control : controls) {
         // Resolves the same parent control that was used as the key when the binding was added.
         Control positioning = control.resolveControl(controlToParentPath);
         bindingWrappers.remove(positioning);
      }
   }

   /**
    * Uses leader and leader's value to set calculate the value-dependent maximum.
    */
   private void adjustViewBounds() {
      boolean applied = false;
      if (bound) {
         // The views show the maximums of the leader's binding only; other controls are clamped by
         // their own bindings when values are offered.
         Control leader = dominantController.getLeader();
         if (leader != null) {
            // update view from leader
            Control leaderPositioning = leader.resolveControl(controlToParentPath);
            BindingWrapper leaderWrapper = bindingWrappers.get(leaderPositioning);
            if (leaderWrapper == null) {
               // While bound, the leader is a current control and must have a binding.
               throw new IllegalStateException("No leader binding wrapper");
            }
            // set view bounds from leader binding
            dominantView.setRange(new DefaultComparableValueRange(0.0, leaderWrapper.dominantMaximum));
            otherView.setRange(new DefaultComparableValueRange(0.0, leaderWrapper.otherMaximum));
            applied = true;
         }
      }
      // Unbound, or bound without a leader, both views span the full 0 to 1 range.
      if (!applied) {
         dominantView.setRange(new DefaultComparableValueRange(0.0, 1.0));
         otherView.setRange(new DefaultComparableValueRange(0.0, 1.0));
      }
      //set a new default value
      dominantView.setDefaultValue(dominantView.getMaximumValue());
      otherView.setDefaultValue(otherView.getMaximumValue());
   }

   @Override
   public void joinLeader() {
      // Joining a leader drops the binding, which clears the bindings and resets the view ranges.
      setBound(false);
      super.joinLeader();
   }
   
   @Override
   public void addPropertyChangeListener(PropertyChangeListener listener) {
      pcs.addPropertyChangeListener(listener);
   }

   @Override
   public void removePropertyChangeListener(PropertyChangeListener listener) {
      pcs.removePropertyChangeListener(listener);
   }
}
