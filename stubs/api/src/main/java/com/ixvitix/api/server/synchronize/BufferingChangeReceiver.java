// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.synchronize;

import com.ixvitix.api.concurrent.serial.SerialAccessQueue;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeBuilderException;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElementImpl;
import com.ixvitix.api.model.control.path.SimpleControlPathIndex;
import com.ixvitix.api.model.control.path.rewrite.ControlPathRewriteRule;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.message.ServerMessage;
import com.ixvitix.api.server.message.ServerMessageHandler;
import com.ixvitix.api.server.message.WireFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the server's changes ({@code CHG <origin> <objectId> <control> <attr>=<values> …}) on the connection's
 * thread and buffers them; {@code BATCH_END} closes a batch. A {@link BufferingChangeReceiverFlusher} takes the
 * closed batches and applies them on the serial queue as one bulk change, with the receive exclusion on so that
 * the change sender does not echo them. Object ids are mapped to paths by the id index, server paths to model
 * paths by the rewrite rule.
 */
public class BufferingChangeReceiver {

    /** Handlers of changes see the server's lines before others. */
    public static final int PRIORITY = 100;

    /** One attribute change, its model path resolved. */
    record Change(String origin, ControlPath path, String specification, String wire) {
    }

    private final ServerConnection connection;
    private final SerialAccessQueue queue;
    private final ControlTree model;
    private final SimpleControlPathIndex<Integer> idIndex;
    private final ControlPathRewriteRule rule;
    private final ChangeReceiverErrorHandler errorHandler;
    private final SimpleChangeExclusion receiveExclusion = new SimpleChangeExclusion();
    private final ServerMessageHandler handler = this::handle;
    private final List<Change> open = new ArrayList<>();
    private final List<Change> closed = new ArrayList<>();
    private boolean started;

    public BufferingChangeReceiver(ServerConnection connection, SerialAccessQueue queue, ControlTree model,
            SimpleControlPathIndex<Integer> idIndex, ControlPathRewriteRule rule, ChangeReceiverErrorHandler errorHandler) {
        this.connection = connection;
        this.queue = queue;
        this.model = model;
        this.idIndex = idIndex;
        this.rule = rule;
        this.errorHandler = errorHandler;
    }

    /** On while received changes are being applied to the model. */
    public ChangeExclusion getReceiveExclusion() {
        return receiveExclusion;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            connection.addMessageHandler(handler, PRIORITY);
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            connection.removeMessageHandler(handler);
            open.clear();
            closed.clear();
            notifyAll();
        }
    }

    private boolean handle(ServerMessage m) {
        switch (m.getVerb()) {
            case "CHG" -> {
                List<Change> changes;
                try {
                    changes = parse(m);
                } catch (ControlTreeBuilderException e) {
                    errorHandler.handleParseError(m, e);
                    return true;
                }
                synchronized (this) {
                    open.addAll(changes);
                }
                return true;
            }
            case "BATCH_END" -> {
                synchronized (this) {
                    closed.addAll(open);
                    open.clear();
                    notifyAll();
                }
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    private List<Change> parse(ServerMessage m) throws ControlTreeBuilderException {
        String[] w = m.getWords();
        if (w.length < 4) {
            throw new ControlTreeBuilderException("Change without attributes");
        }
        int id;
        try {
            id = Integer.parseInt(w[1]);
        } catch (NumberFormatException e) {
            throw new ControlTreeBuilderException("Bad object id " + w[1], e);
        }
        ControlPath object = idIndex.getPath(id);
        if (object == null) {
            errorHandler.handleUnknownObject(id);
            return List.of();
        }
        ControlPath control = object.append(new ControlPathElementImpl(w[2]));
        List<Change> out = new ArrayList<>();
        for (int i = 3; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            if (eq <= 0) {
                throw new ControlTreeBuilderException("Bad attribute value " + w[i]);
            }
            ControlPath server = control.append(new ControlPathElementImpl(w[i].substring(0, eq)));
            ControlPath path = rule.rewrite(server);
            out.add(new Change(w[0], path != null ? path : server.getSubpath(1),
                    server.getSubpath(1).getPathString(), w[i].substring(eq + 1)));
        }
        return out;
    }

    /** Waits at most timeoutMs for closed batches (or, after that, takes the open changes); empty when stopped. */
    synchronized List<Change> take(long timeoutMs) throws InterruptedException {
        if (closed.isEmpty()) {
            wait(timeoutMs);
        }
        if (closed.isEmpty() && !open.isEmpty()) {
            closed.addAll(open);
            open.clear();
        }
        List<Change> out = new ArrayList<>(closed);
        closed.clear();
        return out;
    }

    synchronized boolean isStarted() {
        return started;
    }

    /** Queues the application of the changes as one bulk change on the serial queue. */
    void applyLater(List<Change> changes) {
        queue.invokeLater(() -> apply(changes));
    }

    private void apply(List<Change> changes) {
        if (!isStarted()) {
            return;
        }
        ControlEventBroker broker = model.getEventBroker();
        receiveExclusion.setExcluded(true);
        try {
            if (broker != null) {
                broker.startBulkChange();
            }
            try {
                changes.forEach(this::apply);
            } finally {
                if (broker != null) {
                    broker.finishBulkChange(false);
                }
            }
        } catch (RuntimeException e) {
            errorHandler.handleOtherError("Applying server changes failed", e);
        } finally {
            receiveExclusion.setExcluded(false);
        }
    }

    private void apply(Change c) {
        if (!(ControlUtils.softResolve(model, c.path()) instanceof ControlAttribute<?> a)) {
            errorHandler.handleUnknownAttribute(c.path(), c.specification());
            return;
        }
        set(a, c);
    }

    private <T extends Serializable> void set(ControlAttribute<T> a, Change c) {
        T[] values;
        try {
            values = WireFormat.parseAll(c.wire(), a.getValueClass());
        } catch (RuntimeException e) {
            errorHandler.handleMalformedAttributeValue(c.path(), c.wire(), e);
            return;
        }
        try {
            a.setValues(values, false, false);
        } catch (RuntimeException e) {
            errorHandler.handleRejectedAttributeValue(c.path(), values, c.wire(), e);
        }
    }
}
