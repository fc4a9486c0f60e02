package com.ixvitix.commander.core.sync;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * A simple directed graph of items of some type.
 *
 * Connections may by default be cyclic and point to itself.
 *
 * @param <T> The node type
 */
public interface DirectedGraph<T> {

    /**
     * Special value for maxIncoming or maxOutgoing constructor arguments indicating unlimited connections.
     */
    int UNLIMITED_CONNECTIONS = -1;

    /**
     * Add a connection between two items.
     *
     * Connections are directed so that adding a(x) -> b(y) have a different meaning then b(x) -> a(y).
     *
     * Acceptable parameter values is implementation-defined. x and y could be arbitrary data such as positive integers
     * or something similar where the graph structure itself does not have to manage the parameter values.
     *
     * A connection that already exists is ignored by this method.
     *
     * An connection attempt that violates the maxIncoming or maxOutgoing property throws IllegalStateException.
     *
     * This method is not synchronized.
     *
     * @param source The source object
     * @param target The target object
     */
    void addConnection(T source, T target);

    /**
     * Removes a previously established connection between two items.
     *
     * Connections are directed so that removing a(x) -> b(y) have a different meaning then b(x) -> a(y).
     *
     * Acceptable parameter values is implementation-defined. x and y could be arbitrary data such as positive integers
     * or something similar where the graph structure itself does not have to manage the parameter values.
     *
     * A connection atempt that does not exist is ignored by this method.
     *
     * This method is not synchronized.
     *
     * @param source The source object
     * @param target The target object
     */
    void removeConnection(T source, T target);

    /**
     * Removes all outgoing connections to the specified item.
     *
     * No operation is performed if the specified item has no outgoing connection.
     *
     * This method is not synchronized.
     *
     * @param source The source object
     */
    void removeOutgoingConnections(T source);

    /**
     * Removes all incoming connections to the specified item.
     *
     * No operation is performed if the specified item has no incoming connection.
     *
     * This method is not synchronized.
     *
     * @param target The target object
     */
    void removeIncomingConnections(T target);

    /**
     * True only for the directed connection from source to target, not the reverse.
     */
    boolean isConnected(T source, T target);

    boolean hasOutgoing(T source);

    boolean hasIncoming(T target);

    /**
     * Nodes reached directly by outgoing connections from source, which is empty when there are
     * none.
     */
    Set<T> getOutgoing(T source);

    /**
     * Nodes with a direct connection into target, which is empty when there are none.
     */
    Set<T> getIncoming(T target);

    /**
     * @return A set of all known nodes that has one or more outgoing connection
     */
    Set<T> getSources();

    /**
     * @return A set of all known nodes that has an incoming connection
     */
    Set<T> getTargets();

    /**
     * @return The comparator used to rank the members of a cycle
     */
    Comparator<T> getCycleRankingComparator();
    /**
     * Must be set before any cycle query. Otherwise cycle detection throws IllegalStateException.
     */
    void setCycleRankingComparator(Comparator<T> comparator);

    /**
     * @return true if a cycle is found in this graph, false otherwise
     * @throws IllegalStateException if a properly initialized ranking comparator is not present
     */
    boolean isCyclic();

    // Utility methods for cycle detection

    /**
     * Checks if the object belongs to a cycle. That is, and object that when following directed connections from one
     * node to another will end up back at the node itself.
     *
     * Note that returning false does not mean that the node does not have outgoing or incoming connections.
     *
     * @param node The object to check for cycles
     * @return true if the object is part of any cycle in a cyclic graph
     * @throws java.lang.NullPointerException if node is null
     * @throws IllegalStateException if this is a cyclic graph and a properly initialized ranking comparator is not present
     */
    boolean isInCycle(T node);

    /**
     * The union of all nodes that lie on at least one cycle, with the same comparator requirement
     * as isInCycle.
     */
    Set<T> getMembersOfAnyCycle();

    /**
     * Each cycle that contains node, as an ordered list of its members. The list is empty when
     * node is on no cycle.
     */
    List<List<T>> getCyclesOf(T node);

    /**
     * @return an identical copy of this graph
     */
    DirectedGraph<T> copy();
}
