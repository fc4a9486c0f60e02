/*
 * Builds one diagnostics archive from server, GUI and system information, and reports which steps
 * failed without stopping at them. saveSystemDiagnostics checks the connection, creates a token
 * and picks the target file, then makes a temp directory holding a root directory named after that
 * file. It writes manifest.txt while it collects each section in order: the server archive, the
 * GUI logs, heap dumps, config and project, and finally the system properties. The temp directory
 * is then zipped into a temp file beside the target and moved onto it. Each collection step runs
 * through the runLogged* helpers, which write a status line and stack trace into the manifest and
 * record the exception in the shared Diagnostics object.
 */
package com.ixvitix.commander.core.diagnostics;

import com.ixvitix.api.file.FileTreeProcessor;
import com.ixvitix.api.file.FileUtils;
import com.ixvitix.api.file.RecursiveDirectoryCopyProcessor;
import com.ixvitix.api.file.ZipUtils;
import com.ixvitix.api.server.InetAddressUtils;
import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ftp.FtpConnectionSource;
import com.ixvitix.api.server.connection.ftp.impl.SimpleFtpTransferer;
import com.ixvitix.api.server.file.ServerFileRep;
import com.ixvitix.api.server.message.WaitableSystemBgResult;
import com.ixvitix.api.server.message.WaitableSystemCommandOutputId;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.api.util.FutureResultHandler;
import com.ixvitix.api.util.YesNoAsk;
import com.ixvitix.api.version.ApiInfo;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.api.version.VersionNumberImpl;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.common.version.CommanderInfo;
import com.ixvitix.commander.common.version.PlayerInfoForCommander;
import com.ixvitix.commander.core.configuration.LoggingConfiguration;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.showfile.SaveProjectSupport;
import com.ixvitix.commander.core.util.FileChoiceProvider;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.time.StopWatch;
import org.netbeans.api.progress.BaseProgressUtils;
import org.netbeans.api.progress.ProgressHandle;
import org.openide.modules.Places;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An instance is bound to one ConnectionProject; setSaveProjectSupport must be called before
 * saving if the project file is to be included.
 */
public class SystemDiagnosticsSupport {
	
	private static final Logger log = LoggerFactory.getLogger(SystemDiagnosticsSupport.class);

	/**
	 * Used only to build the suggested target file name.
	 */
	public static final String SYSTEM_DIAGNOSTICS_FILE_EXTENSION = "psdf";

	/**
	 * The remote file name is this prefix, then the token, then the postfix, because the server
	 * command is given the same token.
	 */
	private static final String SOURCE_SERVER_INFO_FILE_PREFIX = "/ixvitix/media/.system/debug/server_info/server_info_";
	private static final String SOURCE_SERVER_INFO_FILE_POSTFIX = ".tar.gz";
	/**
	 * Local name of the downloaded server archive inside the "server" subdirectory.
	 */
	private static final String TARGET_SERVER_INFO_FILE_NAME = "server_info.tar.gz";

	private static final String SERVER_SUBDIRECTORY_NAME = "server";

	private static final String GUI_SUBDIRECTORY_NAME = "gui";
	private static final String GUI_LOGS_SUBDIRECTORY_NAME = "logs";
	private static final String GUI_CONFIG_SUBDIRECTORY_NAME = "config";

	private static final String MANIFEST_FILE_NAME = "manifest.txt";

	/**
	 * These paths are resolved against the NetBeans user directory from Places.getUserDirectory.
	 */
	private static final String NBP_LOG_PROFILE_SUBPATH = "var/log";
	private static final String NBP_CONFIG_PROFILE_SUBPATH = "config";
	private static final String NBP_CURRENT_LOG_FILE_NAME = "messages.log";

	/**
	 * Capacity of the char buffer used to scan the log file for the marker; it must stay larger
	 * than the marker string.
	 */
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Sleep between log-file reads, and also the polling interval passed to the FTP download.
	 */
	private static final int POLL_INTERVAL_MS = 250;

	/**
	 * Limit for the command acknowledgement, the log marker scan and the FTP download.
	 */
	private static final int MAX_TIME_TO_WAIT_MS = 30000;
	
	/**
	 * The server-side generation runs in the background and gets a longer limit than the other
	 * waits.
	 */
	private static final int DIAGNOSTICS_GENERATION_MAX_TIME_TO_WAIT_MS = 180000;
	
	/**
	 * Threshold compared with the connected server's release version in collectServerInfoFile.
	 */
	public static final VersionNumber MINIMUM_VERSION_FOR_UBUNTU = new VersionNumberImpl("3.5.6-beta1");
	/**
	 * The trailing space separates the command from the token that is appended to it.
	 */
	private static final String GENERATE_SERVER_DIAGNOSTICS_COMMAND_UNIVERSAL = "system_bg ixvitix-info ";
	
	private static final String TARGET_FILE_PREFIX = "diagnostics_";
	
	/**
	 * Column width used by appendValueLine and writeRunLoggedHeader so that values and status
	 * words line up at column 51.
	 */
	private static final int BASE_MANIFEST_LINE_LENGTH = 50;
	

	/**
	 * May be null or closed; either case means no server section is collected.
	 */
	private final ConnectionProject connectionProject;

	/**
	 * Optional; when it is null the project file step only writes a warning.
	 */
	private SaveProjectSupport saveProjectSupport;

	public SystemDiagnosticsSupport(ConnectionProject connectionProject) {
		this.connectionProject = connectionProject;
	}

	public void setSaveProjectSupport(SaveProjectSupport saveProjectSupport) {
		this.saveProjectSupport = saveProjectSupport;
	}

	/**
	 * Must be called on the EDT; the work itself runs in saveTask while the progress dialog is
	 * shown. Exactly one of handleResult or handleException is called, and handleResult may
	 * receive null when the user cancels.
	 */
	public void saveSystemDiagnosticsOffEdt(final FileChoiceProvider fileChoiceProvider, final FutureResultHandler<Diagnostics> resultHandler) {
		assert resultHandler != null : "Null result handler";
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new UnsupportedOperationException("This method should be called on the EDT");
		}
		
		final ProgressHandle progressHandle = ProgressHandle.createHandle("Collecting system diagnostics ...");
		Runnable saveTask = () -> {
			progressHandle.start();
			Diagnostics result;
			try {
				GuiUtils.waitForProgressDialog();
				result = saveSystemDiagnostics(fileChoiceProvider, progressHandle);
			}
			catch (Exception ex) {
				resultHandler.handleException(ex);
				return;
			}
			finally {
				progressHandle.finish();
			}
			// Placed after the finally block so the progress handle is already finished; the catch
			// returns early, so a failed run never reaches this line.
			resultHandler.handleResult(result);
		};
		// Zero delays are passed for the wait cursor and the dialog, and the detail label is
		// turned off.
		BaseProgressUtils.runOffEventThreadWithProgressDialog(saveTask, "Please wait", progressHandle, false, 0, 0);
	}

	/**
	 * Returns null when the user declines the no-connection warning or cancels the file choice.
	 * Failures inside single collection steps end up only in the manifest and in
	 * Diagnostics.getNonFatalErrors. Failures while creating the temp directory, the root
	 * directory or the manifest file, or while writing the archive, are thrown to the caller.
	 */
	public Diagnostics saveSystemDiagnostics(FileChoiceProvider fileChoiceProvider, ProgressHandle progressHandle) throws Exception {
		if (progressHandle != null) {
			progressHandle.switchToIndeterminate();
		}
		
		Diagnostics diagnostics = new Diagnostics();
		
		// Computed once so that the token, the manifest header and the server section all agree on
		// whether a connection is used.
		final boolean savingServerInfoNow = connectionProject != null && connectionProject.isOpen();
		if (!savingServerInfoNow) {
			boolean noConnectionOk = showNoConnectionWarning();
			if (!noConnectionOk) {
				return null;
			}
		}
		
		// The same token names the target file, the remote server file and the log marker, which
		// ties all three to this run.
		final String token = generateToken(savingServerInfoNow);
		log.debug("Got token [{}]", token);
		
		final String suggestedTargetFileName = generateSuggestedTargetFileName(token);
		log.debug("Got suggested target file name [{}]", suggestedTargetFileName);
		
		final File targetFile;
		// A null provider means no dialog: the suggested name is used as a path relative to the
		// working directory.
		if (fileChoiceProvider != null) {
			
			targetFile = fileChoiceProvider.chooseFile(suggestedTargetFileName);
			if (targetFile == null) {
				return null;
			}
		}
		else {
			targetFile = new File(suggestedTargetFileName);
		}
		log.debug("Got target file [{}]", targetFile);
		
		// Stays empty when LoggingConfiguration is missing or set to NO, so copyGuiHeapdumps
		// copies nothing.
		List<File> heapdumps = new ArrayList<>();
		LoggingConfiguration loggingConfiguration = Lookup.getDefault().lookup(LoggingConfiguration.class);
		if (loggingConfiguration != null) {
			YesNoAsk diagnosticsIncludeHeapdumps = loggingConfiguration.isDiagnosticsIncludeHeapdumps();
			
			// NO skips the search; YES includes every dump found; ASK asks only when at least one
			// dump exists and empties the list on "No".
			if (YesNoAsk.NO != diagnosticsIncludeHeapdumps) {
				 heapdumps = findHeapdumps();
				log.debug("Found [{}] heap dump files", heapdumps.size());

				if (YesNoAsk.ASK == diagnosticsIncludeHeapdumps && heapdumps.size() > 0) {
					boolean includeHeapDumps = DialogUtils.confirmYesNo(createHeapDumpsFoundMessageText(heapdumps), "Include Commander memory diagnostics?", DialogType.QUESTION);
					if (!includeHeapDumps) {
						heapdumps.clear();
					}
				}
			}
		}
		else {
			log.warn("Unable to acquire LoggingConfiguration.class from lookup");
		}
		
		// The JVM's java.io.tmpdir property.
		final String tempDirectoryLocation = calculateTempDirectoryLocation();
		log.debug("Got temp directory location [{}]", tempDirectoryLocation);
		final File tempDirectory = createTempDirectory(tempDirectoryLocation);
		log.debug("Got temp directory [{}]", tempDirectory);
		// The finally block removes the whole temp tree even when collection or zipping throws;
		// the target file lies outside it and is kept.
		try {
			// The root directory takes its name from the target file name with the part after
			// splitExtension removed, so the archive unpacks into a folder named after the file.
			final File rootDirectory = createRootDirectory(tempDirectory, targetFile);
			log.debug("Got root directory [{}]", rootDirectory);
			
			final Writer manifestWriter = createManifestWriter(rootDirectory);
			try {
				// PrintWriter does not throw IOException on append or format, so manifest writes
				// never abort the collection.
				final PrintWriter manifestPrintWriter = new PrintWriter(manifestWriter);
				try {
					// The header runs contained, so an exception while writing it leaves a FAILED
					// entry but the sections below still run.
					Callable<Void> writeManifestHeaderTask = () -> { writeManifestHeader(manifestPrintWriter); return null; };
					runContained(writeManifestHeaderTask, manifestPrintWriter, diagnostics);
					
					// Sections are written in a fixed order: header, server, GUI, system, end
					// marker.
					if (savingServerInfoNow) {
						collectServerInfo(rootDirectory, token, manifestPrintWriter, diagnostics);
					}
					else {
						manifestPrintWriter.append("Skipping saving server info.\n\n");
					}
	
					// Receives the root directory, so the GUI data is placed next to the server
					// directory and the manifest.
					collectGuiInfo(rootDirectory, token, manifestPrintWriter, diagnostics, heapdumps);
	
					collectSystemInfo(manifestPrintWriter, diagnostics);
					
					manifestPrintWriter.append("** END OF THE MANIFEST **\n");
				}
				finally {
					// Closing the PrintWriter also closes the wrapped writer; the second quiet
					// close below only covers the case where the PrintWriter could not be created.
					ApiUtils.quietClose(manifestPrintWriter);
				}
			}
			finally {
				ApiUtils.quietClose(manifestWriter);
			}
			
			// Passes the temp directory, whose only child is the root directory, so the archive
			// contains that root folder.
			saveTargetFile(tempDirectory, targetFile);
		}
		finally {
			FileUtils.recursiveDirectoryDelete(tempDirectory, tempDirectoryLocation);
		}
		
		// Set only after the archive has been moved into place; any earlier failure throws before
		// this line.
		diagnostics.setTargetFile(targetFile);
		return diagnostics;
	}

	/**
	 * For example, token "1A_FF_2B" gives "diagnostics_1A_FF_2B.psdf".
	 */
	private String generateSuggestedTargetFileName(String token) {
		return TARGET_FILE_PREFIX + token + "." + SYSTEM_DIAGNOSTICS_FILE_EXTENSION;
	}

	/**
	 * Returns true only when the user chooses OK.
	 */
	private boolean showNoConnectionWarning() {
		return DialogUtils.confirmOkCancel(createNoConnectionMessageText(), "Question", DialogType.QUESTION);
	}

	private String createNoConnectionMessageText() {
		return "<html>"
				+ "<nobr>Currently you're not connected to any server.</nobr><br>&nbsp;<br>"
				+ "<nobr>If you choose to proceed, only local information will be saved.</nobr><br>"
				+ "&nbsp;<br><nobr>If you would like the server information included, please connect first</nobr><br>"
				+ "<nobr>and then invoke this option again.</nobr><br>&nbsp;<br>"
				+ "<nobr>In case you are unable to connect and would like to report this as a bug,</nobr><br>"
				+ "<nobr>you should choose Ok now to save the local information including the logs.</nobr>"
				;
	}
	
	/**
	 * Picks singular or plural wording from the list size; the caller only calls it with at least
	 * one file.
	 */
	private String createHeapDumpsFoundMessageText(List<File> heapdumps) {
		int fileCount = heapdumps.size();
		long size = 0;
		for (File file : heapdumps) {
			size += file.length();
		}
		
		if (fileCount == 1) {
			return "<html>"
					+ "<nobr>Found a Commander memory diagnostics file.</nobr><br>&nbsp;<br>"
					+ "<nobr>Commander memory diagnostics file can include additional information for diagnosing unexpected Commander behaviour.</nobr><br>"
					+ "<nobr>Memory diagnostics file is large and including it greatly increases the size of a system diagnostics file.</nobr><br><br>"
					+ "&nbsp;<nobr>Would you like to include the memory diagnostics file into system diagnostics file?</nobr>"
					;
		}
		else {
			return "<html>"
					+ "<nobr>Found " + fileCount + " Commander memory diagnostics files.</nobr><br>&nbsp;<br>"
					+ "<nobr>Commander memory diagnostics files can include additional information for diagnosing unexpected Commander behaviour.</nobr><br>"
					+ "<nobr>Memory diagnostics files tend to be large and including them greatly increase the size of a system diagnostics file.</nobr><br><br>"
					+ "&nbsp;<nobr>Would you like to include the memory diagnostics files into system diagnostics file?</nobr>"
					;
		}
	}

	/**
	 * Builds "[HASHEDCLIENT_]TIMEHEX_RANDOMHEX" in upper case; the client part is present only
	 * when connected. Integer.toHexString has no leading zeros and uses two's complement for
	 * negatives, so 26 gives "1A" and -1 gives "FFFFFFFF".
	 */
	private String generateToken(boolean savingServerInfoNow) {
		StringBuilder builder = new StringBuilder();
		if (savingServerInfoNow) {
			final ServerConnection connection = connectionProject.getConnection();
	
			final InetSocketAddress clientAddress = connection.getClientSocketAddress();
			// Relies on the connection being open, which savingServerInfoNow guarantees.
			final String clientAddressString = InetAddressUtils.hashSocketAddress(clientAddress);
			builder.append(clientAddressString.toUpperCase());
			builder.append('_');
		}
		
		final long time = System.currentTimeMillis();
		final String timeString = Long.toHexString(time);
		builder.append(timeString.toUpperCase());
		builder.append('_');
		
		final String randomString = Integer.toHexString(ApiUtils.getRandom().nextInt());
		builder.append(randomString.toUpperCase());
		
		return builder.toString();
	}

	private String calculateTempDirectoryLocation() {
		return System.getProperty("java.io.tmpdir");
	}
	
	private File createTempDirectory(String tempDirectoryLocation) throws IOException {
		return FileUtils.createTempDirectory("ixvitix_info", tempDirectoryLocation);
	}
	
	/**
	 * mkdir fails if the name already exists in the temp directory; the IOException is not caught
	 * here and aborts the whole save.
	 */
	private File createRootDirectory(File tempDirectory, File targetFile) throws IOException {
		String targetFileName = FileUtils.getFileName(targetFile.getPath(), File.separator);
		String[] pathSplit = FileUtils.splitExtension(targetFileName);
		String rootDirectoryName = pathSplit[0];
		log.debug("Got root directory name [{}]", rootDirectoryName);
		
		File rootDirectory = new File(tempDirectory, rootDirectoryName);
		boolean rootDirectoryOk = rootDirectory.mkdir();
		if (!rootDirectoryOk) {
			throw new IOException("Failed to create root subdirectory [" + rootDirectory + "] (reason unknown)");
		}
		
		return rootDirectory;
	}
	
	/**
	 * Stacks FileOutputStream, a UTF-8 OutputStreamWriter and a BufferedWriter. The success flag
	 * closes the lower layers only if building a higher one throws; on success the caller owns the
	 * returned writer and must close it.
	 */
	private Writer createManifestWriter(File rootDirectory) throws IOException {
		File manifestFile = new File(rootDirectory, MANIFEST_FILE_NAME);
		log.debug("Got manifest file [{}]", manifestFile);
		
		boolean success = false;
		FileOutputStream fos = new FileOutputStream(manifestFile);
		try {
			OutputStreamWriter osw = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
			try {
				BufferedWriter writer = new BufferedWriter(osw);
				success = true;
				return writer;
			}
			finally {
				if (!success) {
					ApiUtils.quietClose(osw);
				}
			}
		}
		finally {
			if (!success) {
				ApiUtils.quietClose(fos);
			}
		}
	}
	
	private void writeManifestHeader(PrintWriter manifestWriter) {
		manifestWriter.append("IXVITIX SYSTEM DIAGNOSTIC FILE\n");
		manifestWriter.append("--------------------------------\n");
		manifestWriter.append("\n");
		
		appendValueLine(manifestWriter, "Open project", (connectionProject != null && connectionProject.isOpen())? connectionProject.toString() : "<none>");
		
		manifestWriter.append("\n");
	}
	
	/**
	 * Pads name plus ": " to 50 characters. For example, "Open project" is 12 characters, so 36
	 * spaces follow and the value starts at column 51. Names of 48 or more characters get no
	 * padding, and a null value is printed as "<null>".
	 */
	private void appendValueLine(PrintWriter printWriter, String name, Object value) {
		printWriter.append(name);
		printWriter.append(": ");
		
		int padding = BASE_MANIFEST_LINE_LENGTH - (name.length() + 2);
		if (padding > 0) {
			for (int i = 0; i < padding; i++) {
				printWriter.append(' ');
			}
		}
		
		printWriter.append(value != null ? value.toString() : "<null>");
		printWriter.append("\n");
	}

	/**
	 * The section header and subdirectory creation are logged separately. If the subdirectory
	 * fails, runLogged returns null and the file download is skipped. The finally block always
	 * closes the section with a blank line.
	 */
	private void collectServerInfo(final File rootDirectory, final String token, final PrintWriter manifestWriter, Diagnostics diagnostics) throws Exception {
		Callable<Void> writeServerManifestHeaderTask = () -> { writeServerManifestHeader(manifestWriter); return null; };
		runContained(writeServerManifestHeaderTask, manifestWriter, diagnostics);
		
		manifestWriter.append("Collecting server information\n");
		try {
			Callable<File> createDirectoryTask = () -> {
				File serverDirectory = new File(rootDirectory, SERVER_SUBDIRECTORY_NAME);
				boolean serverDirectoryOk = serverDirectory.mkdir();
				if (!serverDirectoryOk) {
					throw new IOException("Failed to create server subdirectory (reason unknown)");
				}
				return serverDirectory;
			};
			final File serverDirectory = runLogged(createDirectoryTask, "  ... creating server subdirectory", manifestWriter, diagnostics);
			if (serverDirectory == null) {
				return;
			}
			
			collectServerInfoFile(serverDirectory, token, manifestWriter, diagnostics);
		}
		finally {
			manifestWriter.append("\n");
		}
	}

	/**
	 * Any exception from the connection or ServerInfo getters is caught by runContained and shows
	 * up as FAILED plus a stack trace in the manifest.
	 */
	private void writeServerManifestHeader(PrintWriter manifestWriter) {
		manifestWriter.append("SERVER SECTION\n");
		manifestWriter.append("--------------\n");
		manifestWriter.append("\n");
		
		ServerConnection connection = connectionProject.getConnection();
		
		ServerAddress serverAddress = connection.getServerAddress();
		appendValueLine(manifestWriter, "Server address", serverAddress.getHost());
		appendValueLine(manifestWriter, "Server IP", serverAddress.isResolved() ? serverAddress.getIp() : "(not resolved)");
		appendValueLine(manifestWriter, "Server text port", serverAddress.getTextPort());
		appendValueLine(manifestWriter, "Server data port", serverAddress.getDataPort());
		
		manifestWriter.append("\n");
		
		ServerInfo serverInfo = connection.getServerInfo();
		appendValueLine(manifestWriter, "Server name", serverInfo.getName());
		
		manifestWriter.append("\n");
		
		VersionNumber serverReleaseVersion = serverInfo.getServerReleaseVersion();
		appendValueLine(manifestWriter, "Server release version", serverReleaseVersion != null? serverReleaseVersion.getVersionString() : "(not released)");
		appendValueLine(manifestWriter, "Server protocol version", serverInfo.getServerProtocolVersion().getVersionString());
		appendValueLine(manifestWriter, "Server min. accepted protocol version", serverInfo.getServerMinAcceptedProtocolVersion().getVersionString());
		appendValueLine(manifestWriter, "Server implementation version", serverInfo.getServerImplementationVersion().getVersionString());
		
		manifestWriter.append("\n");
		
		appendValueLine(manifestWriter, "Server data protocol version", serverInfo.getServerDataProtocolVersion());
		appendValueLine(manifestWriter, "Server min. accepted data protocol version", serverInfo.getServerMinAcceptedDataProtocolVersion());

		manifestWriter.append("\n");
	}
	
	/**
	 * Sends the generation command, waits for its acknowledgement id, waits for the background
	 * result with that id, then downloads the file. When generation reports failure, only the log
	 * records it and the manifest gets no download line.
	 */
	private void collectServerInfoFile(final File serverDirectory, final String token, final PrintWriter manifestWriter, Diagnostics diagnostics) {
		final ServerConnection connection = connectionProject.getConnection();

		boolean isServerUbuntuTemp = true;
		try {
			// A null release version counts as meeting MINIMUM_VERSION_FOR_UBUNTU; if reading the
			// version throws, the default of true stays.
			VersionNumber serverReleaseVersion = connectionProject.getConnection().getServerInfo().getServerReleaseVersion();
			if (serverReleaseVersion == null) {
				isServerUbuntuTemp = true;
			}
			else {
				isServerUbuntuTemp = serverReleaseVersion.isAtLeast(MINIMUM_VERSION_FOR_UBUNTU);
			}
		}
		catch (Exception ex) {
			log.info("Failed to determine server release version, assuming Ano or newer", ex);
		}
		final boolean isServerUbuntu = isServerUbuntuTemp;
		
		final WaitableSystemCommandOutputId waitableSystemId = new WaitableSystemCommandOutputId();
		Callable<Result> sendCommandTask = () -> {
			final String command = GENERATE_SERVER_DIAGNOSTICS_COMMAND_UNIVERSAL + token;
			
			// The trap is registered before the command is sent, so an acknowledgement that
			// arrives at once is still caught.
			connection.addMessageTrap(waitableSystemId);
			connection.sendCommand(command);

			// Waits at most MAX_TIME_TO_WAIT_MS.
			waitableSystemId.waitUntilSatisfied(MAX_TIME_TO_WAIT_MS);

			log.debug("Expecting diagnostics generation to finish with id " + waitableSystemId.getId());
			return Result.OK;
		};
		Result sendCommandResult = runLogged(sendCommandTask, "  ... sending diagnostics command", manifestWriter, diagnostics);
		if (sendCommandResult != Result.OK) {
			return;
		}

		// The id from the acknowledgement links this trap to the background job started by the
		// command above.
		WaitableSystemBgResult waitableSystemBg = new WaitableSystemBgResult(waitableSystemId.getId());
		connection.addMessageTrap(waitableSystemBg);
		

		log.debug("Waiting for server diagnostics file generation");
		// Not wrapped in a runLogged helper, so this wait writes nothing to the manifest.
		waitableSystemBg.waitUntilSatisfied(DIAGNOSTICS_GENERATION_MAX_TIME_TO_WAIT_MS);		
		
		if (!waitableSystemBg.getSuccess()) {
			log.warn("Diagnostics generation failed on server side. " + waitableSystemBg.toString());
			return;
		}
		
		Callable<Result> downloadFileTask = () -> {
			downloadServerInfoFile(connection, serverDirectory, token);
			return Result.OK;
		};
		Result result = runLoggedTimed(downloadFileTask, "  ... downloading server file", manifestWriter, diagnostics);
		// runLoggedBody has already recorded the underlying exception; this adds a second error of
		// a specific type so callers can tell that the server file is missing.
		if (result == null) {
			diagnostics.addNonFatalError(new ServerDiagnosticsFileDownloadFailedException());
		}
	}
	
	/**
	 * The remote file is removed in finally whether or not the download worked. The removal is
	 * sent without waiting for a reply, and a failure to send it is only traced.
	 */
	private void downloadServerInfoFile(ServerConnection connection, File serverDirectory, String token) throws Exception {
		String serverFileFullName = generateServerFileFullName(token);
		try {
			ServerFileRep serverFileRep = new ServerFileRep(connection.getFileManager(), serverFileFullName);
			
			File serverInfoFile = new File(serverDirectory, TARGET_SERVER_INFO_FILE_NAME);
			FtpConnectionSource ftpConnectionSource = connection.getFtpConnectionSource();
			SimpleFtpTransferer transferer = new SimpleFtpTransferer(ftpConnectionSource);
			// Polls every POLL_INTERVAL_MS for up to MAX_TIME_TO_WAIT_MS until the remote file can
			// be fetched into server_info.tar.gz.
			transferer.downloadWhenReady(serverFileRep.getAbsolutePath(), serverInfoFile, POLL_INTERVAL_MS, MAX_TIME_TO_WAIT_MS, null);
		}
		finally {
			try {
				connection.sendCommandNoWait("system rm " + serverFileFullName);
			}
			catch (Exception ex) {
				log.trace("Failed to delete server info file", ex);
			}
		}
	}
	
	/**
	 * For token T this is the debug prefix, then T, then ".tar.gz".
	 */
	private String generateServerFileFullName(String token) {
		return 
				SOURCE_SERVER_INFO_FILE_PREFIX
				+ token
				+ SOURCE_SERVER_INFO_FILE_POSTFIX;
	}
	
	/**
	 * The parameter named tempDirectory receives the root directory from the caller. If the GUI
	 * subdirectory cannot be created, all three subsections are skipped; otherwise each one runs
	 * and fails on its own.
	 */
	private void collectGuiInfo(final File tempDirectory, final String token, final PrintWriter manifestWriter, final Diagnostics diagnostics, final List<File> heapdumps) throws IOException {
		
		Callable<Void> writeGuiManifestHeaderTask = () -> { writeGuiManifestHeader(manifestWriter); return null; };
		runContained(writeGuiManifestHeaderTask, manifestWriter, diagnostics);
		
		manifestWriter.append("Collecting Commander information\n");
		try {
			Callable<File> createDirectoryTask = () -> {
				File guiDirectory = new File(tempDirectory, GUI_SUBDIRECTORY_NAME);
				boolean guiDirectoryOk = guiDirectory.mkdir();
				if (!guiDirectoryOk) {
					throw new IOException("Failed to create gui subdirectory (reason unknown)");
				}
				return guiDirectory;
			};
			final File guiDirectory = runLogged(createDirectoryTask, "  ... creating gui subdirectory", manifestWriter, diagnostics);
			if (guiDirectory == null) {
				return;
			}
			
			collectGuiLogsAndMaybeHeapdumps(guiDirectory, token, manifestWriter, diagnostics, heapdumps);
			
			collectGuiConfig(guiDirectory, manifestWriter, diagnostics); 

			collectGuiProject(guiDirectory, manifestWriter, diagnostics);
		}
		finally {
			manifestWriter.append("\n");
		}
	}
	
	private void writeGuiManifestHeader(PrintWriter manifestWriter) {
		// The player section comes first and is left out when IdentityService reports the
		// commander identity.
		writePlayerManifestHeader(manifestWriter);
		writeCommanderManifestHeader(manifestWriter);
	}
	
	private void writeCommanderManifestHeader(PrintWriter manifestWriter) {
		manifestWriter.append("COMMANDER SECTION\n");
		manifestWriter.append("-----------------\n");
		manifestWriter.append("\n");
		
		CommanderInfo commanderInfo = CommanderInfo.getInstance();
		VersionNumber releaseVersion = commanderInfo.getReleaseVersion();
		appendValueLine(manifestWriter, "Commander release version", releaseVersion != null? releaseVersion.getVersionString() : "(not released)");
		appendValueLine(manifestWriter, "Commander protocol version", commanderInfo.getProtocolVersion().getVersionString());
		appendValueLine(manifestWriter, "Commander min. accepted protocol version", commanderInfo.getMinAcceptedProtocolVersion().getVersionString());
		appendValueLine(manifestWriter, "Commander implementation version", commanderInfo.getImplementationVersion().getVersionString());
		
		manifestWriter.append("\n");
		
		appendValueLine(manifestWriter, "Commander data protocol version", commanderInfo.getDataProtocolVersion());
		
		manifestWriter.append("\n");
		
		String commanderCommitId = commanderInfo.getCommitId();
		// Empty commit and branch ids are shown as "<unknown>"; a null id would throw, and
		// runContained would record it.
		appendValueLine(manifestWriter, "Commander commit id", (commanderCommitId.isEmpty())? "<unknown>" : commanderCommitId);
		String commanderBranchId = commanderInfo.getBranchId();
		appendValueLine(manifestWriter, "Commander branch id", (commanderBranchId.isEmpty())? "<unknown>" : commanderBranchId);
		
		manifestWriter.append("\n");
		
		ApiInfo apiInfo = commanderInfo.getApiInfo();
		appendValueLine(manifestWriter, "API version", apiInfo.getVersion().getVersionString());
		String apiCommitId = apiInfo.getCommitId();
		appendValueLine(manifestWriter, "API commit id", (apiCommitId.isEmpty())? "<unknown>" : apiCommitId);
		String apiBranchId = apiInfo.getBranchId();
		appendValueLine(manifestWriter, "API branch id", (apiBranchId.isEmpty())? "<unknown>" : apiBranchId);
		
		manifestWriter.append("\n");
	}

	private void writePlayerManifestHeader(PrintWriter manifestWriter) {
		// Assumes both lookups return non-null; if one is missing, the exception is written into
		// the manifest by runContained.
		if (Lookup.getDefault().lookup(IdentityService.class).isCommander()) {
			return;
		}
		
		manifestWriter.append("PLAYER SECTION\n");
		manifestWriter.append("-----------------\n");
		manifestWriter.append("\n");
		
		PlayerInfoForCommander playerInfoForCommander = Lookup.getDefault().lookup(PlayerInfoForCommander.class);
		VersionNumber releaseVersion = playerInfoForCommander.getPlayerReleaseVersion();
		appendValueLine(manifestWriter, "Player release version", releaseVersion != null ? releaseVersion.getVersionString() : "(not released)");
		appendValueLine(manifestWriter, "Player implementation version", playerInfoForCommander.getPlayerImplementationVersion().getVersionString());
		
		manifestWriter.append("\n");
		
		String commitId = playerInfoForCommander.getPlayerCommitId();
		appendValueLine(manifestWriter, "Player commit id", (commitId.isEmpty()) ? "<unknown>" : commitId);
		String branchId = playerInfoForCommander.getPlayerBranchId();
		appendValueLine(manifestWriter, "Player branch id", (branchId.isEmpty()) ? "<unknown>" : branchId);

		manifestWriter.append("\n");
	}
	
	/**
	 * Works only when var/log exists. Creates gui/logs, waits for the log marker to show the log
	 * has been flushed, then copies the logs and the chosen heap dumps into that same directory.
	 */
	private void collectGuiLogsAndMaybeHeapdumps(final File guiDirectory, final String token, final PrintWriter manifestWriter, final Diagnostics diagnostics, final List<File> heapdumps) {
		File nbpUserDirectory = Places.getUserDirectory();
		log.debug("Got user directory [{}]", nbpUserDirectory);
		
		File nbpLogDirectory = new File(nbpUserDirectory, NBP_LOG_PROFILE_SUBPATH);
		log.debug("Got log directory [{}]", nbpLogDirectory);
		
		if (nbpLogDirectory.exists()) {
			Callable<File> createDirectoryTask = () -> {
				File guiLogsDirectory = new File(guiDirectory, GUI_LOGS_SUBDIRECTORY_NAME);
				boolean guiLogsDirectoryOk = guiLogsDirectory.mkdir();
				if (!guiLogsDirectoryOk) {
					throw new IOException("Failed to create gui logs subdirectory [" + guiLogsDirectory + "] (reason unknown)");
				}
				return guiLogsDirectory;
			};
			final File guiLogsDirectory = runLogged(createDirectoryTask, "  ... creating logs subdirectory", manifestWriter, diagnostics);
			if (guiLogsDirectory == null) {
				return;
			}
			
			Callable<Result> waitForMarkerTask = () -> {
				final boolean markerFound = waitForLogMarker(nbpLogDirectory, token, MAX_TIME_TO_WAIT_MS);
				// FAILED means the scan timed out, which runLoggedTimedWithResult prints as FAILED
				// with the time taken.
				return markerFound ? Result.OK: Result.FAILED; 
			};
			Result waitForMarkerResult = runLoggedTimedWithResult(waitForMarkerTask, "  ... waiting for log flush", manifestWriter, diagnostics);
			// Both FAILED and null, where null means the wait threw, lead only to a warning; the
			// logs are copied either way.
			if(!Result.OK.equals(waitForMarkerResult)) {
				manifestWriter.append("  ... WARNING: copying log files without a certain flush\n");
			}
			
			copyGuiLogs(guiLogsDirectory, nbpLogDirectory, manifestWriter, diagnostics);
			copyGuiHeapdumps(guiLogsDirectory, nbpLogDirectory, manifestWriter, diagnostics, heapdumps);
		}
		else {
			manifestWriter.format("  ... WARNING: expected gui log directory [%s] not found\n", nbpLogDirectory.toString());
		}
	}
	
	/**
	 * Reads the file length before logging the marker, then scans only from that offset, so an
	 * older marker already in the file cannot match. When info logging is off, the marker goes out
	 * at error level instead.
	 */
	private boolean waitForLogMarker(File nbpLogDirectory, String token, long timeoutMs) throws IOException {
		File currentLogFile = new File(nbpLogDirectory, NBP_CURRENT_LOG_FILE_NAME);
		if (!currentLogFile.exists()) {
			throw new IOException("Expected log file [" + currentLogFile + "] does not exist");
		}
		final long sizeBeforeMarkerWasLogged = currentLogFile.length();
		
		final String logMarkerString = "DIAGNOSTICS LOG CAPTURE MARKER: " + token;
		if (log.isInfoEnabled()) {
			log.info(logMarkerString);
		}
		else {
			log.error(logMarkerString);
		}
		
		FileInputStream fileInputStream = new FileInputStream(currentLogFile);
		try {
			FileChannel channel = fileInputStream.getChannel();
			try {
				// A FileInputStream and its channel share one position, so the streams built below
				// start reading at the saved offset.
				channel.position(sizeBeforeMarkerWasLogged);
				BufferedInputStream inputStream = new BufferedInputStream(fileInputStream);
				try {
					Reader reader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
					try {
						return readUntilLogMarker(reader, logMarkerString, timeoutMs);
					}
					finally {
						ApiUtils.quietClose(reader);
					}
				}
				finally {
					ApiUtils.quietClose(inputStream);
				}
			}
			finally {
				ApiUtils.quietClose(channel);
			}
		}
		finally {
			ApiUtils.quietClose(fileInputStream);
		}
	}
	
	/**
	 * Loops until the marker is found or timeoutMs has passed, reading whatever has been added to
	 * the file since the last read.
	 */
	private boolean readUntilLogMarker(Reader reader, String logMarkerString, long timeoutMs) throws IOException {
		final int logMarkerStringLength = logMarkerString.length();
		
		CharBuffer charBuffer = CharBuffer.allocate(BUFFER_SIZE);
		
		StopWatch sw = new StopWatch();
		sw.start();
		while (true) {
			// The deadline is checked before each read, so the method returns false once timeoutMs
			// has passed, even if data is waiting.
			final long remaining = timeoutMs - sw.getTime();
			if (remaining <= 0) {
				return false;
			}
			
			// Returns -1 or 0 when there is nothing new; nothing is consumed in that case and the
			// loop sleeps so the logger can append more.
			int readChars = reader.read(charBuffer);
			if (readChars > 0) {
				// flip the buffer to be able to get the char sequence
				charBuffer.flip();
				String content = charBuffer.toString();
				if (content.contains(logMarkerString)) {
					return true;
				}
				
				charBuffer.clear();
				// need to keep the last logMarkerStringLength chars in the buffer to be able to match a marker shared between read operations
				final int contentLength = content.length();
				// For example, with a 40-character marker and a 100-character read with no match,
				// characters 60 to 99 are moved to the front. The next read appends after them, so
				// a marker split across two reads is still found.
				final int keepCount = Math.min(contentLength, logMarkerStringLength);
				final int keepOffset = contentLength - keepCount;
				charBuffer.put(content, keepOffset, contentLength);
			}

			// Sleeps after every pass, including passes that read data.
			ApiUtils.quietUninterruptibleSleep(POLL_INTERVAL_MS);
		}
	}
	
	/**
	 * Copies each matching file separately, so one failed copy does not stop the rest. Names such
	 * as "messages.log" and "messages.log.1" match; "messages.log.old" does not.
	 */
	private void copyGuiLogs(final File guiLogsDirectory, File nbpLogDirectory, final PrintWriter manifestWriter, final Diagnostics diagnostics) {
		manifestWriter.append("  ... copying gui log files\n");
		
		FilenameFilter logFileFilter = new FilenameFilter() {
			private final Pattern logFilePattern = Pattern.compile(".*?\\.log(\\.[0-9]+)?");

			@Override
			public boolean accept(File dir, String name) {
				Matcher matcher = logFilePattern.matcher(name);
				return matcher.matches();
			}
		};
		
		// File.listFiles returns null on an I/O error or when the path is not a directory, which
		// gives the ERROR line below.
		File[] logFiles = nbpLogDirectory.listFiles(logFileFilter);
		if (logFiles == null) {
			manifestWriter.format("    ... ERROR: failed to search for log files in log directory [%s] (reason unknown)\n", nbpLogDirectory.toString());
		}
		else if (logFiles.length == 0) {
			manifestWriter.format("    ... WARNING: no log files in log directory [%s]\n", nbpLogDirectory.toString());
		}
		else {
			for (final File logFile: logFiles) {
				final String logFileName = logFile.getName();
				final File targetFile = new File(guiLogsDirectory, logFileName);

				Callable<Result> copyTask = () -> {
					FileUtils.copy(logFile, targetFile);
					return Result.OK;
				};
				runLoggedTimed(copyTask, "    ... copying " + logFileName, manifestWriter, diagnostics);
			}
		}
	}
	
	/**
	 * Each dump is LZ4-compressed into the logs directory under its own name plus ".lz4". Each
	 * file is a separate timed step, and a failure is recorded without stopping the loop.
	 */
	private void copyGuiHeapdumps(final File guiLogsDirectory, final File nbpLogDirectory, final PrintWriter manifestWriter, final Diagnostics diagnostics, final List<File> heapdumps) {
		if (heapdumps != null && heapdumps.size() > 0) {
			manifestWriter.append("  ... copying gui heap dump files\n");
			
			for (File file: heapdumps) {
				final String fileName = file.getName();
				final File targetFile = new File(guiLogsDirectory, fileName + ".lz4");
				
				Callable<Result> copyTask = () -> {
					ZipUtils.lz4File(targetFile, file);
					return Result.OK;
				};
				runLoggedTimed(copyTask, "    ... copying " + fileName, manifestWriter, diagnostics);
			}
		}
	}

	/**
	 * Copies the whole user config tree into gui/config, or writes a warning when that tree does
	 * not exist.
	 */
	private void collectGuiConfig(final File guiDirectory, final PrintWriter manifestWriter, final Diagnostics diagnostics) {
		File nbpUserDirectory = Places.getUserDirectory();
		log.debug("Got user directory [{}]", nbpUserDirectory);
		
		File nbpConfigDirectory = new File(nbpUserDirectory, NBP_CONFIG_PROFILE_SUBPATH);
		log.debug("Got config directory [{}]", nbpConfigDirectory);
		
		if (nbpConfigDirectory.exists()) {
			Callable<File> createDirectoryTask = () -> {
				File guiConfigDirectory = new File(guiDirectory, GUI_CONFIG_SUBDIRECTORY_NAME);
				boolean guiConfigDirectoryOk = guiConfigDirectory.mkdir();
				if (!guiConfigDirectoryOk) {
					throw new IOException("Failed to create gui config subdirectory [" + guiConfigDirectory + "] (reason unknown)");
				}
				return guiConfigDirectory;
			};
			
			final File guiConfigDirectory = runLogged(createDirectoryTask, "  ... creating config subdirectory", manifestWriter, diagnostics);
			if (guiConfigDirectory == null) {
				return;
			}

			copyGuiConfig(guiConfigDirectory, nbpConfigDirectory, manifestWriter, diagnostics);
		}
		else {
			manifestWriter.format("  ... WARNING: expected gui config directory [%s] not found\n", nbpConfigDirectory.toString());
		}
	}
	
	private void copyGuiConfig(final File guiConfigDirectory, final File nbpConfigDirectory, final PrintWriter manifestWriter, final Diagnostics diagnostics) {
		// The processor copies every visited entry into guiConfigDirectory while
		// FileUtils.traverse walks the user config tree.
		final FileTreeProcessor fileTreeProcessor = new RecursiveDirectoryCopyProcessor(guiConfigDirectory);
		Callable<Result> copyTask = () -> {
			FileUtils.traverse(nbpConfigDirectory, null, fileTreeProcessor);
			return Result.OK;
		};
		final Result copyResult = runLoggedTimed(copyTask, "  ... copying gui config files", manifestWriter, diagnostics);
		if (Result.OK.equals(copyResult)) {
			// Written only after a successful copy.
			manifestWriter.append("    ... NOTE: window manager config is flushed only on exit\n");
		}
	}

	/**
	 * Saves the current project through SaveProjectSupport as "project_showfile.<extension>"
	 * inside the GUI directory.
	 */
	private void collectGuiProject(final File guiDirectory, final PrintWriter manifestWriter, final Diagnostics diagnostics) {
		if (saveProjectSupport == null) {
			log.warn("No save project support, cannot collect gui project");
			manifestWriter.format("  ... WARNING: No save project support, cannot collect gui project");
			return;
		}

		Callable<File> createProjectTask = () -> {
			File projectFile = new File(guiDirectory + File.separator + "project_showfile." + saveProjectSupport.getExtension());

			saveProjectSupport.doSave(projectFile, false);

			return projectFile;
		};
		File projectFile = runLogged(createProjectTask, "  ... saving project file", manifestWriter, diagnostics);
	}
	
	/**
	 * The system section is never skipped; an exception is written into the manifest instead of
	 * being thrown.
	 */
	private void collectSystemInfo(PrintWriter manifestWriter, Diagnostics diagnostics) {
		
		Callable<Void> writeSystemManifestHeaderTask = () -> { writeSystemManifestHeader(manifestWriter); return null; };
		
		runContained(writeSystemManifestHeaderTask, manifestWriter, diagnostics);
	}
	
	/**
	 * Property names and environment keys are sorted so the output order is stable between runs.
	 * Values are wrapped in brackets so leading and trailing whitespace stays visible.
	 */
	private void writeSystemManifestHeader(PrintWriter manifestWriter) {
		manifestWriter.append("SYSTEM SECTION\n");
		manifestWriter.append("--------------\n");
		manifestWriter.append("\n");
		
		appendValueLine(manifestWriter, "OS name", System.getProperty("os.name"));
		appendValueLine(manifestWriter, "OS version", System.getProperty("os.version"));
		appendValueLine(manifestWriter, "OS architecture", System.getProperty("os.arch"));
		
		manifestWriter.append("\n");
		
		appendValueLine(manifestWriter, "Java vendor", System.getProperty("java.vendor"));
		appendValueLine(manifestWriter, "Java version", System.getProperty("java.version"));
		
		manifestWriter.append("\n");
		manifestWriter.append("Java properties:\n");
		
		// stringPropertyNames returns only entries whose key and value are both Strings.
		Set<String> propertyNameSet = System.getProperties().stringPropertyNames();
		List<String> propertyNameList = new ArrayList<String>(propertyNameSet);
		Collections.sort(propertyNameList);
		for (String propertyName: propertyNameList) {
			String propertyValue = System.getProperty(propertyName);
			appendValueLine(manifestWriter, "  ... " + propertyName, "[" + propertyValue + "]");
		}
		
		manifestWriter.append("\n");
		manifestWriter.append("Environment:\n");
		
		Map<String, String> environemnt = System.getenv();
		Set<String> envKeySet = environemnt.keySet();
		List<String> envKeyList = new ArrayList<String>(envKeySet);
		Collections.sort(envKeyList);
		for (String envKey: envKeyList) {
			String envValue = environemnt.get(envKey);
			appendValueLine(manifestWriter, "  ... " + envKey, "[" + envValue + "]");
		}
		
		manifestWriter.append("\n");
	}

	/**
	 * The first parameter receives the temp directory. The archive is first written to a temp file
	 * in the target's directory and then moved onto the target. When the temp file cannot be
	 * created, the failure is annotated for the user and the IOException is rethrown.
	 */
	private void saveTargetFile(File rootDirectory, File targetFile) throws IOException {
		String[] pathSplit = FileUtils.getPathSplit(targetFile.getAbsolutePath(), File.separator);
		final File tempFile;
		try {
			// pathSplit[0] is used as the directory and pathSplit[1] as the name prefix, so the
			// temp file sits next to the target.
			tempFile = File.createTempFile(pathSplit[1] + "_", ".tmp", new File(pathSplit[0]));
		}
		catch (final IOException ex) {
			try {
				GuiUtils.annotateFileCreationFailure("system diagnostics", targetFile, ex);
			}
			catch (final Exception annEx) {
				log.error("Failed to annotate temp file creation failure: {}", annEx.getMessage());
			}
			
			throw ex;
		}
		log.debug("Temporary file for system diagnostic [{}]", tempFile.getAbsolutePath());
		
		try {
			ZipUtils.zipDirectoryContents(tempFile, rootDirectory);
			log.debug("Successfully zipped to temp file [{}]", tempFile.getAbsolutePath());
			
			try {
				FileUtils.move(tempFile, targetFile);
			}
			catch (IOException ex) {
				throw new IOException("Failed to move temp file [" + tempFile.getAbsolutePath() + "] to target file [" + targetFile.getAbsolutePath() + "] (reason unknown)", ex);
			}
			log.debug("Moved temp file [{}] to target path [{}]", tempFile.getAbsolutePath(), targetFile.getAbsolutePath());
		}
		finally {
			// Runs after every outcome, so a leftover temp file is removed if zipping or moving
			// failed.
			boolean deleteResult = tempFile.delete();
			log.debug("Delete of temp file [{}], result {}", tempFile.getAbsolutePath(), deleteResult);
		}
	}
	
	/**
	 * Writes no title or "ok" line; only a failure leaves traces, a FAILED line and a stack trace,
	 * in the manifest.
	 */
	private <X> X runContained(Callable<X> task, PrintWriter manifestWriter, Diagnostics diagnostics) {
		return runLoggedBody(task, manifestWriter, diagnostics);
	}
	
	/**
	 * A null result is treated as failure and gets no "ok", so tasks used here must return a
	 * non-null value on success.
	 */
	private <X> X runLogged(Callable<X> task, String title, PrintWriter manifestWriter, Diagnostics diagnostics) {
		writeRunLoggedHeader(title, manifestWriter);
		
		X result = runLoggedBody(task, manifestWriter, diagnostics);
		if (result != null) {
			manifestWriter.append("ok\n");
		}
		
		return result;
	}
	
	/**
	 * The time is measured from just before the task to just after it and printed only on success.
	 */
	private <X> X runLoggedTimed(Callable<X> task, String title, PrintWriter manifestWriter, Diagnostics diagnostics) {
		writeRunLoggedHeader(title, manifestWriter);
		
		StopWatch sw = new StopWatch();
		sw.start();
		
		X result = runLoggedBody(task, manifestWriter, diagnostics);
		if (result != null) {
			manifestWriter.format("ok (took %d ms)\n", sw.getTime());
		}
		
		return result;
	}
	
	/**
	 * Tells apart a task that returned FAILED from one that threw; both print FAILED, but only the
	 * thrown case returns null and records an error.
	 */
	private Result runLoggedTimedWithResult(Callable<Result> task, String title, PrintWriter manifestWriter, Diagnostics diagnostics) {
		writeRunLoggedHeader(title, manifestWriter);
		
		StopWatch sw = new StopWatch();
		sw.start();
		
		Result result = runLoggedBody(task, manifestWriter, diagnostics);
		if (result != null) {
			if (Result.OK.equals(result)) {
				manifestWriter.format("ok (took %d ms)\n", sw.getTime());
			} else {
				manifestWriter.format("FAILED (took %d ms)\n", sw.getTime());
			}
		}
		
		return result;
	}
	
	/**
	 * Pads the title with dots so the status starts at column 51. For example, "  ... creating
	 * server subdirectory" has 34 characters, so 50 - 36 = 14 dots follow, with one space on each
	 * side.
	 */
	private void writeRunLoggedHeader(String title, PrintWriter manifestWriter) {
		manifestWriter.append(title);
		manifestWriter.append(' ');
		
		final int missingLineLength = BASE_MANIFEST_LINE_LENGTH - (title.length() + 1 + 1);
		if (missingLineLength > 0) {
			for (int i = 0; i < missingLineLength; i++) {
				manifestWriter.append('.');
			}
		}
		manifestWriter.append(' ');
	}

	/**
	 * Catches every Exception. It writes FAILED and the stack trace into the manifest, records the
	 * exception as non-fatal, and returns null as the failure signal used by all callers.
	 */
	private <X> X runLoggedBody(Callable<X> task, PrintWriter manifestWriter, Diagnostics diagnostics) {
		try {
			X result = task.call();
			return result;
		}
		catch (Exception ex) {
			manifestWriter.append("FAILED\n");
			ex.printStackTrace(manifestWriter);
			diagnostics.addNonFatalError(ex);
			return null;
		}
	}
	
	/**
	 * Result of one save run. All access goes through the lock, and the setters are private, so
	 * only the outer class changes it; getNonFatalErrors returns a new array each call.
	 */
	public static class Diagnostics {
		
		private final Object lock = new Object();

		private File targetFile;
		
		private final List<Exception> nonFatalErrors = new ArrayList<>();
		
		public File getTargetFile() {
			synchronized (lock) {
				return targetFile;
			}
		}
		
		private void setTargetFile(File targetFile) {
			synchronized (lock) {
				this.targetFile = targetFile;
			}
		}
		
		public Exception[] getNonFatalErrors() {
			synchronized (lock) {
				Exception[] result = new Exception[nonFatalErrors.size()];
				nonFatalErrors.toArray(result);
				return result;
			}
		}
		
		private void addNonFatalError(Exception ex) {
			synchronized (lock) {
				nonFatalErrors.add(ex);
			}
		}
		
	}
	
	/**
	 * Lets a task report failure without throwing; a null from the run helpers means an exception
	 * was caught.
	 */
	private enum Result {
		OK,
		FAILED
	}
	
	/**
	 * @return list of heap dump files found in the user log directory
	 */
	private List<File> findHeapdumps() {
		List<File> dumpFiles = new ArrayList<>();
		
		File userDirectory = Places.getUserDirectory();
		File varDirectory = new File(userDirectory, "var");
		// Looks in the same var/log directory used for log copying, checking each level separately
		// so the warning says which one is missing.
		if (varDirectory.isDirectory()) {
			File logDirectory = new File(varDirectory, "log");
			if (logDirectory.isDirectory()) {
				// Matches file names that contain "hprof" in any letter case, such as "dump.HPROF"
				// or "x.hprof.1".
				File[] listFiles = logDirectory.listFiles((File dir, String name) -> name.toLowerCase().contains("hprof"));
				dumpFiles.addAll(Arrays.asList(listFiles));
			}
			else {
				log.warn("Didn't find log directory in userdir");
			}
		}
		else
		{
			log.warn("Didn't find var directory in userdir");
		}
		
		return dumpFiles;
	}
	
}
