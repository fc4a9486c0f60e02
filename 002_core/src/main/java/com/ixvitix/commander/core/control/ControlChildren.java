package com.ixvitix.commander.core.control;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.event.ControlEventListenerContext;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.event.StructureChangeListener;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.matcher.AnyControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.ControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;
import com.ixvitix.commander.core.project.Project;

/**
 * Children of a control model node that represent the direct children of a control model.
 */
public class ControlChildren extends AbstractControlChildren {

    private final Control control;

    /**
     * Structure change listener.
     */
    private final StructureChangeListener scListener;

    /**
     * Constructor.
     *
     * @param project The project the children belong to
     * @param treeType The type of the hosted tree
     * @param control The parent control
     */
    public ControlChildren(Project project, ModelTreeType treeType, Control control) {
        super(project, treeType);
        this.control = control;
        // Create structure listener (to refresh children as a structure change was published)
        this.scListener = new StructureChangeListener() {    
            @Override
            public void nodeChanged(StructureChangeEvent ev) {
                // Every kind of structure change is handled the same way: a full key refresh.
                onChange(ev);
            }

            @Override
            public void nodeAdded(StructureChangeEvent ev) {
                onChange(ev);
            }

            @Override
            public void nodeRemoved(StructureChangeEvent ev) {
                onChange(ev);
            }

            @Override
            public void treeChanged(StructureChangeEvent ev) {
                onChange(ev);
            }

            private void onChange(StructureChangeEvent ev) {
                // Refresh the keys asynchronously
                refresh(false);
            }
        };
    }

    /**
     * Get notified then this ChildFactory gets its first parent node.
     * This will result in a call to the createKeys() method which can be
     * used to add an initial batch of notifications.
     */
    @Override
    protected void addNotify() {
        super.addNotify();

        // Listen to structure change events on the control and its direct children
        ControlEventBroker broker = control.getEventBroker();
        if (broker != null) {
            ControlPath path = control.getPath();
            int len = path.getLength();
            
            // There is one matcher per path element, plus one wildcard for a child. For example, a
            // control path [a, b] gives the matchers [=a, =b, any], which matches paths of the
            // form a/b/x.
            ControlPathElementMatcher childElements[] = new ControlPathElementMatcher[len+1];
            for(int i=0; i<len; i++) {
                childElements[i] = new EqualsControlPathElementMatcher(path.getPathElement(i));
            }
            childElements[len] = new AnyControlPathElementMatcher();
            
            // The listener is registered first. The interests are then added to the returned
            // context: the control's own path and the paths one element below it.
            ControlEventListenerContext ctx = broker.addStructureChangeListener(scListener);
            ctx.addInterest(new EqualsControlPathMatcher(path));
            ctx.addInterest(new EqualsControlPathMatcher(childElements));
        }
    }

    /**
     * Get notified then this ChildFactory loses its final parent node.
     * This acts as a sign that no changes will be done until the next addNotify call.
     */
    @Override
    protected void removeNotify() {
        ControlEventBroker broker = control.getEventBroker();
        if (broker != null) {
            // The listener was registered strongly, so it must be removed here to release this
            // factory.
            broker.removeStructureChangeListener(scListener);
        }
        super.removeNotify();
    }

    @Override
    protected Control getControl() {
        return this.control;
    }
}
