// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.model.control.event;

import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.matcher.ControlPathMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsOrChildOfControlPathMatcher;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The broker of a control tree. {@link #scopedTo(ControlPath)} gives the broker of a node, which registers
 * listeners for the events at or below that node only. Listener faults are logged and do not stop delivery.
 */
public class DefaultControlEventBroker implements ControlEventBroker {

    private static final Logger log = LoggerFactory.getLogger(DefaultControlEventBroker.class);

    private static final class Registration implements ControlEventListenerContext {
        final Object listener;
        final ControlPath scope;
        final List<ControlPathMatcher> interests = new CopyOnWriteArrayList<>();

        Registration(Object listener, ControlPath scope) {
            this.listener = listener;
            this.scope = scope;
        }

        @Override
        public void addInterest(ControlPathMatcher matcher) {
            interests.add(matcher);
        }

        boolean accepts(ControlPath path) {
            if (scope != null && !EqualsOrChildOfControlPathMatcher.isEqualOrChild(path, scope)) {
                return false;
            }
            if (interests.isEmpty()) {
                return true;
            }
            for (ControlPathMatcher m : interests) {
                if (m.matches(path)) {
                    return true;
                }
            }
            return false;
        }
    }

    private final List<Registration> valueListeners = new CopyOnWriteArrayList<>();
    private final List<Registration> structureListeners = new CopyOnWriteArrayList<>();
    private int bulkDepth;
    private final List<AttributeValueEvent> pendingValues = new ArrayList<>();
    private final List<StructureChangeEvent> pendingStructure = new ArrayList<>();

    /** The broker of the node at {@code scope}. */
    public ControlEventBroker scopedTo(ControlPath scope) {
        return new Scoped(scope);
    }

    ControlEventListenerContext addValue(AttributeValueListener listener, ControlPath scope, ControlPathMatcher matcher) {
        Registration r = new Registration(listener, scope);
        if (matcher != null) {
            r.addInterest(matcher);
        }
        valueListeners.add(r);
        return r;
    }

    ControlEventListenerContext addStructure(StructureChangeListener listener, ControlPath scope,
            ControlPathMatcher matcher) {
        Registration r = new Registration(listener, scope);
        if (matcher != null) {
            r.addInterest(matcher);
        }
        structureListeners.add(r);
        return r;
    }

    private static void remove(List<Registration> list, Object listener) {
        list.removeIf(r -> r.listener == listener);
    }

    @Override
    public ControlEventListenerContext addAttributeValueListener(AttributeValueListener listener) {
        return addValue(listener, null, null);
    }

    @Override
    public ControlEventListenerContext addAttributeValueListener(AttributeValueListener listener, ControlPathMatcher matcher) {
        return addValue(listener, null, matcher);
    }

    @Override
    public void removeAttributeValueListener(AttributeValueListener listener) {
        remove(valueListeners, listener);
    }

    @Override
    public ControlEventListenerContext addStructureChangeListener(StructureChangeListener listener) {
        return addStructure(listener, null, null);
    }

    @Override
    public ControlEventListenerContext addStructureChangeListener(StructureChangeListener listener,
            ControlPathMatcher matcher) {
        return addStructure(listener, null, matcher);
    }

    @Override
    public void removeStructureChangeListener(StructureChangeListener listener) {
        remove(structureListeners, listener);
    }

    /** Drops every listener. */
    public void removeAllListeners() {
        valueListeners.clear();
        structureListeners.clear();
    }

    @Override
    public synchronized boolean startBulkChange() {
        return ++bulkDepth == 1;
    }

    @Override
    public void finishBulkChange(boolean force) {
        finishBulkChange(force, true, false);
    }

    @Override
    public void finishBulkChange(boolean force, boolean coalesce, boolean discard) {
        Collection<AttributeValueEvent> values;
        List<StructureChangeEvent> structure;
        synchronized (this) {
            if (bulkDepth == 0) {
                return;
            }
            bulkDepth = force ? 0 : bulkDepth - 1;
            if (bulkDepth > 0) {
                return;
            }
            values = new ArrayList<>(pendingValues);
            structure = new ArrayList<>(pendingStructure);
            pendingValues.clear();
            pendingStructure.clear();
        }
        if (discard) {
            return;
        }
        if (coalesce) {
            Map<ControlPath, AttributeValueEvent> last = new LinkedHashMap<>();
            for (AttributeValueEvent ev : values) {
                last.remove(ev.getPath());
                last.put(ev.getPath(), ev);
            }
            values = last.values();
        }
        for (StructureChangeEvent ev : structure) {
            deliver(ev);
        }
        for (AttributeValueEvent ev : values) {
            deliver(ev);
        }
    }

    /**
     * Tells the listeners (at once, or when the bulk change ends) that the values of an attribute changed, or of
     * every attribute below a control.
     */
    public void fireAttributeValueChanged(ControlTreeNode node) {
        AttributeValueEvent ev = new AttributeValueEvent(node, node.getPath());
        synchronized (this) {
            if (bulkDepth > 0) {
                pendingValues.add(ev);
                return;
            }
        }
        deliver(ev);
    }

    public void fireStructureChanged(ControlTreeNode node, ControlPath path, StructureChangeEvent.Type type) {
        StructureChangeEvent ev = new StructureChangeEvent(node, path, type);
        synchronized (this) {
            if (bulkDepth > 0) {
                pendingStructure.add(ev);
                return;
            }
        }
        deliver(ev);
    }

    private void deliver(AttributeValueEvent ev) {
        for (Registration r : valueListeners) {
            if (r.accepts(ev.getPath())) {
                try {
                    ((AttributeValueListener) r.listener).valueChanged(ev);
                } catch (RuntimeException e) {
                    log.error("Attribute value listener failed on [{}]", ev.getPath(), e);
                }
            }
        }
    }

    private void deliver(StructureChangeEvent ev) {
        for (Registration r : structureListeners) {
            if (r.accepts(ev.getPath())) {
                StructureChangeListener l = (StructureChangeListener) r.listener;
                try {
                    switch (ev.getType()) {
                        case NODE_ADDED: l.nodeAdded(ev); break;
                        case NODE_REMOVED: l.nodeRemoved(ev); break;
                        case NODE_CHANGED: l.nodeChanged(ev); break;
                        default: l.treeChanged(ev); break;
                    }
                } catch (RuntimeException e) {
                    log.error("Structure change listener failed on [{}]", ev.getPath(), e);
                }
            }
        }
    }

    /** The broker of one node: registers listeners limited to the node's subtree. */
    public final class Scoped implements ControlEventBroker {

        private final ControlPath scope;

        Scoped(ControlPath scope) {
            this.scope = scope;
        }

        @Override
        public ControlEventListenerContext addAttributeValueListener(AttributeValueListener listener) {
            return addValue(listener, scope, null);
        }

        @Override
        public ControlEventListenerContext addAttributeValueListener(AttributeValueListener listener, ControlPathMatcher matcher) {
            return addValue(listener, scope, matcher);
        }

        @Override
        public void removeAttributeValueListener(AttributeValueListener listener) {
            DefaultControlEventBroker.this.removeAttributeValueListener(listener);
        }

        @Override
        public ControlEventListenerContext addStructureChangeListener(StructureChangeListener listener) {
            return addStructure(listener, scope, null);
        }

        @Override
        public ControlEventListenerContext addStructureChangeListener(StructureChangeListener listener,
                ControlPathMatcher matcher) {
            return addStructure(listener, scope, matcher);
        }

        @Override
        public void removeStructureChangeListener(StructureChangeListener listener) {
            DefaultControlEventBroker.this.removeStructureChangeListener(listener);
        }

        @Override
        public boolean startBulkChange() {
            return DefaultControlEventBroker.this.startBulkChange();
        }

        @Override
        public void finishBulkChange(boolean force) {
            DefaultControlEventBroker.this.finishBulkChange(force);
        }

        @Override
        public void finishBulkChange(boolean force, boolean coalesce, boolean discard) {
            DefaultControlEventBroker.this.finishBulkChange(force, coalesce, discard);
        }
    }
}
