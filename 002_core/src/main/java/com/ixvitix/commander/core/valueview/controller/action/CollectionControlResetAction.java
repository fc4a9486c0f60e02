/*
 * Reset action for the currently selected controls of a CollectionControl, for any number of
 * relative paths. It is enabled only while the manual flag is true and the selection is non-empty.
 * A weakly wrapped listener on the "selection" property recomputes that state. Firing it first
 * makes binder controllers under each path join their leader, then passes each selected control to
 * a ControlResetHandler. initialize installs the listener and sets the first state, and destroy
 * removes the listener.
 */
package com.ixvitix.commander.core.valueview.controller.action;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.server.synchronize.SimpleChangeExclusion;
import com.ixvitix.commander.core.control.CollectionControl;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.ValueViewController;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;

import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reset action for certain controller types that use a collection control.
 *
 * Installs listener to update enabled state.
 * <p>
 * {@link #initialize()} must be called before being used.
 * <p>
 * {@link #destroy()} must be called before contents is disposed.
 * <p>
 */
public class CollectionControlResetAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(CollectionControlResetAction.class);

    private final CollectionControl collectionControl;

    /**
     * Every path is applied to every selected root. The convenience constructors give the handler
     * this same list instance.
     */
    private final List<ControlPath> relativePaths;

    private final ControlResetHandler controlResetHandler;

    private final ControllerBinder binder;

    /**
     * Held strongly here because the WeakListeners wrapper refers to it only weakly. Without this
     * field the listener could be collected and selection changes would stop updating the enabled
     * state.
     */
    private PropertyChangeListener pcListener;

    /**
     * Non-null exactly while the listener is installed. Used as the guard for install and
     * uninstall.
     */
    private PropertyChangeListener weakPcListener;

    /**
     * Since this action may be disabled automatically when nothing is selected,
     * remember the manually set enabled state.
     */
    private boolean manualEnabled = true;

    protected CollectionControlResetAction(CollectionControl collectionControl, List<ControlPath> relativePaths,
            ControlResetHandler controlResetHandler, ControllerBinder binder)
    {
        super("Reset", ImageUtilities.loadImageIcon("com/ixvitix/commander/core/icon/reset.png", false));

        // Checked only when assertions are enabled.
        assert controlResetHandler != null : "Null handler";
        assert relativePaths != null : "Null relative path";

        this.collectionControl = collectionControl;
        this.relativePaths = relativePaths;
        this.controlResetHandler = controlResetHandler;
        this.binder = binder;
    }

    protected CollectionControlResetAction(CollectionControl collectionControl, List<ControlPath> relativePaths,
            SimpleChangeExclusion resetExclusion, ControllerBinder binder)
    {
        this(collectionControl, relativePaths, new ControlResetHandlerImpl(relativePaths, resetExclusion), binder);
    }

    protected CollectionControlResetAction(CollectionControl collectionControl, ControlPath relativePath,
            SimpleChangeExclusion resetExclusion, ControllerBinder binder)
    {
        // Arrays.asList gives a fixed-size one-element list.
        this(collectionControl, Arrays.asList(relativePath), resetExclusion, binder);
    }

    /**
     * Without a collection control no listener is installed and the action ends up disabled,
     * because shouldBeEnabled returns false. Calling it twice with a control throws
     * IllegalStateException.
     */
    public void initialize()
    {
        if (collectionControl != null)
        {
            installCollectionControlListener();
        }

        updateEnabled();
    }

    /**
     * Does nothing before initialize or on a second call, because uninstall checks weakPcListener.
     */
    public void destroy()
    {
        if (collectionControl != null)
        {
            uninstallCollectionControlListener();
        }
    }

    private void installCollectionControlListener()
    {
        if (weakPcListener != null)
        {
            throw new IllegalStateException("Already installed");
        }

        pcListener = new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Other property changes do not affect the enabled state.
                if ("selection".equals(evt.getPropertyName()))
                {
                    updateEnabled();
                }
            }
        };

        // The collection control is given as the source, so the wrapper can detach itself from it
        // once pcListener is collected.
        weakPcListener = WeakListeners.propertyChange(pcListener, collectionControl);

        collectionControl.addPropertyChangeListener(weakPcListener);
    }

    private void uninstallCollectionControlListener()
    {
        if (weakPcListener != null)
        {
            collectionControl.removePropertyChangeListener(weakPcListener);
            weakPcListener = null;
            pcListener = null;
        }
    }

    protected CollectionControl getCollectionControl()
    {
        return collectionControl;
    }

    protected ControllerBinder getBinder()
    {
        return binder;
    }

    /**
     * The manual flag is not considered here. That is combined in updateEnabled and setEnabled.
     */
    protected boolean shouldBeEnabled()
    {
        if (collectionControl == null)
        {
            return false;
        }

        Set<Control> selectedControls = collectionControl.getSelectedControls();

        return !selectedControls.isEmpty();
    }

    /**
     * Combines both conditions. For example, manualEnabled true with an empty selection gives
     * false, and manualEnabled false gives false whatever is selected.
     */
    protected void updateEnabled()
    {
        super.setEnabled(manualEnabled && shouldBeEnabled());
    }

    /**
     * Stores the requested value so later selection changes respect it. It calls super directly to
     * avoid recursing into this override. For example, setEnabled(true) with nothing selected
     * leaves the action disabled until a selection appears.
     */
    @Override
    public void setEnabled(boolean newValue)
    {
        manualEnabled = newValue;
        super.setEnabled(newValue && shouldBeEnabled());
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        doReset();
    }

    /**
     * @return true on success
     */
    protected boolean doReset()
    {
        // Controllers join their leader before the controls are reset. This base version always
        // reports success.
        doJoinLeaderOnBinder();
        doResetControls();
        return true;
    }

    /**
     * An empty path selects every binder controller. A controller matched by several paths gets
     * joinLeader once per matching path.
     */
    protected void doJoinLeaderOnBinder()
    {
        if (binder != null)
        {
            for (ControlPath path : relativePaths)
            {
                boolean pathEmpty = path.getLength() == 0;

                List<ValueViewController> childControllers;
                if (pathEmpty)
                {
                    childControllers = binder.getControllers();
                }
                else
                {
                    childControllers = binder.getControllersUnder(path);
                }

                for (ValueViewController childController : childControllers)
                {
                    childController.joinLeader();
                }
            }
        }
    }

    /**
     * Same controller selection as doJoinLeaderOnBinder, but calls realignOntoLeader. The base
     * doReset never calls it. LeaderOrientedControlResetAction uses it after resetting only the
     * leader.
     */
    protected void doRealignOntoLeaderOnBinder()
    {
        if (binder != null)
        {
            for (ControlPath path : relativePaths)
            {
                boolean pathEmpty = path.getLength() == 0;

                List<ValueViewController> childControllers;
                if (pathEmpty)
                {
                    childControllers = binder.getControllers();
                }
                else
                {
                    childControllers = binder.getControllersUnder(path);
                }

                for (ValueViewController childController : childControllers)
                {
                    childController.realignOntoLeader();
                }
            }
        }
    }

    protected void doResetControls()
    {
        if (collectionControl != null)
        {
            // The selection is read when the action fires, not when it was enabled.
            Set<Control> rootControls = collectionControl.getSelectedControls();

            doResetRoots(rootControls);
        }
    }

    protected void doResetRoots(Set<Control> rootControls)
    {
        for (Control rootControl : rootControls)
        {
            // Each root is handed to the handler in the selection set's iteration order.
            controlResetHandler.handle(rootControl);
        }
    }
}
