package com.ixvitix.commander.core.project;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.mutable.MutableLong;

/**
 * <p>
 * Thread-safe resource to provide the following to {@link Project}:
 * </p>
 * <ul>
 * <li>Storage of counter annotations by key</li>
 * <li>Reset of all counter annotations</li>
 * </ul>
 *
 */
public class DefaultProjectAnnotations implements ProjectAnnotations {

  /**
   * Mutable counter annotation implementation
   */
  private class CounterProjectAnnotationImpl implements CounterProjectAnnotation {

    /**
     * The key is fixed at construction and read without the lock; only the count is guarded.
     */
    private final String key;
    private final MutableLong value;

    private CounterProjectAnnotationImpl(String key) {
      this.value = new MutableLong();
      this.key = key;
    }

    @Override
    public String getKey() {
      return key;
    }

    @Override
    public long getCount() {
      // Counters share the outer map's lock, so a reset of all annotations cannot interleave with
      // an increment.
      synchronized (lock) {
        return value.longValue();
      }
    }

    @Override
    public long incrementAndGetCount() {
      synchronized (lock) {
        // The check runs only with assertions enabled; otherwise incrementing past Long.MAX_VALUE
        // wraps to Long.MIN_VALUE.
        assert value.longValue() < Long.MAX_VALUE : "Overflow in event counter for [" + key + "]";
        value.increment();
        return value.longValue();
      }
    }

    @Override
    public void reset() {
      synchronized (lock) {
        value.setValue(0);
      }
    }
  }

  // INVARIANT: Ensure usages are thread safe
  // FUTURE: Consider use of ConcurrentHashMap and abolish synchronization

  // Use a linked hash map to provide consistent count ordering for developer use
  private final Map<String, CounterProjectAnnotation> counterAnnotationMap = new LinkedHashMap<>();
  
  // Thread safety
  private final Object lock = new Object();

  @Override
  public CounterProjectAnnotation getCounterAnnotation(String key) {

    assert key != null : "Null key";
    assert !key.isEmpty() : "Empty key";

    // Lookup and insert happen under one lock so two threads asking for a new key get the same
    // counter instance.
    synchronized (lock) {
      CounterProjectAnnotation eventCounter = counterAnnotationMap.get(key);
      if (eventCounter == null) {
        eventCounter = new CounterProjectAnnotationImpl(key);
        counterAnnotationMap.put(key, eventCounter);
      }
      return eventCounter;
    }
  }

  @Override
  public void reset() {

    synchronized (lock) {
      for (CounterProjectAnnotation annotation : counterAnnotationMap.values()) {
        annotation.reset();
      }
    }

  }

  /**
   * @return A copy of all the counter keys
   */
  protected List<String> getCounterAnnotationKeys() {

    // This read of the map takes no lock, unlike every other access to it.
    return new ArrayList<>(counterAnnotationMap.keySet());
  }

}
