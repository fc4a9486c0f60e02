package com.ixvitix.commander.core.display;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.matcher.BeginsWithControlPathMatcher;
import com.ixvitix.api.model.control.path.matcher.IncludesControlPathMatcher;
import com.ixvitix.api.model.control.path.matcher.OrControlPathMatcher;
import com.ixvitix.api.paths.DisplayGroupingPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.project.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages display groups and maintains the mapping between groups and their constituent displays.
 * 
 * <p>
 * The display group model supports up to {@value #MAX_GROUP_COUNT} groups. Each group consists of a grid of displays
 * which are identified by their display indices. From the point of view of this class, which is to cast the data model
 * of the control model into a more convenient form for display grouping operations, the model consist of the following.
 * A grid cell states which display index belongs to it. And a group consists of 1+ grid cells that belong to that
 * group.
 * </p>
 * 
 * <p>
 * At the model level, grouping information for per display is stored in the grouping attribute tree, which is below the
 * display branch at {@code model.displays[i].grouping}. The following attributes exist:
 * <ul>
 * <li>{@code group} - The group number of the display (1-based, 0 if the display is not grouped)</li>
 * <li>{@code row} - The display's row index (zero-based) within the group</li>
 * <li>{@code column} - The display's column index (zero-based) within the group</li>
 * </ul>
 * </p>
 */
public class DisplayGroupingControl {
	
	private static final Logger log = LoggerFactory.getLogger(DisplayGroupingControl.class);
	
	/**
	 * Maximum number of groups allowed in the system.
	 */
	public static final int MAX_GROUP_COUNT = 8;
	
	private static final DisplayGroupingPathBuilder groupingPathBuilder = new DisplayGroupingPathBuilder();
	
	/** The display control, used to access the project and the display count. */
	private final DisplayControl displayControl;
	
	/** Groups indexed by group index (0 to {@value #MAX_GROUP_COUNT}-1). Index uniquely identifies the group. */
	private final DisplayGroup[] groups = new DisplayGroup[MAX_GROUP_COUNT];
	
	/** Maps display indices to group indices */
	private final Map<Integer, Integer> displayToGroupMap = new HashMap<>();
	
	/** Listeners for display grouping changes */
	private final EventListenerList listenerList = new EventListenerList();
	
	/** Cached list of active group indices. Invalided when groups change. */
	private List<Integer> groupIndexCache;
	
	/** When true, the model listener will not react to model changes. Used when we mutate the model. */
	private boolean suppressModelListener;
	
	/** Timer for periodically updating groups from the control model. */
	private Timer updateTimer;
	
	/** Boolean flag indicating whether the groups are dirty and need to be updated from the control model. */
	private boolean groupsDirty;
	
	/** The timestamp of the last time the control model changed. */
	private long lastModelChangeTimestamp;
	
	/**
	 * Creates a new instance bound the project that the displayControl belongs too.
	 * 
	 * @param displayControl The display control.
	 */
	public DisplayGroupingControl(DisplayControl displayControl) {
		super();
		this.displayControl = displayControl;
		// Changes made by addGroupToModel and removeGroupFromModel arrive with
		// suppressModelListener set and are ignored. In-memory state is already updated before
		// those methods write to the model, so no rebuild is needed.
		canvasListener = ev -> {
			if (suppressModelListener) {
				return; // ignore changes we make ourselves to the model
			}
			log.debug("Grouping change from control [{}]", ev.getPath());
			groupsDirty = true;
			lastModelChangeTimestamp = System.currentTimeMillis();
		};
		// The listener is registered before the initial read, so a change that lands between the
		// two still marks the groups dirty.
		initializeControlModelListener();
		initializeGroupsFromModel();
		
		// Polls every 250 ms instead of rebuilding on each listener call, so a burst of model
		// changes is folded into one rebuild. The listener only sets the dirty flag and the
		// timestamp.
		updateTimer = new Timer(250, e -> {
			if (!groupsDirty) {
				return;
			}
			
			long now = System.currentTimeMillis();
			long lastChangeAgeMs = now - lastModelChangeTimestamp;
			// Waits until the model has been quiet for at least 100 ms. With a 250 ms period, a
			// change at t=0 that is seen at t=50 is deferred, so it is picked up at t=300 at the
			// latest.
			if (lastChangeAgeMs < 100) {
				// sometimes a group change actually triggers multiple model changes, so avoid doing unnecessary work
				// by giving the model some extra time before picking up changes
				log.debug("Skipping update since only {} ms elapsed since last change", lastChangeAgeMs);
				return;
			}
			
			updateGroupsFromModel();
		});
		// Coalescing drops queued ticks that pile up while the event thread is busy, so a slow
		// rebuild cannot trigger several rebuilds back to back.
		updateTimer.setCoalesce(true);
		updateTimer.setRepeats(true);
	}
	
	/**
	 * Initializes the display grouping control by starting the update timer.
	 */
	public void initialize() {
		updateTimer.start();
	}
	
	/**
	 * Destroy the display grouping control.
	 */
	public void destroy() {
		updateTimer.stop();
		updateTimer = null;
		// Removes the same listener instance that was registered in
		// initializeControlModelListener. After this call, initialize() must not be called again
		// because the timer reference is null.
		displayControl.getProject().getControlModel().getEventBroker().removeAttributeValueListener(canvasListener);
	}
	
	/**
	 * Returns the indices of active groups, in ascending order and without duplicates.
	 * 
	 * @return An unmodifiable list of active group indices, empty list if there are no active groups.
	 */
	public List<Integer> getActiveGroupIndices() {
		// The cache is rebuilt lazily. Every path that assigns into groups[] must set it back to
		// null, otherwise counts and indices go stale.
		if (groupIndexCache == null) {
			List<Integer> groupIndices = new ArrayList<>(MAX_GROUP_COUNT);
			for (int i = 0; i < MAX_GROUP_COUNT; i++) {
				if (groups[i] != null) {
					groupIndices.add(i);
				}
			}
			groupIndexCache = Collections.unmodifiableList(groupIndices);
		}
		return groupIndexCache;
	}
	
	/**
	 * Returns the maximum number of groups possible.
	 * 
	 * @return Max number of groups possible.
	 */
	public int getMaxGroupCount() {
		return MAX_GROUP_COUNT;
	}
	
	/**
	 * Returns the current active group count.
	 * 
	 * @return Current number of active groups in the system.
	 */
	public int getActiveGroupCount() {
		return getActiveGroupIndices().size();
	}
	
	/**
	 * Returns whether the group with the index is active in the system.
	 * 
	 * @param index The index.
	 * @return {@code true} if the group with the index is active, otherwise {@code false}.
	 */
	public boolean isGroupActive(int index) {
		// The index is not range-checked. Values outside 0..MAX_GROUP_COUNT-1 throw
		// ArrayIndexOutOfBoundsException.
		return groups[index] != null;
	}
	
	/**
	 * Retrieves the group with the index.
	 * 
	 * @param index The index.
	 * @return The group with the index, or {@code null} if there is no such group.
	 */
	public DisplayGroup getGroup(int index) {
		return groups[index];
	}
	
	/**
	 * Returns whether a display is grouped.
	 * 
	 * @param displayIndex The display index.
	 * @return Whether a dispaly is grouped.
	 */
	public boolean isDisplayGrouped(int displayIndex) {
		return displayToGroupMap.containsKey(displayIndex);
	}
	
	/**
	 * Returns the group that contains the display.
	 * 
	 * @param displayIndex The display index.
	 * @return Group that contains the display or {@code null} if the display is not part of any group.
	 */
	public DisplayGroup getGroupContainingDisplay(int displayIndex) {
		Integer groupIndex = displayToGroupMap.get(displayIndex);
		if (groupIndex == null) {
			return null;
		}
		return groups[groupIndex.intValue()];
	}
	
	/**
	 * Returns whether we can add a new group.
	 * 
	 * @return {@code true} if we can add a new group.
	 */
	public boolean canAddGroup() {
		return getFirstFreeIndex() >= 0;
	}
	
	/**
	 * Creates a new group from the passed configuration.
	 * 
	 * @param rowCount The row count.
	 * @param columnCount The column count.
	 * @param displayIndices Display indices that define the grid. The list must consist of exactly {@code rowCount} x
	 * {@code columnCount} elements.
	 * @return The added group.
	 * @throws IllegalArgumentException if any display is already part of another group.
	 * @throws IllegalStateException if there is no room to create the group (needs to check if there is room before
	 * calling the method!)
	 */
	public DisplayGroup addGroup(int rowCount, int columnCount, List<Integer> displayIndices) {
		// Takes the lowest free slot. After removing group 0 from groups {0,1}, the next added
		// group reuses index 0, so it is stored in the model as group number 1.
		int freeIndex = getFirstFreeIndex();
		if (freeIndex < 0) {
			throw new IllegalStateException("Cannot create more groups (max group count is " + MAX_GROUP_COUNT + ")");
		}
		
		// Validate that no display is already in a group
		for (Integer displayIndex : displayIndices) {
			if (displayToGroupMap.containsKey(displayIndex)) {
				throw new IllegalArgumentException(
						"Display " + displayIndex + " already belongs to group " + displayToGroupMap.get(displayIndex));
			}
		}
		
		// create the group
		DisplayGroup group = DisplayGroup.createFromIndices(freeIndex, rowCount, columnCount, displayIndices);
		
		// put the group in our collection
		groups[freeIndex] = group;
		// In-memory state is updated before the model is written, so the model change events
		// suppressed during the write lose nothing.
		groupIndexCache = null;
		for (Integer displayIndex : displayIndices) {
			displayToGroupMap.put(displayIndex, freeIndex);
		}
		
		// update the display grouping model attributes
		addGroupToModel(group);
		
		// fire the event
		fireGroupAdded(freeIndex);
		
		return group;
	}
	
	/**
	 * Removes the group with the specified internal index.
	 * 
	 * @param index The group index.
	 * @return The removed group, or {@code null} if there is no group with the index.
	 */
	public DisplayGroup removeGroup(int index) {
		// A null slot makes this a no-op returning null, with no model write and no event. An
		// index outside the array throws.
		DisplayGroup group = groups[index];
		
		if (group != null) {
			// remove the group from our collection
			groups[index] = null;
			groupIndexCache = null;
			List<GroupedDisplay> displays = group.getDisplays();
			for (GroupedDisplay display : displays) {
				displayToGroupMap.remove(display.getDisplayIndex());
			}
			
			// update the display grouping model attributes
			removeGroupFromModel(group);
			
			// fire the event
			fireGroupRemoved(index);
		}
		
		return group;
	}
	
	/**
	 * Forces immediate update of groups from applied control model.
	 */
	public void updateGroupsFromModelNow() {
		// Runs only if the listener has marked the groups dirty, and skips the 100 ms quiet-period
		// check the timer applies.
		if (!groupsDirty) {
			return;
		}
		updateGroupsFromModel();
	}
	
	/**
	 * Adds a display grouping listener to listen to changes in chosen display groups.
	 * 
	 * @param listener The chosen display groups listener.
	 */
	public void addDisplayGroupingListener(DisplayGroupingListener listener) {
		listenerList.add(DisplayGroupingListener.class, listener);
	}
	
	/**
	 * Removes a display grouping listener.
	 * 
	 * @param listener The chosen display groups listener.
	 */
	public void removeDisplayGroupingListener(DisplayGroupingListener listener) {
		listenerList.remove(DisplayGroupingListener.class, listener);
	}
	
	/** Attribute listener for changes in display canvases. */
	final AttributeValueListener canvasListener;
	
	///////////////////////////////
	// Private methods 			///
	///////////////////////////////
	
	/**
	 * Starts listening for model changes to maintain grouping state.
	 */
	private void initializeControlModelListener() {
		Project project = displayControl.getProject();
		ControlTree controlModel = project.getControlModel();
		
		// lets update our model when a display's grouping changes
		controlModel.getEventBroker().addAttributeValueListener(canvasListener,
				new OrControlPathMatcher(new BeginsWithControlPathMatcher("model.displays[*].grouping"),
						new IncludesControlPathMatcher("model.displays[*]")));
	}
	
	/**
	 * Builds the server state map that represents the state of the groups in the control model.
	 * 
	 * @return The server state map.
	 */
	private Map<Integer, Map<GridPosition, Integer>> buildServerStateFromModel() {
		Project project = displayControl.getProject();
		ControlTree controlModel = project.getControlModel();
		
		// The following map has the structure groupIndex -> gridPosition -> displayIndex, and tells us which
		// display is in which grid cell of which group. Grid cell contents are completely driven from what the
		// server has in the model.
		Map<Integer, Map<GridPosition, Integer>> serverStateMap = new LinkedHashMap<>();
		
		// This walks every display and reads all three attributes of each one, so every display
		// index below the count must resolve to a grouping control.
		int displayCount = displayControl.getControlCount();
		for (int i = 0; i < displayCount; ++i) {
			ControlPath groupingPath = SharedControlModelPathBuilder.getInstance().getDisplay(i).getGrouping().build();
			Control groupingControl = controlModel.resolveControl(groupingPath);
			
			// The model stores the group as a Long. intValue() truncates values outside the int
			// range, and only then is the range validated.
			int groupNumber = groupingControl.resolveAttribute(groupingPathBuilder.getGroup(), Long.class).getValue()
					.intValue();
			
			// validate group number:
			// 0 is used for a display that isn't grouped, anything negative is invalid
			if (groupNumber < 0) {
				log.warn("Group number {} is negative - ignoring group", groupNumber);
				continue;
			}
			// valid range is [0..MAX_GROUP_COUNT], we need to subtract one from the group's 1-based number to get an 0-based index
			if (groupNumber > MAX_GROUP_COUNT) {
				log.warn("Group number {} exceeds maximum {} - ignoring group", groupNumber, MAX_GROUP_COUNT);
				continue;
			}
			if (groupNumber == 0) {
				// display is not part on any group, skip
				continue;
			}
			
			// we already know that the range is [0..MAX_GROUP_COUNT-1] so the following is safe:
			int groupIndex = groupNumber - 1;
			
			int columnIndex = groupingControl.resolveAttribute(groupingPathBuilder.getColumn(), Long.class).getValue()
					.intValue();
			int rowIndex = groupingControl.resolveAttribute(groupingPathBuilder.getRow(), Long.class).getValue()
					.intValue();
			
			// get the grid an display index mapping from the state structure
			Map<GridPosition, Integer> groupMap = serverStateMap.get(groupIndex);
			if (groupMap == null) {
				// put the group mapping in the map if it's not already found
				groupMap = new LinkedHashMap<>();
				serverStateMap.put(groupIndex, groupMap);
			}
			
			// construct group model data - first the grid mapping between the display and the group
			GridPosition position = new GridPosition(rowIndex, columnIndex);
			// When two displays claim the same cell, the lower display index wins because the loop
			// runs in ascending display order.
			Integer conflictDisplayIndex = groupMap.get(position);
			if (conflictDisplayIndex != null) {
				log.warn(
						"Display conflict: position [{}] in group {} already occupied by display {} is claimed by display {} - ignoring the later mapping",
						position, groupIndex, conflictDisplayIndex, i);
			} else {
				groupMap.put(position, i);
			}
		}
		return serverStateMap;
	}
	
	/**
	 * Builds the groups array from the state map.
	 * 
	 * @param serverStateMap The map with the server state.
	 * @return The groups array.
	 */
	private DisplayGroup[] buildGroupsFromServerState(Map<Integer, Map<GridPosition, Integer>> serverStateMap) {
		// Slots whose group fails validation stay null. The caller then treats them as absent, and
		// any existing group there is removed.
		DisplayGroup[] result = new DisplayGroup[MAX_GROUP_COUNT];
		
		for (Map.Entry<Integer, Map<GridPosition, Integer>> groupEntry : serverStateMap.entrySet()) {
			int groupIndex = groupEntry.getKey().intValue();
			Map<GridPosition, Integer> groupMap = groupEntry.getValue();
			
			// we need to find out the highest row and column index in the grid to calculate the group's dimensions
			int maxColumn = -1;
			int maxRow = -1;
			
			// we'll take the grid and display mapping and project it into a list of GroupedDisplay instances
			List<GroupedDisplay> groupedDisplays = new ArrayList<>(groupMap.size());
			
			for (Map.Entry<GridPosition, Integer> displayEntry : groupMap.entrySet()) {
				GridPosition position = displayEntry.getKey();
				
				if (maxColumn < position.getColumn()) {
					maxColumn = position.getColumn();
				}
				if (maxRow < position.getRow()) {
					maxRow = position.getRow();
				}
				
				groupedDisplays.add(new GroupedDisplay(displayEntry.getValue().intValue(), position));
			}
			
			// The order in the list is not important, but let's sort the list to make it easy to see the individual
			// group's layout.
			Collections.sort(groupedDisplays, GroupedDisplayGridOrderComparator.getInstance());
			
			// Calculate the group's dimensions from the highest column and row indices.
			// Note that these indices are 0-based.
			int columnCount = maxColumn + 1;
			int rowCount = maxRow + 1;
			
			DisplayGroup group;
			try {
				// create the group instance
				group = new DisplayGroup(groupIndex, rowCount, columnCount, groupedDisplays);
			} catch (IllegalArgumentException ex) {
				// the created group was not valid
				log.warn("Group {} has invalid setup, error [{}], ignoring the group", groupIndex, ex.getMessage());
				continue;
			}
			
			result[groupIndex] = group;
		}
		return result;
	}
	
	/**
	 * Initializes groups from the control model.
	 */
	private void initializeGroupsFromModel() {
		log.debug("Initializing groups from model");
		
		Map<Integer, Map<GridPosition, Integer>> serverStateMap = buildServerStateFromModel();
		DisplayGroup[] newGroups = buildGroupsFromServerState(serverStateMap);
		
		// we just put the result to the groups and displayToGroupMap arrays as no earlier state exist
		for (int i = 0; i < MAX_GROUP_COUNT; i++) {
			if (newGroups[i] != null) {
				groups[i] = newGroups[i];
				for (GroupedDisplay groupedDisplay : newGroups[i].getDisplays()) {
					displayToGroupMap.put(groupedDisplay.getDisplayIndex(), i);
				}
			}
		}
		
		groupsDirty = false;
		lastModelChangeTimestamp = System.currentTimeMillis();
		log.debug("Initialized groups from model");
	}
	
	/**
	 * Updates our group state from the control model.
	 */
	private void updateGroupsFromModel() {
		log.debug("Updating groups from model");
		Map<Integer, Map<GridPosition, Integer>> serverStateMap = buildServerStateFromModel();
		
		// compare that state of groups in the control model with our state
		// - remove/add groups from/to our state as necessary
		// - update any groups that have changed (might have a different display set) in our state
		
		DisplayGroup[] newGroups = buildGroupsFromServerState(serverStateMap);
		
		// these lists are used to cache the different kind of work done in the for-loop below
		List<Integer> addEvents = new ArrayList<>();
		List<Integer> removeEvents = new ArrayList<>();
		List<Integer> changeEvents = new ArrayList<>();
		
		// A display that moved between groups must end up mapped to its new group. A mapping is only
		// removed while it still points at the index being cleaned up, so a later index cannot
		// delete the mapping an earlier index put.
		for (int i = 0; i < MAX_GROUP_COUNT; i++) {
			if (newGroups[i] == null) {
				// there is no group in the control model at this index
				if (groups[i] != null) {
					// delete the group if there is one in our state
					List<GroupedDisplay> displays = groups[i].getDisplays();
					for (GroupedDisplay display : displays) {
						displayToGroupMap.remove(display.getDisplayIndex(), i);
					}
					groups[i] = null;
					
					// the group is removed, add to removal event list
					removeEvents.add(i);
				}
			} else if (groups[i] == null) {
				// there is a group in the control model at this index, but not in our state
				
				// add the group to our state
				groups[i] = newGroups[i];
				
				// register the displays to the display to group map
				List<GroupedDisplay> displays = newGroups[i].getDisplays();
				for (GroupedDisplay display : displays) {
					displayToGroupMap.put(display.getDisplayIndex(), i);
				}
				
				// the group is added, add to addition event list
				addEvents.add(i);
				
			} else if (!newGroups[i].equals(groups[i])) {
				// there is a group in the control model that is different from the one in our state
				// clear the old group data from the display to group map
				List<GroupedDisplay> oldDisplays = groups[i].getDisplays();
				for (GroupedDisplay display : oldDisplays) {
					displayToGroupMap.remove(display.getDisplayIndex(), i);
				}
				
				// make our state reflect the state of the control model
				groups[i] = newGroups[i];
				
				// update display to group map
				List<GroupedDisplay> newDisplays = newGroups[i].getDisplays();
				for (GroupedDisplay display : newDisplays) {
					displayToGroupMap.put(display.getDisplayIndex(), i);
				}
				
				// the group is updated, add to change event list
				changeEvents.add(i);
			}
		}
		
		// clear the group index cache and set dirty flag to false
		groupIndexCache = null;
		groupsDirty = false;
		
		log.debug("Updated groups from model");
		
		// notify the listeners about the changes
		for (Integer index : removeEvents) {
			fireGroupRemoved(index);
		}
		for (Integer index : changeEvents) {
			fireGroupChanged(index);
		}
		for (Integer index : addEvents) {
			fireGroupAdded(index);
		}
		log.debug("Notified listeners after updating groups from model");
	}
	
	/**
	 * Updates grouping attributes in the model when a group is added.
	 * 
	 * @param group The added group.
	 */
	protected void addGroupToModel(DisplayGroup group) {
		List<GroupedDisplay> displays = group.getDisplays();
		
		Project project = displayControl.getProject();
		ConnectionProject connection = (project instanceof ConnectionProject) ? (ConnectionProject) project : null;
		
		ControlTree controlModel = project.getControlModel();
		
		// With a connection, the writes for all displays are grouped in one transaction. Plain
		// projects write directly.
		if (connection != null) {
			connection.getConnection().transactionBegin();
		}
		
		suppressModelListener = true;
		try {
			// we need to add one to the group index, because the model works with 1-based group numbers while our
			// group indices are 0-based
			Long groupNumberLong = Long.valueOf(group.getGroupIndex() + 1);
			
			for (GroupedDisplay display : displays) {
				// we need to set grouping properties of the display identified by displayIndex:
				int displayIndex = display.getDisplayIndex();
				
				// resolve the display's grouping control
				ControlPath groupingPath = SharedControlModelPathBuilder.getInstance().getDisplay(displayIndex)
						.getGrouping().build();
				Control groupingControl = controlModel.resolveControl(groupingPath);
				ControlEventBroker eventBroker = groupingControl.getEventBroker();
				// A bulk change is finished only if this call started it. If a caller already
				// opened one, that caller finishes it.
				boolean ownBulk = eventBroker.startBulkChange();
				try {
					
					// group number
					groupingControl.resolveAttribute(groupingPathBuilder.getGroup(), Long.class)
							.setValue(groupNumberLong);
					
					// row (0-based) and column (0-based) index
					GridPosition gridPosition = display.getGridPosition();
					Long columnLong = Long.valueOf(gridPosition.getColumn());
					groupingControl.resolveAttribute(groupingPathBuilder.getColumn(), Long.class).setValue(columnLong);
					Long rowLong = Long.valueOf(gridPosition.getRow());
					groupingControl.resolveAttribute(groupingPathBuilder.getRow(), Long.class).setValue(rowLong);
					
				} finally {
					if (ownBulk) {
						eventBroker.finishBulkChange(true);
					}
				}
			}
		} finally {
			// The suppress flag is cleared before commit. Any events fired on commit therefore
			// reach the listener and mark the groups dirty, which causes a harmless re-read.
			suppressModelListener = false;
			if (connection != null) {
				connection.getConnection().transactionCommit();
			}
		}
	}
	
	/**
	 * Updates grouping attributes in the model when a group is removed.
	 * 
	 * @param group The removed group.
	 */
	protected void removeGroupFromModel(DisplayGroup group) {
		List<GroupedDisplay> displays = group.getDisplays();
		
		Project project = displayControl.getProject();
		ConnectionProject connection = (project instanceof ConnectionProject) ? (ConnectionProject) project : null;
		
		ControlTree controlModel = project.getControlModel();
		
		if (connection != null) {
			connection.getConnection().transactionBegin();
		}
		
		suppressModelListener = true;
		try {
			for (GroupedDisplay display : displays) {
				// we need to set grouping properties of the display identified by displayIndex:
				int displayIndex = display.getDisplayIndex();
				
				// resolve the display's grouping control
				ControlPath groupingPath = SharedControlModelPathBuilder.getInstance().getDisplay(displayIndex)
						.getGrouping().build();
				Control groupingControl = controlModel.resolveControl(groupingPath);
				ControlEventBroker eventBroker = groupingControl.getEventBroker();
				
				boolean ownBulk = eventBroker.startBulkChange();
				try {
					// reset the grouping attributes: group number 0 means the display is not grouped
					groupingControl.resolveAttribute(groupingPathBuilder.getGroup(), Long.class)
							.setValue(Long.valueOf(0));
					// row and column index -1 mean no grid position
					groupingControl.resolveAttribute(groupingPathBuilder.getColumn(), Long.class)
							.setValue(Long.valueOf(-1));
					groupingControl.resolveAttribute(groupingPathBuilder.getRow(), Long.class)
							.setValue(Long.valueOf(-1));
				} finally {
					if (ownBulk) {
						eventBroker.finishBulkChange(true);
					}
				}
			}
		} finally {
			suppressModelListener = false;
			if (connection != null) {
				connection.getConnection().transactionCommit();
			}
		}
	}
	
	/**
	 * Notifies listeners about a group being added.
	 * 
	 * @param groupIndex The index of the group.
	 */
	protected void fireGroupAdded(int groupIndex) {
		// getListeners returns a snapshot array, so a listener may add or remove listeners during
		// dispatch. One event instance is shared by all listeners.
		DisplayGroupingListener[] listeners = listenerList.getListeners(DisplayGroupingListener.class);
		if (listeners.length > 0) {
			DisplayGroupingEvent ev = new DisplayGroupingEvent(this, groupIndex);
			for (DisplayGroupingListener listener : listeners) {
				listener.groupAdded(ev);
			}
		}
	}
	
	/**
	 * Notifies listeners about a group being removed.
	 * 
	 * @param groupIndex The index of the group.
	 */
	protected void fireGroupRemoved(int groupIndex) {
		DisplayGroupingListener[] listeners = listenerList.getListeners(DisplayGroupingListener.class);
		if (listeners.length > 0) {
			DisplayGroupingEvent ev = new DisplayGroupingEvent(this, groupIndex);
			for (DisplayGroupingListener listener : listeners) {
				listener.groupRemoved(ev);
			}
		}
	}
	
	/**
	 * Notifies listeners about a group being changed.
	 * 
	 * @param groupIndex The index of the group.
	 */
	protected void fireGroupChanged(int groupIndex) {
		DisplayGroupingListener[] listeners = listenerList.getListeners(DisplayGroupingListener.class);
		if (listeners.length > 0) {
			DisplayGroupingEvent ev = new DisplayGroupingEvent(this, groupIndex);
			for (DisplayGroupingListener listener : listeners) {
				listener.groupChanged(ev);
			}
		}
	}
	
	/**
	 * Finds the first free group index.
	 * 
	 * @return The first free group index, or -1 if there is no freed index available.
	 */
	private int getFirstFreeIndex() {
		for (int i = 0; i < MAX_GROUP_COUNT; i++) {
			if (groups[i] == null) {
				return i;
			}
		}
		return -1;
	}
}
