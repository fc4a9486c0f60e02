/*
 * Describes and presents a mismatch in the VIOSO node under the canvas node of two control trees,
 * labelled as camera calibration. The adapted tree comes from the file and the reference tree from
 * the current server, as the messages state. The base class decides necessity and which side is
 * missing, and createPresenter maps the missing side to either a warning panel or a choice
 * presenter.
 */
package com.ixvitix.commander.vioso.showfile;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;
import com.ixvitix.commander.core.showfile.adapt.AbstractControlTreeNodeMismatchAdaptatation;
import com.ixvitix.commander.core.showfile.adapt.BaseMissingSettingsAdaptationPresenter;
import com.ixvitix.commander.core.showfile.adapt.StaticAdaptationPresenter;
import com.ixvitix.commander.core.showfile.adapt.WarningAdaptationPanel;

public class ViosoMismatchAdaptation extends AbstractControlTreeNodeMismatchAdaptatation {

	// constructors ---------------------------------------------------------------------------------------------------

	public ViosoMismatchAdaptation(ControlTree adaptedModel, ControlTree referenceModel) {
		// The path runs through getCanvas() before getVioso(), so this checks the nested node
		// rather than the top-level one used by NewViosoMismatchAdaptation.
		super(adaptedModel, referenceModel, 
				SharedControlModelPathBuilder.getInstance().getCanvas().getVioso().build());
	}

	// public ---------------------------------------------------------------------------------------------------------
	
	public AdaptationPresenter createPresenter() {
		
		// Precondition: isNecessary must be true; otherwise the call throws IllegalStateException
		// rather than returning a presenter.
		if (!isNecessary())
			throw new IllegalStateException("Adaptation not necessary");
		
		// A missing reference means the file carries config the server cannot use, so a warning is
		// shown; the other case means the file lacks required config.
		if (isReferenceMissing()) {
			return createDefaultReferenceMissingPresenter();
		} else {
			return createDefaultAdaptedMissingPresenter();
		}
	}

	// protected ------------------------------------------------------------------------------------------------------
	
	protected AdaptationPresenter createDefaultReferenceMissingPresenter() {
		
		// A warning-only panel with no options; the warning colour code from LafUtils is spliced
		// into the HTML font tag when the presenter is built.
		return new StaticAdaptationPresenter(
			new WarningAdaptationPanel(
				"Camera calibration config in the file",
				"<html><nobr>The file contains camera calibration config unsupported by the current server</nobr>" +
				"<br>&nbsp;<br><nobr>If you choose to proceed the camera calibration config will be ignored.</nobr>" +
				"<br>&nbsp;<br><nobr><b><font color='" +
				LafUtils.getWarningColorHtmlCode() + "'>Warning:</font> these settings will be lost if you overwrite this file!</b></nobr>"));
	}
	
	/**
	 * A new presenter is created on every call; nothing is cached between calls.
	 */
	protected AdaptationPresenter createDefaultAdaptedMissingPresenter() {

		return new AdaptedMissingPresenter();
	}
	
	// private --------------------------------------------------------------------------------------------------------
	
	private static class AdaptedMissingPresenter extends BaseMissingSettingsAdaptationPresenter {

		/**
		 * The three overrides supply the camera-calibration wording for the base presenter's
		 * title, top message and choice label.
		 */
		@Override
		protected String createTitle() {
			return "Camera calibration config not in the file";
		}

		@Override
		protected String createTopMessage() {
			
			return "<html><nobr>The file does not contain camera calibration config required by the current server</nobr>";
		}

		@Override
		protected String createChoiceLabelText() {
			return "Camera calibration controls should be";
		}
	}
}
