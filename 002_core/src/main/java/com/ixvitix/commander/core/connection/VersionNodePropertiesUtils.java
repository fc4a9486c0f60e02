/*
 * Builds read-only NetBeans node properties that show version details for the commander, its API
 * and a connected server. Each property is an anonymous PropertySupport.ReadOnly whose getValue
 * reads from the object it captured, so the value is fetched on every read rather than copied when
 * the property is built. The public factory methods group properties into basic, expert and
 * developer lists. The version and quality builders are shared by the basic lists and by the
 * combined commander-and-server list. Developer mode is read once, when the class loads, and
 * exposed through isShowingDeveloperProperties.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.version.ApiInfo;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptions;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptionsFactory;
import com.ixvitix.commander.common.version.CommanderInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.util.Lookup;

/**
 * Provides properties to be used in Version Nodes.
 */
public final class VersionNodePropertiesUtils {

    /**
     * Programmatic names passed to each PropertySupport as its property name; display names and
     * short descriptions are given separately at construction.
     */
    public static final String PROPERTY_API_VERSION = "apiVersion";
    public static final String PROPERTY_API_COMMIT = "apiCommit";
    public static final String PROPERTY_API_BRANCH = "apiBranch";

    public static final String PROPERTY_COMMANDER_VERSION = "commanderVersion";
    public static final String PROPERTY_COMMANDER_QUALITY = "commanderQuality";

    public static final String PROPERTY_COMMANDER_RELEASE_VERSION = "commanderReleaseVersion";
    public static final String PROPERTY_COMMANDER_IMPLEMENTATION_VERSION = "commanderImplementationVersion";

    public static final String PROPERTY_COMMANDER_PROTOCOL_VERSION = "commanderProtocolVersion";
    public static final String PROPERTY_COMMANDER_MIN_ACCEPTED_PROTOCOL_VERSION = "commanderMinAcceptedProtocolVersion";

    public static final String PROPERTY_COMMANDER_DATA_PROTOCOL_VERSION = "commanderDataProtocolVersion";

    public static final String PROPERTY_COMMANDER_COMMIT = "commanderCommit";
    public static final String PROPERTY_COMMANDER_BRANCH = "commanderBranch";
    public static final String PROPERTY_SERVER_VERSION = "serverVersion";
    public static final String PROPERTY_SERVER_QUALITY = "serverQuality";

    public static final String PROPERTY_SERVER_RELEASE_VERSION = "serverReleaseVersion";
    public static final String PROPERTY_SERVER_IMPLEMENTATION_VERSION = "serverImplementationVersion";

    public static final String PROPERTY_SERVER_COMMIT_ID = "serverCommitId";
    public static final String PROPERTY_SERVER_PROTOCOL_VERSION = "serverProtocolVersion";
    public static final String PROPERTY_SERVER_BINARY_API_COMMIT_ID = "serverBinaryApiCommitId";
    public static final String PROPERTY_SERVER_MIN_ACCEPTED_PROTOCOL_VERSION = "serverMinAcceptedProtocolVersion";

    public static final String PROPERTY_SERVER_DATA_PROTOCOL_VERSION = "serverDataProtocolVersion";
    public static final String PROPERTY_SERVER_MIN_ACCEPTED_DATA_PROTOCOL_VERSION = "serverMinAcceptedDataProtocolVersion";

    /**
     * Assigned only in the static initializer below and never changed elsewhere in this class, so
     * every caller sees the value fixed at class load.
     */
    private static boolean showingDeveloperProperties;

    static {
        // Looks up the command-line options factory in the default Lookup. When none is
        // registered, the flag falls back to false, so isShowingDeveloperProperties reports false
        // without a registered factory as well as outside developer mode.
        GlobalCommandLineOptionsFactory factory = Lookup.getDefault().lookup(GlobalCommandLineOptionsFactory.class);
        if (factory != null) {
            GlobalCommandLineOptions options = factory.getInstance();
            showingDeveloperProperties = options.isDeveloperMode();
        } else {
            showingDeveloperProperties = false;
        }
    }

    /**
     * Private constructor: the class only holds static members and is never instantiated.
     */
    private VersionNodePropertiesUtils() {
    }

    /**
     * Returns the flag computed in the static initializer; the options are not re-read, so a
     * change after class load is not reflected here.
     */
    public static boolean isShowingDeveloperProperties() {
        return showingDeveloperProperties;
    }

    // commander property creation
    public static Node.Property<?> createCommanderVersionProperty(CommanderInfo commanderInfo) {
        // The arguments are name, value type, display name and short description. getValue asks
        // commanderInfo for its effective version string on each read, so the property shows that
        // object's state at display time.
        Node.Property<String> commanderVersion = new PropertySupport.ReadOnly<String>(
           PROPERTY_COMMANDER_VERSION,
           String.class,
           "Commander version",
           "Ixvitix Commander version"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return commanderInfo.getEffectiveVersionString();
            }
        };
        // Sets the oneline attribute to Boolean.TRUE, a hint that NetBeans property editors read
        // to keep the text on a single line; every property built in this class gets the same
        // hint.
        commanderVersion.setValue("oneline", Boolean.TRUE);
        return commanderVersion;
    }

    public static Node.Property<?> createCommanderQualityProperty(CommanderInfo commanderInfo) {
        // Same pattern as the version property, but reads the effective quality string, such as
        // alpha or release according to its description.
        Node.Property<String> commanderQuality = new PropertySupport.ReadOnly<String>(
           PROPERTY_COMMANDER_QUALITY,
           String.class,
           "Commander quality",
           "Ixvitix Commander quality (e.g. alpha, beta, rc, release ...)"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return commanderInfo.getEffectiveVersionQualityString();
            }
        };
        commanderQuality.setValue("oneline", Boolean.TRUE);
        return commanderQuality;
    }

    // commander properties
    public static List<Node.Property<?>> createBasicCommanderProperties(CommanderInfo commanderInfo) {
        // Returns a new mutable list with two entries, version first and then quality; each call
        // builds fresh property objects.
        List<Node.Property<?>> result = new ArrayList<>();
        result.add(createCommanderVersionProperty(commanderInfo));
        result.add(createCommanderQualityProperty(commanderInfo));
        return result;
    }

    /**
     * Builds five properties in a fixed order: release version, implementation version, protocol
     * version, minimum accepted protocol version and data protocol version. Each reads from
     * commanderInfo lazily inside getValue.
     */
    public static List<Node.Property<?>> createExpertCommanderProperties(CommanderInfo commanderInfo) {
        // add expert commander properties
        List<Node.Property<?>> result = new ArrayList<>();

        // The description says the value is empty for builds that are not publicly released. The
        // getter passes commanderInfo's string through unchanged, with no <unknown> substitution
        // like the developer properties use.
        Node.Property<String> commanderReleaseVersion
           = new PropertySupport.ReadOnly<String>(
           PROPERTY_COMMANDER_RELEASE_VERSION,
           String.class,
           "Release version",
           "Commander release version (or empty if this is not a publicly released commander)"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return commanderInfo.getReleaseVersionString();
            }
        };
        commanderReleaseVersion.setValue("oneline", Boolean.TRUE);
        result.add(commanderReleaseVersion);

        Node.Property<String> commanderImplementationVersion
           = new PropertySupport.ReadOnly<String>(
           PROPERTY_COMMANDER_IMPLEMENTATION_VERSION,
           String.class,
           "Implementation version",
           "Commander implementation version"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // The version object is turned into text through getVersionString at read time;
                // the protocol and minimum protocol properties below use the same conversion.
                return commanderInfo.getImplementationVersion().getVersionString();
            }
        };
        commanderImplementationVersion.setValue("oneline", Boolean.TRUE);
        result.add(commanderImplementationVersion);

        Node.Property<String> commanderProtocolVersion
           = new PropertySupport.ReadOnly<String>(
           PROPERTY_COMMANDER_PROTOCOL_VERSION,
           String.class,
           "Protocol version",
           "Client-server protocol version"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return commanderInfo.getProtocolVersion().getVersionString();
            }
        };
        commanderProtocolVersion.setValue("oneline", Boolean.TRUE);
        result.add(commanderProtocolVersion);

        Node.Property<String> commanderMinAcceptedProtocolVersion
           = new PropertySupport.ReadOnly<String>(
           PROPERTY_COMMANDER_MIN_ACCEPTED_PROTOCOL_VERSION,
           String.class,
           "Min. accepted protocol",
           "Minimal accepted client-server protocol version"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return commanderInfo.getMinAcceptedProtocolVersion().getVersionString();
            }
        };
        commanderMinAcceptedProtocolVersion.setValue("oneline", Boolean.TRUE);
        result.add(commanderMinAcceptedProtocolVersion);

        // Typed as Integer, unlike the other properties in this list, so the editor receives the
        // number itself rather than a string.
        Node.Property<Integer> commanderPictureDataProtocolVersion
           = new PropertySupport.ReadOnly<Integer>(
           PROPERTY_COMMANDER_DATA_PROTOCOL_VERSION,
           Integer.class,
           "Data protocol version",
           "Data protocol version"
        ) {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return commanderInfo.getDataProtocolVersion();
            }
        };
        commanderPictureDataProtocolVersion.setValue("oneline", Boolean.TRUE);
        result.add(commanderPictureDataProtocolVersion);
        return result;
    }

    /**
     * Builds five properties in this order: commander commit, commander branch, API version, API
     * commit and API branch.
     */
    public static List<Node.Property<?>> createDeveloperCommanderProperties(CommanderInfo commanderInfo) {
        // add developer commander properties
        List<Node.Property<?>> result = new ArrayList<>();

        Node.Property<String> commanderCommit
           = new PropertySupport.ReadOnly<String>(
           PROPERTY_COMMANDER_COMMIT,
           String.class,
           "Commander commit SHA1",
           "Commander commit SHA1"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                String commitId = commanderInfo.getCommitId();
                // An empty commit id is shown as <unknown> instead of a blank value. For example,
                // "" yields "<unknown>", while "a1b2" is returned as is.
                return commitId.isEmpty() ? "<unknown>" : commitId;
            }
        };
        commanderCommit.setValue("oneline", Boolean.TRUE);
        result.add(commanderCommit);

        Node.Property<String> commanderBranch
           = new PropertySupport.ReadOnly<String>(
           PROPERTY_COMMANDER_BRANCH,
           String.class,
           "Commander branch",
           "Commander branch"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                String branchId = commanderInfo.getBranchId();
                // Same empty-to-<unknown> substitution as for the commit id above.
                return branchId.isEmpty() ? "<unknown>" : branchId;
            }
        };
        commanderBranch.setValue("oneline", Boolean.TRUE);
        result.add(commanderBranch);


        // The ApiInfo is taken once here, when the list is built. The three API getters below read
        // from this captured object, so they keep using it even if commanderInfo later returns a
        // different one; the commander getters, by contrast, go through commanderInfo on each
        // read.
        ApiInfo apiInfo = commanderInfo.getApiInfo();

        Node.Property<String> apiVersion = new PropertySupport.ReadOnly<String>(
           PROPERTY_API_VERSION,
           String.class,
           "API version",
           "Ixvitix API version"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return apiInfo.getVersion().getVersionString();
            }
        };
        apiVersion.setValue("oneline", Boolean.TRUE);
        result.add(apiVersion);


        Node.Property<String> apiCommit = new PropertySupport.ReadOnly<String>(
           PROPERTY_API_COMMIT,
           String.class,
           "API commit SHA1",
           "API commit SHA1"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                String commitId = apiInfo.getCommitId();
                // Same empty-to-<unknown> substitution as for the commander commit and branch.
                return commitId.isEmpty() ? "<unknown>" : commitId;
            }
        };
        apiCommit.setValue("oneline", Boolean.TRUE);
        result.add(apiCommit);

        Node.Property<String> apiBranch = new PropertySupport.ReadOnly<String>(
           PROPERTY_API_BRANCH,
           String.class,
           "API branch",
           "API branch"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                String branchId = apiInfo.getBranchId();
                return branchId.isEmpty() ? "<unknown>" : branchId;
            }
        };
        apiBranch.setValue("oneline", Boolean.TRUE);
        result.add(apiBranch);

        return result;
    }

    // server property creation
    public static Node.Property<?> createServerVersionProperty(ServerInfoHelper serverInfoHelper) {
        // Reads through the helper on each call, so the value follows what the helper reports at
        // display time rather than what it held when the property was built.
        Node.Property<String> serverVersion = new PropertySupport.ReadOnly<String>(
           PROPERTY_SERVER_VERSION,
           String.class,
           "Server version",
           "Server version"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return serverInfoHelper.getServerEffectiveVersionString();
            }
        };
        serverVersion.setValue("oneline", Boolean.TRUE);
        return serverVersion;
    }

    public static Node.Property<?> createServerQualityProperty(ServerInfoHelper serverInfoHelper) {
        // Built the same way as the commander quality property, but sourced from the helper's
        // effective quality string.
        Node.Property<String> serverQuality = new PropertySupport.ReadOnly<String>(
           PROPERTY_SERVER_QUALITY,
           String.class,
           "Server quality",
           "Server quality (e.g. alpha, beta, rc, release ...)"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return serverInfoHelper.getServerEffectiveVersionQualityString();
            }
        };
        serverQuality.setValue("oneline", Boolean.TRUE);
        return serverQuality;
    }

    // server properties
    public static List<Node.Property<?>> createBasicServerProperties(ServerInfoHelper serverInfoHelper) {
        // Mirrors createBasicCommanderProperties: server version, then server quality, in a new
        // list.
        List<Node.Property<?>> result = new ArrayList<>();
        result.add(createServerVersionProperty(serverInfoHelper));
        result.add(createServerQualityProperty(serverInfoHelper));
        return result;
    }

    /**
     * Builds eight properties in order: release version, implementation version, commit id,
     * protocol version, binary API commit id, minimum accepted protocol version, data protocol
     * version and minimum accepted data protocol version.
     */
    public static List<Node.Property<?>> createExpertServerProperties(ServerInfoHelper serverInfoHelper) {
        // add expert server properties
        List<Node.Property<?>> result = new ArrayList<>();

        // ServerInfo is fetched once here. Every getter except the release version reads this
        // captured object, while the release version goes back through the helper on each read.
        ServerInfo serverInfo = serverInfoHelper.getServerInfo();

        Node.Property<String> serverReleaseVersion
           = new PropertySupport.ReadOnly<String>(
           PROPERTY_SERVER_RELEASE_VERSION,
           String.class,
           "Release version",
           "Server release version (or empty if this is not a publicly released server)"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return serverInfoHelper.getServerReleaseVersionString();
            }
        };
        serverReleaseVersion.setValue("oneline", Boolean.TRUE);
        result.add(serverReleaseVersion);

        Node.Property<String> serverImplementationVersion
           = new PropertySupport.ReadOnly<String>(
           PROPERTY_SERVER_IMPLEMENTATION_VERSION,
           String.class,
           "Implementation version",
           "Server implementation version"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return serverInfo.getServerImplementationVersion().getVersionString();
            }
        };
        serverImplementationVersion.setValue("oneline", Boolean.TRUE);
        result.add(serverImplementationVersion);


        Node.Property<String> serverCommitId
           = new PropertySupport.ReadOnly<String>(
           PROPERTY_SERVER_COMMIT_ID,
           String.class,
           "Server commit ID",
           "Server commit ID"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                // Commit ids from the server are passed through as is, with no <unknown>
                // substitution for empty values, unlike the commander and API commit properties;
                // the binary API commit id below behaves the same way.
                return serverInfo.getServerCommitId();
            }
        };
        serverCommitId.setValue("oneline", Boolean.TRUE);
        result.add(serverCommitId);

        Node.Property<String> serverProtocolVersion
           = new PropertySupport.ReadOnly<String>(
           PROPERTY_SERVER_PROTOCOL_VERSION,
           String.class,
           "Protocol version",
           "Client-server protocol version"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return serverInfo.getServerProtocolVersion().getVersionString();
            }
        };
        serverProtocolVersion.setValue("oneline", Boolean.TRUE);
        result.add(serverProtocolVersion);

        Node.Property<String> serverBinaryApiCommitId
           = new PropertySupport.ReadOnly<String>(
           PROPERTY_SERVER_BINARY_API_COMMIT_ID,
           String.class,
           "Binary API commit ID",
           "Client-server binary API commit ID"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return serverInfo.getBinaryApiCommitId();
            }
        };
        serverBinaryApiCommitId.setValue("oneline", Boolean.TRUE);
        result.add(serverBinaryApiCommitId);

        Node.Property<String> serverMinAcceptedProtocolVersion
           = new PropertySupport.ReadOnly<String>(
           PROPERTY_SERVER_MIN_ACCEPTED_PROTOCOL_VERSION,
           String.class,
           "Min. accepted protocol",
           "Minimal accepted client-server protocol version"
        ) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return serverInfo.getServerMinAcceptedProtocolVersion().getVersionString();
            }
        };
        serverMinAcceptedProtocolVersion.setValue("oneline", Boolean.TRUE);
        result.add(serverMinAcceptedProtocolVersion);

        // Both data protocol properties on the server side are Integer typed, matching the
        // commander's data protocol property.
        Node.Property<Integer> serverPictureDataProtocolVersion
           = new PropertySupport.ReadOnly<Integer>(
           PROPERTY_SERVER_DATA_PROTOCOL_VERSION,
           Integer.class,
           "Data protocol version",
           "Data protocol version"
        ) {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return serverInfo.getServerDataProtocolVersion();
            }
        };
        serverPictureDataProtocolVersion.setValue("oneline", Boolean.TRUE);
        result.add(serverPictureDataProtocolVersion);

        Node.Property<Integer> serverMinAcceptedPictureDataProtocolVersion
           = new PropertySupport.ReadOnly<Integer>(
           PROPERTY_SERVER_MIN_ACCEPTED_DATA_PROTOCOL_VERSION,
           Integer.class,
           "Min. accepted data protocol",
           "Minimal accepted data client-server protocol version"
        ) {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return serverInfo.getServerMinAcceptedDataProtocolVersion();
            }
        };
        serverMinAcceptedPictureDataProtocolVersion.setValue("oneline", Boolean.TRUE);
        result.add(serverMinAcceptedPictureDataProtocolVersion);

        return result;
    }

    /**
     * Interleaves server and commander entries as server version, commander version, server
     * quality, commander quality, so each server value is followed directly by its commander
     * counterpart.
     */
    public static List<Node.Property<?>> createBasicCommanderAndServerProperties(
       CommanderInfo commanderInfo,
       ServerInfoHelper serverInfoHelper

    ) {
        List<Node.Property<?>> result = new ArrayList<>();
        result.add(createServerVersionProperty(serverInfoHelper));
        result.add(createCommanderVersionProperty(commanderInfo));
        result.add(createServerQualityProperty(serverInfoHelper));
        result.add(createCommanderQualityProperty(commanderInfo));
        return result;
    }

}
