/*
 * Immutable value describing one effect library by its index, display name and whether it is a
 * placeholder; equality and hashing rest on the index alone.
 */
package com.ixvitix.commander.core.layer.effect;

public class EffectLibraryDescriptor {
    
    private final int libraryIndex;
    private final String name;
    private final boolean virtual;

    public EffectLibraryDescriptor(int libraryIndex, String name, boolean virtual) {
        this.libraryIndex = libraryIndex;
        this.name = name;
        this.virtual = virtual;
    }

    public int getLibraryIndex() {
        return libraryIndex;
    }

    public String getName() {
        return name;
    }

    public boolean isVirtual() {
        return virtual;
    }

    /**
     * The hash uses only the library index, matching equals; for index 3 it is 13 * 7 + 3 = 94.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 13 * hash + libraryIndex;
        return hash;
    }

    /**
     * Two descriptors are equal when their indices match, even if their names or virtual flags
     * differ; an instance of a subclass never equals an instance of this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EffectLibraryDescriptor other = (EffectLibraryDescriptor) obj;
        if (libraryIndex != other.libraryIndex) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "EffectLibrary{" + libraryIndex + ": name=" + name + '}';
    }
    
}
