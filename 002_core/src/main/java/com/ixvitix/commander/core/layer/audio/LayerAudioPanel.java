/*
 * Builds the Swing panel for a layer's audio settings: a reset button, a volume readout and a
 * collapsible channel mixer shown as an OutlineView tree table. The constructor creates the reset
 * action and registers it with the binder's "common" action controller. It then calls
 * initComponents to build and lay out the children, and configures the outline with one property
 * column per mixer input channel, each with its own dragger renderer and editor. Mixer visibility
 * follows the ShowHideComponent, whose state is saved in module preferences and restored at
 * construction. A null project gives an empty mixer, and a null binder gives a plain volume label
 * and no controller registration.
 */
package com.ixvitix.commander.core.layer.audio;

import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.audio.AudioManager;
import com.ixvitix.commander.core.component.ResizeBorder;
import com.ixvitix.commander.core.component.ShowHideComponent;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.layer.LayerCompositionPanel;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.AltClickActionInvokerMouseAdapter;
import com.ixvitix.commander.core.util.ExplorerManagerPanel;
import com.ixvitix.commander.core.valueview.ValueViewUtils;
import com.ixvitix.commander.core.valueview.controller.ActionGroupController;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.action.BinderControlResetAction;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.netbeans.swing.outline.Outline;
import org.openide.awt.Actions;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.OutlineView;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LayerAudioPanel extends JPanel {
	private static final Logger log = LoggerFactory.getLogger(LayerAudioPanel.class);
	private static final long serialVersionUID = 1L;
	private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

	private final ControllerBinder binder;
	private final LayerControl layerControl;
	private final ResizeBorder resizeBorder;

	/**
	 * Set in the constructor before initComponents, because initComponents installs it on
	 * resetButton.
	 */
	private BinderControlResetAction resetAction;

	private final ExplorerManager channelMixerExplorerManager;

	/**
	 * Preference key for the mixer's shown or hidden state, stored under the module of
	 * LayerCompositionPanel.
	 */
	private final String SHOW_AUDIO_MIXER = "showAudioMixer";
	/**
	 * Preferred pixel width of each mixer channel column.
	 */
	private final int MIXER_COLUMN_WIDTH = 50;

	private JPanel buttonPanel;
	private JLabel channelMixerLabel;
	private JPanel channelMixerPanel;
	private JSeparator channelMixerSeparator;
	private JScrollPane channelMixerView;
	private JButton resetButton;
	private ShowHideComponent showHideComponent;
	private JLabel volumeLabel;
	private JLabel volumeView;

	/**
	 * Creates new form LayerAudioPanel
	 */
	public LayerAudioPanel() {
		// With no project and no binder, the mixer has no channel columns and an empty root, and
		// the volume view is a plain label.
		this(null, null);
	}

	public LayerAudioPanel(Project project, ControllerBinder binder) {
		this.binder = binder;

		this.layerControl = (project != null ? project.getLayerControl() : null);

		this.channelMixerExplorerManager = new ExplorerManager();


		// Null when there is no binder, in which case the reset action is built but never added to
		// a controller.
		ActionGroupController controller = extractCommonActionController();
		/* Create actions */
		SimpleChangeExclusion resetExclusion = (project != null ? project.getResetExclusion() : null);
		// The reset targets the layer audio path; the exclusion comes from the project and is null
		// without one. The anonymous subclass only sets the tooltip in its instance initializer.
		this.resetAction = new BinderControlResetAction(controller, binder,
				layerPathBuilder.getAudio().build(), resetExclusion) {
					private static final long serialVersionUID = 1L;
					{
						putValue(SHORT_DESCRIPTION, "Reset layer audio settings");
					}
				};
		if (controller != null) {
			controller.addAction(this.resetAction);
		}

		// Must run after resetAction exists and before the outline is configured, since
		// channelMixerView is created in there.
		initComponents();


		// Without a project there is no audio manager: the mixer gets no channel columns and an
		// empty root node.
		AudioManager audioManager = project != null ? project.getAudioManager() : null;
		int mixerInputChannelCount = audioManager != null ? audioManager.getMixerInputChannelCount() : 0;
		this.channelMixerExplorerManager.setRootContext(project != null ? new AudioChannelMixerRootNode(project) : Node.EMPTY);
		// channelMixerView always holds the OutlineView created in initComponents, so this cast
		// matches it.
		OutlineView outlineView = (OutlineView)this.channelMixerView;
		outlineView.setTreeSortable(false);
		outlineView.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		outlineView.setAutoscrolls(false);
		outlineView.setDragSource(false);
		{
			/* Add audio mixer target columns to the outline view */

			for (int i = 0; i < mixerInputChannelCount; i++) {
				String propertyName = AudioChannelNode.getMixerComponentPropertyName(i);
				// Headers are 1-based: channel index 0 gets the header "1", index 3 gets "4".
				String propertyDisplayName = ""+(i+1);
				outlineView.addPropertyColumn(propertyName, propertyDisplayName);
				outlineView.setPropertyColumnAttribute(propertyName, "SortableColumn", Boolean.FALSE);
			}
		}

		Outline outline = outlineView.getOutline();
		outline.setAutoCreateRowSorter(false);
		// Sorting is turned off both here and on the view, so rows keep the order of the node
		// tree.
		outline.setRowSorter(null);
		outline.setRootVisible(false);
		outline.setColumnHidingAllowed(false);
		outline.setDragEnabled(false);
		outline.setAutoscrolls(false);
		LafUtils.setOutlineCustoms(outline);

		// The action is looked up by category and id, and its context comes from a lookup over the
		// mixer's explorer manager. The listener is inserted at position 0 among the outline's
		// mouse listeners.
		Action action = Actions.forID("Layer", "com.ixvitix.commander.ToggleChannelInProgrammer");
		Lookup channelMixerViewLookup = ExplorerUtils.createLookup(channelMixerExplorerManager, this.getActionMap());
		MouseListener toggleChannelInProgrammerListener = new AltClickActionInvokerMouseAdapter(action, channelMixerViewLookup, true);
		GuiUtils.insertMouseListener(outline, toggleChannelInProgrammerListener, 0);

		outline.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// With auto resize off, the preferred widths below are kept as set, and the horizontal
		// scrollbar appears when the columns are wider than the view.
		outline.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumnModel columnModel = outline.getColumnModel();
		columnModel.getColumn(0).setPreferredWidth(getFirstColumnWidth(audioManager));

		for (int i = 0; i < mixerInputChannelCount; i++) {
			// Column 0 is the tree column, so channel i sits in column 1+i. This relies on the
			// columns being added in index order above and on column hiding being disabled.
			TableColumn currentColumn = columnModel.getColumn(1+i);
			currentColumn.setPreferredWidth(MIXER_COLUMN_WIDTH);
			currentColumn.setCellRenderer(new AudioMixerDraggerCellRenderer(i, binder));
			currentColumn.setCellEditor(new AudioMixerDraggerCellEditor(i, binder));			
		}
		columnModel.setColumnSelectionAllowed(false);
		outline.getTableHeader().setReorderingAllowed(false);


		// Must exist before the visibility calls below, since setChannelMixerPanelVisible uses it.
		this.resizeBorder = ResizeBorder.create(this, true, true, true);

		Preferences preferences = NbPreferences.forModule(LayerCompositionPanel.class);
		// Every toggle both applies visibility and writes the new state to preferences.
		this.showHideComponent.addPropertyChangeListener((evt)-> {
			if ("show".equals(evt.getPropertyName())) {
				Boolean show = (Boolean)evt.getNewValue();
				setChannelMixerPanelVisible(show);
				preferences.putBoolean(SHOW_AUDIO_MIXER, show);
			}
		});
		// If setShow fires a "show" event, the listener applies visibility. The explicit call
		// after it applies it again in case no event was fired, for example when the stored value
		// equals the current state.
		showHideComponent.setShow(preferences.getBoolean(SHOW_AUDIO_MIXER, false));
		setChannelMixerPanelVisible(showHideComponent.isShow());
		if (layerControl != null) {
			// Redraws the mixer cells whenever the layer selection changes.
			layerControl.addPropertyChangeListener((evt)-> {
				if ("selection".equals(evt.getPropertyName())) {
					outline.repaint();
				}
			});
		}		
	}


	/**
	 * Width of the tree column: 48 px for icon and margins plus the widest suggested name of a
	 * connected channel, measured in this panel's font. With no connected channels, or no audio
	 * manager, the result is 48.
	 */
	private int getFirstColumnWidth(AudioManager audioManager) {
		// Example: connected channels whose suggested names measure 30 px and 52 px give 48 + 52 =
		// 100.
		FontMetrics fontMetrics = this.getFontMetrics(this.getFont());
		int maxChannelNameWidth = 0;
		if (audioManager != null) {
			for (Integer i : audioManager.getConnectedChannels()) {
				maxChannelNameWidth = Math.max(maxChannelNameWidth, fontMetrics.stringWidth(audioManager.getSuggestedChannelName(i, false)));
			}
		}
		final int iconAndMarginWidth = 48;
		return iconAndMarginWidth + maxChannelNameWidth;
	}


	/**
	 * Returns null without a binder; otherwise it returns the controller registered under
	 * "common".
	 */
	private ActionGroupController extractCommonActionController() {
		if (this.binder == null) {
			return null;
		}
		return this.binder.getActionController("common", ActionGroupController.class);
	}


	/**
	 * Its root is set in the constructor: an AudioChannelMixerRootNode for a project, or
	 * Node.EMPTY without one.
	 */
	public ExplorerManager getChannelMixerExplorerManager() {
		return channelMixerExplorerManager;
	}

	public void addChannelMixerViewFocusListener(FocusListener listner) {
		// Focus listeners go on the inner Outline table, not on the surrounding scroll view.
		OutlineView outlineView = (OutlineView)this.channelMixerView;
		outlineView.getOutline().addFocusListener(listner);
	}

	public void removeChannelMixerViewFocusListener(FocusListener listner) {
		OutlineView outlineView = (OutlineView)this.channelMixerView;
		outlineView.getOutline().removeFocusListener(listner);
	}


	/**
	 * Also toggles the resize border along with the mixer panel.
	 */
	private void setChannelMixerPanelVisible(boolean visible) {
		channelMixerPanel.setVisible(visible);
		resizeBorder.isVisible(visible);
		if (!visible) {
			// Reset size
			this.setPreferredSize(null);
		}		
	}

	/**
	 * Grid rows: 0 buttons, 1 volume label, 2 volume view, 3 mixer label with the show/hide
	 * control in column 1, and 4 the mixer panel spanning both columns.
	 */
	private void initComponents() {
		this.buttonPanel = new JPanel();
		this.resetButton = new JButton();
		this.volumeLabel = new JLabel();
		// With a binder, the volume view is the label the binder supplies for the audio volume
		// control, cast to JLabel. Its text is then replaced by the bundle text below.
		this.volumeView = this.binder != null ? (JLabel)this.binder.getSwingComponent(layerPathBuilder.getAudio().getControl().getVolume()) : new JLabel();
		this.channelMixerLabel = new JLabel();
		this.showHideComponent = new ShowHideComponent();
		// Wraps the explorer manager, so that manager must be created first, as the constructor
		// does.
		this.channelMixerPanel = new ExplorerManagerPanel(channelMixerExplorerManager);
		this.channelMixerSeparator = new JSeparator();
		this.channelMixerView = new OutlineView("Channel");

		setMinimumSize(new Dimension(190, 113));
		setLayout(new GridBagLayout());

		this.buttonPanel.setLayout(new BoxLayout(this.buttonPanel, BoxLayout.X_AXIS));

		this.resetButton.setAction(this.resetAction);
		this.resetButton.setMargin(new Insets(2, 4, 2, 4));
		this.buttonPanel.add(this.resetButton);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 8, 0);
		add(this.buttonPanel, gridBagConstraints);

		this.volumeLabel.setFont(this.getFont());
		this.volumeLabel.setText(NbBundle.getMessage(LayerAudioPanel.class, "LayerAudioPanel.volumeLabel.text"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.insets = new Insets(0, 2, 0, 0);
		add(this.volumeLabel, gridBagConstraints);
		
		this.volumeView.setFont(this.getFont());
		this.volumeView.setText(NbBundle.getMessage(LayerAudioPanel.class, "LayerAudioPanel.volumeView.text")); // NOI18N
		this.volumeView.setPreferredSize(ValueViewUtils.getDefaultPreferredSizeForViewLabel(this.getFont()));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(this.volumeView, gridBagConstraints);

		// ORs in BOLD, keeping whatever style the label's font already has.
		this.channelMixerLabel.setFont(this.channelMixerLabel.getFont().deriveFont(this.channelMixerLabel.getFont().getStyle() | Font.BOLD));
		this.channelMixerLabel.setText(NbBundle.getMessage(LayerAudioPanel.class, "LayerAudioPanel.channelMixerLabel.text")); // NOI18N 
		this.channelMixerLabel.setVerticalAlignment(SwingConstants.TOP);
		this.channelMixerLabel.setMaximumSize(new Dimension(250, 60));
		this.channelMixerLabel.setVerticalTextPosition(SwingConstants.TOP);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(12, 0, 0, 0);
		add(this.channelMixerLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(11, 0, 0, 0);
		add(showHideComponent, gridBagConstraints);

		this.channelMixerPanel.setBorder(BorderFactory.createEtchedBorder());
		// Height is fixed at 216 px, while width may range from 200 to 644 px.
		this.channelMixerPanel.setMaximumSize(new Dimension(644, 216));
		this.channelMixerPanel.setMinimumSize(new Dimension(200, 216));
		this.channelMixerPanel.setPreferredSize(new Dimension(644, 216));
		this.channelMixerPanel.setRequestFocusEnabled(false);
		this.channelMixerPanel.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.ipady = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		this.channelMixerPanel.add(this.channelMixerSeparator, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(4, 0, 0, 0);
		this.channelMixerPanel.add(this.channelMixerView, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// Only this row has weights, so it takes all extra space when the panel grows.
		add(this.channelMixerPanel, gridBagConstraints);
	}

}
