/*
 * Prepares the NetBeans platform at module restore, in a fixed order: it sets java.util.logging
 * levels and the platform log handlers, publishes the version as a system property, starts serial
 * access on the EDT queue, registers bean property editors, and then installs the look and feel.
 * restored() wraps all of this so that any throwable is logged once and then rethrown as a
 * RuntimeException. Look and feel setup is posted to a RequestProcessor thread. That thread polls
 * UIManager until the platform's startup listener appears, then runs configureLaf synchronously on
 * the EDT. The restoring thread blocks until that posted task ends, whether it succeeds, gives up
 * or fails.
 */
package com.ixvitix.commander.common;

import com.ixvitix.api.concurrent.serial.SerialAccess;
import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.api.file.LocalFileSystem;
import com.ixvitix.api.model.media.impl.NameAndProgress;
import com.ixvitix.api.swing.concurrent.serial.EDTSerialAccessQueue;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.laf.nbp.IxvitixLFCustoms;
import com.ixvitix.commander.common.laf.swing.IxvitixLookAndFeel;
import com.ixvitix.commander.common.property.BooleanWrapperEditor;
import com.ixvitix.commander.common.property.CueStackEntryDataAndSchedule;
import com.ixvitix.commander.common.property.CueStackEntryDataAndSchedulePropertyEditor;
import com.ixvitix.commander.common.property.DoubleArrayPropertyEditor;
import com.ixvitix.commander.common.property.DoublePrimitiveEditor;
import com.ixvitix.commander.common.property.DoubleWrapperEditor;
import com.ixvitix.commander.common.property.ImagePair;
import com.ixvitix.commander.common.property.ImagePairPropertyEditor;
import com.ixvitix.commander.common.property.IntegerWrapperEditor;
import com.ixvitix.commander.common.property.LocalDatePropertyEditor;
import com.ixvitix.commander.common.property.LocalDateTimePropertyEditor;
import com.ixvitix.commander.common.property.LocalTimePropertyEditor;
import com.ixvitix.commander.common.property.LongArrayPropertyEditor;
import com.ixvitix.commander.common.property.LongWrapperEditor;
import com.ixvitix.commander.common.property.TaskProgressPropertyEditor;
import com.ixvitix.commander.common.property.TimecodePropertyEditor;
import com.ixvitix.commander.common.property.TrimmingStringPropertyEditor;
import com.ixvitix.commander.common.property.ZonedDateTimePropertyEditor;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.common.utils.PlatformUtils;
import com.ixvitix.commander.common.version.CommanderInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorManager;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.LogManager;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.lang3.time.StopWatch;
import org.openide.modules.ModuleInstall;
import org.openide.util.RequestProcessor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Installer extends ModuleInstall {

    /**
     * Version id for the serializable module installer superclass.
     */
    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(Installer.class);

    @Override
    public void restored() {
        try {
        	restoredInternal();
        } catch (Throwable t) {
            log.error("Failed to restore() the common module", t);
            if (t instanceof RuntimeException) {
            	throw (RuntimeException) t;
            } else {
            	throw new RuntimeException("Unexpected checked exception", t);
            }
        }
    }

    /**
     * Steps run in sequence on the calling thread. Logging comes first so the later steps log at
     * the configured levels. An ImplementationError from logging setup aborts every later step,
     * while a version failure is only logged. invokeConfigureLaf returns only once its posted task
     * has finished.
     */
    public void restoredInternal() {

    	log.info("Common module installer restore runs on thread [{}]", Thread.currentThread().getName());

    	configureNbpLogging();
    	log.info("NBP logging configured");

    	configureVersion();
    	log.info("Version configured");

    	SerialAccess.initWith(EDTSerialAccessQueue.getInstance());
    	log.info("Serial access initialized");

    	registerCustomPropertyEditors();
    	log.info("Custom property editors registered");

        invokeConfigureLaf();
    	log.info("Installer restore continues after LaF configuration");

        LocalFileSystem.getDefaultUserDirectory();
    }

    private void invokeConfigureLaf() {

    	log.info("Invoking LaF configuration");

    	// Runs on a RequestProcessor thread rather than the EDT, so sleeping between polls does
    	// not block event dispatch; only configureLaf itself is moved onto the EDT.
    	Runnable submitToEdtRunnable = () -> {

        	// LaF is configured only after the Startup$LFListener is installed.
        	// This is a poll loop then.

        	final long maxPollTimeMs = 60*1000L;
        	// With a 250 ms interval and a 60000 ms limit, the loop makes about 240 scans before
        	// giving up.
        	final long pollIntervalMs = 250L;
        	final StopWatch pollTimer = new StopWatch();
        	pollTimer.start();

        	boolean startupListenerFound = false;
    	    while (true) {

    	    	PropertyChangeListener[] uiManagerListeners = UIManager.getPropertyChangeListeners();
    	    	for (PropertyChangeListener listener : uiManagerListeners) {
    	    		// The listener is recognised only by a substring of its class name, so any
    	    		// listener class whose name contains it counts as found.
    	    		if (listener.getClass().getName().contains("Startup$LFListener")) {
    	    			startupListenerFound = true;
    	    			break;
    	    		}
    	    	}
    	    	if (startupListenerFound) {
    	    		break; // from polling
    	    	} else {
    	    		// Elapsed time is checked only after a scan fails, so the final scan can land
    	    		// up to one interval past the limit.
    	    		long elapsed = pollTimer.getTime();
    	    		if (elapsed > maxPollTimeMs) {
    	    			log.error("Startup listener not registered, after {} ms, will not configure LaF", elapsed);
    	    			// Returning completes the FutureTask normally, so the waiting installer
    	    			// thread resumes with the system default look and feel left in place.
    	    			return; // without configuring LaF
    	    		} else {
    	    			log.debug("Startup listener still not registered, will sleep {} ms", pollIntervalMs);
    	    		}
    	    	}

    	    	ApiUtils.uninterruptibleSleep(pollIntervalMs);
    	    }

    	    log.info("Startup has registered its LFListener");
    	    try {
    	    	// configureLaf touches UIManager, so it runs on the EDT. Any Exception coming back
    	    	// through this call is logged and swallowed here, which still lets the FutureTask
    	    	// complete normally.
    	    	GuiUtils.executeSynchronousTaskOnEDT(() -> {
    	    		configureLaf();
    	    		log.info("LaF configured ok");
    	    	});
    	    } catch (Exception ex) {
    	    	log.error("Failed to configure LaF", ex);
    	    }
    	};
    	// Wrapped in a FutureTask with a null result only so that the restoring thread can block
    	// on get().
    	FutureTask<?> submitToEdtTask = new FutureTask<>(submitToEdtRunnable, null);

    	// Submit task request to separate thread. This returns immediately.
		RequestProcessor requestProcessor = RequestProcessor.getDefault();
		// post() returns at once; the wait happens in the loop below.
		requestProcessor.post(submitToEdtTask);
		log.debug("Posted LaF configuration task");

		// Return only after the LaF configuration task has been performed.
		boolean interruptReceived = false;
		// Waiting continues across interrupts, because restore must not go on before the look and
		// feel task has ended.
		while (true) {
			try {
				submitToEdtTask.get();
				break;
			} catch (InterruptedException ex) {
				interruptReceived = true;
				log.warn("Wait for LaF config submission interrupted, but this is not interruptible");
				// Continue waiting
			} catch (ExecutionException ex) {
				// Reached only when something escapes the runnable outside its inner try, for
				// example during polling; restore then continues without waiting further.
				log.error("Failed to get configure LaF result", ex);
				return;
			}
		}
		log.debug("Finished waiting for LaF configuration task");
		// Re-asserts the interrupt swallowed while waiting, so code further up the call chain can
		// still see it.
		if (interruptReceived) {
			Thread.currentThread().interrupt();
		}
    }

    /**
     * The order matters: the system LaF is installed first so that its menu UI classes can be
     * read, then the Ixvitix LaF replaces it, and then the Mac menu bar UI is put back.
     */
    private void configureLaf() {

    	log.debug("Configuring laf on thread [{}]", Thread.currentThread().getName());

        // Read once up front; it is used only after the Ixvitix look and feel is installed, to
        // decide whether the menu bar UI is restored.
        final boolean isMacPlatform = PlatformUtils.isMac();
        log.debug("LaF configured on Mac platform [{}]", isMacPlatform);

        // Mac specific look and feel properties
        System.setProperty("apple.laf.useScreenMenuBar", "true");
        // These macOS-specific properties are set on every platform, before any look and feel is
        // installed.
        System.setProperty("apple.awt.graphics.UseQuartz", "true");

        log.trace("Set LaF system propoerties");

        String systemLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
        log.trace("LaF systemLookAndFeelClassName is [{}]", systemLookAndFeelClassName);
        try {
            UIManager.setLookAndFeel(systemLookAndFeelClassName);
            log.trace("Successfully set system look and feel");
        } catch (Exception ex) {
        	log.error("Failed to set system look and feel [" + systemLookAndFeelClassName + "]", ex);
        }

        // Grab the menu bar UI from the system look and feel; set it back after changing look and feel.
        Object systemLafMenuBar = UIManager.get("MenuBarUI");
        log.trace("Got menu bar UI [{}]", systemLafMenuBar);
        // Of the five UI delegates read here, only MenuBarUI is put back later; the others appear
        // only in trace output.
        Object systemLafCheckBoxMenuItem = UIManager.get("CheckBoxMenuItemUI");
        log.trace("Got cb menu item UI [{}]", systemLafCheckBoxMenuItem);
        Object systemLafRadioButtonMenuItem = UIManager.get("RadioButtonMenuItemUI");
        log.trace("Got rb menu item UI [{}]", systemLafRadioButtonMenuItem);
        Object systemLafMenuItem = UIManager.get("MenuItemUI");
        log.trace("Got menu item UI [{}]", systemLafMenuItem);
        Object systemLafPopupMenu = UIManager.get("PopupMenuUI");
        log.trace("Got popup menu UI [{}]", systemLafPopupMenu);

        IxvitixLFCustoms ixvitixLFCustoms = new IxvitixLFCustoms();
        log.trace("Created ixvitixLFCustoms [{}]", ixvitixLFCustoms);
        // The customs object is stored in UIManager before the Ixvitix LaF is installed.
        UIManager.put("Nb.IxvitixLFCustoms", ixvitixLFCustoms);
        log.trace("Installer ixvitixLFCustoms");

        IxvitixLookAndFeel ixvitixLookAndFeel = new IxvitixLookAndFeel();
        log.trace("Created ixvitixLookAndFeel [{}]", ixvitixLookAndFeel);
        try {
            // On failure the method returns early, so the system look and feel stays active and
            // the menu bar restore is skipped.
            UIManager.setLookAndFeel(ixvitixLookAndFeel);
        } catch (UnsupportedLookAndFeelException ex) {
            log.error("Failed to set Ixvitix look and feel", ex);
            return;
        }
        log.trace("Installed ixvitixLookAndFeel");

        // Restore menu bar UI from the system look and feel on Mac
        if (isMacPlatform && (systemLafMenuBar != null)) {
            // Restored only on Mac and only when the system look and feel supplied a value;
            // elsewhere the Ixvitix look and feel keeps its own menu bar UI.
            UIManager.put("MenuBarUI", systemLafMenuBar);
            log.trace("Installed menu bar UI on Mac");
        }

        log.trace("After laf install: popup menu UI [{}]", UIManager.get("PopupMenuUI"));
        log.trace("After laf install: menu item UI [{}]", UIManager.get("MenuItemUI"));
        log.trace("After laf install: RadioButtonMenuItemUI [{}]", UIManager.get("RadioButtonMenuItemUI"));

        // The guard skips fetching the current look and feel when debug output is off.
        if (log.isDebugEnabled()) {
            LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
            log.debug("configureLaf finishes normally, LaF is [{}]", lookAndFeel);
        }
    }

    /**
     * Each level is stored as a system property in its integer form, so INFO becomes "800", FINE
     * "500" and WARNING "900". LogManager then re-reads its configuration, and only after that are
     * the platform handlers reconfigured.
     */
    private void configureNbpLogging() {

    	// Set up logging levels from now on

    	Level nbpDefaultLogLevel = Level.INFO;
    	System.setProperty(".level", String.valueOf(nbpDefaultLogLevel.intValue()));

    	Level ixvitixLogLevel = Level.FINE;
    	System.setProperty("com.ixvitix.level", String.valueOf(ixvitixLogLevel.intValue()));

    	// SecurityManager level
    	Level securityManagerLogLevel = Level.WARNING;
    	System.setProperty("org.netbeans.TopSecurityManager.level", String.valueOf(securityManagerLogLevel.intValue()));

    	Level mchangeLogLevel = Level.WARNING; // Mainly to stop the UidUtils log messages
    	System.setProperty("com.mchange.v2.uid.UidUtils.level", String.valueOf(mchangeLogLevel.intValue()));

    	// Read in changes.
    	try {
    		// A failure here is fatal: the ImplementationError escapes restoredInternal and aborts
    		// module restore.
    		LogManager.getLogManager().readConfiguration();
    	} catch (Exception ex) {
    		throw new ImplementationError("Failed to update logging configuration", ex);
    	}

    	// Handler size and format changes are applied after the levels have been reloaded, and
    	// they never throw; see hackNbpLogSettings.
    	NbpLogHackUtils.hackNbpLogSettings();
    }

    /**
     * A version failure only logs its message; startup continues and netbeans.buildnumber is left
     * as it was.
     */
    private void configureVersion() {
    	try {
			configureVersionInternal();
    	} catch (Exception ex) {
    		log.warn("Failed to configure version [{}]", ex.getMessage());
    	}
    }

    private void configureVersionInternal() {

    	CommanderInfo commanderInfo = CommanderInfo.getInstance();

		// Use this version string in built app version
		String versionString = commanderInfo.getEffectiveVersionString();
		log.debug("String version for about box is [{}]", versionString);
		// Published as a system property so the platform picks up the effective version string
		// instead of its own build number.
		System.setProperty("netbeans.buildnumber", versionString);
    }

    /**
     * java.beans keeps the editor registry in a context tied to the calling thread's group, so
     * registering on the EDT makes these editors visible to lookups made there. The call blocks
     * until every registration is done. Registering a type that already has an editor replaces it.
     */
    private void registerCustomPropertyEditors() {

    	GuiUtils.executeSynchronousTaskOnEDT(() -> {

    		// Support primitive double
    		PropertyEditorManager.registerEditor(double.class, DoublePrimitiveEditor.class);

    		// Support some often occurring full fledged wrapper types
    		PropertyEditorManager.registerEditor(Boolean.class, BooleanWrapperEditor.class);
    		// Wrapper types get editors of their own, separate from the primitive double editor
    		// registered above.
    		PropertyEditorManager.registerEditor(Integer.class, IntegerWrapperEditor.class);
    		PropertyEditorManager.registerEditor(Long.class, LongWrapperEditor.class);
    		PropertyEditorManager.registerEditor(Double.class, DoubleWrapperEditor.class);

    		// Support some often occurring wrapper array types
    		PropertyEditorManager.registerEditor(Double[].class, DoubleArrayPropertyEditor.class);
    		PropertyEditorManager.registerEditor(Long[].class, LongArrayPropertyEditor.class);

    		// Plain string managing with trimming
    		PropertyEditorManager.registerEditor(String.class, TrimmingStringPropertyEditor.class);

    		// Support our image pair
    		PropertyEditorManager.registerEditor(ImagePair.class, ImagePairPropertyEditor.class);

    		// Support our task pair
    		PropertyEditorManager.registerEditor(NameAndProgress.class, TaskProgressPropertyEditor.class);

    		// Support timecode
    		PropertyEditorManager.registerEditor(Timecode.class, TimecodePropertyEditor.class);

    		// Time management
    		PropertyEditorManager.registerEditor(ZonedDateTime.class, ZonedDateTimePropertyEditor.class);
    		// Each java.time type needs its own registration; editors are matched by exact class.
    		PropertyEditorManager.registerEditor(LocalDateTime.class, LocalDateTimePropertyEditor.class);
    		PropertyEditorManager.registerEditor(LocalDate.class, LocalDatePropertyEditor.class);
    		PropertyEditorManager.registerEditor(LocalTime.class, LocalTimePropertyEditor.class);

    		// Cue stack entry data and schedule
    		PropertyEditorManager.registerEditor(CueStackEntryDataAndSchedule.class,
                                                 CueStackEntryDataAndSchedulePropertyEditor.class);
    	});
    }
}
