package com.ixvitix.commander.core.layer.sync;

import com.ixvitix.commander.common.property.RadioButtonPropertyEditor;
import com.ixvitix.commander.common.property.ReadWriteProperty;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.LayerSyncItem;
import com.ixvitix.commander.core.sync.MtcSyncItem;
import com.ixvitix.commander.core.sync.NetgroupSyncItem;
import com.ixvitix.commander.core.sync.NullSyncItem;
import com.ixvitix.commander.core.sync.SyncChangeSupport;
import com.ixvitix.commander.core.sync.SyncEvent;
import com.ixvitix.commander.core.sync.SyncGraphMonitor;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.sync.SyncListener;
import com.ixvitix.commander.core.sync.SyncProblem;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A node that represents a candidate for a new sync source. The node is supposed
 * to be used in connection with a sync change support.
 */
public class NewSyncSourceNode extends AbstractNode {
    private static final Logger log = LoggerFactory.getLogger(NewSyncSourceNode.class);

    private static final Image layerSyncItemIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layerSyncItem.png", false);
    private static final Image layerSyncItemSyncedIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layerSyncItemSynced.png", false);
    private static final Image layerSyncItemGrayScaleIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layerSyncItemGrayScale.png", false);
    private static final Image layerSyncItemSyncedGrayScaleIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layerSyncItemSyncedGrayScale.png", false);
    private static final Image mtcIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/mtc.png", false);
    private static final Image noSyncIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/noSync.png", false);
    private static final Image netgroupIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/netgroup.png", false);

    /**
     * Property name for the row with the selection radio buttons.
     */
    public static final String PROPERTY_SELECTED = "selected";
    /**
     * The maximum count for target names listed before displaying only the number of
     * targets for the specified source.
     */
    private static final int MAX_LISTED_TARGET_COUNT = 3;

    // we use this to retrieve the selection state of the sync item represented by this node...
    private final SyncChangeSupport syncChangeSupport;
    // ...this is the sync item represented by this node
    private final SyncItem syncItem;
    // we register a listener with this graph monitor for updates on the display name
    private final SyncGraphMonitor syncGraphMonitor;
    // the graph monitor listener is used for display name changes
    private final SyncListener graphListener;
    // the change support listener is used for icon changes (e.g. selection state/possibility)
    private final SyncListener changeSupportListener;
    // the property listener will be forwarded to fire a property change for the property selected
    private final PropertyChangeListener propertyListener;
    /**
     * Null means stale; rebuilt lazily on the next getHtmlDisplayName call.
     */
    private String htmlDisplayNameCache;

    public NewSyncSourceNode(final Project project, final SyncChangeSupport syncChangeSupport, final SyncItem syncItem) {
        super(Children.LEAF, Lookup.EMPTY);

        this.syncChangeSupport = syncChangeSupport;
        this.syncItem = syncItem;

        // the simple display name will be the display name of the sync item
        setDisplayName(syncItem.getDisplayName());

        // we need to know about how the sync graph progresses; we register as a listener
        syncGraphMonitor = syncChangeSupport.getSyncGraphMonitor();
        // Listeners are kept in fields because only weak references are registered; without a
        // strong reference here they would be collected and stop firing.
        graphListener = new SyncListener() {
            @Override
            public void syncChanged(SyncEvent ev) {
                // only if our corresponding sync item is affected by a sync graph change, we
                // need to update the graph-dependent display name
                if (syncItem.equals(ev.getItem())) {
                    // The cache is cleared before firing so that listeners reading the name get
                    // the rebuilt value.
                    invalidateHtmlDisplayNameCache();
                    // we fire a simple display name change event
                    fireDisplayNameChange(null, null);
                }
            }
        };

        // we need to know if the icon may have to change... we can update this
        // for example when this item becomes selected or deselected
        changeSupportListener = new SyncListener() {
            @Override
            public void syncChanged(SyncEvent ev) {
                if (syncItem.equals(ev.getItem())) {
                    // Selection changes can alter both availability (icon) and the problem text
                    // (display name), so both are refreshed.
                    fireIconChange();
                    invalidateHtmlDisplayNameCache();
                    fireDisplayNameChange(null, null);
                }
            }
        };

        // we need to forward the property change for the property selected; this is
        // necessary so the synced table renders a new value for the radio button
        propertyListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // the sync change support property cares about all changes
                firePropertyChange(PROPERTY_SELECTED, null, null);
            }
        };

        // register the listener with our bean with weak reference so that the bean reference is removed once it is no longer referenced
        syncGraphMonitor.addSyncListener(WeakListeners.create(SyncListener.class, graphListener, syncGraphMonitor));
        // Each weak listener is unregistered from its source once this node is garbage collected.
        syncChangeSupport.addSyncListener(WeakListeners.create(SyncListener.class, changeSupportListener, syncChangeSupport));
        syncChangeSupport.addPropertyChangeListener(WeakListeners.propertyChange(propertyListener, syncChangeSupport));
    }

    @Override
    public Image getIcon(int type) {
        // Synced and available state are read on every call rather than cached, so the icon stays
        // current after fireIconChange.
        final boolean synced = syncGraphMonitor.isSyncTarget(syncItem);
        final boolean available = syncChangeSupport.canSelect(syncItem);

        if (syncItem instanceof LayerSyncItem) {
            if (synced) {
                if (available) {
                    return layerSyncItemSyncedIcon;
                } else {
                    return layerSyncItemSyncedGrayScaleIcon;
                }
            } else {
                if (available) {
                    return layerSyncItemIcon;
                } else {
                    return layerSyncItemGrayScaleIcon;
                }
            }
        } else if (!available || synced) {
            log.warn("Missing special icon for item [{}] in state synced [{}], available [{}] - will return the default icon", syncItem, synced, available);
        }
        if (syncItem instanceof MtcSyncItem) {
            return mtcIcon;
        }
        if (syncItem instanceof NullSyncItem) {
            return noSyncIcon;
        }
        if (syncItem instanceof NetgroupSyncItem) {
            return netgroupIcon;
        }
        // A new SyncItem subtype without an icon branch fails here at render time.
        throw new UnsupportedOperationException("Unsupported sync item [" + syncItem + "]");
    }

    @Override
    public String getHtmlDisplayName() {
        if (htmlDisplayNameCache == null) {
            htmlDisplayNameCache = buildHtmlDisplayName();
        }
        return htmlDisplayNameCache;
    }

    private void invalidateHtmlDisplayNameCache() {
        htmlDisplayNameCache = null;
    }

    private String buildHtmlDisplayName() {
        StringBuilder nameBuilder = new StringBuilder();

        SyncProblem problem = syncChangeSupport.getProblemForProspectiveSource(syncItem);
        if (problem != null) {
            // A source with a problem is shown grayed, with the problem text after the name,
            // inside the same font element.
            nameBuilder.append("<font color='A0A0A0'>");
        }
        // Only the display name is escaped; the problem description and target names are appended
        // as they are.
        nameBuilder.append(HtmlUtils.escapeHTML(this.getDisplayName()));
        if (problem != null) {
            nameBuilder.append(": ");
            nameBuilder.append(problem.getDescription());
        }

        // we display some additional information
        Set<SyncItem> syncTargets = syncGraphMonitor.getSyncTargets(syncItem);
        if (!syncTargets.isEmpty()) {
            nameBuilder.append(" (s. source for ");

            int targetCount = syncTargets.size();
            // Up to three targets are listed by name, e.g. "(s. source for targets A, B)"; with
            // four it becomes "(s. source for 4 targets)".
            if (targetCount <= MAX_LISTED_TARGET_COUNT) {
                nameBuilder.append(targetCount > 1 ? "targets " : "target ");
                boolean subsequentTarget = false;
                for (SyncItem target : syncTargets) {
                    if (subsequentTarget) {
                        nameBuilder.append(", ");
                    }
                    nameBuilder.append(target.getShortDisplayName());
                    subsequentTarget = true;
                }
            } else {
                nameBuilder.append(targetCount);
                nameBuilder.append(" targets");
            }
            nameBuilder.append(")");
        }
        if (problem != null) {
            nameBuilder.append("</font>");
        }
        return nameBuilder.toString();
    }

    // called to create the property sheet to show when somebody presses properties
    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();

        // adds the selection property
        Node.Property<Boolean> propSelected = new ReadWriteProperty<Boolean>(PROPERTY_SELECTED, Boolean.class, "Selection",
                "The selected item will become the new sync source") {
                    @Override
                    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
                        // syncItem here is defined by the enclosing node
                        if (syncItem.equals(syncChangeSupport.getSelectedSource())) {
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    protected void setValueInternal(Boolean val) throws Exception {
                        // False is ignored: deselecting happens only by selecting another source,
                        // keeping one selection at a time.
                        if (val) {
                            // syncItem here is defined by the enclosing node
                            syncChangeSupport.setSelectedSource(syncItem);
                        }
                    }

                    @Override
                    public boolean canWrite() {
                        // syncItem here is defined by the enclosing node
                        return syncChangeSupport.canSelect(syncItem);
                    }

                    private final RadioButtonPropertyEditor propertyEditor = new RadioButtonPropertyEditor();

                    @Override
                    public PropertyEditor getPropertyEditor() {
                        return propertyEditor;
                    }
                };
        set.put(propSelected);

        sheet.put(set);
        return sheet;
    }

}
