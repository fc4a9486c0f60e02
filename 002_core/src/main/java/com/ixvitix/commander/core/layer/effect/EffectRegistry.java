package com.ixvitix.commander.core.layer.effect;

import com.ixvitix.api.model.control.Control;

/**
 * Index-based view of effect libraries and the effects in them; counts may include unused slots up
 * to the highest used index.
 */
public interface EffectRegistry {

    /** Get the number of effect libraries.
     * @return the number of effect libraries (not necessarily all used, but at least to the highest used index).
     */
    public int getLibraryCount();
    
    /** Get the effect library control corresponding to a library index.
     * @param libraryIndex library index.
     * @return the library control, or null if the library index is unused.
     */
    public Control getLibraryControl(int libraryIndex);    
    
    /** Get the effect library descriptor corresponding to a library index.
     * @param libraryIndex library index.
     * @return the library descriptor (never missing).
     */
    public EffectLibraryDescriptor getLibraryDescriptor(int libraryIndex);
    
    /** Get the number of effects in a library.
     * @param libraryIndex library index.
     * @return the number of effects in a library (not necessarily all used, but at least to the highest used index).
     */
    public int getEffectCount(int libraryIndex);
    
    /** Get the effect control corresponding to the specific library and effect indices.
     * @param libraryIndex library index.
     * @param effectIndex effect index.
     * @return the effect control, or null if the effect index is unused.
     */
    public Control getEffectControl(int libraryIndex, int effectIndex);
    
    /** Get the effect control corresponding to the specific library and effect indices.
     * @param address effect registry address.
     * @return the effect control, or null if the effect index is unused.
     */
    public Control getEffectControl(EffectRegistryAddress address);
    
    /** Get the effect descriptor corresponding to the specific library and effect indices.
     * @param libraryIndex library index.
     * @param effectIndex effect index.
     * @return the effect descriptor (never missing).
     */
    public EffectDescriptor getEffectDescriptor(int libraryIndex, int effectIndex);
    
    /** Get the effect descriptor corresponding to the specific effect address.
     * @param address effect registry address.
     * @return the effect descriptor (never missing).
     */
    public EffectDescriptor getEffectDescriptor(EffectRegistryAddress address);
    
    /** Get an effect address based on the effect ID.
     * @param effectId effect ID.
     * @return the resolved effect address, or null if the ID could not be resolved.
     */
    public EffectRegistryAddress getEffectAddress(Long effectId);
}
