/*
 * Registers a ShowfileAdaptationFactory with the NetBeans lookup that contributes no adaptations
 * of any kind. NewViosoShowfileAdaptationFactory names this class in its supersedes attribute, so
 * this class is left out of lookup results when that factory is present.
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

@ServiceProvider(service = ShowfileAdaptationFactory.class)
public class ViosoShowfileAdaptationFactory implements ShowfileAdaptationFactory {

	public List<Adaptation> createControlModelAdaptations(ControlTree adaptedModel, ControlTree referenceModel) {
		
		// Returns a new, mutable empty list, while the other two methods return the shared
		// immutable empty list.
		List<Adaptation> result = new ArrayList<Adaptation>();
		return result;
	}

	public List<Adaptation> createMediaLibraryAdaptations(MediaLibrary mediaLibrary, InputManager inputManager) {
		return Collections.emptyList();
	}

	public List<Adaptation> createCueSchedulingAdaptations(
		ShowfileManifest manifest, ControlTree controlModel, CueRepository cueRepository, List<IxvitixApiRuntimeException> cueErrors) {
		
		return Collections.emptyList();
	}
}
