/*
 * Sets up a collection-size mismatch check on the cue system's cue playbacks path, shared by the
 * adapted and reference models, and gives its default presenter the label "cue playbacks".
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

public class CuePlaybackCountMismatchAdaptation
			extends AbstractControlCollectionSizeMismatchAdaptation {
	
	public CuePlaybackCountMismatchAdaptation(ControlTree adaptedModel,
			ControlTree referenceModel) {
		
		super(adaptedModel, referenceModel,
				SharedControlModelPathBuilder.getInstance().getCueSystem().getCuePlaybacks());
	}

	@Override
	public AdaptationPresenter createPresenter() {
		return createDefaultPresenter("cue playbacks");
	}
}
