/*
 * Sets up a collection-size mismatch check on the cue system's stack playbacks path, shared by the
 * adapted and reference models, and gives its default presenter the label "cue stack playbacks".
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

public class CueStackPlaybackCountMismatchAdaptation
			extends AbstractControlCollectionSizeMismatchAdaptation {
	
	public CueStackPlaybackCountMismatchAdaptation(ControlTree adaptedModel,
			ControlTree referenceModel) {
		
		super(adaptedModel, referenceModel,
				SharedControlModelPathBuilder.getInstance().getCueSystem().getStackPlaybacks());
	}

	@Override
	public AdaptationPresenter createPresenter() {
		return createDefaultPresenter("cue stack playbacks");
	}
}
