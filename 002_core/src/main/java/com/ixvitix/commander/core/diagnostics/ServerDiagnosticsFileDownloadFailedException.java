/*
 * Marker exception that the diagnostics action looks for among non-fatal errors to show its
 * dedicated warning.
 */
package com.ixvitix.commander.core.diagnostics;

import com.ixvitix.api.error.IxvitixApiException;

public class ServerDiagnosticsFileDownloadFailedException extends IxvitixApiException {

}
