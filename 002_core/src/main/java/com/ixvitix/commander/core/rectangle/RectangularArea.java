/*
 * Declares a rotatable rectangular area as seen by its users: size and rotation, corner, edge,
 * centre and outline geometry, a rotation transform, which handles are passive, a string-keyed map
 * of boolean flags, and registration of change listeners.
 */
package com.ixvitix.commander.core.rectangle;

import com.ixvitix.api.geometry.rectangle.RectangleInteractionType;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.event.ChangeListener;

public interface RectangularArea {

	//TODO: maybe remove? voi aiheuttaa hajoamisia
	Point2D.Double getAnchorLocation();

	Rectangle2D.Double getBoundingRectangle();

	Point2D.Double getCorner(RectangleCorner rectangleCorner, boolean scale);

	Line2D.Double getEdge(RectangleEdge edgeOfRectangle, boolean scale);

	Point2D.Double getCenter(boolean scale);

	Path2D.Double getPath(boolean scale);

	AffineTransform getRotationTransform();

	//TODO: remove?
	int getIndex();

	double getWidth();

	double getHeight();

	double getRotationRadians();

	boolean isPassive();

	/**
	 * Asks about one resize handle, chosen by the same interaction type that
	 * RectangleUtilsNotApi.rectangleResized accepts; the overload below takes no handle.
	 */
	boolean isResizeHandlePassive(RectangleInteractionType resizeType);

	boolean isResizeHandlePassive();

	boolean isRotateHandlePassive();

	//TODO: Invariants!
	Map<String, Boolean> getFlags();

	Boolean getFlag(String key);

	void setFlag(String key, Boolean flag);

	/*
	 * Flag changes don't alert
	 */
	void addChangeListener(ChangeListener listener);

	void removeChangeListener(ChangeListener listener);

	//TODO: remove
	Image getThumbnail(int width, int height);

	//TODO: remove?
	double getIntensity();

	//TODO: remove
	boolean isResizeHandlePositionHack(RectangleInteractionType resizeType);
}
