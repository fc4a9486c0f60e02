/*
 * Swing panel that shows a server disk's usage as a progress bar on a scale of one million, with
 * free space in GB as the bar text. setConnectionProject resolves the disk control from the
 * connection's control model and registers a value listener on its event broker. When the project
 * changes, it first unregisters from the previous control. Attribute events are coalesced through
 * an AtomicReference, so at most one update waits on the Swing event thread at a time. Each update
 * rereads both size attributes from the model.
 */
package com.ixvitix.commander.core.filebrowser;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlModelException;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreeServerSpacePanel extends javax.swing.JPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(FreeServerSpacePanel.class);

	/**
	 * Paths are built once from the shared builder: diskPath names the control, while the other
	 * two name its total and free size attributes.
	 */
	private static final ControlModelPathBuilder pathBuilder = SharedControlModelPathBuilder.getInstance();
	private static final ControlPath diskPath = pathBuilder.getMonitor().getDisk().build();
	private static final ControlPath diskFreePath = pathBuilder.getMonitor().getDisk().getSizeFree();
	private static final ControlPath diskSizePath = pathBuilder.getMonitor().getDisk().getSizeTotal();

	public static final String DISK_CONTROL_NAME = "disk";

	public static final String DISK_FREE_PARAMETER_NAME = "size_free";
	public static final String DISK_SIZE_PARAMETER_NAME = "size_total";

	public static final String MONITOR_OBJECT_NAME = "monitor";

	/**
	 * A binary gigabyte, 2^30 bytes, is the unit of the "GB" text.
	 */
	private static final long GIGABYTE = 1024L * 1024L * 1024L;
	/**
	 * Green is used at or below 90% usage and red above it, as chosen in updateFreeServerSpace.
	 */
	private static final Color DISK_SPACE_OK_COLOR = new Color(0x00, 0x99, 0x33);
	private static final Color DISK_SPACE_LOW_COLOR = new Color(0xCC, 0x00, 0x33);

	/**
	 * This holder for read-only operation contains current disk size and free disk space.
	 */
	private static class DiskSizeBundle {

		/**
		 * Both values are in the model's unit, which the GB conversion treats as bytes;
		 * readDiskSizesFromModel only builds a bundle when diskSize > 0 and 0 <= diskFree <=
		 * diskSize.
		 */
		long diskSize;
		long diskFree;

		private DiskSizeBundle(long diskSize, long diskFree) {
			this.diskSize = diskSize;
			this.diskFree = diskFree;
		}
	}

	private final AttributeValueListener avListener;
	/**
	 * Holds the update task while it waits on the event thread, and null otherwise.
	 */
	private final AtomicReference<Runnable> diskSizeUpdateTask = new AtomicReference<>();
	private ConnectionProject connectionProject;
	/**
	 * The resolved disk control; it is cleared when the project changes and set only if resolving
	 * succeeds.
	 */
	private Control diskControl;

	private javax.swing.JLabel jLabel1;
	private javax.swing.JProgressBar serverDiskUsageBar;

	public FreeServerSpacePanel() {
		initComponents();

		// The flag is cleared before reading, so an event that arrives during the read queues a
		// fresh update instead of being lost.
		Runnable updateTask = () -> {
			diskSizeUpdateTask.set(null);
			updateFreeServerSpace();
		};

		avListener = ev -> {
			// compareAndSet succeeds only when nothing is queued, so a burst of attribute events
			// schedules a single update.
			if (diskSizeUpdateTask.compareAndSet(null, updateTask)) {
				SwingUtilities.invokeLater(updateTask);
			}
		};
	}

	public ConnectionProject getConnectionProject() {
		return connectionProject;
	}

	public void setConnectionProject(ConnectionProject connectionProject) {
		// Setting the same project instance again does nothing.
		if (this.connectionProject != connectionProject) {
			if (this.connectionProject != null) {
				if (diskControl != null) {
					ControlEventBroker eventBroker = diskControl.getEventBroker();
					if (eventBroker != null) {
						// The listener is removed before the swap so the old control stops
						// scheduling updates for this panel.
						eventBroker.removeAttributeValueListener(avListener);
					}
					diskControl = null;
				}
			}
			this.connectionProject = connectionProject;

			if (this.connectionProject != null) {
				try {
					// A failed resolve leaves diskControl null, which falls through to "<not
					// supported>".
					diskControl = this.connectionProject.getControlModel().resolveControl(diskPath);
				} catch (ControlModelException ex) {
					// whatever, we'll disable the panel
				}
				if (diskControl != null) {
					ControlEventBroker eventBroker = diskControl.getEventBroker();
					if (eventBroker != null) {
						eventBroker.addAttributeValueListener(avListener);
					} else {
						log.warn("No event broker on disk control, view will not update");
					}
					// An immediate read shows current values without waiting for the first
					// attribute event.
					updateFreeServerSpace();
				} else {
					clearFreeServerSpace("<not supported>");
				}
			} else {
				clearFreeServerSpace("<no connection>");
			}
		}
	}

	private void clearFreeServerSpace(String message) {
		// The same scale as updateFreeServerSpace is used, so a value of 0 shows an empty bar.
		serverDiskUsageBar.setMaximum(1_000_000);
		serverDiskUsageBar.setValue(0);
		serverDiskUsageBar.setString(message);
	}

	private void updateFreeServerSpace() {
		DiskSizeBundle sizes = readDiskSizesFromModel();
		if (sizes == null) {
			clearFreeServerSpace("<error>");
			return;
		}
		// Usage is computed in millionths: a size of 100 GB with 5 GB free gives 0.95 × 1,000,000
		// = 950,000, which is above 900,000 and turns the bar red; diskSize is already known to be
		// positive here.
		int diskUsage = (int) (((double) (sizes.diskSize - sizes.diskFree) / sizes.diskSize) * 1_000_000);
		serverDiskUsageBar.setMaximum(1_000_000);
		serverDiskUsageBar.setValue(diskUsage);
		if (diskUsage > 900_000) {
			// display "almost full disk" with red color
			serverDiskUsageBar.setForeground(FreeServerSpacePanel.DISK_SPACE_LOW_COLOR);
		} else {
			serverDiskUsageBar.setForeground(FreeServerSpacePanel.DISK_SPACE_OK_COLOR);
		}
		// Dividing by a power of two always gives a terminating decimal, so divide needs no
		// MathContext; the result is rounded half-up to one place, e.g. 1,610,612,736 bytes gives
		// "1.5 GB".
		BigDecimal diskGB = new BigDecimal(sizes.diskFree);
		// Convert size to gigabyte units
		diskGB = diskGB.divide(new BigDecimal(GIGABYTE)).setScale(1, RoundingMode.HALF_UP);
		serverDiskUsageBar.setString(diskGB.toPlainString() + " GB");
	}

	private FreeServerSpacePanel.DiskSizeBundle readDiskSizesFromModel() {
		// Both attributes are resolved fresh on each call rather than taken from the event.
		ControlTree model = connectionProject.getControlModel();

		ControlAttribute<Long> diskSizeAttribute = model.resolveAttribute(diskSizePath, Long.class);
		if (diskSizeAttribute == null) {
			log.warn("Attribute \"" + diskSizePath.getPathString() + "\" not found");
			return null;
		}

		ControlAttribute<Long> diskFreeAttribute = model.resolveAttribute(diskFreePath, Long.class);
		if (diskFreeAttribute == null) {
			log.warn("Attribute \"" + diskFreePath.getPathString() + "\" not found");
			return null;
		}

		final long diskSize = diskSizeAttribute.getValue();
		final long diskFree = diskFreeAttribute.getValue();

		// Zero or negative size, negative free space, or more free space than total space all
		// return null, which the caller shows as "<error>".
		if (diskSize <= 0) {
			log.warn("Value of \"size_total\" is zero or negative");
			return null;
		}
		if (diskFree < 0) {
			log.warn("Value of \"size_free\" is negative");
			return null;
		}
		if (diskFree > diskSize) {
			log.warn("Value of \"size_free\" is greater than the value of \"size_total\" parameter");
			return null;
		}

		log.trace("Got /monitor/disk parameters size {} free {}", diskSize, diskFree);
		return new FreeServerSpacePanel.DiskSizeBundle(diskSize, diskFree);
	}

	/**
	 * Enables intercepting shortcut keys
	 */
	public void putInputAction(String key, KeyStroke keystroke, Action action) {
		// The same key binding is installed on the label, the panel and the bar.
		GuiUtils.putInputAction(jLabel1, key, keystroke, action);
		GuiUtils.putInputAction(this, key, keystroke, action);
		GuiUtils.putInputAction(serverDiskUsageBar, key, keystroke, action);
	}

	/**
	 * This method is called from within the constructor to initialise the form. WARNING: Do NOT modify this code. The
	 * content of this method is always regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jLabel1 = new javax.swing.JLabel();
		serverDiskUsageBar = new javax.swing.JProgressBar();

		setOpaque(false);
		setLayout(new java.awt.BorderLayout(5, 0));

		jLabel1.setText("Free server space");
		add(jLabel1, java.awt.BorderLayout.WEST);

		serverDiskUsageBar.setFont(serverDiskUsageBar.getFont().deriveFont(serverDiskUsageBar.getFont().getStyle() | java.awt.Font.BOLD));
		// The initial colour equals DISK_SPACE_OK_COLOR (0x99 = 153, 0x33 = 51).
		serverDiskUsageBar.setForeground(new java.awt.Color(0, 153, 51));
		serverDiskUsageBar.setToolTipText("Double click to force update");
		serverDiskUsageBar.setString("");
		// String painting lets the text set by the update and clear methods appear on the bar.
		serverDiskUsageBar.setStringPainted(true);
		add(serverDiskUsageBar, java.awt.BorderLayout.CENTER);
	}// </editor-fold>//GEN-END:initComponents

}
