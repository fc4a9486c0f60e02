package com.ixvitix.commander.startup.test;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JDialog;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;

/**
 * Test stand-in for the platform's dialogs (registered for the tests only): it shows nothing, keeps each
 * message and answers every question with {@link #answer} (OK / Yes by default), so that no modal dialog
 * blocks the event thread.
 */
public class AnsweringDialogDisplayer extends DialogDisplayer {

    /**
     * Added on the event thread and read from the test thread, hence the copy-on-write list and
     * the volatile fields.
     */
    public final List<Object> messages = new CopyOnWriteArrayList<>();
    public volatile Object answer = NotifyDescriptor.OK_OPTION;
    /** Sees each dialog's message (its panel) before the answer, as the user filling it in. */
    public volatile Consumer<Object> onShow = message -> { };
    /** The last dialog's descriptor, for its additional buttons. */
    public volatile DialogDescriptor shown;

    public static AnsweringDialogDisplayer getDefault() {
        return Lookup.getDefault().lookup(AnsweringDialogDisplayer.class);
    }

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        // Kept before answering. setValue also lets code that reads the descriptor's value rather
        // than the return see the answer.
        messages.add(descriptor.getMessage());
        descriptor.setValue(answer);
        return answer;
    }

    /** As the platform's: asked on the event thread, the message comes at once (over any dialog then up). */
    @Override
    public void notifyLater(NotifyDescriptor descriptor) {
        if (EventQueue.isDispatchThread()) {
            notify(descriptor);
        } else {
            // Off the event thread the message is only queued, so it is in messages once the event
            // thread has run it.
            EventQueue.invokeLater(() -> notify(descriptor));
        }
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        messages.add(descriptor.getMessage());
        shown = descriptor;
        // The dialog is never shown. setVisible(true) answers at once and returns, so code that
        // would block on a modal dialog goes on. setVisible(false) does nothing.
        return new JDialog() {
            private static final long serialVersionUID = 1L;

            @Override
            public void setVisible(boolean visible) {
                if (visible) {
                    // Runs before the value is set, so a panel filled in here is what the button
                    // listener validates.
                    onShow.accept(descriptor.getMessage());
                    descriptor.setValue(answer);
                    // Like pressing the button: the descriptor's listener sees it (validation, closing).
                    if (descriptor.getButtonListener() != null) {
                        descriptor.getButtonListener().actionPerformed(new ActionEvent(answer, ActionEvent.ACTION_PERFORMED, ""));
                    }
                }
            }

            /** Never shown: nothing to dispose (a dialog disposed off the event thread waits for it). */
            @Override
            public void dispose() {
            }
        };
    }
}
