package com.ixvitix.commander.core.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Graph with limited select pool for nodes.
 * 
 * 
 * @param <T>
 *            type
 */
public class FixedPoolDirectedGraph<T> implements DirectedGraph<T> {

    private final Set<T> pool;

    private final int maxIncoming;

    private final int maxOutgoing;

    private final Map<T, Set<T>> outgoing;

    private final Set<T> sources;

    private final Map<T, Set<T>> incoming;

    private final Set<T> targets;

    private Comparator<T> cycleRankingComparator;

    /**
     * Lazily constructed cycle analysis. When null, needs to be recreated.
     */
    private CycleAnalysis cycleAnalysis;

    /**
     * Constructor with unlimited source + target degree.
     * 
     * @param pool
     *            the pool
     */
    public FixedPoolDirectedGraph(Collection<? extends T> pool) {
        this(pool, -1, -1);
    }

    /**
     * Constructor.
     * 
     * @param pool
     *            the pool
     * @param maxIncomingParam
     *            maximum degree for incoming (targets), or non-positive number for unlimited
     * @param maxOutgoingParam
     *            maximum degree for outgoing (sources), or non-positive number for unlimited
     */
    public FixedPoolDirectedGraph(Collection<? extends T> pool, int maxIncomingParam, int maxOutgoingParam) {
        assert pool != null : "Null pool";
        // Zero is rejected because the limit checks below treat only positive values as limits, so
        // zero would silently mean unlimited.
        assert maxIncomingParam != 0 : "Max incoming canot be zero, must be positive or negative for unlimited";
        assert maxOutgoingParam != 0 : "Max outgoing canot be zero, must be positive or negative for unlimited";
        // The pool is copied in iteration order and wrapped, so later changes to the caller's
        // collection do not change the pool.
        this.pool = Collections.unmodifiableSet(new LinkedHashSet<T>(pool));
        this.maxIncoming = maxIncomingParam;
        this.maxOutgoing = maxOutgoingParam;
        outgoing = new LinkedHashMap<T, Set<T>>();
        // A live read-only view of the key set: a node is a source exactly while it has at least
        // one outgoing connection, because empty sets are removed.
        sources = Collections.unmodifiableSet(outgoing.keySet());
        incoming = new LinkedHashMap<T, Set<T>>();
        // Same live view for targets; it tracks additions and removals in the incoming map without
        // being rebuilt.
        targets = Collections.unmodifiableSet(incoming.keySet());
    }

    /**
     * Copy constructor. The pool is not copied (it's assumed to be by its nature constant).
     * <p>
     * The cycle analysis, if the other instance has one, is also copied (because both analysis structure and the result
     * structure of copy are immutable).
     * 
     * @param other
     *            instance to copy
     */
    public FixedPoolDirectedGraph(FixedPoolDirectedGraph<T> other) {
        this.pool = other.pool;
        this.maxIncoming = other.maxIncoming;
        this.maxOutgoing = other.maxOutgoing;
        this.outgoing = copyConnectionMap(other.outgoing);
        this.sources = Collections.unmodifiableSet(outgoing.keySet());
        this.incoming = copyConnectionMap(other.incoming);
        this.targets = Collections.unmodifiableSet(incoming.keySet());
        this.cycleRankingComparator = other.cycleRankingComparator;
        // Sharing is valid only while neither graph changes; any change in either one nulls its
        // own reference and builds a fresh analysis.
        this.cycleAnalysis = other.cycleAnalysis; // immutable
    }

    /**
     * Copies a forward or reverse connection map creating an independent version of it, including the sets held in the
     * map.
     * 
     * @param <X>
     *            node type
     * @param other
     *            a map to copy
     * @return new copy map
     */
    private static <X> Map<X, Set<X>> copyConnectionMap(Map<X, Set<X>> other) {
        Map<X, Set<X>> copy = new LinkedHashMap<X, Set<X>>();
        for (Map.Entry<X, Set<X>> entry : other.entrySet()) {
            // Each set is copied so that connections changed on the copy do not leak into the
            // original, and the other way round.
            copy.put(entry.getKey(), new LinkedHashSet<X>(entry.getValue()));
        }
        return copy;
    }

    /**
     * Gets the pool of nodes.
     * 
     * @return pool, unmodifiable
     */
    public Set<T> getPool() {
        return pool;
    }

    @Override
    public void addConnection(T sourceItem, T targetItem) {
        assert pool.contains(sourceItem) : "Source item not in the pool";
        assert pool.contains(targetItem) : "Target item not in the pool";

        // Check source
        Set<T> outgoingFromSource = outgoing.get(sourceItem);

        // Check target
        Set<T> incomingToTarget = incoming.get(targetItem);

        // Check for violations
        if (maxOutgoing > 0 && outgoingFromSource != null) {
            // Re-adding an existing connection is allowed at the limit because it does not raise
            // the degree.
            if (outgoingFromSource.size() >= maxOutgoing && !outgoingFromSource.contains(targetItem)) {
                // Both limits are checked before anything is stored, so a rejected connection
                // leaves both maps unchanged.
                throw new IllegalStateException("Source item [" + sourceItem
                        + " is already at maximum outgoing connection count " + maxOutgoing);
            }
        }
        if (maxIncoming > 0 && incomingToTarget != null) {
            if (incomingToTarget.size() >= maxIncoming && !incomingToTarget.contains(sourceItem)) {
                throw new IllegalStateException("Target item [" + targetItem
                        + " is already at maximum incoming connection count " + maxIncoming);
            }
        }

        // Add to structures
        boolean changed = false;
        if (outgoingFromSource == null) {
            outgoingFromSource = new LinkedHashSet<T>();
            outgoing.put(sourceItem, outgoingFromSource);
        }
        // The outgoing and incoming maps are always updated together; every edge appears once in
        // each.
        changed |= outgoingFromSource.add(targetItem);
        if (incomingToTarget == null) {
            incomingToTarget = new LinkedHashSet<T>();
            incoming.put(targetItem, incomingToTarget);
        }
        changed |= incomingToTarget.add(sourceItem);
        // The analysis is dropped only on a real change, so a duplicate add keeps the cached
        // result.
        if (changed) {
            invalidateCycleAnalysis();
        }
    }

    @Override
    public void removeConnection(T sourceItem, T targetItem) {
        boolean changed = false;
        Set<T> outgoingFromSource = outgoing.get(sourceItem);
        if (outgoingFromSource != null) {
            boolean removed = outgoingFromSource.remove(targetItem);
            // Empty sets are removed so hasOutgoing, hasIncoming and the source and target views
            // can rely on the key being present.
            if (removed && outgoingFromSource.isEmpty()) {
                // Clean out empty set
                outgoing.remove(sourceItem);
            }
            changed |= removed;
        }
        Set<T> incomingToTarget = incoming.get(targetItem);
        if (incomingToTarget != null) {
            boolean removed = incomingToTarget.remove(sourceItem);
            if (removed && incomingToTarget.isEmpty()) {
                // Clean out empty set
                incoming.remove(targetItem);
            }
            changed |= removed;
        }
        if (changed) {
            invalidateCycleAnalysis();
        }
    }

    @Override
    public void removeOutgoingConnections(T sourceItem) {
        Set<T> outgoingFromSource = outgoing.get(sourceItem);
        if (outgoingFromSource != null) {
            // Iterate a copy, removeConnection modifies the set
            for (T targetItem : new ArrayList<T>(outgoingFromSource)) {
                removeConnection(sourceItem, targetItem);
            }
        }
    }

    @Override
    public void removeIncomingConnections(T targetItem) {
        Set<T> incomingToTarget = incoming.get(targetItem);
        if (incomingToTarget != null) {
            // Iterate a copy, removeConnection modifies the set
            for (T sourceItem : new ArrayList<T>(incomingToTarget)) {
                removeConnection(sourceItem, targetItem);
            }
        }
    }

    @Override
    public boolean isConnected(T sourceItem, T targetItem) {
        Set<T> outgoingFromSource = outgoing.get(sourceItem);
        if (outgoingFromSource == null) {
            return false;
        }
        return outgoingFromSource.contains(targetItem);
    }

    @Override
    public boolean hasOutgoing(T sourceItem) {
        Set<T> outgoingFromSource = outgoing.get(sourceItem);
        // A null check is enough because an empty set is never kept in the map.
        return outgoingFromSource != null;
    }

    @Override
    public boolean hasIncoming(T targetItem) {
        Set<T> incomingToTarget = incoming.get(targetItem);
        return incomingToTarget != null;
    }

    @Override
    public Set<T> getOutgoing(T sourceItem) {
        Set<T> outgoingFromSource = outgoing.get(sourceItem);
        if (outgoingFromSource == null) {
            return Collections.emptySet();
        }
        // A read-only view of the live set; it reflects later changes to the connections.
        return Collections.unmodifiableSet(outgoingFromSource);
    }

    @Override
    public Set<T> getIncoming(T targetItem) {
        Set<T> incomingToTarget = incoming.get(targetItem);
        if (incomingToTarget == null) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(incomingToTarget);
    }

    @Override
    public Set<T> getSources() {
        return sources;
    }

    @Override
    public Set<T> getTargets() {
        return targets;
    }

    @Override
    public Comparator<T> getCycleRankingComparator() {
        return cycleRankingComparator;
    }

    @Override
    public void setCycleRankingComparator(Comparator<T> cycleRankingComparator) {
        // Compared by reference, so an equal but separate comparator still invalidates the
        // rankings.
        if (this.cycleRankingComparator != cycleRankingComparator) {
            this.cycleRankingComparator = cycleRankingComparator;
            // invalidate rankings
            invalidateCycleAnalysis();
        }
    }

    @Override
    public boolean isCyclic() {
        return getCycleAnalysis().isCyclic();
    }

    @Override
    public boolean isInCycle(T item) {
        return getCycleAnalysis().isInCycle(item);
    }

    @Override
    public Set<T> getMembersOfAnyCycle() {
        return getCycleAnalysis().getMembersOfAnyCycle();
    }

    @Override
    public List<List<T>> getCyclesOf(T item) {
        return getCycleAnalysis().getCyclesOf(item);
    }

    @Override
    public DirectedGraph<T> copy() {
        return new FixedPoolDirectedGraph<T>(this);
    }

    /**
     * Gets the cycle analysis structure, creating and populating it if needed.
     * <p>
     * Lazy, because the cycle analysis needs to be performed only when needed first time after a change to the
     * structure.
     * 
     * @return cycle analysis result
     */
    private CycleAnalysis getCycleAnalysis() {
        // The result is built at most once after each change and then reused for every cycle
        // query.
        if (cycleAnalysis == null) {
            cycleAnalysis = createCycleAnalysis();
        }
        return cycleAnalysis;
    }

    private CycleAnalysis createCycleAnalysis() {
        // Populate cycle data
        CycleAnalysis result = new CycleAnalysis();

        // All visited following nodes from sources
        // Each visited item is not processed again if it is reached from multiple sources
        Set<T> visitedItems = new HashSet<T>();

        Set<T> sourceItems = outgoing.keySet();
        // Only nodes with outgoing connections can start a cycle, so isolated nodes and pure sinks
        // are not visited as roots.
        for (T item : sourceItems) {
            // Each source forms its own branch
            analyzeBranch(item, visitedItems, new LinkedHashSet<T>(), result);
        }

        // Switch to consolidated cycle representation
        result.finish();

        // finalize result
        return result;
    }

    /**
     * Walks linear chains in a loop and recurses only at forks, to keep recursion depth down. The
     * branch set keeps path order for cycle extraction.
     */
    private void analyzeBranch(T root, Set<T> visitedItems, Set<T> branch, CycleAnalysis analysis) {
        T current = root;
        Set<T> outgoingFromHere;
        while (true) {
            // Visit current item
            boolean unseenItem = visitedItems.add(current);
            // A node already visited from an earlier root or fork ends this walk; a cycle through
            // it is reported only if it was found on the first visit.
            if (!unseenItem) {
                // We reached into a following node in a previously visited branch
                // its cycle is already processed if it has one
                return;
            }
            // branch includes the current node at this point
            branch.add(current);

            outgoingFromHere = outgoing.get(current);
            if (outgoingFromHere == null || outgoingFromHere.isEmpty()) {
                // sink reached, no further branches from here
                return;
            }
            if (outgoingFromHere.size() == 1) {
                // Only one following item, continue decending again in this branch
                // add item for the next iteration
                T next = outgoingFromHere.iterator().next();
                // An edge back into the current path closes a cycle from that node to the end of
                // the path.
                if (branch.contains(next)) {
                    // Reached into a current branch, store as cycle
                    analysis.addCycleBranch(branch, next);
                    // No further analysis needed for this branch
                    return;
                }
                current = next;

                // go for another iteration to continue decending in this branch
                continue;
            }

            // Multiple following nodes, continue descending in that branch branch
            break;

        } // loop for linear branch descending

        // At a fork each child gets its own copy of the path, so sibling branches do not see each
        // other's nodes.
        for (T next : outgoingFromHere) {
            // Copy current branch for descending constructively

            // Immediate cycle check
            if (branch.contains(next)) {
                // Reached into a current branch, store as cycle
                analysis.addCycleBranch(branch, next);
                continue;

            }

            // Analyze the new following branch
            analyzeBranch(next, visitedItems, new LinkedHashSet<T>(branch), analysis);
        }

        // No need to remove the elements added to branch collection
    }

    /**
     * Invalidates the cycle analysis.
     */
    private void invalidateCycleAnalysis() {
        cycleAnalysis = null;
    }

    private class CycleAnalysis {
        /**
         * Assembled cycle list when they are collected using addCycleBranch(Set). When null, no cycles have been found
         * (yet).
         */
        private List<List<T>> cycles;

        /**
         * Map from cycle members to cycles. When null, no cycles have been found in the graph (yet).
         */
        private Map<T, List<List<T>>> cyclesPerMember;

        /**
         * Consolidated set of members of any cycle. Created in finish().
         */
        private Set<T> cycleMemberSet;

        /**
         * Adds a cycle branch to the analysis.
         * 
         * @param branch
         *            branch that includes the cycle
         * @param returnPoint
         *            return point to the cycle, within the cycle
         */
        private void addCycleBranch(Set<T> branch, T returnPoint) {
            List<T> branchList = new ArrayList<T>(branch);
            int branchListSize = branchList.size();
            assert branchListSize > 0 : "Empty branch";
            // Truncate to the return loop
            int indexOfReturnPoint = branchList.indexOf(returnPoint);
            assert indexOfReturnPoint >= 0 : "Return point not in the branch";
            // Only the part of the path from the return point onward is the cycle. Example: path
            // A,B,C,D returning to B gives B,C,D.
            List<T> cyclePart = branchList.subList(indexOfReturnPoint, branchListSize);

            // Store the cycle
            int cyclePartSize = cyclePart.size();
            assert cyclePartSize > 0 : "Empty cycle part after reduction";

            // Check if we have a simple loop that visits the ranked node twice
            if (cyclePartSize > 1) {
                // Rotation applies only when the whole path is the cycle, that is when the cycle
                // was entered at the root. Example: cycle B,C,A with A ranked lowest becomes
                // A,B,C.
                if (cyclePartSize == branchListSize && cycleRankingComparator != null) {
                    // Find the lowest ranking member in the full loop
                    List<T> sortList = new ArrayList<T>(cyclePart);
                    Collections.sort(sortList, cycleRankingComparator);
                    T lowestRankingMember = sortList.get(0);
                    int indexOfLowestRankingMember = cyclePart.indexOf(lowestRankingMember);
                    List<T> rotatedCyclePart = new ArrayList<T>(cyclePartSize);
                    // Rotate cycle part so that the after truncation the lowest ranking member would be at 0 in the list
                    rotatedCyclePart.addAll(cyclePart.subList(indexOfLowestRankingMember, cyclePartSize));
                    rotatedCyclePart.addAll(cyclePart.subList(0, indexOfLowestRankingMember));
                    cyclePart = rotatedCyclePart;
                }
            }

            // The same unmodifiable list is shared between the overall list and the list for each
            // member.
            List<T> cycle = Collections.unmodifiableList(cyclePart);
            if (cycles == null) {
                cycles = new ArrayList<List<T>>();
            }
            cycles.add(cycle);

            if (cyclesPerMember == null) {
                cyclesPerMember = new HashMap<T, List<List<T>>>();
            }
            for (T member : cycle) {
                List<List<T>> memberCycles = cyclesPerMember.get(member);
                if (memberCycles == null) {
                    memberCycles = new LinkedList<List<T>>();
                    cyclesPerMember.put(member, memberCycles);
                }
                memberCycles.add(cycle);
            }
        }

        /**
         * Finishes building the cycle analysis structure. After this call further calls to addCycleBranch() are not
         * possible.
         */
        private void finish() {
            // Create consolidated list of cycles if cycles have been collected
            if (cycles == null) {
                // With no cycles the member set is empty, not null, so isInCycle works without a
                // null check.
                cycleMemberSet = Collections.emptySet();
            } else {
                Set<T> set = new LinkedHashSet<T>();
                for (List<T> cycle : cycles) {
                    set.addAll(cycle);
                }
                cycleMemberSet = Collections.unmodifiableSet(set);
            }
        }

        /**
         * Answers whether there are cycles in the graph.
         * 
         * @return true if a cycle exist
         */
        private boolean isCyclic() {
            // Null is treated as no cycles because the list is created only when the first cycle
            // is added.
            return cycles != null && !cycles.isEmpty();
        }

        /**
         * Answers whether an item is part of a cycle.
         * 
         * @param item
         *            item to check
         * @return {@code true} if item is part of a cycle
         */
        private boolean isInCycle(T item) {
            // Valid only after finish(); createCycleAnalysis always calls it before returning.
            return cycleMemberSet.contains(item);
        }

        /**
         * Gets all members of any cycle.
         * 
         * @return members, unmodifiable
         */
        private Set<T> getMembersOfAnyCycle() {
            return cycleMemberSet;
        }

        /**
         * Gets cycles within which an item is contained.
         * 
         * @param item
         *            item to check
         * @return list of cycles the item is a member of
         */
        private List<List<T>> getCyclesOf(T item) {
            if (cyclesPerMember == null) {
                return Collections.emptyList();
            }
            List<List<T>> memberCycles = cyclesPerMember.get(item);
            if (memberCycles == null) {
                return Collections.emptyList();
            }
            return Collections.unmodifiableList(memberCycles);
        }
    }
}
