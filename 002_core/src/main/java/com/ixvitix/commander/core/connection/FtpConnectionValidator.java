/*
 * Checks in the background that an FTP login to the connection's server IP succeeds. It logs the
 * result and shows an error notification on IOException. validate returns at once because the work
 * runs on a new single-thread executor. When PlatformUtils.isMac() is true, no check runs.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ftp.impl.FtpConnectionImpl;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.PlatformUtils;

import java.io.IOException;
import java.util.concurrent.Executors;

import org.openide.util.NbBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.openide.util.lookup.ServiceProvider;

/**
 * Validates FTP connection.
 */
@ServiceProvider(service = FtpConnectionValidator.class)
public class FtpConnectionValidator {
	/**
	 * Connect timeout in milliseconds, passed on by the one-argument validate.
	 */
	public static final int DEFAULT_TIMEOUT_MS = 4000;

	private static final Logger log = LoggerFactory.getLogger(FtpConnectionValidator.class);

	void validate(ServerConnection connection) {
		validate(connection, DEFAULT_TIMEOUT_MS);
	}

	void validate(ServerConnection connection, int connectTimeout) {
		if (PlatformUtils.isMac()) {
			return;  
		}
		
		// Results reach the user only through the log and DialogUtils.notifyLater. The returned
		// Future is not kept, so callers cannot wait on the check.
		Executors.newSingleThreadExecutor().submit(() -> {
			FtpConnectionImpl ftpConnection = null;
			String serverIp = connection.getServerAddress().getIp();
			try {
				log.debug("Testing FTP connectivity");
				ftpConnection = new FtpConnectionImpl(serverIp, "picmedia", "<FTP_PASSWORD>", null, connectTimeout);
				ftpConnection.connectAndLogin();
				log.debug("FTP connectivity seems OK");
			} catch (IOException ex) {
				log.error("FTP Connection validation to " + serverIp + " failed: " + ex.getMessage());
				DialogUtils.notifyLater(NbBundle.getMessage(DefaultConnectionProject.class, "DefaultConnectionProject.validateFTP.failed"), DialogType.ERROR);
			} finally {
				// The connection is closed after a successful login or an IOException, but only if
				// the constructor returned and assigned it.
				if (ftpConnection != null) {
					ftpConnection.close();
				}
			}
		});
	}
}
