/*
 * Draws a set of display rectangles from a RectangleSetModel. Each rectangle's fill, outline color
 * and stroke are chosen from its string flags: pixel space, leader, selected and enabled. Disabled
 * displays or pixel-space areas can be hidden on request. The style getters and the visibility and
 * draw-order overrides all read the same per-index flag map from the model, so one flag change
 * alters color, stroke, visibility and stacking together. Setters repaint only when a value
 * actually changes, and the two hide options also fire property change events.
 */
package com.ixvitix.commander.core.rectangle.display;

import com.ixvitix.commander.core.rectangle.AbstractRectangularAreaMoveAction;
import com.ixvitix.commander.core.rectangle.RectangleSetModel;
import com.ixvitix.commander.core.rectangle.view.RectangleSetView;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayRectangleSetView extends RectangleSetView {

	private static final Logger log = LoggerFactory
			.getLogger(DisplayRectangleSetView.class);

	public static final String PROPERTY_HIDE_DISABLED_DISPLAYS = "hideDisabledDisplays";

	public static final String PROPERTY_HIDE_PIXEL_SPACES = "hidePixelSpaces";

	/** Serial Version UID */
	private static final long serialVersionUID = 1L;

	private boolean hideDisabledDisplays = true;

	private boolean hidePixelSpaces = true;

	/**
	 * Sets the primary plane to a 0.06 margin with size 0.88 in both directions, so 0.06 + 0.88 +
	 * 0.06 fills the whole unit span; resizing is allowed but not bound to the component size.
	 */
	public DisplayRectangleSetView() {

		super();
		setResizable(true);
		setBindResize(false);
		setBindGraphAndComponentSize(false);
		setPrimaryPlane(0.06, 0.06, 0.88, 0.88);

	}

	public Color getEnabledRectangleColor() {
		return enabledRectangleColor;
	}

	/**
	 * Rejects null with IllegalArgumentException and repaints only when the new color differs by
	 * equals, so setting the same color twice causes no redraw; the other color and paint setters
	 * follow this pattern.
	 */
	public void setEnabledRectangleColor(Color enabledRectangleColor) {
		if (enabledRectangleColor == null) {
			throw new IllegalArgumentException("Null color");
		}
		if (!this.enabledRectangleColor.equals(enabledRectangleColor)) {
			this.enabledRectangleColor = enabledRectangleColor;
			repaint();
		}
	}

	public Stroke getEnabledRectangleStroke() {
		return enabledRectangleStroke;
	}

	/**
	 * Unlike the color setters, a stroke change also invalidates the cached rectangle geometry
	 * before repainting, so the geometry is recomputed with the new stroke.
	 */
	public void setEnabledRectangleStroke(Stroke enabledRectangleStroke) {
		if (enabledRectangleStroke == null) {
			throw new IllegalArgumentException("Null stroke");
		}
		if (!this.enabledRectangleStroke.equals(enabledRectangleStroke)) {
			this.enabledRectangleStroke = enabledRectangleStroke;
			invalidateRectangleGeometry();
			repaint();
		}
	}

	public Color getSelectedRectangleColor() {
		return selectedRectangleColor;
	}

	public void setSelectedRectangleColor(Color selectedRectangleColor) {
		if (selectedRectangleColor == null) {
			throw new IllegalArgumentException("Null color");
		}
		if (!this.selectedRectangleColor.equals(selectedRectangleColor)) {
			this.selectedRectangleColor = selectedRectangleColor;
			repaint();
		}
	}

	public Stroke getSelectedRectangleStroke() {
		return selectedRectangleStroke;
	}

	public void setSelectedRectangleStroke(Stroke selectedRectangleStroke) {
		if (selectedRectangleStroke == null) {
			throw new IllegalArgumentException("Null stroke");
		}
		if (!this.selectedRectangleStroke.equals(selectedRectangleStroke)) {
			this.selectedRectangleStroke = selectedRectangleStroke;
			invalidateRectangleGeometry();
			repaint();
		}
	}

	public Paint getLeaderRectangleBodyPaint() {
		return leaderRectangleBodyPaint;
	}

	public void setLeaderRectangleBodyPaint(Paint leaderRectangleBodyPaint) {
		if (leaderRectangleBodyPaint == null) {
			throw new IllegalArgumentException("Null paint");
		}
		if (!this.leaderRectangleBodyPaint.equals(leaderRectangleBodyPaint)) {
			this.leaderRectangleBodyPaint = leaderRectangleBodyPaint;
			repaint();
		}
	}

	public Color getLeaderRectangleColor() {
		return leaderRectangleColor;
	}

	public void setLeaderRectangleColor(Color leaderRectangleColor) {
		if (leaderRectangleColor == null) {
			throw new IllegalArgumentException("Null color");
		}
		if (!this.leaderRectangleColor.equals(leaderRectangleColor)) {
			this.leaderRectangleColor = leaderRectangleColor;
			repaint();
		}
	}

	public Stroke getLeaderRectangleStroke() {
		return leaderRectangleStroke;
	}

	public void setLeaderRectangleStroke(Stroke leaderRectangleStroke) {
		if (leaderRectangleStroke == null) {
			throw new IllegalArgumentException("Null stroke");
		}
		if (!this.leaderRectangleStroke.equals(leaderRectangleStroke)) {
			this.leaderRectangleStroke = leaderRectangleStroke;
			invalidateRectangleGeometry();
			repaint();
		}
	}

	public boolean isHideDisabledDisplays() {
		return hideDisabledDisplays;
	}

	/**
	 * Repaints first, then fires a property change under PROPERTY_HIDE_DISABLED_DISPLAYS; nothing
	 * is fired when the value is unchanged.
	 */
	public void setHideDisabledDisplays(boolean hideDisabledDisplays) {
		if (this.hideDisabledDisplays != hideDisabledDisplays) {
			boolean oldValue = this.hideDisabledDisplays;
			this.hideDisabledDisplays = hideDisabledDisplays;
			repaint();
			firePropertyChange(PROPERTY_HIDE_DISABLED_DISPLAYS, oldValue,
					hideDisabledDisplays);
		}

	}

	public boolean isHidePixelSpaces() {
		return hidePixelSpaces;
	}

	/**
	 * Same contract as setHideDisabledDisplays, fired under PROPERTY_HIDE_PIXEL_SPACES.
	 */
	public void setHidePixelSpaces(boolean selected) {

		if (hidePixelSpaces != selected) {
			boolean oldValue = hidePixelSpaces;
			this.hidePixelSpaces = selected;
			repaint();
			firePropertyChange(PROPERTY_HIDE_PIXEL_SPACES, oldValue, selected);
		}
	}

	/**
	 * Picks the fill by precedence: pixel space, then leader, then enabled, otherwise the disabled
	 * paint. The selected flag has no effect on the fill. A missing flag counts as false, because
	 * Boolean.TRUE.equals(null) is false.
	 */
	@Override
	public Paint getRectangleBodyPaint(int rectangleIndex) {

		Map<String, Boolean> flags = (getModel())
				.getRectangleFlags(rectangleIndex);

		if (Boolean.TRUE.equals(flags.get(PixelSpaceArea.FLAG_PIXEL_SPACE))) {
			return guideRectangleBodyPaint;
		} else if (Boolean.TRUE.equals(flags.get("leader"))) {
			return getLeaderRectangleBodyPaint();
		} else if (Boolean.TRUE.equals(flags.get("enabled"))) {
			return getDefaultRectangleBodyPaint();
		} else {
			return super.getDisabledRectangleBodyPaint();
		}
	}

	/**
	 * Precedence is pixel space, leader, selected, enabled, then the inherited color, so a
	 * rectangle flagged both leader and selected gets the leader color.
	 */
	@Override
	public Color getRectangleColor(int rectangleIndex) {

		Map<String, Boolean> flags = (getModel())
				.getRectangleFlags(rectangleIndex);

		if (Boolean.TRUE.equals(flags.get(PixelSpaceArea.FLAG_PIXEL_SPACE))) {
			return guideRectangleColor;
		} else if (Boolean.TRUE.equals(flags.get("leader"))) {
			return getLeaderRectangleColor();
		} else if (Boolean.TRUE.equals(flags.get("selected"))) {
			return getSelectedRectangleColor();
		} else if (Boolean.TRUE.equals(flags.get("enabled"))) {
			return getEnabledRectangleColor();
		} else {
			return super.getRectangleColor(rectangleIndex);
		}
	}

	/**
	 * Uses the same precedence as getRectangleColor, so the stroke and the color are always chosen
	 * by the same flag.
	 */
	@Override
	public Stroke getRectangleStroke(int rectangleIndex) {

		Map<String, Boolean> flags = (getModel())
				.getRectangleFlags(rectangleIndex);

		if (Boolean.TRUE.equals(flags.get(PixelSpaceArea.FLAG_PIXEL_SPACE))) {
			return guideRectangleStroke;
		} else if (Boolean.TRUE.equals(flags.get("leader"))) {
			return getLeaderRectangleStroke();
		} else if (Boolean.TRUE.equals(flags.get("selected"))) {
			return getSelectedRectangleStroke();
		} else if (Boolean.TRUE.equals(flags.get("enabled"))) {
			return getEnabledRectangleStroke();
		} else {
			return super.getRectangleStroke(rectangleIndex);
		}
	}

	/**
	 * The model's own visibility is checked first and wins. Pixel-space areas are detected by
	 * type, not by flag. They are hidden while hidePixelSpaces is set and otherwise shown only
	 * when enabled, whatever hideDisabledDisplays says. Other rectangles are all shown when
	 * hideDisabledDisplays is off, else only the enabled ones.
	 */
	@Override
	public boolean isRectangleVisible(int rectangleIndex) {

		RectangleSetModel model = getModel();

		if (!model.isRectangleVisible(rectangleIndex)) {
			return false;
		}

		Map<String, Boolean> flags = (getModel())
				.getRectangleFlags(rectangleIndex);

		if (model.getRectangle(rectangleIndex) instanceof PixelSpaceArea) {
			if (isHidePixelSpaces()) {
				return false;
			}
			Boolean enabled = flags.get("enabled");
			return Boolean.TRUE.equals(enabled);
		}

		if (!isHideDisabledDisplays()) {
			return true;
		}

		Boolean enabled = flags.get("enabled");
		return Boolean.TRUE.equals(enabled);

	}

	/**
	 * Sorts indices into five buckets and joins them as others, enabled, selected, leaders, then
	 * pixel spaces, rebuilding the list on each call. Leader and selected are tested before pixel
	 * space, so a pixel-space leader lands among the leaders. Scanning from the highest index down
	 * reverses index order inside each bucket. Example: with count 3, index 0 a leader and 1 and 2
	 * enabled, enabled is [2, 1] and the result is [2, 1, 0].
	 */
	@Override
	public List<Integer> getDrawOrderCache() {

		int count = getModel().getRectangleCount();
		List<Integer> leaders = new ArrayList<>();
		List<Integer> selected = new ArrayList<>();
		List<Integer> enabled = new ArrayList<>();
		List<Integer> pixelSpaces = new ArrayList<>();
		List<Integer> others = new ArrayList<>();
		for (int i = count - 1; i >= 0; i--) {
			Map<String, Boolean> flags = (getModel()).getRectangleFlags(i);
			if (Boolean.TRUE.equals(flags.get("leader"))) {
				leaders.add(i);
			} else if (Boolean.TRUE.equals(flags.get("selected"))) {
				selected.add(i);
			} else if (Boolean.TRUE.equals(flags.get(PixelSpaceArea.FLAG_PIXEL_SPACE))) {
				pixelSpaces.add(i);
			} else if (Boolean.TRUE.equals(flags.get("enabled"))) {
				enabled.add(i);
			} else {
				others.add(i);
			}
		}

		List<Integer> list = new ArrayList<>(count);
		list.addAll(others);
		list.addAll(enabled);
		list.addAll(selected);
		list.addAll(leaders);
		list.addAll(pixelSpaces);

		return list;
	}

	/**
	 * Works only with a DisplayRectangleSetModel; any other model makes the cast throw
	 * ClassCastException.
	 */
	public void setWidthHeightBound(Boolean bound) {

		RectangleSetModel model = getModel();
		((DisplayRectangleSetModel) model).setWidthHeightBound(bound);
	}

	/**
	 * Each call returns a new move action for the given offsets, bound to this view.
	 */
	@Override
	protected Action getKeyboardMoveAction(double dx,
			double dy) {
		return new AbstractRectangularAreaMoveAction(dx, dy, this);
	}

	@Override
	protected Point2D.Double getNormalizedPoint(Point point) {
		return super.getNormalizedPoint(point);
	}

}
