/*
 * Handles a show file whose housesync subtree is present in only one of two control models: the
 * adapted model and the reference model. The path comparison itself is done by
 * AbstractControlTreeNodeMismatchAdaptatation, given the housesync path. createPresenter picks one
 * of two presenters depending on which side lacks the node. The presenters are built by protected
 * methods, so a subclass can swap either one.
 */
package com.ixvitix.commander.housesync.showfile;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;
import com.ixvitix.commander.core.showfile.adapt.AbstractControlTreeNodeMismatchAdaptatation;
import com.ixvitix.commander.core.showfile.adapt.BaseMissingSettingsAdaptationPresenter;
import com.ixvitix.commander.core.showfile.adapt.StaticAdaptationPresenter;
import com.ixvitix.commander.core.showfile.adapt.WarningAdaptationPanel;
import com.ixvitix.commander.housesync.HousesyncUtils;

public class HousesyncMismatchAdaptation 
        extends AbstractControlTreeNodeMismatchAdaptatation {
    
    public HousesyncMismatchAdaptation(ControlTree adaptedModel, 
            ControlTree referenceModel) {
        super(adaptedModel, referenceModel, 
                HousesyncUtils.getHousesyncPathBuilder().build());
    }

    @Override
    public AdaptationPresenter createPresenter() {
        
        // Precondition: call only when the base class reports a mismatch; otherwise this throws
        // IllegalStateException instead of returning a presenter.
        if (!isNecessary()) {
            throw new IllegalStateException("Adaptation not necessary");
        }
        
        // The node exists only in the adapted model; any other necessary case means the adapted
        // model lacks it.
        if (isReferenceMissing()) {
            return createDefaultReferenceMissingPresenter();
        } 
        
        return createDefaultAdaptedMissingPresenter();
    }
    
    protected AdaptationPresenter createDefaultReferenceMissingPresenter() {
        
        // A fixed warning with no choices: the message says the file's config will be ignored and
        // lost on overwrite. The word "Warning:" is colored with the look-and-feel's warning color
        // as HTML.
        return new StaticAdaptationPresenter(
            new WarningAdaptationPanel(
                    "Display synchronization config in the file",
                    "<html><nobr>The file contains display synchronization config unsupported "
                            + "by the current server</nobr><br>&nbsp;"
                            + "<br><nobr>If you choose to proceed the display synchronization config "
                            + "will be ignored.</nobr>"
                            + "<br>&nbsp;"
                            + "<br><nobr><b><font color='" + LafUtils.getWarningColorHtmlCode() 
                            + "'>Warning:</font> these settings will be lost if you overwrite "
                            + "this file!</b></nobr>"));
    }    
   
    protected AdaptationPresenter createDefaultAdaptedMissingPresenter() {
        return new AdaptedMissingPresenter();
    }
    
    /**
     * Supplies only the title, message and choice label; the choices themselves come from
     * BaseMissingSettingsAdaptationPresenter.
     */
    private static class AdaptedMissingPresenter extends BaseMissingSettingsAdaptationPresenter {
        @Override
        protected String createTitle() {
            return "Display synchronization config not in the file";
        }
        
        @Override
        protected String createTopMessage() {
            return 
                    "<html><nobr>The file does not contain display synchronization config "
                            + "required by the current server</nobr>";
        }

        @Override
        protected String createChoiceLabelText() {
            return "Display synchronization controls should be";
        }
    }
}
