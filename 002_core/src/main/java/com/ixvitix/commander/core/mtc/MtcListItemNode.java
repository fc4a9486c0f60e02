package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;

import java.awt.Image;
import java.beans.PropertyChangeListener;

import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;

/**
 * A class representing the MTC node in the netgroup list.
 *
 */
public class MtcListItemNode extends AbstractSyncListItemNode {
    
    /** The MTC node icon. */
    private static final Image icon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mtc.png", false);

    /** Listens to changes in control state relevant to this node (e.g. leader status changed). */
    private final PropertyChangeListener pcListener;
    
    /**
     * Basic private constructor for {@code MtcListItemNode} used only from the static factory method.
     *
     * @param syncControl the control for the entire netgroup system
     * @param index an index for sync items (-1 for MTC, >=0 for netgroups)
     * @param control the component control for this container
     * @param instanceContent the {@code InstanceContent} for this node's {@code Lookup}
     */
    private MtcListItemNode(SyncControl syncControl, int index, 
            Control control, InstanceContent instanceContent) {
        
        super(syncControl, index, control, instanceContent);
        setName("MTC " + index);
        pcListener = (ev -> {
            if ("leader".equals(ev.getPropertyName())) {
                updateLeaderStatus();
            }
        });
        // The listener is registered through a weak wrapper so the control does not keep this node
        // alive; the strong reference is the pcListener field, which must live as long as the
        // node.
        syncControl.addPropertyChangeListener(WeakListeners.propertyChange(pcListener, syncControl));
        // Reads the current leader state once, because the listener only reacts to later changes.
        updateLeaderStatus();
    }
    
    /** Called on construction by the factory method, after all fields have been initialized. */
    @Override
    protected void initialize() {
        
        super.initialize();
        InstanceContent instanceContent = getInstanceContent();
        // Always registers index -1 here, whatever index was passed, so lookups by SyncCookie see
        // this node as the MTC item.
        instanceContent.add(SyncCookie.createCookieForIndex(-1));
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
    public static MtcListItemNode create(SyncControl syncControl, int index, Control control) {

        // The node is built with an InstanceContent from createEdtInstanceContent, and
        // initialize() runs only after the constructor has set every field.
        var node = new MtcListItemNode(syncControl, index, control, 
                InstanceContentFactory.createEdtInstanceContent());
        // initialize() fills the lookup; calling it from the constructor would run before subclass
        // fields such as pcListener are set.
        node.initialize();
        return node;
    }
    
    @Override
    public String getDisplayName() {
        // Fixed label, unlike getName(), which includes the index, for example "MTC -1".
        return "MTC";
    }
    
    @Override
    public String getHtmlDisplayName() {
        final boolean bold = leader;
        // The leader gets an arrow after its name and a bold label; other nodes show plain "MTC".
        final String baseDisplayName = getDisplayName() + (leader ? " \u21d0" : "");
        return HtmlUtils.wrapHighlightUnderlinedBold(baseDisplayName, null, false, bold);
    }

    @Override
    public String getShortDescription() {
        return "MTC" + (leader ? " (the leader)" : "");
    }
    
    @Override
    public Image getIcon(int type) {
        return icon ;
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }
    
    /** Empty sheet. */
    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set basicSet = Sheet.createPropertiesSet();
        basicSet.setName("basic");
        basicSet.setDisplayName("Basic");
        // basicSet is never added to the sheet, so the property sheet stays empty.
        return sheet;
    }
    
}
