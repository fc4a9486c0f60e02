/*
 * Represents one display as an entry in a single-choice list and passes both selection supports to
 * SelectableEntityNode, with the display index as the value it represents. Construction goes
 * through create, which calls initialize after the constructor so that index and control are set
 * before the lookup is filled. A weak listener on the display's enabled attribute fires icon
 * changes on each value event. getIcon then reads that attribute again to choose between the two
 * shared images.
 */
package com.ixvitix.commander.core.select;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AttributeValueEvent;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.util.FastSelectionSupport;
import com.ixvitix.api.util.ObjectSelectionSupport;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.display.DisplayControlWrapper;
import com.ixvitix.commander.core.display.DisplayCookie;
import com.ixvitix.commander.core.project.Project;

import java.awt.Image;

import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;

public class SelectableDisplayNode extends SelectableEntityNode<Integer>
{
    /**
     * Static and shared; it is used only to build the path of the position's enabled attribute.
     */
    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

    private static final Image enabledDisplayIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayEnabled.png", false);

    private static final Image disabledDisplayIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayDisabled.png", false);

    private final Integer index;

    private final Control control;

    /**
     * Kept in a field because the broker holds it only weakly; without this reference the listener
     * could be collected, and icon updates would stop.
     */
    private final AttributeValueListener enabledIconListener;

    private SelectableDisplayNode(ObjectSelectionSupport<Integer> selectionSupport, FastSelectionSupport<Integer> fastSelectionSupport,
            Project project, int index, Control control, InstanceContent instanceContent)
    {
        super(selectionSupport, fastSelectionSupport, project, instanceContent);

        this.index = index;
        this.control = control;

        // The internal name stays 0-based, so index 4 gives "display4" while the display name
        // reads "Display 5".
        setName("display" + index);

        enabledIconListener = ((AttributeValueEvent ev) ->
        {
            fireIconChange();
            fireOpenedIconChange();
        });

        installAttributeListener(control, displayPathBuilder.getPosition().getEnabled(), enabledIconListener);
    }

    @Override
    protected Integer getRepresentedEntity()
    {
        // Returns the stored display index, the value this node stands for when it is chosen.
        return index;
    }

    private void installAttributeListener(Control control, ControlPath path, AttributeValueListener listener)
    {
        ControlAttribute<?> attribute = control.resolveAttribute(path);
        ControlEventBroker eventBroker = attribute.getEventBroker();
        // The weak wrapper removes itself from the broker once the listener is collected, so the
        // broker does not keep the node alive.
        eventBroker.addAttributeValueListener(WeakListeners.create(AttributeValueListener.class, listener, eventBroker));
    }

    @Override
    protected void initialize()
    {
        super.initialize();
        InstanceContent instanceContent = getInstanceContent();

        // Lookup content lets context-aware code find the display index, its control and a wrapper
        // of that control from this node.
        instanceContent.add(DisplayCookie.createCookieForDisplayIndex(index));
        instanceContent.add(control);
        instanceContent.add(new DisplayControlWrapper(control));
    }

    public static SelectableDisplayNode create(ObjectSelectionSupport<Integer> selectionSupport, FastSelectionSupport<Integer> fastSelectionSupport,
            Project project, int index, Control control)
    {
        SelectableDisplayNode node = new SelectableDisplayNode(selectionSupport, fastSelectionSupport, project, index, control,
                InstanceContentFactory.createEdtInstanceContent());
        // Called after the constructor returns, so index and control are already assigned when
        // initialize adds them to the lookup.
        node.initialize();

        return node;
    }

    @Override
    public String getDisplayName()
    {
        // Displays are 0 based but we want to display 1-based numbers to
        // the user
        return "Display " + (index + 1);
    }

    @Override
    public Image getIcon(int type)
    {
        return isDisplayEnabled() ? enabledDisplayIcon : disabledDisplayIcon;
    }

    private boolean isDisplayEnabled()
    {
        // Resolved on every call, so getIcon uses the current value; the Boolean is unboxed on
        // return.
        ControlAttribute<Boolean> enabledAttribute = control.resolveAttribute(displayPathBuilder.getPosition().getEnabled(), Boolean.class);
        return enabledAttribute.getValue();
    }

}
