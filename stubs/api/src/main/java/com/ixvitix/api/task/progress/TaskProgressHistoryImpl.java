// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.task.progress;

/**
 * Keeps the last maxSamples samples; the rate is the step difference over the time between the
 * oldest and newest of them, available from minSamples samples on.
 */
public class TaskProgressHistoryImpl implements TaskProgressHistory {

    private final long[] times;
    private final long[] steps;
    private final int minSamples;
    private int count;
    private int next;

    public TaskProgressHistoryImpl(int maxSamples, int minSamples) {
        if (maxSamples < 2 || minSamples < 2 || minSamples > maxSamples) {
            throw new IllegalArgumentException("Need 2 <= minSamples <= maxSamples");
        }
        times = new long[maxSamples];
        steps = new long[maxSamples];
        this.minSamples = minSamples;
    }

    @Override
    public void updateHistory(long step) {
        updateHistory(step, System.nanoTime());
    }

    void updateHistory(long step, long nanoTime) {
        times[next] = nanoTime;
        steps[next] = step;
        next = (next + 1) % times.length;
        count = Math.min(count + 1, times.length);
    }

    @Override
    public void reset() {
        count = 0;
        next = 0;
    }

    @Override
    public boolean isRateAvailable() {
        return count >= minSamples && times[newest()] > times[oldest()];
    }

    @Override
    public double getRate() {
        if (!isRateAvailable()) {
            throw new IllegalStateException("Rate not available");
        }
        return (double) (steps[newest()] - steps[oldest()]) / (times[newest()] - times[oldest()]);
    }

    private int newest() {
        return (next - 1 + times.length) % times.length;
    }

    private int oldest() {
        return (next - count + times.length) % times.length;
    }
}
