/*
 * Represents one display as a leaf node whose icon follows the display's enabled attribute and
 * whose single sheet property adds or removes that display's index in a shared
 * SelectSnapToDisplaysData. Nodes are built through create, which runs the constructor and then
 * calls initialize, so the lookup is filled only after index and control are assigned. The
 * constructor registers a weak listener on the enabled attribute's event broker. Each value event
 * fires icon changes, and getIcon then reads the attribute again. Several nodes can share one data
 * object, so ticking the property here changes what SelectSnapToDisplaysPanel later reads back.
 */
package com.ixvitix.commander.core.select;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.event.AttributeValueEvent;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.commander.common.property.ReadWriteProperty;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.display.DisplayControlWrapper;
import com.ixvitix.commander.core.display.DisplayCookie;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import java.awt.Image;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;

public class SelectSnapToDisplaysNode extends BaseProjectNode
{
    /**
     * Static and shared by all instances; it is used only to build the path of the display
     * position's enabled attribute.
     */
    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

    private static final Image enabledDisplayIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayEnabled.png", false);

    private static final Image disabledDisplayIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/displayDisabled.png", false);

    private final Integer index;

    private final Control control;

    /**
     * Held in a field because the broker gets only a weak wrapper; this strong reference keeps the
     * listener alive for as long as the node itself is reachable.
     */
    private final AttributeValueListener enabledIconListener;

    private final SelectSnapToDisplaysData data;

    public static SelectSnapToDisplaysNode create(SelectSnapToDisplaysData data, Project project, int index, Control control)
    {
        SelectSnapToDisplaysNode node = new SelectSnapToDisplaysNode(data, project, index, control, InstanceContentFactory.createEdtInstanceContent());
        // Runs after the constructor so that index and control are already set when initialize
        // adds them to the lookup.
        node.initialize();

        return node;
    }

    private SelectSnapToDisplaysNode(SelectSnapToDisplaysData data, Project project, int index, Control control, InstanceContent instanceContent)
    {
        super(project, Children.LEAF, instanceContent);
        // Only data is asserted here; a null control would fail in installAttributeListener below
        // instead.
        assert data != null :"Null data";

        this.data = data;
        this.index = index;
        this.control = control;

        // The internal name keeps the 0-based index, so index 2 gives "display2" while
        // getDisplayName shows "Display 3".
        setName("display" + index);

        enabledIconListener = ((AttributeValueEvent ev) ->
        {
            fireIconChange();
            fireOpenedIconChange();
        });

        installAttributeListener(control, displayPathBuilder.getPosition().getEnabled(), enabledIconListener);
    }

    private void installAttributeListener(Control control, ControlPath path, AttributeValueListener listener)
    {
        ControlAttribute<?> attribute = control.resolveAttribute(path);
        ControlEventBroker eventBroker = attribute.getEventBroker();
        // WeakListeners.create wraps the listener so the broker does not keep the node alive; once
        // the listener is collected, the wrapper removes itself from the broker.
        eventBroker.addAttributeValueListener(WeakListeners.create(AttributeValueListener.class, listener, eventBroker));
    }

    @Override
    protected void initialize()
    {
        super.initialize();
        InstanceContent instanceContent = getInstanceContent();

        // Publishes the display index, the raw control and a wrapper of it through the node
        // lookup, where context-sensitive code can find them.
        instanceContent.add(DisplayCookie.createCookieForDisplayIndex(index));
        instanceContent.add(control);
        instanceContent.add(new DisplayControlWrapper(control));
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
        // Resolved on each call rather than cached, so the icon reflects the current value after
        // an event; the Boolean is unboxed on return.
        ControlAttribute<Boolean> enabledAttribute = control.resolveAttribute(displayPathBuilder.getPosition().getEnabled(), Boolean.class);
        return enabledAttribute.getValue();
    }

    @Override
    protected Sheet createSheet()
    {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();

        Node.Property<Boolean> propSelected = new ReadWriteProperty<Boolean>("selected", Boolean.class,
                "Selection", "")
        {

            @Override
            public Boolean getValue() throws IllegalAccessException, InvocationTargetException
            {
                return data.isSelected(index);
            }

            @Override
            protected void setValueInternal(Boolean val) throws Exception
            {
                // val is unboxed here, so a null value would throw; true adds index to the data's
                // selection and false removes it.
                if (val)
                    data.selectIndex(index);
                else
                    data.deselectIndex(index);
            }

        };
        set.put(propSelected);

        sheet.put(set);
        return sheet;
    }

}
