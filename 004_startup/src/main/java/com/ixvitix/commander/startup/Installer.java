/*
 * Hooks into the NetBeans module lifecycle for the Commander application. Once the window system
 * is ready, it quits if launched from a mounted macOS disk image. Otherwise it starts a daemon
 * thread that logs JVM memory use every ten minutes, warns about unofficial builds, sets the
 * thumbnail cache folder, runs the startup connection process and brings up the server explorer.
 * On shutdown it asks for confirmation, then stops the memory thread and destroys and saves every
 * connection. The logger thread and the start and stop methods share the thread and
 * lastRefreshTime fields under one lock.
 */
package com.ixvitix.commander.startup;

import com.ixvitix.api.server.thumbnail.ThumbnailFolder;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.api.util.FormatUtils;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptions;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptionsFactory;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.PlatformUtils;
import com.ixvitix.commander.common.version.CommanderInfo;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.manage.OnStartupConnectionManagementProcess;
import com.ixvitix.commander.core.serverexplorer.ServerExplorerTopComponent;
import com.ixvitix.commander.core.task.TaskAbortSupport;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JLabel;

import org.apache.commons.io.FileUtils;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.LifecycleManager;
import org.openide.NotifyDescriptor;
import org.openide.modules.ModuleInstall;
import org.openide.modules.Places;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Installer extends ModuleInstall {

    private static final long serialVersionUID = 1L;

    /**
     * Preference key holding either the implementation version string for which the
     * unofficial-build warning was last shown or the last official implementation version seen.
     */
    private static final String UNOFFICIAL_COMMANDER_WARNING_REMEMBER_KEY = "com.ixvitix.commander.startup.Installer.lastAcceptedImplementationVersion";

    private static final Logger log = LoggerFactory.getLogger(Installer.class);

    /**
     * Set only when startup quits because of a disk image launch, so closing lets that exit
     * through without asking the user.
     */
    private boolean earlyExit = false;

    private static final String THUMBNAILS_SUBDIRECTORY = "thumbnails";

    /**
     * The running logger thread, or null when stopped; read and written only under lock, and the
     * worker compares itself with it to learn when it should end.
     */
    private MemoryConsumptionLoggerThread thread;

    private final Object lock = new Object();

    /**
     * Time in epoch milliseconds of the last memory log, guarded by lock.
     */
    private long lastRefreshTime;

    /**
     * Interval between memory logs: 600000 ms is ten minutes.
     */
    private final int delayMs = 600000;

    /**
     * Daemon thread, so it never keeps the JVM alive at exit; it runs until stopMemoryLogging
     * clears the thread field.
     */
    @SuppressWarnings("synthetic-access")
    private class MemoryConsumptionLoggerThread extends Thread {

        private MemoryConsumptionLoggerThread() {
            super("MemoryConsumptionLoggerThread");
            setDaemon(true);
            setUncaughtExceptionHandler((t, e) -> log.error("Uncaught exception in MemoryConsumptionLoggerThread thread", e));
        }

        @Override
        public void run() {
            // Starts the clock at launch, so the first log comes one full interval after start,
            // not immediately.
            synchronized (lock) {
                lastRefreshTime = System.currentTimeMillis();
            }
            for (;;) {
                synchronized (lock) {
                    // stopMemoryLogging clears the field before interrupting, so this check is how
                    // the loop ends.
                    if (Thread.currentThread() != thread) {
                        return;
                    }
                    int delayToWaitMs = calculateDelayToWaitMs(delayMs, lastRefreshTime);
                    if (delayToWaitMs > 0) {
                        try {
                            // Waiting on lock releases it, letting start and stop take it
                            // meanwhile.
                            lock.wait(delayToWaitMs);
                        } catch (InterruptedException ex) {
                            // Restores the interrupt flag and loops back to the identity check,
                            // which returns once stop has cleared the field.
                            Thread.currentThread().interrupt();
                            continue;
                        }
                        // wait may return early, so the remaining time is recomputed and the loop
                        // waits again if any is left.
                        delayToWaitMs = calculateDelayToWaitMs(delayMs, lastRefreshTime);
                        if (delayToWaitMs > 0) {
                            continue;
                        }
                    }
                    lastRefreshTime = System.currentTimeMillis();
                }
                // Logged outside the lock, so a stop request is not held up while the pools are
                // read and written.
                logMemoryConsumption();
            }
        }

        /**
         * Remaining wait time, clamped at zero: with a 600000 ms interval and the last log 240000
         * ms ago it returns 360000; if 700000 ms have passed it returns 0. The result never
         * exceeds delayMs, so the int cast cannot overflow.
         */
        private int calculateDelayToWaitMs(final int delayMs, final long lastRefresh) {
            final long sinceRefreshMs = System.currentTimeMillis() - lastRefresh;
            return (int) Math.max(0, delayMs - sinceRefreshMs);
        }

        /**
         * Writes heap, non-heap and then each JVM memory pool at debug level, one line each.
         */
        private void logMemoryConsumption() {
            log.debug("MemoryLog-Heap: " + formatMemoryUsage(ManagementFactory.getMemoryMXBean().getHeapMemoryUsage()));
            log.debug("MemoryLog-NonHeap: " + formatMemoryUsage(ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage()));
            for (MemoryPoolMXBean bean : ManagementFactory.getMemoryPoolMXBeans()) {
                final String label = "MemoryLog-" + bean.getName() + ": ";
                log.debug(label + formatMemoryUsage(bean.getUsage()));
            }
        }

        /**
         * Renders used and committed bytes, each as the raw count followed by
         * FormatUtils.getNiceSize of it in parentheses.
         */
        private String formatMemoryUsage(MemoryUsage usage) {
            StringBuilder builder = new StringBuilder();
            builder.append("used = ");
            builder.append(usage.getUsed());
            builder.append(' ');
            builder.append('(');
            builder.append(FormatUtils.getNiceSize(usage.getUsed()));
            builder.append(')');
            builder.append(' ');
            builder.append("committed = ");
            builder.append(usage.getCommitted());
            builder.append(' ');
            builder.append('(');
            builder.append(FormatUtils.getNiceSize(usage.getCommitted()));
            builder.append(')');
            return builder.toString();
        }
    }

    /**
     * A second call while a thread exists only logs a warning, so at most one logger runs.
     */
    private void startMemoryLogging() {
        log.debug("Trying to start [{}]", this);
        synchronized (lock) {
            if (thread != null) {
                log.warn("Already started");
                return;
            }
            thread = new MemoryConsumptionLoggerThread();
            thread.start();
            log.debug("Successfully started [{}] on thread [{}]", this, thread.getName());
        }
    }

    private void stopMemoryLogging() {
        log.debug("Trying to stop [{}]", this);
        final MemoryConsumptionLoggerThread toStop;
        // Takes and clears the field under lock; the join happens after releasing it because the
        // worker needs the lock to see the cleared field and exit.
        synchronized (lock) {
            if (thread == null) {
                log.warn("Already stopped");
            }
            toStop = thread;
            thread = null;
        }
        if (toStop != null) {
            log.debug("Thread to stop is [{}]", toStop.getName());
            // A thread joining itself would never return, so when the logger stops itself the join
            // is skipped.
            if (toStop != Thread.currentThread()) {
                log.debug("Will interrupt and stop [{}]", toStop.getName());
                toStop.interrupt();
                ApiUtils.uninterruptibleJoin(toStop);
            } else {
                log.debug("Thread is stopping itself");
            }
        }
    }

    @Override
    public void restored() {
        // Defers the startup work until the main window exists, since that work shows dialogs and
        // opens windows.
        WindowManager.getDefault().invokeWhenUIReady(() -> {
            log.debug("Invoking startup installer's when ui ready part on thread [{}]", Thread.currentThread().getName());
            executeWhenUiReadyPart();
        });
    }

    /**
     * On macOS the whole cache directory is scheduled for deletion when the JVM exits; on failure
     * only the path is logged, without the exception.
     */
    private void registerCacheRemovalOnShutdownOnMacs() {
        if (PlatformUtils.isMac()) {
            File cacheDirectory = Places.getCacheDirectory();
            try {
                FileUtils.forceDeleteOnExit(cacheDirectory);
                log.debug("Registered delete for: " + cacheDirectory.getAbsolutePath());
            } catch (final IOException ex) {
                log.error("Failed to register delete for: " + cacheDirectory.getAbsolutePath());
            }
        }
    }

    private void executeWhenUiReadyPart() {
        // Checked first: when launched from a disk image the application exits and none of the
        // later steps, memory logging included, run.
        boolean exiting = detectAndHandleRunningFromDmg();
        if (exiting) {
            return;
        }
        startMemoryLogging();
        handleVersionWarningOnStartup();
        ThumbnailFolder.setThumbnailsFolder(Places.getCacheSubdirectory(THUMBNAILS_SUBDIRECTORY));
        // If the connection process throws IOException, startup goes on as if no initial
        // connection had connected.
        OnStartupConnectionManagementProcess process = new OnStartupConnectionManagementProcess();
        boolean initialConnectionConnected;
        try {
            initialConnectionConnected = process.execute();
        } catch (IOException ex) {
            ErrorManager.getDefault().annotate(ex, "Failed to manage connections on startup");
            log.error("Failed to manage connections on startup", ex);
            initialConnectionConnected = false;
        }
        System.setProperty("org.netbeans.modules.options.keymap.ExportShortcutsAction.disable", Boolean.TRUE.toString());
        // Passes true when no initial connection connected, including when the process failed.
        ServerExplorerTopComponent.bringUp(!initialConnectionConnected);
    }

    protected boolean detectAndHandleRunningFromDmg() {
        if (isRunningFromDmg()) {
            log.warn("Running from DMG file");
            NotifyDescriptor descriptor = new NotifyDescriptor.Message(new JLabel(NbBundle.getMessage(Installer.class, "RunningFromDmgWarning")), NotifyDescriptor.WARNING_MESSAGE);
            DialogDisplayer.getDefault().notify(descriptor);
            earlyExit = true;
            LifecycleManager.getDefault().exit();
            return true;
        }
        return false;
    }

    /**
     * On macOS only, true when java.home contains /Volumes, for example
     * /Volumes/App/App.app/Contents/Home; the unknown default keeps contains from running on null.
     */
    private boolean isRunningFromDmg() {
        if (PlatformUtils.isMac()) {
            boolean onDmg = System.getProperty("java.home", "unknown").contains("/Volumes");
            return onDmg;
        }
        return false;
    }

    /**
     * A missing or snapshot release version counts as unofficial. For an official build the
     * implementation version is stored under the remember key, so a later unofficial build with
     * that same implementation version string shows no warning.
     */
    protected void handleVersionWarningOnStartup() {
        CommanderInfo commanderInfo = CommanderInfo.getInstance();
        VersionNumber releaseVersion = commanderInfo.getReleaseVersion();
        if (releaseVersion == null || releaseVersion.isSnapshot()) {
            log.info("Unofficial GUI version [{}]", commanderInfo.getImplementationVersion());
            maybeShowUnofficialVersionWarning(commanderInfo);
        } else {
            VersionNumber implementationVersion = commanderInfo.getImplementationVersion();
            log.info("Official GUI version [{}], implementation [{}]", releaseVersion, implementationVersion);
            Preferences preferences = NbPreferences.forModule(Installer.class);
            preferences.put(UNOFFICIAL_COMMANDER_WARNING_REMEMBER_KEY, implementationVersion.getVersionString());
        }
    }

    private void maybeShowUnofficialVersionWarning(CommanderInfo commanderInfo) {
        boolean developerMode = false;
        // With no options factory registered, developer mode is treated as off and the warning
        // check runs.
        GlobalCommandLineOptionsFactory factory = Lookup.getDefault().lookup(GlobalCommandLineOptionsFactory.class);
        if (factory != null) {
            GlobalCommandLineOptions options = factory.getInstance();
            developerMode = options.isDeveloperMode();
        }
        if (!developerMode) {
            String implementationVersionString = commanderInfo.getImplementationVersion().getVersionString();
            Preferences preferences = NbPreferences.forModule(Installer.class);
            String lastAcceptedVersion = preferences.get(UNOFFICIAL_COMMANDER_WARNING_REMEMBER_KEY, null);
            // The warning shows once per implementation version string: it is recorded right after
            // the dialog, so a restart with the same string, such as an unchanged snapshot, stays
            // silent, while any other string warns again.
            if (lastAcceptedVersion == null || !lastAcceptedVersion.equals(implementationVersionString)) {
                showUnofficialVersionWarning(commanderInfo);
                preferences.put(UNOFFICIAL_COMMANDER_WARNING_REMEMBER_KEY, implementationVersionString);
            }
        }
    }

    private void showUnofficialVersionWarning(CommanderInfo commanderInfo) {
        // The message is part1, the implementation version string and part2 joined with no added
        // spaces.
        String part1 = NbBundle.getMessage(Installer.class, "UnofficalVersionWarning.part1");
        String part2 = NbBundle.getMessage(Installer.class, "UnofficalVersionWarning.part2");
        String warningMessage = part1 + commanderInfo.getImplementationVersion().getVersionString() + part2;
        NotifyDescriptor descriptor = new NotifyDescriptor.Message(new JLabel(warningMessage), NotifyDescriptor.WARNING_MESSAGE);
        DialogDisplayer.getDefault().notify(descriptor);
    }

    @SuppressWarnings("null")
    @Override
    public boolean closing() {
        // An exit triggered by the disk image check skips both confirmations.
        if (earlyExit) {
            return true;
        }
        // Looked up without a null check, so a Configuration service must be registered.
        Configuration configuration = Lookup.getDefault().lookup(Configuration.class);
        if (configuration.isConfirmExit()) {
            boolean yes = DialogUtils.confirmYesNo(NbBundle.getMessage(Installer.class, "ConfirmExit.text"), NbBundle.getMessage(Installer.class, "ConfirmExit.title"), DialogType.QUESTION);
            if (!yes) {
                // Returning false vetoes the shutdown; the transfer check below only runs once
                // exit is confirmed.
                return false;
            }
        }
        TaskAbortSupport taskAbortSupport = Lookup.getDefault().lookup(TaskAbortSupport.class);
        // Without a TaskAbortSupport service the ongoing transfer and encoding check is skipped.
        if (taskAbortSupport != null) {
            boolean hasAbortable = taskAbortSupport.hasTransfersOrEncodings();
            if (hasAbortable) {
                boolean ok = DialogUtils.confirmOkCancel(NbBundle.getMessage(Installer.class, "ConfirmExit.ongoingEncodingsOrTransfers.text"), NbBundle.getMessage(Installer.class, "ConfirmExit.title"), DialogType.QUESTION);
                if (!ok) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void close() {
        // Memory logging stops before connections are torn down; the cache deletion is only
        // registered here and happens when the JVM exits.
        registerCacheRemovalOnShutdownOnMacs();
        stopMemoryLogging();
        ConnectionManager connectionManager = Lookup.getDefault().lookup(ConnectionManager.class);
        List<ConnectionProject> allConnections = connectionManager.getAllConnections();
        // Each connection is destroyed and then saved, each step in its own try, so a failure is
        // logged and skips neither the save nor the remaining connections.
        for (ConnectionProject connection : allConnections) {
            try {
                connection.destroy(true);
            } catch (final Exception ex) {
                log.warn("Failed to destroy connection [" + connection.getName() + "]", ex);
            }
            try {
                connection.saveProject(true);
            } catch (final Exception ex) {
                log.warn("Failed to save connection project [" + connection.getName() + "]", ex);
            }
        }
    }

}
