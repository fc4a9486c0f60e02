/*
 * Declares the GPU collection-size check by handing the shared GPUs collection path to the common
 * size-mismatch base, which does the comparison; only the dialog label "GPUs" is set here.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

public class GpuCountMismatchAdaptation extends AbstractControlCollectionSizeMismatchAdaptation {


    public GpuCountMismatchAdaptation(ControlTree adaptedModel, ControlTree referenceModel) {
        super(adaptedModel, referenceModel, SharedControlModelPathBuilder.getInstance().getGpus());
    }


    @Override
    public AdaptationPresenter createPresenter() {
        return createDefaultPresenter("GPUs");
    }
}
