/*
 * Converts layer audio mixer settings stored per input channel in a loaded show into settings
 * stored per output, shaped like the server's reference model. The constructor looks only at layer
 * 0 of both models and counts their channel and output attributes, and isNecessary decides from
 * those counts. adapt then works in a fixed order. It reads every layer's channel attribute values
 * into a layer, channel, output map and transposes that into a layer, output map. It then collects
 * the reference output attributes from the first reference layer. Last, it deletes each adapted
 * layer's channel attributes and adds output attributes built from the transposed values.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlTreeNodeProcessor;
import com.ixvitix.api.model.control.ControlTreeNodeType;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElement;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioMixerMismatchAdaptingAdaptation extends AbstractControlModelAdaptation {

    private static final Logger log = LoggerFactory.getLogger(AudioMixerMismatchAdaptingAdaptation.class);

    /**
     * Attribute names must match these patterns in full, so channel12 counts but mixchannel12 or
     * channel12x do not; the captured digits give the channel or output number.
     */
    private static final Pattern CHANNEL_PATTERN = Pattern.compile("channel([0-9]+)");
    private static final Pattern OUTPUT_PATTERN = Pattern.compile("output([0-9]+)");
    /**
     * Applied to the path string of the second traversal path entry to read the layer's collection
     * index from the brackets, e.g. model.layers[3] gives 3.
     */
    private static final Pattern LAYER_PATH_PATTERN = Pattern.compile("model.layers\\[([0-9]+)\\]");

    /**
     * True when the top-level audio adaptation reports audio missing on either side; the mixer
     * fields are then never resolved, the counts stay 0 and isNecessary returns false.
     */
    private final boolean excluded;

    private Control adaptedAudio;
    private Control referenceAudio;
    private Control adaptedMixer;
    private Control referenceMixer;
    /**
     * Computed once in the constructor from the layer 0 mixers; isNecessary reads the adapted
     * channel count and the reference output count.
     */
    private int adaptedChannelCount;
    private int referenceChannelCount;
    private int adaptedOutputCount;
    private int referenceOutputCount;

    /**
     * The first builds paths relative to a layer control; the second builds attribute path strings
     * that are used directly on a mixer control.
     */
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
    private static final LayerAudioMixerPathBuilder layerAudioMixerPathBuilder = new LayerAudioMixerPathBuilder();

    /**
     * Everything isNecessary needs is captured here, so changes made to either model after
     * construction do not alter the decision.
     */
    public AudioMixerMismatchAdaptingAdaptation(ControlTree adaptedModel, ControlTree referenceModel, AudioMismatchAdaptation topLevelAudioAdaptation) {
        super(adaptedModel, referenceModel);
        excluded = topLevelAudioAdaptation != null && (topLevelAudioAdaptation.isAdaptedMissing() || topLevelAudioAdaptation.isReferenceMissing());
        if (!excluded) {
            // Layer 0 stands for all layers: only its audio and mixer are inspected, so the whole
            // show is judged by its first layer.
            ControlPath templatePath = SharedControlModelPathBuilder.getInstance().getLayer(0).getAudio().build();
            adaptedAudio = (Control) ControlUtils.softResolve(adaptedModel, templatePath);
            referenceAudio = (Control) ControlUtils.softResolve(referenceModel, templatePath);

            LayerAudioPathBuilder audioPathBuilder = new LayerAudioPathBuilder();
            ControlPath mixerPath = audioPathBuilder.getMixer().build();
            adaptedMixer = adaptedAudio.resolveControl(mixerPath);
            referenceMixer = referenceAudio.resolveControl(mixerPath);

            // Example: an adapted mixer holding channel1 to channel8 and a reference mixer holding
            // output1 to output4 give adaptedChannelCount 8 and referenceOutputCount 4, which
            // makes isNecessary true.
            adaptedChannelCount = calculateCount(CHANNEL_PATTERN, adaptedMixer);
            adaptedOutputCount = calculateCount(OUTPUT_PATTERN, adaptedMixer);
            referenceChannelCount = calculateCount(CHANNEL_PATTERN, referenceMixer);
            referenceOutputCount = calculateCount(OUTPUT_PATTERN, referenceMixer);
        }
    }

    /**
     * Only names are counted, not values; a mixer with no matching attribute names yields 0.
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
            // Conversion applies only when the file's first-layer mixer still has channel
            // attributes and the server's has output attributes; a file mixer with no channel
            // attributes gives false whatever the reference holds.
            return adaptedChannelCount > 0 && referenceOutputCount > 0;
        }
    }

    @Override
    public Object createAdaptationConfig() {
        // No user choice is involved, so adapt ignores its argument.
        return null;
    }

    /**
     * Old values must be read first because growAndFillOutputAttributes removes the channel
     * attributes they come from. Reference attributes are acquired before growing, so a missing
     * reference layer or audio control throws IllegalStateException before the adapted model is
     * changed. Returns true even when individual output attributes are rejected and only logged.
     */
    @Override
    public boolean adapt(Object adaptationConfig) {
        ControlTree adaptedModel = getAdaptedModel();
        ControlTree referenceModel = getReferenceModel();

        Map<Integer, Map<Integer, Map<Integer, Double>>> oldMixer = adaptReadOldValues(adaptedModel);
        Map<Integer, Map<Integer, List<Double>>> newMixer = buildNewMixer(oldMixer);

        List<ControlAttribute<Double>> referenceAttributes = acquireReferenceAttributes(referenceModel);

        growAndFillOutputAttributes(adaptedModel, referenceAttributes, newMixer);
        
        return true;
    }

    /**
     * Each channel attribute's value array is read as one value per output, so array index i
     * becomes output number i + 1. Example: channel2 under model.layers[0] holding [0.5, 0.0, 1.0]
     * yields layer 0, channel 2, {1: 0.5, 2: 0.0, 3: 1.0}.
     */
    private Map<Integer, Map<Integer, Map<Integer, Double>>> adaptReadOldValues(ControlTree adaptedModel) {
        final Map<Integer, Map<Integer, Map<Integer, Double>>> tempMixer = new HashMap<>(); // Layer index -> Channel number -> Output number -> Value
        ControlTreeNodeProcessor processor = (node, path) -> {
            if (node.getNodeType() == ControlTreeNodeType.ATTRIBUTE) {
                ControlAttribute<Double> channelAttribute = (ControlAttribute<Double>) node;
                // The second path entry is expected to be the layer item, whose own path string
                // carries the layer index; paths with a single entry are skipped without a log.
                if (path.size() > 1) {
                    String pathString = ((ControlTreeNode) path.get(1)).getPath().getPathString();
                    Matcher layerMatcher = LAYER_PATH_PATTERN.matcher(pathString);
                    if (layerMatcher.matches()) {
                        Integer layerIndex = Integer.parseInt(layerMatcher.group(1));
                        // The layer map is created as soon as the layer pattern matches, so a
                        // layer can appear with an empty channel map if its attribute name does
                        // not match the channel pattern.
                        Map<Integer, Map<Integer, Double>> layerMixer = tempMixer.get(layerIndex);
                        if (layerMixer == null) {
                            layerMixer = new HashMap<>();
                            tempMixer.put(layerIndex, layerMixer);
                        }

                        Matcher channelMatcher = CHANNEL_PATTERN.matcher(node.getPath().getLastPathElement().getNodeName());
                        if (channelMatcher.matches()) {
                            Integer channelNumber = Integer.parseInt(channelMatcher.group(1));
                            Map<Integer, Double> channelMixer = layerMixer.get(channelNumber);
                            if (channelMixer == null) {
                                channelMixer = new HashMap<>();
                                layerMixer.put(channelNumber, channelMixer);
                            }

                            Double[] values = channelAttribute.getValues();
                            for (int i = 0; i < values.length; i++) {
                                Integer outputNumber = i + 1;
                                channelMixer.put(outputNumber, values[i]);
                            }
                        } else {
                            log.warn("Failed to match with channel pattern on adapted model (source)");
                        }
                    } else {
                        log.warn("Failed to match with layer pattern adapted model (source)");
                    }
                }
                // The processor returns false for every node, on success and on both warning paths
                // alike.
                return false;
            } else {
                log.error("Implementation error! Expected attribute");
                return false;
            }
        };
        int startingChannelNumber = 1;
        ControlUtils.advancedMatchedTraverse(adaptedModel, new AudioChannelMismatchAdaptation.ChannelPathMatcher(startingChannelNumber), processor);

        return tempMixer;
    }

    /**
     * Transposes layer, channel, output into layer, output, list by appending each channel's value
     * for an output to that output's list in the order the channel keys are iterated. Null channel
     * maps and null values are skipped, so a list can be shorter than the channel count. Example:
     * channel1 {1: 0.5, 2: 1.0} and channel2 {1: 0.2, 2: 0.0} give output 1 [0.5, 0.2] and output
     * 2 [1.0, 0.0] when channel 1 is iterated first.
     */
    private Map<Integer, Map<Integer, List<Double>>> buildNewMixer(Map<Integer, Map<Integer, Map<Integer, Double>>> oldMixer) {
        Map<Integer, Map<Integer, List<Double>>> newMixer = new HashMap<>(); // Layer index -> Output number -> Values. Value index corresponds to channel number
        for (Integer layerIndex : oldMixer.keySet()) {
            Map<Integer, Map<Integer, Double>> oldLayerMixer = oldMixer.get(layerIndex);
            Map<Integer, List<Double>> newLayerMixer = new HashMap<>();
            for (Integer channelNumber : oldLayerMixer.keySet()) {
                Map<Integer, Double> channelMixer = oldLayerMixer.get(channelNumber);
                if (channelMixer != null) {
                    for (Integer outputNumber : channelMixer.keySet()) {
                        Double outputValue = channelMixer.get(outputNumber);
                        if (outputValue != null) {
                            List<Double> outputValues = newLayerMixer.get(outputNumber);
                            if (outputValues == null) {
                                outputValues = new ArrayList<>();
                                newLayerMixer.put(outputNumber, outputValues);
                            }
                            
                            outputValues.add(outputValue);
                        }
                    }
                }
            }
            newMixer.put(layerIndex, newLayerMixer);
        }

        return newMixer;
    }

    /**
     * Rewrites each adapted layer's mixer: channel attributes are removed, then one output
     * attribute is added for each non-null reference attribute, always with the reference
     * constraint. The collection position is used as the key into newMixer, which was keyed by the
     * index read from model.layers[N]. Layers without an audio control are only logged and keep
     * their old mixer.
     */
    private void growAndFillOutputAttributes(ControlTree adaptedModel, List<ControlAttribute<Double>> referenceAttributes, Map<Integer, Map<Integer, List<Double>>> newMixer) {
        ControlCollection layerCollection = adaptedModel.resolveCollection(SharedControlModelPathBuilder.getInstance().getLayers());
        for (int layerIndex = 0; layerIndex < layerCollection.getSize(); layerIndex++) {
            Control layerControl = layerCollection.getItem(layerIndex);
            Control layerAudioControl = layerControl.resolveControl(layerPathBuilder.getAudio().build());
            if (layerAudioControl != null) {
                Control mixerControl = layerControl.resolveControl(layerPathBuilder.getAudio().getMixer().build());
                // Let's destroy old mixer attributes to prevent old data from stacking up
                //  Destroy all possible channel attributes, not only what we consider what is possible with our implementation
                final int oldMixerChannelAttributeLimit = 32;
                // Removal covers indices 0 to 31 whether or not each attribute exists, independent
                // of the counts found in the constructor.
                for (int channelIndex = 0; channelIndex < oldMixerChannelAttributeLimit; channelIndex++) {
                    mixerControl.removeAttribute(layerAudioMixerPathBuilder.getChannel(channelIndex).getPathString());
                }

                // List position equals output index because acquireReferenceAttributes keeps one
                // slot per index, so outputIndex 0 goes with output number 1 in newMixer.
                for (int outputIndex = 0; outputIndex < referenceAttributes.size(); outputIndex++) {
                    ControlAttribute<Double> referenceAttribute = referenceAttributes.get(outputIndex);
                    if (referenceAttribute == null) {
                        continue;
                    }
                    Integer outputNumber = outputIndex + 1;
                    String outputAttributePathString = layerAudioMixerPathBuilder.getOutput(outputIndex).getPathString();

                    Map<Integer, List<Double>> layerMixer = newMixer.get(layerIndex);
                    // Without converted values for this layer or output, the attribute is added
                    // with only the reference constraint and no values. If an attribute of that
                    // name already exists, it is left as it is.
                    if (layerMixer == null || layerMixer.get(outputNumber) == null) {
                        if (mixerControl.containsAttribute(outputAttributePathString)) {
                            log.info("Layer with index " + layerIndex + " already has output attribute. Maybe already grown by another adaptation? Ignoring and proceeding");
                        } else {
                            mixerControl.addAttribute(outputAttributePathString, referenceAttribute.getConstraint());
                        }
                    } else {
                        List<Double> valueList = layerMixer.get(outputNumber);
                        // Outputs without values for this layer take the default-valued branch
                        // above, so valueList is not null here.
                        Double[] valueArray = valueList.toArray(new Double[0]);

                        // Ensure the value length is in our supported length range
                        int supportedLength = referenceAttribute.getConstraint().getLength();
                        // Fits the values to the reference length. Extra values are dropped from
                        // the end, and missing ones are padded with null by Arrays.copyOf.
                        // Example: 8 channel values against a length of 2 keep the first 2; 2
                        // values against a length of 8 gain 6 nulls.
                        if (valueArray.length > supportedLength) {
                            Double[] croppedValueArray = Arrays.copyOfRange(valueArray, 0, supportedLength);
                            valueArray = croppedValueArray;
                        } else if (valueArray.length < supportedLength) {
                            Double[] longEnoughArray = Arrays.copyOf(valueArray, supportedLength);
                            valueArray = longEnoughArray;
                        }

                        // A rejection by addAttribute is logged with the 1-based layer number and
                        // the loop continues, so one rejected output leaves the others and adapt's
                        // result unaffected.
                        try {
                            mixerControl.addAttribute(outputAttributePathString, referenceAttribute.getConstraint(), valueArray);
                        } catch (IllegalArgumentException ex) {
                            // Handle case where value range differs from the reference and is smaller, in which case the attribute constraint would require adjustment
                            log.error("Failed to adapt output attribute. Please review layer " + (layerIndex + 1) + " audio mixer values.", ex);
                        }
                    }
                }
            } else {
                log.warn("No audio control found on layer with index " + layerIndex);
            }
        }
    }

    /**
     * Resolves output attributes 0 to 31 on the first reference layer and adds every result, null
     * included, so list position equals output index. Throws IllegalStateException when the
     * reference has no layers or its first layer has no audio control.
     */
    private List<ControlAttribute<Double>> acquireReferenceAttributes(ControlTree referenceModel) {
        List<ControlAttribute<Double>> refs = new ArrayList<>();

        ControlCollection referenceLayerCollection = referenceModel.resolveCollection(SharedControlModelPathBuilder.getInstance().getLayers());
        List<Control> layerItems = referenceLayerCollection.getItems();
        if (!layerItems.isEmpty()) {
            Control referenceLayer = layerItems.get(0);
            Control layerAudioControl = referenceLayer.resolveControl(layerPathBuilder.getAudio().build());
            if (layerAudioControl != null) {
                final int outputAttributeLimit = 32; // Simply grab all supported outputs
                for (int outputIndex = 0; outputIndex < outputAttributeLimit; outputIndex++) {
                    ControlAttribute<Double> outputAttribute = referenceLayer.resolveAttribute(layerPathBuilder.getAudio().getMixer().getOutput(outputIndex), Double.class);
                    refs.add(outputAttribute);
                }
            } else {
                throw new IllegalStateException("Implementation error! Failed to acquire reference layer audio"); // We need audio control for acquiring output attributes! 
            }
        } else {
            throw new IllegalStateException("Implementation error! Failed to acquire reference layer");
        }

        return refs;
    }

    @Override
    public AdaptationPresenter createPresenter() {
        // The panel is a fixed warning only; no configuration is gathered from it, matching the
        // null from createAdaptationConfig.
        return new StaticAdaptationPresenter(new WarningAdaptationPanel("Old audio mixer settings in file",
                "<html><nobr>The file has layer audio mixer settings in old format.</nobr><br>"
                + "<nobr>If you proceed to load, the settings will be converted in to the new format.</nobr><br>"
                + "<nobr>Any channel output position present on this server, but not on the the file, will be assigned default value.</nobr><br>&nbsp;<br>"
                + "<nobr>Please review layer audio mixer settings after the load has been completed.<br>&nbsp;<br>"
                + "<font color='" + LafUtils.getWarningColorHtmlCode() + "'>Warning:</font><b> If you overwrite this file, old Commander versions can no longer read the mixer settings from this file!</b></html>"));
    }

    /**
     * Matches output attributes from the given output number onwards (inclusive)
     */
    static class OutputPathMatcher extends EqualsControlPathMatcher {

        /**
         * Elements are matched in order: any root element, any item of layers, audio, mixer, then
         * an element named outputN. Example: with a start of 3, output3 and output10 match, while
         * output2 and channel3 do not.
         */
        OutputPathMatcher(int startingOutputNumber) {
            super(new ControlPathElementMatcher[]{
                new AnyControlPathElementMatcher(),
                new AnyItemControlPathElementMatcher("layers"),
                new EqualsControlPathElementMatcher(new ControlPathElementImpl("audio")),
                new EqualsControlPathElementMatcher(new ControlPathElementImpl("mixer")),
                new ControlPathElementMatcher() {
            @Override
            public boolean matches(ControlPathElement element) {
                Matcher matcher = OUTPUT_PATTERN.matcher(element.getNodeName());
                if (matcher.matches()) {
                    int outputNumber = Integer.parseInt(matcher.group(1));
                    return outputNumber >= startingOutputNumber;
                } else {
                    return false;
                }
            }

            @Override
            public boolean matchesAsParent(ControlPathElement element) {
                return true;
            }
        }
            });
        }
    }

    /**
     * Debug dump of the read-stage map, one line per channel listing its output values; iteration
     * ends at the first layer key greater than printLimit.
     */
    private void printOldMixer(Map<Integer, Map<Integer, Map<Integer, Double>>> oldMixer, int printLimit) {
        log.debug("****** printOldMixer");
        for (Integer layerIndex : oldMixer.keySet()) {
            if (layerIndex > printLimit) {
                break;
            }

            log.debug("*** Layer index " + layerIndex + " mixer:");
            Map<Integer, Map<Integer, Double>> layerMixer = oldMixer.get(layerIndex);
            for (Integer channelNumber : layerMixer.keySet()) {
                Map<Integer, Double> channelMixer = layerMixer.get(channelNumber);
                StringBuilder sb = new StringBuilder();
                sb.append("Channel ");
                sb.append(channelNumber);
                sb.append(": ");
                for (Integer outputIndex : channelMixer.keySet()) {
                    sb.append(channelMixer.get(outputIndex));
                    sb.append(", ");
                }

                log.debug(sb.toString());
            }
        }

        log.debug("****** printOldMixer END");
    }

    /**
     * Debug dump of the transposed map, one line per output listing the collected channel values;
     * iteration ends at the first layer key greater than printLimit.
     */
    private void printNewMixer(Map<Integer, Map<Integer, List<Double>>> newMixer, int printLimit) {
        log.debug("****** printNewMixer");
        for (Integer layerIndex : newMixer.keySet()) {
            if (layerIndex > printLimit) {
                break;
            }

            log.debug("*** Layer index " + layerIndex + " mixer:");
            Map<Integer, List<Double>> layerMixer = newMixer.get(layerIndex);
            for (Integer outputNumber : layerMixer.keySet()) {
                List<Double> outputValues = layerMixer.get(outputNumber);
                StringBuilder sb = new StringBuilder();
                sb.append("Output ");
                sb.append(outputNumber);
                sb.append(": ");
                for (Double value : outputValues) {
                    sb.append(value);
                    sb.append(", ");
                }

                log.debug(sb.toString());
            }
        }

        log.debug("****** printNewMixer END");
    }

    private void printReferenceAttributes(List<ControlAttribute<Double>> referenceAttributes) {
        log.debug("**** printReferenceAttributes");

        for (ControlAttribute<Double> attr : referenceAttributes) {
            log.debug(attr.getPath().getPathString());
        }

        log.debug("*** printReferenceAttributes END");
    }

    /**
     * Reads the adapted model back after growing. For each layer index up to printLimit, it logs
     * the values of output attributes 0 to 31, or notes each one that does not resolve.
     */
    private void printFinalResult(ControlTree adaptedModel, int printLimit) {
        log.debug("****** printFinalResult");
        ControlCollection layerCollection = adaptedModel.resolveCollection(SharedControlModelPathBuilder.getInstance().getLayers());
        for (int i = 0; i < layerCollection.getSize(); i++) {
            if (i > printLimit) {
                break;
            }

            Control layerControl = layerCollection.getItem(i);
            Control layerAudioControl = layerControl.resolveControl(layerPathBuilder.getAudio().build());
            if (layerAudioControl != null) {
                final int outputAttributeLimit = 32; // Simply grab all supported outputs
                for (int outputIndex = 0; outputIndex < outputAttributeLimit; outputIndex++) {
                    ControlAttribute<Double> outputAttribute = layerControl.resolveAttribute(layerPathBuilder.getAudio().getMixer().getOutput(outputIndex), Double.class);
                    if (outputAttribute == null) {
                        log.debug("*** No outputAttribute at outputIndex " + outputIndex);
                    } else {
                        log.debug("**** L" + i + " outputIndex " + outputIndex + " values: " + StringUtils.join(outputAttribute.getValues(), ", "));
                    }
                }
            } else {
                log.warn("No audio control found on layer " + i);
            }
        }

        log.debug("****** printFinalResult END");
    }
}
