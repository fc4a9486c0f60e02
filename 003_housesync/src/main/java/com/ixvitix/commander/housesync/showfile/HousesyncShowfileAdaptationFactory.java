/*
 * Registered as a ShowfileAdaptationFactory service for housesync content in show files. Each of
 * its three methods returns an empty list, so it adds no adaptations for control models, media
 * libraries or cue scheduling.
 */
package com.ixvitix.commander.housesync.showfile;

import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.error.IxvitixApiRuntimeException;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.server.input.InputManager;
import com.ixvitix.api.showfile.manifest.ShowfileManifest;
import com.ixvitix.commander.core.showfile.Adaptation;
import com.ixvitix.commander.core.showfile.ShowfileAdaptationFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.openide.util.lookup.ServiceProvider;

/**
 * Factory for show file content Housesync adaptations
 *
 */
@ServiceProvider(service = ShowfileAdaptationFactory.class)
public class HousesyncShowfileAdaptationFactory implements ShowfileAdaptationFactory {

    @Override
    public List<Adaptation> createControlModelAdaptations(ControlTree adaptedModel, ControlTree referenceModel) {
        // A new modifiable list on each call, unlike the shared immutable empty lists returned
        // below; no adaptation is added to it.
        List<Adaptation> adaptations = new ArrayList<>();
        
        return adaptations;
    }

    @Override
    public List<Adaptation> createMediaLibraryAdaptations(MediaLibrary mediaLibrary, InputManager inputManager) {
        // Collections.emptyList is immutable, so callers cannot add to this result.
        return Collections.emptyList();
    }

    @Override
    public List<Adaptation> createCueSchedulingAdaptations(
            ShowfileManifest manifest,
            ControlTree controlModel,
            CueRepository cueRepository,
            List<IxvitixApiRuntimeException> cueErrors) {
        return Collections.emptyList();
    }
}
