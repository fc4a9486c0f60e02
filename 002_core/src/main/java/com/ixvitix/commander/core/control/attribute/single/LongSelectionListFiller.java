/*
 * Turns a Long selection clipped to a minimum and maximum into the two parallel arrays that
 * NetBeans' integer property editor reads as "stringKeys" and "intValues", giving a drop-down of
 * names. instrument picks a path by whether the selection's class carries the Singleton
 * annotation. Singleton selections get their arrays built once per selection and bounds, then
 * cached in a lock-guarded map. Every other selection gets fresh arrays on each call. Both paths
 * wrap the selection in a range-filling wrapper. If the wrapper fails, they report the error and
 * fall back to the bare selection.
 */
package com.ixvitix.commander.core.control.attribute.single;

import com.ixvitix.api.Singleton;
import com.ixvitix.api.selection.LongRangeFillingSelectionWrapper;
import com.ixvitix.api.selection.Selection;
import com.ixvitix.api.selection.SelectionItem;
import com.ixvitix.commander.core.message.MessageLogUtils;

import java.beans.FeatureDescriptor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is for selections over Long.
 */
public final class LongSelectionListFiller {
    
    private static final Logger log = LoggerFactory.getLogger(LongSelectionListFiller.class);

    /**
     * Cache key: the same selection object (by equals) with the same bounds reuses one Data entry.
     */
    private static class Key {
        private final Selection<Long> selection;
        private final long minimumValue;
        private final long maximumValue;
        
        private Key(Selection<Long> selection, long minimumValue, long maximumValue) {
            this.selection = selection;
            this.minimumValue = minimumValue;
            this.maximumValue = maximumValue;
        }

        @Override
        public int hashCode() {
            int hash = 3;
            hash = 71 * hash + (this.selection != null ? this.selection.hashCode() : 0);
            // Folds each 64-bit bound into an int by XOR of its high and low halves, the same mix
            // Long.hashCode uses.
            hash = 71 * hash + (int) (this.minimumValue ^ (this.minimumValue >>> 32));
            hash = 71 * hash + (int) (this.maximumValue ^ (this.maximumValue >>> 32));
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Key other = (Key) obj;
            // A null selection is allowed in the key and only equals another null selection.
            if (this.selection != other.selection && (this.selection == null || !this.selection.equals(other.selection))) {
                return false;
            }
            if (this.minimumValue != other.minimumValue) {
                return false;
            }
            if (this.maximumValue != other.maximumValue) {
                return false;
            }
            return true;
        }
    }
    
    /**
     * names[i] is the label for keys[i]; both arrays always have the same length.
     */
    private static class Data {
        private final String[] names;
        private final int[] keys;

        private Data(String[] names, int[] keys) {
            this.names = names;
            this.keys = keys;
        }
    }
    
    /**
     * Grows with each distinct selection and bounds pair, and entries are never removed; read and
     * written only while holding lock.
     */
    private final Map<Key, Data> map = new HashMap<Key, Data>();
    private final Object lock = new Object();

    private LongSelectionListFiller() {
    }
    
    private static final LongSelectionListFiller instance = new LongSelectionListFiller();
    public static LongSelectionListFiller getInstance() {
        return instance;
    }
    
    /**
     * The selection must not be null, since its class is read to choose the path.
     */
    public void instrument(FeatureDescriptor descriptor, Selection<Long> selection, long minimumValue, long maximumValue) {
        boolean singleton = selection.getClass().isAnnotationPresent(Singleton.class);
        if (singleton) {
            instrumentSingleton(descriptor, selection, minimumValue, maximumValue);
        } else {
            instrumentPrototype(descriptor, selection, minimumValue, maximumValue);
        }
    }
    
    /**
     * The lookup, the build and the descriptor update all run under one lock, so two properties
     * with the same key never build the data twice. Descriptors sharing a key share the same array
     * instances.
     */
    public void instrumentSingleton(FeatureDescriptor descriptor, Selection<Long> selection, long minimumValue, long maximumValue) {
        synchronized (lock) {
            Key key = new Key(selection, minimumValue, maximumValue);
            Data data = map.get(key);
            if (data == null) {
                log.debug("Creating new singleton data for selection [{}] min [{}] max [{}]", new Object[] {key.selection, key.minimumValue, key.maximumValue});
                data = createData(descriptor, key);
                map.put(key, data);
            }
            instrumentDescriptor(descriptor, data);
        }
    }
    
    /**
     * No lock and no cache: non-singleton selections may change between calls, so their items are
     * read afresh each time.
     */
    public void instrumentPrototype(FeatureDescriptor descriptor, Selection<Long> selection, long minimumValue, long maximumValue) {
        Key key = new Key(selection, minimumValue, maximumValue);
        Data data = createData(descriptor, key);
        instrumentDescriptor(descriptor, data);
    }

    /**
     * The keys match the hints NetBeans' integer property editor looks for. Without them the
     * property shows as a bare number field.
     */
    private void instrumentDescriptor(FeatureDescriptor descriptor, Data data) {
        descriptor.setValue("stringKeys", data.names);
        descriptor.setValue("intValues", data.keys);
    }

    private Data createData(FeatureDescriptor descriptor, Key key) {
        Selection<Long> selection;
        try {
            // Wraps the selection with the bounds so the resulting list covers the allowed range.
            // Any exception from the wrapper is caught below.
            selection = new LongRangeFillingSelectionWrapper(key.selection, key.minimumValue, key.maximumValue);
        } catch (Exception ex) {
            // The failure is reported three ways: a dialog annotation, a log entry, and a posted
            // message naming the descriptor. The property is still instrumented afterwards.
            ErrorManager.getDefault().annotate(
                    ex,
                    NbBundle.getMessage(
                    LongSelectionListFiller.class,
                    "LongSelectionListFiller.error.faledToCreateRangeFillingSelection.dialog",
                    descriptor.getName()));
            log.error("Failed to create range filling selection", ex);
            MessageLogUtils.postError(
                    LongSelectionListFiller.class,
                    "LongSelectionListFiller.error.faledToCreateRangeFillingSelection.msgTitle",
                    MessageLogUtils.EMPTY_ARGUMENTS,
                    "LongSelectionListFiller.error.faledToCreateRangeFillingSelection.msgText",
                    new Object[] {descriptor.getName()},
                    ex.getMessage(),
                    ex);
            // Falls back to the unwrapped items, so the list still shows the selection's own
            // entries.
            selection = key.selection;
        }
        return buildData(selection);
    }

    private Data buildData(Selection<Long> selection) {
        List<SelectionItem<Long>> items = selection.getItems();
        int size = items.size();
        String[] names = new String[size];
        int[] keys = new int[size];
        for (int i = 0; i < size; i++) {
            names[i] = items.get(i).getDefaultDisplayName();
            // Keys outside the int range wrap around; for example 4294967297L becomes 1.
            keys[i] = items.get(i).getKey().intValue(); // Only integer values are supported by property editor
        }
        return new Data(names, keys);
    }
    
}
