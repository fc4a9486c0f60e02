/*
 * Reads cue-related payloads out of drag-and-drop Transferables, using the four DataFlavors
 * defined here as the keys shared by producers and readers. Every getter first traces the
 * transferable. If the transferable offers ExTransferable.multiFlavor, the getter walks each
 * contained object and collects the wanted value from those that support the right flavor, logging
 * and skipping the rest. Otherwise it reads one object directly. Each read is preceded by a
 * support check, so the checked flavor and IO exceptions are rethrown as ImplementationError and
 * never reach callers as checked exceptions.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.commander.core.util.TransferUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CueTransferUtils {
    
    private static final Logger log =
            LoggerFactory.getLogger(CueTransferUtils.class);

    private CueTransferUtils() {
        // Not to be instantiated
    }
    
    /**
     * The two-argument DataFlavor constructor makes a serialized-object flavor whose
     * representation class is CueCookie, so getTransferData with this flavor yields a CueCookie.
     */
    public static final DataFlavor CUE_FLAVOR =
            new DataFlavor(CueCookie.class, "Cue");

    /**
     * Items with this flavor yield a TransferCueStackEntryCookie, which supplies the cue id, entry
     * key, entry data and schedules read by the getters below. CueStackListNode also checks for
     * this flavor to keep stack entries out of its append drop.
     */
    public static final DataFlavor CUE_STACK_ENTRY_FLAVOR =
            new DataFlavor(TransferCueStackEntryCookie.class, 
                    "Cue in stack");
    
    public static final DataFlavor CUE_STACK_FLAVOR =
            new DataFlavor(CueStackCookie.class, 
                    "CueStack");

    public static final DataFlavor CUE_STACK_ENTRY_KEY_FLAVOR =
            new DataFlavor(CueStackEntryKey.class,
                    "CueStackEntryKey");
    
    /**
     * Collects cue ids from both plain cues and stack entries. Within a multi-object, CUE_FLAVOR
     * is tested first, so an item that supports both flavors contributes exactly one id, taken
     * from its CueCookie. For example, three items where items 0 and 2 are cues with ids 7 and 9,
     * and item 1 has neither flavor, give [7, 9]. The method returns null, never an empty list,
     * when nothing yields an id.
     */
    public static List<Integer> getTransferredCueIds(
            final Transferable t) {

        // Log the transferable
        TransferUtils.traceTransferable(log, t);

        // Handle MultiTransferObjects
        try {
            // Once the multi flavor is supported, this branch alone decides the result, and the
            // single flavors on t itself are not consulted.
            if (t.isDataFlavorSupported(ExTransferable.multiFlavor)) {
                
                MultiTransferObject mto = (MultiTransferObject)
                        t.getTransferData(ExTransferable.multiFlavor);
                
                // Get the number of objects received
                final int count = mto.getCount();
                
                log.trace("Supports MultiTransferObject with {} objects", count);
                
                // The object count is an upper bound on the result size, because items without a
                // usable flavor add nothing.
                List<Integer> cueIds =
                        new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    if (mto.isDataFlavorSupported(i, CUE_FLAVOR)) {
                        final CueCookie cookie =
                                (CueCookie) mto.getTransferData(i, CUE_FLAVOR);
                        log.debug("Object {} yielded cue id {} with CUE_FLAVOR",
                                i, cookie.getCueId());
                        cueIds.add(cookie.getCueId());
                    } else if (mto.isDataFlavorSupported(i,
                            CUE_STACK_ENTRY_FLAVOR)) {
                        final TransferCueStackEntryCookie cookie =
                                (TransferCueStackEntryCookie) mto.getTransferData(i,
                                    CUE_STACK_ENTRY_FLAVOR);
                        log.debug("Object {} yielded cue id {} "
                                + "with CUE_STACK_ENTRY_FLAVOR",
                                i, cookie.getCueId());
                        cueIds.add(cookie.getCueId());
                        
                    } else {
                        log.debug("Object {} does not provide cue id,"
                                + " flavors [{}]", i,
                                Arrays.deepToString(mto.getTransferDataFlavors(i)));
                        if (log.isTraceEnabled()) {
                            log.trace("Object {} does not provide cue id,"
                                    + " flavors [{}]", i,
                                    Arrays.deepToString(mto.getTransferDataFlavors(i)));
                        }
                    }
                }
                // An empty result is reported as null, so callers must test for null.
                return cueIds.isEmpty() ? null : cueIds;
                
            } else if (t.isDataFlavorSupported(CUE_FLAVOR)) {
                final CueCookie cookie =
                                (CueCookie) t.getTransferData(CUE_FLAVOR);
                // A single item gives a fixed-size one-element list from Arrays.asList; adding to
                // or removing from it throws.
                return Arrays.asList(cookie.getCueId());
            } else if (t.isDataFlavorSupported(CUE_STACK_ENTRY_FLAVOR)) {
                final TransferCueStackEntryCookie cookie =
                        (TransferCueStackEntryCookie) 
                        t.getTransferData(CUE_STACK_ENTRY_FLAVOR);
                return Arrays.asList(cookie.getCueId());
            }
            log.debug("Supports no usable flavors");
            return null;

        } catch (UnsupportedFlavorException ex) {
            // The flavor was confirmed as supported just before each read, so reaching this is
            // treated as a programming error. IO failures are likewise wrapped as unchecked.
            throw new ImplementationError("This was checked beforehand", ex);
        } catch (IOException ex) {
            throw new ImplementationError("Not expected", ex);
        }
    }
    
    /**
     * Returns cue stack addresses taken from the entry key of each stack-entry item. Plain cues
     * carry no key, so they contribute nothing here, even though getTransferredCueIds accepts
     * them.
     */
    public static List<CueStackAddress> getTransferredCueAddresses(
            final Transferable t) {
        

        // Log the transferable
        TransferUtils.traceTransferable(log, t);

        // Handle MultiTransferObjects
        try {
            if (t.isDataFlavorSupported(ExTransferable.multiFlavor)) {
                
                MultiTransferObject mto = (MultiTransferObject)
                        t.getTransferData(ExTransferable.multiFlavor);
                
                // Get the number of objects received
                final int count = mto.getCount();
                
                log.trace("Supports MultiTransferObject with {} objects", count);
                
                List<CueStackAddress> addressses =
                        new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    if (mto.isDataFlavorSupported(i,
                            CUE_STACK_ENTRY_FLAVOR)) {
                        final TransferCueStackEntryCookie cookie =
                                (TransferCueStackEntryCookie) mto.getTransferData(i,
                                    CUE_STACK_ENTRY_FLAVOR);
                        log.debug("Object {} yielded cue address {}",
                                i, cookie.getKey().getAddress());
                        addressses.add(cookie.getKey().getAddress());
                        
                    } else {
                        log.debug("Object {} does not provide cue address,"
                                + " flavors [{}]", i,
                                Arrays.deepToString(mto.getTransferDataFlavors(i)));
                    }
                }
                // As with cue ids, a multi-object that holds no stack entries gives null rather
                // than an empty list.
                return addressses.isEmpty() ? null : addressses;
                
            } else if (t.isDataFlavorSupported(CUE_STACK_ENTRY_FLAVOR)) {
                final TransferCueStackEntryCookie cookie =
                        (TransferCueStackEntryCookie) 
                        t.getTransferData(CUE_STACK_ENTRY_FLAVOR);
                // The single-object path also reads the address through the entry key, so the
                // result matches what the multi-object path would give for one entry.
                return Arrays.asList(cookie.getKey().getAddress());
            }
            log.debug("Supports no usable flavors");
            return null;

        } catch (UnsupportedFlavorException ex) {
            throw new ImplementationError("This was checked beforehand", ex);
        } catch (IOException ex) {
            throw new ImplementationError("Not expected", ex);
        }
    }

    /**
     * Same walk as getTransferredCueAddresses, but keeps each whole CueStackEntryKey instead of
     * only its address.
     */
    public static List<CueStackEntryKey> getTransferredCueEntryKeys(
            final Transferable t) {

        // Log the transferable
        TransferUtils.traceTransferable(log, t);

        // Handle MultiTransferObjects
        try {
            if (t.isDataFlavorSupported(ExTransferable.multiFlavor)) {
                
                MultiTransferObject mto = (MultiTransferObject)
                        t.getTransferData(ExTransferable.multiFlavor);
                
                // Get the number of objects received
                final int count = mto.getCount();
                
                log.trace("Supports MultiTransferObject with {} objects", count);
                
                List<CueStackEntryKey> keys =
                        new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    if (mto.isDataFlavorSupported(i,
                            CUE_STACK_ENTRY_FLAVOR)) {
                        final TransferCueStackEntryCookie cookie =
                                (TransferCueStackEntryCookie) mto.getTransferData(i,
                                    CUE_STACK_ENTRY_FLAVOR);
                        log.debug("Object {} yielded cue address {}",
                                i, cookie.getKey());
                        keys.add(cookie.getKey());
                        
                    } else {
                        log.debug("Object {} does not provide cue address,"
                                + " flavors [{}]", i,
                                Arrays.deepToString(mto.getTransferDataFlavors(i)));
                    }
                }
                // Gives null when no item supports the stack-entry flavor.
                return keys.isEmpty() ? null : keys;
                
            } else if (t.isDataFlavorSupported(CUE_STACK_ENTRY_FLAVOR)) {
                final TransferCueStackEntryCookie cookie =
                        (TransferCueStackEntryCookie) 
                        t.getTransferData(CUE_STACK_ENTRY_FLAVOR);
                return Arrays.asList(cookie.getKey());
            }
            log.debug("Supports no usable flavors");
            return null;

        } catch (UnsupportedFlavorException ex) {
            throw new ImplementationError("This was checked beforehand", ex);
        } catch (IOException ex) {
            throw new ImplementationError("Not expected", ex);
        }
    }

    /**
     * Returns the immutable entry data of each stack-entry item, in transfer order. Items without
     * that flavor are skipped.
     */
    public static List<ImmutableCueStackEntryData>
    getTransferredCueStackEntryData(
            final Transferable t) {

        // Log the transferable
        TransferUtils.traceTransferable(log, t);

        // Handle MultiTransferObjects
        try {
            if (t.isDataFlavorSupported(ExTransferable.multiFlavor)) {
                
                MultiTransferObject mto = (MultiTransferObject)
                        t.getTransferData(ExTransferable.multiFlavor);
                
                // Get the number of objects received
                final int count = mto.getCount();
                
                log.trace("Supports MultiTransferObject with {} objects", count);
                
                List<ImmutableCueStackEntryData> data =
                        new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    if (mto.isDataFlavorSupported(i,
                            CUE_STACK_ENTRY_FLAVOR)) {
                        final TransferCueStackEntryCookie cookie =
                                (TransferCueStackEntryCookie) mto.getTransferData(i,
                                    CUE_STACK_ENTRY_FLAVOR);
                        data.add(cookie.getImmutableCueStackEntryData());
                        
                    } else {
                        log.debug("Object {} does not provide data,"
                                + " flavors [{}]", i,
                                Arrays.deepToString(mto.getTransferDataFlavors(i)));
                    }
                }
                // Gives null, not an empty list, when no item yields data.
                return data.isEmpty() ? null : data;
                
            } else if (t.isDataFlavorSupported(CUE_STACK_ENTRY_FLAVOR)) {
                final TransferCueStackEntryCookie cookie =
                        (TransferCueStackEntryCookie) 
                        t.getTransferData(CUE_STACK_ENTRY_FLAVOR);
                return Arrays.asList(cookie.getImmutableCueStackEntryData());
            }
            log.debug("Supports no usable flavors");
            return null;

        } catch (UnsupportedFlavorException ex) {
            throw new ImplementationError("This was checked beforehand", ex);
        } catch (IOException ex) {
            throw new ImplementationError("Not expected", ex);
        }
    }

    
    /**
     * Each stack-entry item contributes its whole schedule list, so the result is a list of lists
     * with one inner list per entry, in transfer order.
     */
    public static List<List<ImmutableCueStackEntrySchedule>>
    getTransferredCueStackEntrySchedules(
            final Transferable t) {

        // Log the transferable
        TransferUtils.traceTransferable(log, t);

        // Handle MultiTransferObjects
        try {
            if (t.isDataFlavorSupported(ExTransferable.multiFlavor)) {
                
                MultiTransferObject mto = (MultiTransferObject)
                        t.getTransferData(ExTransferable.multiFlavor);
                
                // Get the number of objects received
                final int count = mto.getCount();
                
                log.trace("Supports MultiTransferObject with {} objects", count);
                
                List<List<ImmutableCueStackEntrySchedule>> schedules =
                        new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    if (mto.isDataFlavorSupported(i,
                            CUE_STACK_ENTRY_FLAVOR)) {
                        final TransferCueStackEntryCookie cookie =
                                (TransferCueStackEntryCookie) mto.getTransferData(i,
                                    CUE_STACK_ENTRY_FLAVOR);
                        log.debug("Object {} yielded schedule", i);
                        schedules.add(cookie.getImmutableCueStackEntrySchedules());
                        
                    } else {
                        log.debug("Object {} does not provide data,"
                                + " flavors [{}]", i,
                                Arrays.deepToString(mto.getTransferDataFlavors(i)));
                    }
                }
                // Unlike the other getters, this branch returns the list even when it is empty. A
                // multi-object with no stack entries therefore gives an empty list, and null comes
                // only when no usable flavor is offered.
                return schedules;
                
            } else if (t.isDataFlavorSupported(CUE_STACK_ENTRY_FLAVOR)) {
                final TransferCueStackEntryCookie cookie =
                        (TransferCueStackEntryCookie) 
                        t.getTransferData(CUE_STACK_ENTRY_FLAVOR);
                // A single entry gives a one-element outer list that wraps that entry's schedule
                // list.
                return Arrays.asList(cookie.getImmutableCueStackEntrySchedules());
            }
            log.debug("Supports no usable flavors");
            return null;

        } catch (UnsupportedFlavorException ex) {
            throw new ImplementationError("This was checked beforehand", ex);
        } catch (IOException ex) {
            throw new ImplementationError("Not expected", ex);
        }
    }

}
