package com.ixvitix.commander.core.util;

import com.ixvitix.commander.common.laf.PcButton;
import com.ixvitix.commander.common.laf.PcToggleButton;

import java.awt.Container;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JToolBar;

import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;

public final class ActionUtils {

    private ActionUtils() {
    }
    
    /**
     * Return the found actions on a given path.
     *
     * @see Utilities#actionsForPath(String)
     * @param path the path to look at, a list of subfolder names separated by
     * '/'
     * @return Actions an array of actions found at the given path, or empty if
     * nothing was found
     */
    public static Action[] findActions(String path) {
        List<? extends Action> actions = Utilities.actionsForPath(path);
        Action[] actionArr = new Action[actions.size()];
        // Null entries from the path, used as separators, are kept in the returned array.
        actions.toArray(actionArr);
        return actionArr;
    }

    /**
     * Add actions from the layer to a given container.The
     * container might a menu, toolbar, button panel.
     *
     * @param container any container. If a {@link javax.swing.JButton} is
     * added, the
     * {@link javax.swing.AbstractButton AbstractButton.setHideActionText}
     * property will be set to true.
     * @param path the path within the layer, a list of subfolder names separated by
     * '/'
     * @param lkp the lookup to search for the context relevant actions
     * @see #findActions
     */
    public static void populateContainer(Container container, String path, Lookup lkp) {
        List<? extends Action> actions = Utilities.actionsForPath(path);
        populateContainer(container, actions, lkp);
    }

    /**
     * Similar to populateContainer, but an glue is added before the actions.
     * This is generally used when you want the items on the left side collected
     * together when the toolbar exceeds its width.
     *
     * @param container any container.
     * @param path the path within the layer, a list of subfolder names separated by
     * '/'
     * @param lkp the lookup to search for the context relevant actions
     */
    public static void populateContainerAfterGlue(Container container, String path, Lookup lkp) {
        List<? extends Action> toolbarActions = Utilities.actionsForPath(path);
        // Null entries are separators; a path holding only separators or nothing adds no glue at
        // all, leaving the container untouched.
        boolean hasNonNulls = false;
        for (Action a : toolbarActions) {
            if (a != null) {
                hasNonNulls = true;
                break;
            }
        }
        if (!hasNonNulls) {
            return;
        }
        container.add(Box.createHorizontalGlue());
        populateContainer(container, toolbarActions, lkp);
    }

    private static void populateContainer(Container container, List<? extends Action> toolbarActions, Lookup lkp) {
        // Starts as true so leading separators are dropped.
        boolean lastItemWasSeparator = true;
        boolean isNeedsSeparator = false;
        for (Action action : toolbarActions) {
            if (action != null) {
                Action actionToAdd = action;
                if (action instanceof ContextAwareAction) {
                    // The context-aware instance is built per call from lkp, so each container
                    // gets actions bound to its own lookup.
                    actionToAdd = ((ContextAwareAction) action).createContextAwareInstance(lkp);
                }

                // A separator is only emitted before the next real action, so trailing separators
                // are never added and runs of nulls collapse into one.
                if (isNeedsSeparator) {
                    container.add(new JToolBar.Separator());
                    isNeedsSeparator = false;
                }

                addActionToContainer(container, actionToAdd);

                lastItemWasSeparator = false;
            } else if (!lastItemWasSeparator) {
                isNeedsSeparator = true;
                lastItemWasSeparator = true;
            }
        }
    }

    /**
     * Adds action to a container. It uses specialized UI classes if selected.
     */
    public static void addActionToContainer(Container container, Action action) {
        // A toolbar presenter takes precedence over the container type, so the action controls its
        // own component.
        if (action instanceof Presenter.Toolbar) {
            container.add(((Presenter.Toolbar) action).getToolbarPresenter());
        } else if (container instanceof JToolBar) {
            addActionButtonToToolBar((JToolBar) container, action);
        } else {
            addActionButtonToContainer(container, action);
        }
    }

    /**
     * Utility method which creates a button from action and adds it to a
     * container as described by passed action. Container can be a menu, panel,
     * toolbar as it is.
     *
     * The button has text hidden and focus disabled.
     */
    public static void addActionButtonToContainer(Container container, Action action) {
        JButton b = new JButton(action);
        b.setFocusable(false);
        b.setHideActionText(true);
        container.add(b);
    }

    /**
     * Adds a {@link PcButton} to the given toolbar for the passed action.
     */
    public static void addActionButtonToToolBar(JToolBar toolBar, Action action) {
        PcButton b = new PcButton(action);
        b.setFocusable(false);
        b.setHideActionText(true);
        toolBar.add(b);
    }

    /**
     * A Default Toolbar Presenter
     *
     * Create a CommanderX styled toolbar button. It uses PcButton instead of JButton.
     * Override the text of the action.
     *
     * @param action the specified action
     * @param replaceActionText to set text if it is not null.
     * @return the created button
     */
    public static PcButton defaultToolbarPresenter(final Action action, final String replaceActionText) {
        PcButton button = new PcButton(action);
        button.setFocusable(false);
        if (replaceActionText != null) {
            button.setText(replaceActionText);
        }
        return button;
    }

    /**
     * A Default Toolbar Presenter
     *
     * Create a CommanderX styled toolbar toggle button. It uses PcToggleButton instead of JToggleButton.
     * Override the text of the action.
     *
     * @param action the specified action
     * @param replaceActionText to set text if it is not null.
     * @return the created toggle button
     */
    public static PcToggleButton toggleToolbarPresenter(final Action action, final String replaceActionText) {
        PcToggleButton button = new PcToggleButton(action);
        button.setFocusable(false);
        if (replaceActionText != null) {
            button.setText(replaceActionText);
        }
        return button;
    }
    
}
