package com.ixvitix.commander.common.compat;

import java.util.EnumSet;
import java.util.Set;

/**
 * Compatibility flags that can be used to deal with incompatible or misbehaving
 * cues.
 */
public enum CompatibilityFlag {
    /**
     * Don't fail when packet header version does not match.
     */
    IGNORE_PACKET_HEADER_VERSION,
    /**
     * Don't fail when data stream should have been terminated.
     */
    TOLERATE_DATA_STREAM_VERSION,
    /**
     * Don't fail when data stream should not even be present.
     */
    IGNORE_DATA_STREAM_VERSION(TOLERATE_DATA_STREAM_VERSION),
    /**
     * Don't pre-fetch cues.
     */
    NO_CUE_PREFETCH,
    /**
     * Don't wait for message arrival.
     */
    NO_TIMEOUTS;

    /**
     * Flags a flag implies, applied whenever that flag is resolved; empty for flags built with the
     * no-argument constructor.
     */
    private final CompatibilityFlag[] implies;

    private CompatibilityFlag() {
        this.implies = new CompatibilityFlag[0];
    }

    /**
     * An enum constant can only name constants declared before it, so an implied flag must stay
     * above the flag that implies it.
     */
    private CompatibilityFlag(CompatibilityFlag... implies) {
        this.implies = implies;
    }

    /**
     * CompatibilityFlags that are implied by this CompatibilityFlag
     *
     * @return CompatibilityFlags that are implied by this CompatibilityFlag
     */
    public CompatibilityFlag[] getImplies() {
        // Returns the internal array itself, so a caller writing into it changes the implications
        // for the whole program.
        return implies;
    }

    /**
     * Resolve this CompatibilityFlag into array of resolved CompatibilityFlags
     * including all flags that are implied.
     *
     * @return resolved CompatibilityFlags as an array
     */
    public CompatibilityFlag[] resolve() {
        // EnumSet keeps declaration order and drops duplicates, so the array below is
        // ordinal-sorted with each flag once.
        Set<CompatibilityFlag> resolved = EnumSet.noneOf(CompatibilityFlag.class);
        resolveInto(resolved);
        CompatibilityFlag[] arr = new CompatibilityFlag[resolved.size()];
        resolved.toArray(arr);
        return arr;
    }

    /**
     * Resolve this CompatibilityFlag into given output set including all flags
     * that are implied.
     *
     * @param target target set that the CompatibilityFlags are resolved into.
     */
    public void resolveInto(Set<CompatibilityFlag> target) {
        // Recursion only continues when this flag was newly added, which stops cycles and repeated
        // work. For example, resolving IGNORE_DATA_STREAM_VERSION yields it plus
        // TOLERATE_DATA_STREAM_VERSION.
        boolean added = target.add(this);
        if (added) {
            for (CompatibilityFlag implied : implies) {
                implied.resolveInto(target);
            }
        }
    }

}
