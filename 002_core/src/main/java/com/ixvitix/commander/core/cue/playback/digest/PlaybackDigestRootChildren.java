/*
 * Maintains the child list of one playback's digest. It follows a current cue stack entry key,
 * subscribes to that stack's content actor, and shows a window of at most eight entries that
 * starts at the current key. setCueStackEntryKey swaps the subscription only when the stack id
 * changes; when only the position within the same stack changes, it just rebuilds the window from
 * the cached keys. acceptList stores the full key list sorted, and updateView slices it. The
 * initialized flag, set in addNotify and cleared in removeNotify, keeps subscriptions from
 * starting before the children are shown; lock guards all mutable fields.
 */
package com.ixvitix.commander.core.cue.playback.digest;

import akka.actor.ActorRef;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.actors.stack.content.AccessCueStackContentMessage;
import com.ixvitix.api.cue.actors.stack.content.CueStackContentListSubscribeMessage;
import com.ixvitix.api.cue.actors.stack.content.CueStackContentListUnsubscribeMessage;
import com.ixvitix.api.cue.actors.util.ActorSystemException;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.core.cue.actor.AbstractCueStackChildren;
import com.ixvitix.commander.core.cue.playback.NoCurrentStackNode;
import com.ixvitix.commander.core.cue.playback.PlaybackCueStackEntryNode;
import com.ixvitix.commander.core.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeSet;

import org.openide.nodes.Node;

import scala.concurrent.Await;
import scala.concurrent.Future;

public class PlaybackDigestRootChildren extends AbstractCueStackChildren {

	/**
	 * Window size returned by getViewMaxLength; the placeholder node counts toward it.
	 */
	public static final int VIEW_MAX_LENGTH = 8;
	/**
	 * Guards cueStackEntryKey, contentActor, keys and initialized, which change both from callers
	 * and from the base class's list delivery.
	 */
	private final Object lock = new Object();

	private final int playbackIndex;
	private CueStackEntryKey cueStackEntryKey;

	private ActorRef contentActor;
	/**
	 * Sorted copy of the last non-empty list for the current stack; null until that list arrives
	 * and reset to null whenever the stack id changes.
	 */
	private TreeSet<CueStackEntryKey> keys;
	private boolean initialized;

	/**
	 * Wraps the placeholder with createDirectNode; if a subclass returns null from
	 * createNoStackNode this returns null, and displayNoStackNode then shows an empty list.
	 */
	protected Node getNoStackNode() {
		Node n = createNoStackNode();
		return n == null ? null : createDirectNode(n);
	}

	protected Node createNoStackNode() {
		return new NoCurrentStackNode();
	}

	protected Node getNoStackEntryNode() {
		Node n = createNoStackEntryNode();
		return n == null ? null : createDirectNode(n);
	}

	protected Node createNoStackEntryNode() {
		return new NoCurrentStackEntryNode();
	}
	
	public PlaybackDigestRootChildren(Project project, int playbackIndex) {
		super(project);
		this.playbackIndex = playbackIndex;
	}

	@Override
	public Integer getCueStackId() {
		synchronized(lock) {
			return cueStackEntryKey != null ? cueStackEntryKey.getCueStackId() : null;
		}
	}

	public int getViewMaxLength() {
		return VIEW_MAX_LENGTH;
	}

	public CueStackEntryKey getCueStackEntryKey() {
		synchronized(lock) {
			return cueStackEntryKey;
		}
	}
	
	public void setCueStackEntryKey(CueStackEntryKey cueStackEntryKey) {
		synchronized(lock) {
			// An equal key does nothing, so repeated notifications cause no resubscription or
			// redraw.
			if (!ApiUtils.nnEquals(cueStackEntryKey, this.cueStackEntryKey)) {
				Integer oldCueStackId = this.cueStackEntryKey != null ? this.cueStackEntryKey.getCueStackId() : null;
				Integer newCueStackId = cueStackEntryKey != null ? cueStackEntryKey.getCueStackId() : null;
				
				// On a stack change, the old subscription is dropped and the cached keys are
				// cleared before the new key is stored, so updateView cannot show entries from the
				// previous stack.
				if (!ApiUtils.nnEquals(oldCueStackId, newCueStackId)) {
					if (contentActor != null) {
						contentActor.tell(new CueStackContentListUnsubscribeMessage(oldCueStackId, getActor()), getActor());
						contentActor = null;
					}
					keys = null;
				}
				
				this.cueStackEntryKey = cueStackEntryKey;
				
				if (!ApiUtils.nnEquals(oldCueStackId, newCueStackId)) {
					// Before addNotify only the key is recorded; addNotify subscribes later using
					// it.
					if (initialized) {
						stopErrorTimer();
						if (newCueStackId != null) {
							// The wait node stands in until acceptList delivers the new stack's
							// list; acceptList stops the error timer started here.
							Node waitNode = getWaitNode();
							if (waitNode != null)
								setKeys(new Object[] { waitNode});
							startErrorTimer();
							contentActor = getStackContentActor(newCueStackId);
							contentActor.tell(new CueStackContentListSubscribeMessage(newCueStackId, getActor()), getActor());
						} else {
							displayNoStackNode();
						}
					}
				} else {
					// Same stack, new position: rebuild the window from the cached keys without
					// resubscribing.
					updateView();
				}
			}
		}
	}
	
	protected void updateView() {
		synchronized(lock) {
			if (keys == null)
				return;
			// Example: keys 1..20, current key 5, max 8 gives entries 5..12; with an EMPTY address
			// the placeholder takes slot one, followed by keys 1..7.
			int maxLength = getViewMaxLength();
			List<Object> shortList = new ArrayList<Object>(maxLength);
			int cnt = 0;
			NavigableSet<CueStackEntryKey> planSet;
			final CueStackAddress address = cueStackEntryKey.getAddress();
			if (CueStackAddress.EMPTY.equals(address)) {
				planSet = keys;
				shortList.add(getNoStackEntryNode());
				++cnt;
			} else
				planSet = keys.tailSet(cueStackEntryKey, true);
			for (Iterator<CueStackEntryKey> it = planSet.iterator();
					it.hasNext() && cnt < maxLength; ++cnt)
				shortList.add(it.next());
			setKeys(shortList);
		}
	}
	
	@Override
	protected void addNotify() {
		super.addNotify();
		synchronized(lock) {
			if (cueStackEntryKey != null) {
				// The subscription's reply arrives later through acceptList, which fills the view.
				contentActor = getStackContentActor(cueStackEntryKey.getCueStackId());
				contentActor.tell(new CueStackContentListSubscribeMessage(cueStackEntryKey.getCueStackId(), getActor()), getActor());
			} else {
				stopErrorTimer();
				displayNoStackNode();
			}
			// From here on, setCueStackEntryKey acts on stack changes immediately.
			initialized = true;
		}
	}

	@Override
	protected void removeNotify() {
		synchronized(lock) {
			// Unsubscribe before calling super.removeNotify so no further lists arrive for hidden
			// children.
			if (contentActor != null) {
				contentActor.tell(new CueStackContentListUnsubscribeMessage(cueStackEntryKey.getCueStackId(), getActor()), getActor());
				contentActor = null;
			}
			initialized = false;
		}
		super.removeNotify();
	}
	
	private void displayNoStackNode() {
		Node noStackNode = getNoStackNode();
		if (noStackNode != null)
			setKeys(new Object[] { noStackNode});
		else
			setKeys(Collections.<CueStackEntryKey>emptyList());
	}
		
	/**
	 * Blocks the calling thread, which is under lock when called from this class, until the access
	 * actor replies or the default timeout passes; any failure becomes an ActorSystemException.
	 */
	protected ActorRef getStackContentActor(Integer stackId) {
		final ActorRef csContentActor = getProject().getActorSystem().getCueStackContentAccessActor();
		Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
		Future<Object> answerF = Patterns.ask(csContentActor, new AccessCueStackContentMessage(stackId), timeout);
		try {
			return (ActorRef) Await.result(answerF, timeout.duration());
		} catch (Exception ex) {
			throw new ActorSystemException("Failed to find stack content actor", ex);
		}
	}
	
	@Override
	protected ActorRef getContentActor() {
		synchronized(lock) {
			return contentActor;
		}
	}

	@Override
	protected void acceptList(Collection<? extends CueStackEntryKey> list) {
		stopErrorTimer();
		if (!list.isEmpty()) {
			synchronized(lock) {
				if (cueStackEntryKey != null) {
					keys = new TreeSet<CueStackEntryKey>(list);
					updateView();
				}
			}
		} else {
			Node emptyNode = getEmptyNode();
			if (emptyNode != null)
				setKeys(new Object[] { emptyNode});
		}
	}

	@Override
	protected Node[] createNodesForKey(CueStackEntryKey key) {
		return new Node[] {
			PlaybackCueStackEntryNode.create(getProject(), playbackIndex, key, getContentActor())
		};
	}

}
