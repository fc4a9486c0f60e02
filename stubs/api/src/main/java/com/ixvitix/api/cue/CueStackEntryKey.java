// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue;

import java.util.Objects;

/**
 * An entry of a particular cue stack: the stack's id and the entry's address; ordered by stack id,
 * then address.
 */
public final class CueStackEntryKey implements Comparable<CueStackEntryKey> {

    private final int cueStackId;
    private final CueStackAddress address;

    public CueStackEntryKey(int cueStackId, CueStackAddress address) {
        this.cueStackId = cueStackId;
        this.address = Objects.requireNonNull(address);
    }

    public Integer getCueStackId() {
        return cueStackId;
    }

    public CueStackAddress getAddress() {
        return address;
    }

    @Override
    public int compareTo(CueStackEntryKey o) {
        return cueStackId != o.cueStackId ? Integer.compare(cueStackId, o.cueStackId) : address.compareTo(o.address);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CueStackEntryKey && ((CueStackEntryKey) obj).cueStackId == cueStackId
                && ((CueStackEntryKey) obj).address.equals(address);
    }

    @Override
    public int hashCode() {
        return cueStackId * 31 + address.hashCode();
    }

    @Override
    public String toString() {
        return cueStackId + ":" + address.toDotString();
    }
}
