package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;

import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class representing a netgroup item in the netgroup list.
 *
 */
class NetgroupListItemNode extends AbstractSyncListItemNode {

    private static final Logger log = LoggerFactory.getLogger(NetgroupListItemNode.class);

    public static final String PROPERTY_NETGROUP_NUMBER = "netgroupNumber";
    public static final String PROPERTY_NETGROUP_STATUS = "netgroupStatus";
    public static final String PROPERTY_NETGROUP_SYNC_GROUP = "netgroupSyncGroup";

    /** The netgroup node icon. */
    private static final Image icon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/serverInfo.png", false);

    /** Listens to changes in control state relevant to this node (e.g. leader status changed). */
    private final PropertyChangeListener pcListener;

    /** Listens to attribute value changes and refreshes the display name. */
    private final AttributeValueListener attributeListener;

    /**
     * Basic private constructor for {@code NetgroupListItemNode} used only from the static factory method.
     *
     * @param syncControl the control for the entire netgroup system
     * @param index an index for sync items (-1 for MTC, >=0 for netgroups)
     * @param control the component control for this container
     * @param instanceContent the {@code InstanceContent} for this node's {@code Lookup}
     */
    private NetgroupListItemNode(SyncControl syncControl, int index, Control control, InstanceContent instanceContent) {

        super(syncControl, index, control, instanceContent);
        setName("netgroup" + index);
        pcListener = (ev -> {
            if ("leader".equals(ev.getPropertyName())) {
                updateLeaderStatus();
            }
        });
        // Weakly registered; pcListener holds the strong reference and must stay a field.
        syncControl.addPropertyChangeListener(WeakListeners.propertyChange(pcListener, syncControl));
        // Sets the initial leader flag, since the listener only reports later changes.
        updateLeaderStatus();
        attributeListener = (ev -> {
            // Any attribute change on the control refreshes the display name, because the HTML
            // name depends on the netgroup status attributes.
            fireDisplayNameChange(null, null);
        });
        ControlEventBroker eventBroker = control.getEventBroker();
        // The weak wrapper lets this node be collected while the event broker lives on;
        // attributeListener keeps the real listener reachable.
        eventBroker.addAttributeValueListener(WeakListeners.create(AttributeValueListener.class, attributeListener, eventBroker));
    }

    /** Called on construction by the factory method, after all fields have been initialized. */
    @Override
    protected void initialize() {

        super.initialize();
        InstanceContent instanceContent = getInstanceContent();
        // Unlike the MTC node, this registers the node's own index, which is zero or more.
        instanceContent.add(SyncCookie.createCookieForIndex(index));
        instanceContent.add(control);
        instanceContent.add(new SyncControlWrapper(control));
    }

    /**
     * A static factory method for component nodes. The callers should keep the created node in some reference variable.
     *
     * @param syncControl the control for the entire netgroup system
     * @param index an index for sync items (-1 for MTC, >=0 for netgroups)
     * @param control the container control
     * @return the created component node
     */
    public static NetgroupListItemNode create(SyncControl syncControl, int index, Control control) {

        var node = new NetgroupListItemNode(syncControl, index, control,
                InstanceContentFactory.createEdtInstanceContent());
        // initialize() runs after construction so that every field is set before the lookup is
        // filled.
        node.initialize();
        return node;
    }

    @Override
    public String getDisplayName() {
        // Index is zero-based and the label is one-based, so index 0 shows as "Netgroup 1".
        return "Netgroup " + (index + 1);
    }

    @Override
    public String getHtmlDisplayName() {
        final boolean bold = leader;
        final String baseDisplayName = getDisplayName() + (leader ? " \u21d0" : "");
        // Check netgroup status and highlight it.
        NetgroupStatus netgroupStatus = NetgroupStatus.getNetgroupStatus(control);
        // Underline marks a netgroup managed by this server and italics marks one managed by
        // another; the UNMANAGED and UNKNOWN states get neither.
        boolean underline = (NetgroupStatus.State.MANAGED_BY_THIS_SERVER == netgroupStatus.getState());
        boolean italics = (NetgroupStatus.State.MANAGED_BY_OTHER_SERVER == netgroupStatus.getState());
        return HtmlUtils.wrapHighlightUnderlinedBoldItalics(baseDisplayName, null, underline, bold, italics);
    }

    @Override
    public String getShortDescription() {
        return "Netgroup " + (index + 1) + (leader ? " (the leader)" : "");
    }

    @Override
    public Image getIcon(int type) {
        return icon ;
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    /** Sheet with the netgroup number, status and sync group. */
    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set basicSet = Sheet.createPropertiesSet();
        basicSet.setName("basic");
        basicSet.setDisplayName("Basic");

        Node.Property<Integer> netgroupNumberProp = new PropertySupport.ReadOnly<Integer>(
                PROPERTY_NETGROUP_NUMBER, Integer.class, "Netgroup number", "The number of this netgroup") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                // One-based, matching the display name.
                return index + 1;
            }
        };
        basicSet.put(netgroupNumberProp);

        Node.Property<String> netgroupStatusProp = new PropertySupport.ReadOnly<String>(
                PROPERTY_NETGROUP_STATUS, String.class, "Netgroup status", "Netgroup status") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // Evaluated on each read, so the sheet shows the current status.
                return NetgroupStatus.getNetgroupStatus(control).getStringStatus();
            }
        };
        basicSet.put(netgroupStatusProp);

        Node.Property<String> netgroupSyncGroupProp = new PropertySupport.ReadOnly<String>(
                PROPERTY_NETGROUP_SYNC_GROUP, String.class, "Netgroup Sync Group", "Netgroup Sync Group") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // Reads the "sync_group" attribute of the "info" child each time the property is
                // read.
                return control.getChild("info").getAttribute("sync_group", String.class).getValue();
            }
        };
        basicSet.put(netgroupSyncGroupProp);

        sheet.put(basicSet);
        return sheet;
    }

}
