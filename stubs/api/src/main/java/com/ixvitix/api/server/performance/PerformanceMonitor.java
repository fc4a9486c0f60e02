// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.performance;

import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.impl.ServerServices;
import com.ixvitix.api.server.message.WireFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Asks the server for its counters ({@code PERF_LIST}) and their current values ({@code PERF_SAMPLE}). */
public class PerformanceMonitor {

    private static final Logger log = LoggerFactory.getLogger(PerformanceMonitor.class);
    static final long TIMEOUT_MS = 5000;

    private final ServerConnection connection;

    public PerformanceMonitor(ServerConnection connection) {
        this.connection = connection;
    }

    public List<PerformanceCounterInfo> getCounters() throws InterruptedException {
        checkInterrupt();
        List<PerformanceCounterInfo> counters = new ArrayList<>();
        for (String line : connection.requestLines("PERF_LIST", "", TIMEOUT_MS)) {
            String[] w = line.split(" ");
            if (w[0].equals("PERF") && w.length == 3) {
                counters.add(new PerformanceCounterInfo(Long.parseLong(w[1]), WireFormat.decode(w[2])));
            }
        }
        return counters;
    }

    /** The current value of each counter, by id. */
    public Map<Long, PerformanceCounterSample> sample(Collection<Long> ids) throws InterruptedException {
        checkInterrupt();
        Map<Long, PerformanceCounterSample> samples = new LinkedHashMap<>();
        if (ids.isEmpty()) {
            return samples;
        }
        StringJoiner args = new StringJoiner(" ");
        ids.forEach(id -> args.add(id.toString()));
        for (String line : connection.requestLines("PERF_SAMPLE", args.toString(), TIMEOUT_MS)) {
            String[] w = line.split(" ");
            if (w[0].equals("SAMPLE") && w.length == 4) {
                samples.put(Long.parseLong(w[1]), new PerformanceCounterSample(Long.parseLong(w[2]),
                        Double.parseDouble(w[3])));
            }
        }
        if (ServerServices.isLogging(connection, "PerformanceMonitorActivity")) {
            log.info("Performance samples: {}", samples);
        }
        return samples;
    }

    private static void checkInterrupt() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException("Performance request interrupted");
        }
    }
}
