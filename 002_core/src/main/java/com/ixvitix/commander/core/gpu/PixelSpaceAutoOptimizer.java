/*
 * Waits for the GPU warning manager to report a non-optimal pixel space and, after a configurable
 * delay, sets each affected GPU to its optimal pixel space size. Warnings and delay changes lead
 * to pixelSpaceWarning, which restarts a single-shot timer. When the timer fires, OptimizeTask
 * drops the timer, checks that the warning is still present and then runs
 * SetOptimalPixelSpaceSizeAction on the Swing event thread. The timer field is shared between
 * calling threads and the timer thread and is guarded by lock. A negative delay turns the
 * automation off.
 */
package com.ixvitix.commander.core.gpu;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.gpu.warning.GpuWarningManager;
import com.ixvitix.commander.core.warning.WarningType;

import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PixelSpaceAutoOptimizer {

   /*
    * Other members
    */

   private static final Logger log = LoggerFactory.getLogger(PixelSpaceAutoOptimizer.class);

   private final Configuration configuration;
   private final PropertyChangeListener configurationListener;
   private final GpuWarningManager gpuWarningManager;
   private final GpuControl gpuControl;
   /**
    * Guards timer; stopTimer relies on each of its callers already holding it.
    */
   private final Object lock = new Object();
   private Timer timer;
   private long delay;

   private class OptimizeTask extends TimerTask {

      @Override
      public void run() {
         synchronized (lock) {
            // Cancels the Timer that owns this task, so its thread ends once run returns; the task
            // that is running is not interrupted.
            stopTimer();
         }
         // The warning may have cleared during the delay, so this check decides whether anything
         // is done.
         maybeExecuteOptimize();
      }
   }

   public PixelSpaceAutoOptimizer(GpuControl gpuControl) {
      this.configuration = Lookup.getDefault().lookup(Configuration.class);
      this.gpuControl = gpuControl;
      this.gpuWarningManager = gpuControl.getGpuWarningManager();

      configurationListener = evt -> {
         if ("autoGpuOptimizeDelay".equals(evt.getPropertyName()))
            updateDelay(configuration.getAutoGpuOptimizeDelay());
      };
      configuration.addPropertyChangeListener(configurationListener);

      // delay is still 0 at this point, so this call cannot schedule anything; the check below
      // covers a warning that is already present.
      updateDelay(configuration.getAutoGpuOptimizeDelay());

      gpuWarningManager.addWarningListener(ev -> {
         if (ev.getNewWarnings().contains(WarningType.GPU_PIXEL_SPACE_NOT_OPTIMAL))
            pixelSpaceWarning();
      });
      if (gpuWarningManager.isAnyWarningPresent(WarningType.GPU_PIXEL_SPACE_NOT_OPTIMAL)) {
         pixelSpaceWarning();
      }
   }

   public void initialize() {
   }

   public void destroy() {
      configuration.removePropertyChangeListener(configurationListener);
      synchronized (lock) {
         stopTimer();
      }
   }

   /**
    * Only a change from a negative delay to a positive one schedules at once: going from -1 to
    * 5000 while the warning is present starts a 5000 ms countdown. Any other change is used at the
    * next scheduling.
    */
   public final void updateDelay(long autoGpuOptimizeDelay) {
      long oldDelay = delay;
      this.delay = autoGpuOptimizeDelay;
      if (oldDelay < 0 && delay > 0 && gpuWarningManager.isAnyWarningPresent(WarningType.GPU_PIXEL_SPACE_NOT_OPTIMAL)) {
         pixelSpaceWarning();
      }
   }

   /**
    * Schedule a timed task to automatically run the SetOptimalPixelSpaceSizeAction
    * If the delay is set to "Disabled" (value below 0), function returns immediately
    * If delay is zero, the action is executed immediately
    * In all other cases, a new timed task is scheduled with the specified delay
    */
   private void pixelSpaceWarning() {
      if (delay < 0) return;
      log.debug("Scheduling automatic pixel space optimization");
      scheduleTask(delay);
   }

   private void scheduleTask(long time) {
      synchronized (lock) {
         // Replacing any pending timer restarts the countdown, so a burst of warnings gives one
         // run: with a 3000 ms delay, warnings at 0 and 2000 ms lead to a single optimization near
         // 5000 ms.
         stopTimer();
         timer = new Timer();
         timer.schedule(new OptimizeTask(), time);
      }
   }

   private void stopTimer() {
      if (timer != null) {
         timer.cancel();
         timer = null;
      }
   }

   private void maybeExecuteOptimize() {
      if (!gpuWarningManager.getPresentWarnings().contains(WarningType.GPU_PIXEL_SPACE_NOT_OPTIMAL))
         return;
      executeOptimize();
   }

   private void executeOptimize() {
      // Moves the work to the Swing event thread, where the non-optimal controls are collected and
      // the action is run.
      SwingUtilities.invokeLater(() -> {
         Set<Control> nonOptimalControls = new HashSet<>();
         for (Control control : gpuControl.getControls()) {
            if (!gpuControl.getGpuWarningManager().isPixelSpaceOptimal(control))
               nonOptimalControls.add(control);
         }
         log.debug("Executing automatic pixel space optimization to " + nonOptimalControls.size() + " GPUs");
         SetOptimalPixelSpaceSizeAction optimizeAction = new SetOptimalPixelSpaceSizeAction(nonOptimalControls);
         // actionPerformed does not read its event argument, so null is passed.
         optimizeAction.actionPerformed(null);
      });
   }
}
