// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.geometry.scaling;

/**
 * Switch between bound scaling (width and height keep their ratio) and free scaling.
 */
public interface BoundScalingHandle {

    /**
     * True when free scaling is impossible, so the switch is always on.
     */
    boolean isAlwaysBoundScale();

    boolean isBoundScale();

    /**
     * @throws IllegalStateException when turning it off while {@link #isAlwaysBoundScale()}
     */
    void setBoundScale(boolean bound);
}
