/*
 * Declares a factory that builds lists of Adaptation objects for three areas of a showfile. The
 * control model is compared with a reference control tree, the media library is checked against
 * the input manager, and cue scheduling also receives a list of API errors.
 */
package com.ixvitix.commander.core.showfile;

import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.error.IxvitixApiRuntimeException;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.server.input.InputManager;
import com.ixvitix.api.showfile.manifest.ShowfileManifest;

import java.util.List;

/**
 * Factory for showfile incompatibility adaptation instances.
 */
public interface ShowfileAdaptationFactory {

   List<Adaptation> createControlModelAdaptations(ControlTree adaptedModel, ControlTree referenceModel);

   List<Adaptation> createMediaLibraryAdaptations(MediaLibrary mediaLibrary, InputManager inputManager);

   List<Adaptation> createCueSchedulingAdaptations(
           ShowfileManifest manifest, ControlTree controlModel, CueRepository cueRepository,
           List<IxvitixApiRuntimeException> errors);
}
