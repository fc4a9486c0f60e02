// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.encoding;

import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.impl.ServerServices;
import com.ixvitix.api.server.message.ServerMessage;
import com.ixvitix.api.server.message.ServerMessageHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server's encoding jobs, followed through its {@code ENC <job> <progress 0..1> <running|done|failed>} lines.
 * Jobs this client starts are registered with their data ({@link #register}); others are remote. The current
 * job is the one that reported progress last.
 */
public class EncodingManager {

    private static final Logger log = LoggerFactory.getLogger(EncodingManager.class);
    private static final int FINISHED_KEPT = 100;

    private final ServerConnection connection;
    private final List<EncodingListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EncodingJob> jobs = new LinkedHashMap<>();
    private final Map<String, EncodingJob> finished = new LinkedHashMap<>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, EncodingJob> eldest) {
            return size() > FINISHED_KEPT;
        }
    };
    private EncodingJob current;

    public EncodingManager(ServerConnection connection) {
        this.connection = connection;
        connection.addMessageHandler(handler, 50);
    }

    private final ServerMessageHandler handler = m -> {
        if (!m.getVerb().equals("ENC")) {
            return false;
        }
        String[] w = m.getWords();
        try {
            progress(w[0], Double.parseDouble(w[1]), EncodingJob.State.valueOf(w[2].toUpperCase()));
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            log.warn("Malformed encoding message [{}]", m);
        }
        return true;
    };

    /** Held while a job changes and its events go out, so that listeners see each job's events in order. */
    private final Object events = new Object();

    private void progress(String id, double fraction, EncodingJob.State state) {
        synchronized (events) {
            progressInOrder(id, fraction, state);
        }
    }

    private void progressInOrder(String id, double fraction, EncodingJob.State state) {
        if (ServerServices.isLogging(connection, "EncodingManagerActivity")) {
            log.info("Encoding job {}: {} {}", id, fraction, state);
        }
        EncodingJob job;
        boolean added = false;
        synchronized (this) {
            job = jobs.get(id);
            if (job == null) {
                if (state != EncodingJob.State.RUNNING && finished.containsKey(id)) {
                    return;
                }
                job = new EncodingJob(id, new EncodingJobData(null, null, null, 0, false), true);
                jobs.put(id, job);
                added = true;
            }
        }
        if (added) {
            fire(EncodingListener::jobAdded, job);
        }
        job.update(fraction, state);
        if (state == EncodingJob.State.RUNNING) {
            setCurrent(job, false);
            return;
        }
        synchronized (this) {
            jobs.remove(id);
            finished.put(id, job);
        }
        fire(EncodingListener::jobRemoved, job);
        setCurrent(job, true);
    }

    /** Makes the job current, or (when it ended) moves on to another running job or none. */
    private void setCurrent(EncodingJob job, boolean ended) {
        EncodingJob now;
        synchronized (this) {
            if (!ended && current == job || ended && current != job) {
                return;
            }
            current = ended ? jobs.values().stream().reduce((a, b) -> b).orElse(null) : job;
            now = current;
        }
        fire(EncodingListener::currentJobChanged, now);
    }

    /**
     * Makes the job the server answered to an ENCODE of this client this client's own, whether its progress
     * came first or not.
     */
    public EncodingJob register(String id, EncodingJobData data) {
        synchronized (events) {
            return registerInOrder(id, data);
        }
    }

    private EncodingJob registerInOrder(String id, EncodingJobData data) {
        EncodingJob job;
        boolean added = false;
        synchronized (this) {
            job = jobs.containsKey(id) ? jobs.get(id) : finished.get(id);
            if (job == null) {
                job = new EncodingJob(id, data, false);
                jobs.put(id, job);
                added = true;
            }
            job.claim(data);
        }
        if (added) {
            fire(EncodingListener::jobAdded, job);
            if (getCurrentJob() == null) {
                setCurrent(job, false);
            }
        }
        return job;
    }

    public synchronized EncodingJob getCurrentJob() {
        return current;
    }

    public synchronized EncodingJob[] getJobListSnapshot() {
        return jobs.values().toArray(new EncodingJob[0]);
    }

    /** The running jobs other clients started. */
    public synchronized int getRemoteJobCount() {
        int n = 0;
        for (EncodingJob j : jobs.values()) {
            if (j.isRemoteJob()) {
                n++;
            }
        }
        return n;
    }

    public void addEncodingListener(EncodingListener listener) {
        listeners.add(listener);
    }

    public void removeEncodingListener(EncodingListener listener) {
        listeners.remove(listener);
    }

    private void fire(BiConsumer<EncodingListener, EncodingEvent> call, EncodingJob job) {
        EncodingEvent ev = new EncodingEvent(this, job);
        for (EncodingListener l : new ArrayList<>(listeners)) {
            try {
                call.accept(l, ev);
            } catch (RuntimeException e) {
                log.warn("Encoding listener failed", e);
            }
        }
    }
}
