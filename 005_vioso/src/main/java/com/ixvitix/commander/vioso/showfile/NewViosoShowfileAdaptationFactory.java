/*
 * Contributes showfile adaptations through the NetBeans lookup. It offers one control-model
 * adaptation for the top-level VIOSO node and none for media or cue scheduling. The supersedes
 * attribute removes ViosoShowfileAdaptationFactory from lookup results whenever this factory is
 * present.
 */
package com.ixvitix.commander.vioso.showfile;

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
 * The supersedes value must match the other factory's fully qualified class name exactly, or both
 * factories would be found.
 */
@ServiceProvider(service = ShowfileAdaptationFactory.class, supersedes = "com.ixvitix.commander.vioso.showfile.ViosoShowfileAdaptationFactory")
public class NewViosoShowfileAdaptationFactory implements ShowfileAdaptationFactory {

	public List<Adaptation> createControlModelAdaptations(ControlTree adaptedModel, ControlTree referenceModel) {

		List<Adaptation> result = new ArrayList<Adaptation>();
		// The adaptation is added even when both trees agree; the adaptation itself reports
		// through isNecessary whether anything needs doing.
		result.add(new NewViosoMismatchAdaptation(adaptedModel, referenceModel));
		return result;
	}

	public List<Adaptation> createMediaLibraryAdaptations(MediaLibrary mediaLibrary, InputManager inputManager) {
		// An immutable empty list is returned, so callers must not add to it.
		return Collections.emptyList();
	}

	public List<Adaptation> createCueSchedulingAdaptations(
		ShowfileManifest manifest, ControlTree controlModel, CueRepository cueRepository, List<IxvitixApiRuntimeException> cueErrors) {

		return Collections.emptyList();
	}
}
