/*
 * Registers value view controllers under a ControlPath and action controllers under a name, then
 * fans every bulk control change out to all of them. After each set, add or remove, only the value
 * view controllers get the current highlighted relative paths again, so highlighting follows the
 * new control set. Lookup methods return the registered controller, view or Swing component. They
 * use null for an unregistered path and throw ClassCastException when the registered object has
 * the wrong type.
 */
package com.ixvitix.commander.core.valueview.controller;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.ControlPathElementImpl;
import com.ixvitix.commander.core.valueview.SwingValueView;
import com.ixvitix.commander.core.valueview.ValueView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class ControllerBinder
{
    /**
     * Name usable as a key with putActionController and getActionController.
     */
    public static final String COMMON_ACTION_CONTROLLER = "common";

    /**
     * LinkedHashMap keeps registration order for fan-out and listing. Putting an existing key
     * replaces the value but keeps its original position.
     */
    private final Map<String, ActionController> actionControllers = new LinkedHashMap<>();

    /**
     * Keyed by full ControlPath. getControllersUnder scans these keys with beginsWith.
     */
    private final Map<ControlPath, ValueViewController> controllers = new LinkedHashMap<>();

    /**
     * Null until setHighlightedRelativePaths is called, and handed to each controller as it is, so
     * controllers may receive null.
     */
    private Collection<? extends ControlPath> highlightedRelativePaths;

    /**
     * Value view controllers go first, then action controllers, then highlighting is reapplied to
     * the value view controllers.
     */
    public void addControlsToControllers(Collection<Control> controls)
    {
        for (ValueViewController controller : controllers.values())
        {
            controller.addControls(controls);
        }

        for (ActionController actionController : actionControllers.values())
        {
            actionController.addControls(controls);
        }

        updateHighlighting();
    }

    public void removeControlsFromControllers(Collection<Control> controls)
    {
        for (ValueViewController controller : controllers.values())
        {
            controller.removeControls(controls);
        }

        for (ActionController actionController : actionControllers.values())
        {
            actionController.removeControls(controls);
        }

        updateHighlighting();
    }

    /**
     * Replaces rather than extends each controller's controls. A controller put after this call
     * does not receive these controls from the binder.
     */
    public void setControlsToControllers(Collection<Control> controls)
    {
        for (ValueViewController controller : controllers.values())
        {
            controller.setControls(controls);
        }

        for (ActionController actionController : actionControllers.values())
        {
            actionController.setControls(controls);
        }

        updateHighlighting();
    }

    public void setHighlightedRelativePaths(Collection<? extends ControlPath> paths)
    {
        // Compares by reference, not equals. A new but equal collection still triggers an update,
        // while mutating the stored instance and passing it again does not.
        if (highlightedRelativePaths != paths)
        {
            highlightedRelativePaths = paths;
            updateHighlighting();
        }
    }

    /**
     * Only value view controllers have updateHighlighting. Action controllers are not touched
     * here.
     */
    private void updateHighlighting()
    {
        for (ValueViewController controller : controllers.values())
        {
            controller.updateHighlighting(highlightedRelativePaths);
        }
    }

    /**
     * Replaces any controller already registered at an equal path.
     */
    public void putController(ControlPath path, ValueViewController controller)
    {
        controllers.put(path, controller);
    }

    public void putActionController(String name, ActionController controller)
    {
        actionControllers.put(name, controller);
    }

    public ValueViewController getController(ControlPath path)
    {
        return controllers.get(path);
    }

    public ActionController getActionController(String name)
    {
        return actionControllers.get(name);
    }

    /**
     * Class.cast returns null when no controller is registered and throws ClassCastException when
     * the registered controller is of another type.
     */
    public <T extends ValueViewController> T getController(ControlPath path, Class<T> expectedClass)
    {
        return expectedClass.cast(controllers.get(path));
    }

    /**
     * Returns a copy, so callers may modify the list without touching the registry.
     */
    public List<ValueViewController> getControllers()
    {
        return new ArrayList<>(controllers.values());
    }

    /**
     * Linear scan over all keys. The result keeps registration order and is empty, not null, when
     * nothing matches.
     */
    public List<ValueViewController> getControllersUnder(ControlPath path)
    {
        List<ValueViewController> list = new ArrayList<>();

        for (Map.Entry<ControlPath, ValueViewController> entry : controllers.entrySet())
        {
            if (entry.getKey().beginsWith(path))
            {
                list.add(entry.getValue());
            }
        }

        return list;
    }

    public <T extends ActionController> T getActionController(String name, Class<T> expectedClass)
    {
        return expectedClass.cast(actionControllers.get(name));
    }

    /**
     * Null means nothing is registered at the path. A registered controller that is not
     * single-valued is a ClassCastException, not null.
     */
    public ValueView<?> getView(ControlPath path)
    {
        ValueViewController controller = getController(path);

        if (controller == null)
        {
            return null;
        }

        if ( !(controller instanceof SingleValueViewController))
        {
            throw new ClassCastException("Not a single value controller");
        }

        return ((SingleValueViewController)controller).getView();
    }

    /**
     * Unlike getOptionalSwingComponent, an absent view is an error here. A null view with a
     * non-null path gets a message naming the path. Every other failure reports "Not a swing
     * view".
     */
    public JComponent getSwingComponent(ControlPath path)
    {
        ValueView<?> view = getView(path);

        if ( !(view instanceof SwingValueView))
        {
            if (path != null
                    && view == null)
            {
                throw new ClassCastException("Null view for path " + path.getPathString());
            }
            else
            {
                throw new ClassCastException("Not a swing view");
            }
        }

        return ((SwingValueView)view).getJComponent();
    }

    /**
     * The index becomes one extra path element named by its decimal text, e.g. index 3 looks up
     * the child element "3" under path. path must not be null.
     */
    public ValueView<?> getViewFromMultiple(ControlPath path, int index)
    {
        ValueViewController controller = getController(path.append(new ControlPathElement[] { new ControlPathElementImpl(Integer.toString(index)) }));

        if (controller == null)
        {
            return null;
        }

        if ( !(controller instanceof SingleValueViewController))
        {
            throw new ClassCastException("Not a single value controller");
        }

        return ((SingleValueViewController)controller).getView();
    }

    /**
     * Returns null when nothing is registered at the indexed path. Only a view of another type
     * throws.
     */
    public JComponent getSwingComponentForIndex(ControlPath path, int index)
    {
        ValueView<?> view = getViewFromMultiple(path, index);

        if (view == null)
        {
            return null;
        }

        if ( !(view instanceof SwingValueView))
        {
            throw new ClassCastException("Not a swing view: " + index);
        }

        return ((SwingValueView)view).getJComponent();
    }

    /**
     * Same lookup as getSwingComponent, but an absent view yields null instead of an exception.
     */
    public JComponent getOptionalSwingComponent(ControlPath path)
    {
        ValueView<?> view = getView(path);

        if (view == null)
        {
            return null;
        }

        if ( !(view instanceof SwingValueView))
        {
            throw new ClassCastException("Not a swing view");
        }

        return ((SwingValueView)view).getJComponent();
    }
}
