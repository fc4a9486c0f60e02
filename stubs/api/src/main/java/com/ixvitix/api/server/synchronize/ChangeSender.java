// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.synchronize;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeFlag;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.event.AttributeValueEvent;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlModelRewriter;
import com.ixvitix.api.server.command.set.builder.SetCommandBuilder;
import com.ixvitix.api.server.connection.ServerConnection;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the model's value changes to the server: each changed attribute whose control (or itself) keeps its
 * server address in {@code REWRITTEN_PATH} becomes {@code SET <object> <control> <attr>=<values>}. Nothing is sent
 * while the exclusion is on (changes that came from the server), for read-only attributes, nor for triggers while
 * triggers are suppressed.
 */
public class ChangeSender {

    private static final Logger log = LoggerFactory.getLogger(ChangeSender.class);

    private final ServerConnection connection;
    private final ControlTree model;
    private final ChangeExclusion exclusion;
    private final AttributeValueListener listener = this::valueChanged;
    private volatile boolean suppressTriggers;
    private ControlEventBroker broker;

    public ChangeSender(ServerConnection connection, ControlTree model, ChangeExclusion exclusion) {
        this.connection = connection;
        this.model = model;
        this.exclusion = exclusion;
    }

    public synchronized void start() {
        if (broker == null) {
            broker = model.getEventBroker();
            if (broker == null) {
                throw new IllegalStateException("The model has no event broker");
            }
            broker.addAttributeValueListener(listener);
        }
    }

    public synchronized void stop() {
        if (broker != null) {
            broker.removeAttributeValueListener(listener);
            broker = null;
        }
    }

    /** While true, changes of trigger attributes are not sent (e.g. while a show is loaded). */
    public void setSuppressTriggers(boolean suppress) {
        suppressTriggers = suppress;
    }

    private void valueChanged(AttributeValueEvent ev) {
        if (exclusion != null && exclusion.isExcluded()) {
            return;
        }
        if (!(ev.getSource() instanceof ControlAttribute)) {
            return; // a whole control copied in: no server line of its own
        }
        ControlAttribute<?> a = (ControlAttribute<?>) ev.getSource();
        if (a.getConstraint().isReadOnly()
                || suppressTriggers && a.getConstraint().getFlags().contains(ControlAttributeFlag.TRIGGER)) {
            return;
        }
        String line = setLine(a);
        if (line == null) {
            log.debug("Not a server attribute: {}", ev.getPath());
            return;
        }
        if (!connection.requestNoWait("SET", line)) {
            log.warn("Change of {} not sent: connection closed", ev.getPath());
        }
    }

    /** {@code <object> <control> <attr>=<values>} of a server attribute, or null. */
    static String setLine(ControlAttribute<?> a) {
        ControlPath own = (ControlPath) a.getProperty(DefaultControlModelRewriter.REWRITTEN_PATH);
        Control parent = a.getParent();
        ControlPath control = own != null ? own.getParentPath()
                : parent == null ? null : (ControlPath) parent.getProperty(DefaultControlModelRewriter.REWRITTEN_PATH);
        if (control == null || control.getLength() < 2) {
            return null;
        }
        int n = control.getLength();
        SetCommandBuilder b = new SetCommandBuilder()
                .forControl(control.getPathElement(n - 2).getNodeName(), control.getPathElement(n - 1).getNodeName())
                .appendAttributeAs(a, own != null ? own.getLastPathElement().getNodeName() : a.getName())
                .push();
        Iterator<String> it = b.commandIterator();
        String cmd = it.next();
        return cmd.substring("set ".length(), cmd.length() - 1);
    }
}
