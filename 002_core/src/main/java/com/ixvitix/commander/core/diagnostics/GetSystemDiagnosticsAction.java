/*
 * Menu action that writes a system diagnostics file. It first requires a one-time privacy
 * confirmation. It then picks a connection: it asks when several are active, takes the only one,
 * or uses none. With a connection it extracts the project on the calling thread, then hands off to
 * SystemDiagnosticsSupport in the background. That support calls back a file choice provider,
 * which switches to the EDT to show a save dialog, and a result handler that reports success,
 * partial failure or error. The chooser remembers its last directory in module preferences.
 */
package com.ixvitix.commander.core.diagnostics;

import com.ixvitix.api.file.FileUtils;
import com.ixvitix.api.util.FutureResultHandler;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.component.CustomizedFileChooserBuilder;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.SelectConnectionPanel;
import com.ixvitix.commander.core.message.MessageLogUtils;
import com.ixvitix.commander.core.showfile.SaveProjectSupport;
import com.ixvitix.commander.core.util.AbstractOneTimeMessageSupport;
import com.ixvitix.commander.core.util.AndFileSelectionApprover;
import com.ixvitix.commander.core.util.FileChoiceProvider;
import com.ixvitix.commander.core.util.OneFileSectionApprover;
import com.ixvitix.commander.core.util.OverwriteFileSelectionApprover;
import com.ixvitix.commander.core.util.WritableParentFileSelectionApprover;

import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.ErrorManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionID(category = "File", id = "com.ixvitix.commander.core.GetSystemDiagnostics")
@ActionRegistration(lazy = false, displayName = "#GetSystemDiagnosticsAction.name")
public class GetSystemDiagnosticsAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(GetSystemDiagnosticsAction.class);

	/**
	 * Preference key under which the one-time support records that the warning was accepted.
	 */
	private static final String PRIVACY_WARNING_REMEMBER_KEY = "AbstractSystemDiagnostics.privacyWarning.shown";

	/**
	 * Static, so every instance of the action shares the same confirmation state.
	 */
	private static final PrivacyWarningSupport privacyWarningSupport = new PrivacyWarningSupport();

	private static final String TARGET_FILE_CHOOSER = "com.ixvitix.commander.core.connection.manage.systemDiagnosticsFile";

	private static final FileFilter SYSTEM_DIAGNOSTICS_FILE_FILTER = new FileNameExtensionFilter("System diagnostics files (*.psdf)", "psdf");

	public GetSystemDiagnosticsAction() {
		putValue(NAME, NbBundle.getMessage(GetSystemDiagnosticsAction.class, "GetSystemDiagnosticsAction.name"));
		putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/getSystemDiagnostics.png", false));
		putValue(SHORT_DESCRIPTION, NbBundle.getMessage(GetSystemDiagnosticsAction.class, "GetSystemDiagnosticsAction.toolTip"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ConnectionManager connectionManager = Lookup.getDefault().lookup(ConnectionManager.class);

		// When the user declines, nothing further happens, including connection selection.
		boolean privacyOk = showPrivacyWarningOnFirstInvocation();
		if (!privacyOk)
			return;

		log.debug("Privacy warning accepted (possibly previously)");

		ConnectionProject connectionProject;
		List<ConnectionProject> allActiveConnections = connectionManager.getAllActiveConnections();
		// With several connections, cancelling the selection returns null and aborts. With none, a
		// null connection is passed and no project is extracted.
		if (allActiveConnections.size() > 1) {
			connectionProject = SelectConnectionPanel.askConnectionToUse(allActiveConnections);
			if (connectionProject == null)
				return;
		} else if (allActiveConnections.size() == 1)
			connectionProject = allActiveConnections.get(0);
		else
			connectionProject = null;		

		// Called from the background worker; invokeAndWait blocks it until the modal dialog
		// closes, and the one-element array carries the choice out of the lambda. On interruption
		// the flag is restored and null, the array's default, is returned.
		FileChoiceProvider targetFileChoiceProvider = suggestedFileName -> {
			File[] resultRecepticle = new File[1];
			try {
				SwingUtilities.invokeAndWait(() -> resultRecepticle[0] = chooseTargetFile(suggestedFileName));	
			}
			catch(InvocationTargetException ex) {
				throw new RuntimeException("Exception while choosing target file", ex);
			}
			catch(InterruptedException ex) {
				Thread.currentThread().interrupt();
			}

			return resultRecepticle[0];
		};

		FutureResultHandler<SystemDiagnosticsSupport.Diagnostics> resultHandler = new FutureResultHandler<SystemDiagnosticsSupport.Diagnostics>() {
			@Override
			public void handleResult(SystemDiagnosticsSupport.Diagnostics result) {
				// A null result produces no notification at all.
				if (result != null) {
					log.debug("Successfully downloaded system diagnostics to file [{}]", result.getTargetFile());
					Exception[] nonFatalErrors = result.getNonFatalErrors();
					// Any non-fatal error turns the report into a warning. The first
					// ServerDiagnosticsFileDownloadFailedException found selects its dedicated
					// message; otherwise the generic one is used. Either way only one notice is
					// shown.
					if (nonFatalErrors.length != 0) {
						boolean specialCase = false;
						for(Exception ex: nonFatalErrors) {
							if (ex instanceof ServerDiagnosticsFileDownloadFailedException) {
								// Special case: report about missing server side diagnostics data
								DialogUtils.notifyLater(NbBundle.getMessage(GetSystemDiagnosticsAction.class, "GetSystemDiagnosticsAction.reportWithErrors.ServerDiagnosticsFileDownloadFailed"), DialogType.WARNING);
								specialCase = true;
								break;
							}
						}
						if (!specialCase)
							DialogUtils.notifyLater(NbBundle.getMessage(GetSystemDiagnosticsAction.class, "GetSystemDiagnosticsAction.reportWithErrors"), DialogType.WARNING);
						return;
					}
					DialogUtils.notifyLater(NbBundle.getMessage(GetSystemDiagnosticsAction.class, "GetSystemDiagnosticsAction.reportOk"), DialogType.INFO);
				}
			}

			@Override
			public void handleException(Exception ex) {
				ErrorManager.getDefault().annotate(ex, "Failed to prepare the system diagnostics file");
				log.error("Failed to prepare the system diagnostics file", ex);
				MessageLogUtils.postError(GetSystemDiagnosticsAction.class, "GetSystemDiagnosticsAction.error.msgTitle", MessageLogUtils.EMPTY_ARGUMENTS, "GetSystemDiagnosticsAction.error.msgText", MessageLogUtils.EMPTY_ARGUMENTS, null, ex);
			}
		};				

		SystemDiagnosticsSupport diagnostics = new SystemDiagnosticsSupport(connectionProject);

		// Extraction failure is reported like a background failure and stops the action before any
		// file is chosen.
		if (connectionProject != null) {
			SaveProjectSupport saveProjectSupport = new SaveProjectSupport(connectionProject);
			try {
				saveProjectSupport.extract();
			} catch (Exception ex) {
				ErrorManager.getDefault().annotate(ex, "Failed to prepare the system diagnostics file");
				log.error("Failed to prepare the system diagnostics file", ex);
				MessageLogUtils.postError(GetSystemDiagnosticsAction.class, "GetSystemDiagnosticsAction.error.msgTitle", MessageLogUtils.EMPTY_ARGUMENTS, "GetSystemDiagnosticsAction.error.msgText", MessageLogUtils.EMPTY_ARGUMENTS, null, ex);
				return;
			}
			diagnostics.setSaveProjectSupport(saveProjectSupport);
		}

		// Returns at once; the outcome reaches only resultHandler.
		diagnostics.saveSystemDiagnosticsOffEdt(targetFileChoiceProvider, resultHandler);
	}

	/**
	 * Returns null on cancel or chooser error; the caller's worker receives that null as the
	 * chosen file.
	 */
	private File chooseTargetFile(String suggestedTargetFileName) {
		// Let the user choose the target *.psdf file via modal dialog

		FileChooserBuilder builder = new CustomizedFileChooserBuilder(TARGET_FILE_CHOOSER, "Save system diagnostics file");
		builder.addFileFilter(SYSTEM_DIAGNOSTICS_FILE_FILTER);
		// A selection must pass all three approvers: single file, writable parent, and the
		// overwrite check for psdf files.
		builder.setSelectionApprover(
				new AndFileSelectionApprover(
						OneFileSectionApprover.getInstance(),
						WritableParentFileSelectionApprover.getInstance(),
						new OverwriteFileSelectionApprover("psdf")
						)
				);

		JFileChooser fileChooser = builder.createFileChooser();
		Preferences preferences = NbPreferences.forModule(GetSystemDiagnosticsAction.class);
		String lastDirectoryKey = "GetSystemDiagnosticsAction.lastDirectory";
		// With no stored directory the chooser keeps its default directory.
		String lastDirectoryString = preferences.get(lastDirectoryKey, null);
		if (lastDirectoryString != null)
			fileChooser.setCurrentDirectory(new File(lastDirectoryString));
		// Preselects the name suggested by the diagnostics support.
		fileChooser.setSelectedFile(new File(suggestedTargetFileName));
		int fileChooserResult = fileChooser.showDialog(WindowManager.getDefault().getMainWindow(), "Save");
		switch(fileChooserResult) {
		case JFileChooser.ERROR_OPTION:
			log.error("File chooser dialog failed (reason unknown)");
			return null;
		case JFileChooser.APPROVE_OPTION:
			File currentDirectory = fileChooser.getCurrentDirectory();
			// Only a directory that still exists is remembered for next time.
			if (currentDirectory != null && currentDirectory.exists())
				preferences.put(lastDirectoryKey, currentDirectory.getPath());

			File finalFile = FileUtils.addDefaultExtension(fileChooser.getSelectedFile(), "psdf");
			return finalFile;
		}
		return null;
	}

	private boolean showPrivacyWarningOnFirstInvocation() {
		return privacyWarningSupport.showConfirmationIfNeeded();
	}

	/**
	 * Supplies only the text and title; showing the dialog once and remembering acceptance are
	 * handled by AbstractOneTimeMessageSupport using the key and dialog type passed here.
	 */
	private static class PrivacyWarningSupport extends AbstractOneTimeMessageSupport {

		protected PrivacyWarningSupport() {
			super(SystemDiagnosticsSupport.class, PRIVACY_WARNING_REMEMBER_KEY, DialogType.WARNING);
		}

		@Override
		protected String createMessageText() {
			// The product name is looked up each time the text is built, so IdentityService must
			// be registered by then.
			String appName = Lookup.getDefault().lookup(IdentityService.class).getShortProductName();
			return "<html>" +
					"<nobr>" + "You are about to save a system diagnostics file." + "</nobr>" + "<br>" +
					"&nbsp;" + "<br>" +
					"<nobr>" + "The contents of this file are based on your activities while using the server" + "</nobr>" + "<br>" +
					"<nobr>" + "and Ixvitix " + appName + ". This may include sensitive user information" + "</nobr>" + "<br>" +
					"<nobr>" + "such as but not limited to username, network addresses and disk paths" + "</nobr>" + "<br>" +
					"<nobr>" + "and/or file names that you have used in connection with Ixvitix " + appName + "</nobr>" + "<br>" +
					"<nobr>" + "or the Ixvitix media server." + "</nobr>" + "<br>" +
					"&nbsp;" + "<br>" +
					"<nobr>" + "This message will not be shown again if you choose to proceed." + "</nobr>" + "<br>" +
					"</html>";
		}

		@Override
		protected String createMessageTitle() {
			return "Warning";
		}

	}

}
