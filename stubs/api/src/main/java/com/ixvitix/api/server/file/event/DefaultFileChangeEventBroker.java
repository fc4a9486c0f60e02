// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.file.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Listeners by watched path; a flush delivers each distinct (kind, path) change once, in arrival order. */
public class DefaultFileChangeEventBroker implements FileChangeEventBroker {

    private static final Logger log = LoggerFactory.getLogger(DefaultFileChangeEventBroker.class);

    private final Map<String, List<FileChangeListener>> listeners = new ConcurrentHashMap<>();
    private final Map<String, FileChangeEvent> queue = new LinkedHashMap<>();

    @Override
    public void addFileChangeListener(String path, FileChangeListener listener) {
        listeners.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(listener);
    }

    @Override
    public void removeFileChangeListener(String path, FileChangeListener listener) {
        listeners.computeIfPresent(path, (p, l) -> {
            l.remove(listener);
            return l.isEmpty() ? null : l;
        });
    }

    @Override
    public void post(FileChangeEvent event) {
        synchronized (queue) {
            queue.putIfAbsent(event.getKind() + " " + event.getPath(), event);
        }
    }

    @Override
    public int flush() {
        List<FileChangeEvent> events;
        synchronized (queue) {
            events = new ArrayList<>(queue.values());
            queue.clear();
        }
        for (FileChangeEvent ev : events) {
            deliver(ev.getPath(), ev);
            if (!ev.getParentPath().equals(ev.getPath())) {
                deliver(ev.getParentPath(), ev);
            }
        }
        return events.size();
    }

    private void deliver(String path, FileChangeEvent ev) {
        for (FileChangeListener l : listeners.getOrDefault(path, List.of())) {
            try {
                l.fileChanged(ev);
            } catch (RuntimeException e) {
                log.warn("File change listener failed on {}", ev, e);
            }
        }
    }
}
