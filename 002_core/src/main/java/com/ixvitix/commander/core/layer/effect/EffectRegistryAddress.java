/*
 * Immutable pair of a library index and an effect index that locates one effect slot, with value
 * equality so it can serve as a map key.
 */
package com.ixvitix.commander.core.layer.effect;

public class EffectRegistryAddress {
    
    private final int libraryIndex;
    private final int effectIndex;

    public EffectRegistryAddress(int libraryIndex, int effectIndex) {
        this.libraryIndex = libraryIndex;
        this.effectIndex = effectIndex;
    }

    public int getLibraryIndex() {
        return libraryIndex;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    /**
     * Both indices feed the hash, so swapped pairs usually differ; for library 1, effect 2 the
     * result is (37 * 7 + 1) * 37 + 2 = 9622.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 37 * hash + libraryIndex;
        hash = 37 * hash + effectIndex;
        return hash;
    }

    /**
     * Equal only when both indices match and the other object is of exactly this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EffectRegistryAddress other = (EffectRegistryAddress) obj;
        if (libraryIndex != other.libraryIndex) {
            return false;
        }
        if (effectIndex != other.effectIndex) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        return "EFA[" + libraryIndex + ", " + effectIndex + ']';
    }
}
