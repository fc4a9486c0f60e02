package com.ixvitix.commander.core.util;

import com.ixvitix.api.error.ImplementationError;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;
import org.slf4j.Logger;

/**
 * A collection of utility methods related to DnD.
 */
public final class TransferUtils {

    
    private TransferUtils() {
    }
    
    /**
     * Converts the specified actions bitmask to a string.
     * @param actions The bitmask of actions
     * @return The string that represents the specified actions bitmask.
     */
    public static String toActionsString(final int actions) {
        
        List<String> actionList = new ArrayList<>(3);

        // Each flag is tested on its own, so a combined mask such as ACTION_COPY_OR_MOVE gives
        // "COPY & MOVE".
        if ((actions & DnDConstants.ACTION_COPY) == DnDConstants.ACTION_COPY) {
            actionList.add("COPY");
        }

        if ((actions & DnDConstants.ACTION_MOVE) == DnDConstants.ACTION_MOVE) {
            actionList.add("MOVE");
        }

        if ((actions & DnDConstants.ACTION_LINK) == DnDConstants.ACTION_LINK) {
            actionList.add("LINK");
        }

        if (actionList.isEmpty()) {
            return "<none>";
        } else {
            return StringUtils.join(actionList, " & ");
        }

    }
    
    /**
     * Logs a {@link Transferable} with trace level priority, if it is enabled
     * for the specified <code>Logger</code>.
     * 
     * @param logToUse The logger to use, must not be null
     * @param transferable The transferable to log
     */
    public static void traceTransferable(Logger logToUse, Transferable transferable) {
        
        // The check skips getTransferDataFlavors and array formatting when trace output is off.
        if (logToUse.isTraceEnabled()){
           
          logToUse.trace("Transferable [{}]", transferable);
          
          DataFlavor[] flavors = transferable.getTransferDataFlavors();
          
          logToUse.trace("Transferred flavors [{}]", Arrays.deepToString(flavors)); 
        }
        
    }
    
    /**
     * Logs a {@link Transferable} with debug level priority, if it is enabled
     * for the specified <code>Logger</code>.
     * 
     * @param logToUse The logger to use, must not be null
     * @param transferable The transferable to log
     */
    public static void debugTransferable(Logger logToUse, Transferable transferable) {
        
        if (logToUse.isDebugEnabled()){
          logToUse.debug("Transferable [{}]", transferable);
          
          DataFlavor[] flavors = transferable.getTransferDataFlavors();
          
          logToUse.debug("Transferred flavors [{}]", Arrays.deepToString(flavors)); 
        }
        
    }

    /**
     * Logs a {@link DropTargetDragEvent} with trace level priority, if it is enabled
     * for the specified <code>Logger</code>.
     * 
     * @param logToUse The logger to use, must not be null
     * @param dropTargetDragEvent The drop target drag to log
     */
    public static void traceDragEvent(Logger logToUse, DropTargetDragEvent dropTargetDragEvent){
        
        if (logToUse.isTraceEnabled()){
            DataFlavor[] flavors = dropTargetDragEvent.getCurrentDataFlavors();          
            logToUse.trace("{} flavors [{}]",toActionsString(dropTargetDragEvent.getDropAction()),Arrays.deepToString(flavors));
        }
        
    }
    
    /**
     * Logs a {@link DropTargetDragEvent} with debug level priority, if it is enabled
     * for the specified <code>Logger</code>.
     * 
     * @param logToUse The logger to use, must not be null
     * @param dropTargetDragEvent The drop target drag to log
     */
    public static void debugDragEvent(Logger logToUse, DropTargetDragEvent dropTargetDragEvent){
        
        if (logToUse.isDebugEnabled()){
            DataFlavor[] flavors = dropTargetDragEvent.getCurrentDataFlavors();          
            logToUse.debug("{} flavors [{}]",toActionsString(dropTargetDragEvent.getDropAction()),Arrays.deepToString(flavors));
        }
        
    }

    /**
     * Logs a {@link DropTargetDropEvent} with trace level priority, if it is enabled
     * for the specified <code>Logger</code>.
     * 
     * @param logToUse The logger to use, must not be null
     * @param dropTargetDropEvent The drop target drop event to log
     */
    public static void traceDropEvent(Logger logToUse, DropTargetDropEvent dropTargetDropEvent){
        
        if (logToUse.isTraceEnabled()){
            DataFlavor[] flavors = dropTargetDropEvent.getCurrentDataFlavors();          
            logToUse.trace("{} flavors [{}]",toActionsString(dropTargetDropEvent.getDropAction()),Arrays.deepToString(flavors));
        }
        
    }
    /**
     * Logs a {@link DropTargetDropEvent} with debug level priority, if it is enabled
     * for the specified <code>Logger</code>.
     * 
     * @param logToUse The logger to use, must not be null
     * @param dropTargetDropEvent The drop target drop event to log
     */
    public static void debugDropEvent(Logger logToUse, DropTargetDropEvent dropTargetDropEvent){
        
        if (logToUse.isDebugEnabled()){
            DataFlavor[] flavors = dropTargetDropEvent.getCurrentDataFlavors();          
            logToUse.debug("{} flavors [{}]",toActionsString(dropTargetDropEvent.getDropAction()),Arrays.deepToString(flavors));
        }
        
    }
    
    /**
     * Retrieves the transfer data of the specified flavor from the
     * specified transferable, if supported; otherwise, <code>null</code>
     * 
     * @param transferable The transferable from which to extract data
     * @param flavor The flavor the DataFlavour to be queried
     * @return The extracted transfer data of the specified flavour;
     * or <code>null</code> if the flavour is not supported.
     *
     * @throws ImplementationError This error represents a bug in the code
     */

    public static Object extractLocalData(Transferable transferable, DataFlavor flavor) {

        // Checking support first turns an unsupported flavor into null instead of an exception.
        if (!transferable.isDataFlavorSupported(flavor)) {
            return null;
        }

        try {
            return transferable.getTransferData(flavor);
        } catch (UnsupportedFlavorException ex) {
            // Both failures are treated as program errors and thrown unchecked, so callers have no
            // checked exception to handle.
            throw new ImplementationError("This was checked beforehand", ex);
        } catch (IOException ex) {
            throw new ImplementationError("Not expected", ex);
        }
    }
    
    /**
     * Determines whether the transferable supports at least one of the 
     * specified flavours.
     * 
     * @param transferable The transferable to query
     * @param flavors The flavours to check
     * @return true if the transferable supports at least one of the 
     * specified flavours; otherwise, false.
     */
    public static boolean isAnyFlavourSupported(Transferable transferable, DataFlavor... flavors) {

        for (DataFlavor flavor : flavors) {
            if (transferable.isDataFlavorSupported(flavor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether the transferable supports the specified flavour. 
     * In contrast to {@link Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor) 
     * isDataFlavorSupported} method, this check does handle a {@link ExTransferable} which
     * contains multiple transfer objects, one of which supports the specified data flavour.
     * 
     * @param transferable The transferable to query
     * @param flavor The flavour to check, must not be null
     * @return true if the transferable supports the specified flavour;
     * otherwise, false.
     */
    public static boolean isFlavourSupported(Transferable transferable, DataFlavor flavor) {

        // For a multi-object transfer only the contained objects are asked, not the outer
        // transferable, and one match among them is enough.
        if (transferable.isDataFlavorSupported(ExTransferable.multiFlavor)) {
            
            MultiTransferObject multiTransferObject;
            
            try{
               multiTransferObject = (MultiTransferObject) transferable.getTransferData(ExTransferable.multiFlavor); 
            } catch (UnsupportedFlavorException | IOException ex) {
               // If the multi-object data cannot be read, the flavor counts as unsupported instead
               // of failing.
               return false;   
            }
            
           int objectCount = multiTransferObject.getCount();
           for(int i=0;i<objectCount;++i) {
               if(multiTransferObject.isDataFlavorSupported(i,flavor)) {
                   return true;
               }
           }
           return false;
        } else {
            return transferable.isDataFlavorSupported(flavor);
        }
    }

    
    /**
     * Determines whether the transferable supports at least one of the 
     * specified flavours.
     * 
     * @param dropTargetDragEvent The drop target drag event to query
     * @param flavors The flavours to check
     * @return true if the transferable supports at least one of the 
     * specified flavours; otherwise, false.
     */
    public static boolean isAnyFlavourSupported(DropTargetDragEvent dropTargetDragEvent, DataFlavor... flavors) {

        for (DataFlavor flavor : flavors) {
            if (dropTargetDragEvent.isDataFlavorSupported(flavor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines whether the transferable supports at least one of the 
     * specified flavours.
     * @param dropTargetDropEvent The drop target drop event to query
     * @param flavors The flavours to check
     * @return true if the transferable supports at least one of the 
     * specified flavours; otherwise, false.
     */
    public static boolean isAnyFlavourSupported(DropTargetDropEvent dropTargetDropEvent, DataFlavor... flavors) {

        for (DataFlavor flavor : flavors) {
            if (dropTargetDropEvent.isDataFlavorSupported(flavor)) {
                return true;
            }
        }
        return false;
    }

}
