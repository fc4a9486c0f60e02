/*
 * Node for one task, labelled with its payload description, and encoding tasks also show a
 * progress percentage. For encoding tasks, a weak listener on the encoding manager rechecks the
 * current job on the Swing thread. When a different job's target file equals the description, the
 * node moves its weak property listener to that job. Each property event from the job stores its
 * progress and fires a display name change.
 */
package com.ixvitix.commander.core.task;

import com.ixvitix.api.server.encoding.EncodingEvent;
import com.ixvitix.api.server.encoding.EncodingJob;
import com.ixvitix.api.server.encoding.EncodingListener;
import com.ixvitix.api.server.encoding.EncodingManager;
import com.ixvitix.api.server.encoding.EncodingTaskPayload;
import com.ixvitix.api.task.Task;
import com.ixvitix.api.task.manager.TaskManager;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskNode extends AbstractNode {

	private final static Logger log = LoggerFactory.getLogger(TaskNode.class);

	/**
	 * Also serves as the match key against an encoding job's target file.
	 */
	private final String baseName;
	private final boolean isEncoding;

	private final EncodingManager encodingManager;
	private EncodingJob currentEncodingJob;

	private final EncodingListener encodingListener;
	private final PropertyChangeListener encodingJobListener;
	/**
	 * Kept so that the same wrapper can be removed from the previous job.
	 */
	private PropertyChangeListener weakEncodingJobListener;

	/**
	 * The last reported percentage, which stays 0 until the followed job sends an event.
	 */
	private int currentEncodingProgress;

	public TaskNode(ConnectionProject connection, TaskManager taskManager, Task<?> task) {
		super(Children.LEAF, Lookups.fixed(connection, taskManager, task));

		setName("task_" + task.getId());

		baseName = task.getPayload().getDescription();
		isEncoding = task.getPayload() instanceof EncodingTaskPayload;

		encodingManager = connection.getConnection().getEncodingManager();

		this.encodingListener = new EncodingListener() {

			@Override
			public void jobAdded(EncodingEvent ev) {
				onUpdate();
			}

			@Override
			public void jobRemoved(EncodingEvent ev) {
				onUpdate();
			}

			@Override
			public void currentJobChanged(EncodingEvent ev) {
				onUpdate();
			}

			private void onUpdate() {
				// Field updates from manager events are queued on the event thread, while the
				// constructor's own call runs on the calling thread.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						encodingJobUpdate();
					}
				});
			}

		};

		this.encodingJobListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getSource() instanceof EncodingJob) {
					EncodingJob job = (EncodingJob) evt.getSource();
					// Reads the progress from the event's source job rather than from
					// currentEncodingJob.
					currentEncodingProgress = job.getProgress();

					fireDisplayNameChange(null, null);
				}
			}

		};

		if (isEncoding) {
			// Held weakly: the task list drops a node without destroying it, so a node that is no
			// longer shown must not be kept by the manager.
			encodingManager.addEncodingListener(WeakListeners.create(EncodingListener.class, this.encodingListener, encodingManager));
			encodingJobUpdate();
		}

		setIconBaseWithExtension("com/ixvitix/commander/core/icon/task.png");
	}

	@Override
	public String getDisplayName() {
		// A description "clip.mov" at 42 percent shows as "clip.mov (42%)".
		if (isEncoding) {
			StringBuilder sb = new StringBuilder();
			sb.append(baseName);
			sb.append(' ');
			sb.append('(');
			sb.append(currentEncodingProgress);
			sb.append('%');
			sb.append(')');
			return sb.toString();
		} else {
			return baseName;
		}
	}

	private void encodingJobUpdate() {
		if (encodingManager != null) {
			EncodingJob job = encodingManager.getCurrentJob();
			if (job != null) {
				// A job equal to the followed one is skipped, so the listener is not added twice.
				if (currentEncodingJob == null || !currentEncodingJob.equals(job)) {
					String targetFile = job.getTargetJob() == null ? "" : job.getTargetJob().getTargetFile();
					// Only a job whose target file matches the description is followed, and any
					// other job leaves the current one unchanged.
					if (baseName.equals(targetFile)) {
						if (currentEncodingJob != null) {
							currentEncodingJob.removePropertyChangeListener(weakEncodingJobListener);
						}
						currentEncodingJob = job;
						if (currentEncodingJob != null) {
							// A weak wrapper, so a job that lives longer does not keep this node
							// reachable.
							weakEncodingJobListener = WeakListeners.propertyChange(encodingJobListener, currentEncodingJob);
							currentEncodingJob.addPropertyChangeListener(weakEncodingJobListener);
						}
					}
				}
			}
		}
	}

}
