package com.ixvitix.commander.core.rectangle.view;

import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.common.utils.PlatformUtils;
import com.ixvitix.commander.core.rectangle.AbstractRectangularArea;
import com.ixvitix.commander.core.rectangle.RectangleSetModel;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Capture user gestures and reflect them in the underlying rectangle set model.
 * The {@link #rectangleSetView} MUST be non-null.
 */
public class RectangleMouseHandler extends MouseAdapter {
	/**
	 * Logger
	 */
	private static final Logger log = LoggerFactory.getLogger(RectangleMouseHandler.class);

	/**
	 * Related view
	 */
	private final RectangleSetView rectangleSetView;
	/**
	 * If the selection state of the hotspot's rectangle must be checked on the next drag
	 */
	private boolean checkSelectionChange;
	/**
	 * If interaction type with last hotspot was changed with last mouse event in drag
	 */
	private boolean newInteractionInsideDrag;
	/**
	 * If mouse state is in drag
	 */
	private boolean inDrag;
	/**
	 * Hotspot where last mouse press event occurred
	 */
	private RectangleHotspot startHotspot;
	/**
	 * Most recent hotspot that mouse hovered over
	 */
	private RectangleHotspot currentHotspot;
	/**
	 * Raw coordinates of last mouse press event
	 */
	private Point startPointRaw;
	/**
	 * Copy of last mouse press event
	 */
	private MouseEvent startEvent;
	/**
	 * Normalized coordinates of last mouse press event
	 */
	private Point2D.Double startPointNormalized;
	/**
	 * Rotation delegate for the current interaction
	 */
	private RectangleRotator rotator;
	/**
	 * List of rectangles with interactions related to mouse click event
	 */
	private List<RectangleHotspot> hotspotsOnLastClick;

	/**
	 * Create the mouse event handler of a {@link RectangleSetView}
	 * 
	 * @param rectangleSetView the {@link RectangleSetView} whose mouse events are handled
	 */
	public RectangleMouseHandler(RectangleSetView rectangleSetView) {
		this.rectangleSetView = rectangleSetView;
		// The selection event may arrive after the click that caused it, when hover state is
		// stale, so the hotspot recorded on that click is restored instead.
		this.rectangleSetView.addRectangleSelectionListener(ev -> {
			List<Integer> selectedRectanglesIndices = ev.getIndices();
			// when a single rectangle gets selected, restore the hotspot it had on the last click
			if (selectedRectanglesIndices.size() == 1 && hotspotsOnLastClick != null) {
				int selectedIndex = selectedRectanglesIndices.get(0);
				for (RectangleHotspot hotspotOnLastClick : hotspotsOnLastClick) {
					if (selectedIndex == hotspotOnLastClick.getIndex()) {
						currentHotspot = hotspotOnLastClick;
						// The rectangle is only now becoming selected, so the cursor must not wait
						// on the hotspot's stored selected flag.
						setCursorFromHotspot(currentHotspot, false);
					}
				}
			}
		});
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Point point = e.getPoint();
		RectangleSetModel model = maybeGetModel(e, true);
		if (model == null) {
			return;
		}

		// Hotspots are recorded before onClick so that a selection fired from onClick can find
		// them in the listener above.
		hotspotsOnLastClick = rectangleSetView.getRectangleHotspotsAtPoint(point);
		rectangleSetView.onClick(point, e);
	}

	/**
	 * Fetches a model if applicable.
	 * 
	 * @param e                   Action event
	 * @param mustBePrimaryButton Whether use of primary button is required
	 * @return Model if operation is applicable, otherwise {@code null}
	 */
	private RectangleSetModel maybeGetModel(MouseEvent e, boolean mustBePrimaryButton) {
		if (!rectangleSetView.isEnabled()) {
			return null;
		}
		// Popup-trigger events belong to the context menu and must not start or alter an
		// interaction.
		if (e.isPopupTrigger()) {
			return null;
		}
		if (mustBePrimaryButton && !SwingUtilities.isLeftMouseButton(e)) {
			return null;
		}
		RectangleSetModel model = rectangleSetView.getModel();
		return model;
	}

	/**
	 * Initialize fields after mouse pressed event
	 * 
	 * @param e Mouse event
	 */
	private void initializeNewInteraction(MouseEvent e) {
		MouseEvent eventCopy = GuiUtils.copyMouseEvent(e);
		startEvent = eventCopy;

		startPointRaw = eventCopy.getPoint();
		// When re-initializing mid-drag the cursor is left as is, so changing shift does not make
		// it flicker.
		if (!newInteractionInsideDrag) {
			if (rectangleSetView.isInReservedArea(startPointRaw)) {
				// The reserved area only shows a resize cursor; no rectangle interaction starts
				// there.
				rectangleSetView.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				return;
			} else {
				setCursorFromHotspot(rectangleSetView.getHotspotAtPoint(startPointRaw), true);
			}
		}

		if (currentHotspot == null) {
			return;
		}

		RectangleSetModel model = rectangleSetView.getModel();
		if (model == null) {
			return;
		}

		AbstractRectangularArea rectangle = (AbstractRectangularArea) model.getRectangle(currentHotspot.getIndex());
		// Only selected rectangles can be dragged, resized or rotated; otherwise inDrag stays
		// false and later drags are ignored.
		if (rectangle == null || !Boolean.TRUE.equals(rectangle.getFlags().get("selected"))) {
			return;
		}
		Point2D.Double normalizedPoint = rectangleSetView.getNormalizedPoint(startPointRaw);
		startPointNormalized = normalizedPoint;
		startHotspot = currentHotspot;
		// Set so the first drag event can fire a selection if the rectangle has been deselected
		// since the press.
		checkSelectionChange = true;
		inDrag = true;

		// A rotator is created for every interaction, not just ROTATE, because mouseDragged reads
		// its shift state on each event.
		rotator = new RectangleRotator(eventCopy, rectangle, normalizedPoint);
		rectangle.mouseNewInteraction(normalizedPoint);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		RectangleSetModel model = maybeGetModel(e, true);
		if (model == null) {
			return;
		}

		initializeNewInteraction(e);

		if (currentHotspot == null) {
			return;
		}

		if (startPointRaw == null) {
			log.error("Null startPointRaw!");
			return;
		}
		if (startEvent == null) {
			log.error("Null startEvent!");
			return;
		}

		Point2D.Double normalizedPoint = rectangleSetView.getNormalizedPoint(startPointRaw);
		AbstractRectangularArea rectangle = (AbstractRectangularArea) model.getRectangle(currentHotspot.getIndex());
		// rectangle is not null-checked here, unlike in initializeNewInteraction, so the hotspot
		// index must still be valid in the model.
		rectangle.mousePressed(normalizedPoint);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		RectangleSetModel model = maybeGetModel(e, true);
		if (model == null) {
			return;
		}

		if (currentHotspot == null) {
			return;
		}

		Point2D.Double normalizedPoint = rectangleSetView.getNormalizedPoint(e.getPoint());
		AbstractRectangularArea rectangle = (AbstractRectangularArea) model.getRectangle(currentHotspot.getIndex());
		rectangle.mouseReleased(normalizedPoint);

		// Both flags are reset so that the next press starts from a clean state.
		newInteractionInsideDrag = false;
		inDrag = false;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		RectangleSetModel model = maybeGetModel(e, false);
		if (model == null) {
			return;
		}

		if (currentHotspot == null) {
			return;
		}

		Map<String, Boolean> flags = model.getRectangleFlags(currentHotspot.getIndex());
		// The wheel only acts on a selected rectangle under the last hovered hotspot.
		if (!Boolean.TRUE.equals(flags.get("selected"))) {
			return;
		}

		AbstractRectangularArea rectangle = (AbstractRectangularArea) model.getRectangle(currentHotspot.getIndex());
		rectangle.mouseWheelMoved(e, e.isShiftDown(), e.isAltDown());
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		RectangleSetModel model = maybeGetModel(e, true);
		if (model == null) {
			return;
		}

		if (currentHotspot == null) {
			return;
		}

		// Drags that began on an unselected rectangle, outside any hotspot, or in the reserved
		// area never set inDrag and are ignored.
		if (!inDrag) {
			return;
		}

		MouseEvent nowEvent = GuiUtils.copyMouseEvent(e);

		// This must run before the re-initialization check below, because a shift change sets
		// newInteractionInsideDrag.
		checkModifierKeysForRotator(nowEvent);

		AbstractRectangularArea rectangle = (AbstractRectangularArea) model.getRectangle(currentHotspot.getIndex());

		if (checkSelectionChange) {
			Map<String, Boolean> flags = model.getRectangleFlags(currentHotspot.getIndex());
			if (!Boolean.TRUE.equals(flags.get("selected"))) {
				rectangleSetView.fireRectangleSelection(Arrays.asList(currentHotspot.getIndex()), nowEvent);
			}
			checkSelectionChange = false;
		}

		if (newInteractionInsideDrag) {
			log.debug("New interaction");
			// Toggling shift mid-drag restarts the interaction from the current point, so the new
			// speed (slow or fast) applies without a jump in the result.
			initializeNewInteraction(nowEvent);
			newInteractionInsideDrag = false;
		}

		if (startPointRaw == null) {
			log.error("Null startPointRaw!");
			return;
		}
		if (startEvent == null) {
			log.error("Null startEvent!");
			return;
		}

		Point2D.Double nowPointNormalized = rectangleSetView.getNormalizedPoint(nowEvent.getPoint());

		try {
			// The switch uses the type captured at the press, not the hotspot under the pointer
			// now, so crossing into another zone mid-drag does not change the operation.
			switch (startHotspot.getType()) {
			case NONE:
				// NOP
				break;
			case DRAG:
				rectangle.mouseDragged(startPointNormalized, nowPointNormalized, nowEvent.isShiftDown(),
						nowEvent.isAltDown());
				break;
			case RESIZE_NORTH:
			case RESIZE_EAST:
			case RESIZE_SOUTH:
			case RESIZE_WEST:
			case RESIZE_NORTH_EAST:
			case RESIZE_SOUTH_EAST:
			case RESIZE_SOUTH_WEST:
			case RESIZE_NORTH_WEST:
				rectangle.mouseResized(startPointNormalized, nowPointNormalized, startHotspot.getType(),
						nowEvent.isShiftDown(), nowEvent.isAltDown());
				break;
			case ROTATE:
				double resultRotation = rotator.processMouseEvent(nowEvent, nowPointNormalized);
				// The computed rotation already includes the original rectangle rotation and the
				// cycle offset.
				rectangle.mouseRotated(resultRotation, nowEvent.isShiftDown(), false);
				break;
			default:
				throw new IllegalArgumentException("Unknown type: " + startHotspot.getType());
			}
		} catch (IllegalStateException ex) {
			log.error("Invalid state", ex);
		}

		return;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// The hotspot is frozen during a drag so that release and later drags target the same
		// rectangle.
		if (inDrag) {
			return;
		}
		Point point = e.getPoint();

		if (rectangleSetView.isInReservedArea(point)) {
			rectangleSetView.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			return;
		}

		currentHotspot = rectangleSetView.getHotspotAtPoint(point);
		setCursorFromHotspot(currentHotspot, true);
	}

	/**
	 * Checks if shift key changed state for rotator
	 * 
	 * @param e Mouse event to check
	 */
	private void checkModifierKeysForRotator(MouseEvent e) {
		// Only a change in shift state is acted on, since shift selects the slow rotation mode
		// with wider limits.
		if (e.isShiftDown() != rotator.isShiftPressed()) {
			newInteractionInsideDrag = true;
			rotator.setShiftPressed(e.isShiftDown());
		}
	}

	/**
	 * Set Cursor shape related to current hotspot
	 * 
	 * @param hotspot        Hotspot in consideration
	 * @param mustBeSelected Whether the hotspot's rectangle must be selected to change the cursor
	 */
	private void setCursorFromHotspot(RectangleHotspot hotspot, boolean mustBeSelected) {
		Cursor current = rectangleSetView.getCursor();
		if (hotspot == null) {
			// Reset is skipped when the cursor is already the default, avoiding redundant
			// setCursor calls on every move.
			if (!Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR).equals(current)) {
				rectangleSetView.setCursor(null);
			}
			return;
		}

		// With mustBeSelected, hovering an unselected rectangle shows the default cursor because
		// no interaction can start on it.
		if (mustBeSelected && !hotspot.isSelected()) {
			if (!Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR).equals(current)) {
				rectangleSetView.setCursor(null);
			}
			return;
		}

		switch (hotspot.getType()) {
		case DRAG:
			rectangleSetView.setCursor(PlatformUtils.getPlatformMoveCursor());
			break;
		case RESIZE_NORTH:
			rectangleSetView.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			break;
		case RESIZE_EAST:
			rectangleSetView.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			break;
		case RESIZE_SOUTH:
			rectangleSetView.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			break;
		case RESIZE_WEST:
			rectangleSetView.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
			break;
		case RESIZE_NORTH_EAST:
			rectangleSetView.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
			break;
		case RESIZE_SOUTH_EAST:
			rectangleSetView.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			break;
		case RESIZE_SOUTH_WEST:
			rectangleSetView.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
			break;
		case RESIZE_NORTH_WEST:
			rectangleSetView.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			break;
		case ROTATE:
			rectangleSetView.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			break;
		default:
			rectangleSetView.setCursor(null);
			break;
		}
	}
}
