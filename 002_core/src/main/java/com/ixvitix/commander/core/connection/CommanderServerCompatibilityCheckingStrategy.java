/*
 * Decides whether a connection to a server may go ahead once compatibility problems have been
 * found, and adds its own check that the client and server release versions match. Settings are
 * read once in the constructor through the default Lookup: the compatibility flags, developer mode
 * and the product name. After that the decide methods only read them. When a problem is found,
 * each handler either shows a dialog and returns CONTINUE or ABORT, or, when not interactive,
 * returns ERROR. The first handler that does not return CONTINUE ends the decision. The create*
 * methods build the HTML text that these dialogs show.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.server.ServerInfo;
import com.ixvitix.api.server.connection.ServerCompatibilityDecision;
import com.ixvitix.api.server.connection.ServerCompatibilityDecision.DecisionAction;
import com.ixvitix.api.server.connection.StandardServerCompatibilityProblemType;
import com.ixvitix.api.server.connection.impl.AbstractServerCompatibilityCheckingStrategy;
import com.ixvitix.api.server.version.ClientInfo;
import com.ixvitix.api.version.VersionNumber;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptions;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptionsFactory;
import com.ixvitix.commander.common.compat.CompatibilityFlag;
import com.ixvitix.commander.common.identity.IdentityService;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.version.CommanderInfo;
import com.ixvitix.commander.common.version.PlayerInfoForCommander;
import com.ixvitix.commander.core.laf.LafUtils;

import java.util.EnumSet;
import java.util.Set;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fills in two hooks of the abstract base strategy: one adds a problem and one turns a problem set
 * into a decision. All fields are set only during construction, so later changes to the command
 * line options or Lookup contents are not seen by an existing instance.
 */
public class CommanderServerCompatibilityCheckingStrategy extends AbstractServerCompatibilityCheckingStrategy {

    private static final Logger          log                       =
            LoggerFactory.getLogger(CommanderServerCompatibilityCheckingStrategy.class);

    /**
     * When true, problems are put to the user in dialogs. When false, every problem that is not
     * tolerated becomes ERROR without showing any UI, which suits callers that cannot block on a
     * dialog.
     */
    private final boolean                interactive;
    /**
     * Product name spliced into every dialog text. It is "Commander" when no IdentityService is
     * registered.
     */
    private final String                 appName;

    /**
     * Turns on the soft path for a data protocol mismatch. Without it, such a mismatch always ends
     * in ABORT (interactive) or ERROR.
     */
    private boolean                      tolerateDataStreamVersion = false;

    /**
     * Has effect only when tolerateDataStreamVersion is also set. Then the data protocol mismatch
     * passes with CONTINUE, even when not interactive. Set on its own, it changes nothing.
     */
    private boolean                      ignoreDataStreamVersion   = false;

    /**
     * Bypasses the unofficial-server, client-protocol, server-protocol and version-differ
     * handlers, logging a warning instead. It does not affect the data protocol check or the
     * removal of UNOFFICIAL_CLIENT.
     */
    private boolean                      developerMode             = false;

    public CommanderServerCompatibilityCheckingStrategy(boolean interactive) {

        this.interactive = interactive;

        // Flags are read before the identity lookup. If no options factory is registered, all
        // three flags keep their false defaults, which is the strictest behaviour.
        initializeFormOptions();

        IdentityService identityService = Lookup.getDefault().lookup(IdentityService.class);
        if (identityService == null) {
            log.warn("Failed to acquire identity service");
            // Fallback name, so dialog texts still read sensibly without an identity service.
            this.appName = "Commander";
        } else {
            this.appName = identityService.getShortProductName();
        }
    }

    /**
     * Copies the three settings from the global command line options into fields. A missing
     * factory is not logged, unlike a missing identity service.
     */
    private void initializeFormOptions() {
        GlobalCommandLineOptionsFactory factory =
                Lookup.getDefault().lookup(GlobalCommandLineOptionsFactory.class);
        if (factory != null) {
            GlobalCommandLineOptions options = factory.getInstance();
            this.tolerateDataStreamVersion =
                    options
                            .hasCompatibilityFlag(CompatibilityFlag.TOLERATE_DATA_STREAM_VERSION);
            this.ignoreDataStreamVersion =
                    options.hasCompatibilityFlag(CompatibilityFlag.IGNORE_DATA_STREAM_VERSION);
            this.developerMode = options.isDeveloperMode();
        }
    }

    /**
     * Prefers the player's release version when a PlayerInfoForCommander is registered, otherwise
     * uses Commander's own. Either source may yield null, which detectMoreCompatibilityProblems
     * treats as unknown.
     */
    private VersionNumber getApplicationVersion() {
        PlayerInfoForCommander playerInfoForCommander =
                Lookup.getDefault().lookup(PlayerInfoForCommander.class);
        if (playerInfoForCommander == null) {
            // No player info available, fall back to Commander's own release version
            return CommanderInfo.getInstance().getReleaseVersion();
        } else {
            return playerInfoForCommander.getPlayerReleaseVersion();
        }
    }

    /**
     * Builds a fresh set on each call. The only problem it can add is
     * CLIENT_SERVER_VERSION_DIFFER. For example, server 3.2 against application 3.2 gives an empty
     * set, and 3.2 against 3.3 gives a set holding that one problem.
     */
    @Override
    protected Set<StandardServerCompatibilityProblemType> detectMoreCompatibilityProblems(
            ClientInfo clientInfo, ServerInfo serverInfo) {

        Set<StandardServerCompatibilityProblemType> allProblems =
                EnumSet.noneOf(StandardServerCompatibilityProblemType.class);

        VersionNumber serverVersion = serverInfo.getServerReleaseVersion();
        VersionNumber applicationVersion = getApplicationVersion();
        // Skip this problem if either of the inputs lack the release version number
        if (serverVersion == null || applicationVersion == null) {
            // A missing version on either side is not a problem in itself; the check is just
            // skipped, and an empty set is returned.
            log.info("Client or server lacks release version, skipping 'client server version differs' -test");
            return allProblems;
        }

        // Relies on VersionNumber.equals, so any difference that equals reports counts, not only a
        // lower or higher version.
        if (!serverVersion.equals(applicationVersion)) {
            log.info("Client Server version differs (client [{}], server [{}])", applicationVersion,
                    serverVersion);
            allProblems.add(StandardServerCompatibilityProblemType.CLIENT_SERVER_VERSION_DIFFER);
        }
        return allProblems;
    }

    /**
     * Handles problems in a fixed priority order: data protocol, unofficial server, client
     * protocol, server protocol, version differ. Example: given {UNOFFICIAL_SERVER,
     * CLIENT_SERVER_VERSION_DIFFER} in interactive mode without developer mode, if the user
     * declines the first dialog the result is ABORT with both problems, and the second dialog
     * never appears.
     */
    @Override
    protected ServerCompatibilityDecision decideForNotFullyCompatible(ClientInfo clientInfo,
                                                                      ServerInfo serverInfo, Set<StandardServerCompatibilityProblemType> allProblems) {

        // Make a local copy to avoid polluting the given set of problems
        Set<StandardServerCompatibilityProblemType> localProblems =
                EnumSet.copyOf(allProblems);

        // An unofficial client is always ignored
        if (localProblems.contains(StandardServerCompatibilityProblemType.UNOFFICIAL_CLIENT)) {
            // Removing it from the local copy means UNOFFICIAL_CLIENT never reaches a handler and
            // is absent from the problems in every returned decision.
            log.debug("Client is unofficial, ignoring");
            localProblems.remove(StandardServerCompatibilityProblemType.UNOFFICIAL_CLIENT);
        }

        // Always query for data protocol compatibility first
        if (localProblems
                .contains(StandardServerCompatibilityProblemType.CLIENT_DATA_PROTOCOL_NOT_ACCEPTED)) {
            // Unlike the checks below, this one is not skipped in developer mode. Only the two
            // compatibility flags can soften it.
            DecisionAction partialDecision =
                    decideForClientDataProtocolNotAccepted(clientInfo, serverInfo);
            // A non-CONTINUE result is returned straight away together with the full local problem
            // set, so later problems are never asked about.
            if (partialDecision != DecisionAction.CONTINUE) {
                return new ServerCompatibilityDecision(partialDecision, localProblems);
            }
        }

        if (localProblems
                .contains(StandardServerCompatibilityProblemType.UNOFFICIAL_SERVER)) {
            if (developerMode) {
                // Developer mode only logs the implementation version and falls through to the
                // next problem.
                log.warn("Unofficial server version [{}] - ignored in developer mode", serverInfo.getServerImplementationVersion());
            } else {
                // Reached only outside developer mode. In interactive mode the user may force past
                // the problem.
                DecisionAction partialDecision = decideForUnofficialServer(serverInfo);
                if (partialDecision != DecisionAction.CONTINUE) {
                    return new ServerCompatibilityDecision(partialDecision, localProblems);
                }
            }
        }

        if (localProblems
                .contains(StandardServerCompatibilityProblemType.CLIENT_PROTOCOL_NOT_ACCEPTED)) {
            if (developerMode) {
                // Same bypass as for the unofficial server, logging the client protocol version.
                log.warn("Client protocol version [{}] not accepted - ignored in developer mode", clientInfo.getClientProtocolVersion());
            } else {
                DecisionAction partialDecision =
                        decideForClientProtocolNotAccepted(clientInfo, serverInfo);
                if (partialDecision != DecisionAction.CONTINUE) {
                    return new ServerCompatibilityDecision(partialDecision, localProblems);
                }
            }
        }

        if (localProblems
                .contains(StandardServerCompatibilityProblemType.SERVER_PROTOCOL_NOT_ACCEPTED)) {
            if (developerMode) {
                // Same bypass, logging the server protocol version.
                log.warn("Server protocol version [{}] not accepted - ignored in developer mode", serverInfo.getServerProtocolVersion());
            } else {
                DecisionAction partialDecision =
                        decideForServerProtocolNotAccepted(clientInfo, serverInfo);
                if (partialDecision != DecisionAction.CONTINUE) {
                    return new ServerCompatibilityDecision(partialDecision, localProblems);
                }
            }
        }

        if (localProblems
                .contains(StandardServerCompatibilityProblemType.CLIENT_SERVER_VERSION_DIFFER)) {
            // Fetched only for the developer-mode log line. The handler formats its own version
            // strings.
            VersionNumber applicationVersion = getApplicationVersion();
            if (developerMode) {
                log.warn("Client [{}] Server [{}] version differ - ignored in developer mode", applicationVersion, serverInfo.getServerReleaseVersion());
            } else {
                DecisionAction partialDecision =
                        decideForClientServerVersionDiffer(clientInfo, serverInfo);
                if (partialDecision != DecisionAction.CONTINUE) {
                    return new ServerCompatibilityDecision(partialDecision, localProblems);
                }
            }
        }

        // Reached when every present problem was ignored, bypassed or forced by the user. The
        // decision still lists those problems, minus UNOFFICIAL_CLIENT.
        return new ServerCompatibilityDecision(DecisionAction.CONTINUE, localProblems);
    }

    /**
     * Decision table: with both flags set, CONTINUE; with tolerate only, ERROR if not interactive,
     * otherwise CONTINUE on yes and ABORT on no; with tolerate unset, ABORT after an error notice
     * if interactive, otherwise ERROR. The ignore flag alone falls to the last case.
     */
    private DecisionAction decideForClientDataProtocolNotAccepted(ClientInfo clientInfo,
                                                                  ServerInfo serverInfo) {
        // The server address and both integer protocol versions are read up front because both the
        // log line and the dialog texts use them.
        String ip = serverInfo.getAddress().getIp();
        int client = clientInfo.getClientDataProtocolVersion();
        int server = serverInfo.getServerDataProtocolVersion();
        log.info("Server reported being not data-compatible with client (s: {}, c: {})",
                server, client);
        if (tolerateDataStreamVersion) {
            if (ignoreDataStreamVersion) {
                log.info("Data compatibility soft check is enabled and incompatibility is ignored");
            } else {
                if (!interactive) {
                    // With tolerate set but ignore unset, the user would have to confirm, which is
                    // impossible without a dialog, so the result is ERROR.
                    return DecisionAction.ERROR;
                }
                // The warning variant tells the user that a compatibility option allowed the
                // bypass, which is true only on this branch.
                boolean yes =
                        DialogUtils.confirmYesNo(
                                createDataProtocolVersionWarning(ip, client, server), "Warning",
                                DialogType.WARNING);
                if (!yes) {
                    return DecisionAction.ABORT;
                }
                log.info("Data compatibility soft check is enabled and user elected to force");
            }
            return DecisionAction.CONTINUE;
        }

        if (interactive) {
            // The user only gets a notice, with no choice. The result is ABORT whatever they do
            // with it.
            DialogUtils.notifyLater(createDataProtocolVersionError(ip, client, server),
                    DialogType.ERROR);
            return DecisionAction.ABORT;
        } else {
            return DecisionAction.ERROR;
        }
    }

    /**
     * Interactive mode asks whether to force: yes gives CONTINUE and no gives ABORT.
     * Non-interactive mode returns ERROR at once, after only the log line.
     */
    private DecisionAction decideForUnofficialServer(ServerInfo serverInfo) {
        String ip = serverInfo.getAddress().getIp();
        VersionNumber serverImplementationVersion = serverInfo.getServerImplementationVersion();
        log.info("Unofficial server version [{}]", serverImplementationVersion);
        if (interactive) {
           // The dialog shows the implementation version's string, since an unofficial server is
           // identified by its implementation version.
           boolean yes = DialogUtils.confirmYesNo(createUnofficialServerWarning(ip,
                    serverImplementationVersion.getVersionString()), "Warning", DialogType.WARNING);
            if (yes) {
                log.info("Unofficial server version - user elected to force");
                return DecisionAction.CONTINUE;
            } else {
                return DecisionAction.ABORT;
            }
        } else {
            return DecisionAction.ERROR;
        }
    }

    /**
     * Collects the formatted client and server versions, both protocol versions and the server's
     * minimum accepted client protocol version. All five are logged and shown in the dialog. The
     * yes, no and non-interactive outcomes match the unofficial-server handler.
     */
    private DecisionAction decideForClientProtocolNotAccepted(ClientInfo clientInfo,
                                                              ServerInfo serverInfo) {
        String ip = serverInfo.getAddress().getIp();
        String clientVersion = formatClientVersion(clientInfo);
        String serverVersion = formatServerVersion(serverInfo);
        VersionNumber clientProtocolVersion = clientInfo.getClientProtocolVersion();
        VersionNumber serverProtocolVersion = serverInfo.getServerProtocolVersion();
        VersionNumber serverMinAcceptedProtocolVersion =
                serverInfo.getServerMinAcceptedProtocolVersion();
        log.info(
                "Client protocol version not accepted; client [{}] server [{}] client protocol [{}] server protocol [{}] min accepted client protocol [{}]",
                clientVersion, serverVersion, clientProtocolVersion, serverProtocolVersion,
                serverMinAcceptedProtocolVersion);
        if (interactive) {
            // Each raw VersionNumber is turned into its version string before it goes into the
            // HTML.
            boolean yes = DialogUtils.confirmYesNo(createClientProtocolNotAcceptedWarning(ip,
                    clientVersion, serverVersion, clientProtocolVersion.getVersionString(),
                    serverProtocolVersion.getVersionString(),
                    serverMinAcceptedProtocolVersion.getVersionString()), "Warning",
                    DialogType.WARNING);
            if (yes) {
                log.info("Suspicious client protocol version - user elected to force");
                return DecisionAction.CONTINUE;
            } else {
                return DecisionAction.ABORT;
            }
        } else {
            return DecisionAction.ERROR;
        }
    }

    /**
     * Mirror of the client-protocol handler. Here the limit shown is the client's minimum accepted
     * server protocol version, taken from ClientInfo instead of ServerInfo.
     */
    private DecisionAction decideForServerProtocolNotAccepted(ClientInfo clientInfo,
                                                              ServerInfo serverInfo) {
        String ip = serverInfo.getAddress().getIp();
        String clientVersion = formatClientVersion(clientInfo);
        String serverVersion = formatServerVersion(serverInfo);
        VersionNumber clientProtocolVersion = clientInfo.getClientProtocolVersion();
        VersionNumber serverProtocolVersion = serverInfo.getServerProtocolVersion();
        VersionNumber clientMinAcceptedProtocolVersion =
                clientInfo.getClientMinAcceptedProtocolVersion();
        log.info(
                "Server protocol version not accepted; client [{}] server [{}] client protocol [{}] server protocol [{}] min accepted server protocol [{}]",
                clientVersion, serverVersion, clientProtocolVersion, serverProtocolVersion,
                clientMinAcceptedProtocolVersion);
        if (interactive) {
            boolean yes = DialogUtils.confirmYesNo(createServerProtocolNotAcceptedWarning(ip,
                    clientVersion, serverVersion, clientProtocolVersion.getVersionString(),
                    serverProtocolVersion.getVersionString(),
                    clientMinAcceptedProtocolVersion.getVersionString()), "Warning",
                    DialogType.WARNING);
            if (yes) {
                log.info("Suspicious server protocol version - user elected to force");
                return DecisionAction.CONTINUE;
            } else {
                return DecisionAction.ABORT;
            }
        } else {
            return DecisionAction.ERROR;
        }
    }



    /**
     * Uses the formatted version strings, so an unreleased build shows its implementation version
     * marked UNOFFICIAL. The outcome rules match the other interactive handlers.
     */
    private DecisionAction decideForClientServerVersionDiffer(ClientInfo clientInfo,
                                                              ServerInfo serverInfo) {
        String serverVersionString = formatServerVersion(serverInfo);
        String clientVersionString = formatClientVersion(clientInfo);
        log.info("Client [{}] Server [{}] version differ - ignored in developer mode", clientVersionString, serverVersionString);
        if (interactive) {
            // The dialog shows only the two versions, not the server address.
            boolean yes = DialogUtils.confirmYesNo(createClientServerVersionDifferWarning(clientVersionString, serverVersionString), "Warning",
                    DialogType.WARNING);
            if (yes) {
                log.info("Client Server version differ - user elected to force");
                return DecisionAction.CONTINUE;
            } else {
                return DecisionAction.ABORT;
            }
        } else {
            return DecisionAction.ERROR;
        }
    }

    /**
     * The source is chosen as a pair: when player info is registered, ClientInfo is not consulted
     * at all, even if the player's release version is null. The release version is preferred.
     * Otherwise the implementation version gets a suffix, so release null and implementation
     * "1.4.0-dev" give "1.4.0-dev (UNOFFICIAL)".
     */
    private String formatClientVersion(ClientInfo clientInfo) {
        PlayerInfoForCommander pInfo = Lookup.getDefault().lookup(PlayerInfoForCommander.class);
        final VersionNumber releaseVersion;
        final VersionNumber implementationVersion;
        if (pInfo != null) {
            releaseVersion = pInfo.getPlayerReleaseVersion();
            implementationVersion = pInfo.getPlayerImplementationVersion();
        } else {
            releaseVersion = clientInfo.getClientReleaseVersion();
            implementationVersion = clientInfo.getClientImplementationVersion();
        }
        if (releaseVersion != null) {
            return releaseVersion.getVersionString();
        }
        return implementationVersion.getVersionString() + " (UNOFFICIAL)";
    }

    /**
     * Same rule as formatClientVersion but always from ServerInfo: release version if present,
     * else implementation version plus " (UNOFFICIAL)".
     */
    private String formatServerVersion(ServerInfo serverInfo) {
        VersionNumber releaseVersion = serverInfo.getServerReleaseVersion();
        if (releaseVersion != null) {
            return releaseVersion.getVersionString();
        }
        VersionNumber implementationVersion = serverInfo.getServerImplementationVersion();
        return implementationVersion.getVersionString() + " (UNOFFICIAL)";
    }

    /**
     * Used only on the tolerated path, which is why it says the check may be bypassed and ends
     * with a yes/no question. A negative server version is shown as UNKNOWN, so server -1 and
     * client 7 display as "UNKNOWN" and "7".
     */
    private String createDataProtocolVersionWarning(String ip, int client, int server) {
        // Any negative value counts as unknown. Zero and above are printed as numbers.
        String serverString = server >= 0 ? Integer.toString(server) : "UNKNOWN";
        return "<html><body><h2>Incompatible server version!</h2>"
                + "<font color='"
                + LafUtils.getWarningColorHtmlCode()
                + "'>Server's binary protocol version is different from this "
                + appName
                + "'s version!</font><br />&nbsp;<br />Server IP: <b>"
                + ip
                + "</b><br />Server's protocol version: <b>"
                + serverString
                + "</b><br />"
                + appName
                + "'s protocol version: <b>"
                + client
                + "</b><br />&nbsp;<br />This is a serious incompatibility that can lead to unexpected results.<br />Since "
                + "you have run "
                + appName
                + " with a compatibility command line option,<br />you are allowed to bypass the check. Doing so is "
                + "not recommended.<br />&nbsp;<br /><b>Do you want to force connecting to this server?</b></body></html>";
    }

    /**
     * Shown when the tolerate flag is off. It uses the error colour instead of the warning colour
     * and ends with a statement, not a question, because the caller aborts regardless.
     */
    private String createDataProtocolVersionError(String ip, int client, int server) {
        String serverString = server >= 0 ? Integer.toString(server) : "UNKNOWN";
        return "<html><body><h2>Incompatible server version!</h2>"
                + "<font color='"
                + LafUtils.getErrorColorHtmlCode()
                + "'>Server's binary protocol version is different from this "
                + appName
                + "'s version!</font><br />&nbsp;<br />Server IP: <b>"
                + ip
                + "</b><br />Server's protocol version: <b>"
                + serverString
                + "</b><br />"
                + appName
                + "'s protocol version: <b>"
                + client
                + "</b><br />&nbsp;<br /><b>You cannot connect to this server with this "
                + "client.</b></body></html>";
    }

    /**
     * Takes the server version as a ready-made string. The caller passes the implementation
     * version, since no release version is expected for an unofficial server.
     */
    private String createUnofficialServerWarning(String ip, String serverVersion) {
        return "<html><body><h2>Unofficial server version!</h2>The server you're trying to connect to runs "
                + "a version of software that has not been<br />officially released by Lumenworks "
                + "for general use!<br />&nbsp;<br />Unoffical server versions are not supported and "
                + "might prove incompatible with your "
                + appName
                + ".<br />&nbsp;<br />Server IP: <b>"
                + ip
                + "</b><br />Server implementation version: <b>"
                + serverVersion
                + "</b><br />&nbsp;<br /><b>Do you want to force connecting to this server?</b></body></html>";
    }

    /**
     * All version arguments arrive as strings already formatted by the caller. The last line names
     * the minimum protocol version that the server accepts from clients.
     */
    private String createClientProtocolNotAcceptedWarning(String ip, String clientVersion,
                                                          String serverVersion, String clientProtocolVersion, String serverProtocolVersion,
                                                          String serverMinAcceptedProtocolVersion) {
        return "<html><body><h2>Incompatible client version!</h2>This "
                + appName
                + " might not work correctly with this server version.<br />&nbsp;<br />In an emergency you may try to connect, but using this<br />"
                + appName
                + " version with this server version is not supported.<br />&nbsp;<br />Server IP: <b>"
                + ip
                + "</b><br />Server version: <b>"
                + serverVersion
                + "</b><br />"
                + appName
                + " version: <b>"
                + clientVersion
                + "</b><br />Server protocol version: <b>"
                + serverProtocolVersion
                + "</b><br />"
                + appName
                + " protocol version: <b>"
                + clientProtocolVersion
                + "</b><br />Min. protocol version accepted by the server: <b>"
                + serverMinAcceptedProtocolVersion
                + "</b><br />&nbsp;<br /><b>Do you want to force connecting to this server?</b></body></html>";
    }

    /**
     * Same layout as the client-protocol warning with a different heading. The last line gives the
     * minimum server protocol version accepted by this application.
     */
    private String createServerProtocolNotAcceptedWarning(String ip, String clientVersion,
                                                          String serverVersion, String clientProtocolVersion, String serverProtocolVersion,
                                                          String clientMinAcceptedProtocolVersion) {
        return "<html><body><h2>Incompatible server version!</h2>The "
                + appName
                + " might not work correctly with this server version.<br />&nbsp;<br />In an emergency you may try to connect, but using this<br />"
                + appName
                + " version with this server version is not supported.<br />&nbsp;<br />Server IP: <b>"
                + ip
                + "</b><br />Server version: <b>"
                + serverVersion
                + "</b><br />"
                + appName
                + " version: <b>"
                + clientVersion
                + "</b><br />Server protocol version: <b>"
                + serverProtocolVersion
                + "</b><br />"
                + appName
                + " protocol version: <b>"
                + clientProtocolVersion
                + "</b><br />Min. protocol version accepted by "
                + appName
                + ": <b>"
                + clientMinAcceptedProtocolVersion
                + "</b><br />&nbsp;<br /><b>Do you want to force connecting to this server?</b></body></html>";
    }

    /**
     * The first argument is the formatted client version from formatClientVersion, not the raw
     * application version. It appears below the server version in the text.
     */
    private String createClientServerVersionDifferWarning(String applicationVersion, String serverVersion) {
        return "<html><body><h2>"
                + appName
                + " version differs from Server version!</h2>The server you're trying to connect to runs a different version of "
                + "Lumenworks software!<br />&nbsp;<br />Mismatching versions are not supported and "
                + "might prove incompatible or lack features.<br />&nbsp;<br />Server software version: <b>"
                + serverVersion
                + "</b><br />"
                + appName
                + " software version: <b>"
                + applicationVersion
                + "</b><br />&nbsp;<br /><b>Do you want to force connecting to this server?</b></body></html>";
    }
}
