/*
 * Builds and tears down the client-side state tied to one server connection. On connect it
 * downloads the server's control tree and rewrites it into a local model. It then builds the
 * receivers, sender, programmer, media, show and actor system around that model, plus an optional
 * prefetch thread, and hands them to the project as one state object. Each create step reads
 * fields set by earlier steps, so the connect order is a dependency chain. On disconnect the state
 * is first detached from the project, then components are destroyed in roughly reverse order and
 * each field is nulled.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.concurrent.serial.SerialAccess;
import com.ixvitix.api.cue.transition.DefaultPlaybackTransitionManager;
import com.ixvitix.api.cue.transition.PlaybackTransitionManager;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeBuilderException;
import com.ixvitix.api.model.control.helper.ControlHelper;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.api.model.control.path.SimpleControlPathIndex;
import com.ixvitix.api.model.control.path.matcher.BeginsWithControlPathMatcher;
import com.ixvitix.api.model.control.path.matcher.ControlPathMatcher;
import com.ixvitix.api.model.control.path.rewrite.ControlPathRewriteRule;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlModelRewriter;
import com.ixvitix.api.model.media.impl.DefaultMediaLibrary;
import com.ixvitix.api.server.connection.ServerConnection;
import com.ixvitix.api.server.connection.ServerConnectionException;
import com.ixvitix.api.server.connection.ServerConnectionInterceptor;
import com.ixvitix.api.server.file.FileChangeMessageHandler;
import com.ixvitix.api.server.file.event.DefaultFileChangeEventBroker;
import com.ixvitix.api.server.file.event.FileChangeEventBrokerFlusher;
import com.ixvitix.api.server.media.MediaChangeMessageHandler;
import com.ixvitix.api.server.media.MediaSynchronizer;
import com.ixvitix.api.server.model.control.ServerControlTreeBuilder;
import com.ixvitix.api.server.model.control.rewrite.PrettyModelRewriter;
import com.ixvitix.api.server.synchronize.BufferingChangeReceiver;
import com.ixvitix.api.server.synchronize.BufferingChangeReceiverFlusher;
import com.ixvitix.api.server.synchronize.ChangeExclusion;
import com.ixvitix.api.server.synchronize.ChangeSender;
import com.ixvitix.api.server.synchronize.TransitionStateReceiver;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptions;
import com.ixvitix.commander.common.commandline.GlobalCommandLineOptionsFactory;
import com.ixvitix.commander.common.compat.CompatibilityFlag;
import com.ixvitix.commander.common.preview.PreviewFlag;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.configuration.Configuration;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.programmer.ProgrammerReplicator;
import com.ixvitix.commander.core.project.ProjectAnnotations;
import com.ixvitix.commander.core.show.DefaultShow;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.time.StopWatch;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bound to one project and one connection at construction; both hooks throw
 * IllegalArgumentException for any other connection instance, compared by identity.
 */
public class ConnectionStateInterceptor implements ServerConnectionInterceptor {
    
    private static final Logger log = LoggerFactory.getLogger(ConnectionStateInterceptor.class);
    /**
     * Receives the assembled state through setConnectionProjectState. Also supplies the
     * planned-disconnect flag, the reset exclusion used by the programmer replicator, GUI teardown
     * and the annotations reset at the end of disconnect.
     */
    private final DefaultConnectionProject project;
    private final ServerConnection connection;
    private final Configuration configuration;
    /**
     * True when the NO_TIMEOUTS compatibility flag is set. It zeroes the three builder timeouts
     * and makes the prefetch thread wait with -1 instead of 1000.
     */
    private final boolean noTimeouts;
    /**
     * True when the DISPLAYS_TO_CUES preview flag is set; it adds displays[*] to the paths the
     * programmer replicator copies.
     */
    private final boolean displaysToCues;
    /**
     * The rewritten, validated and decorated tree that the receivers, the change sender, the
     * programmer replicator and the show all work on.
     */
    private SimpleControlTree controlModel;
    /**
     * A copy of controlModel taken before any receiver starts. This copy, not the live model, is
     * what goes into the project state.
     */
    private ControlTree referenceModel;
    private PlaybackTransitionManager playbackTransitionManager;
    private BufferingChangeReceiver changeReceiver;
    private BufferingChangeReceiverFlusher changeReceiverFlusher;
    private DefaultFileChangeEventBroker fileChangeEventBroker;
    private FileChangeEventBrokerFlusher fileChangeEventBrokerFlusher;
    private ChangeSender changeSender;
    private Programmer programmer;
    private ProgrammerReplicator programmerReplicator;
    private TransitionStateReceiver transitionStateReceiver;
    private DefaultShow show;
    private MediaSynchronizer mediaSynchronizer;
    private ProjectActorSystem projectActorSystem;
    private Thread cueSystemPrefetchThread;
    /**
     * Filled by the tree builder during download and handed to the change receiver, so it must
     * exist before createOriginalModel runs.
     */
    private SimpleControlPathIndex<Integer> idIndex;
    /**
     * The rooted rule drives the model rewrite and the change receiver; the unrooted rule goes
     * only to the transition state receiver.
     */
    private ControlPathRewriteRule rootedRewriteRule;
    private ControlPathRewriteRule unrootedRewriteRule;
    /**
     * The tree exactly as downloaded, before rewriting; it is only the source for
     * createControlModel.
     */
    private SimpleControlTree originalModel;
    private DefaultMediaLibrary mediaLibrary;
    private PropertyChangeListener configurationListener;
    private DefaultConnectionProjectState projectState;
    private MediaChangeMessageHandler mediaChangeMessageHandler;
    private FileChangeMessageHandler fileChangeMessageHandler;
    
    /**
     * The configuration comes from the default Lookup, and the three command-line flags are read
     * once here. Every later connect on this instance reuses those cached values.
     */
    public ConnectionStateInterceptor(DefaultConnectionProject project, ServerConnection connection) {
        this.project = project;
        this.connection = connection;
        this.configuration = Lookup.getDefault().lookup(Configuration.class);
        this.noTimeouts = shouldUseNoTimeouts();
        this.displaysToCues = shouldAddDisplaysToCues();
    }

    /**
     * Runs every create step in a fixed order, because later steps read fields set earlier. The
     * sender and programmer replicator need changeReceiver, the show needs mediaLibrary, the file
     * handler needs the broker, and the project state needs everything. An exception from any step
     * propagates and leaves already-created fields in place. The method returns true only after
     * the state has been applied.
     */
    @Override
    public boolean duringConnect(ServerConnection connection) throws InterruptedException {
        if (this.connection != connection) {throw new IllegalArgumentException("Unsupported connection");}
        log.debug("Starting during connect procedure");
        // The stopwatch only feeds the cumulative millisecond timings in the debug log; it does
        // not affect behaviour.
        StopWatch sw = new StopWatch();
        sw.start();
        createIdIndex();
        log.debug("Object id index created at {} ms", sw.getTime());
        createRewriteRules();
        log.debug("Rewrite rules created at {} ms", sw.getTime());
        createOriginalModel();
        log.debug("Original model created at {} ms", sw.getTime());
        createControlModel();
        log.debug("Control model created at {} ms", sw.getTime());
        createReferenceModel();
        log.debug("Reference model created at {} ms", sw.getTime());
        createPlaybackTransitionManager();
        log.debug("Playback transition manager created at {} ms", sw.getTime());
        createChangeReceiver();
        log.debug("Change receiver & flusher created at {} ms", sw.getTime());
        createChangeSender();
        log.debug("Change sender created at {} ms", sw.getTime());
        createTransitionStateReceiver();
        log.debug("Transition state receiver created at {} ms", sw.getTime());
        createProgrammer();
        log.debug("Programmer created at {} ms", sw.getTime());
        createProgrammerReplicator();
        log.debug("Programmer replicator created at {} ms", sw.getTime());
        createMediaLibrary();
        log.debug("Media library created at {} ms", sw.getTime());
        createShow();
        log.debug("Show created created at {} ms", sw.getTime());
        createFileChangeEventBroker();
        log.debug("File change event broker & flusher created at {} ms", sw.getTime());
        createFileChangeMessageHandler();
        log.debug("File change message handler created at {} ms", sw.getTime());
        createMediaSynchronizer();
        log.debug("Media synchronizer & handler created at {} ms", sw.getTime());
        createConfigurationListener();
        log.debug("Configuration listener created at {} ms", sw.getTime());
        createProjectActorSystem();
        log.debug("Project actor system created at {} ms", sw.getTime());
        // With NO_CUE_PREFETCH set, no thread is created. cueSystemPrefetchThread then stays null
        // and the project state receives null for it.
        if (shouldStartCueSystemPrefetch()) {
            createCueSystemPrefetchThread();
            log.debug("Cue system prefetch thread created at {} ms", sw.getTime());
        } else {
            log.debug("Cue system prefetch thread disabled");
        }
        // The project state is built last, because its constructor gathers the fields filled by
        // all the earlier steps.
        createProjectState();
        log.debug("Project state created at {} ms", sw.getTime());
        log.debug("Applying project state to project");
        // The state is published to the project only after every component exists, so the project
        // never sees a partly built state.
        project.setConnectionProjectState(projectState);
        log.debug("Applied project state to project at {} ms", sw.getTime());
        log.debug("Finished during connect procedure at {} ms", sw.getTime());
        return true;
    }

    /**
     * Tears down in roughly the reverse of connect order and always returns false. Every destroy
     * step checks its own field for null, so the sequence also completes when connect stopped
     * partway.
     */
    @Override
    public boolean duringDisconnect(ServerConnection connection) {
        if (this.connection != connection) {throw new IllegalArgumentException("Unsupported connection");}
        log.debug("Starting during disconnect procedure");
        StopWatch sw = new StopWatch();
        sw.start();
        // Only an unplanned disconnect destroys the GUI here. A failure there is logged and
        // teardown of the backend continues.
        boolean planned = project.getPlannedDisconnect();
        log.debug("Planned is {}", planned);
        // Read before teardown and passed to mediaSynchronizer.destroy, the only step that depends
        // on it.
        boolean stable = connection.isStable();
        log.debug("Stable is {}", stable);
        if (!planned) {
            log.debug("Unplanned disconnect - destroying GUI");
            try {
                log.debug("Executing destroy GUI");
                project.destroyGui();
                log.debug("Executed destroy GUI at {} ms", sw.getTime());
            } catch (Exception ex) {
                log.error("Failed to cleanup GUI, proceeding to cleanup backend anyway", ex);
            }
        }
        log.debug("Clearing project state from project");
        // The state is detached from the project before any component inside it is stopped.
        project.setConnectionProjectState(null);
        log.debug("Cleared project state from project at {} ms", sw.getTime());
        destroyProjectState();
        log.debug("Project state destroyed at {} ms", sw.getTime());
        // The prefetch thread calls projectActorSystem.getCueSystemActor(), so it is interrupted
        // and joined before the actor system is shut down.
        destroyCueSystemPrefetchThread();
        log.debug("Cue system prefetch thread destroyed at {} ms", sw.getTime());
        destroyProjectActorSystem();
        log.debug("Project actor system destroyed at {} ms", sw.getTime());
        destroyConfigurationListener();
        log.debug("Configuration listener destroyed at {} ms", sw.getTime());
        destroyMediaSynchronizer(stable);
        log.debug("Media synchronizer & handler destroyed at {} ms", sw.getTime());
        destroyFileChangeMessageHandler();
        log.debug("File change message handler destroyed at {} ms", sw.getTime());
        destroyFileChangeEventBroker();
        log.debug("File change event broker & flusher destroyed at {} ms", sw.getTime());
        destroyShow();
        log.debug("Show destroyed at {} ms", sw.getTime());
        destroyMediaLibrary();
        log.debug("Media library destroyed at {} ms", sw.getTime());
        destroyProgrammerReplicator();
        log.debug("Programmer replicator destroyed at {} ms", sw.getTime());
        destroyProgrammer();
        log.debug("Programmer destroyed at {} ms", sw.getTime());
        destroyTransitionStateReceiver();
        log.debug("Transition state receiver destroyed at {} ms", sw.getTime());
        destroyChangeSender();
        log.debug("Change sender destroyed at {} ms", sw.getTime());
        destroyChangeReceiver();
        log.debug("Change receiver & flusher destroyed at {} ms", sw.getTime());
        destroyPlaybackTransitionManager();
        log.debug("Playback transition manager destroyed at {} ms", sw.getTime());
        destroyReferenceModel();
        log.debug("Reference model destroyed at {} ms", sw.getTime());
        // The control model is emptied through a queued SerialAccess task, so it may still be
        // populated when this call returns.
        destroyControlModel();
        log.debug("Control model destroyed at {} ms", sw.getTime());
        destroyOriginalModel();
        log.debug("Original model destroyed at {} ms", sw.getTime());
        destroyRewriteRules();
        log.debug("Rewrite rules destroyed at {} ms", sw.getTime());
        destroyIdIndex();
        log.debug("Object id index destroyed at {} ms", sw.getTime());
        // Annotations are reset after every component is gone, as the last step of disconnect.
        ProjectAnnotations annotations = project.getAnnotations();
        annotations.reset();
        log.debug("Project annotations reset at {} ms", sw.getTime());
        log.debug("Finished during disconnect procedure at {} ms", sw.getTime());
        return false;
    }

    /**
     * A fresh, empty index for each connect; the original model builder fills it.
     */
    private void createIdIndex() {
        log.debug("Creating object id index");
        idIndex = new SimpleControlPathIndex<>();
        log.debug("Finished creating object id index [{}]", idIndex);
    }

    /**
     * Only drops the reference. Like the other destroy methods, it tolerates being called when its
     * create step never ran.
     */
    private void destroyIdIndex() {
        log.debug("Destroying object id index");
        if (idIndex != null) {
            log.debug("Removing object id index [{}]", idIndex);
            idIndex = null;
        }
        log.debug("Finished destroying object id index");
    }

    /**
     * Two PrettyModelRewriter instances: the no-argument one is kept as the rooted rule and the
     * one built with false as the unrooted rule.
     */
    private void createRewriteRules() {
        log.debug("Creating rewrite rules");
        rootedRewriteRule = new PrettyModelRewriter();
        unrootedRewriteRule = new PrettyModelRewriter(false);
        log.debug("Finished creating rewrite rules rooted [{}] and unrooted [{}]",
                rootedRewriteRule, unrootedRewriteRule);
    }

    private void destroyRewriteRules() {
        log.debug("Destroying rewrite rules");
        if (rootedRewriteRule != null) {
            log.debug("Removing rooted rewrite rule [{}]", rootedRewriteRule);
            rootedRewriteRule = null;
        }
        if (unrootedRewriteRule != null) {
            log.debug("Removing unrooted rewrite rule [{}]", unrootedRewriteRule);
            unrootedRewriteRule = null;
        }
        log.debug("Finished destroying rewrite rules");
    }

    /**
     * Downloads the server tree into a new root named "original". With noTimeouts, the
     * enum-objects, control-info and control-status timeouts are each set to 0; otherwise the
     * builder's own values apply. A ControlTreeBuilderException is rethrown as
     * ServerConnectionException, which must be unchecked because only InterruptedException is
     * declared, and it aborts duringConnect.
     */
    private void createOriginalModel() throws InterruptedException {
        log.debug("Creating original model");
        final ServerControlTreeBuilder builder = new ServerControlTreeBuilder(connection);
        if (noTimeouts) {
            builder.setEnumObjectsTimeoutMs(0L);
            builder.setCtrlInfoTimeoutMs(0L);
            builder.setCtrlStatusTimeoutMs(0L);
        }
        // The builder populates idIndex while it builds, which is why createIdIndex runs first.
        builder.setIdIndex(idIndex);
        log.debug("Created original model builder [{}]", builder);
        originalModel = new SimpleControlTree("original");
        log.debug("Created original model root [{}]", originalModel);
        try {
            log.debug("Executing original model builder");
            builder.buildControlTree(originalModel);
            log.debug("Executed original model builder");
        } catch (ControlTreeBuilderException ex) {
            log.error("Failed to download the control model", ex);
            throw new ServerConnectionException("Failed to download the control model", ex);
        }
        log.debug("Finished creating original model");
    }

    /**
     * Clears a tree in three steps: it removes the event broker (passing true), then all children,
     * then all attributes. The original, reference and control models all go through here.
     */
    private void emptyModel(ControlTree tree) {
        tree.removeEventBroker(true);
        tree.removeAllChildren();
        tree.removeAllAttributes();
    }

    private void destroyOriginalModel() {
        log.debug("Destroying original model");
        if (originalModel != null) {
            log.debug("Removing original model [{}]", originalModel);
            emptyModel(originalModel);
            originalModel = null;
        }
        log.debug("Finished destroying original model");
    }

    /**
     * Rewrites the original tree into a new root named "model" with the rooted rule, then adds
     * missing standard parts and runs the decorator over the result. The default event broker is
     * created only once the tree is complete. createReferenceModel copies this finished tree.
     */
    private void createControlModel() {
        log.debug("Creating control model");
        controlModel = new SimpleControlTree("model");
        log.debug("Created control model root [{}]", controlModel);
        final DefaultControlModelRewriter modelRewriter = new DefaultControlModelRewriter();
        log.debug("Created control model rewriter, executing model rewrite");
        modelRewriter.rewrite(originalModel, controlModel, rootedRewriteRule);
        log.debug("Executed model rewrite");
        // Add missing standard collections and elements
        log.debug("Validating model rewrite");
        validateControlModel();
        log.debug("Validated model rewrite");
        final RewrittenModelDecorator modelDecorator = new RewrittenModelDecorator();
        log.debug("Created control model decorator");
        final ControlHelper rewrittenHelper = new ControlHelper(controlModel);
        log.debug("Executing model decorator");
        rewrittenHelper.decorate(modelDecorator);
        log.debug("Executed model decorator");
        log.debug("Creating event broker for control model");
        controlModel.createAndSetDefaultEventBroker();
        log.debug("Created event broker for control model");
        log.debug("Finished creating control model");
    }

    /**
     * Ensures that the collections layers, displays and gpus exist, and a cue_system child holding
     * cue_playbacks and stack_playbacks. Each missing one is added empty (size 0); existing ones
     * are left untouched. For example, a server tree with no cue_system gains that child plus both
     * of its empty collections.
     */
    private void validateControlModel() {
        if (!controlModel.containsCollection("layers")) {
            controlModel.addCollection("layers", 0);
            log.debug("Model validation: added missing empty [{}] collection", "layers");
        }
        if (!controlModel.containsCollection("displays")) {
            controlModel.addCollection("displays", 0);
            log.debug("Model validation: added missing empty [{}] collection", "displays");
        }
        if (!controlModel.containsCollection("gpus")) {
            controlModel.addCollection("gpus", 0);
            log.debug("Model validation: added missing empty [{}] collection", "gpus");
        }
        if (!controlModel.containsChild("cue_system")) {
            controlModel.addChild("cue_system");
            log.debug("Model validation: added missing element [{}]", "cue_system");
        }
        // Cannot be null here, since the check above adds cue_system when it is absent.
        Control cueSystem = controlModel.getChild("cue_system");
        if (!cueSystem.containsCollection("cue_playbacks")) {
            cueSystem.addCollection("cue_playbacks", 0);
            log.debug("Model validation: added missing empty cue system [{}] collection", "cue_playbacks");
        }
        if (!cueSystem.containsCollection("stack_playbacks")) {
            cueSystem.addCollection("stack_playbacks", 0);
            log.debug("Model validation: added missing empty cue system [{}] collection", "stack_playbacks");
        }
    }

    /**
     * Emptying is posted with SerialAccess.invokeLater instead of run inline. It therefore runs in
     * order with other work on that queue, and the field is cleared only when the task runs.
     */
    private void destroyControlModel() {
        log.debug("Destroying control model");
        if (controlModel != null) {
            SerialAccess.invokeLater(() -> {
                log.debug("Removing control model [{}]", controlModel);
                emptyModel(controlModel);
                controlModel = null;
            });
        }
        log.debug("Finished destroying control model");
    }

    /**
     * Copies controlModel after its broker exists but before the change receiver starts. The copy
     * therefore reflects the connect-time model and no later server changes.
     */
    private void createReferenceModel() {
        log.debug("Creating reference model");
        referenceModel = new SimpleControlTree("reference");
        log.debug("Created reference model root [{}]", referenceModel);
        log.debug("Copying to reference model");
        referenceModel.copyFrom(controlModel);
        log.debug("Copied to reference model");
        log.debug("Finished creating reference model");
    }

    private void destroyReferenceModel() {
        log.debug("Destroying reference model");
        if (referenceModel != null) {
            log.debug("Removing reference model [{}]", referenceModel);
            emptyModel(referenceModel);
            referenceModel = null;
        }
        log.debug("Finished destroying reference model");
    }

    private void createPlaybackTransitionManager() {
        log.debug("Creating playback transition manager");
        playbackTransitionManager = new DefaultPlaybackTransitionManager();
        log.debug("Finished creating playback transition manager [{}]", playbackTransitionManager);
    }

    private void destroyPlaybackTransitionManager() {
        log.debug("Destroying playback transition manager");
        if (playbackTransitionManager != null) {
            log.debug("Removing playback transition manager [{}]", playbackTransitionManager);
            playbackTransitionManager = null;
        }
        log.debug("Finished destroying playback transition manager");
    }

    /**
     * The receiver gets the serial queue, the control model, idIndex and the rooted rule, and is
     * started before its flusher. The flusher is tied to the receiver and to this connection's
     * client id.
     */
    private void createChangeReceiver() {
        log.debug("Creating change receiver & flusher");
        changeReceiver = new BufferingChangeReceiver(connection, SerialAccess.getQueue(), controlModel,
                idIndex, rootedRewriteRule, new CommanderChangeReceiverErrorHandler());
        log.debug("Created change receiver [{}]", changeReceiver);
        changeReceiver.start();
        log.debug("Started change receiver");
        changeReceiverFlusher = new BufferingChangeReceiverFlusher(changeReceiver, connection.getClientId());
        log.debug("Created change receiver flusher [{}]", changeReceiverFlusher);
        changeReceiverFlusher.start();
        log.debug("Started change receiver flusher");
        log.debug("Finished creating change receiver & flusher");
    }

    /**
     * Stops the flusher before the receiver, the reverse of the start order.
     */
    private void destroyChangeReceiver() {
        log.debug("Destroying change receiver & flusher");
        if (changeReceiverFlusher != null) {
            log.debug("Stopping & removing change receiver flusher [{}]", changeReceiverFlusher);
            changeReceiverFlusher.stop();
            changeReceiverFlusher = null;
        }
        if (changeReceiver != null) {
            log.debug("Stopping & removing change receiver [{}]", changeReceiver);
            changeReceiver.stop();
            changeReceiver = null;
        }
        log.debug("Finished destroying change receiver & flusher");
    }

    /**
     * The broker itself needs no start; only its flusher, tied to the client id, is started. Both
     * must exist before createFileChangeMessageHandler.
     */
    private void createFileChangeEventBroker() {
        log.debug("Creating file change event broker & flusher");
        fileChangeEventBroker = new DefaultFileChangeEventBroker();
        log.debug("Created file change event broker [{}]", fileChangeEventBroker);
        fileChangeEventBrokerFlusher = new FileChangeEventBrokerFlusher(fileChangeEventBroker, connection.getClientId());
        log.debug("Created file change event broker flusher [{}]", fileChangeEventBrokerFlusher);
        fileChangeEventBrokerFlusher.start();
        log.debug("Started file change event broker flusher");
        log.debug("Finished creating file change event broker & flusher");
    }

    /**
     * Stops the flusher before dropping the broker.
     */
    private void destroyFileChangeEventBroker() {
        log.debug("Destroying file change event broker & flusher");
        if (fileChangeEventBrokerFlusher != null) {
            log.debug("Stopping & removing file change event broker flusher [{}]", fileChangeEventBrokerFlusher);
            fileChangeEventBrokerFlusher.stop();
            fileChangeEventBrokerFlusher = null;
        }
        if (fileChangeEventBroker != null) {
            log.debug("Removing file change event broker [{}]", fileChangeEventBroker);
            fileChangeEventBroker = null;
        }
        log.debug("Finished destroying file change event broker & flusher");
    }

    /**
     * Shares the change receiver's receive exclusion, so changeReceiver must already exist or this
     * throws NullPointerException.
     */
    private void createChangeSender() {
        log.debug("Creating change sender");
        changeSender = new ChangeSender(connection, controlModel, changeReceiver.getReceiveExclusion());
        log.debug("Created change sender [{}]", changeSender);
        changeSender.start();
        log.debug("Started change sender");
        log.debug("Finished creating change sender");
    }

    private void destroyChangeSender() {
        log.debug("Destroying change sender");
        if (changeSender != null) {
            log.debug("Stopping & removind change sender [{}]", changeSender);
            changeSender.stop();
            changeSender = null;
        }
        log.debug("Finished destroying change sender");
    }

    /**
     * Applies incoming transition state to the control model through the playback transition
     * manager, using the unrooted rule rather than the rooted one.
     */
    private void createTransitionStateReceiver() {
        log.debug("Creating transition state receiver");
        transitionStateReceiver = new TransitionStateReceiver(connection, SerialAccess.getQueue(),
                controlModel, playbackTransitionManager, unrootedRewriteRule);
        log.debug("Created transition state receiver [{}]", transitionStateReceiver);
        transitionStateReceiver.start();
        log.debug("Started transition state receiver");
        log.debug("Finished creating transition state receiver");
    }

    private void destroyTransitionStateReceiver() {
        log.debug("Destroying transition state receiver");
        if (transitionStateReceiver != null) {
            log.debug("Stopping & removind transition state receiver [{}]", transitionStateReceiver);
            transitionStateReceiver.stop();
            transitionStateReceiver = null;
        }
        log.debug("Finished destroying transition state receiver");
    }

    /**
     * Recording starts on or off according to CueConfiguration.isAutoStartProgrammerRecording. A
     * CueConfiguration must be registered in the default Lookup, since the result is used without
     * a null check.
     */
    private void createProgrammer() {
        log.debug("Creating programmer");
        programmer = new Programmer();
        CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
        programmer.setRecording(cueConfiguration.isAutoStartProgrammerRecording());
        log.debug("Finished creating programmer [{}]", programmer);
    }

    private void destroyProgrammer() {
        log.debug("Destroying programmer");
        if (programmer != null) {
            log.debug("Removing programmer [{}]", programmer);
            programmer = null;
        }
        log.debug("Finished destroying programmer");
    }

    /**
     * Connects the control model to the programmer's model through two exclusions.
     * programmerExclusion reads programmer.isRecording() on every check, so toggling recording
     * takes effect without rebuilding anything. The creation exclusion is active while either the
     * change receiver's receive exclusion or the project's reset exclusion is active. Only paths
     * matched by the included matchers are copied.
     */
    private void createProgrammerReplicator() {
        log.debug("Creating programmer replicator");
        final ChangeExclusion programmerExclusion = new ChangeExclusion() {
            @Override
            public boolean isExcluded() {
                return !programmer.isRecording();
            }
        };
        final ChangeExclusion programmerCreationExclusion = new ChangeExclusion() {
            // Captured once when the anonymous class is instantiated, which is why changeReceiver
            // must exist before this method runs.
            private final ChangeExclusion receiveExclusion = changeReceiver.getReceiveExclusion();
            @Override
            public boolean isExcluded() {
                return receiveExclusion.isExcluded() || project.getResetExclusion().isExcluded();
            }
        };
        programmerReplicator = new ProgrammerReplicator(controlModel, programmer.getModel(),
                programmerExclusion, programmerCreationExclusion);
        log.debug("Created programmer replicator [{}]", programmerReplicator);
        final List<ControlPathMatcher> programmablePaths = new ArrayList<>();
        // layers[*] is always included. When displaysToCues is on, displays[*] is added, giving an
        // array of two matchers instead of one.
        programmablePaths.add(new BeginsWithControlPathMatcher("layers[*]"));
        if (displaysToCues) {
            log.warn("Preview: enabling adding displays to cues");
            programmablePaths.add(new BeginsWithControlPathMatcher("displays[*]"));
        }
        // The list is converted to an array of exactly its size because setIncludedPaths takes an
        // array.
        final ControlPathMatcher[] programmablePathsArray = new ControlPathMatcher[programmablePaths.size()];
        programmablePaths.toArray(programmablePathsArray);
        programmerReplicator.setIncludedPaths(programmablePathsArray);
        log.debug("Configured programmer replicator");
        programmerReplicator.start();
        log.debug("Started programmer replicator");
        log.debug("Finished creating programmer replicator");
    }

    private void destroyProgrammerReplicator() {
        log.debug("Destroying programmer replicator");
        if (programmerReplicator != null) {
            log.debug("Stopping & removind programmer replicator [{}]", programmerReplicator);
            programmerReplicator.stop();
            programmerReplicator = null;
        }
        log.debug("Finished destroying programmer replicator");
    }

    /**
     * The library gets its own default event broker right after creation.
     */
    private void createMediaLibrary() {
        log.debug("Creating media library");
        mediaLibrary = new DefaultMediaLibrary();
        log.debug("Created media library [{}]", mediaLibrary);
        mediaLibrary.createAndSetDefaultEventBroker();
        log.debug("Created media library event broker");
        log.debug("Finished creating media library");
    }

    /**
     * The broker is removed (passing true) before clear(), matching the order used by emptyModel.
     */
    private void destroyMediaLibrary() {
        log.debug("Destroying media library");
        if (mediaLibrary != null) {
            log.debug("Removing media library [{}]", mediaLibrary);
            mediaLibrary.removeEventBroker(true);
            mediaLibrary.clear();
            mediaLibrary = null;
        }
        log.debug("Finished destroying media library");
    }

    /**
     * Combines the control model, media library and connection, so it must follow both
     * createControlModel and createMediaLibrary.
     */
    private void createShow() {
        log.debug("Creating show");
        show = new DefaultShow(controlModel, mediaLibrary, connection);
        log.debug("Finished creating show [{}]", show);
    }

    private void destroyShow() {
        log.debug("Destroying show");
        if (show != null) {
            log.debug("Removing show [{}]", show);
            show = null;
        }
        log.debug("Finished destroying show");
    }

    /**
     * Routes file change messages from the connection into fileChangeEventBroker; the handler is
     * registered with the same second argument, 60, used for the media handler.
     */
    private void createFileChangeMessageHandler() {
        log.debug("Creating file change message handler");
        fileChangeMessageHandler = new FileChangeMessageHandler(fileChangeEventBroker);
        log.debug("Created file change message handler [{}]", fileChangeMessageHandler);
        connection.addMessageHandler(fileChangeMessageHandler, 60);
        log.debug("Registered file change message handler");
        log.debug("Finished creating file change message handler");
    }

    /**
     * Unregisters the handler from the connection before dropping it.
     */
    private void destroyFileChangeMessageHandler() {
        log.debug("Destroying file change message handler");
        if (fileChangeMessageHandler != null) {
            log.debug("Unregistering & removing file change message handler [{}]", fileChangeMessageHandler);
            connection.removeMessageHandler(fileChangeMessageHandler);
            fileChangeMessageHandler = null;
        }
        log.debug("Finished destroying file change message handler");
    }

    /**
     * The initial auto-update setting comes from the configuration, and the configuration listener
     * keeps it in step afterwards. The message handler is registered only after initialize(), so
     * any message it handles reaches an already initialized synchronizer.
     */
    private void createMediaSynchronizer() {
        log.debug("Creating media synchronizer & handler");
        mediaSynchronizer = new MediaSynchronizer(mediaLibrary, connection, SerialAccess.getQueue());
        log.debug("Created media synchronizer [{}]", mediaSynchronizer);
        mediaSynchronizer.setAutoUpdateDefaultMedias(configuration.isAutoUpdateDefaultMedias());
        log.debug("Configured media synchronizer");
        mediaSynchronizer.initialize();
        log.debug("Initialized media synchronizer");
        mediaChangeMessageHandler = new MediaChangeMessageHandler(mediaSynchronizer);
        log.debug("Created media change message handler [{}]", mediaChangeMessageHandler);
        connection.addMessageHandler(mediaChangeMessageHandler, 60);
        log.debug("Registered media change message handler");
        log.debug("Finished creating media synchronizer & handler");
    }

    /**
     * The handler is unregistered before the synchronizer is destroyed. The stability flag
     * captured at the start of disconnect is passed to destroy.
     */
    private void destroyMediaSynchronizer(boolean stable) {
        log.debug("Destroying media synchronizer & handler");
        if (mediaChangeMessageHandler != null) {
            log.debug("Unregistering & removing media change message handler [{}]", mediaChangeMessageHandler);
            connection.removeMessageHandler(mediaChangeMessageHandler);
            mediaChangeMessageHandler = null;
        }
        if (mediaSynchronizer != null) {
            log.debug("Destroying & removing media synchronizer [{}]", mediaSynchronizer);
            mediaSynchronizer.destroy(stable);
            mediaSynchronizer = null;
        }
        log.debug("Finished destroying media synchronizer & handler");
    }

    /**
     * Reacts only to the "autoUpdateDefaultMedias" property. It reaches the synchronizer through
     * projectState.getMediaSynchronizer() rather than the field, and does nothing when that
     * returns null.
     */
    private void createConfigurationListener() {
        log.debug("Creating configuration listener");
        configurationListener = (PropertyChangeEvent evt) -> {
            if ("autoUpdateDefaultMedias".equals(evt.getPropertyName())) {
                MediaSynchronizer ms = projectState.getMediaSynchronizer();
                if (ms != null) {
                    ms.setAutoUpdateDefaultMedias(configuration.isAutoUpdateDefaultMedias());
                }
            }
        };
        log.debug("Created configuration listener [{}]", configurationListener);
        configuration.addPropertyChangeListener(configurationListener);
        log.debug("Registered configuration listener");
        log.debug("Finished creating configuration listener");
    }

    /**
     * Removes the listener and then calls flushListeners on the configuration.
     */
    private void destroyConfigurationListener() {
        log.debug("Destroying configuration listener");
        if (configurationListener != null) {
            log.debug("Unregistered & removed configuration listener [{}]", configurationListener);
            configuration.removePropertyChangeListener(configurationListener);
            configurationListener = null;
            configuration.flushListeners();
        }
        log.debug("Finished destroying configuration listener");
    }

    /**
     * One actor system per connection, built around the project and shut down on disconnect.
     */
    private void createProjectActorSystem() {
        log.debug("Creating project actor system");
        projectActorSystem = new ProjectActorSystem(project);
        log.debug("Finished creating project actor system [{}]", projectActorSystem);
    }

    private void destroyProjectActorSystem() {
        log.debug("Destroying project actor system");
        if (projectActorSystem != null) {
            log.debug("Shutting down & removing project actor system [{}]", projectActorSystem);
            projectActorSystem.shutdown();
            projectActorSystem = null;
        }
        log.debug("Finished destroying project actor system");
    }

    /**
     * The thread's name includes the server address. It waits for the connection's final state
     * (argument 1000, or -1 with noTimeouts) and gives up if the wait is interrupted, fails, or
     * leaves the connection disconnected. It then loads the cue repository and the cue system
     * actor. A read-only repository triggers a deferred warning dialog. Any exception during
     * fetching is logged at info level and ignored.
     */
    private void createCueSystemPrefetchThread() {
        log.debug("Creating cue system prefetch thread");
        cueSystemPrefetchThread = new Thread("CueRepositoryPrefetch[" + connection.getServerAddress().toString() + "]") {
            @Override
            public void run() {
                try {
                    connection.waitFinalStateInterruptibly(noTimeouts ? -1L : 1000L);
                } catch (InterruptedException ex) {
                    log.info("Connection wait interrupted, will not prefetch");
                    // Restores the interrupt flag cleared by the caught exception before
                    // returning.
                    Thread.currentThread().interrupt();
                    return;
                } catch (Exception ex) {
                    log.warn("Connection did not finnish connecting, will not prefetch");
                    return;
                }
                if (!connection.isConnected()) {
                    log.warn("Connection is not connected, will not prefetch");
                    return;
                }
                try {
                    connection.getCueRepository();
                    // Thread.interrupted() clears the flag. Returning here lets the interrupt sent
                    // by destroyCueSystemPrefetchThread end the thread before it touches the actor
                    // system.
                    if (Thread.interrupted()) {
                        log.warn("Prefetch interrupted after cue repository initialized");
                        return;
                    }
                    projectActorSystem.getCueSystemActor();
                    if (connection.getCueRepository().isReadOnly()) {
                        log.debug("Read-only access to cue database");
                        DialogUtils.notifyLater("<html>The connected server is configured to synchronize cue data from the synchronization server. <br>" +
                                "No changes to cue data can be made on when connected to this server.<br>" +
                                "To make changes to cue data, please connect to the configured synchronization server.",
                                DialogType.WARNING);
                    }
                } catch (Exception ex) { // cue data prefetch is optional
                    log.info("Prefetch failed with message [{}]", ex.getMessage());
                }
                log.debug("Prefetch completed");
            }
        };
        log.debug("Created cue system prefetch thread [{}]", cueSystemPrefetchThread);
        cueSystemPrefetchThread.start();
        log.debug("Started cue system prefetch thread");
        log.debug("Finished creating cue system prefetch thread");
    }

    /**
     * Interrupts the thread and then waits for it with an uninterruptible join. Disconnect
     * therefore does not continue until the thread has finished, even if the disconnecting thread
     * is itself interrupted.
     */
    private void destroyCueSystemPrefetchThread() {
        log.debug("Destroying cue system prefetch thread");
        if (cueSystemPrefetchThread != null) {
            log.debug("Interrupting, joining & removing cue system prefetch thread [{}]",
                    cueSystemPrefetchThread);
            cueSystemPrefetchThread.interrupt();
            ApiUtils.uninterruptibleJoin(cueSystemPrefetchThread);
            cueSystemPrefetchThread = null;
        }
        log.debug("Finished destroying cue system prefetch thread");
    }

    /**
     * Bundles the reference model, not controlModel, with the other components.
     * cueSystemPrefetchThread is null when prefetch was disabled.
     */
    private void createProjectState() {
        log.debug("Creating project state");
        projectState = new DefaultConnectionProjectState(referenceModel, playbackTransitionManager,
                changeReceiver, changeSender, programmer, mediaSynchronizer, fileChangeEventBroker,
                projectActorSystem, show, cueSystemPrefetchThread, programmerReplicator, configurationListener);
        log.debug("Finished creating project state [{}]", projectState);
    }

    /**
     * Only drops this class's reference; the components it held are destroyed by the later steps
     * of duringDisconnect.
     */
    private void destroyProjectState() {
        log.debug("Destroying project state");
        if (projectState != null) {
            log.debug("Removing project state [{}]", projectState);
            projectState = null;
        }
        log.debug("Finished destroying project state");
    }
    
    /**
     * With no GlobalCommandLineOptionsFactory in the Lookup, prefetch stays on; otherwise it is
     * off only when NO_CUE_PREFETCH is set.
     */
    private boolean shouldStartCueSystemPrefetch() {
        GlobalCommandLineOptionsFactory factory = Lookup.getDefault().lookup(GlobalCommandLineOptionsFactory.class);
        if (factory == null) {
            return true;
        }
        GlobalCommandLineOptions options = factory.getInstance();
        boolean noCuePrefetch = options.hasCompatibilityFlag(CompatibilityFlag.NO_CUE_PREFETCH);
        return !noCuePrefetch;
    }
    
    /**
     * With no factory registered, normal timeouts apply; otherwise the result follows the
     * NO_TIMEOUTS compatibility flag.
     */
    private boolean shouldUseNoTimeouts() {
        GlobalCommandLineOptionsFactory factory = Lookup.getDefault().lookup(GlobalCommandLineOptionsFactory.class);
        if (factory == null) {
            return false;
        }
        GlobalCommandLineOptions options = factory.getInstance();
        return options.hasCompatibilityFlag(CompatibilityFlag.NO_TIMEOUTS);
    }
    
    /**
     * With no factory registered, displays are not programmable; otherwise the result follows the
     * DISPLAYS_TO_CUES preview flag.
     */
    private boolean shouldAddDisplaysToCues() {
        GlobalCommandLineOptionsFactory factory = Lookup.getDefault().lookup(GlobalCommandLineOptionsFactory.class);
        if (factory == null) {
            return false;
        }
        GlobalCommandLineOptions options = factory.getInstance();
        return options.hasPreviewFlag(PreviewFlag.DISPLAYS_TO_CUES);
    }
    
}
