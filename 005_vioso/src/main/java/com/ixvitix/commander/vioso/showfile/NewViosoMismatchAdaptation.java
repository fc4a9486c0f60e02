/*
 * Describes and presents a mismatch in the top-level VIOSO node between two control trees. The
 * adapted tree is the one from the file and the reference tree is the one from the current server,
 * as the messages state. The constructor gives the base class the node path. The base class then
 * answers isNecessary and isReferenceMissing, and createPresenter uses those answers to pick
 * between a warning-only presenter and a presenter that offers a choice.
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

public class NewViosoMismatchAdaptation extends AbstractControlTreeNodeMismatchAdaptatation {

	// constructors ---------------------------------------------------------------------------------------------------

	public NewViosoMismatchAdaptation(ControlTree adaptedModel, ControlTree referenceModel) {
		// The path goes straight to getVioso() with no canvas step, which is what separates this
		// class from ViosoMismatchAdaptation.
		super(adaptedModel, referenceModel, SharedControlModelPathBuilder.getInstance().getVioso().build());
	}

	// public ---------------------------------------------------------------------------------------------------------

	public AdaptationPresenter createPresenter() {

		// Callers must first check isNecessary; asking for a presenter when the trees already
		// agree throws instead of returning null.
		if (!isNecessary())
			throw new IllegalStateException("Adaptation not necessary");

		// If the reference side lacks the node, only the file has it, so a warning is shown;
		// otherwise the file lacks what the server needs.
		if (isReferenceMissing()) {
			return createDefaultReferenceMissingPresenter();
		} else {
			return createDefaultAdaptedMissingPresenter();
		}
	}

	// protected ------------------------------------------------------------------------------------------------------

	protected AdaptationPresenter createDefaultReferenceMissingPresenter() {

		// This presenter offers no choice, only a warning panel; the warning colour is read from
		// LafUtils each time the presenter is built, so it follows the current look and feel.
		return new StaticAdaptationPresenter(
			new WarningAdaptationPanel(
				"VIOSO calibration config in the file",
				"<html><nobr>The file contains VIOSO calibration config unsupported by the current server</nobr>" +
				"<br>&nbsp;<br><nobr>If you choose to proceed the VIOSO calibration config will be ignored.</nobr>" +
				"<br>&nbsp;<br><nobr><b><font color='" +
				LafUtils.getWarningColorHtmlCode() + "'>Warning:</font> these settings will be lost if you overwrite this file!</b></nobr>"));
	}

	/**
	 * Protected, like the reference-missing builder, so a subclass can replace either presenter
	 * without changing createPresenter.
	 */
	protected AdaptationPresenter createDefaultAdaptedMissingPresenter() {

		return new AdaptedMissingPresenter();
	}

	// private --------------------------------------------------------------------------------------------------------

	private static class AdaptedMissingPresenter extends BaseMissingSettingsAdaptationPresenter {

		/**
		 * Each override returns a fixed VIOSO-specific text for the base presenter's title, top
		 * message and choice label.
		 */
		@Override
		protected String createTitle() {
			return "VIOSO calibration config not in the file";
		}

		@Override
		protected String createTopMessage() {

			return "<html><nobr>The file does not contain VIOSO calibration config required by the current server</nobr>";
		}

		@Override
		protected String createChoiceLabelText() {
			return "VIOSO calibration controls should be";
		}
	}
}
