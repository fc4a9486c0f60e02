/*
 * Swing panel that shows the encoding status of one connection: the current job's target file and
 * whether it runs remotely or locally, its progress bar and estimated remaining time, the number
 * of local encoding tasks, and a warning while remote jobs exist. setConnectionProject moves the
 * listeners from the old connection's encoding and task managers to the new ones and then
 * refreshes both displays. Encoding-manager events and job property changes are sent to the event
 * thread with invokeLater. There updateServerSide picks the current job, setCurrentJob moves the
 * job listener and resets the rate counter, and updateProgress draws the percentage and remaining
 * time. Task-manager events call updateLocalJobCount directly, on whichever thread fires them.
 */
package com.ixvitix.commander.core.encoding;

import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.encoding.EncodingEvent;
import com.ixvitix.api.server.encoding.EncodingJob;
import com.ixvitix.api.server.encoding.EncodingListener;
import com.ixvitix.api.server.encoding.EncodingManager;
import com.ixvitix.api.task.manager.TaskManager;
import com.ixvitix.api.task.manager.TaskManagerEvent;
import com.ixvitix.api.task.manager.TaskManagerListener;
import com.ixvitix.api.task.progress.TaskProgressImpl;
import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.media.CommanderEncodingTaskPayload;

import java.awt.Font;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public class EncodingStatusPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each listener is created once in the constructor, so the instance removed from an old source
	 * is the same one that was added to it.
	 */
	private final EncodingListener encodingListener;
	private final PropertyChangeListener jobListener;
	private final TaskManagerListener tmListener;

	/**
	 * The two manager fields below are set and cleared together with this field, so they are
	 * non-null exactly when a project is set.
	 */
	private ConnectionProject connectionProject; // null ALLOWED
	private EncodingManager encodingManager; // null ALLOWED
	private TaskManager taskManager; // null ALLOWED

	/**
	 * The job that currently has jobListener registered on it.
	 */
	private EncodingJob currentJob; // null ALLOWED

	/**
	 * Non-null exactly when currentJob is non-null; updateProgress relies on this.
	 */
	private TaskProgressImpl progressCounter; // null ALLOWED

	private Font monospacedFont;

	/**
	 * Looked up lazily and cached; if no FontConfiguration is registered the result is null and
	 * the lookup is retried on the next call.
	 */
	public Font getMonospacedFont()
	{
		if (monospacedFont == null)
		{
			FontConfiguration fontConfiguration = Lookup.getDefault().lookup(FontConfiguration.class);
			if (fontConfiguration != null)
			{
				monospacedFont = fontConfiguration.getMonospaceFont();
			}
		}

		return monospacedFont;
	}

	/**
	 * Constructor.
	 */
	public EncodingStatusPanel()
	{
		// Must run first, because clearProgress at the end of the constructor writes to the
		// components created here.
		initComponents();

		encodingListener = new EncodingListener()
		{
			@Override
			public void jobAdded(EncodingEvent ev)
			{
				onUpdate();
			}

			@Override
			public void jobRemoved(EncodingEvent ev)
			{
				onUpdate();
			}

			@Override
			public void currentJobChanged(EncodingEvent ev)
			{
				onUpdate();
			}

			private void onUpdate()
			{
				// Encoding events may arrive off the event thread, so the Swing update is deferred
				// to it.
				SwingUtilities.invokeLater(() -> updateServerSide());
			}
		};

		jobListener = (evt ->
		{
			SwingUtilities.invokeLater(() -> updateProgress());
		});

		tmListener = (new TaskManagerListener()
		{
			@Override
			public void taskAdded(TaskManagerEvent ev)
			{
				// Only tasks carrying an encoding payload change the count; other tasks are
				// ignored.
				if (ev.getTask().getPayload() instanceof CommanderEncodingTaskPayload)
				{
					updateLocalJobCount();
				}
			}

			@Override
			public void taskChanged(TaskManagerEvent ev)
			{
				// not interested in this
			}

			@Override
			public void taskRemoved(TaskManagerEvent ev)
			{
				if (ev.getTask().getPayload() instanceof CommanderEncodingTaskPayload)
				{
					updateLocalJobCount();
				}
			}
		});

		// Starts with the empty state ("(no encoding)" and "---") until a project is set.
		clearProgress();
	}

	public ConnectionProject getConnectionProject()
	{
		return connectionProject;
	}

	public void setConnectionProject(ConnectionProject connectionProject)
	{
		// Identity check, so setting the same project again neither registers the listeners twice
		// nor triggers a refresh.
		if (this.connectionProject != connectionProject)
		{
			// A non-null old project guarantees non-null managers, so the removals below cannot
			// hit null.
			if (this.connectionProject != null)
			{
				// deregister from the old context's event sources
				encodingManager.removeEncodingListener(encodingListener);

				taskManager.removeTaskManagerListener(tmListener);

				encodingManager = null;
				taskManager = null;
			}

			this.connectionProject = connectionProject;

			if (this.connectionProject != null)
			{
				// register to the new context's event sources

				ServerConnection connection = this.connectionProject.getConnection();
				encodingManager = connection.getEncodingManager();

				taskManager = connection.getTaskManager();

				// register for changes of the new client connection
				encodingManager.addEncodingListener(encodingListener);

				taskManager.addTaskManagerListener(tmListener);
			}

			// Runs for every change, including to null, where the count shows 0 and the current
			// job is cleared.
			updateLocalJobCount();
			updateServerSide();
		}
	}

	private void updateLocalJobCount()
	{
		if (taskManager != null)
		{
			// Counts only tasks whose payload is of this class, matching the filter in tmListener.
			int taskCount = taskManager.getTaskCount(CommanderEncodingTaskPayload.class);

			localJobCountTextField.setText(Integer.toString(taskCount));
		}
		else
		{
			localJobCountTextField.setText("0");
		}
	}

	private void updateServerSide()
	{
		EncodingJob job;
		int remoteJobCount;

		if (encodingManager != null)
		{
			job = encodingManager.getCurrentJob();
			remoteJobCount = encodingManager.getRemoteJobCount();
		}
		else
		{
			job = null;
			remoteJobCount = 0;
		}

		setCurrentJob(job);

		// The warning is visible only while the server reports at least one remote job.
		remoteEncodingWarningLabel.setVisible(remoteJobCount > 0);
	}

	private void setCurrentJob(EncodingJob job)
	{
		// Compares with equals, so null to null, or an equal job, leaves the listener and rate
		// counter untouched.
		if (currentJob == null ? job != null : !currentJob.equals(job))
		{
			if (currentJob != null)
			{
				currentJob.removePropertyChangeListener(jobListener);
			}

			currentJob = job;

			if (currentJob != null)
			{
				// A fresh counter per job keeps an earlier job's timing out of this job's rate
				// estimate.
				progressCounter = new TaskProgressImpl(100L, 20, 3);

				currentJob.addPropertyChangeListener(jobListener);

				// For example, a remote job writing out.mp4 shows "out.mp4 (remote)".
				currentEncodingTextField
						.setText(currentJob.getTargetJob().getTargetFile() + " (" + (currentJob.isRemoteJob() ? "remote" : "local") + ")");
			}
			else
			{
				progressCounter = null;

				currentEncodingTextField.setText("(no encoding)");
			}

			// Refreshes at once, without waiting for the new job's first property event.
			updateProgress();
		}
	}

	private void updateProgress()
	{
		if (currentJob == null)
		{
			clearProgress();
		}
		else
		{
			// The value is treated as a percentage; the remaining-time formula below subtracts it
			// from 100.
			int progress = currentJob.getProgress();

			progressCounter.setCurrentStep(progress);

			// A null string makes the bar paint its own percentage text in place of "(no
			// encoding)".
			encodingProgressBar.setString(null);
			encodingProgressBar.setValue(progress);

			boolean usableRate = false;

			if (progressCounter.isRateAvailable())
			{
				// The rate is in percent per nanosecond. For example, 2e-9 becomes 2 percent per
				// second, and at progress 40 that gives (100 - 40) / 2 = 30 seconds remaining.
				double percentPerNano = progressCounter.getRate();

				// A zero or negative rate would make the division infinite or negative, so such
				// rates fall through to "---".
				if (percentPerNano > 0)
				{
					usableRate = true;

					double percentPerSecond = percentPerNano * 1000000000.0;

					long remainingSeconds = Math.round((100 - progress) / percentPerSecond);

					String niceRemainingTime = FormatUtils.getNiceRemainingTime(remainingSeconds, 3L);

					currentRemainingLabel.setText(niceRemainingTime);
				}
			}

			// Reached when no rate is available yet or the rate is not positive.
			if (!usableRate)
			{
				currentRemainingLabel.setText("---");
			}
		}
	}

	/**
	 * Used both at construction and whenever there is no current job.
	 */
	private void clearProgress()
	{
		encodingProgressBar.setValue(0);
		encodingProgressBar.setString("(no encoding)");

		currentRemainingLabel.setText("---");
	}

	/** This method is called from within the constructor to initialize the form.
	  * WARNING: Do NOT modify this code. The content of this method is always
	  * regenerated by the Form Editor.
	  */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{

		jLabel3 = new JLabel();
		encodingProgressBar = new JProgressBar();
		jLabel2 = new JLabel();
		currentEncodingTextField = new JTextField();
		currentRemainingLabel = new JLabel();
		jLabel5 = new JLabel();
		jLabel1 = new JLabel();
		remoteEncodingWarningLabel = new JLabel();
		localJobCountTextField = new JTextField();

		setBorder(BorderFactory
				.createTitledBorder(null, NbBundle.getMessage(EncodingStatusPanel.class, "EncodingStatusPanel.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, getFont())); // NOI18N

		jLabel3.setFont(getFont());
		jLabel3.setText(NbBundle.getMessage(EncodingStatusPanel.class, "EncodingStatusPanel.jLabel3.text")); // NOI18N

		encodingProgressBar.setFont(encodingProgressBar.getFont().deriveFont(
				encodingProgressBar.getFont().getStyle() | Font.BOLD));
		encodingProgressBar.setStringPainted(true);

		jLabel2.setFont(getFont());
		jLabel2.setText(NbBundle.getMessage(EncodingStatusPanel.class, "EncodingStatusPanel.jLabel2.text")); // NOI18N

		currentEncodingTextField.setEditable(false);
		currentEncodingTextField.setFont(getFont());
		currentEncodingTextField.setText(NbBundle.getMessage(EncodingStatusPanel.class, "EncodingStatusPanel.currentEncodingTextField.text")); // NOI18N
		currentEncodingTextField.setToolTipText(NbBundle.getMessage(EncodingStatusPanel.class, "EncodingStatusPanel.currentEncodingTextField.toolTipText")); // NOI18N

		// A fixed-width font keeps the label's width steady as the remaining-time digits change.
		currentRemainingLabel.setFont(getMonospacedFont());
		currentRemainingLabel.setText(NbBundle.getMessage(EncodingStatusPanel.class, "EncodingStatusPanel.currentRemainingLabel.text")); // NOI18N

		jLabel5.setFont(getFont());
		jLabel5.setText(NbBundle.getMessage(EncodingStatusPanel.class, "EncodingStatusPanel.jLabel5.text")); // NOI18N

		jLabel1.setFont(getFont());
		jLabel1.setText(NbBundle.getMessage(EncodingStatusPanel.class, "EncodingStatusPanel.jLabel1.text")); // NOI18N

		remoteEncodingWarningLabel.setFont(getFont());
		remoteEncodingWarningLabel.setText(NbBundle.getMessage(EncodingStatusPanel.class, "EncodingStatusPanel.remoteEncodingWarningLabel.text")); // NOI18N

		localJobCountTextField.setEditable(false);
		localJobCountTextField.setText(NbBundle.getMessage(EncodingStatusPanel.class, "EncodingStatusPanel.localJobCountTextField.text")); // NOI18N
		localJobCountTextField.setToolTipText(NbBundle.getMessage(EncodingStatusPanel.class, "EncodingStatusPanel.localJobCountTextField.toolTipText")); // NOI18N

		// Horizontally, the labels form a right-aligned column beside a column holding the text
		// field, the progress bar and two small rows; the local count field is fixed at 43 pixels
		// wide. Vertically there are four rows: jLabel3 with the count and warning, jLabel1 with
		// the current encoding, jLabel2 with the 21-pixel-high bar, and jLabel5 with the remaining
		// time.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(
						layout.createParallelGroup(Alignment.TRAILING).addComponent(jLabel1).addComponent(jLabel3)
								.addComponent(jLabel2)).addPreferredGap(ComponentPlacement.RELATED).addGroup(
										layout.createParallelGroup(Alignment.LEADING).addComponent(
												currentEncodingTextField, Alignment.TRAILING).addComponent(encodingProgressBar,
														GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(
																layout.createSequentialGroup().addGroup(
																		layout.createParallelGroup(Alignment.LEADING).addGroup(
																				layout.createSequentialGroup().addComponent(
																						jLabel5).addPreferredGap(
																								ComponentPlacement.RELATED).addComponent(
																										currentRemainingLabel)).addGroup(
																												layout.createSequentialGroup().addComponent(
																														localJobCountTextField,
																														GroupLayout.PREFERRED_SIZE,
																														43,
																														GroupLayout.PREFERRED_SIZE).addPreferredGap(
																																ComponentPlacement.RELATED).addComponent(
																																		remoteEncodingWarningLabel))).addPreferredGap(
																																				ComponentPlacement.RELATED,
																																				220,
																																				Short.MAX_VALUE))).addContainerGap()));

		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
				Alignment.TRAILING,
				layout.createSequentialGroup().addContainerGap(14, Short.MAX_VALUE).addGroup(
						layout.createParallelGroup(Alignment.BASELINE).addComponent(jLabel3).addComponent(
								remoteEncodingWarningLabel).addComponent(localJobCountTextField, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(
												ComponentPlacement.RELATED).addGroup(
														layout.createParallelGroup(Alignment.BASELINE).addComponent(
																currentEncodingTextField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE).addComponent(jLabel1)).addPreferredGap(
																		ComponentPlacement.RELATED).addGroup(
																				layout.createParallelGroup(Alignment.BASELINE).addComponent(
																						encodingProgressBar,
																						GroupLayout.PREFERRED_SIZE,
																						21,
																						GroupLayout.PREFERRED_SIZE).addComponent(
																								jLabel2)).addPreferredGap(
																										ComponentPlacement.RELATED).addGroup(
																												layout.createParallelGroup(
																														Alignment.BASELINE).addComponent(
																																jLabel5).addComponent(currentRemainingLabel))
								.addContainerGap()));
	}// </editor-fold>//GEN-END:initComponents


	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JTextField currentEncodingTextField;
	/**
	 * Holds "---" or the formatted remaining time written by updateProgress.
	 */
	private JLabel currentRemainingLabel;
	/**
	 * Bar value is the job's percentage; its string is "(no encoding)" only while cleared.
	 */
	private JProgressBar encodingProgressBar;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel5;
	/**
	 * Text is replaced by updateLocalJobCount on every project change and on each add or remove of
	 * an encoding task.
	 */
	private JTextField localJobCountTextField;
	/**
	 * Visibility is toggled only by updateServerSide, from the remote job count.
	 */
	private JLabel remoteEncodingWarningLabel;
	// End of variables declaration//GEN-END:variables
}
