/*
 * Reconciles the connections already stored in the connection manager with the ones given on the
 * command line at startup, then decides whether to auto-connect, offer to add a first connection,
 * or do nothing. execute turns stored connections into descriptors and merges each predefined and
 * auto-connect entry into that list unless an equivalent is already there: same ports and the same
 * host text, or, failing that, a shared resolved IP. It then creates a stored connection for every
 * descriptor that still lacks one. The connection manager and command-line options come from the
 * global Lookup and are cached in fields.
 */
package com.ixvitix.commander.core.connection.manage;

import com.ixvitix.api.server.DynamicServerAddress;
import com.ixvitix.api.server.ServerAddress;
import com.ixvitix.commander.common.commandline.CommandLineConnectionDescriptor;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptions;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptionsFactory;
import com.ixvitix.commander.core.connection.ConnectionManager;
import com.ixvitix.commander.core.connection.ConnectionProject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The process handles connections on startup connections related scenarios, such as
 * creating predefined connections from command line or new connections on a first
 * run.
 */
public class OnStartupConnectionManagementProcess
{
	private static final Logger log = LoggerFactory.getLogger(OnStartupConnectionManagementProcess.class);
	
	/**
	 * Filled on the first non-null lookup; while the lookup yields null, every call tries again.
	 */
	private ConnectionManager connectionManagerCache;
	/**
	 * Stays null while no options factory is registered or the factory returns null, so each call
	 * retries the lookup.
	 */
	private GlobalCommandLineOptions commandLineOptionsCache;
	
	/**
	 * Execute the process.
	 * @return <code>true</code> if we've successfully connected,
	 * <code>false</code> if no connection happened.
	 * @throws IOException on data save errors.
	 */
	public boolean execute() throws IOException
	{
		ConnectionManager connectionManager = getConnectionManager();
		List<ConnectionProject> preexistingConnections = connectionManager.getAllConnections();
		List<ConnectionDescriptor> descriptors = toDescriptors(preexistingConnections);
		if(log.isDebugEnabled())
		{
			log.debug("On startup connection management has {} preexisting descriptor(s)", descriptors.size());
			for(ConnectionDescriptor descriptor : descriptors)
			{
				log.debug("    : [{}]", descriptor);
			}
		}
		// Predefined entries are merged before the auto-connect entry, so an auto-connect entry
		// naming the same server as a predefined one resolves to that descriptor instead of adding
		// a duplicate.
		processPredefinedConnections(descriptors);
		log.debug("Processed predefined connections");
		ConnectionDescriptor autoConnectDescriptor = processAutoConnect(descriptors);
		log.debug("Processed auto connect, auto-connect descriptor is [{}]", autoConnectDescriptor);
		// Must run before connectDescriptor, because a descriptor that came only from the command
		// line gets its connection object here, and connectDescriptor reads that connection's
		// name.
		addMissingConnections(descriptors);
		// An empty list implies no auto-connect entry either, because processAutoConnect always
		// leaves its returned descriptor in the list.
		if(descriptors.isEmpty())
		{
			log.debug("No connections present, proceeding to offer to add the initial connection");
			return addInitialConnection();
		}
		else if(autoConnectDescriptor != null)
		{
			log.debug("Proceeding to auto-connect [{}]", autoConnectDescriptor);
			connectDescriptor(autoConnectDescriptor);
			// True means the connection was scheduled on the event thread, not that it has already
			// succeeded.
			return true;
		}
		else
		{
			log.debug("Ending, there are some connections, nothing to auto-connect");
			return false;
		}
	}
	
	private List<ConnectionDescriptor> toDescriptors(List<ConnectionProject> connections)
	{
		List<ConnectionDescriptor> result = new ArrayList<>(connections.size());
		for(ConnectionProject connection : connections)
		{
			result.add(toDescriptor(connection));
		}
		return result;
	}

	private ConnectionDescriptor toDescriptor(ConnectionProject connection)
	{
		ConnectionDescriptor descriptor = new ConnectionDescriptor();
		// A non-null connection marks the descriptor as already stored, so addMissingConnections
		// skips it.
		descriptor.connection = connection;
		ServerAddress serverAddress = connection.getServerAddress();
		descriptor.hostAsText = serverAddress.getHost();
		descriptor.textPort = serverAddress.getTextPort();
		descriptor.dataPort = serverAddress.getDataPort();
		descriptor.displayName = connection.getDisplayName();
		return descriptor;
	}

	/**
	 * The list grows inside the loop, so later entries are matched against earlier ones too; two
	 * identical predefined entries yield a single descriptor.
	 */
	private void processPredefinedConnections(List<ConnectionDescriptor> descriptors) throws
			IOException
	{
		GlobalCommandLineOptions commandLineOptions = getCommandLineOptions();
		if(commandLineOptions == null)
		{
			log.error("Implementation error? getCommandLineOptions returned null");
			return;
		}
		List<CommandLineConnectionDescriptor> predefinedConnections =
				commandLineOptions.getPredefinedConnections();
		for(CommandLineConnectionDescriptor predefined : predefinedConnections)
		{
			log.debug("Processing predefined connection [{}]", predefined);
			ConnectionDescriptor descriptor = toDescriptor(predefined);
			ConnectionDescriptor equivalent = findEquivalentDescriptor(descriptor, descriptors);
			if(equivalent == null)
			{
				log.debug("    : has no equivalent, added as [{}]", descriptor);
				descriptors.add(descriptor);
			}
			else
			{
				log.debug("    : has equivalent [{}]", equivalent);
			}
		}
	}

	/**
	 * Returns the descriptor to connect: the matching existing one, or the newly added one when
	 * nothing matched. Returns null when there are no options or no auto-connect entry.
	 */
	private ConnectionDescriptor processAutoConnect(List<ConnectionDescriptor> descriptors) throws IOException
	{
		GlobalCommandLineOptions commandLineOptions = getCommandLineOptions();
		if(commandLineOptions == null)
		{
			log.error("Implementation error? getCommandLineOptions returned null");
			return null;
		}
		CommandLineConnectionDescriptor autoConnectConnection =
				commandLineOptions.getAutoConnectConnection();
		if(autoConnectConnection == null)
		{
			log.debug("No auto-connect connection");
			return null;
		}
		log.debug("Processing auto-connect connection [{}]", autoConnectConnection);
		ConnectionDescriptor descriptor = toDescriptor(autoConnectConnection);
		ConnectionDescriptor equivalent = findEquivalentDescriptor(descriptor, descriptors);
		if(equivalent == null)
		{
			log.debug("    : has no equivalent, added as [{}]", descriptor);
			descriptors.add(descriptor);
			return descriptor;
		}
		else
		{
			log.debug("    : has equivalent [{}]", equivalent);
			return equivalent;
		}
	}

	/**
	 * The connection stays null so the server is created later. Missing ports fall back to 11000
	 * and 11001; for example, address "myhost" with no ports becomes myhost:11000:11001 with a
	 * possibly null display name.
	 */
	private ConnectionDescriptor toDescriptor(CommandLineConnectionDescriptor
			commandLineDescriptor)
	{
		ConnectionDescriptor descriptor = new ConnectionDescriptor();
		descriptor.hostAsText = commandLineDescriptor.getAddress();
		Integer textPort = commandLineDescriptor.getTextPort();
		descriptor.textPort = textPort != null ? textPort : 11000;
		Integer dataPort = commandLineDescriptor.getDataPort();
		descriptor.dataPort = dataPort != null ? dataPort : 11001;
		descriptor.displayName = commandLineDescriptor.getSuggestedName();
		return descriptor;
	}

	private ConnectionDescriptor findEquivalentDescriptor(ConnectionDescriptor descriptor,
			List<ConnectionDescriptor> descriptors)
	{
		// first try to find an exact match, prefer that over IP matching
		for(ConnectionDescriptor compared : descriptors)
		{
			if(isDirectlyEquivalent(descriptor, compared))
			{
				log.debug("    : [{}] is directly equivalent to [{}]", descriptor, compared);
				return compared;
			}
		}
		// no exact match - look for a sub-optimal solution
		for(ConnectionDescriptor compared : descriptors)
		{
			// This pass can trigger DNS resolution for both descriptors through getIps. Each
			// descriptor caches its own result.
			if(isEquivalentByImplication(descriptor, compared))
			{
				log.debug("    : [{}] is indirectly equivalent to [{}]", descriptor, compared);
				return compared;
			}
		}
		return null;
	}

	private boolean isDirectlyEquivalent(ConnectionDescriptor descriptor,
			ConnectionDescriptor compared)
	{
		// The host comparison ignores case but does no resolution, so "MyHost" matches "myhost",
		// while "myhost" does not match its own IP address here.
		return hasEquivalentPorts(descriptor, compared) &&
				hasExactlyTheSameAddress(descriptor, compared);
	}

	private boolean isEquivalentByImplication(ConnectionDescriptor descriptor,
			ConnectionDescriptor compared)
	{
		// Ports must agree in both passes; the same IP on different ports is never treated as
		// equivalent.
		if(!hasEquivalentPorts(descriptor, compared))
		{
			return false;
		}
		if(refersToTheSameIp(descriptor, compared))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private boolean hasEquivalentPorts(ConnectionDescriptor descriptor,
			ConnectionDescriptor compared)
	{
		// Both the text port and the data port must be equal.
		if(descriptor.textPort != compared.textPort)
		{
			return false;
		}
		if(descriptor.dataPort != compared.dataPort)
		{
			return false;
		}
		return true;
	}

	private boolean refersToTheSameIp(ConnectionDescriptor descriptor,
			ConnectionDescriptor compared)
	{
		Set<String> descriptorIps = descriptor.getIps();
		// A host that resolves to nothing never matches by IP, even against the same unresolvable
		// name.
		if(descriptorIps.isEmpty())
		{
			return false;
		}
		Set<String> comparedIps = compared.getIps();
		if(comparedIps.isEmpty())
		{
			return false;
		}
		for(String descriptorIp : descriptorIps)
		{
			if(comparedIps.contains(descriptorIp))
			{
				return true;
			}
		}
		return false;
	}

	private boolean hasExactlyTheSameAddress(ConnectionDescriptor descriptor,
			ConnectionDescriptor compared)
	{
		return descriptor.hostAsText.equalsIgnoreCase(compared.hostAsText);
	}

	private void addMissingConnections(List<ConnectionDescriptor> descriptors) throws IOException
	{
		// Only a descriptor's field is changed inside the loop, never the list itself, so
		// iterating the list here is fine.
		for(ConnectionDescriptor descriptor : descriptors)
		{
			if(descriptor.connection == null)
			{
				addMissingConnection(descriptor);
			}
		}
	}

	private void addMissingConnection(ConnectionDescriptor descriptor) throws IOException
	{
		assert descriptor.connection == null : "Descriptor appears to have a connection already";
		DynamicServerAddress address = new DynamicServerAddress(descriptor.hostAsText,
				descriptor.textPort, descriptor.dataPort);
		ConnectionManager connectionManager = getConnectionManager();
		// When the command line suggested no name, the host text becomes the display name.
		String displayName = descriptor.displayName != null ? descriptor.displayName :
				descriptor.hostAsText;
		log.debug("Adding connection for descriptor [{}], final display name [{}]",
				descriptor, displayName);
		// The created connection is stored back on the descriptor so a later connectDescriptor can
		// read its name.
		descriptor.connection = connectionManager.addConnection(address, displayName);
		log.debug("Added connection [{}]", descriptor.connection);
	}
	
	private boolean addInitialConnection() throws IOException
	{
		AddConnectionProcess process = new AddConnectionProcess();
		AddConnectionProcess.Result result = process.execute();
		// Any process result other than CONNECTED, including cancellation, counts as no
		// connection.
		if(result == AddConnectionProcess.Result.CONNECTED)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private void connectDescriptor(ConnectionDescriptor descriptor)
	{
		assert descriptor.connection != null : "Null descriptor connection";
		log.debug("Scheduling a connection to [{}]", descriptor);
		final ConnectionManager connectionManager = getConnectionManager();
		// Only the name is captured; the connection is fetched again by name on the event thread,
		// since it may have been removed by then.
		final String connectionName = descriptor.connection.getName();
		// The connect call is deferred to the Swing event thread, so execute returns before it
		// runs.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				ConnectionProject commanderServerConnection = 
						connectionManager.getConnection(connectionName);
				if(commanderServerConnection != null)
				{
					connectionManager.connect(commanderServerConnection);
				}
				else
				{
					log.warn("Can't connect - connection [{}] disappeared", connectionName);
				}
			}
		});
	}

	/**
	 * Get the connection manager, looked up once and cached.
	 * @return the connection manager.
	 */
	private ConnectionManager getConnectionManager()
	{
		if(connectionManagerCache == null)
		{
			connectionManagerCache = Lookup.getDefault().lookup(ConnectionManager.class);
		}
		return connectionManagerCache;
	}

	/**
	 * Get the command line options, cached once the factory provided them.
	 * @return command line options or <code>null</code> if no factory is available.
	 */
	private GlobalCommandLineOptions getCommandLineOptions()
	{
		if(commandLineOptionsCache == null)
		{
			GlobalCommandLineOptionsFactory factory =
					Lookup.getDefault().lookup(GlobalCommandLineOptionsFactory.class);
			if(factory != null)
			{
				commandLineOptionsCache = factory.getInstance();
			}
		}
		return commandLineOptionsCache;
	}

	/**
	 * Structure summarizing a connection.
	 */
	private static class ConnectionDescriptor
	{
		/** Host encoded into the connection as text, can be a name, IPv4 or IPv6. */
		private String hostAsText;
		/** Port for accessing the text interface. */
		private int textPort;
		/** Port for accessing the data interface. */
		private int dataPort;
		/** The actual connection - if the connection already exists. */
		private ConnectionProject connection;
		/** Name of the connection or <code>null</code> if there is no suggested name. */
		private String displayName;
		/** IPs referenced by the host, filled once <code>ipsResolved==true</code>. */
		private Set<String> ips;
		/** If <code>true</code> the <code>ips</code> field is already set. */
		private boolean ipsResolved;
		
		/**
		 * Get set of IPs resolved for the host. Lookup for IPs is done
		 * only once on demand. If the IP lookup fails, empty set is returned.
		 * @return IPs resolved for the host.
		 */
		public Set<String> getIps()
		{
			if(!ipsResolved)
			{
				// The flag is set before the lookup, so a failed resolution is cached as an empty
				// set and not retried.
				ips = new LinkedHashSet<>();
				ipsResolved = true;
				try
				{
					// May block on DNS. LinkedHashSet keeps the resolver's order and collapses
					// duplicate addresses.
					InetAddress[] addresses = InetAddress.getAllByName(hostAsText);
					for(InetAddress address : addresses)
					{
						ips.add(address.getHostAddress());
					}
				}
				catch(UnknownHostException ex)
				{
					log.debug("Failed to resolve IP for host [{}]: {}", hostAsText, ex.getMessage());
				}
				// Callers receive a read-only view of the cached set.
				ips = Collections.unmodifiableSet(ips);
			}
			return ips;
		}
		
		@Override
		public String toString()
		{
			// Prints "<not resolved>" instead of calling getIps, so logging a descriptor never
			// triggers a DNS lookup.
			return hostAsText + ":" + textPort + ":" + dataPort + ":[" + displayName + "]:" +
					(connection != null ? "<existing>" : "<missing>") + ":" +
					(ipsResolved ? ips : "<not resolved>");
		}
	}
}
