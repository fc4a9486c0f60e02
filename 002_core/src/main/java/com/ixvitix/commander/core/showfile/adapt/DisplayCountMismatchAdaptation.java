/*
 * Sets up a collection-size mismatch check on the shared displays path of the adapted and
 * reference models, and gives its default presenter the label "displays".
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

public class DisplayCountMismatchAdaptation
			extends AbstractControlCollectionSizeMismatchAdaptation {
	
	public DisplayCountMismatchAdaptation(ControlTree adaptedModel,
			ControlTree referenceModel) {
		
		super(adaptedModel, referenceModel,
				SharedControlModelPathBuilder.getInstance().getDisplays());
	}

	@Override
	public AdaptationPresenter createPresenter() {
		return createDefaultPresenter("displays");
	}
}
