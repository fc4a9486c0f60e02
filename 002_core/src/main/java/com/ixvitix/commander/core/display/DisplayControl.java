/*
 * Manages a project's display controls and keeps two selections beside the ordinary one: a set of
 * controls bound to position binders and a set of selected display group indices. Selection
 * arrives from explorer nodes, from selectControls or from selectGroups. Each path widens the
 * chosen controls to whole groups, recomputes the group indices, binds the widened set to the
 * position binders and only then fires the group-index property change. The node tree has display
 * nodes either directly under the root or under group nodes marked by a DisplayGroupCookie, and
 * the node lookups search both levels. Instances must come from create, because the managers and
 * grouping control are built in initialize in a set order around the superclass initialization.
 */
package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.commander.core.control.BinderSelectSupport;
import com.ixvitix.commander.core.control.CollectionControlImpl;
import com.ixvitix.commander.core.display.warning.DisplayWarningManager;
import com.ixvitix.commander.core.point.warp.DisplayWarpFocusManager;
import com.ixvitix.commander.core.point.warp.WarpFocusManager;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.valueview.controller.ControllerBinder;
import com.ixvitix.commander.core.valueview.controller.ValueViewController;
import com.ixvitix.commander.core.valueview.special.DisplayPositionController;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayControl extends CollectionControlImpl {
    private static final Logger log = LoggerFactory.getLogger( DisplayControl.class );

    // binder support
    public static final String PROPERTY_POSITION_CONTROLS = "positionControls";
    /**
     * Listeners are told of a change through this property name, but the event carries the
     * placeholder strings "old" and "new" rather than the index sets, so listeners must read
     * getSelectedGroupIndices themselves.
     */
    public static final String PROPERTY_SELECTED_GROUP_INDICES = "selectedGroupIndices";

    /**
     * One static builder serves every instance; the constructor uses it only to get the displays
     * model path.
     */
    private static final ControlModelPathBuilder pathBuilder = new ControlModelPathBuilder();

    // position binder support
    private final Set<Control> positionControls = new LinkedHashSet<>();
    /**
     * A live read-only view handed out by getSelectedPositionControls, so callers see later
     * rebinding without getting a new set.
     */
    private final Set<Control> positionControlsView = Collections.unmodifiableSet( positionControls );
    /**
     * Insertion order matters: getDisplayPositionController returns the first matching controller
     * it meets while walking these binders in this order.
     */
    private final Set<ControllerBinder> positionBinders = new LinkedHashSet<>();

    // our own for group support
    private final Set<Integer> selectedGroupIndices = new LinkedHashSet<>();
    /**
     * Like the position view, this stays valid because updateSelectedGroups changes the backing
     * set in place instead of replacing it.
     */
    private final Set<Integer> selectedGroupIndicesView = Collections.unmodifiableSet( selectedGroupIndices );

    private GridWizardCache gridWizardCache;

    private DisplayGroupingControl displayGroupingControl;

    private WarpFocusManager warpFocusManager;

    private DisplayFocusManager displayFocusManager;

    private DisplayWarningManager displayWarningManager;

    /**
     * Binder support for position controls. It keeps no leader; the actual
     * binding only happens when called from the DisplayControl.
     */
    private class PositionBinderSupport extends BinderSelectSupport {

        @Override
        public Control getLeader() {
            // Together with setLeader ignoring its argument, this means the position support never
            // has a leader.
            return null;
        }

        @Override
        public void setLeader( Control leader ) {
            // we don't remember the leader control
        }

        @Override
        public Set<Control> accessSelectedControls() {
            // The live set is returned, not the view, so the inherited binding logic changes
            // positionControls directly.
            return positionControls;
        }

        @Override
        public Set<ControllerBinder> accessBinders() {
            return positionBinders;
        }

        @Override
        public void reportSelectionChange() {
            // The two placeholder values differ, so PropertyChangeSupport never suppresses the
            // event the way it does when old and new are equal and non-null.
            pcs.firePropertyChange( PROPERTY_POSITION_CONTROLS, "old", "new" );
        }

        @Override
        public void reportLeaderChange( Control oldLeader, Control newLeader ) {
            // nothing
        }

    }

    /**
     * Built as a field initializer, so it exists before any constructor body or initialize call
     * that might bind controls.
     */
    private final PositionBinderSupport positionBinderSupport = new PositionBinderSupport();

    /**
     * Leaves every manager field null; create runs initialize afterwards.
     */
    protected DisplayControl( Project project ) {
        super( project, pathBuilder.getDisplays() );
    }

    @Override
    protected void initialize() {
        warpFocusManager = new DisplayWarpFocusManager( getModel() );
        displayFocusManager = new DisplayFocusManager( this );

        // warnings actually need displays, so display grouping thing has to be created before warning wizard
        // but displays are not created in collection control before method initialize() of super class is called
        displayGroupingControl = new DisplayGroupingControl( this );

        gridWizardCache = new GridWizardCache();

        // Displays are only created inside this call, so any step that needs displays has to come
        // after it.
        super.initialize();

        // Created only after super.initialize, because warnings need the displays and the grouping
        // control built before that call.
        displayWarningManager = DisplayWarningManager.create( this );

        // now fire up displays
        displayGroupingControl.initialize();
    }

    /**
     * The supported way to obtain an instance, since it runs the initialization that the
     * constructor skips.
     */
    public static DisplayControl create( Project project ) {
        DisplayControl control = new DisplayControl( project );
        control.initialize();
        return control;
    }

    @Override
    protected Node createRootNode() {
        return new DisplayListRootNode( this );
    }

    public WarpFocusManager getWarpFocusManager() {
        return warpFocusManager;
    }

    public DisplayFocusManager getDisplayFocusManager() {
        return displayFocusManager;
    }

    public DisplayWarningManager getDisplayWarningManager() {
        return displayWarningManager;
    }

    public DisplayGroupingControl getDisplayGroupingControl() {
        return displayGroupingControl;
    }

    /**
     * Acquires the DisplayPositionController from the position binders.
     * @return controller
     */
    public DisplayPositionController getDisplayPositionController(){
        // Binders are scanned in the order they were added, and each binder's controllers in list
        // order. The first DisplayPositionController found wins, and an IllegalStateException is
        // thrown if no binder holds one, for example before any position binder has been added.
        for( ControllerBinder controllerBinder : positionBinderSupport.accessBinders() ){
            for( ValueViewController controller : controllerBinder.getControllers() ){
                if(controller instanceof DisplayPositionController ){
                    return (DisplayPositionController)controller;
                }
            }
        }
        throw new IllegalStateException( "Unable to acquire DisplayPositionController");
    }

    @Override
    public void destroy() {
        // The warning manager goes first, then the grouping control, then the superclass. Each
        // field is nulled, so a repeated destroy skips these two calls.
        if( displayWarningManager != null ) {
            displayWarningManager.destroy();
            displayWarningManager = null;
        }
        if( displayGroupingControl != null ) {
            displayGroupingControl.destroy();
            displayGroupingControl = null;
        }
        super.destroy();
    }

    public boolean isSelectedForPosition( Control control ) {
        return positionControls.contains( control );
    }

    public Set<Control> getSelectedPositionControls() {
        return positionControlsView;
    }

    @Override
    public Node getNodeForControl( Control control ) {
        // Searches two levels only. A root child with a Control in its lookup is compared directly
        // and never examined as a group; otherwise a group node's children are compared. The
        // method returns null when nothing matches.
        Children rootChildren = getRoot().getChildren();
        int rootChildCount = rootChildren.getNodesCount();
        for( int i = 0; i < rootChildCount; i++ ) {
            Node node = rootChildren.getNodeAt( i );
            Lookup nodeLookup = node.getLookup();
            Control nodeControl = nodeLookup.lookup( Control.class );
            if( nodeControl != null ) {
                if( nodeControl.equals( control ) ) {
                    return node;
                }
            } else {
                DisplayGroupCookie dgCookie = nodeLookup.lookup( DisplayGroupCookie.class );
                if( dgCookie != null ) {
                    Children groupChildren = node.getChildren();
                    int groupChildCount = groupChildren.getNodesCount();
                    for( int j = 0; j < groupChildCount; j++ ) {
                        Node groupedDisplayNode = groupChildren.getNodeAt( j );
                        Control groupedControl = groupedDisplayNode.getLookup().lookup( Control.class );
                        if( groupedControl == null ) {
                            continue; // skip
                        }
                        if( groupedControl.equals( control ) ) {
                            return groupedDisplayNode;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Node[] getNodesForControls( Collection<? extends Control> controls ) {
        // A control with no node throws at once, so a returned array is always full; an empty
        // collection gives an empty array, and duplicate controls give duplicate entries.
        Node[] nodes = new Node[ controls.size() ];
        int cnt = 0;
        for( Control control : controls ) {
            Node nodeForControl = getNodeForControl( control );
            if( nodeForControl != null ) {
                nodes[ cnt ] = nodeForControl;
                cnt++;
            } else {
                throw new IllegalArgumentException( "No node for control [" + control + "]" );
            }
        }
        return nodes;
    }

    /**
     * Gets node for display group by searching the children of the root node.
     *
     * @param groupIndex display group index
     * @return node for the group
     */
    public Node getNodeForGroup( int groupIndex ) {
        // Only top-level children are checked, since group nodes live directly under the root; an
        // index with no group node gives null.
        Children rootChildren = getRoot().getChildren();
        int rootChildCount = rootChildren.getNodesCount();
        for( int i = 0; i < rootChildCount; i++ ) {
            Node node = rootChildren.getNodeAt( i );
            Lookup nodeLookup = node.getLookup();
            DisplayGroupCookie dgCookie = nodeLookup.lookup( DisplayGroupCookie.class );
            if( dgCookie != null ) {
                if( groupIndex == dgCookie.getDisplayGroupIndex() ) {
                    return node;
                }
            }
        }

        return null;
    }

    public Node[] getNodesForGroups( Collection<Integer> groupIndices ) {
        // Follows the same rule as getNodesForControls: any index without a node throws
        // IllegalArgumentException, so the array never holds nulls.
        Node[] nodes = new Node[ groupIndices.size() ];
        int cnt = 0;
        for( Integer groupIndex : groupIndices ) {
            Node nodeForGroup = getNodeForGroup( groupIndex );
            if( nodeForGroup != null ) {
                nodes[ cnt ] = nodeForGroup;
                cnt++;
            } else {
                throw new IllegalArgumentException( "No node for group [" + groupIndex + "]" );
            }
        }
        return nodes;
    }


    /**
     * Returns unmodifiable view of a set of group indices of currently selected
     * groups.
     *
     * @return group indices
     */
    public Set<Integer> getSelectedGroupIndices() {
        return selectedGroupIndicesView;
    }

    public boolean isAnyGroupSelected() {
        return !selectedGroupIndices.isEmpty();
    }

    public boolean isGroupSelected( int groupIndex ) {
        return selectedGroupIndices.contains( groupIndex );
    }

    @Override
    public void selectFirstIfPossible() {
        // this is needed because DisplayControl.selectControls( Collection<? extends Control> controls ) also
        // selects nodes which in turn causes problems with selection listener don't know about the Node, only about the Control, so no group can be selected
        int groupCount = displayGroupingControl.getActiveGroupCount();
        if( groupCount > 0 ){
            // The first group is whatever the grouping control's index collection yields first,
            // and its first listed display is the one selected.
            Integer firstGroupIndex = displayGroupingControl.getActiveGroupIndices().iterator().next();
            DisplayGroup group = displayGroupingControl.getGroup( firstGroupIndex );
            List<GroupedDisplay> displays = group.getDisplays();
            Control firstControl = getControl( displays.get( 0 ).getDisplayIndex() );
            // select only the first display of the first group, not the whole group
            setSelectedControls( Arrays.asList( firstControl ) );

        } else {
            // With no active groups, the base behaviour applies unchanged.
            super.selectFirstIfPossible();
        }
    }

    public void addPositionBinder( ControllerBinder binder ) {
        // Binders added here are the only ones searched by getDisplayPositionController and joined
        // in prepareBindersForReset.
        positionBinderSupport.addBinder( binder );
    }

    public void removePositionBinder( ControllerBinder binder ) {
        positionBinderSupport.removeBinder( binder );
    }

    /**
     * Members of the explicit groups come first, then each explicit control, replaced by all
     * members of its group if it has one; the LinkedHashSet drops repeats. For example, with group
     * 2 holding displays 3 and 4, explicit controls {display 4, ungrouped display 7} and no
     * explicit groups, the result is {3, 4, 7}.
     */
    protected Set<Control> includeGroupMembersFor( Set<Control> explicitControls, Set<Integer> explicitGroups ) {
        Set<Control> allControls = new LinkedHashSet<>();

        // go over explicitly selected groups and add their members
        for( Integer groupIndex : explicitGroups ) {
            DisplayGroup group = displayGroupingControl.getGroup( groupIndex );
            List<GroupedDisplay> groupedDisplays = group.getDisplays();
            for( GroupedDisplay groupedDisplay : groupedDisplays ) {
                allControls.add( getControl( groupedDisplay.getDisplayIndex() ) );
            }
        }

        // now go thru selected controls and check if they belong to group
        for( Control control : explicitControls ) {
            // The control's item index is the display index the grouping control uses to find its
            // group.
            int displayIndex = ControlUtils.getItemIndex( control );
            DisplayGroup group = displayGroupingControl.getGroupContainingDisplay( displayIndex );
            if( group != null ) {
                List<GroupedDisplay> groupedDisplays = group.getDisplays();
                for( GroupedDisplay groupedDisplay : groupedDisplays ) {
                    allControls.add( getControl( groupedDisplay.getDisplayIndex() ) );
                }
            } else {
                allControls.add( control );
            }
        }

        return allControls;
    }

    protected Set<Integer> buildGroupIndicesFromSelectedNodes() {
        // Only group nodes add indices here; display nodes are handled by
        // buildControlsFromSelectedNodes.
        Node[] selectedNodes = getExplorerManager().getSelectedNodes();
        Set<Integer> groups = new LinkedHashSet<>();
        for( Node selectedNode : selectedNodes ) {
            Lookup lookup = selectedNode.getLookup();
            DisplayGroupCookie dgCookie = lookup.lookup( DisplayGroupCookie.class );
            if( dgCookie != null ) {
                groups.add( dgCookie.getDisplayGroupIndex() );
            }
        }
        return groups;
    }


    @Override
    protected void onExplorerManagerSelectionChange() {
        Set<Control> explicitSelectedControls = buildControlsFromSelectedNodes();
        Set<Integer> explicitSelectedGroups = buildGroupIndicesFromSelectedNodes();

        // Ordinary binding gets only the controls the user picked, while the position binders
        // below get the set widened with group members.
        bindControls( explicitSelectedControls, true );

        Set<Control> controlsWithGroupMembers = includeGroupMembersFor( explicitSelectedControls, explicitSelectedGroups );
        // The indices come from the widened set, so selecting one display inside a group also
        // marks that group selected.
        boolean groupsUpdated = updateSelectedGroups( controlsWithGroupMembers );

        // bind position controls
        positionBinderSupport.bindControls( controlsWithGroupMembers, true );


        // notify group selection changes after binding position controls
        if( groupsUpdated ) {
            // Fired only when the index set actually changed, and after position binding so
            // listeners see the new position controls.
            pcs.firePropertyChange( PROPERTY_SELECTED_GROUP_INDICES, "old", "new" );
        }
    }

    @Override
    public void selectControls( Collection<? extends Control> controls ) {
        // The superclass handles the ordinary selection; no explicit groups are passed, so groups
        // come only from the given controls' membership.
        super.selectControls( controls );

        Set<Control> controlSet = new LinkedHashSet<>( controls );
        // Unlike the explorer path, this binds position controls with false as the second
        // argument.
        Set<Control> controlsWithGroupMembers = includeGroupMembersFor( controlSet, Collections.emptySet() );
        boolean groupsUpdated = updateSelectedGroups( controlsWithGroupMembers );

        // bind position controls
        positionBinderSupport.bindControls( controlsWithGroupMembers, false );

        // notify group selection changes after binding position controls
        if( groupsUpdated ) {
            pcs.firePropertyChange( PROPERTY_SELECTED_GROUP_INDICES, "old", "new" );
        }
    }

    /**
     * Selects the nodes of the given groups and binds their member displays
     * to the position binders.
     *
     * @param groupIndices indices of the groups to select
     */
    public void selectGroups( Collection<Integer> groupIndices ) {
        // select group nodes
        quietSetSelectedNodes( getNodesForGroups( groupIndices ) );

        // clear the control binding without selecting nodes
        bindControls( Collections.emptySet(), false );

        // Group nodes are selected first; getNodesForGroups throws on an unknown index before any
        // binding changes. Ordinary binding is then cleared, so only the position binders receive
        // the group members.
        Set<Integer> groupIndexSet = new LinkedHashSet<>( groupIndices );
        Set<Control> controlsWithGroupMembers = includeGroupMembersFor( Collections.emptySet(), groupIndexSet );
        boolean groupsUpdated = updateSelectedGroups( controlsWithGroupMembers );

        // bind position controls
        positionBinderSupport.bindControls( controlsWithGroupMembers, false );


        // notify group selection changes after binding position controls
        if( groupsUpdated ) {
            pcs.firePropertyChange( PROPERTY_SELECTED_GROUP_INDICES, "old", "new" );
        }

    }

    /**
     * Returns true only when the set of groups differs. Set equality ignores order, so the same
     * groups in another order return false and keep the stored order. For example, displays 3 and
     * 7 with 3 in group 2 give {2}, and if {2} is already stored the result is false.
     */
    protected boolean updateSelectedGroups( Set<Control> controls ) {
        // update group selection 
        Set<Integer> newSelectedGroupIndices = new LinkedHashSet<>();
        for( Control control : controls ) {
            int displayIndex = ControlUtils.getItemIndex( control );
            DisplayGroup group = displayGroupingControl.getGroupContainingDisplay( displayIndex );
            if( group != null ) {
                newSelectedGroupIndices.add( group.getGroupIndex() );
            }

        }

        if( !selectedGroupIndices.equals( newSelectedGroupIndices ) ) {
            // Clearing and refilling the same set keeps selectedGroupIndicesView pointing at
            // current data.
            selectedGroupIndices.clear();
            selectedGroupIndices.addAll( newSelectedGroupIndices );
            return true;
        }
        return false;
    }

    /**
     * Makes the position binders' controllers join their leader before the
     * reset of all controllers takes place.
     */
    @Override
    protected void prepareBindersForReset() {
        // Each controller of every position binder joins its leader before the superclass prepares
        // its own binders.
        for( ControllerBinder binder : positionBinderSupport.accessBinders() ) {
            List<ValueViewController> childControllers = binder.getControllers();
            for( ValueViewController childController : childControllers ) {
                childController.joinLeader();
            }
        }
        super.prepareBindersForReset();
    }

    @Override
    protected void doResetAll() {
        // Every display is reset with the default transformation setting; binder handling is left
        // to prepareBindersForReset and afterResetAll.
        for( Control control : getControls() ) {
            DisplayUtils.resetDisplayControl( control, DisplayUtils.EnableTransformation.DEFAULT );
        }
    }

    @Override
    protected void afterResetAll() {
        // update groups 
        displayGroupingControl.updateGroupsFromModelNow();
        super.afterResetAll();
    }

    public GridWizardCache getGridWizardCache() {
        return gridWizardCache;
    }
}
