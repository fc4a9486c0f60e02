/*
 * Supplies the show file adaptations for three load stages: the control model against a reference
 * model, the media library against the input manager, and cue scheduling against the manifest and
 * the collected cue errors. Each call builds a new mutable list of new adaptation objects in a
 * fixed order, so nothing is shared between calls. Because it is registered as the
 * ShowfileAdaptationFactory service, code that looks up that type in the default lookup receives
 * it.
 */
package com.ixvitix.commander.core.showfile;

import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.error.IxvitixApiRuntimeException;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.server.input.InputManager;
import com.ixvitix.api.showfile.manifest.ShowfileManifest;
import com.ixvitix.commander.core.showfile.adapt.AudioMismatchAdaptation;
import com.ixvitix.commander.core.showfile.adapt.AudioMixerMismatchAdaptingAdaptation;
import com.ixvitix.commander.core.showfile.adapt.AudioOutputMismatchAdaptation;
import com.ixvitix.commander.core.showfile.adapt.CueStackPlaybackCountMismatchAdaptation;
import com.ixvitix.commander.core.showfile.adapt.DisplayCountMismatchAdaptation;
import com.ixvitix.commander.core.showfile.adapt.DisplayCroppingMismatchAdaptation;
import com.ixvitix.commander.core.showfile.adapt.GpuCountMismatchAdaptation;
import com.ixvitix.commander.core.showfile.adapt.GpuPixelSpaceMismatchAdaptation;
import com.ixvitix.commander.core.showfile.adapt.LayerCountMismatchAdaptation;
import com.ixvitix.commander.core.showfile.adapt.LayerSyncSetupAdaptation;
import com.ixvitix.commander.core.showfile.adapt.MediaLibraryMissingInputAdaptation;
import com.ixvitix.commander.core.showfile.adapt.ServerWallclockTimezoneAdaptationNotImplemented;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ShowfileAdaptationFactory.class)
public class CoreShowfileAdaptationFactory
implements ShowfileAdaptationFactory
{
    private static final Logger log = LoggerFactory.getLogger(CoreShowfileAdaptationFactory.class);
    
    @Override
    public List<Adaptation> createControlModelAdaptations(
        ControlTree adaptedModel, ControlTree referenceModel)
    {
        // The list keeps the order of addition, so the layer, display, GPU and playback count
        // adaptations come before the audio ones.
        List<Adaptation> adaptations = new ArrayList<>();
        adaptations.add(new LayerCountMismatchAdaptation(adaptedModel, referenceModel));
        adaptations.add(new DisplayCountMismatchAdaptation(adaptedModel, referenceModel));
        adaptations.add(new GpuCountMismatchAdaptation(adaptedModel, referenceModel));
        adaptations.add(new GpuPixelSpaceMismatchAdaptation(adaptedModel, referenceModel));
        adaptations.add(new CueStackPlaybackCountMismatchAdaptation(adaptedModel, referenceModel));
        
        // The three audio adaptations form a chain: the mixer one takes the general audio one, and
        // the output one takes both. They must be created in this order, and these same instances
        // are the ones added to the list.
        AudioMismatchAdaptation audioAdaptation
            = new AudioMismatchAdaptation(adaptedModel, referenceModel);
        AudioMixerMismatchAdaptingAdaptation audioMixerAdaptation
            = new AudioMixerMismatchAdaptingAdaptation(adaptedModel, referenceModel, audioAdaptation);
        AudioOutputMismatchAdaptation audioOutputAdaptation
            = new AudioOutputMismatchAdaptation(adaptedModel, referenceModel, audioAdaptation, audioMixerAdaptation);
        
        // Added in the order they were built, so each one comes before the adaptations it was
        // given to.
        adaptations.add(audioAdaptation);
        adaptations.add(audioMixerAdaptation);
        adaptations.add(audioOutputAdaptation);
        
        adaptations.add(new DisplayCroppingMismatchAdaptation(adaptedModel, referenceModel));
        
        adaptations.add(new LayerSyncSetupAdaptation(adaptedModel, referenceModel));
        
        return adaptations;
    }

    @Override
    public List<Adaptation> createMediaLibraryAdaptations(
        MediaLibrary mediaLibrary, InputManager inputManager)
    {
        List<Adaptation> adaptations = new ArrayList<>();
        // Always a one-element list; whether the adaptation is needed is left to the adaptation
        // object.
        adaptations.add(new MediaLibraryMissingInputAdaptation(mediaLibrary, inputManager));
        return adaptations;
    }

    @Override
    public List<Adaptation> createCueSchedulingAdaptations(
        ShowfileManifest manifest, ControlTree controlModel,
        CueRepository cueRepository, List<IxvitixApiRuntimeException> cueErrors)
    {
        List<Adaptation> adaptations = new ArrayList<>();
        // The cue errors list is passed on as given, together with the manifest, the control model
        // and the repository.
        adaptations.add(
            new ServerWallclockTimezoneAdaptationNotImplemented(
                manifest, controlModel, cueRepository, cueErrors));
        return adaptations;
    }
}
