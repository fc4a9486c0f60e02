/*
 * Runs uploads and downloads through a Transferer delegate while a modal progress dialog is shown,
 * and returns the task as a Future. Each public method builds the same chain: a cancellable shared
 * by the progress handle, a dialog monitor and the Future's cancel; a combined monitor; a task
 * that captures the transfer's outcome; and a call to runThenHandOn. With a result handler,
 * success or failure is stored and delivered to it on the caller's thread after the dialog closes;
 * without one, a failure is rethrown and surfaces through the Future.
 */
package com.ixvitix.commander.core.transfer;

import com.ixvitix.api.server.connection.transfer.TranferMonitorSplitter;
import com.ixvitix.api.server.connection.transfer.TransferMonitor;
import com.ixvitix.api.server.connection.transfer.Transferer;
import com.ixvitix.api.server.connection.transfer.WaitingTransferer;
import com.ixvitix.api.util.FutureResultHandler;
import com.ixvitix.commander.core.util.AbstractCancellable;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import org.netbeans.api.progress.BaseProgressUtils;
import org.netbeans.api.progress.ProgressHandle;

/**
 * A wrapper that presents transfers as modal tasks (with a progress dialog).
 * 
 */
public class ExclusiveTransfererWrapper {

	/**
	 * The downloadWhenReady path additionally requires this to be a WaitingTransferer.
	 */
	private final Transferer delegateTransferer;

	public ExclusiveTransfererWrapper(Transferer delegateTransferer) {
		this.delegateTransferer = delegateTransferer;
	}

	/**
	 * @see Transferer#upload(File, String, TransferMonitor)
	 */
	public Future<Void> upload(final File localFile, final String serverPath, final TransferMonitor monitor, final FutureResultHandler<Void> resultHandler) {
		// One cancellable serves the dialog's cancel control, the dialog monitor's isCancelled and
		// the Future's cancel, so any of them stops the transfer the same way.
		final AbstractCancellable cancellable = new AbstractCancellable();
		final ProgressHandle progressHandle = ProgressHandle.createHandle("Uploading file ...", cancellable);
		final TransferMonitor dialogMonitor = new ProgressHandleTransferMonitor(progressHandle, cancellable);

		final TransferMonitor monitorChain;
		if (monitor != null) {
			// Progress goes to both the caller's monitor and the dialog monitor; with no caller
			// monitor only the dialog monitor is used.
			monitorChain = new TranferMonitorSplitter(new TransferMonitor[]{monitor, dialogMonitor});
		} else {
			monitorChain = dialogMonitor;
		}

		// The handler hears the outcome once the progress dialog is gone (see runThenHandOn).
		final AtomicReference<Runnable> outcome = new AtomicReference<>();

		final Callable<Void> uploadTask = () -> {
			// Started on the worker thread, inside the task, so the handle only begins once the
			// transfer is actually running.
			progressHandle.start();
			Exception exception = null;
			try {
				try {
					delegateTransferer.upload(localFile, serverPath, monitorChain);
				} catch (Exception ex) {
					exception = ex;
				}
				if (resultHandler != null) {
					final Exception failure = exception;
					// Stored, not run here, so handleResult or handleException runs after the
					// dialog is gone; with a handler the task itself always completes normally.
					outcome.set(failure != null ? () -> resultHandler.handleException(failure) : () -> resultHandler.handleResult(null));
				} else if (exception != null) {
					// With no handler the failure is the task's own, and Future.get reports it as
					// an ExecutionException.
					throw exception; //rethrow
				}
				return null;
			} finally {
				// In finally so the progress handle ends even when the transfer throws.
				progressHandle.finish();
			}
		};

		final FutureTask<Void> futureTask = new FutureTask<Void>(uploadTask) {
			@Override
			public boolean cancel(boolean mayInterruptIfRunning) {
				// The shared cancellable is tripped only when FutureTask accepted the cancel;
				// cancelling a task that has already completed returns false and leaves the
				// transfer monitors untouched.
				boolean cancelled = super.cancel(mayInterruptIfRunning);
				if (cancelled) {
					cancellable.cancel();
				}
				return cancelled;
			}
		};
		// Shows the dialog and waits on the secondary loop before returning; the outcome stored by
		// the task is then delivered to the handler.
		runThenHandOn(futureTask, progressHandle, outcome);

		return futureTask;
	}

	/**
	 * @see Transferer#download(String, File, TransferMonitor)
	 */
	public Future<Void> download(final String serverPath, final File localFile, final TransferMonitor monitor, final FutureResultHandler<Void> resultHandler) {
		final AbstractCancellable cancellable = new AbstractCancellable();
		final ProgressHandle progressHandle = ProgressHandle.createHandle("Downloading file ...", cancellable);
		final TransferMonitor dialogMonitor = new ProgressHandleTransferMonitor(progressHandle, cancellable);
        
		final TransferMonitor monitorChain;
		if (monitor != null) {
			monitorChain = new TranferMonitorSplitter(new TransferMonitor[]{monitor, dialogMonitor});
		} else {
			monitorChain = dialogMonitor;
		}

		final AtomicReference<Runnable> outcome = new AtomicReference<>();
		final Callable<Void> downloadTask = () -> {
			progressHandle.start();
			Exception exception = null;
			try {
				try {
					delegateTransferer.download(serverPath, localFile, monitorChain);
				} catch (Exception ex) {
					exception = ex;
				}
				if (resultHandler != null) {
					final Exception failure = exception;
					outcome.set(failure != null ? () -> resultHandler.handleException(failure) : () -> resultHandler.handleResult(null));
				} else if (exception != null) {
					throw exception; //rethrow
				}
				return null;
			} finally {
				progressHandle.finish();
			}
		};

		final FutureTask<Void> futureTask = new FutureTask<Void>(downloadTask) {
			@Override
			public boolean cancel(boolean mayInterruptIfRunning) {
				boolean cancelled = super.cancel(mayInterruptIfRunning);
				if (cancelled) {
					cancellable.cancel();
				}
				return cancelled;
			}
		};

		runThenHandOn(futureTask, progressHandle, outcome);

		return futureTask;
	}

	/**
	 * @see WaitingTransferer#downloadWhenReady(String, File, long, long, TransferMonitor)
	 */
	public Future<Void> downloadWhenReady(final String serverPath, final File localFile, final long pollIntervalMs, final long maxWaitMs,
			final TransferMonitor monitor, final FutureResultHandler<Void> resultHandler) {
		// Checked before any progress handle or dialog is created, so the wrong delegate fails
		// immediately on the calling thread.
		if (!(delegateTransferer instanceof WaitingTransferer)) {
			throw new IllegalStateException("Requires a WaitingTransferer delegate");
		}

		final WaitingTransferer waitingDelegate = (WaitingTransferer) delegateTransferer;
		final AbstractCancellable cancellable = new AbstractCancellable();
		final ProgressHandle progressHandle = ProgressHandle.createHandle("Downloading file ...", cancellable);
		final TransferMonitor dialogMonitor = new ProgressHandleTransferMonitor(progressHandle, cancellable);

		final TransferMonitor monitorChain;
		if (monitor != null) {
			monitorChain = new TranferMonitorSplitter(new TransferMonitor[]{monitor, dialogMonitor});
		} else {
			monitorChain = dialogMonitor;
		}

		final AtomicReference<Runnable> outcome = new AtomicReference<>();
		final Callable<Void> downloadTask = () -> {
			progressHandle.start();
			Exception exception = null;
			try {
				try {
					// Poll interval and maximum wait are passed through unchanged; their handling
					// is entirely the delegate's.
					waitingDelegate.downloadWhenReady(serverPath, localFile, pollIntervalMs, maxWaitMs, monitorChain);
				} catch (Exception ex) {
					exception = ex;
				}
				if (resultHandler != null) {
					final Exception failure = exception;
					outcome.set(failure != null ? () -> resultHandler.handleException(failure) : () -> resultHandler.handleResult(null));
				} else if (exception != null) {
					throw exception; //rethrow
				}
				return null;
			} finally {
				progressHandle.finish();
			}
		};

		final FutureTask<Void> futureTask = new FutureTask<Void>(downloadTask) {
			@Override
			public boolean cancel(boolean mayInterruptIfRunning) {
				boolean cancelled = super.cancel(mayInterruptIfRunning);
				if (cancelled) {
					cancellable.cancel();
				}
				return cancelled;
			}
		};

		runThenHandOn(futureTask, progressHandle, outcome);

		return futureTask;
	}

	/**
	 * Runs the task off the event thread behind a modal "Please wait" dialog, then the outcome it left:
	 * the handler hears it once the dialog is gone, as a message shown while the dialog is up would be
	 * owned by it and closed with it. On the event thread the loop below ends only after the dialog's
	 * own loop, so the task is complete on return.
	 */
	private static void runThenHandOn(final Runnable task, final ProgressHandle progressHandle, final AtomicReference<Runnable> outcome) {
		// Created before the dialog starts so the task's finally block can post its exit.
		final SecondaryLoop dialogGone = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		BaseProgressUtils.runOffEventThreadWithProgressDialog(() -> {
			try {
				task.run();
			} finally {
				// In finally so the loop is released even when the task throws, and posted to the
				// event queue rather than called from the worker thread.
				EventQueue.invokeLater(dialogGone::exit);
			}
		}, "Please wait", progressHandle, false, 0, 0);
		dialogGone.enter();
		// Stays null when there is no handler or when the task was cancelled before it ran, since
		// FutureTask.run then skips the callable.
		if (outcome.get() != null) {
			outcome.get().run();
		}
	}
}
