/*
 * Wraps one entity as a leaf node whose only sheet property, "selected", shows as a radio button
 * whether that entity is the one held by a shared selection support. Writing true stores the
 * entity in the support, and every node sharing that support then reads its own value again. A
 * change of the support's "object" property is passed on as a "selected" change. When a fast
 * selection support is given, the preferred action hands the entity to it instead.
 */
package com.ixvitix.commander.core.select;

import com.ixvitix.api.util.FastSelectionSupport;
import com.ixvitix.api.util.ObjectSelectionSupport;
import com.ixvitix.commander.common.property.RadioButtonPropertyEditor;
import com.ixvitix.commander.common.property.ReadWriteProperty;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.project.Project;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;

public abstract class SelectableEntityNode<T> extends BaseProjectNode
{
    private final ObjectSelectionSupport<T> selectionSupport;
    private final FastSelectionSupport<T> fastSelectionSupport;
    /**
     * Keeps the relay listener reachable, because the support holds it only weakly; without this
     * field it could be collected and the relay would stop.
     */
    private final PropertyChangeListener propertyListener;
    
    protected SelectableEntityNode(
        ObjectSelectionSupport<T> selectionSupport,
        FastSelectionSupport<T> fastSelectionSupport,
        Project project, InstanceContent instanceContent)
    {
        super(project, Children.LEAF, instanceContent);
        // Checked only when assertions are enabled; the fast selection support, by contrast, may
        // be null.
        assert (selectionSupport != null) : "Null selection support";
        this.selectionSupport = selectionSupport;
        this.fastSelectionSupport = fastSelectionSupport;
        propertyListener = (PropertyChangeEvent evt) ->
        {
            // Old and new values are null, so listeners learn only that the value may have changed
            // and must call getValue again.
            if ("object".equals(evt.getPropertyName()))
                firePropertyChange("selected", null, null);
        };
        // The weak wrapper keeps the support from holding this node in memory, and it removes
        // itself from the support once the listener is collected.
        selectionSupport.addPropertyChangeListener(WeakListeners.propertyChange(propertyListener, selectionSupport));
    }
    
    protected ObjectSelectionSupport<T> getSelectionSupport()
    {
        return this.selectionSupport;
    }
    
    protected FastSelectionSupport<T> getFastSelectionSupport()
    {
        return this.fastSelectionSupport;
    }
    
    protected abstract T getRepresentedEntity();
    
    @Override
    protected Sheet createSheet()
    {
        Sheet sheet = new Sheet();
        Sheet.Set set = Sheet.createPropertiesSet();
    
        Node.Property<Boolean> propSelected = new ReadWriteProperty<Boolean>(
            "selected", Boolean.class, "Selection", "")
        {
            @Override
            public Boolean getValue()
            throws IllegalAccessException,
                   InvocationTargetException
            {
                T selectedEntity = selectionSupport.getObject();
                // The comparison uses the represented entity's equals, so that entity must not be
                // null; a null selection in the support gives false.
                if (getRepresentedEntity().equals(selectedEntity))
                    return true;
                else
                    return false;
            }

            @Override
            protected void setValueInternal(Boolean val) throws Exception
            {
                // False is ignored: a node stops being selected only when another entity is stored
                // in the support.
                if (val)
                    selectionSupport.setObject(getRepresentedEntity());
            }
            
            private RadioButtonPropertyEditor propertyEditor
                = new RadioButtonPropertyEditor();
            @Override
            public PropertyEditor getPropertyEditor()
            {
                return propertyEditor;
            }
        };
        
        set.put(propSelected);
        sheet.put(set);
        return sheet;
    }
    
    @Override
    public Action[] getActions(boolean context)
    {
        // These nodes offer no context menu actions.
        return new Action[0];
    }

    @Override
    public Action getPreferredAction()
    {
        // Null when no fast selection support was supplied, which leaves the node without a
        // preferred action.
        if (this.fastSelectionSupport != null)
            return createFastSelectionAction();
        else
            return null;
    }
    
    private Action createFastSelectionAction()
    {
        return new AbstractAction("Select")
        {
            private static final long serialVersionUID = 1L;
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                fastSelectionSupport.fastSelect(getRepresentedEntity());
            }
        };
    }
}
