/*
 * Loads the project's cues once for a combo box model and hands them over sorted by cue number. On
 * start the actor subscribes to the project's cue list actor. A CueIdListMessage then triggers one
 * GetCueRequest per id, ends the subscription and records how many replies to wait for. Each
 * GetCueResponse adds a cue to a set, and when the set reaches the expected size the cues are
 * copied, sorted and pushed to the model. Repository failures surface as an error dialog, and a
 * few other library messages are dropped.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.Cue;
import com.ixvitix.api.cue.actors.cue.list.CueDataMessage;
import com.ixvitix.api.cue.actors.cue.list.CueIdListMessage;
import com.ixvitix.api.cue.actors.cue.list.CueListSubscribeMessage;
import com.ixvitix.api.cue.actors.cue.list.CueListUnsubscribeMessage;
import com.ixvitix.api.cue.actors.library.CueLibraryFocusMessage;
import com.ixvitix.api.cue.actors.library.SelectCueMessage;
import com.ixvitix.api.cue.actors.message.cue.GetCueRequest;
import com.ixvitix.api.cue.actors.message.cue.GetCueResponse;
import com.ixvitix.api.cue.actors.message.error.InvalidCueIdMessage;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.cue.impl.CueImpl;
import com.ixvitix.api.error.ImplementationError;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.connection.ProjectActorSystem;
import com.ixvitix.commander.core.cue.SelectCueComboBoxModel;
import com.ixvitix.commander.core.util.actor.NodeActorReaper;
import com.ixvitix.commander.core.util.actor.WeakPeerActor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Actor for the {@code SelectCueComboBoxModel}.
 */
public class SelectCueComboBoxActor extends WeakPeerActor<SelectCueComboBoxModel>
{    
    /**
     * Cues collected from GetCueResponse replies; its size is compared against expectedCues to
     * detect when loading is complete.
     */
    private final Set<Cue> cues = new HashSet<>();
    /**
     * Number of ids in the last CueIdListMessage; stays zero until one arrives.
     */
    private int expectedCues;

    /**
     * Compares cues by number
     */
    public class CueNumberComparator implements Comparator<Cue>
    {
        @Override
        public int compare(Cue cue1, Cue cue2)
        {
            // Orders by the natural compareTo of the values from getData().getNumber(); for
            // example numbers 3, 1, 2 end up as 1, 2, 3.
            return cue1.getData().getNumber().compareTo(cue2.getData().getNumber());
        }
    }

    /**
     * Constructs a new instance with the given model.
     *
     * @param ref model to use
     */
    public SelectCueComboBoxActor(WeakReference<SelectCueComboBoxModel> ref)
    {
        super(ref);
    }

    @Override
    public void preStart() throws Exception
    {
        super.preStart();

        SelectCueComboBoxModel referent = getReferent();

        if (referent == null)
        {
            // The model is needed to reach the project's actor system, so startup fails if the
            // weak reference has already been cleared.
            throw new ImplementationError("Referent not available on startup");
        }

        ProjectActorSystem actorSystem = referent.getProject().getActorSystem();

        ActorRef cueListActor = actorSystem.getCueListActor();

        // Subscribes with self() as the subscriber; the CueIdListMessage handled below is what
        // starts the loading.
        cueListActor.tell(new CueListSubscribeMessage(self()), self());

        NodeActorReaper.register(referent, self());
    }

    @Override
    protected void onReceive(SelectCueComboBoxModel referent, Object message) throws Exception
    {
        if (message instanceof CueIdListMessage)
        {
            handleCueIdListMessage((CueIdListMessage)message);
        }
        else if (message instanceof GetCueResponse)
        {
            handleGetCueResponse((GetCueResponse)message);
        }
        else if (message instanceof CueDataMessage)
        {
            handleCueDataMessage((CueDataMessage)message);
        }
        else if (message instanceof CueLibraryFocusMessage
            || message instanceof SelectCueMessage
            || message instanceof InvalidCueIdMessage)
        {
            // Ignore
        }
        else if (message instanceof RepositoryFailureMessage)
        {
            repositoryFailure((RepositoryFailureMessage)message);
        }
        else
        {
            // Any other message goes to unhandled, the actor framework's hook for messages it does
            // not recognise.
            unhandled(message);
        }
    }

    private void repositoryFailure(RepositoryFailureMessage message)
    {
        Throwable cause = message.getCause();
        // Falls back to a fixed text when the failure carries no cause.
        String msg = cause != null ? cause.getMessage() : "Unknown error";
        DialogUtils.notifyLater("Cue repository failure: " + msg, DialogType.ERROR);
    }

    private void handleCueIdListMessage(CueIdListMessage cueIdListMessage)
    {
        ActorRef cueListActor =
            getReferent().getProject().getActorSystem().getCueListActor();

        // One request per id; the replies come back to this actor as GetCueResponse messages.
        for (Integer id : cueIdListMessage.getCueIds())
        {
            cueListActor.tell(new GetCueRequest(id), self());
        }

        // Stops listening after the requests are sent, so the model receives a single snapshot
        // rather than later list updates.
        cueListActor.tell(new CueListUnsubscribeMessage(self()), self());

        // Setting this after sending is fine because the actor handles one message at a time, so
        // no reply is processed before this handler returns. An empty id list gives zero, and with
        // no reply to trigger it setCues is never called.
        expectedCues = cueIdListMessage.getCueIds().size();
    }

    private void handleCueDataMessage(CueDataMessage cueDataMessage)
    {
    }

    private void handleGetCueResponse(GetCueResponse getCueResponse)
    {
        cues.add(new CueImpl(getCueResponse.getCueId(), getCueResponse.getData()));

        // Completion test: with three ids listed, the model is updated once the set holds three
        // cues.
        if (cues.size() == expectedCues)
        {
            // Copied into a list because the set has no order, then sorted by number before
            // handing it to the model.
            ArrayList<Cue> list = new ArrayList<>();
            list.addAll(cues);
            Collections.sort(list, new CueNumberComparator());
            getReferent().setCues(list);
        }
    }
}
