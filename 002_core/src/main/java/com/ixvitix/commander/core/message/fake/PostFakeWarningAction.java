/*
 * Debug toolbar action that posts a numbered warning to the message log on each invocation and
 * then logs the number at debug level. It calls MessageLogUtils.postWarning directly with separate
 * argument arrays for the title and text keys, and attaches no technical info.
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
 * Posts a fake warning message (to the message log).
 * 
 */
@ActionID(category = "Messages", id = "com.ixvitix.commander.core.PostFakeWarning")
@ActionRegistration(lazy = false, displayName = "DEBUG post warning")
@ActionReference(path = "CustomToolbars/MessageLog", position = 300)
public class PostFakeWarningAction extends AbstractAction {

    // ==============
    // Static
    // ==============

    private static final long serialVersionUID = 1L;

    /**
     * Only used for the debug trace written after each post.
     */
    private static final Logger log = LoggerFactory.getLogger(PostFakeWarningAction.class);

    /** Numbers the posted messages. */
    private static final AtomicInteger warningCounter = new AtomicInteger();

    // ==============
    // Instance
    // ==============

    public PostFakeWarningAction() {
        putValue(NAME, "DEBUG post warning");
        putValue(SMALL_ICON, ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/warningMessage.png", false));
    }

    /* Swing */

    public void actionPerformed(ActionEvent e) {
        // The static counter is separate from the info and error counters, so warnings are
        // numbered 1, 2, 3… independently of the other debug messages.
        int warningNo = warningCounter.incrementAndGet();
        // Both arrays carry the same number; for example, the second click fills title and text
        // with 2.
        MessageLogUtils.postWarning(getClass(), "Debug.warningTitle", new Object[] { Integer.valueOf(warningNo) }, "Debug.warningText", new Object[] { Integer.valueOf(warningNo) });
        log.debug("Posted warning [{}]", Integer.valueOf(warningNo));
    }

}
