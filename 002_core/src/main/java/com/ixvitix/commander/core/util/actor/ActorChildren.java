/*
 * Supplies NetBeans node children whose content comes from an Akka actor, showing a wait
 * placeholder until data arrives. addNotify shows the wait node, arms a 10-second error timer and
 * creates the actor. removeNotify stops the timer, kills the actor with a PoisonPill and clears
 * the keys. Keys are either placeholder nodes wrapped in DirectNode, which pass through as they
 * are, or typed keys handed to createNodesForKey. State queues tasks until onLoaded marks the
 * children loaded; an error or an unload drops the queue.
 */
package com.ixvitix.commander.core.util.actor;

import akka.actor.ActorRef;
import akka.actor.PoisonPill;

import com.ixvitix.commander.core.util.ErrorNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.Timer;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ActorChildren<T> extends Children.Keys<Object> {
    
    private static final Logger log = LoggerFactory.getLogger(ActorChildren.class);
        
    /**
     * Marker wrapper that tells createNodes a key is already a finished node rather than a T key.
     */
    private static final class DirectNode extends FilterNode {
        
        private DirectNode(Node orig) {
            super(orig);
        }
        
    }
    
    /**
     * Guards the loaded flag and the queue of tasks waiting for it; both fields change only while
     * holding lock.
     */
    private class State {

        private final Object lock = new Object();

        private boolean loaded;

        /**
         * Stays null until the first task is queued while not loaded, and is reset to null
         * whenever loading completes, unloads or is purged.
         */
        private List<Runnable> delayedTasks;

        /**
         * A second call while already loaded returns without running anything, so queued tasks run
         * at most once per load.
         */
        private void onLoaded() {
            Runnable[] tasks = null;
            synchronized (lock) {
                if (loaded) {
                    return;
                }
                loaded = true;
                if (delayedTasks != null) {
                    if (!delayedTasks.isEmpty()) {
                        tasks = new Runnable[delayedTasks.size()];
                        delayedTasks.toArray(tasks);
                    }
                    delayedTasks = null;
                }
            }
            // Tasks are copied out under the lock but run after it is released. Other threads
            // calling runWhenLoaded are therefore not blocked while the tasks run, and since they
            // see loaded as true, they run their own tasks directly.
            if (tasks != null) {
                for (Runnable task : tasks) {
                    task.run();
                }
            }
        }

        /**
         * Marks the children not loaded and silently drops queued tasks; later runWhenLoaded calls
         * queue again until the next onLoaded.
         */
        private void onUnloaded() {
            synchronized (lock) {
                loaded = false;
                delayedTasks = null;
            }
        }

        /**
         * Same effect as onUnloaded, but each dropped task is logged at debug level.
         */
        private void purge() {
            synchronized (lock) {
                loaded = false;
                if (delayedTasks != null) {
                    for (Runnable delayedTask : delayedTasks) {
                        log.debug("Dropping delayed task [{}]", delayedTask);
                    }
                }
                delayedTasks = null;
            }
        }

        /**
         * Runs the task at once on the calling thread when loaded, and otherwise queues it; a null
         * task is rejected with IllegalArgumentException.
         */
        private void runWhenLoaded(Runnable task) {
            if (task == null) {
                throw new IllegalArgumentException("Null task");
            }
            Runnable taskToRun = task;
            synchronized (lock) {
                if (!loaded) {
                    if (delayedTasks == null) {
                        delayedTasks = new ArrayList<Runnable>(3);
                    }
                    delayedTasks.add(taskToRun);
                    // Clearing the local marks the task as queued, so it is not also run below.
                    taskToRun = null;
                }
            }
            if (taskToRun != null) {
                taskToRun.run();
            }
        }
    }

    private static boolean isDirectNode(Object n) {
        return n instanceof DirectNode;
    }
    
    /**
     * Subclasses wrap finished nodes with this so they can be used directly as keys.
     */
    protected static Node createDirectNode(Node orig) {
        return new DirectNode(orig);
    }
    
    private final State state = new State();
    
    /**
     * Holds the single armed error timer, or null when none is armed; atomic swaps decide whether
     * the timer callback or stopErrorTimer takes it.
     */
    private final AtomicReference<Timer> errorTimerRef = new AtomicReference<Timer>();
    
    /**
     * Volatile so the reference written in addNotify, or cleared in removeNotify, is seen by any
     * thread calling getActor; it is null while the children are not attached.
     */
    private volatile ActorRef actor;

    @Override
    protected void addNotify() {
        // Order matters here: the placeholder first, then the timer, then the actor, so the wait
        // node is already showing before loading starts.
        Node waitNode = getWaitNode();
        if (waitNode != null) {
            setKeys(new Object[]{waitNode});
        }
        startErrorTimer();
        actor = createChildrenActor();
    }
    
    protected abstract ActorRef createChildrenActor();
    
    public ActorRef getActor() {
        return actor;
    }
    
    @Override
    protected void removeNotify() {
        stopErrorTimer();
        state.onUnloaded();
        log.debug("Children remove notify");
        // The field is cleared before the PoisonPill is sent, so getActor stops returning the
        // dying actor; the null sender gives the actor no reply address.
        ActorRef currectActor = actor;
        actor = null;
        if (currectActor != null) {
            currectActor.tell(PoisonPill.getInstance(), null);
        }
        setKeys(Collections.emptyList());
    }
    
    /**
     * Acts only when the children are initialized: it marks them unloaded, shows the wait node
     * again and re-arms the error timer, while keeping the existing actor.
     */
    public void forceRefresh() {
        if (isInitialized()) {
            state.onUnloaded();
            Node waitNode = getWaitNode();
            if (waitNode != null) {
                setKeys(new Object[]{waitNode});
            }
            startErrorTimer();
        }
    }
    
    public void runWhenLoaded(Runnable task) {
        state.runWhenLoaded(task);
    }

    /**
     * Marks the children loaded and runs the tasks queued by runWhenLoaded; it does not stop the
     * error timer.
     */
    protected void onLoaded() {
        state.onLoaded();
    }

    /**
     * Drops queued tasks without running them, then replaces the keys with the error placeholder.
     */
    protected void onError() {
        state.purge();
        showError();
    }

    /**
     * One-shot Swing timer that calls onError after 10000 ms unless it is stopped first; its
     * action runs on the Swing event thread.
     */
    protected void startErrorTimer() {
        Timer timer = new Timer(10000, e -> {
            errorTimerRef.set(null);
            onError();
        });
        timer.setRepeats(false);
        timer.start();
        // If a timer is already armed, the new one is stopped and the older one keeps counting, so
        // at most one timer stays registered.
        boolean set = errorTimerRef.compareAndSet(null, timer);
        if (!set) {
            timer.stop();
        }
    }

    protected void stopErrorTimer() {
        Timer timer = errorTimerRef.getAndSet(null);
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * When createErrorNode returns null, the children become empty instead.
     */
    protected void showError() {
        Node errorNode = getErrorNode();
        if (errorNode != null) {
            setKeys(new Object[]{errorNode});
        } else {
            setKeys(Collections.emptyList());
        }
    }

    /**
     * Placeholder keys pass through as their own single node. Any other key is cast to T without a
     * check, so keys set by subclasses must be either T or DirectNode.
     */
    protected Node[] createNodes(Object key) {
        if (isDirectNode(key)) {
            return new Node[]{(Node) key};
        }
        return createNodesForKey((T) key);
    }

    protected abstract Node[] createNodesForKey(T key);

    /**
     * Wrapping in DirectNode lets createNodes recognise the placeholder. If createWaitNode returns
     * null, addNotify and forceRefresh leave the keys unchanged.
     */
    protected Node getWaitNode() {
        Node n = createWaitNode();
        return n == null ? null : new DirectNode(n);
    }

    /**
     * A leaf with no actions, labelled with the ChildFactory bundle's wait text and shown with the
     * NetBeans wait icon.
     */
    protected Node createWaitNode() {
        AbstractNode n = new AbstractNode(Children.LEAF) {
            @Override
            public Action[] getActions(boolean context) {
                return new Action[0];
            }
        };
        n.setIconBaseWithExtension("org/openide/nodes/wait.gif");
        n.setDisplayName(NbBundle.getMessage(ChildFactory.class, "LBL_WAIT")); // NOI18N
        return n;
    }

    protected Node getErrorNode() {
        Node n = createErrorNode();
        return n == null ? null : new DirectNode(n);
    }

    protected Node createErrorNode() {
        return new ErrorNode("<error loading data ...>");
    }

    /**
     * Wrapped the same way as the wait and error nodes, so it passes through createNodes
     * unchanged.
     */
    protected Node getEmptyNode() {
        Node n = createEmptyNode();
        return n == null ? null : new DirectNode(n);
    }

    protected Node createEmptyNode() {
        AbstractNode n = new AbstractNode(Children.LEAF) {
            @Override
            public Action[] getActions(boolean context) {
                return new Action[0];
            }
        };
        n.setIconBaseWithExtension("com/ixvitix/commander/core/icon/empty.png");
        n.setDisplayName("<empty>");
        return n;
    }
    
}
