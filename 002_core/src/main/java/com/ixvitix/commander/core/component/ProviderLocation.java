/*
 * Pairs a setting panel provider name with its grid cell. Entries sort row by row, top to bottom
 * and then left to right.
 */
package com.ixvitix.commander.core.component;

import java.awt.Point;

public class ProviderLocation implements Comparable<ProviderLocation> {

    private String providerName;
    private Point location;
    
    public ProviderLocation(String providerName, Point location) {
        this.providerName = providerName;
        this.location = location;
    }

    public String getProviderName() {
        return providerName;
    }

    public Point getLocation() {
        // Returns a copy, so callers cannot change the stored point; a null location is returned
        // as null.
        return location == null ? null : new Point(location);
    }

    /**
     * Compares y first and then x, so (5,1) sorts before (0,2), and equal points compare as 0.
     */
    @Override
    public int compareTo(ProviderLocation o) {
        if (location.y > o.location.y) {
            return 1;
        } else if (location.y < o.location.y) {
            return -1;
        } else if (location.x > o.location.x) {
            return 1;
        } else if (location.x < o.location.x) {
            return -1;
        } else {
            return 0;
        }
    }
}
