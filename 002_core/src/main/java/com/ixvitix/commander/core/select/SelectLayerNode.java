/*
 * Represents one layer as a leaf row in the selection outline, with a "Selection" checkbox
 * property backed by the shared SelectLayerData. Nodes are built only through create, which
 * constructs the node and then calls initialize. That step fills the node's lookup with a layer
 * cookie for the index, the control and a LayerControlWrapper. A listener on the shared data
 * refires the selected property when this node's index is the old or new selection, so its cell
 * repaints.
 */
package com.ixvitix.commander.core.select;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.commander.common.property.ReadWriteProperty;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.layer.LayerControlWrapper;
import com.ixvitix.commander.core.layer.LayerCookie;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import java.awt.Image;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.InstanceContent;

public class SelectLayerNode extends BaseProjectNode
{
    public static SelectLayerNode create(SelectLayerData data, Project project, int index, Control control)
    {
        // initialize runs after the constructor so the fields it adds to the lookup are already
        // set.
        SelectLayerNode node = new SelectLayerNode(data, project, index, control, InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }

    private static final Image layerIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/layer.png", false);

    private final Integer index;
    private final Control control;
    private final SelectLayerData data;

    private SelectLayerNode(SelectLayerData data, Project project, int index, Control control, InstanceContent instanceContent)
    {
        super(project, Children.LEAF, instanceContent);
        assert data != null : "Null data";

        this.data = data;
        this.index = index;
        this.control = control;

        setName("layer" + index);

        // Unboxes the event values as ints. Data events always carry indices, with -1 for no
        // selection.
        this.data.addPropertyChangeListener(evt -> {
            if (index == (int) evt.getOldValue() || index == (int) evt.getNewValue())
            {
                firePropertyChange(SelectEntityPanel.PROPERTY_SELECTED, null, null);
            }
        });
    }

    @Override
    protected void initialize()
    {
        super.initialize();
        InstanceContent instanceContent = getInstanceContent();
        instanceContent.add(LayerCookie.createCookieForLayerIndex(index));
        instanceContent.add(control);
        instanceContent.add(new LayerControlWrapper(control));
    }

    @Override
    public String getDisplayName()
    {
        // Display names are 1-based: index 0 shows as "Layer 1".
        return "Layer " + (index + 1);
    }

    @Override
    public Image getIcon(int type)
    {
        return layerIcon;
    }

    @Override
    protected Sheet createSheet()
    {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();

        Node.Property<Boolean> propSelected = new ReadWriteProperty<Boolean>(SelectEntityPanel.PROPERTY_SELECTED, Boolean.class, "Selection", "") {

            @Override
            public Boolean getValue() throws IllegalAccessException, InvocationTargetException
            {
                return data.isSelected(index);
            }

            @Override
            protected void setValueInternal(Boolean val) throws Exception
            {
                // Ticking selects this index and clears any other layer. Unticking clears the
                // selection whatever index it held.
                if (val)
                {
                    data.selectIndex(index);
                }
                else
                {
                    data.deselectIndex();
                }
            }
        };
        set.put(propSelected);

        sheet.put(set);
        return sheet;
    }
}
