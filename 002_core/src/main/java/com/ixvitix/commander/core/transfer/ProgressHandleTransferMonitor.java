/*
 * Adapts transfer byte counts to a ProgressHandle's int work units and reports cancellation from a
 * CancelationMonitor. setTotalBytes chooses a divisor that setTransferredBytes later applies, so
 * the two calls must come in that order.
 */
package com.ixvitix.commander.core.transfer;

import com.ixvitix.api.server.connection.transfer.TransferMonitor;
import com.ixvitix.commander.core.util.CancelationMonitor;

import org.netbeans.api.progress.ProgressHandle;

/**
 * A {@link TransferMonitor} implementation that notifies a {@link ProgressHandle}.
 * 
 */
public class ProgressHandleTransferMonitor implements TransferMonitor {

	private final ProgressHandle handle;
	private final CancelationMonitor cancelationMonitor;
	private long divisor;

	public ProgressHandleTransferMonitor(ProgressHandle handle, CancelationMonitor cancelationMonitor) {
		this.handle = handle;
		this.cancelationMonitor = cancelationMonitor;
	}

	@Override
	public boolean isCancelled() {
		return cancelationMonitor != null && cancelationMonitor.isCanceled();
	}

	@Override
	public void setTotalBytes(long bytes) {
		long workunits = bytes;
		int divisionCount = 0;
		// Example: 5_000_000_000 bytes exceeds Integer.MAX_VALUE, is divided once to 5_000_000
		// units, and divisor becomes 1_000; totals that fit leave divisor at 0.
		while (workunits > Integer.MAX_VALUE) {
			workunits /= 1_000;
			++divisionCount;
		}
		final int intWorkunits = (int) workunits;
		divisor = divisionCount * 1_000;
		handle.switchToDeterminate(intWorkunits);
	}

	@Override
	public void setTransferredBytes(long bytes) {
		//note: truncating
		long workunits = (divisor > 0) ? (bytes / divisor) : bytes;
		// Clamped so a count beyond the int range cannot wrap negative.
		int intWorkunits = (int) Math.min(workunits, Integer.MAX_VALUE);
		handle.progress(intWorkunits);
	}
}
