/*
 * Compares how many output attributes the audio mixer has in the adapted model (the file) and in
 * the reference model (the current server), and reconciles the two. The constructor resolves the
 * layer 0 audio and mixer controls in both trees and counts their outputN attributes once. After
 * that, isNecessary, isTooMany and isTooFew only compare the two stored counts. adapt dispatches
 * on those flags: extra outputs are removed from the adapted tree, and missing ones are copied
 * over from the reference tree, either reset or kept as they are, following the
 * MissingSettingsAdaptationConfig chosen in the too-few presenter. ChannelPathMatcher selects the
 * output nodes numbered from a given channel upward, in both directions.
 */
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
import com.ixvitix.commander.core.showfile.Adaptation;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Detects and adapts a mismatch in the number of outputs the audio mixer has.
 */
public class AudioOutputMismatchAdaptation extends AbstractControlModelAdaptation {
	private static final Logger log = LoggerFactory
			.getLogger(AudioOutputMismatchAdaptation.class);
	
	/**
	 * Used with matches(), so the whole name must fit. Group 1 is the channel number: output12
	 * gives 12, while output or output1a do not match.
	 */
	private static final Pattern OUTPUT_PATTERN = Pattern.compile("output([0-9]+)");
	
	/**
	 * When true, no controls are resolved: the four controls stay null, both counts stay 0, and
	 * isNecessary, isTooMany and isTooFew return false.
	 */
	private final boolean excluded;
	
	/**
	 * Set only when not excluded; each pair holds the adapted-side and reference-side control at
	 * the same path.
	 */
	private Control adaptedAudio;
	private Control referenceAudio;

	private Control adaptedMixer;
	private Control referenceMixer;

	private int adaptedOutputCount;
	private int referenceOutputCount;
	
	public AudioOutputMismatchAdaptation(ControlTree adaptedModel, ControlTree referenceModel, 
			AudioMismatchAdaptation topLevelAudioAdaptation, Adaptation mixerAdaptation) {
		super(adaptedModel, referenceModel);
		
		
		// Excluded when the top-level audio adaptation finds audio missing on either side, or when
		// the mixer adaptation has work of its own. In either case the resolving below is skipped.
		final boolean excludedDueTopLevel = (topLevelAudioAdaptation != null) &&
				(topLevelAudioAdaptation.isAdaptedMissing() || topLevelAudioAdaptation.isReferenceMissing());

		final boolean excludedDueMixer = (mixerAdaptation != null) && mixerAdaptation.isNecessary();
		
		excluded = excludedDueTopLevel || excludedDueMixer; 
		
		if (!excluded) {
			// Counts come from layer 0 only. The template path is soft-resolved in each tree, and
			// the mixer path is then resolved relative to each audio control.
			final ControlPath templatePath = SharedControlModelPathBuilder.getInstance()
					.getLayer(0)
					.getAudio()
					.build();
			
			adaptedAudio = (Control) ControlUtils.softResolve(adaptedModel, templatePath);
			referenceAudio = (Control) ControlUtils.softResolve(referenceModel, templatePath);

			final LayerAudioPathBuilder audioPathBuilder = new LayerAudioPathBuilder();
			final ControlPath mixerPath = audioPathBuilder.getMixer().build();

			adaptedMixer = adaptedAudio.resolveControl(mixerPath);
			referenceMixer = referenceAudio.resolveControl(mixerPath);

			adaptedOutputCount = calculateOutputCount(adaptedMixer);
			referenceOutputCount = calculateOutputCount(referenceMixer);
		}
	}

	/**
	 * Counts attribute names that wholly match outputN. For example, {output1, output2, gain}
	 * gives 2. Only names are counted, so {output1, output5} also gives 2.
	 */
	private int calculateOutputCount(Control mixer) {
		final Set<String> attributeNames = mixer.getAttributeNames();
		int count = 0;
		
		for (final String attributeName : attributeNames) {
			final Matcher matcher = OUTPUT_PATTERN.matcher(attributeName);
			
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
		
		return (adaptedOutputCount != referenceOutputCount); 
	}

	public boolean isTooMany() {
		if (excluded) {
			return false;
		}
		
		return (adaptedOutputCount > referenceOutputCount);
	}

	public boolean isTooFew() {
		if (excluded) {
			return false;
		}

		return (adaptedOutputCount < referenceOutputCount);
	}

	public Control getAdaptedAudio() {
		return adaptedAudio;
	}

	public Control getReferenceAudio() {
		return referenceAudio;
	}
	
	public Control getAdaptedMixer() {
		return adaptedMixer;
	}

	public Control getReferenceMixer() {
		return referenceMixer;
	}
	
	public int getAdaptedOutputCount() {
		return adaptedOutputCount;
	}
	
	public int getReferenceOutputCount() {
		return referenceOutputCount;
	}
	
	/**
	 * Too many needs no config, because adaptTooMany ignores its argument. Too few starts as
	 * RESET_MISSING, which the presenter can change. Equal counts or an excluded instance throw
	 * IllegalStateException, as createPresenter also does.
	 */
	@Override
	public Object createAdaptationConfig() {
		if (isTooMany()) {
			return null;
		}
		
		if (isTooFew()) {
			return new MissingSettingsAdaptationConfig(MissingSettingsSolutionType.RESET_MISSING);

		}
		
		throw new IllegalStateException("Adaptation not necessary");
	}

	@Override
	public AdaptationPresenter createPresenter() {
		if (isTooMany()) {
			return createDefaultTooManyPresenter();
		}
		
		if (isTooFew()) {
			return createDefaultTooFewPresenter();
		}
		
		throw new IllegalStateException("Adaptation not necessary");
	}

	/**
	 * With equal counts, or when excluded, this returns true and changes nothing.
	 */
	@Override
	public boolean adapt(Object adaptationConfig) {
		if (isTooMany()) {
			return adaptTooMany(adaptationConfig);
		}
		
		if (isTooFew()) {
			return adaptTooFew(adaptationConfig);
		}
		
		return true; // No adaptation necessary
	}

	protected boolean adaptTooMany(Object adaptationConfigObject) {
		// Nodes are collected during the traversal and detached only after it ends, so the tree is
		// not altered while it is being walked.
		final List<ControlTreeNode> nodesToRemove = new ArrayList<ControlTreeNode>();
		
		final ControlTreeNodeProcessor processor = new ControlTreeNodeProcessor() {
			@Override
			public boolean process(ControlTreeNode node, List<ControlTreeNode> path) {
				nodesToRemove.add(node);
				return false;
			}
		};
		
		// With reference 8 and adapted 10, the start is 9, so output9 and output10 are matched in
		// the adapted model and removed.
		final int startingChannelNumber = referenceOutputCount + 1;
		ControlUtils.advancedMatchedTraverse(getAdaptedModel(), new ChannelPathMatcher(startingChannelNumber), processor);
		
		for (ControlTreeNode node : nodesToRemove) {
			final ControlTreeNode parent = ControlUtils.removeFromParent(node); 
					
			// A node without a parent stops the loop with false. Nodes removed earlier in the loop
			// stay removed.
			if (parent == null) {
				log.error("Unable to remove a root node [{}]", node.getPath());
				
				return false;
			}
		}

		return true;
	}

	/**
	 * The config must be a MissingSettingsAdaptationConfig, or the cast fails. RESET_MISSING and
	 * IGNORE_MISSING are handled; any other solution type throws UnsupportedOperationException.
	 */
	protected boolean adaptTooFew(Object adaptationConfigObject) {
		final MissingSettingsAdaptationConfig adaptationConfig = 
				(MissingSettingsAdaptationConfig) adaptationConfigObject;
		final MissingSettingsSolutionType solutionType = adaptationConfig.getSolutionType();

		switch (solutionType) {
			case RESET_MISSING:
				return implResetMissing();

			case IGNORE_MISSING:
				return implIgnoreMissing();

			default:
				throw new UnsupportedOperationException("Unsupported solution [" + solutionType + "]");
		}
	}

	/**
	 * Walks the reference tree for the outputs the adapted tree lacks. Each one is copied into the
	 * adapted tree at the same path and the copy is reset. If a copy cannot be resolved
	 * afterwards, IllegalStateException is thrown.
	 */
	private boolean implResetMissing() {
		final ControlTree adaptedModel = getAdaptedModel();
		final ControlTree referenceModel = getReferenceModel();

		final ControlTreeNodeProcessor processor = new ControlTreeNodeProcessor() {
			@Override
			public boolean process(ControlTreeNode node, List<ControlTreeNode> path) {
				// The same subpath is used both to copy and to look up the copy, so the two calls
				// address the same node.
				final ControlPath nodePath = node.getPath().getSubpath(1);
				adaptedModel.copyFrom(referenceModel, nodePath);
				
				final ControlAttribute<?> copiedAttribute =
						adaptedModel.resolveAttribute(nodePath);
				
				if (copiedAttribute == null) {
					throw new IllegalStateException("Copied attribute not found");
				}

				copiedAttribute.reset();
				
				return false;
			}
		};
		
		// With adapted 6 and reference 8, the start is 7, so output7 and output8 are copied from
		// the reference model.
		final int startingChannelNumber = adaptedOutputCount + 1;
		ControlUtils.advancedMatchedTraverse(referenceModel, new ChannelPathMatcher(startingChannelNumber), processor);
		
		return true;
	}

	/**
	 * Same traversal as implResetMissing but without reset, so the copied outputs keep the
	 * reference model's current values.
	 */
	private boolean implIgnoreMissing() {
		final ControlTree adaptedModel = getAdaptedModel();
		final ControlTree referenceModel = getReferenceModel();

		final ControlTreeNodeProcessor processor = new ControlTreeNodeProcessor() {
			@Override
			public boolean process(ControlTreeNode node, List<ControlTreeNode> path) {
				adaptedModel.copyFrom(referenceModel, node.getPath().getSubpath(1));
				
				return false;
			}
		};
		
		final int startingChannelNumber = adaptedOutputCount + 1;
		ControlUtils.advancedMatchedTraverse(referenceModel, new ChannelPathMatcher(startingChannelNumber), processor);
		
		return true;
	}
	
	/**
	 * The too-few presenter is a choice panel whose selection is written into its
	 * MissingSettingsAdaptationConfig model. Both counts are read when the panel's texts are
	 * built.
	 */
	protected AdaptationPresenter createDefaultTooFewPresenter() {
		return new BaseMissingSettingsAdaptationPresenter() {
			
			@Override
			protected String createTitle() {
				return "Too few audio channels in the file";
			}

			@Override
			protected String createTopMessage() {
				return "<html><nobr>The file has less audio channels than the current server (" +
						getAdaptedOutputCount() + " vs. " + getReferenceOutputCount() + ")</nobr>";
			}

			@Override
			protected String createChoiceLabelText() {
				return "The extra audio channels should be";
			}
		};
	}

	/**
	 * The too-many presenter only warns. There is no choice to make, which matches the null config
	 * and the unconditional removal in adaptTooMany.
	 */
	protected AdaptationPresenter createDefaultTooManyPresenter() {
		return new StaticAdaptationPresenter(
				new WarningAdaptationPanel(
					"Too many audio channels in the file",
					"<html><nobr>The file has more audio channels than the current server (" +
							getAdaptedOutputCount() + " vs. " + getReferenceOutputCount() + ")</nobr>" +
					"<br>&nbsp;<br><nobr>If you choose to proceed"+
					" the extra audio channels will be ignored.</nobr>" +
					"<br>&nbsp;<br><nobr><b><font color='" + LafUtils.getWarningColorHtmlCode() + "'>Warning:</font>" +
					" the settings of those extra channels will be lost if you overwrite this file!</b></nobr>"
				)
			);
	}
	
	/**
	 * Matches, element by element: any first element, an item of layers, audio, mixer, and then an
	 * output element whose number is at least startingChannelNumber.
	 */
	private static class ChannelPathMatcher extends EqualsControlPathMatcher {
		private ChannelPathMatcher(final int startingChannelNumber) {
			super(
				new ControlPathElementMatcher[] {
					new AnyControlPathElementMatcher(),
					new AnyItemControlPathElementMatcher("layers"),
					new EqualsControlPathElementMatcher(new ControlPathElementImpl("audio")),
					new EqualsControlPathElementMatcher(new ControlPathElementImpl("mixer")),
					new ControlPathElementMatcher() {
						@Override
						public boolean matches(ControlPathElement element) {
							// The node name must fully match outputN. With start 9, output9 and
							// output12 pass, while output8 and gain fail.
							final Matcher matcher = OUTPUT_PATTERN.matcher(element.getNodeName());
							
							if (matcher.matches()) {
								final int channelNumber = Integer.parseInt(matcher.group(1));
								
								return (channelNumber >= startingChannelNumber);
							}
							
							return false;
						}

						@Override
						public boolean matchesAsParent(ControlPathElement element) {
							// Always match as children of output nodes here are not of interest
							return true;
						}
					}
				}
			);
		}
	}	
}
