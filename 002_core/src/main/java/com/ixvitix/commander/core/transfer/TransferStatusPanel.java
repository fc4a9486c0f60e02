/*
 * Shows the progress of the FTP transfer that a connection's transfer executor is running, with
 * its rate, the time left for it and for all queued transfers, and an estimated finish time, plus
 * buttons that cancel transfers. setConnectionProject subscribes to the executor, whose events
 * (moved onto the Swing thread) switch the current task through setCurrentTask. setCurrentTask
 * moves the progress listener to that task's progress object and resets a rate history fed by it.
 * The progress listener only records new step values and a change time, and a 200 ms Swing timer
 * redraws the bar and statistics only when a change is newer than the last redraw. The cancel
 * buttons either cancel the current task directly or run a bulk update on the task manager behind
 * a progress dialog.
 */
package com.ixvitix.commander.core.transfer;

import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.transfer.FtpTransferExecutor;
import com.ixvitix.api.task.Task;
import com.ixvitix.api.task.TaskState;
import com.ixvitix.api.task.manager.BulkTaskUpdater;
import com.ixvitix.api.task.manager.TaskManager;
import com.ixvitix.api.task.progress.SynchronizedTaskProgressHistory;
import com.ixvitix.api.task.progress.TaskProgress;
import com.ixvitix.api.task.progress.TaskProgressHistory;
import com.ixvitix.api.task.progress.TaskProgressHistoryImpl;
import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.media.CommanderFtpTransferTaskPayload;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressRunnable;
import org.netbeans.api.progress.ProgressUtils;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the status of the current transfer and the estimated remaining time
 * of all waiting transfers.
 * 
 */
public class TransferStatusPanel extends JPanel {

    /**
     * Fixed serialization version for this Swing component.
     */
    private static final long serialVersionUID = 1L;

    /**
     * States counted as still waiting, used by the cancel-waiting button so that running or
     * finished transfers are left alone.
     */
    private static final EnumSet<TaskState> PENDING_TASK_STATES = EnumSet.of(
            TaskState.NEW, TaskState.WAITING);
    /**
     * Listener registered on the executor; it reacts to "currentTask" and "waitingTasksSize"
     * property changes.
     */
    private final PropertyChangeListener executorPcListener;
    /**
     * Listener registered only on the current task's progress object, and moved whenever the
     * current task changes.
     */
    private final PropertyChangeListener progressPcListener;

    /**
     * Null means no connection is shown; the timer action checks this before redrawing.
     */
    private ConnectionProject connectionProject;
    private TaskManager taskManager;
    private FtpTransferExecutor ftpTransferExecutor;
    private Task<?> currentTask;
    private TaskProgress currentProgress;
    /**
     * Step history used to compute the transfer rate; null whenever there is no current task, and
     * reset on every task change.
     */
    private TaskProgressHistory progressHistory;

    /**
     * Swing timer that throttles redraws, so frequent progress events cost only a timestamp update
     * and not a repaint each.
     */
    private final Timer progressUpdateTimer;
    /**
     * Time in ms of the last recorded progress or queue change, -1 when no task is shown.
     */
    private long lastProgressChange = -1;
    /**
     * Time in ms of the last call to updateProgressView, -1 when no task is shown; compared with
     * lastProgressChange to skip redraws.
     */
    private long lastProgressRepaint = -1;

    private static final Logger log = LoggerFactory
            .getLogger(TransferStatusPanel.class);

    private Font monospacedFont;

    /**
     * Looks up FontConfiguration through the global Lookup on first use and caches the font it
     * gives; if no configuration is registered it returns null and tries the lookup again on the
     * next call.
     */
    public Font getMonospacedFont() {
        if (monospacedFont == null) {
            FontConfiguration fontConfiguration = Lookup.getDefault().lookup(
                    FontConfiguration.class);
            if (fontConfiguration != null) {
                monospacedFont = fontConfiguration.getMonospaceFont();
            }
        }
        return monospacedFont;
    }

    /**
     * Creates new form TransferStatusPanel
     */
    public TransferStatusPanel() {
        // Components must exist before the timer and listeners are set up, since
        // updateCurrentTaskView at the end of the constructor writes to them.
        initComponents();

        // Init timer for progress updates
        progressUpdateTimer = new Timer(200, event -> {
            // Redraws only when a connection is set and either nothing has been drawn yet (-1) or
            // a change came after the last redraw; e.g. change at 1000 ms and repaint at 900 ms
            // leads to a redraw, and then the repaint time becomes newer and the next ticks do
            // nothing.
            if (connectionProject != null
                    && (lastProgressRepaint < 0
                            || lastProgressChange > lastProgressRepaint)) {
                updateProgressView();
            }
        });
        progressUpdateTimer.setRepeats(true);
        // Coalescing merges queued ticks into one when the event thread falls behind, so a busy UI
        // does not replay a backlog of redraws.
        progressUpdateTimer.setCoalesce(true);

        // Init listeners
        progressPcListener = evt -> {
            // Ignores events from a progress object that is no longer current and any property
            // other than "currentStep".
            if (evt.getSource() == currentProgress
                    && "currentStep".equals(evt.getPropertyName())) {
                Object newValue = evt.getNewValue();
                if (newValue != null && progressHistory != null) {
                    // The new step is fed to the history so the rate can be computed; no Swing
                    // component is touched here, as the timer does the drawing on the event
                    // thread.
                    progressHistory.updateHistory((Long) newValue);
                    lastProgressChange = System.currentTimeMillis();
                }
            }
        };
        // Executor events are re-posted with invokeLater so that setCurrentTask and the UI changes
        // it triggers always run on the Swing event thread.
        executorPcListener = evt -> SwingUtilities.invokeLater(() -> {
            if ("currentTask".equals(evt.getPropertyName())) {
                // The executor's new value is taken as the new current task, which may be null
                // when it goes idle.
                setCurrentTask((Task<?>) evt.getNewValue());
            } else if ("waitingTasksSize".equals(evt.getPropertyName())) {
                // Force rate and remaining recalculation
                lastProgressChange = System.currentTimeMillis();
            }
        });

        // Init remaining UI state
        updateCurrentTaskView();
    }

    public ConnectionProject getConnectionProject() {
        return connectionProject;
    }

    /**
     * Switching projects first drops the old task and unhooks the old executor, then hooks the new
     * one and shows whatever task it is already running; passing the same project again does
     * nothing.
     */
    public void setConnectionProject(
            ConnectionProject connectionProject) {
        if (this.connectionProject != connectionProject) {
            // Reset connection-specific state when changing ConnectionProjects
            // here
            if (this.connectionProject != null) {
                // Clearing the task before dropping the executor detaches the progress listener
                // and stops the timer while the old state is still consistent.
                setCurrentTask(null);
                ftpTransferExecutor.removePropertyChangeListener(executorPcListener);
                ftpTransferExecutor = null;
                taskManager = null;
            }

            this.connectionProject = connectionProject;

            if (this.connectionProject != null) {
                ServerConnection connection = connectionProject.getConnection();
                taskManager = connection.getTaskManager();
                // Assumes the connection's task manager provides an FtpTransferExecutor, since the
                // listener is added on it straight away.
                ftpTransferExecutor = taskManager
                        .getExecutor(FtpTransferExecutor.class);
                ftpTransferExecutor.addPropertyChangeListener(executorPcListener);

                // Picks up a transfer that was already running before the listener was added, as
                // no "currentTask" event would report it.
                setCurrentTask(ftpTransferExecutor.getCurrentTask());
            }

            // Refreshes the view even when both tasks are null, since setCurrentTask does nothing
            // in that case.
            updateCurrentTaskView();
        }
    }

    /**
     * Does nothing if the same task is set again, so the history is not reset and the rate keeps
     * its samples.
     */
    private void setCurrentTask(Task<?> currentTask) {
        if (this.currentTask != currentTask) {
            // Changing tasks
            if (currentProgress != null) {
                // Detach from the old progress object first so its late events no longer feed the
                // history of the new task.
                currentProgress.removePropertyChangeListener(progressPcListener);
            }

            this.currentTask = currentTask;

            if (currentTask != null) {
                // The payload's progress may be null; then no listener is added and
                // updateProgressView shows the "no usable progress" state.
                currentProgress = currentTask.getPayload().getProgress();
                if (currentProgress != null) {
                    currentProgress.addPropertyChangeListener(progressPcListener);
                }

                // The history is created once and then reset on later task changes, so each task's
                // rate starts from fresh samples; it is wrapped in SynchronizedTaskProgressHistory
                // because it is written from the progress listener and read from the timer.
                if (progressHistory == null) {
                    progressHistory = new SynchronizedTaskProgressHistory(
                            new TaskProgressHistoryImpl(100, 10));
                } else {
                    progressHistory.reset();
                }
            } else {
                currentProgress = null;
                progressHistory = null;
            }

            updateCurrentTaskView();
        }
    }

    /**
     * Sets up buttons, name and timer for the current task: with no task it clears everything and
     * stops the timer, otherwise it draws at once and starts the timer.
     */
    private void updateCurrentTaskView() {
        if (currentTask == null) {
            // No current task
            progressUpdateTimer.stop();

            currentTransferName.setText("(no transfer)");
            cancelCurrentTransferButton.setEnabled(false);
            cancelWaitingTransfersButton.setEnabled(false);
            cancelAllTransfersButton.setEnabled(false);
            currentProgressBar.setValue(0);
            currentProgressBar.setString("(no transfer)");
            currentProgressBar.setEnabled(false);
            clearStatisticLabels();

            // Both times go back to -1 so the first redraw for the next task is not skipped by the
            // timer check.
            lastProgressChange = -1;
            lastProgressRepaint = -1;
        } else {
            // Task has been set
            CommanderFtpTransferTaskPayload payload = (CommanderFtpTransferTaskPayload) currentTask
                    .getPayload();
            // Casts the payload to CommanderFtpTransferTaskPayload, so every task this panel is
            // given must carry that payload type.
            currentTransferName.setText(payload.getTransferMedia().getName());
            // A task that was already cancelled keeps its cancel button disabled.
            cancelCurrentTransferButton.setEnabled(!currentTask.isCancelled());
            cancelWaitingTransfersButton.setEnabled(true);
            cancelAllTransfersButton.setEnabled(true);

            // Draws immediately instead of waiting up to 200 ms for the first timer tick.
            updateProgressView();

            // updateProgressView has just set lastProgressRepaint to now; copying it into
            // lastProgressChange marks the view as current, so the timer waits for a real change.
            lastProgressChange = lastProgressRepaint;
            if (!progressUpdateTimer.isRunning()) {
                progressUpdateTimer.start();
            }
        }
    }

    /**
     * Resets the four statistic labels to the "---" placeholder used whenever no rate is
     * available.
     */
    private void clearStatisticLabels() {
        trRateLabel.setText("---");
        currentRemainingLabel.setText("---");
        allRemainingLabel.setText("---");
        allExpectedLabel.setText("---");
    }

    /**
     * Redraws the bar and statistics from one snapshot of the progress, so step and max come from
     * the same moment; the bar is disabled if the maximum is 0, and the labels are cleared if no
     * rate is known yet.
     */
    private void updateProgressView() {
        boolean usableProgress = false;
        boolean usableStats = false;
        // Recorded before any drawing, so changes that arrive during the redraw count as newer and
        // cause another redraw.
        lastProgressRepaint = System.currentTimeMillis();

        if (currentProgress != null) {
            TaskProgress snapshot = currentProgress.snapshot();
            // A maximum of 0 means the size is unknown; skipping it also avoids dividing by zero.
            if (snapshot.getMaxStep() != 0) {
                // Maps the fraction onto 0..1,000,000 for a fine-grained bar; e.g. 250 of 1,000
                // steps gives 0.25 × 1,000,000 = 250,000.
                int currentProgressScaled = (int) ((
                        (double) snapshot.getCurrentStep()
                                / (double) snapshot.getMaxStep()) * 1000000.0);
                currentProgressBar.setMaximum(1000000);
                currentProgressBar.setValue(currentProgressScaled);
                // A null string lets the progress bar paint its own percentage instead of the
                // placeholder text.
                currentProgressBar.setString(null);
                currentProgressBar.setEnabled(true);
                usableProgress = true;

                if (progressHistory != null && progressHistory.isRateAvailable()) {
                    // Scales the history's rate by 10^9 and names the result bytes per second; it
                    // is then divided by 10^6 to show MB/s.
                    double bytesPerS = progressHistory.getRate()
                            * 1000000000.0;
                    double mBytestPerS = bytesPerS / 1000000.0;
                    DecimalFormat format = FormatUtils.getDecimalFormat("0.00");
                    format.setRoundingMode(RoundingMode.HALF_UP);
                    String rateString = format.format(mBytestPerS);
                    int rateStringLength = rateString.length();
                    // Left-pads the rate to seven characters so it keeps its width in the
                    // monospaced label; e.g. "3.50" (four chars) gets three spaces, giving "
                    // 3.50 MB/s".
                    if (rateStringLength < 7) {
                        StringBuilder rateStringBuilder = new StringBuilder(rateStringLength + 2);
                        for (int i = 0; i < 7 - rateStringLength; ++i) {
                            rateStringBuilder.append(' ');
                        }
                        rateStringBuilder.append(rateString);
                        rateString = rateStringBuilder.toString();
                    }
                    trRateLabel.setText(rateString + " MB/s");

                    // A rate of zero or less would make the time divisions below infinite or
                    // negative, so all three time labels show a stall instead.
                    if (bytesPerS <= 0.0) {
                        // Stalled
                        currentRemainingLabel.setText("(stalled)");
                        allRemainingLabel.setText("(stalled)");
                        allExpectedLabel.setText("(stalled)");
                    } else {
                        // Not stalled
                        long currentRemainingBytes = snapshot.getMaxStep()
                                - snapshot.getCurrentStep();
                        // Time left for the current transfer is remaining bytes divided by the
                        // rate; e.g. 50,000,000 bytes at 5,000,000 bytes/s gives 10 s.
                        long currentSecondsToCompletion = Math
                                .round(currentRemainingBytes / bytesPerS);
                        currentRemainingLabel.setText(FormatUtils
                                .getNiceRemainingTime(
                                        currentSecondsToCompletion, 3));

                        // The queue's total size is read live from the executor, so the overall
                        // estimate follows queue changes, which also set lastProgressChange to
                        // force this redraw.
                        long waitingRemainingBytes = ftpTransferExecutor
                                .getWaitingTasksSize();
                        // Assumes the waiting transfers will run at the current transfer's rate.
                        long totalRemainingBytes = currentRemainingBytes
                                + waitingRemainingBytes;
                        long totalSecondsToCompletion = Math
                                .round(totalRemainingBytes / bytesPerS);
                        allRemainingLabel.setText(
                                FormatUtils.getNiceRemainingTime(
                                        totalSecondsToCompletion, 3));

                        // Under three seconds no clock time is shown; e.g. 2 s left gives
                        // "(shortly)".
                        if (totalSecondsToCompletion < 3) {
                            allExpectedLabel.setText("(shortly)");
                        } else {
                            long now = System.currentTimeMillis();
                            long expectedFinishTime
                                    = now + totalSecondsToCompletion * 1000l;
                            // Whole days ahead, shown next to the HH:mm:ss time because the clock
                            // alone repeats every day; e.g. 90,000 s gives 1 and "+1 d".
                            long dayOffset = totalSecondsToCompletion / 86400l;

                            // Uses the default time zone for the clock time, so the finish time is
                            // local.
                            DateFormat dateFormat
                                    = new SimpleDateFormat("HH:mm:ss");
                            StringBuilder expectedFinishBuilder
                                    = new StringBuilder(dateFormat.format(
                                    new Date(expectedFinishTime)));
                            if (dayOffset > 0) {
                                expectedFinishBuilder
                                        .append(" (+")
                                        .append(dayOffset)
                                        .append(" d)");
                            }

                            allExpectedLabel.setText(expectedFinishBuilder
                                    .toString());
                        }
                    }

                    usableStats = true;
                }
            }
        }
        // Also covers a null progress object, so the bar never keeps values from a previous task.
        if (!usableProgress) {
            currentProgressBar.setValue(0);
            currentProgressBar.setString("(no usable progress information)");
            currentProgressBar.setEnabled(false);
        }
        // Stats need both a usable maximum and an available rate; otherwise the labels show the
        // placeholder.
        if (!usableStats) {
            clearStatisticLabels();
        }
    }

  /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
 // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the form: three cancel buttons, the read-only transfer name, the progress bar,
        // and four label and value pairs for rate, current time left, total time left and expected
        // finish.
        cancelAllTransfersButton = new JButton();
        jLabel3 = new JLabel();
        cancelCurrentTransferButton = new JButton();
        jLabel7 = new JLabel();
        currentRemainingLabel = new JLabel();
        allRemainingLabel = new JLabel();
        jLabel5 = new JLabel();
        allExpectedLabel = new JLabel();
        cancelWaitingTransfersButton = new JButton();
        jLabel9 = new JLabel();
        jLabel2 = new JLabel();
        currentTransferName = new JTextField();
        jLabel1 = new JLabel();
        trRateLabel = new JLabel();
        currentProgressBar = new JProgressBar();

        // The titled border uses the panel's own font and a title read from the resource bundle.
        setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N

        cancelAllTransfersButton.setFont(getFont());
        cancelAllTransfersButton.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.cancelAllTransfersButton.text")); // NOI18N
        cancelAllTransfersButton.setToolTipText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.cancelAllTransfersButton.toolTipText")); // NOI18N
        // All three cancel buttons start disabled and are turned on only by updateCurrentTaskView
        // when a task is present.
        cancelAllTransfersButton.setEnabled(false);
        cancelAllTransfersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelAllTransfersButtonActionPerformed(evt);
            }
        });

        jLabel3.setFont(getFont());
        jLabel3.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.jLabel3.text")); // NOI18N

        cancelCurrentTransferButton.setFont(getFont());
        cancelCurrentTransferButton.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.cancelCurrentTransferButton.text")); // NOI18N
        cancelCurrentTransferButton.setToolTipText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.cancelCurrentTransferButton.toolTipText")); // NOI18N
        cancelCurrentTransferButton.setEnabled(false);
        cancelCurrentTransferButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelCurrentTransferButtonActionPerformed(evt);
            }
        });

        jLabel7.setFont(getFont());
        jLabel7.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.jLabel7.text")); // NOI18N

        // The value labels use the monospaced font so that padded values such as the rate keep a
        // steady width as digits change.
        currentRemainingLabel.setFont(getMonospacedFont());
        currentRemainingLabel.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.currentRemainingLabel.text")); // NOI18N

        allRemainingLabel.setFont(getMonospacedFont());
        allRemainingLabel.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.allRemainingLabel.text")); // NOI18N

        jLabel5.setFont(getFont());
        jLabel5.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.jLabel5.text")); // NOI18N

        allExpectedLabel.setFont(getMonospacedFont());
        allExpectedLabel.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.allExpectedLabel.text")); // NOI18N

        cancelWaitingTransfersButton.setFont(getFont());
        cancelWaitingTransfersButton.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.cancelWaitingTransfersButton.text")); // NOI18N
        cancelWaitingTransfersButton.setToolTipText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.cancelWaitingTransfersButton.toolTipText")); // NOI18N
        cancelWaitingTransfersButton.setEnabled(false);
        cancelWaitingTransfersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelWaitingTransfersButtonActionPerformed(evt);
            }
        });

        jLabel9.setFont(getFont());
        jLabel9.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.jLabel9.text")); // NOI18N

        jLabel2.setFont(getFont());
        jLabel2.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.jLabel2.text")); // NOI18N

        currentTransferName.setEditable(false);
        currentTransferName.setFont(getFont());
        currentTransferName.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.currentTransferName.text")); // NOI18N

        jLabel1.setFont(getFont());
        jLabel1.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.jLabel1.text")); // NOI18N

        trRateLabel.setFont(getMonospacedFont());
        trRateLabel.setText(NbBundle.getMessage(TransferStatusPanel.class, "TransferStatusPanel.trRateLabel.text")); // NOI18N

        // Adds bold to the bar's existing font style, keeping any italic it already has.
        currentProgressBar.setFont(currentProgressBar.getFont().deriveFont(currentProgressBar.getFont().getStyle() | Font.BOLD));
        currentProgressBar.setStringPainted(true);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontal layout: the progress bar row and the button row are right-aligned, the name
        // row starts after a 59 px gap, and each statistic value gets a fixed width of 90 or 100
        // px so labels do not shift as values change.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(currentProgressBar, GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(trRateLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(currentRemainingLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(allRemainingLabel, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel9)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(allExpectedLabel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(59, 59, 59)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(currentTransferName))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cancelCurrentTransferButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelWaitingTransfersButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelAllTransfersButton)))
                .addContainerGap())
        );
        // Vertical order from top: buttons, transfer name, progress bar (fixed 22 px high), then
        // the statistic labels in one baseline-aligned row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(16, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelAllTransfersButton)
                    .addComponent(cancelWaitingTransfersButton)
                    .addComponent(cancelCurrentTransferButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(currentTransferName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(currentProgressBar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(trRateLabel)
                    .addComponent(jLabel5)
                    .addComponent(currentRemainingLabel)
                    .addComponent(jLabel7)
                    .addComponent(allRemainingLabel)
                    .addComponent(jLabel9)
                    .addComponent(allExpectedLabel))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

  /**
   * Cancels every task in the task manager whose payload is a CommanderFtpTransferTaskPayload,
   * waiting or running, in one bulk update.
   */
  private void cancelAllTransfersButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelAllTransfersButtonActionPerformed
      ProgressRunnable<Void> task = (ProgressHandle handle) -> {
          // The task has no known step count, and the progress display appears only after 500 ms
          // so quick cancellations show nothing.
          handle.switchToIndeterminate();
          handle.setInitialDelay(500);

          taskManager.bulkTaskUpdate(new BulkTaskUpdater() {

              @Override
              public boolean updateTask(Task task) {
                  // Returning true marks the task as changed for the bulk update; tasks of other
                  // types are left alone and reported as unchanged.
                  if (task.getPayload() instanceof CommanderFtpTransferTaskPayload) {
                      task.cancel(false);
                      return true;
                  } else {
                      return false;
                  }
              }
          });

          return null;
      };

      // Runs the bulk update in the background behind a progress dialog titled "Cancelling
      // transfers ...", without a detail label.
      ProgressUtils.showProgressDialogAndRun(task, "Cancelling transfers ...", false);

  }//GEN-LAST:event_cancelAllTransfersButtonActionPerformed

  /**
   * Cancels only the task shown now, passing true to cancel unlike the bulk cancels, which pass
   * false.
   */
  private void cancelCurrentTransferButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelCurrentTransferButtonActionPerformed
        if (currentTask != null) {
            currentTask.cancel(true);
            // Disabled at once so the task cannot be cancelled twice; a later task change sets it
            // again.
            cancelCurrentTransferButton.setEnabled(false);
        }
  }//GEN-LAST:event_cancelCurrentTransferButtonActionPerformed

  /**
   * Like cancel-all, but limited to transfer tasks still in the NEW or WAITING state, so the
   * running transfer goes on.
   */
  private void cancelWaitingTransfersButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelWaitingTransfersButtonActionPerformed
      ProgressRunnable<Void> task = (ProgressHandle handle) -> {
          handle.switchToIndeterminate();
          handle.setInitialDelay(500);

          taskManager.bulkTaskUpdate(new BulkTaskUpdater() {

              @Override
              public boolean updateTask(Task task) {
                  // Both conditions must hold; a task whose state is not in PENDING_TASK_STATES is
                  // skipped even if it is a transfer.
                  if (task.getPayload() instanceof CommanderFtpTransferTaskPayload
                          && PENDING_TASK_STATES.contains(task.getState())) {
                      task.cancel(false);
                      return true;
                  } else {
                      return false;
                  }
              }
          });

          return null;
      };

      // Runs the bulk update the same way as cancel-all, behind the same progress dialog.
      ProgressUtils.showProgressDialogAndRun(task, "Cancelling transfers ...", false);
  }//GEN-LAST:event_cancelWaitingTransfersButtonActionPerformed


  // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel allExpectedLabel;
    private JLabel allRemainingLabel;
    private JButton cancelAllTransfersButton;
    private JButton cancelCurrentTransferButton;
    private JButton cancelWaitingTransfersButton;
    private JProgressBar currentProgressBar;
    private JLabel currentRemainingLabel;
    private JTextField currentTransferName;
    /**
     * Caption to the left of the progress bar; the other numbered captions sit to the left of
     * their own value labels.
     */
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JLabel trRateLabel;
    // End of variables declaration//GEN-END:variables

}
