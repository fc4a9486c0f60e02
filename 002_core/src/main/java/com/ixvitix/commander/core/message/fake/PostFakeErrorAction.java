/*
 * Debug toolbar action that posts a numbered ERROR message to the message log each time it is
 * invoked. A MessageBuilder collects a title and a text, both looked up by key against this class
 * with the running number as their argument. It also attaches technical info that carries a newly
 * created exception, which is never thrown. The built message goes to MessageLogUtils, and the
 * number is then logged at debug level. At toolbar position 400 it follows the info (200) and
 * warning (300) actions.
 */
package com.ixvitix.commander.core.message.fake;

import com.ixvitix.commander.core.message.MessageBuilder;
import com.ixvitix.commander.core.message.MessageLogUtils;
import com.ixvitix.commander.core.message.MessageSeverity;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ImageUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts a fake error message (to the message log).
 * 
 */
@ActionID(category = "Messages", id = "com.ixvitix.commander.core.PostFakeError")
@ActionRegistration(lazy = false, displayName = "DEBUG post error")
@ActionReference(path = "CustomToolbars/MessageLog", position = 400)
public class PostFakeErrorAction extends AbstractAction {

    // ==============
    // Static
    // ==============

    private static final long serialVersionUID = 1L;

    /**
     * Used only for the debug trace after posting, so a failed post is visible when the debug line
     * is missing.
     */
    private static final Logger log = LoggerFactory.getLogger(PostFakeErrorAction.class);

    /** Numbers the posted messages. */
    private static final AtomicInteger errorCounter = new AtomicInteger();

    // ==============
    // Instance
    // ==============

    public PostFakeErrorAction() {
        putValue(NAME, "DEBUG post error");
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/errorMessage.png", false));
    }

    /* Swing */

    public void actionPerformed(ActionEvent e) {
        // The counter is static, so all instances share one sequence: the first click yields 1,
        // the next 2, and incrementAndGet keeps the numbers unique across threads.
        int errorNo = errorCounter.incrementAndGet();
        MessageBuilder messageBuilder = new MessageBuilder(MessageSeverity.ERROR);
        messageBuilder.
                messageTitle(getClass(), "Debug.errorTitle", Integer.valueOf(errorNo)).
                messageText(getClass(), "Debug.errorText", Integer.valueOf(errorNo)).
                technicalInfo("Technical something", new NullPointerException("Test"));
        // build() runs only after title, text and technical info are all set, so the posted
        // message carries all three.
        MessageLogUtils.postMessage(messageBuilder.build());
        log.debug("Posted error [{}]", Integer.valueOf(errorNo));
    }

}
