/*
 * Builds a settings panel with one toggleable section per cue view: the programmer, the cue list,
 * the cue stack list, and one playback section per playback control of the project. Each section
 * is an inner subclass of AbstractSingleSettingPanelProvider that supplies its component and
 * toggle button, and in some cases its frame or border; createProviders hands them to the base
 * class in a fixed order. The number of playback sections is fixed at construction from the
 * project's playback view control count, or zero without a project. The create factory constructs
 * and then calls initialize, so initialize always runs after every provider field and the playback
 * array are set.
 */
package com.ixvitix.commander.core.cue.combined;

import com.ixvitix.commander.core.component.AbstractSingleSettingPanelProvider;
import com.ixvitix.commander.core.component.MultipleSettingsPanel;
import com.ixvitix.commander.core.component.SingleSettingPanelProvider;
import com.ixvitix.commander.core.cue.playback.PlaybackUtils;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.project.Project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class CueSettingsPanel extends MultipleSettingsPanel {

	private static final long serialVersionUID = 1L;

	public static final String PROGRAMMER_PANEL = "programmer";

	public static final String CUE_LIST_PANEL = "cueList";

	public static final String CUE_STACK_LIST_PANEL = "cueStackList";

	/**
	 * Playback section IDs are this base plus the 1-based playback number, for example
	 * "cueStackPlayback1" for index 0.
	 */
	public static final String CUE_STACK_PLAYBACK_PANEL_BASE = "cueStackPlayback";

	/**
	 * The programmer section, whose frame border title follows the programmer's recording state.
	 */
	private class ProgrammerPanelProvider
			extends AbstractSingleSettingPanelProvider<CueProgrammerPanel> {

		private ProgrammerPanelProvider() {
			super(PROGRAMMER_PANEL, "Programmer", true);
		}

		@Override
		protected CueProgrammerPanel createComponent() {
			return new CueProgrammerPanel(CueSettingsPanel.this.getProject());
		}

		@Override
		protected JToggleButton createToggleButton() {
			JToggleButton button = super.createToggleButton();
			// Text and tooltip come from the bundle of CueSettingsPanel, not of the inner class.
			button.setText(NbBundle.getMessage(CueSettingsPanel.class,
					"ProgrammerToggleButton.text"));
			button.setToolTipText(NbBundle.getMessage(CueSettingsPanel.class,
					"ProgrammerToggleButton.toolTip"));
			button.setIcon(new ImageIcon(ImageUtilities.loadImage(
					"com/ixvitix/commander/core/icon/programmer.png", false)));
			return button;
		}

		@Override
		protected TitledBorder createTitledFrameBorder() {
			// The unmodified title is captured once so each update rebuilds from it instead of
			// stacking suffixes.
			final TitledBorder titledBorder = super.createTitledFrameBorder();
			final String title = titledBorder.getTitle();
			final Project project = CueSettingsPanel.this.getProject();
			if (project != null) {
				final Programmer programmer = project.getProgrammer();
				if (programmer != null) {
					// Only "recording" property changes refresh the border; the programmer's other
					// properties are ignored.
					programmer.addPropertyChangeListener(new PropertyChangeListener() {
						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							if ("recording".equals(evt.getPropertyName())) {
								updateBorderTitle(title, titledBorder, programmer.isRecording());
							}
						}
					});
					// Applied once right away so the border shows the current state before any
					// change event arrives.
					updateBorderTitle(title, titledBorder, programmer.isRecording());
				}
			}
			return titledBorder;
		}

		/**
		 * With base title "Programmer", not recording gives "Programmer (not recording)" in the
		 * attention colour; recording restores the plain title and the look-and-feel default title
		 * colour.
		 */
		protected void updateBorderTitle(String mainTitle, TitledBorder border, boolean recording) {
			border.setTitle(mainTitle + (recording ? "" : " (not recording)"));
			if (recording) {
				border.setTitleColor(UIManager.getColor("TitledBorder.titleColor"));
			} else {
				border.setTitleColor(LafConstants.ATTENTION_COLOR);
			}
			// The border can be updated before its frame exists, in which case there is nothing to
			// repaint yet.
			if (isFrameCreated()) {
				getFrame().repaint();
			}
		}

	}

	private class CueListPanelProvider
			extends AbstractSingleSettingPanelProvider<CueListPanel> {

		private CueListPanelProvider() {
			super(CUE_LIST_PANEL, "Cue List", true);
		}

		@Override
		protected CueListPanel createComponent() {
			return new CueListPanel(CueSettingsPanel.this.getProject());
		}

		@Override
		protected JToggleButton createToggleButton() {
			JToggleButton button = super.createToggleButton();
			button.setText(NbBundle.getMessage(CueSettingsPanel.class, "CueListToggleButton.text"));
			button.setToolTipText(NbBundle.getMessage(CueSettingsPanel.class,
					"CueListToggleButton.toolTip"));
			button.setIcon(new ImageIcon(ImageUtilities.loadImage(
					"com/ixvitix/commander/core/icon/cue.png", false)));
			return button;
		}

	}

	private class CueStackListPanelProvider
			extends AbstractSingleSettingPanelProvider<CueStackListPanel> {

		private CueStackListPanelProvider() {
			super(CUE_STACK_LIST_PANEL, "Cue Stack List", true);
		}

		@Override
		protected CueStackListPanel createComponent() {
			return new CueStackListPanel(CueSettingsPanel.this.getProject());
		}

		@Override
		protected JToggleButton createToggleButton() {
			JToggleButton button = super.createToggleButton();
			button.setText(NbBundle.getMessage(CueSettingsPanel.class,
					"StackListToggleButton.text"));
			button.setToolTipText(NbBundle.getMessage(CueSettingsPanel.class,
					"StackListToggleButton.toolTip"));
			button.setIcon(new ImageIcon(ImageUtilities.loadImage(
					"com/ixvitix/commander/core/icon/cueStack.png", false)));
			return button;
		}

	}

	private class CueStackPlaybackPanelProvider
			extends AbstractSingleSettingPanelProvider<CueStackPlaybackPanel> {

		private final int playbackIndex;

		private CueStackPlaybackPanelProvider(int playbackIndex) {
			// The index is 0-based but the ID and title are 1-based: index 2 gives ID
			// "cueStackPlayback3" and title "Playback 3".
			super(CUE_STACK_PLAYBACK_PANEL_BASE + (playbackIndex + 1), "Playback "
					+ (playbackIndex + 1), true);
			this.playbackIndex = playbackIndex;
		}

		@Override
		protected CueStackPlaybackPanel createComponent() {
			return new CueStackPlaybackPanel(CueSettingsPanel.this.getProject(), playbackIndex);
		}

		@Override
		protected JPanel createFrame() {
			// Drops on this frame go to the playback with this panel's index.
			JPanel frame = super.createFrame();
			frame.setDropTarget(new CueStackPlaybackPanelDropTarget(CueSettingsPanel.this
					.getProject(), playbackIndex));
			return frame;
		}

		@Override
		protected JToggleButton createToggleButton() {
			JToggleButton button = super.createToggleButton();
			// No button text is set here; the section is labelled by its per-index icon and a
			// tooltip such as the bundle text followed by " 3" for index 2.
			button.setToolTipText(NbBundle.getMessage(CueSettingsPanel.class,
					"PlaybackToggleButton.toolTip")
					+ " " + (playbackIndex + 1));
			button.setIcon(PlaybackUtils.getPlaybackIcon(playbackIndex));
			return button;
		}

	}

	private final ProgrammerPanelProvider programmerPanelProvider = new ProgrammerPanelProvider();

	private final CueListPanelProvider cueListPanelProvider = new CueListPanelProvider();

	private final CueStackListPanelProvider cueStackListPanelProvider = new CueStackListPanelProvider();

	/**
	 * Sized once in the constructor, so later changes to the project's control count do not add or
	 * remove sections.
	 */
	private final CueStackPlaybackPanelProvider[] cueStackPlaybackPanelProviders;

	/**
	 * Gives a panel with no project and no playback sections, and does not call initialize.
	 */
	public CueSettingsPanel() {
		this(null);
	}

	private CueSettingsPanel(Project project) {
		super(project, true);
		int playbackCount;
		if (project != null) {
			// One playback provider per control of the project's cue stack playback view.
			playbackCount = project.getCueStackPlaybackView().getControlCount();
		} else {
			playbackCount = 0;
		}
		this.cueStackPlaybackPanelProviders = new CueStackPlaybackPanelProvider[playbackCount];
		for (int i = 0; i < playbackCount; i++) {
			this.cueStackPlaybackPanelProviders[i] = new CueStackPlaybackPanelProvider(i);
		}
	}

	public static CueSettingsPanel create(Project project) {
		CueSettingsPanel panel = new CueSettingsPanel(project);
		panel.initialize();
		return panel;
	}

	@Override
	protected Collection<? extends SingleSettingPanelProvider<?>> createProviders() {
		// Order is programmer, cue list, stack list, then playbacks by ascending index.
		List<SingleSettingPanelProvider<?>> panelProviderList = new ArrayList<SingleSettingPanelProvider<?>>();
		panelProviderList.add(this.programmerPanelProvider);
		panelProviderList.add(this.cueListPanelProvider);
		panelProviderList.add(this.cueStackListPanelProvider);
		panelProviderList.addAll(Arrays.asList(this.cueStackPlaybackPanelProviders));
		return panelProviderList;
	}

	public SingleSettingPanelProvider<CueProgrammerPanel> getProgrammerPanelProvider() {
		return this.programmerPanelProvider;
	}

	public SingleSettingPanelProvider<CueListPanel> getCueListPanelProvider() {
		return this.cueListPanelProvider;
	}

	public SingleSettingPanelProvider<CueStackListPanel> getCueStackListPanelProvider() {
		return this.cueStackListPanelProvider;
	}

	public int getCueStackPlaybackPanelProviderCount() {
		return this.cueStackPlaybackPanelProviders.length;
	}

	public SingleSettingPanelProvider<CueStackPlaybackPanel> getCueStackPlaybackPanelProvider(
			int playbackIndex) {
		// Valid indexes run from 0 to getCueStackPlaybackPanelProviderCount() - 1; others throw
		// ArrayIndexOutOfBoundsException.
		return this.cueStackPlaybackPanelProviders[playbackIndex];
	}

}
