/*
 * Exposes the libraries and effect slots found under the effect info node of a control model,
 * caching what it reads on first access. Each public getter first calls an ensure method, which
 * resolves the collections beneath the effect info control and fills arrays indexed by library and
 * then by effect. Descriptors are built one slot at a time from that slot's attributes, and the ID
 * map is built by scanning every slot. The arrays and the map are filled once and never rebuilt.
 * Indices outside the cached ranges throw ArrayIndexOutOfBoundsException.
 */
package com.ixvitix.commander.core.layer.effect;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.paths.EffectInfoPathBuilder;
import com.ixvitix.api.paths.EffectLibraryEffectPathBuilder;
import com.ixvitix.api.paths.EffectLibraryPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoBasedEffectRegistry implements EffectRegistry {
    
    private static final Logger log = LoggerFactory.getLogger(InfoBasedEffectRegistry.class);
    
    private static final EffectInfoPathBuilder infoPathBuilder = new EffectInfoPathBuilder();
    private static final EffectLibraryPathBuilder libraryPathBuilder = new EffectLibraryPathBuilder();
    private static final EffectLibraryEffectPathBuilder slotPathBuilder = new EffectLibraryEffectPathBuilder();
    
    private final Control effectInfoControl;
    /**
     * Indexed by library index; null entries mark items of the libraries collection that were not
     * initialized.
     */
    private Control[] libraryControls;
    private EffectLibraryDescriptor[] libraryDescriptors;
    /**
     * The outer array is sized by library count, and each inner array is filled only when that
     * library is first touched.
     */
    private Control[][] effectControls;
    private EffectDescriptor[][] effectDescriptors;
    /**
     * Built in one pass over all slots on the first ID lookup.
     */
    private Map<Long, EffectRegistryAddress> idToAddressMap;
    
    public InfoBasedEffectRegistry(Control model) {
        // Resolved once at construction; later code allows a null result and then reports no
        // libraries.
        this.effectInfoControl = (Control)ControlUtils.softResolve(model, SharedControlModelPathBuilder.getInstance().getEffectInfo().build());
    }

    public Control getEffectInfoControl() {
        return effectInfoControl;
    }
    
    @Override
    public int getLibraryCount() {
        ensureLibraryControls();
        return libraryControls.length;
    }

    @Override
    public Control getLibraryControl(int libraryIndex) {
        ensureLibraryControls();
        return libraryControls[libraryIndex];
    }

    /**
     * Builds the library array on the first call only. When the effect info control or its
     * libraries collection is missing, an empty array is cached, so counts read zero and
     * resolution is not retried.
     */
    private void ensureLibraryControls() {
        
        if (libraryControls == null) {
            
            if (effectInfoControl != null) {
                
                ControlCollection libraryCollection = (ControlCollection)ControlUtils.softResolve(
                        effectInfoControl, infoPathBuilder.getLibraries());
                
                if (libraryCollection != null) {

                    int collectionSize = libraryCollection.getSize();
                    libraryControls = new Control[collectionSize];
                    
                    for (int i=0;i<collectionSize;i++) {
                        // Uninitialized items stay null, so getLibraryControl returns null for
                        // unused indices.
                        if (libraryCollection.isItemInitialized(i)) {
                            libraryControls[i] = libraryCollection.getItem(i);
                        }
                        else {
                            libraryControls[i] = null;
                        }
                    }
                }
            }

            if (libraryControls == null) {
                libraryControls = new Control[0];
            }
        }
    }

    @Override
    public EffectLibraryDescriptor getLibraryDescriptor(int libraryIndex) {
        ensureLibraryDescriptor(libraryIndex);
        return libraryDescriptors[libraryIndex];
    }

    /**
     * Allocates the descriptor array with the same length as the library array; entries are
     * created one at a time by ensureLibraryDescriptor.
     */
    private void ensureLibraryDescriptors() {
        ensureLibraryControls();
        if (libraryDescriptors == null) {
            libraryDescriptors = new EffectLibraryDescriptor[libraryControls.length];
        }
    }

    private void ensureLibraryDescriptor(int libraryIndex) {
        ensureLibraryDescriptors();
        if (libraryDescriptors[libraryIndex] == null) {
            Control control = libraryControls[libraryIndex];
            // An unused index still gets a descriptor: a virtual placeholder named "-- unused --",
            // which keeps the never-missing promise of getLibraryDescriptor.
            if (control == null) {
                libraryDescriptors[libraryIndex] = new EffectLibraryDescriptor(libraryIndex, "-- unused --", true);
            }
            else {
                String name = control.resolveAttribute(libraryPathBuilder.getName(), String.class).getValue();
                libraryDescriptors[libraryIndex] = new EffectLibraryDescriptor(libraryIndex, name, false);
            }
        }
    }

    @Override
    public int getEffectCount(int libraryIndex) {
        ensureEffectControls(libraryIndex);
        return effectControls[libraryIndex].length;
    }

    @Override
    public Control getEffectControl(int libraryIndex, int effectIndex) {
        ensureEffectControls(libraryIndex);
        return effectControls[libraryIndex][effectIndex];
    }

    @Override
    public Control getEffectControl(EffectRegistryAddress address) {
        return this.getEffectControl(address.getLibraryIndex(), address.getEffectIndex());
    }

    /**
     * The outer array is allocated once by library count; each library's effects are then resolved
     * the first time that index is requested.
     */
    private void ensureEffectControls(int libraryIndex) {
        ensureLibraryControls();
        if (effectControls == null) {
            effectControls = new Control[libraryControls.length][];
        }
        if (effectControls[libraryIndex] == null) {

            ControlCollection effectCollection = (ControlCollection)ControlUtils.softResolve(
                    libraryControls[libraryIndex], libraryPathBuilder.getEffects());
            if (effectCollection != null) {
                
                int collectionSize = effectCollection.getSize();
                effectControls[libraryIndex] = new Control[collectionSize];
                
                for (int i=0;i<collectionSize;i++) {
                    if (effectCollection.isItemInitialized(i)) {
                        effectControls[libraryIndex][i] = effectCollection.getItem(i);
                    }
                    else {
                        effectControls[libraryIndex][i] = null;
                    }
                }
            }
            
            // If the effects collection does not resolve, an empty array is cached, so the library
            // reports zero effects.
            if (effectControls[libraryIndex] == null) {
                effectControls[libraryIndex] = new Control[0];
            }
        }
    }

    @Override
    public EffectDescriptor getEffectDescriptor(int libraryIndex, int effectIndex) {
        ensureEffectDescriptor(libraryIndex, effectIndex);
        return effectDescriptors[libraryIndex][effectIndex];
    }

    @Override
    public EffectDescriptor getEffectDescriptor(EffectRegistryAddress address) {
        return this.getEffectDescriptor(address.getLibraryIndex(), address.getEffectIndex());
    }

    private void ensureEffectDescriptors(int libraryIndex) {
        ensureEffectControls(libraryIndex);
        // The descriptor arrays mirror the shape of effectControls, so any index that is valid
        // there is valid here.
        if (effectDescriptors == null) {
            effectDescriptors = new EffectDescriptor[effectControls.length][];
        }
        if (effectDescriptors[libraryIndex] == null) {
            effectDescriptors[libraryIndex] = new EffectDescriptor[effectControls[libraryIndex].length];
        }
    }

    private void ensureEffectDescriptor(int libraryIndex, int effectIndex) {
        ensureEffectDescriptors(libraryIndex);
        
        if (effectDescriptors[libraryIndex][effectIndex] == null) {
            
            Control control = effectControls[libraryIndex][effectIndex];
            EffectRegistryAddress address = new EffectRegistryAddress(libraryIndex, effectIndex);
            
            // An empty slot gets a placeholder with no ID, no help, zero parameters and the
            // virtual flag set.
            if (control == null) {
                effectDescriptors[libraryIndex][effectIndex] = new EffectDescriptor(
                        null, address, "-- unused --", null, 0, true);
            }
            else {
                
                Long id = control.resolveAttribute(slotPathBuilder.getId(), Long.class).getValue();
                String name = control.resolveAttribute(slotPathBuilder.getName(), String.class).getValue();
                String help = null;
                
                // Help is the only attribute checked for null, so a slot without help yields null
                // help text.
                ControlAttribute<String> helpAttribute = control.resolveAttribute(
                        slotPathBuilder.getHelp(), String.class);
                if (helpAttribute != null) {
                    help = helpAttribute.getValue();
                }
                
                // The parameter count is stored as a Long and narrowed to int.
                int paramCount = control.resolveAttribute(slotPathBuilder.getParamCount(), Long.class)
                        .getValue().intValue();
                
                effectDescriptors[libraryIndex][effectIndex] = new EffectDescriptor(
                        id, address, name, help, paramCount, false);
            }
        }
    }

    @Override
    public EffectRegistryAddress getEffectAddress(Long effectId) {
        ensureIdToAddressMap();
        // An ID that no non-null slot carries returns null.
        return idToAddressMap.get(effectId);
    }

    /**
     * Scans every library and every non-null slot in index order. If two slots share an ID, the
     * later one (higher library index, then higher effect index) overwrites the earlier.
     */
    private void ensureIdToAddressMap() {
        if (idToAddressMap == null) {
            
            // 100 is only the initial capacity; the map grows as needed.
            Map<Long, EffectRegistryAddress> newIdToAddressMap = new HashMap<Long, EffectRegistryAddress>(100);
            
            ensureLibraryControls();
            for (int libraryIndex=0; libraryIndex<libraryControls.length; libraryIndex++) {
                
                ensureEffectControls(libraryIndex);
                for (int effectIndex=0; effectIndex<effectControls[libraryIndex].length; effectIndex++) {
                    
                    if (effectControls[libraryIndex][effectIndex] != null) {
                        ControlAttribute<Long> idAttribute = effectControls[libraryIndex][effectIndex].resolveAttribute(
                                slotPathBuilder.getId(), Long.class);
                        Long id = idAttribute.getValue();
                        newIdToAddressMap.put(id, new EffectRegistryAddress(libraryIndex, effectIndex));
                    }
                }
            }
            
            // The map is stored only after the scan completes, so if the scan throws, the field
            // stays null and the next lookup scans again.
            this.idToAddressMap = newIdToAddressMap;
        }
    }
}
