/*
 * Wraps another local root source and keeps a snapshot of its root list. Listeners get a
 * "localFileRoots" change event when a fresh read differs from that snapshot. A fixed-rate task on
 * the shared scheduled executor does the re-reading. It is scheduled when the first listener is
 * added and cancelled once none remain, and refreshNow can also run a read directly. Scheduling
 * state is guarded by pollingTaskLock; the snapshot lives in an AtomicReference so that polling
 * and callers can swap and read it without that lock.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.commander.core.background.ScheduledExecutorServiceProvider;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.openide.util.lookup.ServiceProvider;

/**
 * LocalFileRootSource that polls its source.
 */
@ServiceProvider(service = WatchableLocalFileRootSource.class)
public class PollingLocalFileRootSource implements WatchableLocalFileRootSource {

  private static final Logger log = LoggerFactory
      .getLogger(PollingLocalFileRootSource.class);

  /**
   * One second between polls, also used as the initial delay.
   */
  private static final int DEFAULT_POLLING_TASK_DELAY_MS = 1000;

  private class PollingTaskRunnable implements Runnable {

    /**
     * Only the first failure is logged at error level with its stack trace; every later one goes
     * to debug. The flag is never reset, so a failure after a successful poll also stays at debug.
     */
    private AtomicBoolean errorPosted = new AtomicBoolean();

    @Override
    public void run() {
      try {
        updateRoots();
      } catch (Exception ex) {
        if (errorPosted.compareAndSet(false, true)) {
          log.error("Failed to update roots (following errors on debug level)", ex);
        } else {
          log.debug("Failed to update roots (again) [{}]", ex.getLocalizedMessage());
        }
      }
    }

  }

  private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

  private final ScheduledExecutorService executorService;

  /**
   * Holds the last list read from the delegate; getAndSet gives each update the previous list to
   * compare against.
   */
  private final AtomicReference<List<FileRepDirectoryItem>> rootHolder;

  private final Object pollingTaskLock = new Object();

  private final LocalFileRootSource delegate;

  // protected by pollingTaskLock
  private Runnable pollingRunnable;

  // protected by pollingTaskLock
  private ScheduledFuture<?> pollingTask;

  // protected by pollingTaskLock
  private int pollingTaskDelayMs = DEFAULT_POLLING_TASK_DELAY_MS;

  @Deprecated
  public PollingLocalFileRootSource() {
    // Delegates to the shared CommanderLocalFilesRootSource instance.
    this(CommanderLocalFilesRootSource.getInstance());
  }

  public PollingLocalFileRootSource(LocalFileRootSource delegate) {
    if (delegate == null) {
      throw new IllegalArgumentException("Null delegate");
    }
    this.delegate = delegate;
    ScheduledExecutorServiceProvider executorServiceProvider = Lookup.getDefault().
        lookup(ScheduledExecutorServiceProvider.class);
    // If no ScheduledExecutorServiceProvider is registered, the lookup yields null and
    // construction fails here with a NullPointerException.
    executorService = executorServiceProvider.getExecutorService();
    // Reads once up front so getLocalFileRoots has data before any polling starts.
    List<FileRepDirectoryItem> rootList = delegate.getLocalFileRoots();
    rootHolder = new AtomicReference<>(rootList);
    log.debug("Initialized root list to roots [{}]", rootList);
  }

  public int getPollingTaskDelayMs() {
    synchronized (pollingTaskLock) {
      return pollingTaskDelayMs;
    }
  }

  /**
   * The new value is stored but not applied to a running task. It takes effect only when a task is
   * scheduled again, after all listeners are removed and a new one is added.
   */
  public void setPollingTaskDelayMs(int pollingTaskDelayMs) {
    synchronized (pollingTaskLock) {
      if (this.pollingTaskDelayMs != pollingTaskDelayMs) {
        this.pollingTaskDelayMs = pollingTaskDelayMs;
        // TODO if pollingTask then reschedule it
        if (pollingTask != null) {
          log.warn("Changing the delay has no effect while task is scheduled");
        }
      }
    }
  }

  @Override
  public List<FileRepDirectoryItem> getLocalFileRoots() {
    // Returns a copy so callers cannot change the stored snapshot.
    return new ArrayList<>(rootHolder.get());
  }

  @Override
  public void refreshNow() {
    log.debug("Updating roots now");
    // Runs on the caller's thread, so any change event is fired on that thread too.
    updateRoots();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    pcs.addPropertyChangeListener(listener);
    // Adding or removing a listener is what starts or stops polling.
    updatePollingTask();
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    pcs.removePropertyChangeListener(listener);
    updatePollingTask();
  }

  protected void updateRoots() {
    log.trace("Updating roots on thread", Thread.currentThread());
    List<FileRepDirectoryItem> rootList = delegate.getLocalFileRoots();
    List<FileRepDirectoryItem> oldRootList = rootHolder.getAndSet(rootList);
    // Lists are compared with equals, so a new list with the same roots in the same order fires
    // nothing.
    if (!oldRootList.equals(rootList)) {
      log.debug("Updated root list to [{}]", rootList);
      pcs.firePropertyChange("localFileRoots", oldRootList, rootList);
    }
  }

  private void updatePollingTask() {
    log.debug("Updating polling task");
    synchronized (pollingTaskLock) {
      // PropertyChangeSupport counts listeners registered for all properties as well as those for
      // this name.
      boolean hasListeners = pcs.hasListeners("localFileRoots");
      boolean hasTask = pollingTask != null;
      log.debug("Has listeners is {}, has task is {}", hasListeners, hasTask);
      if (!hasListeners && hasTask) {
        log.debug("Cancelling polling task [{}]", pollingTask);
        // Passing false lets an update that is already running finish instead of interrupting it.
        pollingTask.cancel(false);
        pollingTask = null;
      } else if (hasListeners && !hasTask) {
        log.debug("Scheduling new polling task");
        if (pollingRunnable == null) {
          // The runnable is created once and reused, so its error flag survives cancelling and
          // rescheduling.
          pollingRunnable = new PollingTaskRunnable();
        }
        // Re-entering the same monitor here is allowed because Java locks are reentrant.
        int delayMs = getPollingTaskDelayMs();
        // Initial delay equals the period: with the 1000 ms default the first poll runs one second
        // after scheduling, then every second.
        pollingTask = executorService.scheduleAtFixedRate(
            pollingRunnable, delayMs, delayMs, TimeUnit.MILLISECONDS);
        log.debug("Created new polling task [{}]", pollingTask);
      }
    }
    log.debug("Updated polling task");
  }

}
