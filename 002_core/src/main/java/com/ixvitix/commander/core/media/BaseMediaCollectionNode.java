/*
 * Shows one media collection as an explorer node and reads the collection from the node's lookup
 * each time it needs it. The constructor sets the name and icon, then subscribes to the
 * collection's event broker so that a "name" event fires a display name change. getDisplayName
 * rebuilds the label from the current index and name. The sheet shows the index and slot count as
 * read-only values.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.event.MediaCollectionEventBroker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;

/**
 * Node for visualizing a single {@link MediaCollection} in the explorer
 * view.
 */
public class BaseMediaCollectionNode extends AbstractNode {
    /** The collection property. */
    public static final String PROPERTY_COLLECTION = "collection";

    /** The collection size property. */
    public static final String PROPERTY_COLLECTION_SIZE = "collectionSize";
    /**
     * Holds the only strong reference to the listener, because the broker receives a weak wrapper;
     * without this field the listener could be collected while the node lives, and renames would
     * stop refreshing the label.
     */
    private final PropertyChangeListener pcListener;

    /**
     * Creates a new {@code BaseMediaCollectionNode} instance.
     *
     * @param children The children
     * @param lookup the lookup, must contain the collection.
     */
    public BaseMediaCollectionNode(Children children, Lookup lookup) {
        super(children, lookup);
        // The lookup must hold a MediaCollection; if it holds none, this returns null and the next
        // line throws a NullPointerException.
        MediaCollection collection = lookup.lookup(MediaCollection.class);
        
        // Built from the index alone, e.g. index 3 gives "library_3", so renaming the collection
        // leaves this name unchanged.
        setName("library_" + collection.getCollectionIndex());
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/mediaCollection.png");
        
        pcListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("name".equals(evt.getPropertyName())) {
                    // The two values differ, so the event is not dropped as unchanged; the label
                    // itself comes from getDisplayName.
                    fireDisplayNameChange(null, "new");
                }
            }
        };
        
        MediaCollectionEventBroker eventBroker = collection.getEventBroker();
        // Without a broker no listener is attached, so renames fire no display name event.
        if (eventBroker != null) {
            // The wrapper is unregistered from eventBroker once pcListener has been garbage
            // collected.
            eventBroker.addPropertyChangeListener(WeakListeners.propertyChange(pcListener, eventBroker));
        }
    }
    
    @Override
    public String getDisplayName() {
        // Index 2 with an empty name gives "(collection 2)", and with the name "Intro" gives "(2)
        // Intro"; a null name would throw at isEmpty.
        MediaCollection library = getLookup().lookup(MediaCollection.class);
        String indexString = String.valueOf(library.getCollectionIndex());
        String name = library.getName();
        String displayName;
        if (name.isEmpty()) {
            // No name, fall back to label using index.
            displayName = "(collection " + indexString + ")";
        }
        else {
            // Name supplied, prepend index.
            displayName = "(" + indexString + ") " + name;
        }
        return displayName;
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();

        // Collection properties.
        Sheet.Set collectionSet = Sheet.createPropertiesSet();
        collectionSet.setName(PROPERTY_COLLECTION);
        collectionSet.setDisplayName("Collection");

        // Both anonymous properties capture this collection and read it on every getValue, so the
        // sheet shows current values rather than values from when the sheet was created.
        MediaCollection collection = getLookup().lookup(MediaCollection.class);

        Node.Property<Integer> collectionProp = new PropertySupport.ReadOnly<Integer>(PROPERTY_COLLECTION,
                Integer.class, "Collection", "Collection index") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return collection.getCollectionIndex();
            }
        };
        collectionSet.put(collectionProp);

        Node.Property<Integer> collectionSizeProp = new PropertySupport.ReadOnly<Integer>(PROPERTY_COLLECTION_SIZE,
                Integer.class, "Collection size", "Collection size") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return collection.getSlotCount();
            }
        };
        collectionSet.put(collectionSizeProp);
        
        sheet.put(collectionSet);
        
        return sheet;
    }
}
