/*
 * Represents one of four network timecode sync items, ids 244 to 247, each bound to the net
 * control at its index in a control tree. The constructor resolves the remote, status, timecode
 * and input offset attributes. It registers listeners so that a change to remote or status refires
 * that property and displayName through pcs. Display names come from the remote string, which
 * getFormattedRemote parses into host, source and number, with the status appended when a status
 * attribute exists. Equality and hash depend only on the index.
 */
package com.ixvitix.commander.core.sync;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.event.AttributeValueEvent;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.NetPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.paths.value.TimecodeFormat;
import com.ixvitix.api.server.timebase.LocatedProvider;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sync item backed by a net control that follows a remote timecode provider.
 */
public class NetSyncItem extends ControlModelBackedAbstractSyncItem {

    private static final Logger log = LoggerFactory.getLogger(NetSyncItem.class);

    private static final int FIRST_SYNC_ID = 244;
    private static final int LAST_SYNC_ID = 247;
    /**
     * Counts the ids from 244 through 247 inclusive: 1 + 247 - 244 = 4, so valid indexes are 0 to
     * 3.
     */
    public static final int SYNC_ITEM_COUNT = (1 + LAST_SYNC_ID - FIRST_SYNC_ID);

    /**
     * Maps a zero-based index to its sync id, e.g. index 2 gives 246; the result is not
     * range-checked here.
     */
    public static int indexToSyncId(int index) {
        return index + NetSyncItem.FIRST_SYNC_ID;
    }

    /**
     * One-based number shown to users, e.g. index 0 appears as NET1 or NET 1.
     */
    public static int indexToItemNumber(int index) {
        return index + 1;
    }

    public static boolean isValidItemId(int syncItemId) {
        return syncItemId >= FIRST_SYNC_ID && syncItemId <= LAST_SYNC_ID;
    }

    private final int index;
    private final Control control;
    private final ControlAttribute<String> remoteAttribute;
    private final ControlAttribute<String> statusAttribute;

    private static final NetPathBuilder netPathBuilder = new NetPathBuilder();

    public static final String PROPERTY_STATUS_NAME = "status";

    public static final String PROPERTY_REMOTE_NAME = "remote";

    private static final String UNKNOWN_STATUS = "unknown";
    private static final String DISCONNECTED_STATUS = "disconnected";
    private static final String CONNECTING_STATUS = "connecting";
    private static final String SYNCHRONIZING_STATUS = "synchronizing";
    private static final String SYNCHRONIZED_STATUS = "synchronized";

    /**
     * Only the exact string synchronized counts as good; null and every other status, including
     * unknown, return false.
     */
    public static boolean isStatusGood(String stat) {
        return SYNCHRONIZED_STATUS.equals(stat);
    }

    public NetSyncItem(ControlTree controlModel, int itemIndex) {
        super(
                indexToSyncId(itemIndex),
                true,
                EnumSet.of(SyncItemRole.CUE_STACK_PLAYBACK_SOURCE, SyncItemRole.LAYER_SOURCE, SyncItemRole.TCG_PLAYBACK_SOURCE, SyncItemRole.NET_FOLDER),
                true, 
                false
        );
        // The id is checked only after the super call, because Java requires super to come first;
        // an index outside 0 to 3 fails here.
        int syncItemId = indexToSyncId(itemIndex);
        if (!isValidItemId(syncItemId)) {
            throw new IllegalArgumentException("Index [" + itemIndex
                    + "] cannot be associated with a sync item");
        }

        index = itemIndex;
        
        ControlModelPathBuilder builder = SharedControlModelPathBuilder.getInstance();

        ControlPath path = builder.getNet(index).build();

        Control control = controlModel.resolveControl(path);
        if (control == null) {
            throw new IllegalArgumentException(
                    "No control " + index + " at path [" + path + "]");
        }
        this.control = control;

        // A net control without a remote attribute is rejected, since the display name methods,
        // getRemote and setRemote all read it unconditionally.
        remoteAttribute = control.resolveAttribute(netPathBuilder.getSync().getRemote(), String.class);
        if (remoteAttribute == null) {
            throw new IllegalArgumentException("No remote attribute for net control "
                    + index);
        }
        // The status attribute is optional: when it is absent, getStatus returns unknown and
        // getDisplayName leaves out the status part.
        statusAttribute = control.resolveAttribute(netPathBuilder.getInfo().getStatus(), String.class);
        if (statusAttribute != null) {
            ControlEventBroker statusAttributeEventBroker = statusAttribute.getEventBroker();
            if (statusAttributeEventBroker != null) {
                statusAttributeEventBroker.addAttributeValueListener((AttributeValueEvent ev) -> {
                    // Both events carry a null old value. displayName is refired too because the
                    // display name embeds the status.
                    pcs.firePropertyChange(PROPERTY_STATUS_NAME, null, getStatus());
                    pcs.firePropertyChange("displayName", null, getDisplayName());
                });
            }
        }

        ControlEventBroker remoteAttributeEventBroker = remoteAttribute.getEventBroker();
        if (remoteAttributeEventBroker != null) {
            remoteAttributeEventBroker.addAttributeValueListener((AttributeValueEvent ev) -> {
                // The display name embeds the remote, so its change is announced along with the
                // remote property itself.
                pcs.firePropertyChange(PROPERTY_REMOTE_NAME, null, getRemote());
                pcs.firePropertyChange("displayName", null, getDisplayName());
            });
        }

        if (control != null) {
            // Only timecode and input offset are bound; no out offset attribute is set for net
            // items.
            setTimecodeAttribute(control.resolveAttribute(netPathBuilder.getSync().getTimecode(), Long.class));
            setInOffsetAttribute(control.resolveAttribute(netPathBuilder.getSync().getInputOffset(), Long.class));
            initialize();
        }
    }

    @Override
    public String getShortDisplayName() {
        return "NET" + indexToItemNumber(index);
    }

    /**
     * Gives the same text as getDisplayName but without the status part, e.g. NET 2 (host/source
     * 3), or NET 2 (<not connected>) when the remote is null or blank.
     */
    public String getDisplayNameWithoutStatus() {
        String remote = remoteAttribute.getValue();
        StringBuilder sb = new StringBuilder();
        sb.append("NET");
        sb.append(' ');
        sb.append(indexToItemNumber(index));
        sb.append(' ');
        sb.append('(');

        if (remote != null && !remote.isBlank()) {
            try {
                // If formatting throws IllegalArgumentException, the raw remote string is shown
                // instead.
                sb.append(getFormattedRemote());
            }
            catch (IllegalArgumentException ex) {
                log.warn("Failed to parse remote or status: " + ex.getMessage());
                sb.append(remote);
            }
        }
        else {
            sb.append("<not connected>");
        }
        sb.append(')');
        return sb.toString();
    }

    @Override
    public String getDisplayName() {
        String remote = remoteAttribute.getValue();
        StringBuilder sb = new StringBuilder();
        sb.append("NET");
        sb.append(' ');
        sb.append(indexToItemNumber(index));
        sb.append(' ');
        sb.append('(');

        // A null or blank remote is shown as not connected, and no status is appended in that
        // case.
        if (remote != null && !remote.isBlank()) {
            try {
                sb.append(getFormattedRemote());
                // With a status attribute the result reads like NET 1 (host/source, Status:
                // synchronized).
                if (statusAttribute != null) {
                    String status = getStatus();
                    sb.append(", Status: ");
                    sb.append(status);
                }
            }
            catch (IllegalArgumentException ex) {
                log.warn("Failed to parse remote or status: " + ex.getMessage());
                sb.append(remote);
            }
        }
        else {
            sb.append("<not connected>");
        }
        sb.append(')');
        return sb.toString();
    }

    @Override
    protected double getTimecodeFps() {
        return TimecodeFormat.NON_DROP_FRAMES_30.getFps();
    }

    public void setRemote(String remote) {
        remoteAttribute.setValue(remote);
    }

    public String getRemote() {
        return remoteAttribute.getValue();
    }

    /**
     * Parses the current remote with LocatedProvider and joins the host and the source display
     * name with a slash. The source number is added only when it is above zero: number 0 gives
     * host/name and number 3 gives host/name 3. Both display name methods catch
     * IllegalArgumentException from this call.
     */
    public String getFormattedRemote() {
        StringBuilder sb = new StringBuilder();
        LocatedProvider locatedProvider = new LocatedProvider(getRemote());
        sb.append(locatedProvider.getHost());
        sb.append('/');
        sb.append(LocatedProviderUtils.mapSourceToDisplayName(locatedProvider.getSource()));
        if (locatedProvider.getSourceNumber() > 0) {
            sb.append(' ');
            sb.append(locatedProvider.getSourceNumber());
        }

        return sb.toString();
    }

    public String getStatus() {
        if (statusAttribute != null) {
            return statusAttribute.getValue();
        }
        return UNKNOWN_STATUS;
    }

    @Override
    public boolean supportsTimebaseProvider() {
        return false;
    }

    @Override
    public int hashCode() {
        // Hash depends only on the index, e.g. index 1 gives 59 * 7 + 1 = 414, which matches
        // equals, since equals compares the index and the exact class.
        int hash = 7;
        hash = 59 * hash + this.index;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NetSyncItem other = (NetSyncItem) obj;
        if (this.index != other.index) {
            return false;
        }
        return true;
    }

}
