package com.ixvitix.commander.core.showfile;

import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.showfile.manifest.ShowfileManifest;
import com.ixvitix.commander.core.layer.macro.LayerMacrosData;

/**
 * Holds the parts of a show extracted for saving - manifest, copies of the control model and media library,
 * the cue repository and layer macros. This lets the system extract the show on the EDT before any save
 * actions start, and hand off all the extracted parts to a save thread for further processing.
 *
 *
 */
class ShowContentHolder {

    /**
     * Every field is final, so the holder is fixed once built and can be handed from the EDT to
     * the save thread.
     */
    private final ShowfileManifest manifest;
    private final ControlTree controlModel;
    private final MediaLibrary mediaLibrary;
    /**
     * The only part held by reference rather than copied. It is read later inside a read-only
     * transaction.
     */
    private final CueRepository cueRepository;
    /**
     * Null when extract ran outside the commander identity.
     */
    private final LayerMacrosData macrosData;
    /**
     * Null for projects that have no server connection.
     */
    private final ServerAddress serverAddress;
    /**
     * Set to all parts by SaveProjectSupport.extract.
     */
    private final ShowfilePartsToProcess showfilePartsToProcess;

    ShowContentHolder(ShowfileManifest manifest, ControlTree controlModel, MediaLibrary mediaLibrary, CueRepository cueRepository, LayerMacrosData layerMacrosData, ServerAddress serverAddress, ShowfilePartsToProcess showfilePartsToProcess) {
        this.manifest = manifest;
        this.controlModel = controlModel;
        this.mediaLibrary = mediaLibrary;
        this.cueRepository = cueRepository;
        this.macrosData = layerMacrosData;
        this.serverAddress = serverAddress;
        this.showfilePartsToProcess = showfilePartsToProcess;
    }

    public ShowfileManifest getManifest() {
        return manifest;
    }

    public ControlTree getControlModel() {
        return controlModel;
    }

    public MediaLibrary getMediaLibrary() {
        return mediaLibrary;
    }

    public CueRepository getCueRepository() {
        return cueRepository;
    }

    public LayerMacrosData getLayerMacrosData() {
        return macrosData;
    }

    public ServerAddress getServerAddress() {
        return serverAddress;
    }
    
    public ShowfilePartsToProcess getShowfilePartsToProcess() {
        return showfilePartsToProcess;
    }
    
}
