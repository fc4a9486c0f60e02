/*
 * Swing panel that edits one cue stack entry schedule through an embedded
 * CueStackEntrySingleSchedulePanel, with times expressed in the server's time zone. The
 * constructor reads the server zone and server current time from the project's wallclock sync
 * item, passes the zone to the inner panel, and builds an explorer lookup beside a schedule root
 * node. Getters and setters delegate to the inner panel, and setSchedule also supplies the server
 * time captured at construction. A clickable warning label appears when the server and local zones
 * differ and opens a dialog stating the hour offset.
 */
package com.ixvitix.commander.core.cue;

import com.ixvitix.api.error.IxvitixApiMandatoryItemMissingFromControlModelError;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.validation.ValueValidationErrors;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.WallclockSyncItem;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

import javax.swing.ActionMap;
import javax.swing.ImageIcon;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel for scheduling CuestackEntry.
 *
 */
public class CueStackEntrySchedulingPanel extends javax.swing.JPanel implements ExplorerManager.Provider, Lookup.Provider {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(CueStackEntrySchedulingPanel.class);

	private String cseName;

	private final ExplorerManager explorerManager;

	/**
	 * Lookup over the explorer manager plus this panel's action map, returned by getLookup.
	 */
	private final transient Lookup lookup;

	private final transient CueStackEntrySchedulesRootNode root;

	private final TimeZone serverTimeZone;
	/**
	 * Server current time read once from the wallclock during construction and never refreshed, so
	 * every setSchedule call uses this same snapshot.
	 */
	private final LocalDateTime serverNow;

	/**
	 * Kept separately because the detail dialog prints this name rather than a display name
	 * derived from serverTimeZone.
	 */
	private final String serverTimeZoneName;
	/**
	 * Loaded from the module's resource path; false asks for the non-localized image.
	 */
	private final ImageIcon warningIcon = ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/warningMessage.png", false);

	/**
	 * Creates new form CueStackEntrySchedulingPanel
	 */
	public CueStackEntrySchedulingPanel() {
		this(null, null);
	}

	/**
	 * Needs a non-null entry and a project whose sync item manager returns a wallclock item;
	 * otherwise construction fails.
	 */
	public CueStackEntrySchedulingPanel(Project project, CueStackEntryScheduleCookie entry) {
		this.cseName = entry.getDisplayName();
		this.explorerManager = new ExplorerManager();
		ActionMap actionMap = getActionMap();
		// The lookup is built from the manager and the action map, so explorerManager must be
		// assigned before this line.
		this.lookup = ExplorerUtils.createLookup(explorerManager, actionMap);
		this.root = new CueStackEntrySchedulesRootNode(project, entry);

		// check wallclock information.
		WallclockSyncItem wallclock = (WallclockSyncItem) project.getSyncItemManager().getSyncItem(254);
		if (wallclock == null) {
			throw new IxvitixApiMandatoryItemMissingFromControlModelError(
					"Wallclock missing from server. Please verify server and commander versions match.");
		}
		this.serverTimeZone = wallclock.getServerTimeZone();
		this.serverNow = wallclock.getServerNow();

		// initComponents creates singleSchedulePanel and warningLabel, so every statement below
		// that touches them must stay after this call.
		initComponents();
		singleSchedulePanel.setTimeZone(serverTimeZone);

		// the message is shown if server and local timezones do not match.
		// serverTimeZoneName is needed only when warning icon is clicked and it is
		// needed to be shown in more detail there.
		serverTimeZoneName = wallclock.getServerTimeZoneName();

		// The warning is shown only when the server zone is not equal to the JVM default zone.
		boolean warnTzMismatch = !serverTimeZone.equals(TimeZone.getDefault());
		warningLabel.setVisible(warnTzMismatch);
		warningLabel.setIcon(warningIcon);
		// Any click on the label opens the detail dialog; while the label is hidden it receives no
		// clicks.
		warningLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				moreInfo();
			}
		});
	}

	/**
	 * Builds an HTML message naming both zones and the whole-hour offset between them, then shows
	 * it as an information dialog.
	 */
	private void moreInfo() {

		TimeZone localTz = TimeZone.getDefault();

		LocalDateTime now = LocalDateTime.now();
		// The same local date-time is placed in both zones and the hours between the two instants
		// are counted, dropping any partial hour. Example: local UTC and server UTC+2 turns 12:00
		// server time into 10:00 UTC, an instant two hours earlier, so tzDiffHours is -2.
		long tzDiffHours = ChronoUnit.HOURS.between(now.atZone(TimeZone.getDefault().toZoneId()), now.atZone(serverTimeZone.toZoneId()));
		long absDiff = Math.abs(tzDiffHours);

		StringBuilder builder = new StringBuilder();
		builder.append("<html>");
		builder.append("Scheduling occurs in server timezone.<br>");
		builder.append("Server timezone can be configured in configurator.<br>");
		builder.append("<br>");
		builder.append("Server timezone: ");
		builder.append(serverTimeZoneName);
		builder.append("<br>");
		builder.append("Local timezone: ");
		builder.append(localTz.getDisplayName());
		builder.append("<br>");

		// A negative value means the server clock reads later than the local one; zero and
		// positive values both take the else branch, so equal offsets read as behind 0 hours.
		if (tzDiffHours < 0) {
			builder.append("Server timezone is ahead ");
			builder.append(absDiff);
			builder.append(" hours");
			builder.append("<br>");

		} else {
			builder.append("Server timezone is behind ");
			builder.append(absDiff);
			builder.append(" hours");
			builder.append("<br>");
		}
		DialogUtils.notify(builder.toString(), DialogType.INFO);
	}

	@Override
	public ExplorerManager getExplorerManager() {
		return explorerManager;
	}

	@Override
	public Lookup getLookup() {
		return lookup;
	}

	/**
	 * Validation comes wholly from the inner panel.
	 */
	public ValueValidationErrors getValidationErrors() {
		return singleSchedulePanel.getValidationErrors();
	}

	public ExtendedCueStackEntrySchedule getSchedule() {
		ExtendedCueStackEntrySchedule schedule = singleSchedulePanel.getSchedule();
		return schedule;
	}

	/**
	 * Resets the inner panel's repeat fields to their defaults.
	 */
	public void removeRepeat() {
		singleSchedulePanel.setRepeatDefaults();
	}

	public void setSchedule(ExtendedCueStackEntrySchedule schedule) {
		// make serverTime to ZonedDateTime
		ZonedDateTime serverTime = ZonedDateTime.of(serverNow, serverTimeZone.toZoneId());
		singleSchedulePanel.setSchedule(schedule, serverTime);
	}

	public void setDefaultStartTime(Timecode timecode) {
		singleSchedulePanel.setStartTime(timecode);
	}

	/**
	 * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated
	// Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		singleSchedulePanel = new com.ixvitix.commander.core.cue.CueStackEntrySingleSchedulePanel();
		infoPanel = new javax.swing.JPanel();
		infoLabel1 = new javax.swing.JLabel();
		infoLabel2 = new javax.swing.JLabel();
		infoLabel3 = new javax.swing.JLabel();
		warningLabel = new javax.swing.JLabel();

		setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// GridBagLayout uses only the relative order of gridy values, so row 20 places the
		// schedule panel above the info panel at row 90 with no empty rows between them.
		gridBagConstraints.gridy = 20;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		// The info panel has no vertical weight, so the schedule panel receives all extra height;
		// 0.4 matters only relative to other weighted rows.
		gridBagConstraints.weighty = 0.4;
		add(singleSchedulePanel, gridBagConstraints);

		// Titled border with text from the resource bundle; the two zeros select default title
		// justification and position, and the panel's own font is used.
		infoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null,
				org.openide.util.NbBundle.getMessage(CueStackEntrySchedulingPanel.class, "CueStackEntrySchedulingPanel.infoPanel.border.title"), 0, 0,
				getFont()));
		infoPanel.setLayout(new java.awt.GridBagLayout());

		org.openide.awt.Mnemonics.setLocalizedText(infoLabel1,
				org.openide.util.NbBundle.getMessage(CueStackEntrySchedulingPanel.class, "CueStackEntrySchedulingPanel.infoLabel1.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// Spanning 20 columns lets each label stretch across the info panel's full width.
		gridBagConstraints.gridwidth = 20;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(1, 4, 1, 4);
		infoPanel.add(infoLabel1, gridBagConstraints);

		org.openide.awt.Mnemonics.setLocalizedText(infoLabel2,
				org.openide.util.NbBundle.getMessage(CueStackEntrySchedulingPanel.class, "CueStackEntrySchedulingPanel.infoLabel2.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 20;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(1, 4, 1, 4);
		infoPanel.add(infoLabel2, gridBagConstraints);

		org.openide.awt.Mnemonics.setLocalizedText(infoLabel3,
				org.openide.util.NbBundle.getMessage(CueStackEntrySchedulingPanel.class, "CueStackEntrySchedulingPanel.infoLabel3.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 20;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(1, 4, 1, 4);
		infoPanel.add(infoLabel3, gridBagConstraints);

		org.openide.awt.Mnemonics.setLocalizedText(warningLabel,
				org.openide.util.NbBundle.getMessage(CueStackEntrySchedulingPanel.class, "CueStackEntrySchedulingPanel.warningLabel.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Row 60 places the warning below the three info labels, and the larger top inset of 12
		// sets it apart from them.
		gridBagConstraints.gridy = 60;
		gridBagConstraints.gridwidth = 20;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(12, 4, 4, 4);
		infoPanel.add(warningLabel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 90;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		// With no weights, the info panel keeps its preferred height at the bottom while filling
		// its cell.
		add(infoPanel, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JLabel infoLabel1;
	private javax.swing.JLabel infoLabel2;
	private javax.swing.JLabel infoLabel3;
	private javax.swing.JPanel infoPanel;
	/**
	 * Holds all schedule editing state; this outer panel only forwards calls to it.
	 */
	private com.ixvitix.commander.core.cue.CueStackEntrySingleSchedulePanel singleSchedulePanel;
	private javax.swing.JLabel warningLabel;
	// End of variables declaration//GEN-END:variables
}
