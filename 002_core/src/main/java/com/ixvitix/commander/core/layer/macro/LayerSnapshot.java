/*
 * Holds one LayerSingleControlData per control name in LAYER_CONTROL_NAMES, kept in the fixed
 * order of that list. The constructor creates an entry with an empty map for each of the eleven
 * names. The setter replaces entries by name, and the lookup returns the entry for a given name.
 * The control names also form the middle part of the property keys written and read by
 * LayerMacrosData.
 */
package com.ixvitix.commander.core.layer.macro;

import com.ixvitix.commander.core.layer.LayerSingleControlData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * This class handles the data that is snapshotted in a macro
 */
public class LayerSnapshot {

    //Control names used as keys to specify specific parameter data for layer controls:
    public static final String COMPOSITION = "composition";
    public static final String COLOR_CORRECTION = "color_correction";
    public static final String MEDIA_CONTROL = "media_control";
    public static final String MEDIA_SELECTION = "media_selection";
    public static final String EFFECT1 = "effects_1";
    public static final String EFFECT2 = "effects_2";
    public static final String AUDIO_CONTROL = "audio_control";
    public static final String AUDIO_MIXER = "audio_mixer";
    public static final String ADVANCED_SYNC = "sync";
    public static final String ADVANCED_FPS = "fps";
    public static final String ADVANCED_FRAME_BLEND = "frame_blend";
    
    /**
     * Arrays.asList gives a fixed-size list; its order sets the order of entries in every
     * snapshot.
     */
    public static final List<String>LAYER_CONTROL_NAMES = 
            Arrays.asList(
                COMPOSITION, COLOR_CORRECTION, MEDIA_CONTROL, MEDIA_SELECTION, EFFECT1, 
                EFFECT2, AUDIO_CONTROL, AUDIO_MIXER, ADVANCED_SYNC, ADVANCED_FPS, ADVANCED_FRAME_BLEND
            );
    
    /**
     * Starts with one entry per control name, and setSingleControlSourceData never changes its
     * length.
     */
    private final List<LayerSingleControlData> layerControlsSourceData;
    
    /**
     * Constructor
     */
    public LayerSnapshot() {
        layerControlsSourceData = new ArrayList<>();
        
        for (String layerControlName : LAYER_CONTROL_NAMES) {
            //Initialize each singleControlSourceData
            layerControlsSourceData.add(new LayerSingleControlData(layerControlName, new HashMap<>()));
        }
    }
    
    /**
     * If a control with the same name already exists, replace the object currently held by it with the new object
     * @param singleControlSourceData
     */
    public void setSingleControlSourceData(LayerSingleControlData singleControlSourceData){
        // A name that is not in the list leaves the snapshot unchanged. A null argument throws
        // before the loop.
        String name = singleControlSourceData.getControlName();
        int interator = 0;
        for(LayerSingleControlData data : layerControlsSourceData){
            if(data.getControlName().equals(name)){
                // ArrayList.set does not change the list's structure, so replacing an element
                // during the for-each loop raises no ConcurrentModificationException.
                layerControlsSourceData.set(interator, singleControlSourceData);
            }
            interator++;
        }
    }
    
    /**
     * Returns the list itself, not a copy, so changes made by callers act on this snapshot.
     */
    public List<LayerSingleControlData> getLayerControlsSourceData(){
        return layerControlsSourceData;
    }
    
    /**
     * Returns the entry with a matching name, or null when no entry has that name.
     */
    public LayerSingleControlData getSingleControlSourceDataByName(String name){
        for(LayerSingleControlData data : layerControlsSourceData){
            if(data.getControlName().equals(name)){
                return data;
            }
        }
        return null;
    }
}
