/*
 * Shows the timed entries of one cue stack playback over a chosen date-time range, fetched from
 * the server and rendered as an HTML table. The two date-time pickers, a change of the playback's
 * selected cue stack, and child removals or node changes in the entry explorer can each lead to
 * requestSchedule. That method records the range and asks the PlaybackScheduleViewer. Replies come
 * back through a listener that filters by playback index and applies them on the EDT. Each reply
 * rebuilds the name cache from the explorer's nodes before formatting, so shown names follow the
 * current node display names. The stored schedule and its arrival time are shared under
 * scheduleLock, and with no project the panel is built detached and sends nothing.
 */
package com.ixvitix.commander.core.cue.playback;

import com.github.lgooddatepicker.zinternaltools.DateTimeChangeEvent;
import com.ixvitix.api.cue.CuePlaybackSchedule;
import com.ixvitix.api.cue.CuePlaybackScheduleEntry;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.server.schedule.PlaybackScheduleListener;
import com.ixvitix.api.server.schedule.PlaybackScheduleViewer;
import com.ixvitix.api.server.schedule.ScheduleRequestStatus;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.laf.swing.CommanderDatePickerPanel;
import com.ixvitix.commander.common.laf.swing.CommanderDateTimePickerPanel;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.WallclockSyncItem;

import java.beans.PropertyChangeEvent;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.nodes.NodeEvent;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeMemberEvent;
import org.openide.nodes.NodeReorderEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel for displaying cue schedule.
 */
public class CuePlaybackSchedulePanel extends JPanel {

	private static final Logger log = LoggerFactory.getLogger(CuePlaybackSchedulePanel.class);

	// ---------------------------------------------------------------------
	// CONSTANTS
	// ---------------------------------------------------------------------
	
	private final int playbackIndex;

	/**
	 * Null only in the detached case; requestSchedule checks it before calling the viewer.
	 */
	private final CueStackPlayback playback;
	
	/**
	 * Sends schedule requests and delivers replies; it is taken from the project's connection.
	 */
	private final PlaybackScheduleViewer playbackScheduleViewer;

	/**
	 * Timezone used by the server is loaded on startup.
	 * This allows us to create default begin/end filter timestamps that are in server timezone,
	 * independently of the local timezone.
	 */
	private final TimeZone serverTimezone;
	
	// ---------------------------------------------------------------------
	// VARIABLES
	// ---------------------------------------------------------------------
	
	private final Object scheduleLock = new Object();

	/**
	 * Represents schedule as received from RPC.
	 * Accessed with {@link #scheduleLock}.
	 */
	private CuePlaybackSchedule schedule;
	
	/**
	 * Compared by cue stack id against each newly selected key to decide whether the schedule must
	 * be requested again.
	 */
	private CueStackEntryKey currentEntryKey;
	
	/**
	 * Range of the last accepted request; refreshes triggered by selection or explorer changes
	 * reuse it rather than reading the pickers.
	 */
	private LocalDateTime currentlySelectedStart;
	
	private LocalDateTime currentlySelectedEnd;

	/**
	 * Wall-clock millis when a schedule, or a blank one, was last stored by setSchedule; error
	 * replies do not touch it, and it starts at 0, so the first refresh is never throttled.
	 */
	private long lastScheduleUpdateTimestamp;
	
	/**
	 * Explorer whose root children supply the display names of cue stacks; its node changes and
	 * child removals also trigger refreshes.
	 */
	private final ExplorerManager.Provider entryNodesEMP;
	
	/**
	 * Maps a cue stack address to its node display name; rebuilt before each received schedule is
	 * formatted.
	 */
	private final HashMap<CueStackAddress, String> nameCache = new HashMap<>();
	
	private final DateTimeFormatter scheduleDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
	
	/**
	 * Style of the localized date-time shown in the first table column.
	 */
	private static final FormatStyle FORMAT_STYLE = FormatStyle.MEDIUM;
	
	// ---------------------------------------------------------------------
	// CONSTRUCTORS
	// ---------------------------------------------------------------------
	
	/** Creates new form CuePlaybackSchedulePanel */
	public CuePlaybackSchedulePanel() {
		// Detached instance: with no project, no listeners, viewer or timezone are set up.
		this(null, 0, null);
	}

	/** Creates new form CuePlaybackSchedulePanel */
	public CuePlaybackSchedulePanel(final Project project, final int _playbackIndex, final ExplorerManager.Provider entryNodesEMP) {

		initComponents();
		
		infoLabel.setText("");
		// The extra date picker shares the start picker's cell and nothing reads it; hidden, it
		// neither covers the start picker nor takes the focus from it.
		startDatePicker.setVisible(false);
		
		// Placeholder values that keep the fields non-null until the server-timezone defaults
		// below replace them; in the detached case they stay at the local current time.
		currentlySelectedStart = LocalDateTime.now();
		currentlySelectedEnd = LocalDateTime.now();

		// Vetoes start times later than the selected end time, but only when the start picker's
		// date equals the end date; e.g. with both on the same day and the end at 14:00, 14:30
		// cannot be picked as start, while on an earlier day any time is allowed.
		startDateTimePicker.accessPicker().timePicker.getSettings().setVetoPolicy(time -> {
		    final LocalDateTime selectedEnd = getSelectedEnd();
		    
		    final LocalDate startDate = startDateTimePicker.accessPicker().datePicker.getDate();
		    if (startDate.equals(selectedEnd.toLocalDate())) {
		    	return time.compareTo(selectedEnd.toLocalTime()) <= 0;
		    }
		    
		    return true;
		});
		
		// Mirror rule for the end picker: on the start's date, times before the selected start
		// time are vetoed.
		endDateTimePicker.accessPicker().timePicker.getSettings().setVetoPolicy(time -> {
			
		    final LocalDateTime selectedStart = getSelectedStart();
		    
		    final LocalDate endDate = endDateTimePicker.accessPicker().datePicker.getDate();
		    if (endDate.equals(selectedStart.toLocalDate())) {
		    	return time.compareTo(selectedStart.toLocalTime()) >= 0;
		    }
		    
		    return true;
		});

		this.entryNodesEMP = entryNodesEMP;

		if (project != null) {

			this.playbackIndex = _playbackIndex;
			this.playback = project.getCueStackPlaybackView().getCueStackPlayback(playbackIndex);
			
			// Any change to either picker re-reads both pickers and requests that range.
			startDateTimePicker.accessPicker().addDateTimeChangeListener((final DateTimeChangeEvent event) -> requestSchedule());

			endDateTimePicker.accessPicker().addDateTimeChangeListener((final DateTimeChangeEvent event) -> requestSchedule());
			
			playback.addPropertyChangeListener((PropertyChangeEvent evt) -> {
				
				// Only the selected cue key matters here; a cleared selection just blanks the
				// view.
				if ("selectedKey".equals(evt.getPropertyName())) {
					
					if (evt.getNewValue() == null) {
						scheduleTextPane.setText("");
					} else {
						CueStackEntryKey key = (CueStackEntryKey) evt.getNewValue();
						
						Integer oldCueStackId = currentEntryKey != null ? currentEntryKey.getCueStackId() : null;
						Integer newCueStackId = key != null ? key.getCueStackId() : null;
						// A new key in the same cue stack leaves the shown schedule alone; only
						// when ApiUtils.nnEquals reports the stack ids unequal is the last
						// requested range fetched again.
						boolean cueStackChanged = !ApiUtils.nnEquals(newCueStackId, oldCueStackId);
						
						if (cueStackChanged) {
							requestSchedule(currentlySelectedStart, currentlySelectedEnd);
						}
					}
				}
			});
			
			entryNodesEMP.getExplorerManager().addPropertyChangeListener((PropertyChangeEvent evt) -> {
				
				// Node change events go through maybeRefreshSchedule, so they send a request only
				// when the last stored schedule is more than a second old.
				if (ExplorerManager.PROP_NODE_CHANGE.equals(evt.getPropertyName())) {
					maybeRefreshSchedule();
				}
			});
			
			// Listens on the root context present at construction; only child removal triggers a
			// refresh, while additions, reorders, destruction and property changes are ignored.
			entryNodesEMP.getExplorerManager().getRootContext().addNodeListener(new NodeListener() {

				@Override
				public void childrenAdded(NodeMemberEvent nme) { }

				@Override
				public void childrenRemoved(NodeMemberEvent nme) {
					maybeRefreshSchedule();
				}

				@Override
				public void childrenReordered(NodeReorderEvent nre) { }

				@Override
				public void nodeDestroyed(NodeEvent ne) { }

				@Override
				public void propertyChange(PropertyChangeEvent evt) { }
			});

			// Init RPC
			
			this.playbackScheduleViewer = ((ConnectionProject) project).getConnection().getPlaybackScheduleViewer();
			
			playbackScheduleViewer.addScheduleListener(new PlaybackScheduleListener() {

				@Override
				public void scheduleReceived(final long requestId, final int pbIndex, final CuePlaybackSchedule schedule, final ScheduleRequestStatus status) {
					
					// The viewer serves every playback, so each callback first drops replies meant
					// for other playback indexes.
					if (CuePlaybackSchedulePanel.this.playbackIndex == pbIndex) {

						// Swing components are touched only inside this EDT task; the name cache
						// is rebuilt first so formatEntries sees current node names, and
						// setSchedule stamps the arrival time used by the refresh throttle.
						GuiUtils.executeBucketedTaskOnEDT(() -> {
							
							buildNameCache();
							setSchedule(schedule);
							scheduleTextPane.setText(formatEntries(schedule));
							
							// ENTRIES_CLIPPED marks a clipped reply, which is flagged in the info
							// label; any other status, or none, clears the label.
							final boolean partial = status != null && status == ScheduleRequestStatus.ENTRIES_CLIPPED;
							
							if (partial) {
								infoLabel.setText("Only first 1000 entries shown");
							} else {
								infoLabel.setText("");
							}
						});
					}
				}
				
				@Override
				public void errorReceived(final long requestId, final int pbIndex, final ScheduleRequestStatus status) {
					
					if (CuePlaybackSchedulePanel.this.playbackIndex == pbIndex) {

						GuiUtils.executeBucketedTaskOnEDT(() -> {

							// Error statuses replace the table with a failure note; a non-error
							// status leaves the current text in place, and the info label is
							// cleared in both cases.
							if (status.isError()) {
								scheduleTextPane.setText("Schedule loading failed");
							}
							
							infoLabel.setText("");
						});
					}
				}

				@Override
				public void blankScheduleReceived(long reqId, int playbackIndex) {
					
					if (CuePlaybackSchedulePanel.this.playbackIndex == playbackIndex) {
						
						GuiUtils.executeBucketedTaskOnEDT(() -> {
						
							// A blank reply stores null, which getMostRecentSchedule then returns,
							// and still updates the refresh timestamp.
							setSchedule(null);
							scheduleTextPane.setText(formatEntries(null));
							infoLabel.setText("");
						});
					}
				}
			});
			
			// Load time zone information
			
			// 254 is the wallclock sync item type
			WallclockSyncItem wallclock = (WallclockSyncItem) project.getSyncItemManager().getSyncItem(254);
			
			// Constructing with a project therefore requires the wallclock sync item to be
			// registered; without it the constructor throws.
			if (wallclock != null) {
				
				serverTimezone = wallclock.getServerTimeZone();

			} else { // Wallclock should be available
				
				throw new IllegalStateException("Implementation error! Unable to acquire wallclock");
			}

			// The default range covers the whole current day as seen in the server's zone, from
			// LocalTime.MIN to LocalTime.MAX (23:59:59.999999999).
			ZonedDateTime serverTzNow = ZonedDateTime.now(serverTimezone.toZoneId());
			LocalDate serverLocalDate = LocalDate.from(serverTzNow.toLocalDate());

			LocalDateTime defaultStart = LocalDateTime.of(serverLocalDate, LocalTime.MIN);
			LocalDateTime defaultEnd = LocalDateTime.of(serverLocalDate, LocalTime.MAX);
			
			currentlySelectedStart = defaultStart;
			currentlySelectedEnd = defaultEnd;

			// The pickers are set last, after the viewer and timezone are assigned, so a request
			// raised by their change listeners finds the viewer in place.
			startDateTimePicker.setDateTime(defaultStart);
			endDateTimePicker.setDateTime(defaultEnd);

		} else {
			
			// Detached case, no project
			this.playbackIndex = 0;
			// Detached: listeners and viewer are never created, and requestSchedule skips the
			// server call because playback is null.
			this.playback = null;
			this.playbackScheduleViewer = null;
			this.serverTimezone = null;
		}
	}

	// ---------------------------------------------------------------------
	// METHODS
	// ---------------------------------------------------------------------
	
	private void buildNameCache() {
		
		// Cleared first so names of removed nodes do not linger; each root child is keyed by the
		// CueStackAddress in its lookup, and a later node with the same address overwrites an
		// earlier one.
		nameCache.clear();
		
		Node rootContext = entryNodesEMP.getExplorerManager().getRootContext();
		
		for (Node node : rootContext.getChildren().getNodes()) {

			CueStackAddress cse = node.getLookup().lookup(CueStackAddress.class);
			
			// todo: for further permanence across cue shuffles, the content key (or uuid) could be added to lookup
			nameCache.put(cse, node.getDisplayName());
		}
	}
	
	/**
	 * Reads the picker directly, which may differ from currentlySelectedStart, the start of the
	 * last range actually requested.
	 */
	public final LocalDateTime getSelectedStart() {
		return startDateTimePicker.getDateTime();
	}
	
	public final LocalDateTime getSelectedEnd() {
		return endDateTimePicker.getDateTime();
	}
	
	private void maybeRefreshSchedule() {
		
		final long now = System.currentTimeMillis();
		
		// Elapsed time since the last stored schedule, clamped at 0 if the clock moved backwards;
		// a negative stored timestamp gives -1, which never passes the check below.
		final long fromLastSendMs = lastScheduleUpdateTimestamp >= 0L 
				? Math.max(0L, now - lastScheduleUpdateTimestamp)
				: -1L;
		
		// Requests only after more than one second: with a schedule stored at t, a node event at
		// t+800 ms sends nothing, while one at t+1200 ms re-requests the last range.
		if (fromLastSendMs > TimeUnit.SECONDS.toMillis(1)) {
			requestSchedule(currentlySelectedStart, currentlySelectedEnd);
		}
	}

	/**
	 * Public refresh entry point, subject to the same one-second throttle as explorer events.
	 */
	public void reload() {
		maybeRefreshSchedule();
	}
	
	private void requestSchedule(final LocalDateTime start, final LocalDateTime end) {

		// An inverted range is not sent; the end picker is moved up to the start so the pickers
		// show a valid, zero-length range.
		if (start.compareTo(end) > 0) {
			log.debug("Not requesting schedule as start is greater than end");
			endDateTimePicker.setDateTime(start);
			return;
		}
		
		// Tell that we are requesting with these values
		currentlySelectedStart = start;
		currentlySelectedEnd = end;
		
		// The range is recorded even when detached; the waiting note is set right after the
		// request is sent and is replaced when a reply callback's EDT task runs.
		if (playback != null) {
			try {
				playbackScheduleViewer.requestSchedule(playbackIndex, start, end);
				scheduleTextPane.setText("Please wait...");
			} catch (Exception ex) {

				// Exceptions from the viewer reach the caller unchanged, for example the picker
				// change listener.
				throw ex;
			}
		}
	}
	
	/**
	 * Uses the pickers' current values, not the stored range.
	 */
	private void requestSchedule() {
		requestSchedule(getSelectedStart(), getSelectedEnd());
	}
	
	private void setSchedule(final CuePlaybackSchedule schedule) {
		// Stamps the arrival time together with the schedule under the lock, so the refresh
		// throttle measures from the most recent stored reply.
		synchronized (scheduleLock) {
			lastScheduleUpdateTimestamp = System.currentTimeMillis();
			this.schedule = schedule;
		}
	}
	
	/**
	 * Lock-guarded read of the last stored schedule; null before any reply, after a blank reply,
	 * or when detached.
	 */
	public CuePlaybackSchedule getMostRecentSchedule() {
		
		final CuePlaybackSchedule schedule;
		
		synchronized (scheduleLock) {
			schedule = this.schedule;
		}
		
		return schedule;
	}
	
	private String formatEntries(final CuePlaybackSchedule schedule) {

		StringBuilder builder = new StringBuilder();
		
		// A missing schedule and one with no entries give the same plain message, not HTML.
		if (schedule == null) {
			builder.append("Empty schedule for selected period");
			return builder.toString();
		}
		
		if (schedule.getEntries().isEmpty()) {
			builder.append("Empty schedule for selected period");
			return builder.toString();
		}

		// A header row, then one row per entry in the schedule's order; the result is wrapped by
		// HtmlUtils.toHtml for the HTML text pane.
		builder.append("<table cellspacing=\"7\">");
		
		builder.append("<tr>");
		
		builder.append("<th align=\"left\">");
		builder.append("Date and time");
		builder.append("</th>");

		builder.append("<th align=\"left\">");
		builder.append("Name");
		builder.append("</th>");

		builder.append("</tr>");

		for (CuePlaybackScheduleEntry entry : schedule.getEntries()) {
			
			builder.append("<tr>");
			
			builder.append("<td>");
			// Localized at MEDIUM style in the default locale.
			builder.append(entry.getDateTime().format(DateTimeFormatter.ofLocalizedDateTime(FORMAT_STYLE)));
			builder.append("</td>");

			builder.append("<td width=\"270\">"); // fixed width allowance, not sure if this is good idea
			
			// look up name
			String get = nameCache.get(entry.getCueStackAddress());
			
			// Prefers the explorer node's display name for the entry's cue stack address and falls
			// back to the name carried in the entry when the address is not cached.
			if (get != null) {
				builder.append(get);
			} else {
				builder.append(entry.getName());
			}
			
			builder.append("</td>");

			builder.append("</tr>");
		}

		builder.append("</table>");
		
		return HtmlUtils.toHtml(builder.toString());
	}

	/**
	 * Buttons are appended in call order; a requested separator goes after the button just added.
	 */
	public void addToToolbar(final JButton actionButton, final boolean addSeparator) {
		toolBar.add(actionButton);
		if (addSeparator) {
			toolBar.addSeparator();
		}
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		basicPanel = new javax.swing.JPanel();
		titleLabel = new javax.swing.JLabel();
		startLabel = new javax.swing.JLabel();
		startDateTimePicker = new CommanderDateTimePickerPanel();
		startDatePicker = new CommanderDatePickerPanel();
		endabel = new javax.swing.JLabel();
		endDateTimePicker = new CommanderDateTimePickerPanel();
		infoLabel = new javax.swing.JLabel();
		viewScrollPane = new javax.swing.JScrollPane();
		scheduleTextPane = new javax.swing.JTextPane();
		toolBar = new javax.swing.JToolBar();

		setLayout(new java.awt.GridBagLayout());

		basicPanel.setLayout(new java.awt.GridBagLayout());

		titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | java.awt.Font.BOLD));
		org.openide.awt.Mnemonics.setLocalizedText(titleLabel, org.openide.util.NbBundle.getMessage(CuePlaybackSchedulePanel.class, "CuePlaybackSchedulePanel.titleLabel.text")); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 20;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 4, 0);
		basicPanel.add(titleLabel, gridBagConstraints);

		org.openide.awt.Mnemonics.setLocalizedText(startLabel, org.openide.util.NbBundle.getMessage(CuePlaybackSchedulePanel.class, "CuePlaybackSchedulePanel.startLabel.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
		basicPanel.add(startLabel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 10;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
		basicPanel.add(startDateTimePicker, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 10;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.6;
		gridBagConstraints.insets = new java.awt.Insets(0, 4, 4, 0);
		basicPanel.add(startDatePicker, gridBagConstraints);
		
		org.openide.awt.Mnemonics.setLocalizedText(endabel, org.openide.util.NbBundle.getMessage(CuePlaybackSchedulePanel.class, "CuePlaybackSchedulePanel.endabel.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 0, 0);
		basicPanel.add(endabel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 10;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 0, 0);
		basicPanel.add(endDateTimePicker, gridBagConstraints);

		org.openide.awt.Mnemonics.setLocalizedText(infoLabel, org.openide.util.NbBundle.getMessage(CuePlaybackSchedulePanel.class, "CuePlaybackSchedulePanel.infoLabel.text")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 40;
		gridBagConstraints.gridwidth = 20;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 2, 4, 0);
		basicPanel.add(infoLabel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		add(basicPanel, gridBagConstraints);

		scheduleTextPane.setEditable(false);
		// HTML content type is needed because formatEntries returns an HTML table.
		scheduleTextPane.setContentType("text/html");
		viewScrollPane.setViewportView(scheduleTextPane);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 20;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		// The schedule view in row 20 takes all spare height, between the pickers panel above and
		// the toolbar below.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
		add(viewScrollPane, gridBagConstraints);

		toolBar.setFloatable(false);
		toolBar.setRollover(true);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 30;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
		add(toolBar, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel basicPanel;
	private com.ixvitix.commander.common.laf.swing.CommanderDateTimePickerPanel endDateTimePicker;
	private javax.swing.JLabel endabel;
	private javax.swing.JLabel infoLabel;
	private javax.swing.JTextPane scheduleTextPane;
	private com.ixvitix.commander.common.laf.swing.CommanderDatePickerPanel startDatePicker;
	private com.ixvitix.commander.common.laf.swing.CommanderDateTimePickerPanel startDateTimePicker;
	private javax.swing.JLabel startLabel;
	private javax.swing.JLabel titleLabel;
	private javax.swing.JToolBar toolBar;
	private javax.swing.JScrollPane viewScrollPane;
	// End of variables declaration//GEN-END:variables

}
