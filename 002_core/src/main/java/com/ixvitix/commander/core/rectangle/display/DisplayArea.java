/*
 * Represents one display rectangle in a DisplayRectangleSetModel, addressed there by its index.
 * The rectangle is anchored at its bottom-left corner (x, y), and its corners and center are that
 * rectangle rotated about that corner; they are cached until invalidated. Mouse drag, rotate and
 * resize handlers work from values captured by mouseNewInteraction, so that call must come first
 * in each gesture. The handlers clamp their results and write them through the model, not into
 * this object's fields. Displays that are grouped or group-like read their position, and their
 * start size for resizing, from the model's display position controller, which also decides which
 * resize handles are offered.
 */
package com.ixvitix.commander.core.rectangle.display;

import com.ixvitix.api.geometry.RotatedRectangleShape;
import com.ixvitix.api.geometry.agnostic.AgnosticTransformationInput;
import com.ixvitix.api.geometry.boundingbox.BoundingBoxTransformationConstraint;
import com.ixvitix.api.geometry.group.RectangleGroupTransformationContext;
import com.ixvitix.api.geometry.rectangle.RectangleInteractionType;
import com.ixvitix.api.geometry.rectangle.RectangleResizeResults;
import com.ixvitix.commander.core.display.DisplayGroup;
import com.ixvitix.commander.core.display.GridPosition;
import com.ixvitix.commander.core.rectangle.AbstractRectangularArea;
import com.ixvitix.commander.core.rectangle.RectangleCorner;
import com.ixvitix.commander.core.rectangle.RectangleUtilsNotApi;
import com.ixvitix.commander.core.valueview.special.DisplayGroupInputMode;
import com.ixvitix.commander.core.valueview.special.DisplayPositionController;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.EnumMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayArea extends AbstractRectangularArea
{
	private static final Logger log = LoggerFactory.getLogger(DisplayArea.class);
	
	public static final String FLAG_ENABLED = "enabled";
	public static final String FLAG_VIOSO_MEMBER = "viosoMember";
	
	/**
	 * Shared with the other display rectangles; every mouse and offer method writes its result
	 * here, keyed by this.index, and reads constraints, grouping and the position controller from
	 * it.
	 */
	private final DisplayRectangleSetModel model;
	
	/**
	 * Set on mouse press; the first following drag or resize event
	 * takes its start values and clears this flag.
	 */
	private boolean firstMouseEventAfterMousePress;
	
	public DisplayArea(int index, DisplayRectangleSetModel model)
	{
		super(index);
		this.model = model;
	}
	
	public void setWidth(double width)
	{
		// Exact comparison, so setting the same value again leaves the cached geometry alone.
		if(this.width != width)
		{
			this.width = width;
			invalidateExtent(true);
		}
	}
	
	public void setHeight(double height)
	{
		if(this.height != height)
		{
			this.height = height;
			invalidateExtent(true);
		}
	}
	
	public void setData(double x, double y, double width, double height,
			double rotation)
	{
		// Changes are collected so that invalidateAll runs once, however many of the five values
		// differ.
		boolean changed = false;
		if (this.x != x)
		{
			this.x = x;
			changed = true;
		}
		if (this.y != y)
		{
			this.y = y;
			changed = true;
		}
		if (this.width != width)
		{
			this.width = width;
			changed = true;
		}
		if (this.height != height)
		{
			this.height = height;
			changed = true;
		}
		if (this.rotation != rotation)
		{
			this.rotation = rotation;
			changed = true;
		}
		if (changed)
		{
			invalidateAll(true);
		}
	}
	
	//
	// Calculations
	//
	
    @Override
    protected Point2D.Double getBottomLeftCorner()
    {
    	// The bottom-left corner is the rotation origin, so its cached point is the unrotated (x,
    	// y).
    	if (bottomLeftCornerCache == null)
    	{
        this.bottomLeftCornerCache = new Point2D.Double(this.x, this.y);
    	}
        return this.bottomLeftCornerCache;
    }
    
    @Override
	public Point2D.Double getAnchorLocation()
	{
    	return getBottomLeftCorner();
	}
    
    @Override
    public AffineTransform getRotationTransform()
    {
    	if (this.rotationTxCache == null)
    	{
            Point2D.Double bottomLeftCorner = getBottomLeftCorner();
    		// The rotation pivots on the bottom-left corner; the cached instance is handed out as
    		// is, so callers must not modify it.
    		this.rotationTxCache = AffineTransform.getRotateInstance(getRotationRadians(),
    				bottomLeftCorner.x, bottomLeftCorner.y);
    	}
    	return this.rotationTxCache;
    }
    
    @Override
    protected Map<RectangleCorner, Point2D.Double> getCornerMap()
    {
    	if (this.cornerCache == null)
    	{
    		this.cornerCache = new EnumMap<RectangleCorner, Point2D.Double>
    			(RectangleCorner.class);
    		Point2D.Double bottomLeft = getBottomLeftCorner();
            // The other corners start unrotated; for example x=0.1, y=0.2, width 0.5 and height
            // 0.3 give bottom right (0.6, 0.2), top left (0.1, 0.5) and top right (0.6, 0.5),
            // which are then rotated in place.
            Point2D.Double bottomRight = new Point2D.Double(this.x + this.width, this.y);
            Point2D.Double topLeft = new Point2D.Double(this.x, this.y + this.height);
            Point2D.Double topRight = new Point2D.Double(this.x + this.width, this.y + this.height);
            
            // The bottom left corner is the rotation origin and stays in place
            AffineTransform tx = getRotationTransform();
            tx.transform(bottomRight, bottomRight);
            tx.transform(topLeft, topLeft);
            tx.transform(topRight, topRight);
            
            cornerCache.put(RectangleCorner.BOTTOM_LEFT, bottomLeft);
            cornerCache.put(RectangleCorner.BOTTOM_RIGHT, bottomRight);
            cornerCache.put(RectangleCorner.TOP_LEFT, topLeft);
            cornerCache.put(RectangleCorner.TOP_RIGHT, topRight);
    	}
    	
        return this.cornerCache;
    }
    
    @Override
    public Point2D.Double getCorner(RectangleCorner corner, boolean absolute)
    {        
    	return getCornerMap().get(corner);
    }
    
    @Override
    public Point2D.Double getCenter(boolean absolute)
    {
    	if (this.centerCache == null)
    	{
    		// The unrotated center, for example (0.35, 0.35) for x=0.1, y=0.2, width 0.5, height
    		// 0.5, is rotated about the bottom-left corner like the other corners.
    		this.centerCache = new Point2D.Double(this.x + this.width / 2,
    				this.y + this.height / 2);
    		AffineTransform tx = getRotationTransform();
    		tx.transform(this.centerCache, this.centerCache);
    	}
    	return this.centerCache;
    }

	@Override
	public void mouseNewInteraction(Point2D.Double normalizedPoint)
	{
		if (isPassive())
		{
			return;
		}
		
		// Captures the cursor position, location and rotation at press; the later handlers add
		// their deltas to these values rather than to the live ones. getX and getY may come from
		// the position controller for grouped displays.
		this.dragStartCursorX = normalizedPoint.x;
		this.dragStartCursorY = normalizedPoint.y;
		this.dragStartX = getX();
		this.dragStartY = getY();
		this.dragStartRotation = this.rotation;
		
		// The start size is not captured here; the first resize event captures it through
		// setInitialWidthAndHeight.
		this.firstMouseEventAfterMousePress = true;
	}
	
	private void setInitialWidthAndHeight()
	{
		// A grouped display takes its start size from the controller's current input. When there
		// is none, it logs a warning and falls back to its own width and height.
		if (model.isDisplayGrouped(this.index))
		{
			DisplayPositionController dpc = model.getDisplayPositionController();
			AgnosticTransformationInput transformation = dpc.getCurrentInput();
			if (transformation == null)
			{
				log.warn("Unable to acquire TransformationInput");
				this.dragStartWidth = this.width;
				this.dragStartHeight = this.height;
			}
			else
			{
				this.dragStartWidth = transformation.getSizeParameter1();
				this.dragStartHeight = transformation.getSizeParameter2();
			}
		}
		else
		{
			this.dragStartWidth = this.width;
			this.dragStartHeight = this.height;
		}
	}
	
    @Override
	public void mouseDragged(Point2D.Double start, Point2D.Double now,
			boolean isShiftDown, boolean isAltDown)
	{
		if (isPassive())
		{
			return;
		}
		
		if (this.firstMouseEventAfterMousePress)
		{
			// The drag start position is taken again on the first drag event
			this.dragStartX = getX();
			this.dragStartY = getY();
			this.firstMouseEventAfterMousePress = false;
		}
		
		// The delta is measured from the press point, not from the previous event, so it replaces
		// rather than accumulates. With Shift it is cut to one sixteenth, so a move of 0.32
		// becomes 0.02.
		double xChange = now.getX() - start.getX();
		double yChange = now.getY() - start.getY();
		
		if (isShiftDown)
		{
			xChange *= 0.0625;
			yChange *= 0.0625;
		}
		
		double newX = this.dragStartX + xChange;
		double newY = this.dragStartY + yChange;

		// Each axis is clamped separately by the per-index constraint before both values go to the
		// model in one call.
		double clampedX = model.getXConstraint(this.index)
				.clamp(newX);
		
		double clampedY = model.getYConstraint(this.index)
				.clamp(newY);
		
		model.setXY(index, clampedX, clampedY);
	}
	
	@Override
	public void mouseRotated(double angle, boolean isShiftDown, boolean isAltDown)
	{
		if (isPassive())
		{
			return;
		}
		
		// Shift slows rotation to a quarter, and Shift plus Alt to an eighth, so 40 becomes 10 or
		// 5; Alt alone has no effect. The angle is added to the rotation captured at press.
		if (isShiftDown)
		{
			angle = angle * 0.25;
			if (isAltDown)
			{
				angle = angle * 0.5;
			}
		}
		
		double newAngle = this.dragStartRotation + angle;
		newAngle = clampRotation(newAngle);
		
		model.setRotation(newAngle);
	}
    
    @Override
	public void mouseResized(Point2D.Double start, Point2D.Double now,
			RectangleInteractionType type, boolean isShiftDown,
			boolean isAltDown)
	{
		if (isPassive())
		{
			return;
		}
		
		if (this.firstMouseEventAfterMousePress)
		{
			setInitialWidthAndHeight();
			firstMouseEventAfterMousePress = false;
		}
		
		boolean inGroup = model.isDisplayGrouped(this.index);
		boolean isDisplayGroupLike = model.isDisplayGroupLike();
        boolean aspectRatioLock = model.isWidthHeightBound();
        // Ratio of the drag start size, not of the live size, so repeated resize events don't
        // drift. A start size with a zero side has no usable ratio, so the lock is not applied.
        double aspectRatio = this.dragStartWidth / this.dragStartHeight;
        // The negated comparison also rejects the NaN that a start size of 0 by 0 produces.
        if (!(aspectRatio > 0) || Double.isInfinite(aspectRatio))
        {
        	aspectRatioLock = false;
        }
        
        boolean isDGIMRelative = (model.getDisplayPositionController().getGroupInputMode()
        		== DisplayGroupInputMode.RELATIVE);
        
        RotatedRectangleShape rotatedRectangleShape;
        
        // All three shapes use the start values captured for this gesture. The last two arguments
        // are the pivot fractions: 0.5, 0.5 for the center and 0, 0 for the bottom-left corner.
        if (inGroup)
        {
        	// Group is rotated around the center
	        rotatedRectangleShape = new RotatedRectangleShape(this.dragStartX, this.dragStartY,
	        		this.dragStartWidth, this.dragStartHeight, this.dragStartRotation, 0.5, 0.5);
        }
        else if (isDisplayGroupLike)
        {
        	// Group-like rectangles are rotated around the center as well
	        rotatedRectangleShape = new RotatedRectangleShape(this.dragStartX, this.dragStartY,
	        		this.dragStartWidth, this.dragStartHeight, this.dragStartRotation, 0.5, 0.5);
        }
        else
        {
        	// Normal display rectangle rotates around the bottom left corner
	        rotatedRectangleShape = new RotatedRectangleShape(this.dragStartX, this.dragStartY,
	        		this.dragStartWidth, this.dragStartHeight, this.dragStartRotation, 0.0, 0.0);
        }
		
        // The helper returns the new shape and the width and height changes; Shift and the aspect
        // lock are passed on to it.
        RectangleResizeResults result = RectangleUtilsNotApi.rectangleResized(start, now,
        		rotatedRectangleShape, type, isShiftDown, aspectRatioLock);
        
        RotatedRectangleShape rectangle = result.getShape();
        
        double widthMax;
        double heightMax;
        
        if (inGroup)
        {
        	// Only absolute group input mode can be resized here;
        	// the size limits come from the bounding box constraint.
			RectangleGroupTransformationContext transformationContext
				= model.getDisplayPositionController().getTransformationContext();
			
        	// For grouped displays in this mode, isResizeHandlePassive reports true, so their
        	// handles are shown as passive.
        	if (isDGIMRelative)
        	{
        		throw new IllegalStateException("Implementation error! "
        				+ "Relative mode resize is unsupported.");
        	}
			else // Absolute
			{
				BoundingBoxTransformationConstraint constraint
					= transformationContext.getBoundingBoxInput().getConstraint();
	
				widthMax = constraint.getWidthRange().getMaximum();
		        heightMax = constraint.getHeightRange().getMaximum();
			}
        }
        else
        {
        	// Normal display rectangle is limited to the unit size
			widthMax = 1;
			heightMax = 1;
			if (aspectRatioLock)
			{
				if (aspectRatio > 1)
				{            		
            		heightMax = heightMax / aspectRatio;
				}
				else
				{
            		widthMax = widthMax * aspectRatio;
				}
			}
        }
        
        double newWidth = rectangle.getWidth();
        double newHeight = rectangle.getHeight();
        boolean widthClamped = false;
        boolean heightClamped = false;
        
        boolean widthClampedNeg = false;
        boolean heightClampedNeg = false;
        
        boolean setWidthHeight = true;
    	
    	// A negative width becomes 0. Above the cap, the width is set to the cap and, under the
    	// lock, the height follows from the ratio: with ratio 2 and cap 1, a width of 1.2 becomes
    	// 1 and the height 0.5. Under the lock, the height also counts as clamped.
    	if (newWidth < 0)
    	{
    		newWidth = 0;
    		widthClamped = true;
    		widthClampedNeg = true;
    		heightClamped = aspectRatioLock;
    	}
    	else if (newWidth > widthMax)
    	{
    		newWidth = widthMax;
    		widthClamped = true;
    		heightClamped = aspectRatioLock;
    		if (aspectRatioLock)
    		{
    			newHeight = newWidth / aspectRatio;
    		}
    	}
    	
    	// The same rules apply to the height. A capped height sets the width from the ratio, and
    	// under the lock marks the width clamped if it was not already.
    	if (newHeight < 0)
    	{
    		newHeight = 0;
    		heightClamped = true;
    		heightClampedNeg = true;
    		if (!widthClamped)
    		{
    			widthClamped = aspectRatioLock;
    		}
    	}
    	else if (newHeight > heightMax)
    	{
    		newHeight = heightMax;
    		heightClamped = true;
    		if (aspectRatioLock)
    		{
    			newWidth = newHeight * aspectRatio;
    		}
    		if (!widthClamped)
    		{
    			widthClamped = aspectRatioLock;
    		}
    	}
    	
    	// These are the four candidate positions the shape would have if the clamped side had
    	// grown exactly to its cap or shrunk to zero, with the other side's change taken from the
    	// result.
    	Point2D.Double newXYMaxWidth = RectangleUtilsNotApi.getNewXY(rotatedRectangleShape, type,
    			widthMax - rotatedRectangleShape.getWidth(), result.getHeightChange());
    	
    	Point2D.Double newXYMaxHeight = RectangleUtilsNotApi.getNewXY(rotatedRectangleShape, type,
    			result.getWidthChange(), heightMax - rotatedRectangleShape.getHeight());
    	
    	Point2D.Double newXYMinWidth = RectangleUtilsNotApi.getNewXY(rotatedRectangleShape, type,
    			-rotatedRectangleShape.getWidth(), result.getHeightChange());
    	
    	Point2D.Double newXYMinHeight = RectangleUtilsNotApi.getNewXY(rotatedRectangleShape, type,
    			result.getWidthChange(), -rotatedRectangleShape.getHeight());
    	
    	// Without rotation, the axes are independent: x depends only on the width clamp and y only
    	// on the height clamp.
    	if (Double.compare(0.0, rectangle.getAngleDegrees()) == 0)
    	{
    		if (widthClamped)
    		{
    			if (widthClampedNeg)
    			{
    				model.setX(this.index, newXYMinWidth.getX());
    			}
    			else
    			{
    				model.setX(this.index, newXYMaxWidth.getX());
    			}
    		}
    		else
    		{
    			model.setX(this.index, rectangle.getX());
    		}
    		
    		if (heightClamped)
    		{
    			if (heightClampedNeg)
    			{
    				model.setY(this.index, newXYMinHeight.getY());
    			}
    			else
    			{
    				model.setY(this.index, newXYMaxHeight.getY());
    			}
    		}
    		else
    		{
    			model.setY(this.index, rectangle.getY());
    		}
    	}
    	else if ((!widthClamped) && (!heightClamped))
    	{
			model.setXY(this.index, rectangle.getX(),
					rectangle.getY());
    	}
    	else if ((widthClamped) && (heightClamped))
    	{
			// Do not set X and Y!
    	}
    	else
    	{
			// Here exactly one side is clamped, and the candidate position is chosen by which side
			// it is and whether it hit zero or its cap. East and north handles keep the current
			// position in this case.
			switch (type)
		    {
		        case RESIZE_NORTH_EAST:
		        case RESIZE_SOUTH_EAST:
		        case RESIZE_SOUTH_WEST:
		        case RESIZE_NORTH_WEST:
		        case RESIZE_SOUTH:
		        case RESIZE_WEST:
		        	if ((widthClamped) && (!heightClamped))
		        	{
		        		if (widthClampedNeg)
		        		{
				    		model.setXY(this.index, newXYMinWidth.getX(),
				    				newXYMinWidth.getY());
				        }
		        		else
		        		{
				    		model.setXY(this.index, newXYMaxWidth.getX(),
				    				newXYMaxWidth.getY());
		        		}
		        	}
			        else if ((!widthClamped) && (heightClamped))
		        	{
		        		if (heightClampedNeg)
		        		{
				    		model.setXY(this.index, newXYMinHeight.getX(),
				    				newXYMinHeight.getY());
		        		}
		        		else
		        		{
				    		model.setXY(this.index, newXYMaxHeight.getX(),
				    				newXYMaxHeight.getY());
		        		}
		        	}
			        else
			        {
			        	// The other combinations are handled
			        	// before this switch
		        		throw new IllegalStateException("Unknown combination. "
		        				+ "This is an implementation errror.");
			        }
		            break;
		        case RESIZE_EAST:
		        case RESIZE_NORTH:
		        	if ((!widthClamped) && (!heightClamped))
		        	{
			        	log.debug("*** Should not enter here."
			        			+ " widthClamped: " + widthClamped
			        			+ " heightClamped: " + heightClamped
			        			+ " type: " + type);
				    	model.setX(this.index, rectangle.getX());
				    	model.setY(this.index, rectangle.getY());
		        		
		        	}
		            break;
				default:
					throw new IllegalArgumentException("Unknown type " + type);
			}
    	}
    	
    	if (setWidthHeight)
    	{
	    	// The size goes to the model after the position, in every branch above.
	    	model.setWidth(newWidth);
	    	model.setHeight(newHeight);
    	}
	}
    
    //
    // UI
    //
    
	@Override
	public boolean isResizeHandlePassive()
	{
		// Grouped or group-like displays have passive handles while the controller is in relative
		// mode.
		if (model.isDisplayGroupedOrGroupLike(this.index)
				&& DisplayGroupInputMode.RELATIVE == model.getDisplayPositionController()
						.getGroupInputMode())
		{
			return true;
		}
		
		if (model.isDisplayGrouped(this.index))
		{
			DisplayGroup myGroup = model.getDisplayGroupOfDisplay(this.index);
			
			// A grouped display is passive as soon as any selected area has no group or belongs to
			// a different group.
			for (AbstractRectangularArea area : model.getSelectedAreas())
			{
				DisplayGroup otherGroup = model
						.getDisplayGroupOfDisplay(area.getIndex());
				
				if (otherGroup == null)
				{
					// Something is wrong
					return true;
				}
				
				if (!myGroup.equals(otherGroup))
				{
					// Selection spans another group, so this one is passive
					return true;
				}
			}
		}
		else
		{
			// An ungrouped display is passive while the controller drives more than one display.
			int selections = model.getDisplayPositionController().getControls().size();
			
			if (selections > 1)
			{
				// Several displays are controlled at once
				return true;
			}
			
			// No rules say this is passive
			return false;
		}
		
		// Reached only by grouped displays whose selected areas all share this display's group.
		return false;
	}
	
	@Override
	public boolean isResizeHandlePassive(RectangleInteractionType type)
	{
		return !isResizeHandleActive(type);
	}
	
	/**
	 * This calculation determines if a resize handle is available for a certain
	 * resize handle, depending on the position of the rectangle in a grid.
	 */
	public boolean isResizeHandleActive(RectangleInteractionType type)
	{
		// An ungrouped display offers every handle.
		if (!model.isDisplayGrouped(this.index))
		{
			return true;
		}
		
		DisplayGroup group = model.getDisplayGroupOfDisplay(this.index);
		GridPosition gridPosition = group.getDisplayForDisplayIndex(this.index)
				.getGridPosition();
		boolean onFirstColumn = (gridPosition.getColumn() == 0);
		boolean onFirstRow = (gridPosition.getRow() == 0);
		boolean onLastRow = (group.getRowCount() == gridPosition.getRow()+1);
		boolean onLastColumn = (group.getColumnCount() == gridPosition.getColumn()+1);
		
		// The center index is floor(count / 2): a count of 3 gives 1, the true middle, and 4 gives
		// 2, the third row or column.
		int rowCenterPosition = (int) Math.floor(group.getRowCount() / 2.0);
		int columnCenterPosition = (int) Math.floor(group.getColumnCount()
				/ 2.0);
		
		boolean onRowCenter = (rowCenterPosition == gridPosition.getRow());
		boolean onColumnCenter = (columnCenterPosition == gridPosition.getColumn());
		
		// Corner handles appear only on the matching corner display, and edge handles only on the
		// outer display in the center row or column. In a 3 by 3 grid, for example, the east
		// handle sits on row 1, column 2.
		switch (type)
		{
			case RESIZE_NORTH_EAST:
			return (onFirstRow && onLastColumn);
			case RESIZE_SOUTH_EAST:
			return (onLastRow && onLastColumn);
			case RESIZE_SOUTH_WEST:
			return (onLastRow && onFirstColumn);
			case RESIZE_NORTH_WEST:
			return (onFirstRow && onFirstColumn);
			case RESIZE_SOUTH:
			return (onLastRow && onColumnCenter);
			case RESIZE_WEST:
			return (onFirstColumn && onRowCenter);
			case RESIZE_EAST:
			return (onLastColumn && onRowCenter);
			case RESIZE_NORTH:
			return (onFirstRow && onColumnCenter);
			default:
				throw new IllegalArgumentException("Implementation error."
					+ " Unknown type: " + type);
		}
	}
	
	/**
	 * This calculation determines if a resize handle is positioned correctly,
	 * based on whether a group has pseudo centers for its rows or columns.
	 */
	@Override
	public boolean isResizeHandlePositionHack(RectangleInteractionType type)
	{
		if (!model.isDisplayGrouped(this.index))
		{
			return false;
		}
		
		DisplayGroup group = model.getDisplayGroupOfDisplay(this.index);
		
		// With an even count there is no middle row or column, so the edge handle sits on the
		// display at floor(count / 2), and this returns true for it. North and south depend on the
		// column count, east and west on the row count.
		boolean evenRowCount = group.getRowCount() % 2 == 0;
		boolean evenColumnCount = group.getColumnCount() % 2 == 0;
		
		switch (type)
		{
			case RESIZE_SOUTH:
			return evenColumnCount;
			case RESIZE_WEST:
			return evenRowCount;
			case RESIZE_EAST:
			return evenRowCount;
			case RESIZE_NORTH:
			return evenColumnCount;
			default:
				return false;
		}
	}
	
	//
	// Not implemented
	//
	
    @Override
	public Image getThumbnail(int width, int height)
	{
		return null;
	}
	
	@Override
	public double getIntensity()
	{
		return DEFAULT_INTENSITY;
	}
	
	//
	// External input methods
	//

	@Override
	public void offerXY(double x, double y)
	{
		// Uses the same per-axis clamping as dragging but takes absolute coordinates, ignores
		// isPassive and does not use the drag start values.
		double clampedX = model.getXConstraint(this.index)
				.clamp(x);
		
		double clampedY = model.getYConstraint(this.index)
				.clamp(y);
		
		model.setXY(index, clampedX, clampedY);
	}
	@Override
	public double getX()
	{
		// For grouped or group-like displays, the location comes from the controller's current
		// input, which must be present here; there is no null fallback as in
		// setInitialWidthAndHeight.
		if (model.isDisplayGroupedOrGroupLike(this.index))
		{
			return model.getDisplayPositionController().getCurrentInput()
					.getLocationParameter1();
		}
		
		return super.getX();
	}
	
	@Override
	public double getY()
	{
		if (model.isDisplayGroupedOrGroupLike(this.index))
		{
			// Mirrors getX, with the second location parameter as y.
			return model.getDisplayPositionController().getCurrentInput()
					.getLocationParameter2();
		}
		return super.getY();
	}
}
