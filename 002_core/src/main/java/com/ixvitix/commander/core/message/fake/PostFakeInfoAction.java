/*
 * Debug toolbar action that posts a numbered info message to the message log on each invocation
 * and then logs the number at debug level. It calls MessageLogUtils.postInfo directly instead of
 * using a builder, so no technical info is attached.
 */
package com.ixvitix.commander.core.message.fake;

import com.ixvitix.commander.core.message.MessageLogUtils;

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
 * Posts a fake info message (to the message log).
 * 
 */
@ActionID(category = "Messages", id = "com.ixvitix.commander.core.PostFakeInfo")
@ActionRegistration(lazy = false, displayName = "DEBUG post info")
@ActionReference(path = "CustomToolbars/MessageLog", position = 200)
public class PostFakeInfoAction extends AbstractAction {

    // ==============
    // Static
    // ==============

    private static final long serialVersionUID = 1L;

    /**
     * Only used for the debug trace that records which number was posted.
     */
    private static final Logger log = LoggerFactory.getLogger(PostFakeInfoAction.class);

    /** Numbers the posted messages. */
    private static final AtomicInteger infoCounter = new AtomicInteger();

    // ==============
    // Instance
    // ==============

    public PostFakeInfoAction() {
        putValue(NAME, "DEBUG post info");
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/infoMessage.png", false));
    }

    /* Swing */

    public void actionPerformed(ActionEvent e) {
        // The static counter is shared by every instance of this action, so the first click posts
        // number 1 and the third posts 3.
        int infoNo = infoCounter.incrementAndGet();
        // The title key and the text key each get their own argument array, and both arrays hold
        // the same number, so title and text agree.
        MessageLogUtils.postInfo(getClass(), "Debug.infoTitle", new Object[] { Integer.valueOf(infoNo) }, "Debug.infoText", new Object[] { Integer.valueOf(infoNo) });
        log.debug("Posted info [{}]", Integer.valueOf(infoNo));
    }

}
