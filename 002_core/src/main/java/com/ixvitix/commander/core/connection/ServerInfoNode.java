/*
 * Shows one connected server as a leaf node whose read-only property sheet holds its name,
 * uptimes, addresses, versions and compatibility. The constructor starts a daemon refresher and
 * registers a connection interceptor that stops the refresher during disconnect. About once a
 * second, the refresher formats server and connection uptime into volatile strings and fires a
 * property change for each one that changed. The uptime properties read those strings through
 * getRefresherThread, and they return null once the refresher is gone. The lock guards the thread
 * field and lastRefreshTime and is also the monitor the refresher waits on. createSheet builds the
 * property sets plus a summary property that joins chosen properties from them.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.server.clock.ClockManager;
import com.ixvitix.api.server.connection.ConnectionProcessStage;
import com.ixvitix.api.server.connection.ServerCompatibilityDecision;
import com.ixvitix.api.server.connection.ServerCompatibilityProblem;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionInterceptor;
import com.ixvitix.api.server.time.ServerTimeFormatter;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.version.CommanderInfo;
import com.ixvitix.commander.core.node.NodeUtils;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.List;
import java.util.Set;

import javax.swing.Action;

import org.apache.commons.lang3.StringUtils;
import org.openide.actions.PropertiesAction;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerInfoNode extends AbstractNode {

	// Names of the properties that can be read from this node's PropertySet.
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_SERVER_UPTIME = "serverUptime";
	public static final String PROPERTY_CONNECTION_UPTIME = "connectionUptime";
	public static final String PROPERTY_IP = "ip";
	public static final String PROPERTY_TEXT_PORT = "textPort";
	public static final String PROPERTY_DATA_PORT = "dataPort";
	public static final String PROPERTY_SUMMARY = "summary";
	public static final String PROPERTY_MAC_ADDRESS = "macAddress";
	public static final String PROPERTY_BROADCAST_ADDRESS = "broadcastAddress";
	public static final String PROPERTY_COMPATIBILITY = "compatibility";
	public static final String PROPERTY_COMPATIBILITY_PROBLEMS = "compatibilityProblems";

	/**
	 * Taken once from the connection in the constructor; the property getters read it each time
	 * the sheet asks for a value.
	 */
	private final ServerInfo serverInfo;
	private final ServerCompatibilityDecision compatibilityDecision;
	private final ClockManager clockManager;
	private final ServerTimeFormatter serverTimeFormatter;

	/**
	 * The current refresher, or null after stopThread. It is read and written only under lock, and
	 * a running refresher exits as soon as it no longer matches this field.
	 */
	private UptimeRefresherThread thread;
	/**
	 * Guards thread and lastRefreshTime; the refresher also waits on it, which releases it so
	 * stopThread can take it.
	 */
	private final Object lock = new Object();
	private static final Logger log = LoggerFactory.getLogger(ServerInfoNode.class);

	/**
	 * Wall-clock milliseconds at which the latest refresh started.
	 */
	private long lastRefreshTime;
	/**
	 * With 1000, a refresh that starts at time T is followed by the next one at about T+1000.
	 */
	private int delayMs = 1000;
	
	private final ServerConnection serverConnection;
	private final ServerConnectionInterceptor serverConnectionInterceptor;

	public ServerInfoNode(ConnectionProject connectionProject) {
		// super must run before any field is set, so the lookup is built by a static method from
		// the project alone.
		super(Children.LEAF, createLookup(connectionProject));

		ServerConnection connection = connectionProject.getConnection();
		serverInfo = connection.getServerInfo();
		compatibilityDecision = connection.getCompatibilityDecision();

		// Unique per project: a project named "A" gives "ServerInfo_A".
		setName("ServerInfo" + "_" + connectionProject.getName());
		setDisplayName("Server Info");
		setIconBaseWithExtension("com/ixvitix/commander/core/icon/serverInfo.png");

		// Server times display setup.
		serverConnection = connectionProject.getConnection();
		this.clockManager = connectionProject.getConnection().getClockManager();
		serverTimeFormatter = ServerTimeFormatter.getInstance();
		
		// run stamps lastRefreshTime before its first wait, so the first refresh comes about one
		// delay later; until then both uptime strings are null and the uptime properties show
		// null.
		startThread();
		
		// Connecting is left untouched; disconnecting stops the refresher, and both callbacks
		// return true.
		serverConnectionInterceptor = new ServerConnectionInterceptor() {
			@Override
			public boolean duringConnect(ServerConnection connection) throws InterruptedException {
				// Do nothing. Let connection continue as is.
				return true;
			}
			@Override
			public boolean duringDisconnect(ServerConnection connection) {
				// Runs on the disconnecting thread, which stopThread joins against the refresher
				// unless they are the same thread.
				stopThread();
				return true;
			}
		};
		connectionProject.getConnection().addConnectionInterceptor(serverConnectionInterceptor, ConnectionProcessStage.TEXT_CONNECTED);
	}

	private static Lookup createLookup(ConnectionProject connection) {
		// Combines the project's lookup with a singleton holding the connection's ServerInfo, so
		// that object can be found through this node.
		return new ProxyLookup(new Lookup[] {connection.getLookup(), Lookups.singleton(connection.getConnection().getServerInfo()) });
	}
	
	/**
	 * Refreshes both uptime strings until it stops being the node's current thread.
	 */
	private class UptimeRefresherThread extends Thread {		
		/**
		 * Volatile because the refresher writes these fields while property getters read them on
		 * other threads; both are null before the first refresh.
		 */
		private volatile String serverUptime;
		private volatile String connectionUptime;

		private UptimeRefresherThread() {
			super("UptimeRefresherThread");
			// Daemon, so it does not keep the JVM alive on its own.
			setDaemon(true);
			// Logs throwables that escape run, for example an Error, since the loop catches only
			// Exception around refresh.
			setUncaughtExceptionHandler((t,e) -> {
				log.error("Uncaught exception in UptimeRefresherThread thread", e);
			});
		}

		private void refresh() {
			// Old values are saved before overwriting, so the change events can carry both the old
			// and the new text.
			String oldServerUptime = serverUptime;
			String oldConnectionUptime = connectionUptime;
			
			serverUptime = serverTimeFormatter.formatTimeNsHuman(clockManager.getServerTimeProvider().getEstimatedServerTimeNs(), true, false);
			connectionUptime = serverTimeFormatter.formatTimeMsHuman(serverConnection.getConnectionUptime(), true, false);
			
			// If there was a change, fire a nodes property change.
			if (!serverUptime.equals(oldServerUptime)) {
				ServerInfoNode.this.firePropertyChange(ServerInfoNode.PROPERTY_SERVER_UPTIME, oldServerUptime, serverUptime);
			}
			if (!connectionUptime.equals(oldConnectionUptime)) {
				ServerInfoNode.this.firePropertyChange(ServerInfoNode.PROPERTY_CONNECTION_UPTIME, oldConnectionUptime, connectionUptime);
			}
		}

		public String getServerUptime() {
			return serverUptime;
		}

		public String getConnectionUptime() {
			return connectionUptime;
		}

		@Override
		public void run() {
			synchronized (lock) {
				// Stamped before the loop so that the first pass waits a full delayMs rather than
				// refreshing at once.
				lastRefreshTime = System.currentTimeMillis();
			}
			while (true) {
				synchronized(lock) {
					// stopThread sets thread to null under this lock, so a refresher that wakes
					// after a stop sees the mismatch here and ends.
					if (Thread.currentThread() != thread) {
						// This thread was stopped and replaced. Return immediately.
						return;
					}

					// With delayMs 1000 and the last refresh 300 ms ago, the refresher waits 700
					// ms; after 1000 ms or more, it waits 0 ms and refreshes now.
					int delayToWaitMs = calculateDelayToWaitMs(delayMs, lastRefreshTime);
					if (delayToWaitMs > 0) {
						try {
							// Wait if possible at all.
							lock.wait(delayToWaitMs);
						} catch (InterruptedException e) {
							// Thread was interrupted. Leave the lock to notice that thread was
							// stopped and start another iteration.
							Thread.currentThread().interrupt();
							// Goes back to the identity check, which ends the loop once stopThread
							// has cleared the field.
							continue;
						}

						// Wait condition interrupted, verify again if we really need to wait.
						delayToWaitMs = calculateDelayToWaitMs(delayMs, lastRefreshTime);
						// A wait can end early, so the remaining delay is computed again; if time
						// is still left, the loop goes round and waits for the rest.
						if (delayToWaitMs > 0) {
							// We still need to wait.
							continue;
						}
					}

					// Stamped before refresh, so the period runs from start to start: a refresh
					// that takes 200 ms is followed by an 800 ms wait.
					lastRefreshTime = System.currentTimeMillis();
				}

				try {
					// Runs outside the lock, so getRefresherThread and stopThread are not held up
					// while text is formatted or listeners run.
					refresh();
				} catch (Exception e) {
					// A failed refresh is only logged; the loop keeps running and tries again
					// after the next delay.
					log.error("Exception during refresh", e);
				}
			}
		}
		
		/**
		 * Returns the milliseconds left until the next refresh, never below 0; the result is at
		 * most delayMs whenever the clock has not gone back.
		 */
		private int calculateDelayToWaitMs(int delayMs, long lastRefresh) {
			long sinceRefreshMs = System.currentTimeMillis() - lastRefresh;
			return (int)Math.max(0, delayMs - sinceRefreshMs);
		}
	}

	private void stopThread() {
		log.debug("Trying to stop [{}]", this);
		
		UptimeRefresherThread toStop;
		// The field is cleared under the lock so that the refresher's identity check and
		// getRefresherThread see the stop at once.
		synchronized(lock) {
			if (thread == null) {
				// Only logged; toStop is then null and nothing more happens.
				log.warn("Already stopped");
			}
			toStop = thread;
			thread = null;
		}

		// Interrupt and join happen outside the lock, because the refresher must take the lock to
		// see it was stopped; joining while holding the lock would wait forever.
		if (toStop != null) {
			log.debug("Thread to stop is [{}]", toStop.getName());
			// When the refresher is the thread stopping itself, a join would wait on its own end;
			// it skips the join and exits at its next identity check.
			if (toStop != Thread.currentThread()) {
				log.debug("Will interrupt and stop [{}]", toStop.getName());
				toStop.interrupt();
				// Returns only after the refresher has ended.
				ApiUtils.uninterruptibleJoin(toStop);
			} else {
				log.debug("Thread is stopping itself");
			}
		}
	}

	/**
	 * Returns the current refresher, or null once stopped.
	 */
	private UptimeRefresherThread getRefresherThread() {
		synchronized(lock) {
			return thread;
		}
	}

	/**
	 * Private and called only from the constructor, so once a disconnect stops the refresher, this
	 * node's uptime properties stay null.
	 */
	private void startThread() {
		log.debug("Trying to start [{}]", this);
		
		synchronized(lock) {
			if (thread != null) {
				log.warn("Already started");
				return;
			}
			// Assigned before start, so the new thread's first identity check finds itself
			// current.
			thread = new UptimeRefresherThread();
			thread.start();
			log.debug("Successfully started [{}] on thread [{}]", this, thread.getName());
		}
	}

	// When this node is selected in UI, open its properties.
	@Override
	public Action getPreferredAction() {
		return SystemAction.get(PropertiesAction.class);
	}

	@Override
	protected Sheet createSheet() {
		// A fresh Sheet is built on each call; every getValue below reads live data when the sheet
		// asks for it.
		Sheet sheet = new Sheet();

		/* Create basic properties. */

		Sheet.Set basicSet = Sheet.createPropertiesSet();
		basicSet.setName("basic");
		basicSet.setDisplayName("Basic");

		// Name
		Node.Property<String> nameProp = new PropertySupport.ReadOnly<String>(PROPERTY_NAME, String.class, "Server name", "Server name") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				return serverInfo.getName();
			}
		};
		basicSet.put(nameProp);
		
		// Server time
		Node.Property<String> serverUptimeProp = new PropertySupport.ReadOnly<String>(PROPERTY_SERVER_UPTIME, String.class, "Server uptime", "Server uptime") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				// Reads the thread field under the lock; it is null after disconnect, and
				// getValue then returns null.
				UptimeRefresherThread current = getRefresherThread();
				return current == null ? null : current.getServerUptime();
			}
		};
		basicSet.put(serverUptimeProp);
		
		// Server connection time
		Node.Property<String> connectionUptimeProp = new PropertySupport.ReadOnly<String>(PROPERTY_CONNECTION_UPTIME, String.class, "Server connection uptime", "Server connection uptime") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				UptimeRefresherThread current = getRefresherThread();
				return current == null ? null : current.getConnectionUptime();
			}
		};
		basicSet.put(connectionUptimeProp);
		
		sheet.put(basicSet);


		/* Create address related properties. */

		Sheet.Set addressSet = Sheet.createPropertiesSet();
		addressSet.setName("address");
		addressSet.setDisplayName("Address");
		
		// IP
		Node.Property<String> ipProp = new PropertySupport.ReadOnly<String>(PROPERTY_IP, String.class, "Server IP", "Server IP") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				return serverInfo.getAddress().getIp();
			}
		};
		addressSet.put(ipProp);
		
		// Text port
		Node.Property<Integer> textPortProp = new PropertySupport.ReadOnly<Integer>(PROPERTY_TEXT_PORT, Integer.class, "Text protocol port", "Text protocol port") {
			@Override
			public Integer getValue() throws IllegalAccessException, InvocationTargetException {
				return serverInfo.getAddress().getTextPort();
			}
		};
		addressSet.put(textPortProp);
		
		// Data port
		Node.Property<Integer>dataPortProp = new PropertySupport.ReadOnly<Integer>(PROPERTY_DATA_PORT, Integer.class, "Data protocol port", "Data protocol port") {
			@Override
			public Integer getValue() throws IllegalAccessException, InvocationTargetException {
				return serverInfo.getAddress().getDataPort();
			}
		};
		addressSet.put(dataPortProp);

		// MAC
		Node.Property<String> macProp = new PropertySupport.ReadOnly<String>(PROPERTY_MAC_ADDRESS, String.class, "Server MAC address", "Server MAC address") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				// The MAC addresses are joined with ", ", so two entries give "first, second".
				return StringUtils.join(serverInfo.getMacAddresses(), ", ");
			}
		};
		addressSet.put(macProp);

		// Broadcast address
		Node.Property<String> broadcastProp = new PropertySupport.ReadOnly<String>(PROPERTY_BROADCAST_ADDRESS, String.class, "Broadcast address", "Broadcast address") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				InetAddress broadcastAddress = serverConnection.getServerAddress().getBroadcastAddress();
				if (broadcastAddress == null) {
					// No broadcast address gives an empty string rather than null.
					return "";
				}
				return broadcastAddress.getHostAddress();
			}
		};
		addressSet.put(broadcastProp);

		sheet.put(addressSet);


		/* Commander and basic server versions. */

		Sheet.Set versionsSet = Sheet.createPropertiesSet();
		versionsSet.setName("versions");
		versionsSet.setDisplayName("Versions");

		CommanderInfo commanderInfo = CommanderInfo.getInstance();
		// One helper serves both the basic version properties and the expert server properties.
		ServerInfoHelper serverInfoHelper = new ServerInfoHelper(serverInfo);

		List<Node.Property<?>> versionProperties = VersionNodePropertiesUtils.createBasicCommanderAndServerProperties(commanderInfo, serverInfoHelper);
		for(Node.Property<?> property : versionProperties) {
			versionsSet.put(property);
		}

		sheet.put(versionsSet);

		
		/* Compatibility checks. */

		Sheet.Set compatibilitySet = Sheet.createPropertiesSet();
		compatibilitySet.setName("compatibility");
		compatibilitySet.setDisplayName("Compatibility");

		// Compatibility status
		Node.Property<String> compatibilityProp = new PropertySupport.ReadOnly<String>(PROPERTY_COMPATIBILITY, String.class, "Server compatibility", "Server compatibility") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				boolean hadCompatibilityProblems = compatibilityDecision.hasAnyProblems();
				// Any problem at all makes the whole status "PROBLEMATIC".
				return hadCompatibilityProblems ? "PROBLEMATIC" : "Full";
			}
		};
		compatibilitySet.put(compatibilityProp);

		// Full list of compatibility problems
		Node.Property<String> compatibilityProblemsProp = new PropertySupport.ReadOnly<String>(PROPERTY_COMPATIBILITY_PROBLEMS, String.class, "Compatibility problems", "Server compatibility problems") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				// The descriptions are joined in the set's iteration order, and only the first is
				// capitalized: "x" and "y" give "X, y".
				Set<ServerCompatibilityProblem> problemTypes = compatibilityDecision.getProblemTypes();
				if (problemTypes.isEmpty()) {
					// An empty set gives "-" rather than an empty string.
					return "-";
				}
				
				StringBuilder builder = new StringBuilder();
				boolean subsequentProblem = false;
				for (ServerCompatibilityProblem problem : problemTypes) {
					if (subsequentProblem) {
						builder.append(", ").append(problem.getDefaultDescription());						
					} else {
						builder.append(StringUtils.capitalize(problem.getDefaultDescription()));
						subsequentProblem = true;
					}
				}
				
				return builder.toString();
			}
		};
		compatibilitySet.put(compatibilityProblemsProp);

		sheet.put(compatibilitySet);


		/* Commander basic details. */

		List<Node.Property<?>> commanderBasicProperties = VersionNodePropertiesUtils.createBasicCommanderProperties(commanderInfo);
		for(Node.Property<?> property : commanderBasicProperties) {
			versionsSet.put(property);
		}


		/* Detailed server expert properties. */

		Sheet.Set serverExpertSet = new Sheet.Set();
		serverExpertSet.setName("serverExpert");
		serverExpertSet.setDisplayName("Detailed server version (expert)");
		// Expert sets show only when the property sheet is set to show expert properties.
		serverExpertSet.setExpert(true);

		List<Node.Property<?>> serverExpertProperties = VersionNodePropertiesUtils.createExpertServerProperties(serverInfoHelper);
		for(Node.Property<?> property : serverExpertProperties) {
			serverExpertSet.put(property);
		}

		sheet.put(serverExpertSet);


		/* Detailed commander expert properties. */

		Sheet.Set commanderExpertSet = new Sheet.Set();
		commanderExpertSet.setName("commanderExpert");
		commanderExpertSet.setDisplayName("Detailed commander version (expert)");
		commanderExpertSet.setExpert(true);

		List<Node.Property<?>> commanderExpertProperties = VersionNodePropertiesUtils.createExpertCommanderProperties(commanderInfo);
		for(Node.Property<?> property : commanderExpertProperties) {
			commanderExpertSet.put(property);
		}

		sheet.put(commanderExpertSet);

		
		/* Developer version details. */

		Sheet.Set developerSet = null;
		if (VersionNodePropertiesUtils.isShowingDeveloperProperties()) {
			developerSet = new Sheet.Set();
			developerSet.setName("developer");
			developerSet.setDisplayName("(Debug) developer version");
			developerSet.setExpert(true);

			List<Node.Property<?>> developerProperties = VersionNodePropertiesUtils.createDeveloperCommanderProperties(commanderInfo);
			for(Node.Property<?> property : developerProperties) {
				developerSet.put(property);
			}
			
			sheet.put(developerSet);
		}

		
		/* Summary property. */
		
		Sheet.Set summarySet = new Sheet.Set();
		summarySet.setName("summary");
		summarySet.setDisplayName("Summary (for copying)");
		
		// developerSet is assigned twice and so is not effectively final; these final copies let
		// the anonymous summary property capture every set.
		final Sheet.Set finalBasicSet = basicSet;
		final Sheet.Set finalAddressSet = addressSet;
		final Sheet.Set finalVersionSet = versionsSet;
		final Sheet.Set finalCompatibilitySet = compatibilitySet;
		final Sheet.Set finalServerExpertSet = serverExpertSet;
		final Sheet.Set finalCommanderExpertSet = commanderExpertSet;
		final Sheet.Set finalDeveloperSet = developerSet;
		
		// Summary 
		Node.Property<String> summaryProp = new PropertySupport.ReadOnly<String>(PROPERTY_SUMMARY, String.class, "Summary", "All version information in copiable form") {
			@Override
			public String getValue() throws IllegalAccessException, InvocationTargetException {
				return NodeUtils.buildSummaryFromPropertySets(
						new PropertySet[] { finalBasicSet, finalAddressSet, finalVersionSet, finalCompatibilitySet, finalServerExpertSet, finalCommanderExpertSet, finalDeveloperSet },
						PROPERTY_NAME,
						PROPERTY_IP,
						PROPERTY_TEXT_PORT,
						PROPERTY_DATA_PORT,
						"commanderVersion",
						"commanderQuality",
						"commanderReleaseVersion",
						"commanderImplementationVersion",
						"commanderProtocolVersion",
						"commanderMinAcceptedProtocolVersion",
						"commanderDataProtocolVersion",
						"serverVersion",
						"serverQuality",
						"serverReleaseVersion",
						"serverImplementationVersion",
						"serverProtocolVersion",
						"serverMinAcceptedProtocolVersion",
						"serverDataProtocolVersion",
						"serverMinAcceptedDataProtocolVersion",
						PROPERTY_COMPATIBILITY,
						PROPERTY_COMPATIBILITY_PROBLEMS,
						"commanderCommit",
						"commanderBranch",
						"apiVersion",
						"apiCommit",
						"apiBranch"
					);
			}
		};
		summarySet.put(summaryProp);
		
		sheet.put(summarySet);

		return sheet;
	}

}
