package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

/**
 * Handles audio settings mismatch.
 */
public class AudioMismatchAdaptation extends AbstractControlTreeNodeMismatchAdaptatation {

  /**
   * Creates a new instance.
   *
   * @param adaptedModel The adapted model (the one to be adapted)
   * @param referenceModel The reference model (the one to adapt to)
   */
  public AudioMismatchAdaptation(ControlTree adaptedModel, ControlTree referenceModel) {
    // The template path and the matcher both name layer audio; the matcher accepts audio under any
    // layer and any root name.
    super(adaptedModel,
        referenceModel,
        SharedControlModelPathBuilder.getInstance().getLayer(0).getAudio().build(),
        new EqualsControlPathMatcher("*.layers[*].audio"));
  }

  @Override
  public AdaptationPresenter createPresenter() {
    // Throws unless isNecessary is true; when it is, exactly one of the two missing cases is
    // expected to apply.
    if (!isNecessary()) {
      throw new IllegalStateException("Adaptation not necessary");
    }

    // Any necessary case other than a missing reference is handled as audio missing from the
    // adapted model.
    if (isReferenceMissing()) {
      return createDefaultReferenceMissingPresenter();
    } else {
      return createDefaultAdaptedMissingPresenter();
    }
  }

  /**
   * Factory method that creates the presenter used when the reference model does not contain the
   * audio node but the adapted model does.
   *
   * @return created presenter
   */
  protected AdaptationPresenter createDefaultReferenceMissingPresenter() {
    return new StaticAdaptationPresenter(new WarningAdaptationPanel(
        "Audio config in the file",

        "<html><nobr>The file contains audio config unsupported by the current server</nobr>"
            + "<br>&nbsp;<br><nobr>If you choose to proceed the audio config will be ignored.</nobr><br>&nbsp;<br>"
            + "<nobr><b><font color='" + LafUtils.getWarningColorHtmlCode() + "'>Warning:</font> these settings will"
            + " be lost if you overwrite this file!</b></nobr>"));
  }

  /**
   * Factory method that creates the presenter used when the adapted model does not contain the
   * audio node but the reference model does.
   *
   * @return created presenter
   */
  protected AdaptationPresenter createDefaultAdaptedMissingPresenter() {
    return new AdaptedMissingPresenter();
  }

  /**
   * Reuses the shared missing-settings choice presenter, so the user picks how the absent audio
   * config is filled in.
   */
  private static class AdaptedMissingPresenter extends BaseMissingSettingsAdaptationPresenter {

    @Override
    protected String createTitle() {
      return "Audio config not in the file";
    }

    @Override
    protected String createTopMessage() {
      return "<html><nobr>The file does not contain audio config required by the current server</nobr>";
    }

    @Override
    protected String createChoiceLabelText() {
      return "Audio controls should be";
    }
  }
}
