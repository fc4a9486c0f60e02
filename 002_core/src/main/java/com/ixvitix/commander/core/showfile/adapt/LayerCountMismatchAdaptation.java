/*
 * Declares the layer collection-size check by handing the shared layers collection path to the
 * common size-mismatch base, which does the comparison; only the dialog label "layers" is set
 * here.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

public class LayerCountMismatchAdaptation extends AbstractControlCollectionSizeMismatchAdaptation {


    public LayerCountMismatchAdaptation(ControlTree adaptedModel, ControlTree referenceModel) {
        super(adaptedModel, referenceModel, SharedControlModelPathBuilder.getInstance().getLayers());
    }


    @Override
    public AdaptationPresenter createPresenter() {
        return createDefaultPresenter("layers");
    }
}
