/*
 * Swing form that lets a user either pick a seek timecode or edit in- and outpoints for one or
 * more layer playbacks, backed by a MediaTimecodeModel. The constructor fixes the mode, hides the
 * fields of the other mode and subscribes to the frames-in-timecodes setting. setModel swaps the
 * model and moves the listener to it, and every model property change re-renders the title, media,
 * range and frame-range labels. Field values are copied from the model only on setModel or a
 * setting change, not on each model event, so the user's edits survive those events. applyToModel
 * parses, validates and clamps the entered values and writes them back, reporting problems into
 * the caller's error collection. destroy must be called when the panel is discarded, to detach
 * both listeners.
 */
package com.ixvitix.commander.core.layer.action;

import com.google.common.base.Joiner;
import com.ixvitix.api.timecode.ColonTimecodeFormatter;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.api.util.StringUtils;
import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.ValueValidationErrors;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.core.component.TimecodePanel;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.layer.LayerPlayback;
import com.ixvitix.commander.core.layer.MediaTimecodeModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.openide.awt.Mnemonics;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeekToAndPointsPanel extends JPanel {

	private static final Logger log = LoggerFactory
			.getLogger(SeekToAndPointsPanel.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Shared formatter for the range label; its prefer-frames flag follows the configuration and
	 * is also read by applyToModel for validation.
	 */
	private final ColonTimecodeFormatter formatter = new ColonTimecodeFormatter();
	/**
	 * Created once so the same instance can be added to and removed from successive models.
	 */
	private final PropertyChangeListener modelListener;
	private MediaTimecodeModel model;
	/**
	 * True for the seek dialog, false for in/out editing; decides which fields are visible and
	 * which branch applyToModel takes.
	 */
	private final boolean seekToMode;
	/**
	 * Read once from the IdentityService; when true the title also names the layer numbers.
	 */
	private final boolean isCommander;
	/**
	 * Kept so destroy can unregister it; stays null if no Configuration was found.
	 */
	private PropertyChangeListener configurationListener;
	/**
	 * Frame range is shown as "00-" plus the last frame number, one less than the frames per second
	 * rounded up. For example, 29.97 fps gives 29, shown as "00-29", and 25 fps gives "00-24".
	 */
	private static final String FRAME_RANGE_START = "00-";
	/**
	 * Pads the last frame number to two digits, so 9 fps gives ceil(9) - 1 = 8, shown as "08".
	 */
	private final DecimalFormat frameRangeEndFormatter = new DecimalFormat("00");
	
	public SeekToAndPointsPanel(boolean seekToMode) {
		// Must exist before setModel can register it.
		modelListener = createModelListener();
		isCommander = (Lookup.getDefault().lookup(IdentityService.class))
				.isCommander();
		// Creates the child components; the timecode panel calls below would hit null fields if
		// they came first.
		initComponents();
		seekToTimecodePanel.setSignInputVisible(false);
		inpointTimecodePanel.setSignInputVisible(false);
		outpointTimecodePanel.setSignInputVisible(false);
		// Configuration is optional; without one the formatter keeps its own default and no
		// listener is registered.
		Configuration configuration = Lookup.getDefault().lookup(
				Configuration.class);
		if (configuration != null) {
			formatter.setPreferFrames(configuration.isUseFramesInTimecodes()); // Default
																				// value
			configurationListener = evt -> {
				formatter.setPreferFrames(configuration
						.isUseFramesInTimecodes());
				updateFromModel();
			};
			configuration.addPropertyChangeListener("useFramesInTimecodes",
					configurationListener);
		}
		this.seekToMode = seekToMode;
		// Only the fields of the chosen mode stay visible; the hidden ones still exist and are
		// still filled by updateValueFromModel.
		if (seekToMode) {
			inpointTitleLabel.setVisible(false);
			inpointTimecodePanel.setVisible(false);
			outpointTitleLabel.setVisible(false);
			outpointTimecodePanel.setVisible(false);
		} else {
			seekToTitleLabel.setVisible(false);
			seekToTimecodePanel.setVisible(false);
		}
		// With no model yet this shows the "<no model>" placeholders and clears the seek field.
		updateFromModel();
	}

	private PropertyChangeListener createModelListener() {
		return new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateInfoFromModel();
			}
		};
	}

	/**
	 * Detaches from the model via setModel(null), which also resets the labels, and unregisters
	 * the configuration listener. Until this runs, the Configuration holds a reference to this
	 * panel through the lambda.
	 */
	public void destroy() {
		setModel(null);
		Configuration configuration = Lookup.getDefault().lookup(
				Configuration.class);
		if (configuration != null && configurationListener != null) {
			configuration.removePropertyChangeListener("useFramesInTimecodes",
					configurationListener);
			configurationListener = null;
		}
	}

	public MediaTimecodeModel getModel() {
		return this.model;
	}

	/**
	 * Does nothing when the new model equals the current one per ApiUtils.nnEquals. Otherwise it
	 * moves the listener from the old model to the new one and refreshes labels and fields.
	 * Passing null detaches without attaching.
	 */
	public void setModel(MediaTimecodeModel model) {
		if (!ApiUtils.nnEquals(this.model, model)) {
			if (this.model != null) {
				deinstrumentModel(this.model);
			}
			this.model = model;
			if (this.model != null) {
				instrumentModel(this.model);
			}
			updateFromModel();
		}
	}

	private void instrumentModel(MediaTimecodeModel newModel) {
		newModel.addPropertyChangeListener(modelListener);
	}

	private void deinstrumentModel(MediaTimecodeModel oldModel) {
		oldModel.removePropertyChangeListener(modelListener);
	}

	private void updateFromModel() {
		updateInfoFromModel();
		updateValueFromModel();
	}

	/**
	 * Overwrites whatever the user typed with the model's values. With no model only the seek
	 * field is cleared and the in/out fields keep their content.
	 */
	private void updateValueFromModel() {
		if (this.model != null) {
			inpointTimecodePanel.setTimecode(this.model.getInTimecode());
			outpointTimecodePanel.setTimecode(this.model.getOutTimecode());
			seekToTimecodePanel.setTimecode(this.model.getSeekToTimecode());
			seekToTimecodePanel.requestFocusInWindow();
		} else {
			seekToTimecodePanel.setTimecode(null);
		}
	}

	/**
	 * Runs on each model property change. It builds the title from the mode and, for the commander
	 * identity, the layer numbers; for example seek mode over playbacks on layers 2 and 5 gives
	 * "Seeking layer on layers 2,5". It then shows the media description, the seekable range and,
	 * when it can be derived, the frame range.
	 */
	private void updateInfoFromModel() {
		if (this.model != null) {
			// Primary playback, used for the single-layer title and for the fps and length checks.
			LayerPlayback playback = model.getPlayback();
			String title = seekToMode ? "Seeking layer" : "Setting inpoint and outpoint";
			if (isCommander) {
				if (model.multipleMedias()) {
					title = title + " on layers ";
					List<Integer> layerNumbers = new ArrayList<>();
					for (LayerPlayback pb : model.getPlaybacks()) {
						layerNumbers.add(pb.getLayerNumber());
					}
					title = title + Joiner.on(",").join(layerNumbers);
				} else {
					title = title + " on layer "
							+ playback.getLayerNumber();
				}
			}
			titleLabel.setText(title);
			String currentMediaDescription = this.model
					.getCurrentMediaDescription();
			// Multiple medias take precedence over any description the model returns.
			if (this.model.multipleMedias()) {
				mediaLabel.setText("<multiple medias>");
			} else if (currentMediaDescription != null) {
				// Strips the "/ixvitix/media/" prefix before abbreviating, so
				// "/ixvitix/media/clips/a.mov" becomes "clips/a.mov".
				if (currentMediaDescription.startsWith("/ixvitix/media/")) {
					currentMediaDescription = currentMediaDescription
							.substring("/ixvitix/media/".length());
				}
				// StringUtils.abbreviateStart with a "..." marker and a limit of 40 keeps long
				// descriptions within the label.
				String abbreviatedDescription = StringUtils.abbreviateStart(
						currentMediaDescription, "...", 40);
				mediaLabel.setText(abbreviatedDescription);
			} else {
				mediaLabel.setText("<no media>");
			}
			// The range label reads "min-max", formatted with the current prefer-frames setting.
			// When seeking is not allowed the seek field is disabled and no frame range is shown.
			if (this.model.isSeekAllowed()) {
				String minimumTimecodeString = this.formatter
						.format(this.model.getMinimumTimecode());
				String maximumTimecodeString = this.formatter
						.format(this.model.getMaximumTimecode());
				String rangeString = minimumTimecodeString + "-"
						+ maximumTimecodeString;
				rangeLabel.setText(rangeString);
				seekToTimecodePanel.setEnabled(true);
				// fps is read even for multiple medias but is only used in the single-media
				// branch.
				double fps = playback.getMediaFps();
				if (model.multipleMedias()) {
					displayFrameRange(false);
				} else if (fps > 0d && playback.hasSensibleLength()) {
					String frameRangeString = FRAME_RANGE_START
							+ frameRangeEndFormatter.format(Math.ceil(fps) - 1);
					seekToTimecodePanel.setFps(fps);
					inpointTimecodePanel.setFps(fps);
					outpointTimecodePanel.setFps(fps);
					frameRangeLabel.setText(frameRangeString);
					displayFrameRange(true);
				} else {
					displayFrameRange(false);
				}
			} else {
				rangeLabel.setText("<not seekable>");
				seekToTimecodePanel.setEnabled(false);
				displayFrameRange(false);
			}
		} else {
			titleLabel.setText("<no model>");
			rangeLabel.setText("<no model>");
			displayFrameRange(false);
		}
	}

	/**
	 * Shows or hides the frame-range value together with its title so neither appears alone.
	 */
	private void displayFrameRange(boolean visible) {
		frameRangeLabel.setVisible(visible);
		frameRangeTitleLabel.setVisible(visible);
	}
	
	/**
	 * Requires a model. It parses the visible fields into the caller's errors and returns false at
	 * the first step that fails or adds an error; a null timecode with no error also yields false.
	 * The model is only changed after validation passes, and the formatter's prefer-frames flag is
	 * handed to the model's validation.
	 */
	public boolean applyToModel(ValueValidationErrors errors) {
		assert this.model != null : "No model";
		boolean preferFrames = formatter.isPreferFrames();
		if (seekToMode) {
			// Checked first so nothing is parsed when the playback cannot seek at this moment.
			if (!this.model.isSeekAllowed()) {
				errors.addError(new SimpleValueValidationError(null,
						"Seeking is not possible at this moment (e.g. the playback has stopped)"));
				return false;
			} else {
				Timecode timecode = seekToTimecodePanel.getTimecode(errors);
				if (timecode == null || errors.hasErrors()) {
					return false;
				} else {
					this.model.validateTimecode(timecode, errors, "Seek",
							preferFrames);
					if (errors.hasErrors()) {
						return false;
					} else {
						// The validated value is clamped to the model's limits before being stored
						// as the seek target.
						timecode = model.clampTimecode(timecode);
						this.model.setSeekToTimecode(timecode);
						return true;
					}
				}
			}
		} else {
			Timecode inpointTimecode = inpointTimecodePanel.getTimecode(errors);
			if (inpointTimecode == null || errors.hasErrors()) {
				return false;
			} else {
				Timecode outpointTimecode = outpointTimecodePanel.getTimecode(errors);
				if (outpointTimecode == null || errors.hasErrors()) {
					return false;
				} else {
					// In and out are passed together to the model's validation. Only the outpoint
					// is clamped before both are written; the inpoint is stored as entered.
					this.model.validateInOutTimecodes(inpointTimecode, outpointTimecode, errors, "Inpoint", "Outpoint",
							preferFrames);
					if (errors.hasErrors()) {
						return false;
					} else {
						outpointTimecode = model.clampTimecode(outpointTimecode);
						this.model.setInTimecode(inpointTimecode);
						this.model.setOutTimecode(outpointTimecode);
						return true;
					}
				}
			}
		}
	}

	/**
	 * Builds a two-column GridBagLayout inside jPanel1, with titles in column 0 and values in
	 * column 1. Rows use gridy 0, 1, 2, 60, 70, 80 and 81; GridBagLayout only orders by these
	 * values, so the gaps add no space and leave room for rows in between. Label texts come from
	 * the class's NbBundle, and the title, media, range and frame-range labels are later
	 * overwritten by updateInfoFromModel.
	 */
	private void initComponents() {
		jPanel1 = new JPanel();
		titleLabel = new JLabel();
		mediaTitleLabel = new JLabel();
		mediaLabel = new JLabel();
		rangeTitleLabel = new JLabel();
		rangeLabel = new JLabel();
		frameRangeTitleLabel = new JLabel();
		frameRangeLabel = new JLabel();
		seekToTitleLabel = new JLabel();
		seekToTimecodePanel = new TimecodePanel();
		inpointTitleLabel = new JLabel();
		inpointTimecodePanel = new TimecodePanel();
		outpointTitleLabel = new JLabel();
		outpointTimecodePanel = new TimecodePanel();

		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		setLayout(new GridBagLayout());

		jPanel1.setLayout(new GridBagLayout());

		titleLabel.setFont(getFont());
		Mnemonics.setLocalizedText(titleLabel, NbBundle.getMessage(
				SeekToAndPointsPanel.class,
				"SeekToAndPointsPanel.titleLabel.text")); // NOI18N
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel1.add(titleLabel, gridBagConstraints);

		mediaTitleLabel.setFont(getFont());
		Mnemonics.setLocalizedText(mediaTitleLabel, NbBundle.getMessage(
				SeekToAndPointsPanel.class,
				"SeekToAndPointsPanel.mediaTitleLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		jPanel1.add(mediaTitleLabel, gridBagConstraints);

		mediaLabel.setFont(getFont());
		mediaLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		Mnemonics.setLocalizedText(mediaLabel, NbBundle.getMessage(
				SeekToAndPointsPanel.class,
				"SeekToAndPointsPanel.mediaLabel.text")); // NOI18N
		// A fixed preferred size keeps the value column from resizing with the text; the range and
		// frame-range labels use the same 250 by 15.
		mediaLabel.setPreferredSize(new Dimension(250, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 5, 0, 0);
		jPanel1.add(mediaLabel, gridBagConstraints);

		rangeTitleLabel.setFont(getFont());
		Mnemonics.setLocalizedText(rangeTitleLabel, NbBundle.getMessage(
				SeekToAndPointsPanel.class,
				"SeekToAndPointsPanel.rangeTitleLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		jPanel1.add(rangeTitleLabel, gridBagConstraints);

		rangeLabel.setFont(getFont());
		rangeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		Mnemonics.setLocalizedText(rangeLabel, NbBundle.getMessage(
				SeekToAndPointsPanel.class,
				"SeekToAndPointsPanel.rangeLabel.text")); // NOI18N
		rangeLabel.setPreferredSize(new Dimension(250, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 5, 0, 0);
		jPanel1.add(rangeLabel, gridBagConstraints);

		frameRangeTitleLabel.setFont(getFont());
		Mnemonics.setLocalizedText(frameRangeTitleLabel, NbBundle.getMessage(
				SeekToAndPointsPanel.class,
				"SeekToAndPointsPanel.frameRangeTitleLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 60;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		jPanel1.add(frameRangeTitleLabel, gridBagConstraints);

		frameRangeLabel.setFont(getFont());
		frameRangeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		Mnemonics.setLocalizedText(frameRangeLabel, NbBundle.getMessage(
				SeekToAndPointsPanel.class,
				"SeekToAndPointsPanel.frameRangeLabel.text")); // NOI18N
		frameRangeLabel.setPreferredSize(new Dimension(250, 15));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 60;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 5, 0, 0);
		jPanel1.add(frameRangeLabel, gridBagConstraints);

		seekToTitleLabel.setFont(getFont());
		Mnemonics.setLocalizedText(seekToTitleLabel, NbBundle.getMessage(
				SeekToAndPointsPanel.class,
				"SeekToAndPointsPanel.seekToTitleLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// The seek title spans both columns in row 70, and the seek field sits at the right end of
		// the same row, anchored east.
		gridBagConstraints.gridy = 70;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		jPanel1.add(seekToTitleLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 70;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 0, 0, 0);
		jPanel1.add(seekToTimecodePanel, gridBagConstraints);

		inpointTitleLabel.setFont(getFont());
		Mnemonics.setLocalizedText(
				inpointTitleLabel,
				NbBundle.getMessage(SeekToAndPointsPanel.class,
						"SeekToAndPointsPanel.inpointTitleLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Row 80 holds the inpoint and outpoint titles and row 81 their fields, with the inpoint
		// at the left and the outpoint at the right.
		gridBagConstraints.gridy = 80;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		jPanel1.add(inpointTitleLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 81;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 0, 0, 0);
		jPanel1.add(inpointTimecodePanel, gridBagConstraints);

		outpointTitleLabel.setFont(getFont());
		Mnemonics.setLocalizedText(outpointTitleLabel, NbBundle.getMessage(
				SeekToAndPointsPanel.class,
				"SeekToAndPointsPanel.outpointTitleLabel.text")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 80;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		jPanel1.add(outpointTitleLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 81;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 0, 0, 0);
		jPanel1.add(outpointTimecodePanel, gridBagConstraints);

		// Weights of 1 let jPanel1 take all extra space of this panel.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(4, 4, 0, 4);
		add(jPanel1, gridBagConstraints);

	}

	// Variables declaration - do not modify
	private JLabel frameRangeLabel;
	private JLabel frameRangeTitleLabel;
	private TimecodePanel inpointTimecodePanel;
	private JLabel inpointTitleLabel;
	private JPanel jPanel1;
	private JLabel mediaLabel;
	private JLabel mediaTitleLabel;
	private TimecodePanel outpointTimecodePanel;
	private JLabel outpointTitleLabel;
	private JLabel rangeLabel;
	private JLabel rangeTitleLabel;
	private TimecodePanel seekToTimecodePanel;
	private JLabel seekToTitleLabel;
	private JLabel titleLabel;
	// End of variables declaration

}
