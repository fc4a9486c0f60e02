package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

/**
 * Flags display cropping config that is present on only one side. Display 0 is the template path,
 * and the matcher covers the cropping of every display.
 */
public class DisplayCroppingMismatchAdaptation extends AbstractControlTreeNodeMismatchAdaptatation {
	
	public DisplayCroppingMismatchAdaptation(ControlTree adaptedModel, ControlTree referenceModel) {
		super(adaptedModel, referenceModel,
				SharedControlModelPathBuilder.getInstance().getDisplay(0).getCropping().build(),
				new EqualsControlPathMatcher("*.displays[*].cropping"));
	}

	@Override
	public AdaptationPresenter createPresenter() {
		// Only called once the adaptation is known to be necessary; otherwise it throws.
		if (!isNecessary()) {
			throw new IllegalStateException("Adaptation not necessary");
		}
		
		// If the reference is not missing, the adapted model must be the one missing the cropping
		// config.
		if (isReferenceMissing()) {
			return createDefaultReferenceMissingPresenter();
		} else {
			return createDefaultAdaptedMissingPresenter();
		}
	}
	
	/**
	 * Creates a default presenter for the case when the adapted model
	 * (show file) has the config but it is not supported by the server.
	 *    
	 * @return a simple message stating that the config will be ignored
	 */
	protected AdaptationPresenter createDefaultReferenceMissingPresenter() {
		return new StaticAdaptationPresenter(
				new WarningAdaptationPanel(
					"Display cropping config in the file",
					"<html><nobr>The file contains display cropping config unsupported by the current server</nobr>" +
					"<br>&nbsp;<br><nobr>If you choose to proceed"+
					" the display cropping config will be ignored.</nobr>" +
					"<br>&nbsp;<br><nobr><b><font color='" + LafUtils.getWarningColorHtmlCode() + "'>Warning:</font>" +
					" these settings will be lost if you overwrite this file!</b></nobr>"
				)												
			);
	}

	/**
	 * Creates a default presenter for the case when the adapted model
	 * (show file) did not have the config but it is required by the server.
	 * <p>
	 * The resulting presenter will choose the kind of adaptation
	 * and store it in the config which later may be passed into
	 * the {@link #adapt(Object)} method.   
	 *    
	 * @return an adaptation settings selection panel
	 */
	protected AdaptationPresenter createDefaultAdaptedMissingPresenter() {
		return new AdaptedMissingPresenter();
	}
	
	private static class AdaptedMissingPresenter extends BaseMissingSettingsAdaptationPresenter {
		@Override
		protected String createTitle() {
			return "Display cropping config not in the file";
		}
		
		@Override
		protected String createTopMessage() {
			return "<html><nobr>The file does not contain display cropping config required by the current server</nobr>";
		}
		
		@Override
		protected String createChoiceLabelText() {
			return "Display cropping controls should be";
		}
	}	
}
