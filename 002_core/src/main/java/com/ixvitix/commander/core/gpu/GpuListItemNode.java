/*
 * A leaf tree node for one GPU, identified by its zero-based index and backed by that GPU's
 * Control. Nodes must be made through create, which constructs the node and then calls initialize
 * to put a GpuCookie, the Control and a GpuControlWrapper into its lookup. The display name, HTML
 * name and tooltip show "GPU n" and mark the node when its Control is the GpuControl's leader,
 * tracked through the "leader" property. The icon switches to a warning icon whenever
 * GpuWarningManager reports a warning for the index. It is refreshed on pixel-space attribute
 * changes and on warning events. Every listener is registered weakly and kept alive by a field.
 */
package com.ixvitix.commander.core.gpu;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.GpuPathBuilder;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.gpu.warning.GpuWarningManager;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.warning.WarningListener;
import com.ixvitix.commander.core.warning.WarningType;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GpuListItemNode extends BaseProjectNode {


    private static final Logger log = LoggerFactory.getLogger(GpuListItemNode.class);

    public static final String PROPERTY_GPU_NUMBER = "gpuNumber";
    public static final String PROPERTY_IS_OPTIMAL = "isOptimal";


    private static final Image gpuIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/gpu.png", false);
    private static final Image gpuWarningIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/gpuWarning.png", false);


    private final GpuControl gpuControl;
    private final int index;
    private final Control control;
    private final GpuWarningManager warningManager;
    /**
     * Kept in a field because only a weak wrapper is registered; without this strong reference the
     * listener could be collected and stop refreshing the icon.
     */
    private final WarningListener dwListener;
    private static final GpuPathBuilder gpuPathBuilder = new GpuPathBuilder();
    /**
     * Held for the same reason as dwListener; one instance is shared by all four pixel-space
     * attributes.
     */
    private final AttributeValueListener attributeListener;
    /**
     * Held strongly so the weak leader listener lives as long as the node does.
     */
    private final PropertyChangeListener pcListener;

    /**
     * Cached so that setLeader fires a display-name change only when the status actually flips.
     */
    private boolean leader;


    private GpuListItemNode(GpuControl gpuControl, int index, Control control, InstanceContent instanceContent) {
        super(gpuControl.getProject(), Children.LEAF, instanceContent);
        this.gpuControl = gpuControl;
        this.index = index;
        this.control = control;
        warningManager = gpuControl.getGpuWarningManager();
        // The node name uses the zero-based index, for example "gpu0", while the display name for
        // index 0 is "GPU 1".
        setName("gpu" + index);
        pcListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("leader".equals(evt.getPropertyName())) {
                    updateLeaderStatus();
                }
            }
        };
        // The weak wrapper uses gpuControl as its source, so it removes itself from gpuControl
        // once pcListener is collected.
        gpuControl.addPropertyChangeListener(WeakListeners.propertyChange(pcListener, gpuControl));
        // Sets the initial status, since no "leader" event may arrive until the leader changes.
        updateLeaderStatus();
        // Pixel space changes may change the warning state, so refresh the icon
        attributeListener = ev -> fireIconChange();
        // A change to the height, width, optimal width or optimal height refreshes the icon,
        // because these values feed the pixel-space warning.
        installAttributeListener(control, gpuPathBuilder.getPixelSpace().getHeight(), attributeListener);
        installAttributeListener(control, gpuPathBuilder.getPixelSpace().getWidth(), attributeListener);
        installAttributeListener(control, gpuPathBuilder.getPixelSpace().getOptimalWidth(), attributeListener);
        installAttributeListener(control, gpuPathBuilder.getPixelSpace().getOptimalHeight(), attributeListener);

        dwListener = ev -> fireIconChange();
        warningManager.addWarningListener(WeakListeners.create(WarningListener.class, dwListener, warningManager));
    }

    private void installAttributeListener(Control control, ControlPath path, AttributeValueListener listener) {
        ControlAttribute<?> attribute = control.resolveAttribute(path);
        ControlEventBroker eventBroker = attribute.getEventBroker();
        // The broker is the weak wrapper's source, so the wrapper unregisters from that broker
        // after the listener is collected.
        eventBroker.addAttributeValueListener(
                WeakListeners.create(AttributeValueListener.class, listener, eventBroker));
    }

    @Override
    protected void initialize() {
        super.initialize();
        InstanceContent instanceContent = getInstanceContent();
        instanceContent.add(GpuCookie.createCookieForGpuIndex(index));
        instanceContent.add(control);
        instanceContent.add(new GpuControlWrapper(control));
    }

    public static GpuListItemNode create(GpuControl gpuControl, int index, Control control) {
        GpuListItemNode node = new GpuListItemNode(gpuControl, index, control,
                InstanceContentFactory.createEdtInstanceContent());
        // initialize runs after the constructor has finished rather than inside it, so the
        // overridden initialize sees every final field set; this is why callers must use create.
        node.initialize();
        return node;
    }

    @Override
    public String getDisplayName() {
        // Numbering is one-based: index 2 shows as "GPU 3".
        return "GPU " + (index + 1);
    }

    @Override
    public String getHtmlDisplayName() {
        boolean bold = leader;
        // The leader gets a leftward double arrow and is shown in bold, for example "GPU 2 ⇐".
        String baseDisplayName = getDisplayName() + (leader ? " \u21d0" : "");
        return HtmlUtils.wrapHighlightUnderlinedBold(baseDisplayName, null, false, bold);
    }

    @Override
    public String getShortDescription() {
        return "GPU " + (index + 1) + (leader ? " (the leader)" : "");
    }

    @Override
    public Image getIcon(int type) {
        // A warning of any type for this index selects the warning icon.
        if (warningManager.isAnyWarningPresent(index)) {
            return gpuWarningIcon;
        }
        return gpuIcon;
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    public boolean isLeader() {
        return leader;
    }

    private void setLeader(boolean leader) {
        if (this.leader != leader) {
            this.leader = leader;
            fireDisplayNameChange(null, null);
        }
    }

    private void updateLeaderStatus() {
        Control leaderControl = gpuControl.getLeaderControl();
        // Compared by reference; if getLeaderControl returns null, no node is the leader.
        setLeader(control == leaderControl);
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set basicSet = Sheet.createPropertiesSet();
        basicSet.setName("basic");
        basicSet.setDisplayName("Basic");

        Node.Property<Integer> gpuNumberProp = new PropertySupport.ReadOnly<Integer>(PROPERTY_GPU_NUMBER, Integer.class,
                "GPU number", "The number of this GPU") {

            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                // Shows the same one-based number as the display name.
                return index + 1;
            }
        };
        basicSet.put(gpuNumberProp);
        Node.Property<Boolean> optimalProp = new PropertySupport.ReadOnly<Boolean>(PROPERTY_IS_OPTIMAL, Boolean.class,
                "Optimal pixel space", "Is pixel space optimal") {

            @Override
            public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
                // Reports optimal unless the pixel-space-not-optimal warning is present; other
                // warning types do not affect this value.
                return !warningManager.isWarningPresent(index, WarningType.GPU_PIXEL_SPACE_NOT_OPTIMAL);
            }
        };
        basicSet.put(optimalProp);
        sheet.put(basicSet);
        return sheet;
    }

    @Override
    public Action[] getActions(boolean context) {
        // Actions come from the "Context/GpuListItemNode" registration path.
        return ActionUtils.findActions("Context/GpuListItemNode");
    }
}
