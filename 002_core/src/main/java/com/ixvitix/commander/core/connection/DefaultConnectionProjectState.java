/*
 * Holds a fixed set of twelve references: control tree, playback transition manager, media
 * synchronizer, file change event broker, change receiver and sender, programmer and its
 * replicator, show, actor system, a cue prefetch thread and a configuration listener. The
 * constructor stores each argument as given, with no null checks. Every getter returns the stored
 * reference. Nothing here starts, stops or connects these objects; the class only passes them
 * along.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.api.cue.transition.PlaybackTransitionManager;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.server.file.event.FileChangeEventBroker;
import com.ixvitix.api.server.media.MediaSynchronizer;
import com.ixvitix.api.server.synchronize.BufferingChangeReceiver;
import com.ixvitix.api.server.synchronize.ChangeSender;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.programmer.ProgrammerReplicator;
import com.ixvitix.commander.core.show.Show;

import java.beans.PropertyChangeListener;

public class DefaultConnectionProjectState {


    private final ControlTree referenceModel;
    private final PlaybackTransitionManager playbackTransitionManager;
    private final MediaSynchronizer mediaSynchronizer;
    private final FileChangeEventBroker fileChangeEventBroker;
    private final BufferingChangeReceiver changeReceiver;
    private final ChangeSender changeSender;

    private final Programmer programmer;
    private final Show show;

    /**
     * Only held here; this class never adds it to or removes it from any source.
     */
    private final PropertyChangeListener configurationListener;

    private final ProgrammerReplicator programmerReplicator;
    /**
     * Stored as a Thread object only; this class never starts, interrupts or joins it.
     */
    private final Thread cueSystemPrefetchThread;

    private final ProjectActorSystem actorSystem;

    /**
     * Parameter order differs from field order, so callers must follow this signature position by
     * position. For example, changeReceiver comes before changeSender, and actorSystem comes
     * before show.
     */
    public DefaultConnectionProjectState(ControlTree referenceModel,
                                         PlaybackTransitionManager playbackTransitionManager,
                                         BufferingChangeReceiver changeReceiver,
                                         ChangeSender changeSender,
                                         Programmer programmer,
                                         MediaSynchronizer mediaSynchronizer,
                                         FileChangeEventBroker fileChangeEventBroker,
                                         ProjectActorSystem actorSystem,
                                         Show show,
                                         Thread cueSystemPrefetchThread,
                                         ProgrammerReplicator programmerReplicator,
                                         PropertyChangeListener configurationListener) {
        this.referenceModel = referenceModel;
        this.playbackTransitionManager = playbackTransitionManager;
        this.changeReceiver = changeReceiver;
        this.changeSender = changeSender;
        this.programmer = programmer;
        this.mediaSynchronizer = mediaSynchronizer;
        this.fileChangeEventBroker = fileChangeEventBroker;
        this.actorSystem = actorSystem;
        this.show = show;
        this.programmerReplicator = programmerReplicator;
        this.cueSystemPrefetchThread = cueSystemPrefetchThread;
        this.configurationListener = configurationListener;
    }

    /**
     * Getters hand out the stored objects directly, so changes made through one caller are seen by
     * every holder of this state.
     */
    public ControlTree getReferenceModel() {
        return referenceModel;
    }

    public PlaybackTransitionManager getPlaybackTransitionManager() {
        return playbackTransitionManager;
    }

    public MediaSynchronizer getMediaSynchronizer() {
        return mediaSynchronizer;
    }

    public FileChangeEventBroker getFileChangeEventBroker() {
        return fileChangeEventBroker;
    }

    public BufferingChangeReceiver getChangeReceiver() {
        return changeReceiver;
    }

    public ChangeSender getChangeSender() {
        return changeSender;
    }

    public Programmer getProgrammer() {
        return programmer;
    }

    public Show getShow() {
        return show;
    }

    public PropertyChangeListener getConfigurationListener() {
        return configurationListener;
    }

    public ProgrammerReplicator getProgrammerReplicator() {
        return programmerReplicator;
    }

    public Thread getCueSystemPrefetchThread() {
        return cueSystemPrefetchThread;
    }

    public ProjectActorSystem getActorSystem() {
        return actorSystem;
    }

}
