// Replacement of the maker's com.ixvitix.api class, written from the Commander's calls.
package com.ixvitix.api.cue.actors.cue.content;

import static com.ixvitix.api.model.control.ControlTreeNodeType.ATTRIBUTE;
import static com.ixvitix.api.model.control.ControlTreeNodeType.COLLECTION;
import static com.ixvitix.api.model.control.ControlTreeNodeType.CONTROL;

import akka.actor.ActorRef;

import com.ixvitix.api.cue.CueParameter;
import com.ixvitix.api.cue.actors.message.cue.DeleteAllCueParametersRequest;
import com.ixvitix.api.cue.actors.message.error.RepositoryFailureMessage;
import com.ixvitix.api.cue.actors.util.RefreshMessage;
import com.ixvitix.api.cue.actors.util.RepositoryActor;
import com.ixvitix.api.cue.actors.util.RepositoryChangedMessage;
import com.ixvitix.api.cue.actors.util.Values;
import com.ixvitix.api.cue.control.CueControlTree;
import com.ixvitix.api.cue.converter.CueContentConverter;
import com.ixvitix.api.cue.immutable.CueControlAttributeData;
import com.ixvitix.api.cue.immutable.ImmutableCueParameterData;
import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlChildAddress;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlTreeNode;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.immutable.ControlCollectionData;
import com.ixvitix.api.model.control.immutable.ControlData;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.api.model.control.path.ControlPath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The content of one cue as a control tree: the children and the data of its nodes for subscribers (by path
 * below the root); changes are stored as the cue's parameters.
 */
public class CueContentActor extends RepositoryActor {

    private static final String LIST = "list";
    private static final String DATA = "data";

    private final CueContentConverter converter;
    private final Integer cueId;
    private CueControlTree tree;
    private Throwable failure;

    public CueContentActor(CueRepository repository, CueContentConverter converter, Integer cueId) {
        super(repository);
        this.converter = converter;
        this.cueId = cueId;
    }

    @Override
    protected void receive(Object message) {
        if (message instanceof CueContentListSubscribeMessage) {
            CueContentListSubscribeMessage m = (CueContentListSubscribeMessage) message;
            subscribe(m.getSubscriber(), Arrays.asList(LIST, m.getPath()));
        } else if (message instanceof CueContentDataSubscribeMessage) {
            CueContentDataSubscribeMessage m = (CueContentDataSubscribeMessage) message;
            subscribe(m.getSubscriber(), Arrays.asList(DATA, m.getPath()));
        } else if (message instanceof GetCueContentModelRequest) {
            ensureLoaded();
            getSender().tell(failure != null ? new RepositoryFailureMessage(failure)
                    : new GetCueContentModelResponse((CueControlTree) tree.copy()), getSelf());
        } else if (message instanceof RefreshMessage) {
            refresh(true, null);
        } else if (message instanceof RepositoryChangedMessage) {
            refresh(false, null);
        } else if (message instanceof CueContentAttributeValueMessage) {
            CueContentAttributeValueMessage m = (CueContentAttributeValueMessage) message;
            edit(m.getPath(), t -> setValues(t.resolveAttribute(m.getPath()), m.getValues()));
        } else if (message instanceof CueContentAttributeOtherDataMessage) {
            CueContentAttributeOtherDataMessage m = (CueContentAttributeOtherDataMessage) message;
            edit(m.getPath(), t -> {
                t.setTiming(m.getPath(), m.getTiming());
                t.setTransitionTypeId(m.getPath(), m.getTransitionTypeId());
            });
        } else if (message instanceof DeleteCueContentMessage) {
            edit(null, t -> {
                for (ControlPath p : ((DeleteCueContentMessage) message).getPaths()) {
                    ControlTreeNode node = ControlUtils.softResolve(t, p);
                    ControlTreeNode container = node == null ? null : ControlUtils.removeFromParent(node);
                    if (container != null) {
                        ControlUtils.purgeEmptyBranch(container, true);
                    }
                }
            });
        } else if (message instanceof DeleteAllCueParametersRequest) {
            save(Collections.emptyMap(), null);
        } else if (message instanceof UpdateCueContentMessage) {
            UpdateCueContentMessage m = (UpdateCueContentMessage) message;
            save(merge(m.getContent(), m.getAppend()), null);
        } else {
            unhandled(message);
        }
    }

    private void subscribe(ActorRef subscriber, List<Object> topic) {
        ensureLoaded();
        subscribe(topic, subscriber);
        Object m = failure != null ? new RepositoryFailureMessage(failure) : message(tree, topic);
        if (m != null) {
            subscriber.tell(m, getSelf());
        }
    }

    private void ensureLoaded() {
        if (tree == null || failure != null) {
            refresh(false, null);
        }
    }

    /**
     * Reads the cue's parameters again and sends each subscriber its message: all of them ({@code all}), those of
     * {@code path}, and those that changed.
     */
    private void refresh(boolean all, ControlPath path) {
        CueControlTree old = tree;
        Throwable oldFailure = failure;
        try {
            tree = converter.createTreeFromParameters(cueId, repository.getCueParameters(cueId));
            failure = null;
        } catch (RuntimeException e) {
            failure = e;
        }
        for (Object t : topics()) {
            List<?> topic = (List<?>) t;
            if (failure != null) {
                if (LIST.equals(topic.get(0)) && (all || oldFailure == null)) {
                    publish(topic, new RepositoryFailureMessage(failure));
                }
                continue;
            }
            Object now = message(tree, topic);
            if (now != null && (all || old == null || oldFailure != null || topic.get(1).equals(path)
                    || !signature(now).equals(signature(message(old, topic))))) {
                publish(topic, now);
            }
        }
    }

    /** The list or data message of the node at the topic's path; null when there is none. */
    @SuppressWarnings("unchecked")
    private Object message(CueControlTree t, List<?> topic) {
        ControlPath path = (ControlPath) topic.get(1);
        ControlTreeNode node = path.isEmpty() ? t : ControlUtils.softResolve(t, path);
        if (LIST.equals(topic.get(0))) {
            if (node instanceof Control) {
                Control c = (Control) node;
                List<ControlChildAddress> children = new ArrayList<>();
                c.getAttributeNames().forEach(n -> children.add(new ControlChildAddress(n, ATTRIBUTE)));
                c.getChildNames().forEach(n -> children.add(new ControlChildAddress(n, CONTROL)));
                c.getCollectionNames().forEach(n -> children.add(new ControlChildAddress(n, COLLECTION)));
                return new CueContentControlListMessage(cueId, path, children);
            }
            if (node instanceof ControlCollection) {
                ControlCollection c = (ControlCollection) node;
                List<Integer> items = new ArrayList<>();
                for (int i = 0; i < c.getSize(); i++) {
                    if (c.isItemInitialized(i)) {
                        items.add(i);
                    }
                }
                return new CueContentControlCollectionListMessage(cueId, path, items);
            }
            return null;
        }
        if (node instanceof Control) {
            return new CueContentControlDataMessage(ControlData.copyOf((Control) node));
        }
        if (node instanceof ControlCollection) {
            return new CueContentControlCollectionDataMessage(ControlCollectionData.copyOf((ControlCollection) node));
        }
        return node == null ? null : new CueContentControlAttributeDataMessage(
                CueControlAttributeData.copyOf(t, (ControlAttribute<Serializable>) node));
    }

    /** What subscribers see of a message, to tell whether it changed. */
    private static Object signature(Object m) {
        if (m instanceof CueContentControlListMessage) {
            return ((CueContentControlListMessage) m).getChildren();
        } else if (m instanceof CueContentControlCollectionListMessage) {
            return ((CueContentControlCollectionListMessage) m).getItems();
        } else if (m instanceof CueContentControlDataMessage) {
            ControlData d = ((CueContentControlDataMessage) m).getData();
            return Arrays.asList(d.getName(), d.getDescription(), d.getProperties());
        } else if (m instanceof CueContentControlCollectionDataMessage) {
            ControlCollectionData d = ((CueContentControlCollectionDataMessage) m).getData();
            return Arrays.asList(d.getName(), d.getDescription(), d.getSize());
        } else if (m instanceof CueContentControlAttributeDataMessage) {
            CueControlAttributeData<?> d = ((CueContentControlAttributeDataMessage) m).getData();
            return Arrays.asList(Arrays.asList(d.getValues()), d.getTiming(), d.getTransitionTypeId(),
                    d.getDescription(), d.getProperties());
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Serializable> void setValues(ControlAttribute<T> attribute, Serializable[] values) {
        attribute.setValues((T[]) values);
    }

    /** Changes a copy of the content and stores it; on failure the subscribers of {@code path} get the stored data. */
    private void edit(ControlPath path, Consumer<CueControlTree> change) {
        ensureLoaded();
        if (failure != null) {
            fail(getSender(), "The cue content was not changed", failure);
            return;
        }
        CueControlTree copy = (CueControlTree) tree.copy();
        try {
            change.accept(copy);
        } catch (RuntimeException e) {
            fail(getSender(), "The cue content was not changed", e);
            refresh(false, path);
            return;
        }
        save(converter.createParametersFromTree(copy), path);
    }

    /** The programmer's parameters added to the cue's (keeping the cue's own timing of a parameter), or alone. */
    private Map<String, ImmutableCueParameterData> merge(Control content, boolean append) {
        ControlTree t = content instanceof ControlTree ? (ControlTree) content : null;
        if (t == null) {
            t = new SimpleControlTree(content.getName());
            t.copyFrom(content);
        }
        Map<String, ImmutableCueParameterData> added = converter.createParametersFromTree(t);
        if (!append) {
            return added;
        }
        ensureLoaded();
        Map<String, ImmutableCueParameterData> out = new LinkedHashMap<>();
        if (failure == null) {
            out.putAll(converter.createParametersFromTree(tree));
        }
        added.forEach((path, p) -> {
            CueParameter own = out.get(path);
            out.put(path, own == null ? p : new ImmutableCueParameterData(path, p.getValues(), own.getWaitTime(),
                    own.getFadeTime(), own.getTransitionTypeId()));
        });
        return out;
    }

    /** Makes {@code wanted} the cue's parameters (changed ones are put, missing ones deleted) in one transaction. */
    private void save(Map<String, ImmutableCueParameterData> wanted, ControlPath path) {
        try {
            repository.doInReadWriteTransaction(() -> {
                Map<String, CueParameter> stored = new LinkedHashMap<>();
                repository.getCueParameters(cueId).forEach(p -> stored.put(p.getPath(), p));
                Map<String, ImmutableCueParameterData> changed = new LinkedHashMap<>(wanted);
                changed.values().removeIf(p -> stored.containsKey(p.getPath())
                        && Values.same(stored.get(p.getPath()), p));
                stored.keySet().removeAll(wanted.keySet());
                if (!stored.isEmpty()) {
                    repository.deleteCueParameters(cueId, stored.keySet());
                }
                if (!changed.isEmpty()) {
                    repository.putCueParameters(cueId, changed);
                }
                return null;
            });
            refresh(false, null);
        } catch (Exception e) {
            fail(getSender(), "The cue content was not stored", e);
            refresh(false, path);
        }
    }
}
