/*
 * Presents each display and each GPU of a project as one rectangle in a set that a rectangle
 * editor can draw and edit. The constructor reads which displays each GPU drives, creates a
 * display area per display and a pixel-space area per GPU after them in one array, and wires
 * listeners so that a change to a display's position attributes updates its area and then the
 * union area of its GPU. Selection and leader flags follow property changes on the display
 * control, and every area change is forwarded to registered set listeners with that area's index.
 * Edits made through the setters go to the display position controller's value views, not to the
 * areas directly, and come back through the attribute listeners.
 */
package com.ixvitix.commander.core.rectangle.display;

import com.ixvitix.api.geometry.RectangleOffset;
import com.ixvitix.api.geometry.layout.HeterogeneousGridLayout;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.paths.DisplayPositionPathBuilder;
import com.ixvitix.api.paths.DisplayViosoPathBuilder;
import com.ixvitix.api.paths.GpuDisplayPathBuilder;
import com.ixvitix.api.paths.GpuPathBuilder;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.display.DisplayGroup;
import com.ixvitix.commander.core.display.GroupedDisplay;
import com.ixvitix.commander.core.display.grid.DisplayWizardAction;
import com.ixvitix.commander.core.gpu.GpuControl;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.rectangle.AbstractRectangularArea;
import com.ixvitix.commander.core.rectangle.RectangleSetEvent;
import com.ixvitix.commander.core.rectangle.RectangleSetListener;
import com.ixvitix.commander.core.rectangle.RectangleSetModel;
import com.ixvitix.commander.core.rectangle.RectangularArea;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.special.DisplayPositionController;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayRectangleSetModel implements RectangleSetModel {
	private static final Logger log = LoggerFactory.getLogger(DisplayRectangleSetModel.class);
	/**
	 * Unit square from (0,0) to (1,1); every model returns this same instance as its primary
	 * plane.
	 */
	private static final Rectangle2D.Double primaryPlane = new Rectangle2D.Double(0, 0, 1, 1);
	private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();
	private static final DisplayPositionPathBuilder positioningPathBuilder = new DisplayPositionPathBuilder();
	private static final DisplayViosoPathBuilder viosoPathBuilder = new DisplayViosoPathBuilder();
	private static final GpuPathBuilder gpuPathBuilder = new GpuPathBuilder();
	private static final GpuDisplayPathBuilder gpuDisplayPathBuilder = new GpuDisplayPathBuilder();
	/**
	 * Set from outside the class; while false, incrementWidthHeight does nothing.
	 */
	private boolean isWidthHeightBound;
	private final DisplayControl displayControl;
	private final int displayCount;
	/**
	 * Fetched lazily by getDisplayPositionController and then reused; the constructor leaves it
	 * null.
	 */
	private DisplayPositionController displayPositionController;

	private final GpuControl gpuControl;
	/**
	 * Maps a zero-based display index to the index of the GPU whose displays collection lists it;
	 * filled in the constructor only.
	 */
	private final Map<Integer, Integer> displayIndexToGpuIndexMap;
	/**
	 * Holds, for every GPU index, the zero-based display indexes it drives, with an empty list
	 * when the GPU has no displays collection.
	 */
	private final Map<Integer, List<Integer>> displayIndexesByGpuIndexMap;
	/**
	 * Display areas occupy slots 0 to displayCount-1 and GPU pixel-space areas follow them, so
	 * with 4 displays and 2 GPUs, GPU 1 sits at slot 5.
	 */
	private final AbstractRectangularArea[] areas; //[displayCount + gpuCount]
	
	private final EventListenerList eventListeners = new EventListenerList();

	/**
	 * Builds the GPU maps first, because the display position listeners and updatePixelSpace look
	 * displays up in them.
	 */
	public DisplayRectangleSetModel(Project project) {
		if (project!=null) {
			this.displayControl = project.getDisplayControl();
			this.gpuControl = project.getGpuControl();
			displayPositionController = null;
			displayCount = displayControl.getControlCount();
			int gpuCount = gpuControl.getControlCount();
			int totalControlCount = displayCount + gpuCount;
			displayIndexesByGpuIndexMap = new HashMap<>();
			displayIndexToGpuIndexMap = new HashMap<>();
			List<Control> gpus = gpuControl.getCollection().getItems();
			for (int i=0; i<gpus.size(); i++) {
				final int gpuId = i;
				Control gpu = gpus.get(i);
				ControlCollection collection = gpu.getCollection(gpuPathBuilder.getDisplays().getPathString());
				if (collection==null) {
					displayIndexesByGpuIndexMap.put(gpuId, new ArrayList<>(0));
				} else {
					List<Control> displays = collection.getItems();
					displayIndexesByGpuIndexMap.put(gpuId, new ArrayList<>(displays.size()));
					for (Control gpuDisplay : displays) {
						// GPU display ids are one-based, so id 3 becomes display index 2.
						int displayNumber = (int)(long)gpuDisplay.getAttribute(gpuDisplayPathBuilder.getId().getPathString(), Long.class).getValue();
						int displayIndex = displayNumber - 1;
						// A duplicate id is logged but still recorded: the later GPU wins in the
						// index map, while the display stays listed under both GPUs.
						if (displayIndexToGpuIndexMap.containsKey(displayIndex)) {
							log.error("Display index "+displayIndex+" already present! Should not happen");
						}
						displayIndexToGpuIndexMap.put(displayIndex, gpuId);
						displayIndexesByGpuIndexMap.get(gpuId).add(displayIndex);
					}
				}			
			}
			areas = new AbstractRectangularArea[totalControlCount];
			for (int i=0; i<displayCount; i++) {
				// Display areas are created and filled before any GPU area, since each pixel space
				// is computed from the display areas of its GPU.
				areas[i] = new DisplayArea(i, this);
				
				Control control = displayControl.getControl(i);
				Control positioning = control.resolveControl(displayPathBuilder.getPosition().build());				
				final int controlIndex = i;
				// On any position attribute change the display area is refreshed first and then
				// its GPU's pixel space at slot displayCount plus the GPU index, so the union uses
				// the new rectangle.
				positioning.getEventBroker().addAttributeValueListener(ev -> {
					updateValues(controlIndex, positioning);
					updatePixelSpace(displayCount + displayIndexToGpuIndexMap.get(controlIndex));
				});
				updateValues(i, positioning);
				
				Control vioso  = control.resolveControl(displayPathBuilder.getVioso().build());				
				if (vioso!=null) {
					final int arrayIndex = i;
					vioso.getEventBroker().addAttributeValueListener(ev -> {
						updateDisplayViosoFlags(arrayIndex, vioso);
					});
					updateDisplayViosoFlags(arrayIndex, vioso);
				}
			}
			// Selection and leader flags are recomputed from scratch on each matching property
			// change; other property names are ignored.
			displayControl.addPropertyChangeListener(evt-> {
				if ("positionControls".equals(evt.getPropertyName())) {
					updateSelection();
				} else if ("leader".equals(evt.getPropertyName())) {
					updateLeader();
					
				}
			});
			for (int i=0; i<gpuCount; i++) {
				Control control = gpuControl.getControl(i);
				final int arrayIndex = displayCount + i;
				areas[arrayIndex] = new PixelSpaceArea(i);
				Control pixelSpace = control.resolveControl(gpuPathBuilder.getPixelSpace().build());
				pixelSpace.getEventBroker().addAttributeValueListener(ev -> {
					updatePixelSpace(arrayIndex);
				});
				updatePixelSpace(arrayIndex);
			}
			// Change listeners are attached only after every area exists and holds its initial
			// data, so the initial data updates above fire no rectangle events.
			for (int i=0; i<totalControlCount; i++) {
				final int index = i;
				areas[i].addChangeListener(e->fireRectangleChanged(index));
			}
			// Sets the initial selection and leader flags, which the property listener only
			// refreshes on later changes.
			updateSelection();
			updateLeader();
		} else {
			// With no project, the set holds no rectangles and the display and GPU controls stay
			// null.
			log.warn("Null project, model is non-functional");
			this.displayControl = null;
			this.gpuControl = null;
			displayCount = 0;
			displayIndexToGpuIndexMap = new HashMap<>(0);
			displayIndexesByGpuIndexMap = new HashMap<>(0);
			areas = new AbstractRectangularArea[0];
		}
	}
	/**
	 * Reads position, size, rotation and enabled state from a display's positioning control;
	 * arrayIndex must be a display slot, because the area is cast to DisplayArea.
	 */
	private void updateValues(int arrayIndex, Control positioning) {
		
		double x = (double)positioning.resolveAttribute(positioningPathBuilder.getX(), Double.class).getValue();
		double y = (double)positioning.resolveAttribute(positioningPathBuilder.getY(), Double.class).getValue();
		double width = (double)positioning.resolveAttribute(positioningPathBuilder.getWidth(), Double.class).getValue();
		double height = (double)positioning.resolveAttribute(positioningPathBuilder.getHeight(), Double.class).getValue();
		double rotation = (double)positioning.resolveAttribute(positioningPathBuilder.getRotation(), Double.class).getValue();
		boolean enabled = (boolean)positioning.resolveAttribute(positioningPathBuilder.getEnabled(), Boolean.class).getValue();
		// The enabled flag is set before the geometry, and updatePixelSpace relies on this flag to
		// decide which displays join the union.
		areas[arrayIndex].setFlag("enabled", enabled);
		((DisplayArea)areas[arrayIndex]).setData(x, y, width, height, rotation);
	}


	/**
	 * A display is marked as a vioso member when its warp file attribute holds a non-empty string;
	 * if the attribute cannot be resolved, the flag is left as it was.
	 */
	private void updateDisplayViosoFlags(int arrayIndex, Control vioso) {
		if (areas[arrayIndex] instanceof DisplayArea) {
			ControlAttribute<String> attribute = vioso.resolveAttribute(viosoPathBuilder.getWarpFile(), String.class);
			if (attribute == null) {
				log.warn("Excepted warp file attribute to be present, but failed to resolve it.");
			} else {
				String warpFile = attribute.getValue();

				boolean viosoMember = !warpFile.isEmpty();
				((DisplayArea) areas[arrayIndex]).setFlag("viosoMember", viosoMember);
			}
		}
	}
	/**
	 * Sets a GPU area to the union of the bounding rectangles of its enabled displays; for
	 * example, enabled displays at (0,0,0.5,1) and (0.5,0,0.5,1) give (0,0,1,1).
	 */
	private void updatePixelSpace(int arrayIndex) {
		int gpuIndex = arrayIndex - displayCount;
		List<Integer> displayIndexes = displayIndexesByGpuIndexMap.get(gpuIndex);
		Rectangle2D.Double boundingBox = null;
		for (Integer i : displayIndexes) {
			if ((Boolean)areas[i].getFlags().get("enabled")) {
				Rectangle2D.Double boundingRectangle = areas[i].getBoundingRectangle();
				if (boundingBox==null) {
					boundingBox = boundingRectangle;
				} else {
					// createUnion returns a new rectangle, so the display areas' own rectangles
					// are never altered by the accumulation.
					boundingBox = (Rectangle2D.Double)boundingBox.createUnion(boundingRectangle);
				}				
			}			
		}
		// With no enabled display, the GPU area is only marked disabled and keeps its previous
		// geometry.
		areas[arrayIndex].setFlag("enabled", boundingBox!=null);
		if (boundingBox!=null) {
			((PixelSpaceArea)areas[arrayIndex]).setData(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
		}
	}

	
	/**
	 * Marks as selected each area whose slot equals the index in a selected position control's
	 * last path element, and clears the flag on all others.
	 */
	private void updateSelection() {
		Set<Control> controls = displayControl.getSelectedPositionControls();
		Set<Integer> indices = new HashSet<>();
		for (Control control : controls) {
			indices.add(((IndexedControlPathElement)control.getPath().getLastPathElement()).getIndex());
		}
		for (int i=0; i<areas.length; i++) {
			areas[i].setFlag("selected", indices.contains(i) ? Boolean.TRUE: Boolean.FALSE);
		}
	}

	/**
	 * Only the area whose slot equals the leader control's index is flagged; with no leader, the
	 * index -1 matches no slot and every area is cleared.
	 */
	private void updateLeader() {
		Control leader = displayControl.getLeaderControl();
		int leaderIndex;
		if (leader!=null) {
			leaderIndex = ((IndexedControlPathElement)leader.getPath().getLastPathElement()).getIndex();
		} else {
			leaderIndex = -1; //no leader
		}
		for (int i=0; i<areas.length; i++) {
			areas[i].setFlag("leader", leaderIndex==i ? Boolean.TRUE : Boolean.FALSE);
		}
	}
	/**
	 * Depends on the position controller's group mode only, not on any particular display.
	 */
	public boolean isDisplayGroupLike() {
		return getDisplayPositionController().getGroupMode().isGroupMode();
	}
	/**
	 * True when the display belongs to a group, or, regardless of the display, when the controller
	 * is in group mode.
	 */
	public boolean isDisplayGroupedOrGroupLike(int displayIndex) {
    	if (isDisplayGrouped(displayIndex)) {return true;}
    	if (isDisplayGroupLike()) {return true;}
    	
    	return false;
    }
	public boolean isDisplayGrouped(int displayIndex) {
		return displayControl.getDisplayGroupingControl().isDisplayGrouped(displayIndex);
	}

	public DisplayGroup getDisplayGroupOfDisplay(int displayIndex) {
		return displayControl.getDisplayGroupingControl().getGroupContainingDisplay(displayIndex);
	}

	/**
	 * Gets all group members except itself
	 */
	public List<Integer> getOtherGroupMemberIndices(int index) {
		// For a display in a group with displays 1, 2 and 3, index 2 yields [1, 3]; an ungrouped
		// display yields an empty list.
		List<Integer> indices = new ArrayList<>();

		if (isDisplayGrouped(index)) {
			List<GroupedDisplay> displays = displayControl.getDisplayGroupingControl().getGroupContainingDisplay(index).getDisplays();
			for (GroupedDisplay gDisplay : displays) {
				int displayIndex = gDisplay.getDisplayIndex();
				if (displayIndex != index) {
					indices.add(displayIndex);
				}
			}
		}

		return indices;
	}

	/**
	 * Builds a grid layout with the group's column and row counts, whose cells come from
	 * DisplayWizardAction for the group's display indexes in group order with a zero offset.
	 */
	public HeterogeneousGridLayout getGroupLayout(DisplayGroup group) {
		List<Integer> indexes = new ArrayList<>(group.getDisplays().size());
		for (GroupedDisplay display : group.getDisplays()) {
			indexes.add(display.getDisplayIndex());
		}
		HeterogeneousGridLayout heterogeneousGridLayout = new HeterogeneousGridLayout(group.getColumnCount(),group.getRowCount() ,
				DisplayWizardAction.getGridCells(displayControl,indexes, new RectangleOffset(0, 0, 0, 0), null));
		
		return heterogeneousGridLayout;
	}

	@Override
	public Rectangle2D.Double getPrimaryPlane() {
		return primaryPlane;
	}

	/**
	 * No plane bounds are provided; callers receive null.
	 */
	@Override
	public Rectangle2D.Double getPlaneBounds() {
		return null;
	}

	@Override
	public int getRectangleCount() {
		return areas.length;
	}

	@Override
	public RectangularArea getRectangle(int index) {
		return areas[index];
	}

	/**
	 * Display slots are named by their one-based number and GPU slots are numbered after them, so
	 * with 4 displays slot 0 is "1" and slot 5 is "GPU 2".
	 */
	@Override
	public String getRectangleName(int index) {
		if (areas[index] instanceof DisplayArea) {
			return Integer.toString(index + 1);
		} else {
			return "GPU "+Integer.toString(index - displayCount + 1);
		}
	}

	@Override
	public boolean isRectangleVisible(int index) {
		return true;
	}

	@Override
	public Map<String, Boolean> getRectangleFlags(int index) {
		// Returns the area's own flag map; the keys set in this class are enabled, selected,
		// leader and viosoMember.
		return areas[index].getFlags();
	}

	@Override
	public void addRectangleSetListener(RectangleSetListener listener) {
		eventListeners.add(RectangleSetListener.class, listener);
	}

	@Override
	public void removeRectangleSetListener(RectangleSetListener listener) {
		eventListeners.remove(RectangleSetListener.class, listener);
	}
	
	/**
	 * Runs on each area change with that area's slot; the event is only built when at least one
	 * listener is registered.
	 */
	protected void fireRectangleChanged(int index) {
		RectangleSetListener[] listeners = eventListeners.getListeners(RectangleSetListener.class);
		if (listeners.length>0) {
			RectangleSetEvent ev = new RectangleSetEvent(this, index);
			for (RectangleSetListener listener : listeners) {
				listener.rectangleChanged(ev);
			}
		}
	}

	/**
	 * The new coordinates are written to the position controller's X and Y views, and the areas
	 * pick up the result through the attribute listeners set in the constructor.
	 */
	public void setXY(int index, double xParam, double yParam) {
		DisplayPositionController dpc = getDisplayPositionController();
		dpc.getXView().setValue(xParam);
		dpc.getYView().setValue(yParam);
	}

	public void setX(int index, double xParam) {
		DisplayPositionController dpc = getDisplayPositionController();
		dpc.getXView().setValue(xParam);
	}

	/**
	 * Adds the increment to the X view's current value, so an increment of 0.1 on 0.25 sets 0.35;
	 * incrementY below does the same on the Y view.
	 */
	public void incrementX(int index, double xIncrement) {
		DisplayPositionController dpc = getDisplayPositionController();
		dpc.getXView().setValue(dpc.getXView().getValue() + xIncrement);
	}

	public void incrementY(int index, double yIncrement) {
		DisplayPositionController dpc = getDisplayPositionController();
		dpc.getYView().setValue(dpc.getYView().getValue() + yIncrement);
	}

	public void setY(int index, double yParam) {
		DisplayPositionController dpc = getDisplayPositionController();
		dpc.getYView().setValue(yParam);
	}

	/**
	 * The controller is fetched from the display control on first use and cached for later calls.
	 */
	public DisplayPositionController getDisplayPositionController() {
		if (displayPositionController==null) {
			displayPositionController = displayControl.getDisplayPositionController();
		}
		return displayPositionController;
	}

	void setRotation(double theta) {
		getDisplayPositionController().getRotationView().setValue(theta);
		
	}

	void setHeight(double height)
	{
		getDisplayPositionController().getHeightView().setValue(height);
	}
	void setWidth(double width)
	{
		getDisplayPositionController().getWidthView().setValue(width);
	}

	/**
	 * Acts only while width and height are bound, adding the value to the scaling controller's
	 * dominant view.
	 */
	void incrementWidthHeight(double value) {
		final DisplayPositionController dpc = getDisplayPositionController();
		if (isWidthHeightBound()) {
			ComparableValueView<Double> dominantView = dpc.getScalingController().getDominantView();
			dominantView.setValue(dominantView.getValue() + value);
		}
	}

	/**
	 * Resolves the display's position control and returns the constraint of its X attribute; the Y
	 * variant below does the same for Y.
	 */
	public ControlAttributeConstraint<Double> getXConstraint(int index) {
		Control control = displayControl.getControl(index);
		Control position = control.resolveControl(displayPathBuilder.getPosition().build());				
		return position.resolveAttribute(positioningPathBuilder.getX(), Double.class).getConstraint();
	}
	public ControlAttributeConstraint<Double> getYConstraint(int index) {
		Control control = displayControl.getControl(index);
		Control position = control.resolveControl(displayPathBuilder.getPosition().build());				
		return position.resolveAttribute(positioningPathBuilder.getY(), Double.class).getConstraint();
	}

	void setWidthHeightBound(Boolean bound) {
		isWidthHeightBound = bound;
	}

	public boolean isWidthHeightBound() {
		return isWidthHeightBound;
	}

	/**
	 * Collects display and GPU areas alike; an area without a selected flag counts as unselected.
	 */
	@Override
	public List<AbstractRectangularArea> getSelectedAreas() {
		ArrayList<AbstractRectangularArea> areaList = new ArrayList<AbstractRectangularArea>();
		for (AbstractRectangularArea area : areas) {
			boolean selected = Boolean.TRUE.equals(area.getFlags().get("selected"));
			if (selected) {
				areaList.add(area);
			}
		}
		return areaList;
	}
}
