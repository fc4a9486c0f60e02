/*
 * Handles the same old-format mixer case as the adapting adaptation, but it discards the file's
 * mixer values instead of converting them. The constructor inspects layer 0 of both models and
 * counts their channel and output attributes. isNecessary is true only when the top-level audio
 * adaptation reported no missing audio, the file mixer has channel attributes and the server mixer
 * has output attributes. adapt visits each layer mixer in the adapted model, copies the reference
 * node at the same path over it, and resets the copy.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNodeProcessor;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElementImpl;
import com.ixvitix.api.model.control.path.matcher.AnyControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.AnyItemControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.ControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;
import com.ixvitix.api.paths.LayerAudioMixerPathBuilder;
import com.ixvitix.api.paths.LayerAudioPathBuilder;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replaces old format layer audio mixers with the reference mixer and resets its attributes to defaults.
 */
public class AudioMixerMismatchResettingAdaptation extends AbstractControlModelAdaptation {

    private static final Logger log = LoggerFactory.getLogger(AudioMixerMismatchAdaptingAdaptation.class);
    private static final Pattern CHANNEL_PATTERN = Pattern.compile("channel([0-9]+)");
    private static final Pattern OUTPUT_PATTERN = Pattern.compile("output([0-9]+)");

    /**
     * Set from the top-level audio adaptation; when true, the counts stay 0 and isNecessary
     * returns false.
     */
    private final boolean excluded;
    private Control adaptedAudio;
    private Control referenceAudio;
    private Control adaptedMixer;
    private Control referenceMixer;
    private int adaptedChannelCount;
    private int referenceChannelCount;
    private int adaptedOutputCount;
    private int referenceOutputCount;

    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
    private static final LayerAudioMixerPathBuilder layerAudioMixerPathBuilder = new LayerAudioMixerPathBuilder();

    /**
     * All decision data comes from layer 0 at construction, so it reflects the models as they were
     * when this object was built.
     */
    public AudioMixerMismatchResettingAdaptation(ControlTree adaptedModel, ControlTree referenceModel, AudioMismatchAdaptation topLevelAudioAdaptation) {
        super(adaptedModel, referenceModel);
        excluded = topLevelAudioAdaptation != null && (topLevelAudioAdaptation.isAdaptedMissing() || topLevelAudioAdaptation.isReferenceMissing());
        if (!excluded) {
            ControlPath templatePath = SharedControlModelPathBuilder.getInstance().getLayer(0).getAudio().build();
            adaptedAudio = (Control) ControlUtils.softResolve(adaptedModel, templatePath);
            referenceAudio = (Control) ControlUtils.softResolve(referenceModel, templatePath);

            LayerAudioPathBuilder audioPathBuilder = new LayerAudioPathBuilder();
            ControlPath mixerPath = audioPathBuilder.getMixer().build();
            adaptedMixer = adaptedAudio.resolveControl(mixerPath);
            referenceMixer = referenceAudio.resolveControl(mixerPath);

            adaptedChannelCount = calculateCount(CHANNEL_PATTERN, adaptedMixer);
            adaptedOutputCount = calculateCount(OUTPUT_PATTERN, adaptedMixer);
            referenceChannelCount = calculateCount(CHANNEL_PATTERN, referenceMixer);
            referenceOutputCount = calculateCount(OUTPUT_PATTERN, referenceMixer);
        }
    }

    /**
     * Returns how many attribute names fully match the pattern, e.g. channel1 to channel8 give 8;
     * a mixer with none gives 0.
     */
    private int calculateCount(Pattern pattern, Control mixer) {
        Set<String> attributeNames = mixer.getAttributeNames();
        int count = 0;
        for (String attributeName : attributeNames) {
            Matcher matcher = pattern.matcher(attributeName);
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
        } else {
            // Example: a file mixer with channel1 to channel8 and a server mixer with output1 to
            // output4 make this true; a file mixer with no channel attributes makes it false.
            return adaptedChannelCount > 0 && referenceOutputCount > 0;
        }
    }

    @Override
    public Object createAdaptationConfig() {
        // adapt takes no configuration, so nothing is built here.
        return null;
    }

    /**
     * Returns true once the traversal finishes. If a mixer cannot be resolved after copying,
     * IllegalStateException stops the adaptation partway, and mixers already processed stay
     * replaced.
     */
    @Override
    public boolean adapt(Object adaptationConfig) {
        ControlTree adaptedModel = getAdaptedModel();
        ControlTree referenceModel = getReferenceModel();

        ControlTreeNodeProcessor processor = (node, path) -> {
            ControlPath fullPath = node.getPath();
            // The traversal path starts with the root element, while copyFrom and resolveControl
            // are given tree-relative paths, so the first element is dropped.
            ControlPath nodePath = fullPath.getSubpath(1); // Skip "model."
            adaptedModel.copyFrom(referenceModel, nodePath);

            Control copiedControl = adaptedModel.resolveControl(nodePath);
            if (copiedControl == null) {
                throw new IllegalStateException("Copied control not found");
            }
            // Resetting after the copy means the adapted mixer takes the reference structure, but
            // the values the copy brought along are reset as well.
            copiedControl.resetAttributes(true);
            return false;
        };
        ControlUtils.advancedMatchedTraverse(adaptedModel, new MixerPathMatcher(), processor);

        return true;
    }

    @Override
    public AdaptationPresenter createPresenter() {
        return new StaticAdaptationPresenter(new WarningAdaptationPanel("Old audio mixer settings in file",
                "<html><nobr>The file has layer audio mixer settings in old format, which cannot be used with this Commander version.</nobr><br>"
                + "<nobr>If you proceed to load, the layer audio mixer settings will be reseted to their default settings.<br>"
                + "&nbsp;<br>"
                + "<font color='" + LafUtils.getWarningColorHtmlCode() + "'>Warning:</font><b> If you overwrite this file, old Commander versions can no longer read the mixer settings from this file!</b></html>"));
    }

    /**
     * Matches root, any item of layers, audio, mixer, so the traversal hands each layer's mixer
     * node to the processor.
     */
    static class MixerPathMatcher extends EqualsControlPathMatcher {

        MixerPathMatcher() {
            super(new ControlPathElementMatcher[]{
                new AnyControlPathElementMatcher(),
                new AnyItemControlPathElementMatcher("layers"),
                new EqualsControlPathElementMatcher(new ControlPathElementImpl("audio")),
                new EqualsControlPathElementMatcher(new ControlPathElementImpl("mixer"))
            });
        }
    }
}
