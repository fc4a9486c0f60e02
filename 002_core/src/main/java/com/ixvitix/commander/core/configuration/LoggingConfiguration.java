/*
 * Defines the contract for logging and diagnostics settings. Each setting has a string property
 * key constant, a default constant and a getter/setter pair. Most settings are boolean on/off
 * flags for one logging area, the server log level is a ServerLoglevel value, and heap dump
 * inclusion is a three-way YesNoAsk.
 */
package com.ixvitix.commander.core.configuration;

import com.ixvitix.api.server.connection.ServerLoglevel;
import com.ixvitix.api.util.YesNoAsk;
import com.ixvitix.commander.common.configuration.ConfigurationObject;

public interface LoggingConfiguration extends ConfigurationObject {
	
	/**
	 * The key strings are plain text names, and this one carries a numeric suffix that the others
	 * lack; editing any key changes which name every user of the constant reads or writes.
	 */
	public static final String PROPERTY_SERVER_LOGLEVEL = "serverLoglevel280"; //$NON-NLS-1$
	public static final String PROPERTY_LOG_COMMANDS = "logCommands"; //$NON-NLS-1$
	public static final String PROPERTY_LOG_FEED = "logFeed"; //$NON-NLS-1$
	public static final String PROPERTY_LOG_OUTGOING_DATA_PACKETS = "logOutgoingDataPackets"; //$NON-NLS-1$
	public static final String PROPERTY_LOG_INCOMING_DATA_PACKETS = "logIncomingDataPackets"; //$NON-NLS-1$
	public static final String PROPERTY_LOG_FTP_ACTIVITY = "logFtpActivity"; //$NON-NLS-1$
	public static final String PROPERTY_LOG_FILE_MANAGER_ACTIVITY = "logFileManagerActivity"; //$NON-NLS-1$
	public static final String PROPERTY_LOG_MEDIA_MANAGER_ACTIVITY = "logMediaManagerActivity"; //$NON-NLS-1$
	public static final String PROPERTY_LOG_ENCODING_MANAGER_ACTIVITY = "logEncodingManagerActivity"; //$NON-NLS-1$
	public static final String PROPERTY_LOG_PERFORMANCE_MONITOR_ACTIVITY = "logPerformanceMonitorActivity"; //$NON-NLS-1$
	public static final String PROPERTY_DIAGNOSTICS_INCLUDE_HEAPDUMPS = "diagnosticsIncludeHeapDumps"; //$NON-NLS-1$
	
	/**
	 * Resolved once, when the interface is initialized, by calling ServerLoglevel.getDefault();
	 * later changes to what that method returns do not update this constant.
	 */
	public static final ServerLoglevel DEFAULT_SERVER_LOGLEVEL = ServerLoglevel.getDefault();
	/**
	 * Command logging is the only boolean here that defaults to true; every other activity flag
	 * below defaults to false.
	 */
	public static final boolean DEFAULT_LOG_COMMANDS = true;
	public static final boolean DEFAULT_LOG_FEED = false;
	public static final boolean DEFAULT_LOG_OUTGOING_DATA_PACKETS = false;
	public static final boolean DEFAULT_LOG_INCOMING_DATA_PACKETS = false;
	public static final boolean DEFAULT_LOG_FTP_ACTIVITY = false;
	public static final boolean DEFAULT_LOG_FILE_MANAGER_ACTIVITY = false;
	public static final boolean DEFAULT_LOG_MEDIA_MANAGER_ACTIVITY = false;
	public static final boolean DEFAULT_LOG_ENCODING_MANAGER_ACTIVITY = false;
	public static final boolean DEFAULT_LOG_PERFORMANCE_MONITOR_ACTIVITY = false;
	/**
	 * ASK leaves the choice open instead of fixing it to YES or NO.
	 */
	public static final YesNoAsk DEFAULT_DIAGNOSTICS_INCLUDE_HEAPDUMPS = YesNoAsk.ASK;

	/**
	 * The log level is an object, not a flag, so unlike the boolean getters it can in principle be
	 * null.
	 */
	ServerLoglevel getServerLoglevel();
	void setServerLoglevel(ServerLoglevel serverLoglevel);

	boolean isLogCommands();
	void setLogCommands(boolean logCommands);

	boolean isLogFeed();
	void setLogFeed(boolean logFeed);

	boolean isLogOutgoingDataPackets();
	void setLogOutgoingDataPackets(boolean logOutgoingDataPackets);

	boolean isLogIncomingDataPackets();
	void setLogIncomingDataPackets(boolean logIncomingDataPackets);

	boolean isLogFtpActivity();
	void setLogFtpActivity(boolean logFtpActivity);

	boolean isLogFileManagerActivity();
	void setLogFileManagerActivity(boolean logFileManagerActivity);

	boolean isLogMediaManagerActivity();
	void setLogMediaManagerActivity(boolean logMediaManagerActivity);

	boolean isLogEncodingManagerActivity();
	void setLogEncodingManagerActivity(boolean logEncodingManagerActivity);

	boolean isLogPerformanceMonitorActivity();
	void setLogPerformanceMonitorActivity(boolean logPerformanceMonitorActivity);

	/**
	 * Despite the is-prefix, this returns a three-state YesNoAsk rather than a boolean, so callers
	 * must handle ASK as well as YES and NO.
	 */
	YesNoAsk isDiagnosticsIncludeHeapdumps();
	void setDiagnosticsIncludeHeapdumps(YesNoAsk includeHeapdumps);

}
