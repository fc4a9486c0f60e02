/*
 * Clears the audio file of each image sequence in a lookup by passing null to every
 * SetSequenceAudioFileCookie target that AbstractSetRyoAction finds there. The public constructor
 * binds to the global selection, and createContextAwareInstance makes an instance bound to a given
 * context. Both go through the private constructor, which hands the cookie class and lookup to the
 * base class and sets the localized name and tooltip.
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.commander.common.action.ryo.AbstractSetRyoAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Removes the audio file of every selected image sequence; also the "no audio" button of the audio
 * file dialog.
 */
@ActionID(category = "Media", id = "com.ixvitix.commander.core.SetBlankSequenceAudioFile")
@ActionRegistration(lazy = false, displayName = "#UnsetSequenceAudioFile")
@ActionReference(path = "Context/LibrarySequenceMediaSlotNode", position = 200)
public class SetBlankSequenceAudioFileAction extends AbstractSetRyoAction<SetSequenceAudioFileCookie> implements ContextAwareAction {

    private static final long serialVersionUID = 1L;

    public SetBlankSequenceAudioFileAction() {
        // Uses the global action context, so the targets are whatever the window system currently
        // has selected.
        this(Utilities.actionsGlobalContext());
    }

    private SetBlankSequenceAudioFileAction(Lookup lookup) {
        super(SetSequenceAudioFileCookie.class, lookup);
        putValue(Action.NAME, Bundle.UnsetSequenceAudioFile());
        putValue(Action.SHORT_DESCRIPTION, Bundle.UnsetSequenceAudioFileToolip());
    }

    @Override
    public Action createContextAwareInstance(Lookup actionContext) {
        // Each call builds a new instance over the given lookup, so its targets come from that
        // context and not from the global selection.
        return new SetBlankSequenceAudioFileAction(actionContext);
    }

    @Override
    protected void doActionPerformed(ActionEvent e) {
        for (SetSequenceAudioFileCookie target : getTargets()) {
            // Null stands for "no audio file", as the cookie's contract describes.
            target.setSequenceAudioFile(null);
        }
    }
}
