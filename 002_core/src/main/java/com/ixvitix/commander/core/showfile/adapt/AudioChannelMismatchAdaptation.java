package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeProcessor;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.ControlPathElementImpl;
import com.ixvitix.api.model.control.path.matcher.AnyControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.AnyItemControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.ControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;
import com.ixvitix.api.paths.LayerAudioPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles audio channels number mismatch adaptation.
 */
public class AudioChannelMismatchAdaptation extends AbstractControlModelAdaptation {

  private static final Logger log = LoggerFactory.getLogger(AudioChannelMismatchAdaptation.class);

  /**
   * The whole attribute or node name must be "channel" followed by digits; the digits are the
   * channel number used by ChannelPathMatcher.
   */
  private static final Pattern channelPattern = Pattern.compile("channel([0-9]+)");

  /**
   * Whether this adaptation is excluded due to larger pre-requisite differences
   * (e.g. missing audio completely,). This member is used to prevent too many unnecessary
   * presenters of any value to the user.
   */
  private final boolean excluded;

  private Control adaptedAudio;

  private Control referenceAudio;

  private Control adaptedMixer;

  private Control referenceMixer;

  private int adaptedChannelCount;

  private int referenceChannelCount;

  /**
   * Creates a new instance.
   *
   * @param adaptedModel The adapted model (the one to be adapted)
   * @param referenceModel The reference model (the one to adapt to)
   * @param topLevelAudioAdaptation top level audio adaptation used to decide whether to skip the
   *        mismatch tests
   */
  public AudioChannelMismatchAdaptation(
      ControlTree adaptedModel,
      ControlTree referenceModel,
      AudioMismatchAdaptation topLevelAudioAdaptation) {
    super(adaptedModel, referenceModel);

    // When the top-level audio adaptation reports audio missing on either side, this adaptation
    // stays inert; all Control fields stay null and both counts stay 0.
    this.excluded = topLevelAudioAdaptation != null
        && (topLevelAudioAdaptation.isAdaptedMissing() || topLevelAudioAdaptation.isReferenceMissing());

    if (!excluded) {
      ControlPath templatePath = SharedControlModelPathBuilder
          .getInstance()
          .getLayer(0)
          .getAudio()
          .build();

      // The template path points at layer 0's audio, so channel counts are taken from the first
      // layer only, while the matcher below acts on every layer.
      this.adaptedAudio = (Control) ControlUtils.softResolve(adaptedModel, templatePath);
      this.referenceAudio = (Control) ControlUtils.softResolve(referenceModel, templatePath);

      LayerAudioPathBuilder audioPathBuilder = new LayerAudioPathBuilder();

      ControlPath mixerPath = audioPathBuilder.getMixer().build();

      // Both audio controls are dereferenced without a null check, so when not excluded both
      // models must contain layer 0 audio.
      this.adaptedMixer = adaptedAudio.resolveControl(mixerPath);
      this.referenceMixer = referenceAudio.resolveControl(mixerPath);

      this.adaptedChannelCount = calculateChannelCount(adaptedMixer);
      this.referenceChannelCount = calculateChannelCount(referenceMixer);
    }
  }

  private int calculateChannelCount(Control mixer) {
    // Counts matching attribute names rather than reading the highest channel number, so with
    // channel1, channel2 and channel4 the count is 3.
    Set<String> attributeNames = mixer.getAttributeNames();
    int count = 0;
    for (String attributeName : attributeNames) {
      Matcher matcher = channelPattern.matcher(attributeName);
      if (matcher.matches()) {
        count++;
      }
    }
    return count;
  }

  @Override
  public boolean isNecessary() {
    if (excluded) {
      return false;
    }

    // Excluded instances always report not necessary, so createPresenter and
    // createAdaptationConfig, which throw when neither too many nor too few applies, must only be
    // called when this returns true.
    return adaptedChannelCount != referenceChannelCount;
  }

  /**
   * Checks whether this adaptation deals with removal of audio channels due to
   * {@link #getAdaptedChannelCount() more} audio channels in the adapted model than in the
   * {@link #getReferenceChannelCount() reference}.
   *
   * @return Whether there are too many audio channels
   */
  public boolean isTooMany() {
    if (excluded) {
      return false;
    }

    // The too-many and too-few checks are mutually exclusive, and both are false when the counts
    // are equal or the instance is excluded.
    return adaptedChannelCount > referenceChannelCount;
  }

  /**
   * Checks whether this adaptation deals with addition of audio channels due to
   * {@link #getAdaptedChannelCount() less} audio channels in the adapted model than in the
   * {@link #getReferenceChannelCount() reference}.
   *
   * @return Whether there are too few audio channels
   */
  public boolean isTooFew() {
    if (excluded) {
      return false;
    }

    return adaptedChannelCount < referenceChannelCount;
  }

  /**
   * Gets adapted audio control (model).
   *
   * @return audio control (model)
   */
  public Control getAdaptedAudio() {
    return adaptedAudio;
  }

  /**
   * Gets reference audio control (model).
   *
   * @return audio control (model)
   */
  public Control getReferenceAudio() {
    return referenceAudio;
  }

  /**
   * Gets adapted mixer control (model).
   *
   * @return mixer control (model)
   */
  public Control getAdaptedMixer() {
    return adaptedMixer;
  }

  /**
   * Gets reference mixer control (model).
   *
   * @return mixer control (model)
   */
  public Control getReferenceMixer() {
    return referenceMixer;
  }

  /**
   * Gets the number of audio channels configured in the adapted mixer control.
   *
   * @return The number of audio channels
   */
  public int getAdaptedChannelCount() {
    return adaptedChannelCount;
  }

  /**
   * Gets the number of audio channels configured in the reference mixer control.
   *
   * @return The number of audio channels
   */
  public int getReferenceChannelCount() {
    return referenceChannelCount;
  }

  @Override
  public Object createAdaptationConfig() {
    if (isTooMany()) {
      // no config needed for too many channels
      return null;
    } else if (isTooFew()) {
      // need config for too few channels
      return new MissingSettingsAdaptationConfig(MissingSettingsSolutionType.RESET_MISSING);
    } else {
      throw new IllegalStateException("Adaptation not necessary");
    }
  }

  @Override
  public AdaptationPresenter createPresenter() {
    if (isTooMany()) {
      return createDefaultTooManyPresenter();
    } else if (isTooFew()) {
      return createDefaultTooFewPresenter();
    } else {
      throw new IllegalStateException("Adaptation not necessary");
    }
  }

  @Override
  public boolean adapt(Object adaptationConfig) {
    if (isTooMany()) {
      return adaptTooMany(adaptationConfig);
    } else if (isTooFew()) {
      return adaptTooFew(adaptationConfig);
    } else {
      return true;
    }
  }

  /**
   * Adapts too many audio channels.
   *
   * @param adaptationConfigObject currently not used
   * @return adaptation result
   */
  protected boolean adaptTooMany(Object adaptationConfigObject) {
    // Matching nodes are collected first and removed after the traversal, so the tree is not
    // changed while it is being walked.
    final List<ControlTreeNode> nodesToRemove = new ArrayList<ControlTreeNode>();

    ControlTreeNodeProcessor processor = new ControlTreeNodeProcessor() {

      @Override
      public boolean process(ControlTreeNode node, List<ControlTreeNode> path) {
        nodesToRemove.add(node);
        // Returning false here presumably keeps the traversal from descending into the node just
        // queued for removal.
        return false;
      }
    };

    // With a reference count of 2, channels 3 and up are removed from every layer of the adapted
    // model.
    int startingChannelNumber = referenceChannelCount + 1;

    ControlUtils.advancedMatchedTraverse(getAdaptedModel(),
        new ChannelPathMatcher(startingChannelNumber), processor);

    for (ControlTreeNode node : nodesToRemove) {
      ControlTreeNode parent = ControlUtils.removeFromParent(node);
      if (parent == null) {
        // root node, oops, terminate
        log.error("Unable to remove a root node [{}]", node.getPath());
        return false;
      }
    }

    return true;
  }

  /**
   * Adapts too few audio channels.
   *
   * @param adaptationConfigObject configuration object that determines how the adaptation should be
   *        carried out
   * @return adaptation result
   */
  protected boolean adaptTooFew(Object adaptationConfigObject) {
    // The cast requires the config produced by createAdaptationConfig; a null or other type throws
    // here.
    MissingSettingsAdaptationConfig adaptationConfig = (MissingSettingsAdaptationConfig) adaptationConfigObject;

    MissingSettingsSolutionType solutionType = adaptationConfig.getSolutionType();

    switch (solutionType) {
      case RESET_MISSING:
        return implResetMissing();
      case IGNORE_MISSING:
        return implIgnoreMissing();
      default:
        throw new UnsupportedOperationException("Unsupported solution [" + solutionType + "]");
    }
  }

  private boolean implResetMissing() {
    final ControlTree adaptedModel = getAdaptedModel();
    final ControlTree referenceModel = getReferenceModel();

    ControlTreeNodeProcessor processor = new ControlTreeNodeProcessor() {

      @Override
      public boolean process(ControlTreeNode node, List<ControlTreeNode> path) {
        // drop the root element of the node path
        ControlPath path1 = node.getPath().getSubpath(1);
        // Copies the missing channel node from the reference; the walk runs over the reference
        // model because those nodes are absent from the adapted one.
        adaptedModel.copyFrom(referenceModel, path1);

        ControlAttribute<?> copiedAttribute = adaptedModel.resolveAttribute(path1);
        if (copiedAttribute == null) {
          throw new IllegalStateException("Copied attribute not found");
        }

        // Resetting after the copy leaves the new channels at their defaults rather than at the
        // reference server's current values.
        copiedAttribute.reset();

        return false;
      }
    };

    // With 2 adapted channels, reference channels 3 and up are copied in.
    int startingChannelNumber = adaptedChannelCount + 1;

    ControlUtils.advancedMatchedTraverse(referenceModel,
        new ChannelPathMatcher(startingChannelNumber), processor);

    return true;
  }

  private boolean implIgnoreMissing() {
    final ControlTree adaptedModel = getAdaptedModel();
    final ControlTree referenceModel = getReferenceModel();

    ControlTreeNodeProcessor processor = new ControlTreeNodeProcessor() {

      @Override
      public boolean process(ControlTreeNode node, List<ControlTreeNode> path) {
        // drop the root element of the node path
        adaptedModel.copyFrom(referenceModel, node.getPath().getSubpath(1));
        return false;
      }
    };

    int startingChannelNumber = adaptedChannelCount + 1;

    ControlUtils.advancedMatchedTraverse(referenceModel,
        new ChannelPathMatcher(startingChannelNumber), processor);

    return true;
  }

  /**
   * Factory method that creates the presenter used when there are too few channel in the adapted
   * model.
   *
   * @return created presenter
   */
  protected AdaptationPresenter createDefaultTooFewPresenter() {
    return new BaseMissingSettingsAdaptationPresenter() {

      @Override
      protected String createTitle() {
        return "Too few audio channels in the file";
      }

      @Override
      protected String createTopMessage() {
        return "<html><nobr>The file has less audio channels than the current server ("
            + getAdaptedChannelCount() + " vs. " + getReferenceChannelCount() + ")</nobr>";
      }

      @Override
      protected String createChoiceLabelText() {
        return "The extra audio channels should be";
      }
    };
  }

  /**
   * Factory method that creates the presenter used when there are too many channel in the adapted
   * model.
   *
   * @return created presenter
   */
  protected AdaptationPresenter createDefaultTooManyPresenter() {
    return new StaticAdaptationPresenter(new WarningAdaptationPanel(
        "Too many audio channels in the file",

        "<html><nobr>The file has more audio channels than the current server ("
            + getAdaptedChannelCount() + " vs. " + getReferenceChannelCount()
            + ")</nobr><br>&nbsp;<br>"
            + "<nobr>If you choose to proceed the extra audio channels will be ignored.</nobr><br>&nbsp;<br>"
            + "<nobr><b><font color='"
            + LafUtils.getWarningColorHtmlCode()
            + "'>Warning:</font> the settings of those extra channels will be lost if you overwrite this file!</b></nobr>"));
  }

  /**
   * Matches root.layers[any].audio.mixer.channelN with N at or above the starting number, on any
   * layer.
   */
  static class ChannelPathMatcher extends EqualsControlPathMatcher {

    /**
     * Creates a new instance.
     *
     * @param startingChannelNumber matches audio channels starting with this number
     */
    ChannelPathMatcher(final int startingChannelNumber) {
      super(
          new AnyControlPathElementMatcher(), // ignore root name
          new AnyItemControlPathElementMatcher("layers"),
          new EqualsControlPathElementMatcher(new ControlPathElementImpl("audio")),
          new EqualsControlPathElementMatcher(new ControlPathElementImpl("mixer")),
          new ControlPathElementMatcher() {

            @Override
            public boolean matches(ControlPathElement element) {
              Matcher matcher = channelPattern.matcher(element.getNodeName());
              if (matcher.matches()) {
                int channelNumber = Integer.parseInt(matcher.group(1));
                return channelNumber >= startingChannelNumber;
              } else {
                return false;
              }
            }

            @Override
            public boolean matchesAsParent(ControlPathElement element) {
              // Every element is accepted as a parent, so the traversal always walks through
              // intermediate nodes down to the channel level.
              return true;
            }
          });
    }
  }
}
