package com.ixvitix.commander.common.utils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.openide.awt.HtmlBrowser;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

/**
 * Static helpers for Swing: running tasks on the event dispatch thread, reading modifier keys,
 * and small component tweaks.
 */
public final class GuiUtils {

    /**
     * One instance for all callers, so tasks submitted from anywhere can share an invocation.
     */
    private static final SwingInvocationBucketingSupport bucketingSupport = new SwingInvocationBucketingSupport();

    /** The progress dialog of the platform appears after a short delay; this is the longest wait for it. */
    private static final long PROGRESS_DIALOG_WAIT_MS = 1500;
    private static final long PROGRESS_DIALOG_POLL_MS = 25;

    /**
     * Extended bits, to be tested against getModifiersEx, not against the old-style getModifiers.
     */
    private static final int FUNCTION_KEYS_MASK = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
            | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;

    private GuiUtils() {
    }

    /**
     * Runs the task at once when called on the EDT, otherwise queues it there and returns.
     */
    public static void executeTaskOnEDT(Runnable task) {
        // On the EDT the task runs before this method returns, ahead of anything already queued
        // there.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /**
     * Runs the task on the EDT and returns when it has finished. Runtime exceptions and errors of
     * the task are rethrown to the caller.
     */
    public static void executeSynchronousTaskOnEDT(Runnable task) {
        // invokeAndWait called on the EDT throws an Error, so the task runs directly here.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException ex) {
            // The interrupt flag is restored before the interruption becomes an unchecked
            // exception; the queued task may still run later.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for EDT task", ex);
        } catch (InvocationTargetException ex) {
            // Unwraps the task's own throwable, so callers see what the task threw rather than the
            // wrapper; anything checked comes wrapped in IllegalStateException.
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("EDT task failed", cause);
        }
    }

    /**
     * Always runs later on the EDT; tasks submitted close together run in one EDT invocation, in
     * submission order.
     */
    public static void executeBucketedTaskOnEDT(Runnable task) {
        bucketingSupport.submit(task);
    }

    /**
     * Called off the EDT from a task run behind a platform progress dialog: waits until a modal
     * dialog shows (or a short time passes), so dialogs that the task opens come up on top of it.
     * Does nothing on the EDT.
     */
    public static void waitForProgressDialog() {
        if (SwingUtilities.isEventDispatchThread()) {
            return;
        }
        // Waits at most about 1500 ms in 25 ms steps, and less once a modal dialog shows.
        long deadline = System.currentTimeMillis() + PROGRESS_DIALOG_WAIT_MS;
        while (System.currentTimeMillis() < deadline && !isModalDialogShowing()) {
            try {
                Thread.sleep(PROGRESS_DIALOG_POLL_MS);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                // Stops waiting on interrupt and leaves the flag set for the caller.
                return;
            }
        }
    }

    private static boolean isModalDialogShowing() {
        for (Window window : Window.getWindows()) {
            // Any showing modal dialog ends the wait, not only the progress dialog.
            if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The old-style modifier mask (as in ActionEvent.getModifiers) of the menu shortcut key:
     * Command on macOS, Ctrl elsewhere.
     */
    public static int getMenuShortcutMask() {
        // Old-style masks to match ActionEvent.getModifiers; they do not match getModifiersEx
        // bits.
        return Utilities.isMac() ? ActionEvent.META_MASK : ActionEvent.CTRL_MASK;
    }

    public static boolean isMenuShortCutMaskDown(InputEvent e) {
        return Utilities.isMac() ? e.isMetaDown() : e.isControlDown();
    }

    /**
     * @param modifiers old-style modifiers, as in ActionEvent.getModifiers
     */
    public static boolean isMenuShortCutMaskDown(int modifiers) {
        return isAnyLit(modifiers, getMenuShortcutMask());
    }

    /**
     * Same as isMenuShortCutMaskDown(int): Ctrl, or Command on macOS.
     */
    public static boolean isCtrlOrEquivalentDown(int modifiers) {
        return isMenuShortCutMaskDown(modifiers);
    }

    public static boolean isAnyLit(int bits, int mask) {
        // True if at least one bit of the mask is set; an empty mask always gives false.
        return (bits & mask) != 0;
    }

    public static boolean isAllLit(int bits, int mask) {
        // True only if every bit of the mask is set; an empty mask always gives true.
        return (bits & mask) == mask;
    }

    /**
     * True if Shift, Ctrl, Alt, AltGr or Meta is held.
     */
    public static boolean isAnyFunctionKeyHeld(InputEvent e) {
        return isAnyLit(e.getModifiersEx(), FUNCTION_KEYS_MASK);
    }

    /**
     * Reads the event that the EDT is dispatching now, so models without access to the event can
     * still tell whether Alt is held.
     */
    public static boolean isAltDownOnSourceEvent() {
        AWTEvent event = EventQueue.getCurrentEvent();
        // False when no event is being dispatched, as off the EDT where getCurrentEvent gives
        // null, or when the event is not an input event.
        return event instanceof InputEvent && ((InputEvent) event).isAltDown();
    }

    /**
     * A detached copy, so the event can be kept after the platform has reused or consumed the
     * original.
     */
    public static MouseEvent copyMouseEvent(MouseEvent e) {
        // Keeps the extended modifiers and the screen coordinates; the copy starts out not
        // consumed.
        return new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(),
                e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
    }

    /**
     * Puts the listener at the given position among the component's mouse listeners, so it sees
     * events before the ones after it.
     */
    public static void insertMouseListener(Component component, MouseListener listener, int index) {
        // AWT cannot insert a listener at a position, so all listeners are removed and added again
        // in the new order.
        List<MouseListener> listeners = new ArrayList<>(Arrays.asList(component.getMouseListeners()));
        for (MouseListener existing : listeners) {
            component.removeMouseListener(existing);
        }
        // An index past the end appends: index 5 with 2 listeners puts the new one last.
        listeners.add(Math.min(index, listeners.size()), listener);
        for (MouseListener mouseListener : listeners) {
            component.addMouseListener(mouseListener);
        }
    }

    public static void putInputAction(JComponent component, Hotkey hotkey) {
        putInputAction(component, hotkey.name, hotkey.keyStroke, hotkey.action);
    }

    public static void putInputAction(JComponent component, String key, KeyStroke keyStroke, Action action) {
        // This is the focused-component input map, so the keystroke works only while the component
        // has focus; reusing a key replaces the earlier action.
        component.getInputMap().put(keyStroke, key);
        component.getActionMap().put(key, action);
    }

    /**
     * The new border goes outside the component's current one; with no current border it is set
     * alone.
     */
    public static void appendBorderOutside(JComponent component, Border border) {
        Border current = component.getBorder();
        // CompoundBorder takes the outside border first, so the new border wraps the current one.
        component.setBorder(current == null ? border : new CompoundBorder(border, current));
    }

    /**
     * Lays out the component's parent again after the component's preferred size changed, and
     * repaints the parent so a shrunk component leaves no trace.
     */
    public static void revalidateAfterResize(JComponent component) {
        component.revalidate();
        Container parent = component.getParent();
        if (parent != null) {
            parent.revalidate();
            parent.repaint();
        }
        component.repaint();
    }

    /**
     * A null action becomes a separator; actions are used as they are, without binding them to a
     * context. Returns null for no actions, so callers show no menu.
     */
    public static JPopupMenu actionsToPopup(Action[] actions) {
        if (actions == null || actions.length == 0) {
            return null;
        }
        JPopupMenu menu = new JPopupMenu();
        for (Action action : actions) {
            if (action == null) {
                menu.addSeparator();
            } else if (action instanceof Presenter.Popup) {
                menu.add(((Presenter.Popup) action).getPopupPresenter());
            } else {
                menu.add(new JMenuItem(action));
            }
        }
        return menu;
    }

    /**
     * Each edit of the text (and a replaced document) is reported as one ChangeEvent whose source
     * is the text component.
     */
    public static void addChangeListener(JTextComponent text, ChangeListener listener) {
        DocumentListener documentListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                listener.stateChanged(new ChangeEvent(text));
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                listener.stateChanged(new ChangeEvent(text));
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                listener.stateChanged(new ChangeEvent(text));
            }
        };
        // When the document is replaced, the listener moves from the old document to the new one,
        // and the swap itself counts as one change.
        PropertyChangeListener documentSwapListener = evt -> {
            if (evt.getOldValue() instanceof Document) {
                ((Document) evt.getOldValue()).removeDocumentListener(documentListener);
            }
            if (evt.getNewValue() instanceof Document) {
                ((Document) evt.getNewValue()).addDocumentListener(documentListener);
            }
            listener.stateChanged(new ChangeEvent(text));
        };
        // "document" is the property JTextComponent fires when setDocument replaces the document.
        text.addPropertyChangeListener("document", documentSwapListener);
        // Covers the current document; later documents are picked up by the swap listener.
        text.getDocument().addDocumentListener(documentListener);
    }

    /**
     * Runs the hook once, the first time the component is added to a parent.
     */
    public static void addSingleUseAddToParentHook(JComponent component, Runnable hook) {
        component.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // Only this component's own parent change counts; an ancestor being moved, or
                // removal leaving the parent null, is ignored.
                if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0 && e.getChanged() == component
                        && component.getParent() != null) {
                    // Removed before the hook runs, so the hook runs once even if it adds the
                    // component elsewhere.
                    component.removeHierarchyListener(this);
                    hook.run();
                }
            }
        });
    }

    /**
     * Makes the button look and act like a hyperlink that opens the URL in the system browser.
     */
    public static void makeLinkFromButton(JButton button, String url) throws MalformedURLException {
        // Parsed at once, so a malformed URL fails here rather than on click.
        URL parsedUrl = new URL(url);
        button.addActionListener(e -> HtmlBrowser.URLDisplayer.getDefault().showURLExternal(parsedUrl));
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.setToolTipText(url);
        // A look and feel color key; when it is absent the button keeps its current foreground.
        Color linkColor = UIManager.getColor("nb.hyperlink.foreground");
        if (linkColor != null) {
            button.setForeground(linkColor);
        }
    }

    /**
     * Attaches a message for the user to an exception thrown while creating a file for the given
     * purpose, e.g. "the show".
     */
    public static void annotateFileCreationFailure(String what, File targetFile, IOException ex) {
        // Made absolute first, so a bare file name still has a parent folder; at a root the file's
        // own path is used instead.
        File folder = targetFile.getAbsoluteFile().getParentFile();
        Exceptions.attachLocalizedMessage(ex, "Unable to create a file for " + what + " in folder "
                + (folder != null ? folder.getPath() : targetFile.getPath())
                + ". Check that the folder exists and that you may write to it.");
    }

    /**
     * Perceived brightness from 0 (black) to 1 (white), weighting green most and blue least.
     */
    public static double getColorBrightness(Color color) {
        // Pure red (255, 0, 0) gives 0.299, pure green 0.587, pure blue 0.114 and white 1.0.
        return (0.299d * color.getRed() + 0.587d * color.getGreen() + 0.114d * color.getBlue()) / 255d;
    }
}
