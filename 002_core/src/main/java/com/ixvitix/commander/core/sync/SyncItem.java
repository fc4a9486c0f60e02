/*
 * Describes a node in the sync graph: an item with an id, roles, display names, a timecode and
 * optional input and output offsets. Changes are reported to property change listeners under the
 * property names declared here.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.timecode.Timecode;

import java.beans.PropertyChangeListener;
import java.util.Set;

public interface SyncItem {

    public static final String PROPERTY_TIMECODE = "timecode";
    public static final String PROPERTY_FPS = "fps";
    public static final String PROPERTY_IN_OFFSET = "inputOffset";
    public static final String PROPERTY_OUT_OFFSET = "outputOffset";
    public static final String PROPERTY_DISPLAY_NAME = "displayName";

    /**
     * SyncItemByIdComparator orders items by this value.
     */
    public int getId();

    public boolean isValid();

    public boolean hasRole(SyncItemRole role);
    public Set<SyncItemRole> getRoles();

    public String getShortDisplayName();
    public String getDisplayName();

    public boolean supportsTimebaseProvider();

    public Timecode getTimecode();

    public boolean supportsInOffset();
    public Timecode getInOffset();
    public void setInOffset(Timecode offset);

    public boolean supportsOutOffset();
    public Timecode getOutOffset();
    public void setOutOffset(Timecode offset);

    public void addPropertyChangeListener(PropertyChangeListener listener);
    public void removePropertyChangeListener(PropertyChangeListener listener);

}
