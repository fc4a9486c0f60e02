package com.ixvitix.commander.core.layer.macro;

import com.ixvitix.commander.core.layer.LayerSingleControlData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class stores macros and corresponding source data
 */
public class LayerMacrosData {
    
    private static final Logger log = LoggerFactory.getLogger(LayerMacrosData.class);
    
    /**
     * Map containing actual LayerSnapshot data. Keys in a form internalName.visibleName
     */
    private final Map<String, LayerSnapshot> layerSnapshots;
    
    protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    
    // Property names to signal updates to macro data object:
    /**
     * Updated property name for complete set of macro data.
     */
    public static final String PROPERTY_SET_DATA = "macroDataChange";
    
    
    /**
     * Constructor
     */
    public LayerMacrosData(){
        // Keys are expected in the form internalName.visibleName; the panel and writeProperties
        // both split on the first dot.
        layerSnapshots = new HashMap<>();
    }
    
    /**
     * Set all the data in the map object at once (replaces all old original data)
     * @param macrosData map of layer snapshots
     */
    public void setAllSnapshots(Map<String, LayerSnapshot> macrosData){
        // A null argument is treated as an empty map, so this always clears the stored snapshots.
        if(macrosData == null){
            macrosData = new HashMap<>();
        }
        layerSnapshots.clear();
        layerSnapshots.putAll(macrosData);
        
        // Old and new values are both null, and PropertyChangeSupport still fires when they are
        // null, so listeners rebuild on every call.
        pcs.firePropertyChange(PROPERTY_SET_DATA, null, null);
    }

    /**
     * Get the layersnapshots map object
     * @return data map
     */
    public Map<String, LayerSnapshot> getAllSnapshots(){
        // Returns a new map so callers can't change the stored keys; the LayerSnapshot values are
        // shared, not copied.
        Map<String, LayerSnapshot> copy = new HashMap<>();
        copy.putAll(layerSnapshots);
        return copy;
    }

    /**
     * Does not fire PROPERTY_SET_DATA; only setAllSnapshots notifies listeners.
     */
    public void setSnapshot(String key, LayerSnapshot snapshot) {
        layerSnapshots.put(key, snapshot);
    }
    
    public LayerSnapshot removeSnapshot(String oldKey) {
        LayerSnapshot removed = layerSnapshots.remove(oldKey);
        return removed;
    }
    
    /**
     * Read properties
     *
     * @param p Properties file to read macro data from
     * @param prefix Prefix to use when reading properties from file
     */
    public void readProperties(final Properties p, final String prefix) {

        // 1. Use names list to get actual keys
        final String dotPrefix = getDotPrefix(prefix);
        final Map<String, LayerSnapshot> data = new HashMap<>();
        
        // macrosNames lists the macro keys, macrosAttributes lists full property keys in the form
        // prefix.internal.visible.control.param.
        String items = p.getProperty(dotPrefix + "macrosNames");
        String attributes = p.getProperty(dotPrefix + "macrosAttributes");
        String[] attributesNames = null;
        
        if (attributes != null && !attributes.isEmpty()) {
            attributes = attributes.trim();
            // Entries are split on a comma followed by any number of spaces, matching the ", "
            // separator used by writeProperties.
            attributesNames = attributes.split(", *");
        }
        if (items != null) {
            items = items.trim();
            if (!items.isEmpty()) {
                // An empty or blank names list leaves data empty, so all snapshots are cleared
                // below.
                String[] itemsNames = items.split(", *");
                for (String name : itemsNames) {
                    // The name already has the form internal.visible, so baseName becomes, for
                    // example, "layer1.m1.Intro" with prefix "layer1".
                    String baseName = dotPrefix + name;
                    
                    final LayerSnapshot snap = new LayerSnapshot();
                    boolean notEmptySnapshot = false;
                    
                    List<LayerSingleControlData> layerControlsData = new ArrayList<>();
                    
                    for (String layerControlName : LayerSnapshot.LAYER_CONTROL_NAMES) {
                        // A fresh set of empty control entries is built for every macro name, so
                        // values are not carried over from one macro to the next.
                        layerControlsData.add(new LayerSingleControlData(layerControlName, new HashMap<>()));
                    }
                    
                    if(attributesNames == null){
                        // When there is no attribute list, this returns before setAllSnapshots, so
                        // the existing snapshots stay as they were.
                        return;
                    }
                    for (String attributeName : attributesNames) {
                        
                        //Split the string using the . 
                        final String[] attributeSubnames = StringUtils.split(attributeName.startsWith(dotPrefix) ? attributeName.substring(dotPrefix.length()) : attributeName, '.');
                        // The prefix is removed before splitting and added back here, so the
                        // first two dot parts after it are compared with baseName.
                        final String controlName = dotPrefix + attributeSubnames[0]+"."+attributeSubnames[1];
                        
                        // 2. If correct controller (leading to baseName), add contents using attributes list as keys 
                        if (controlName.equals(baseName)) {
                            
                            // Expects at least four dot parts, for example
                            // "m1.Intro.composition.opacity"; with fewer parts the index is out of
                            // range.
                            final String controlAttribute = attributeSubnames[2];
                            final String paramAttribute = attributeSubnames[3];
                            
                            String propertyKey = baseName + "." + controlAttribute + "." + paramAttribute;
                            String valueString = p.getProperty(propertyKey);
                            //Make sure we have a key and the attributes were correctly read from the textfile
                            if(valueString != null){
                               for(LayerSingleControlData singleControlData : layerControlsData) {
                                   String singleControlName = singleControlData.getControlName();
                                   // The control part must match one of LAYER_CONTROL_NAMES, or
                                   // the value is ignored without a message.
                                   if(singleControlName != null && singleControlName.equals(controlAttribute)){
                                       parseAndSetNewValue(singleControlName, valueString, paramAttribute, singleControlData);
                                   }
                               }
                            }else{
                                log.warn("Invalid key or missing data: " + propertyKey);
                            }
                        }
                        
                        // This runs once per attribute, so the same control objects are set into
                        // the snapshot again each time; the result does not change.
                        for(LayerSingleControlData singleControlData : layerControlsData) {
                            Map<String, Object> singleData = singleControlData.getControlData();
                            if(!singleData.isEmpty()){
                                snap.setSingleControlSourceData(singleControlData);
                                notEmptySnapshot = true;
                            }
                        }
                    }
                    
                    // A macro with no parsed values is left out, so it does not come back after a
                    // reload.
                    if(notEmptySnapshot){
                        data.put(name, snap);
                    }
                }
            }
        }
        
        // Replaces everything loaded before and notifies the panel so it rebuilds its buttons.
        setAllSnapshots(data);
    }
    
    /**
     * Uses the passed in string, the name of the layer control and the name of a parameter attribute to 
     * set or change key/value pairs in the layers source data.
     * @param singleControlName The name of the layer control the value belongs to
     * @param valueString the attribute value that we want to set, passed in as a string
     * @param paramAttribute the parameter attribute name used as key
     * @param singleControlData the control data to store the parsed value into
     */
    private void parseAndSetNewValue(String singleControlName, String valueString, String paramAttribute, LayerSingleControlData singleControlData){
        if (valueString == null) {
            return;
        }

        // The audio mixer is stored as a Double array in the Arrays.toString format; every other
        // control holds single scalar values.
        if (singleControlName.equals(LayerSnapshot.AUDIO_MIXER)) {

            //Handle the audio mixer. Format is assumed to be: [0.3, 1.0, 0.0, 0.25, 0.2, 0.0, 0.3, 1.0, 0.0, 0.25, 0.2, 0.0]
            //Remove the square brackets so that the list becomes: 0.3, 1.0, 0.0, 0.25, 0.2, 0.0....
            String values = valueString.replaceAll("\\[", "").replaceAll("\\]", "");
            // The split needs exactly ", " between values, as Arrays.toString writes them.
            String[] stringValues = values.split(", ");
            
            //Create an array to hold the doubles. Each string between each comma will be parsed as a double value
            Double[] doubleValues = new Double[stringValues.length];
            int i = 0;
            
            for (String stringValue : stringValues) {
                try {
                    double doubleValue = Double.parseDouble(stringValue);
                    doubleValues[i] = doubleValue;
                    i++;
                } catch (NumberFormatException ex) {
                    log.error("Illegal value for audio mixer " + stringValue + ". Error recalling audio macro");
                    // One bad element drops the whole mixer array for this attribute.
                    return;
                }
            }
            
            singleControlData.putToControlData(paramAttribute, doubleValues);
        } else{
           
            try {
                // Values are tried as Long first, so "1" is stored as a Long and "1.0" as a
                // Double; the stored type depends on how the value was written.
                singleControlData.putToControlData(paramAttribute, Long.parseLong(valueString));
            } catch (NumberFormatException ex) {
    
                try {
                    singleControlData.putToControlData(paramAttribute, Double.parseDouble(valueString));
                } catch (NumberFormatException e) {
                    if ("true".equalsIgnoreCase(valueString)) {
                        singleControlData.putToControlData(paramAttribute, true);
                    } else if ("false".equalsIgnoreCase(valueString)) {
                        singleControlData.putToControlData(paramAttribute, false);
                    } else {
                        log.error("Illegal parameter for control " + singleControlName + " attribute " + paramAttribute + ", expected double, long or boolean, got value: "+valueString);
                    }
                }
            }    
        }
    }
    
    /**
     * Write properties
     *
     * @param p Properties file to write macro data to
     * @param prefix Prefix to use when writing to properties file
     */
    public void writeProperties(final Properties p, final String prefix) {
        log.debug("LayerMacrosData.writeProperties");
        String dotPrefix = getDotPrefix(prefix);
        
        // layerSnapshots is final and set in the constructor, so this branch does not run.
        if(layerSnapshots == null){
            log.info("Nothing to save in layer configuration");
            return;
        }
        
        // 1. Get groups for all snapshots (separated with ',')
        StringBuilder nameListBuilder = new StringBuilder();
        boolean addSeparator = false;
        for (String keyString : layerSnapshots.keySet()) {
            if(addSeparator){
                nameListBuilder.append(", ");
            }
            final String[] keySubnames = StringUtils.split(keyString, '.');
            if (keySubnames.length > 0) {
                // Assumes the key has at least two dot parts; a key with no dot fails at index 1.
                nameListBuilder.append(keySubnames[0]).append('.').append(keySubnames[1]);
                addSeparator = true;
            }
        }
        p.setProperty(dotPrefix + "macrosNames", nameListBuilder.toString());
        
        // 2. Iterate snapshots
        // 2a. Get layer snapshot values with key "controlName.attribute"
        // 2b. Iterate values
        StringBuilder attributesListBuilder = new StringBuilder();
        boolean separator = false;
        
        for (Map.Entry<String, LayerSnapshot> macro : layerSnapshots.entrySet()) {
            
            String macroName = macro.getKey();
            String baseName = dotPrefix + macroName;
            
            LayerSnapshot snap = macro.getValue();
            List<LayerSingleControlData> layerControlsSourceData = snap.getLayerControlsSourceData();
            
            for(LayerSingleControlData dataEntry : layerControlsSourceData) {
                
                Map<String, Object> snapSingleControlData = dataEntry.getControlData();

                if(snapSingleControlData != null){
                    
                    String snapSingleControlName = dataEntry.getControlName();
                    
                    for (Map.Entry<String, Object> entry : snapSingleControlData.entrySet()) {
                        
                        // Only Double arrays (the audio mixer data) are expected here; any other
                        // Object array would fail the cast.
                        if(entry.getValue() instanceof Object[]){
                            p.setProperty(baseName + "." + snapSingleControlName + "." + entry.getKey(),
                                    Arrays.toString((Double[])entry.getValue()));
                        }else{
                            p.setProperty(baseName + "." + snapSingleControlName + "." + entry.getKey(),
                                    entry.getValue().toString());
                        }
                        
                        if(separator){
                            attributesListBuilder.append(", ");
                        }
                        attributesListBuilder.append(baseName).append(".").append(snapSingleControlName).append(".").append(entry.getKey());
                        separator = true;
                        // Logs every stored value at info level on each save.
                        log.info(baseName + "." + snapSingleControlName + "." + entry.getKey() + " : " + entry.getValue().toString());
                    }
                }
            }
        }
        // This list is what readProperties uses to find the values, so a value that is not listed
        // here is not read back.
        p.setProperty(dotPrefix + "macrosAttributes", attributesListBuilder.toString());
    }
    
    
    /**
     * Get dot prefix
     * @param prefix
     * @return dot prefix
     */
    protected static String getDotPrefix(final String prefix) {
        // Example: "layer1" gives "layer1.", while null or "" gives "", so the keys have no
        // leading dot.
        return (prefix == null || prefix.isEmpty()) ? "" : prefix + ".";
    }
    
    public LayerMacrosData copy(){
        // This is a shallow copy: the new map shares the same LayerSnapshot objects.
        LayerMacrosData copy = new LayerMacrosData();
        copy.setAllSnapshots(new HashMap<>(this.getAllSnapshots()));
        return copy;
    }
    
    void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        pcs.addPropertyChangeListener(propertyChangeListener);
    }
    
}
