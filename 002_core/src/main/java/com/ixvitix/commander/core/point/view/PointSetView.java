/*
 * Shows a grid of model points as a Swing plane view and lets the user select, drag, nudge,
 * navigate and reset them with the mouse and keyboard. Each paint builds a GridContext and fills a
 * cached PointGeometry array with every point's screen position and hit shape. Mouse handling and
 * click selection read that array, so hit testing works only after a paint. Model events, geometry
 * changes and some style setters clear that cache or the draw order cache, and the next paint
 * rebuilds the missing cells. Edits go back to the model through offerPoint(s) and resetPoint(s),
 * while selection and focus stay in this view. In distorted mode a DistortedPointSetModel supplies
 * the positions and the intermediate points between main points.
 */
package com.ixvitix.commander.core.point.view;

import com.ixvitix.api.geometry.GeometryUtils;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.api.util.MathUtils;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.utils.GuiUtils;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.plane.view.DefaultItemSelectionModel;
import com.ixvitix.commander.core.plane.view.ItemSelectionEvent;
import com.ixvitix.commander.core.plane.view.ItemSelectionListener;
import com.ixvitix.commander.core.plane.view.ItemSelectionModel;
import com.ixvitix.commander.core.plane.view.PlaneView;
import com.ixvitix.commander.core.point.DistortedPointSetModel;
import com.ixvitix.commander.core.point.PointSetEvent;
import com.ixvitix.commander.core.point.PointSetListener;
import com.ixvitix.commander.core.point.PointSetModel;
import com.ixvitix.commander.core.util.DragSupport2D;
import com.ixvitix.commander.core.util.SelectionCycleSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PointSetView extends PlaneView<PointSetModel>
{

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory
	    .getLogger(com.ixvitix.commander.core.point.view.PointSetView.class);

    /**
     * Property of focused point.
     * 
     * The focused point is the currently navigable or editable point.
     * 
     * Type: coordinates, I.e. java.awt.Point
     */
    public static final String PROPERTY_FOCUSED_POINT = "focusedPoint";

    /**
     * Computation precision for fine point movement.
     * 
     * Expressed in the number of decimal digits after the point.
     */
    public static final int COMPUTATION_PRECISION = 12;

    /**
     * Read on every paint; when true each main point gets a "(x, y)" label beside it.
     */
    private boolean drawPointLabels = false;

    protected Font pointLabelFont;

    /**
     * Looks the font up lazily through the global Lookup. If no FontConfiguration is registered
     * the field stays null, so the lookup is tried again on the next call.
     */
    protected Font getKeystonePointLabelFont() {
	if (pointLabelFont == null) {
	    FontConfiguration fontConfiguration = Lookup.getDefault().lookup(
		    FontConfiguration.class);
	    if (fontConfiguration != null) {
		pointLabelFont = fontConfiguration.getLargeFont();
	    }
	}
	return pointLabelFont;
    }

    public boolean isDrawPointLabels() {
        return drawPointLabels;
    }

    public void setDrawPointLabels(boolean drawPointLabels) {
        this.drawPointLabels = drawPointLabels;
    }

    /**
     * Snapshot of grid sizes for one paint. The "i" fields describe the geometry array, which puts
     * iGridX intermediate columns (and iGridY intermediate rows) between neighbouring main points.
     * For example gridWidth 3 with iGridX 2 gives iGridCellWidth 3 and iGridWidth 3 + 2 * 2 = 7,
     * so main points sit at geometry columns 0, 3 and 6.
     */
    protected class GridContext {
	public final int gridWidth;
	public final int gridHeight;

	public final int iGridX;
	public final int iGridY;
	public final int iGridCellWidth;
	public final int iGridCellHeight;
	public final int iGridWidth;
	public final int iGridHeight;

	private GridContext(PointSetModel model) {
	    super();
	    gridWidth = model.getPointGridWidth();
	    gridHeight = model.getPointGridHeight();

	    iGridX = getIntermediateGridX();
	    iGridY = getIntermediateGridY();

	    iGridCellWidth = iGridX + 1;
	    iGridCellHeight = iGridY + 1;

	    // A grid with no points gets an empty geometry extent instead of the negative value the
	    // formula would give.
	    if (gridWidth > 0) {
		iGridWidth = gridWidth + (gridWidth - 1) * iGridX;
	    } else {
		iGridWidth = 0;
	    }
	    if (gridHeight > 0) {
		iGridHeight = gridHeight + (gridHeight - 1) * iGridY;
	    } else {
		iGridHeight = 0;
	    }
	}
    }

    /**
     * Screen position of one geometry cell. Only primary (main) points get a shape, so only they
     * can be hit or have a body and outline painted.
     */
    protected class PointGeometry
    {
	private final boolean primary;
	private final Point2D.Double screenPoint;
	private Shape shape;
	private Shape outlineShape;

	private PointGeometry(PlaneView<PointSetModel>.GeometryContext context, boolean primary,
		Point2D.Double point, Stroke outlineStroke) {
	    super();
	    this.primary = primary;

	    Point2D.Double tempScreenPoint = new Point2D.Double();
	    context.getToScreenTransform().transform(point, tempScreenPoint);
	    // Unless strict drawing is on, the screen point is rounded, so lines and circles built
	    // from it fall on whole coordinates.
	    if (isStrictDrawing()) {
		screenPoint = tempScreenPoint;
	    } else {
		screenPoint = GeometryUtils.round(tempScreenPoint);
	    }

	    if (primary) {
		// A 10 by 10 circle centred on the screen point. The stroked outline is kept too, so a
		// click on the drawn outline band outside the circle still counts as a hit. Because the
		// outline depends on the stroke, the stroke setters clear the geometry cache.
		shape = new Ellipse2D.Double(screenPoint.x - 5, screenPoint.y - 5, 10, 10);
		outlineShape = outlineStroke.createStrokedShape(shape);
	    }
	}

	public boolean contains(Point2D.Double point) {
	    // Non-primary points never match, which keeps intermediate points out of hit testing.
	    return primary && (shape.contains(point) || outlineShape.contains(point));
	}

	public Point2D.Double getScreenPoint() {
	    return screenPoint;
	}

    }

    /**
     * Turns model events into cache invalidation and repaints.
     */
    private class ModelListener implements PointSetListener
    {

	@Override
	public void pointChanged(final PointSetEvent ev) {
	    // In distorted mode a change to one point can move the intermediate points around it, and
	    // per-cell invalidation throws there, so the whole cache is dropped.
	    if (distorted) {
		invalidatePointGeometry();
	    } else {
		invalidatePointGeometry(ev.getPoint());
	    }
	    repaint();
	}

	@Override
	public void allPointsChanges(PointSetEvent ev) {
	    invalidatePointGeometry();
	    repaint();
	}

	@Override
	public void setChanged(PointSetEvent ev) {
	    // Recompute point grid and invalidate order cache.
	    invalidatePointGeometry();
	    // The set itself changed, so both caches are stale: the geometry array may have the wrong
	    // size and the draw order may list coordinates that no longer exist.
	    invalidateDrawOrderCache();

	    /*
	     * Drop selected points which no longer fit into the grid.
	     */
	    PointSetModel model = getModel();
	    int gridWidth = model.getPointGridWidth();
	    int gridHeigth = model.getPointGridHeight();
	    // When both sizes are zero the selection is left as it is. Otherwise a point is kept only
	    // if both coordinates are inside the grid; for example in a 3 by 2 grid (2, 1) stays and
	    // (2, 2) is dropped.
	    if (gridWidth != 0 || gridHeigth != 0) {
		List<Point> selected = selectionModel.getSelectedItems();
		List<Point> remaining = new ArrayList<Point>(selected.size());
		for (Point point : selected) {
		    if (point.x < gridWidth && point.y < gridHeigth) {
			remaining.add(point);
		    }
		}
		selectionModel.setSelectedItems(remaining);
	    }

	    repaint();
	}
    }

    /**
     * Holds the state of one drag. The first selected point is the leader that DragSupport2D
     * tracks, and offsets place every other selected point relative to it. Both speed pairs are
     * kept so Shift can switch between them during a drag.
     */
    private class PointSetDragSupport extends DragSupport2D
    {

	private Point[] selected;
	private Point2D.Double offsets[];
	private double usedSpeedX;
	private double usedSpeedY;
	private double usedSlowSpeedX;
	private double usedSlowSpeedY;

	private PointSetDragSupport(Point2D anchorAdjustment, Point2D valueAtAnchor, double speedX,
		double speedY) {
	    super(false, true, COMPUTATION_PRECISION, anchorAdjustment, valueAtAnchor, speedX,
		    speedY);

	    // The drag reads the leader's current model position, not the transformed one, as its
	    // value.
	    setValueUpdateSource(new DragSupport2D.ValueUpdateSource() {

		@Override
		public Point2D getValue() {
		    return getModel().getPoint(selected[0], false);
		}
	    });
	}

	/**
	 * Called on every drag event, so pressing or releasing Shift mid-drag changes speed at once.
	 */
	private void setSlow(boolean slow) {
	    setSpeed(slow ? usedSlowSpeedX : usedSpeedX, slow ? usedSlowSpeedY : usedSpeedY);
	}

    }

    /**
     * A left press away from the reserved area becomes a drag candidate. The drag itself starts on
     * the first mouseDragged, so a press and release without motion stays a plain click.
     */
    private class MouseHandler extends MouseAdapter
    {

	private MouseEvent dragCandidateMousePress;
	private PointSetDragSupport dragSupport;

	@Override
	public void mouseClicked(MouseEvent e) {
	    if (!isEnabled()) {
		return;
	    }
	    PointSetModel model = getModel();
	    if (model == null) {
		return;
	    }

	    // Only left clicks do anything: with the menu shortcut modifier they reset points,
	    // otherwise they select.
	    if (e.getButton() == MouseEvent.BUTTON1) {
		if (GuiUtils.isMenuShortCutMaskDown(e)) {
		    onCtrlClick(e);
		} else {
		    onClick(e);
		}
	    }
	}

	@Override
	public void mousePressed(MouseEvent e) {
	    if (!isEnabled()) {
		return;
	    }

	    if (e.isPopupTrigger()) {
		return;
	    }
	    if (!SwingUtilities.isLeftMouseButton(e)) {
		return;
	    }
	    // Presses with the menu shortcut modifier belong to the reset click and must not begin a
	    // drag.
	    if (GuiUtils.isMenuShortCutMaskDown(e)) {
		return;
	    }

	    PointSetModel model = getModel();
	    if (model == null) {
		return;
	    }

	    // A press inside the reserved area is not registered, so dragging from there moves no
	    // points.
	    if (!isInReservedArea(e.getPoint())) {
		registerDragCandidate(e);
	    }
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	    // The drag ends on any release except a popup trigger.
	    if (e.isPopupTrigger()) {
		return;
	    }
	    endDrag();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	    if (!isEnabled()) {
		return;
	    }

	    // The first drag event starts the drag from the stored press, not from the current event,
	    // so the pointer motion since the press is applied too. If starting fails the candidate is
	    // cleared, and later drag events are ignored until the next press.
	    if (dragSupport == null) {
		if (dragCandidateMousePress == null) {
		    return;
		}
		boolean started = startDrag(dragCandidateMousePress);
		if (!started) {
		    dragCandidateMousePress = null;
		    return;
		}
	    }
	    continueDrag(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	    if (!isEnabled()) {
		return;
	    }

	    // Set cursor if a cursor is set at all, and if not currently
	    // dragging.
	    if (cursorOverPoint != null && dragSupport == null) {
		List<Point> coordsAtPoint = getCoordsAtPoint(e.getPoint());
		boolean somethingUnder = !coordsAtPoint.isEmpty();
		setCursor(somethingUnder ? cursorOverPoint : null);
	    }
	}

	private void endDrag() {
	    // Clearing both fields makes later drag events do nothing until a new press;
	    // deinstrumentModel and invalidateGeometryContext also call this.
	    dragCandidateMousePress = null;
	    dragSupport = null;
	}

	private void registerDragCandidate(MouseEvent e) {
	    // A copy of the press is kept, so the event instance handed to the listener is not held
	    // past this call.
	    dragCandidateMousePress = GuiUtils.copyMouseEvent(e);
	}

	/*
	 * @return True if drag started.
	 */
	private boolean startDrag(MouseEvent e) {
	    PlaneView<PointSetModel>.GeometryContext geometryContext = getGeometryContext();
	    if (geometryContext == null) {
		return false;
	    }
	    PointSetModel model = getModel();
	    if (model == null) {
		return false;
	    }

	    List<Point> selectedItems = selectionModel.getSelectedItems();
	    List<Point> coordsAtPoint = getCoordsAtPoint(e.getPoint());
	    // If the press hits points and none of them is selected, the first hit point becomes the
	    // only selection and is dragged alone. If some hit points are selected, the whole
	    // selection is kept and dragged, and the first selected hit point gets the focus. A press
	    // on empty space drags the current selection unchanged.
	    if (!coordsAtPoint.isEmpty()) {
		List<Point> selectedAtPoint = new LinkedList<Point>(selectedItems);
		selectedAtPoint.retainAll(coordsAtPoint);
		if (selectedAtPoint.isEmpty()) {
		    Point firstAtPoint = coordsAtPoint.get(0);
		    if (!selectedItems.contains(firstAtPoint)) {
			selectedItems = Arrays.asList(firstAtPoint);
			selectionModel.setSelectedItems(selectedItems);
			setFocusedPoint(firstAtPoint);
		    }
		} else {
		    setFocusedPoint(selectedAtPoint.get(0));
		}
	    }

	    // Nothing selected and nothing hit: there is nothing to drag, so the caller drops the
	    // candidate.
	    if (selectedItems.isEmpty()) {
		return false;
	    }

	    Point[] selected = new Point[selectedItems.size()];
	    selectedItems.toArray(selected);

	    // Speeds are the reciprocals of the context's factors, and the slow speeds are one fifth
	    // of them. For example a factor of 400 gives 0.0025 per pointer unit, or 0.0005 when slow.
	    double usedSpeedX = 1 / geometryContext.getFactorX();
	    double usedSpeedY = 1 / geometryContext.getFactorY();
	    double slowDivider = 5d;
	    double usedSlowSpeedX = usedSpeedX / slowDivider;
	    double usedSlowSpeedY = usedSpeedY / slowDivider;

	    // The speed at the start follows Shift at the press; continueDrag resets it on every
	    // event.
	    boolean dragSlow = e.isShiftDown();

	    /*
	     * Calculate offsets to translate slave points mouse position when
	     * leader drags.
	     */
	    Point2D.Double leaderPoint = model.getPoint(selected[0], false);

	    dragSupport = new PointSetDragSupport(e.getPoint(), leaderPoint,
		    dragSlow ? usedSlowSpeedX : usedSpeedX, dragSlow ? usedSlowSpeedY : usedSpeedY);

	    // Offsets are fixed at drag start, so the selected points keep their shape while the
	    // leader moves. One offset per non-leader point; a single selected point gives an empty
	    // array.
	    Point2D.Double offsets[] = new Point2D.Double[selected.length - 1];
	    for (int i = 0; i < offsets.length; i++) {
		Point2D.Double slavePoint = model.getPoint(selected[i + 1], false);
		offsets[i] = new Point2D.Double(slavePoint.x - leaderPoint.x, slavePoint.y
			- leaderPoint.y);
	    }

	    // These fields are filled right after construction and before any drag event can call
	    // continueDrag or the value source reads selected[0].
	    dragSupport.selected = selected;
	    dragSupport.offsets = offsets;
	    dragSupport.usedSpeedX = usedSpeedX;
	    dragSupport.usedSpeedY = usedSpeedY;
	    dragSupport.usedSlowSpeedX = usedSlowSpeedX;
	    dragSupport.usedSlowSpeedY = usedSlowSpeedY;

	    return true;
	}

	/*
	 * Called when dragging should continue.
	 * 
	 * Dragging should continue when dragSupport is set and when a drag
	 * event is passed.
	 */
	private void continueDrag(MouseEvent e) {
	    boolean dragSlow = e.isShiftDown();
	    dragSupport.setSlow(dragSlow);
	    // The pointer position is applied first, then the leader's new value is read back and each
	    // follower is placed at leader plus its stored offset.
	    dragSupport.applyAdjustment(e.getPoint());
	    Point2D.Double leaderPoint = dragSupport.getValue();

	    Point2D.Double[] points = new Point2D.Double[dragSupport.selected.length];
	    points[0] = leaderPoint;
	    for (int i = 0; i < dragSupport.offsets.length; i++) {
		Point2D.Double offset = dragSupport.offsets[i];
		points[i + 1] = new Point2D.Double(leaderPoint.x + offset.x, leaderPoint.y
			+ offset.y);
	    }

	    // All selected points go to the model in one call, in the same order as their coordinates.
	    getModel().offerPoints(dragSupport.selected, points, true);
	}
    }

    /**
     * Nudges every selected point by a fixed model amount and offers the result to the model.
     */
    private class MovePointAction extends AbstractAction
    {

	private static final long serialVersionUID = 1L;
	private final double dx;
	private final double dy;

	private MovePointAction(double dx, double dy) {
	    super();
	    this.dx = dx;
	    this.dy = dy;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    PointSetModel model = getModel();
	    if (model == null) {
		return;
	    }
	    List<Point> selected = selectionModel.getSelectedItems();
	    if (selected.isEmpty()) {
		return;
	    }

	    Point[] coords = new Point[selected.size()];
	    selected.toArray(coords);

	    Point2D.Double[] points = new Point2D.Double[coords.length];
	    for (int i = 0; i < coords.length; i++) {
		points[i] = model.getPoint(coords[i], false);
		// Rounding to COMPUTATION_PRECISION digits keeps repeated nudges from building up floating
		// point noise; for example 0.1 + 0.005 becomes exactly 0.105 at 12 digits.
		points[i].x = MathUtils.round(points[i].x + dx, COMPUTATION_PRECISION);
		points[i].y = MathUtils.round(points[i].y + dy, COMPUTATION_PRECISION);
	    }
	    // A single point goes through offerPoint; several go through one offerPoints call.
	    if (coords.length == 1) {
		model.offerPoint(coords[0], points[0]);
	    } else {
		model.offerPoints(coords, points, true);
	    }
	}

    }

    /**
     * Moves the selection and the focus to neighbouring grid coordinates, without changing any
     * point's position.
     */
    private class NavigateAction extends AbstractAction
    {

	private static final long serialVersionUID = 1L;
	private final int dx;
	private final int dy;

	private NavigateAction(int dx, int dy) {
	    super();
	    this.dx = dx;
	    this.dy = dy;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    PointSetModel model = getModel();
	    if (model == null) {
		return;
	    }
	    List<Point> selected = selectionModel.getSelectedItems();
	    if (selected.isEmpty()) {
		return;
	    }

	    List<Point> newSelected = new ArrayList<Point>(selected.size());
	    for (Point point : selected) {
		newSelected.add(move(model, point));
	    }
	    selectionModel.setSelectedItems(newSelected);

	    // The focus is moved by the same step, separately from the selection, since it may or may
	    // not be one of the selected points.
	    if (focusedPoint != null) {
		setFocusedPoint(move(model, focusedPoint));
	    }
	}

	/**
	 * Steps one coordinate and wraps around at the grid edges. With width 4, x 3 plus 1 gives 4 %
	 * 4 = 0, and x 0 minus 1 gives 3 + (0 % 4) = 3. An axis of size 0 or 1 keeps its coordinate.
	 */
	private Point move(PointSetModel model, Point original) {
	    int gridWidth = model.getPointGridWidth();
	    int gridHeight = model.getPointGridHeight();

	    int newX;
	    if (gridWidth > 1) {
		newX = original.x + dx;
		if (newX < 0) {
		    // Java's % keeps the sign of the dividend, so this form wraps negative values back
		    // from the top; for example width 4 and newX -2 gives 3 + (-1 % 4) = 2.
		    newX = (gridWidth - 1) + ((newX + 1) % gridWidth);
		} else if (newX >= gridWidth) {
		    newX = newX % gridWidth;
		}
	    } else {
		newX = original.x;
	    }
	    int newY;
	    if (gridHeight > 1) {
		newY = original.y + dy;
		if (newY < 0) {
		    newY = (gridHeight - 1) + ((newY + 1) % gridHeight);
		} else if (newY >= gridHeight) {
		    newY = newY % gridHeight;
		}
	    } else {
		newY = original.y;
	    }

	    return new Point(newX, newY);
	}
    }

    /**
     * Number of intermediate columns between main columns in the geometry array; the setter allows
     * non-zero values only in distorted mode.
     */
    private int intermediateGridX = 0;
    private int intermediateGridY = 0;
    private boolean drawIntermediateLines;
    private Paint defaultPointBodyPaint = LafConstants.DEFAULT_BODY_FILL_COLOR_ALPHA;
    private Color defaultPointColor = LafConstants.ENABLED_COLOR;
    private Stroke defaultPointStroke = new BasicStroke(2);
    private Paint selectedPointBodyPaint = LafConstants.ACTIVE_BODY_FILL_COLOR_ALPHA.brighter();
    private Color selectedPointColor = LafConstants.ENABLED_COLOR.brighter();
    private Stroke selectedPointStroke = new BasicStroke(2);
    private Color mainLineColor = LafConstants.ENABLED_COLOR;
    private Stroke mainLineStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
	    10);
    private Color intermediateLineColor = LafConstants.INTERMEDIATE_LINE_COLOR;
    private Stroke intermediateLineStroke = new BasicStroke(1, BasicStroke.CAP_BUTT,
	    BasicStroke.JOIN_MITER, 10);

    /**
     * Chosen at construction and never changed; it decides which model type is accepted and
     * whether intermediate geometry is built.
     */
    private final boolean distorted;
    private Cursor cursorOverPoint;
    /**
     * Lazily built draw order; cleared when the set changes.
     */
    private transient List<Point> drawOrderCache;
    /**
     * Order used by the last paint, read by onClick so selection cycling matches what was drawn.
     */
    private transient List<Point> drawnOrder;
    /**
     * Grid sizes from the last paint; getCoordsAtPoint needs it and throws if no paint has
     * happened.
     */
    private transient GridContext gridContext;
    /**
     * Cached geometry indexed [column][row] in intermediate grid units. A null cell is rebuilt on
     * the next paint; a null array is reallocated at the size of that paint's GridContext.
     */
    private transient PointGeometry pointGeometry[][];

    /**
     * Remembers the points under repeated clicks so successive clicks step through overlapping
     * points.
     */
    private transient SelectionCycleSupport<Point> selectionCycle = new SelectionCycleSupport<Point>();
    private transient ItemSelectionModel<Point> selectionModel = new DefaultItemSelectionModel<Point>();
    private Point focusedPoint;
    private final PointSetView.MouseHandler mouseHandler;
    private ModelListener modelListener;

    public PointSetView() {
	this(false);
    }

    public PointSetView(boolean distorted) {
	super();
	this.distorted = distorted;
	this.mouseHandler = new PointSetView.MouseHandler();
	addMouseListener(mouseHandler);
	addMouseMotionListener(mouseHandler);
	setDoubleBuffered(true);
	// Every selection change repaints, because selection decides which paint, colour and stroke
	// each point gets.
	selectionModel.addItemSelectionListener(new ItemSelectionListener<Point>() {
	    @Override
	    public void selectionChanged(ItemSelectionEvent<Point> ev) {
		repaint();
	    }

	    @Override
	    public void addedToSelection(ItemSelectionEvent<Point> ev) {
		repaint();
	    }

	    @Override
	    public void removedFromSelection(ItemSelectionEvent<Point> ev) {
		repaint();
	    }
	});
	// Key bindings are installed at construction and apply only while the component has focus.
	initializeKeyboardControl();
    }

    public PointSetView(PointSetModel model) {
	this(model, false);
    }

    public PointSetView(PointSetModel model, boolean distorted) {
	this(distorted);
	setModel(model);
    }

    @Override
    public void setModel(PointSetModel model) {
	// Checked before the superclass is called, so a wrong model type leaves the current model in
	// place.
	if (distorted && !(model instanceof DistortedPointSetModel)) {
	    throw new IllegalArgumentException(
		    "DistortedPointSetModel required for views with distortion");
	}
	super.setModel(model);
    }

    /**
     * Alt plus arrow moves the selection to neighbouring grid points, a plain arrow nudges the
     * selected points by 1/200 of a model unit, and Shift plus arrow by 1/1400. Up maps to a
     * positive y step.
     */
    private void initializeKeyboardControl() {
	ActionMap actionMap = getActionMap();

	actionMap.put("NAVIGATE_UP", new NavigateAction(0, 1));
	actionMap.put("NAVIGATE_RIGHT", new NavigateAction(1, 0));
	actionMap.put("NAVIGATE_DOWN", new NavigateAction(0, -1));
	actionMap.put("NAVIGATE_LEFT", new NavigateAction(-1, 0));

	double moveIncrement = 1 / 200d;
	double smallMoveIncrement = 1 / 1400d;

	actionMap.put("MOVE_UP", new MovePointAction(0, moveIncrement));
	actionMap.put("MOVE_RIGHT", new MovePointAction(moveIncrement, 0));
	actionMap.put("MOVE_DOWN", new MovePointAction(0, -moveIncrement));
	actionMap.put("MOVE_LEFT", new MovePointAction(-moveIncrement, 0));

	actionMap.put("SMALL_MOVE_UP", new MovePointAction(0, smallMoveIncrement));
	actionMap.put("SMALL_MOVE_RIGHT", new MovePointAction(smallMoveIncrement, 0));
	actionMap.put("SMALL_MOVE_DOWN", new MovePointAction(0, -smallMoveIncrement));
	actionMap.put("SMALL_MOVE_LEFT", new MovePointAction(-smallMoveIncrement, 0));

	InputMap inputMap = getInputMap(JComponent.WHEN_FOCUSED);

	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.ALT_DOWN_MASK),
		"NAVIGATE_UP");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_DOWN_MASK),
		"NAVIGATE_RIGHT");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_DOWN_MASK),
		"NAVIGATE_DOWN");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_DOWN_MASK),
		"NAVIGATE_LEFT");

	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "MOVE_UP");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "MOVE_RIGHT");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "MOVE_DOWN");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "MOVE_LEFT");

	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_DOWN_MASK), "SMALL_MOVE_UP");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_DOWN_MASK),
		"SMALL_MOVE_RIGHT");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_DOWN_MASK), "SMALL_MOVE_DOWN");
	inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.SHIFT_DOWN_MASK), "SMALL_MOVE_LEFT");

    }

    public Point getFocusedPoint() {
	return focusedPoint;
    }

    protected void setFocusedPoint(Point focusedPoint) {
	// A property change is fired only when nnEquals reports a difference, so listeners never see
	// an unchanged value.
	if (!ApiUtils.nnEquals(this.focusedPoint, focusedPoint)) {
	    Point old = this.focusedPoint;
	    this.focusedPoint = focusedPoint;
	    firePropertyChange(PROPERTY_FOCUSED_POINT, old, focusedPoint);
	}
    }

    @Override
    protected void instrumentModel(PointSetModel model) {
	if (model != null) {
	    // One listener is created lazily and reused for every model this view is attached to.
	    if (modelListener == null) {
		modelListener = new ModelListener();
	    }
	    model.addPointSetListener(modelListener);
	}
    }

    @Override
    protected void deinstrumentModel(PointSetModel model) {
	if (model != null) {
	    model.removePointSetListener(modelListener);
	    // The drag also ends, so no drag in progress keeps offering points to a model that has
	    // been detached.
	    mouseHandler.endDrag();
	}
    }

    protected ItemSelectionModel<Point> getSelectionModel() {
	return selectionModel;
    }

    public void clearSelectedPoints() {
	selectionModel.clearSelection();
	// The focus is cleared too, so no point stays focused without a selection.
	setFocusedPoint(null);
    }

    @Override
    protected void invalidateGeometryContext() {
	invalidatePointGeometry();
	// Screen geometry from the old context is no longer valid, and a running drag was set up with
	// the old context's speeds, so both are dropped before the superclass clears its own context.
	mouseHandler.endDrag();
	super.invalidateGeometryContext();
    }

    protected void invalidateDrawOrderCache() {
	drawOrderCache = null;
    }

    protected void invalidatePointGeometry() {
	pointGeometry = null;
    }

    protected void invalidatePointGeometry(Point coords) {
	// Indexing by grid coordinates matches the geometry array only when there are no intermediate
	// cells, which holds outside distorted mode since the setters keep the intermediate counts at
	// zero there.
	if (distorted) {
	    throw new IllegalStateException("Not usable in distorted mode");
	}
	if (pointGeometry != null) {
	    pointGeometry[coords.x][coords.y] = null;
	}
    }

    /**
     * Compute the order in which points should be drawn.
     * 
     * Permits overlapping points to be drawn in correct order.
     * 
     * @return grid coordinates in drawing order
     */
    public List<Point> getDrawOrder() {
	// Built column by column: for a 2 by 2 grid the order is (0, 0), (0, 1), (1, 0), (1, 1). Later
	// entries are painted on top and come first when clicks cycle.
	if (drawOrderCache == null) {
	    int gridWidth = getModel().getPointGridWidth();
	    int gridHeight = getModel().getPointGridHeight();

	    List<Point> order = new ArrayList<Point>(gridWidth * gridHeight);
	    for (int i = 0; i < gridWidth; i++) {
		for (int j = 0; j < gridHeight; j++) {
		    order.add(new Point(i, j));
		}
	    }
	    drawOrderCache = order;
	}
	return drawOrderCache;
    }

    public int getIntermediateGridX() {
	return intermediateGridX;
    }

    public void setIntermediateGridX(int intermediateGridX) {
	if (intermediateGridX < 0) {
	    throw new IllegalArgumentException("Negative grid size");
	}
	// The grid size changes the geometry array's dimensions, so a change clears the whole cache.
	if (intermediateGridX != 0 && !distorted) {
	    throw new IllegalStateException("Distorted model required to draw intermediate grid");
	}
	if (this.intermediateGridX != intermediateGridX) {
	    this.intermediateGridX = intermediateGridX;
	    invalidatePointGeometry();
	    repaint();
	}
    }

    public int getIntermediateGridY() {
	return intermediateGridY;
    }

    public void setIntermediateGridY(int intermediateGridY) {
	if (intermediateGridY < 0) {
	    throw new IllegalArgumentException("Negative grid size");
	}
	// Same rules as for the X direction: no negative values, and non-zero only in distorted mode.
	if (intermediateGridY != 0 && !distorted) {
	    throw new IllegalStateException("Distorted model required to draw intermediate grid");
	}
	if (this.intermediateGridY != intermediateGridY) {
	    this.intermediateGridY = intermediateGridY;
	    invalidatePointGeometry();
	    repaint();
	}
    }

    public boolean isDrawIntermediateLines() {
	return drawIntermediateLines;
    }

    public void setDrawIntermediateLines(boolean drawIntermediateLines) {
	if (this.drawIntermediateLines != drawIntermediateLines) {
	    this.drawIntermediateLines = drawIntermediateLines;
	    repaint();
	}
    }

    public Paint getDefaultPointBodyPaint() {
	return defaultPointBodyPaint;
    }

    public void setDefaultPointBodyPaint(Paint defaultPointBodyPaint) {
	if (!ApiUtils.nnEquals(this.defaultPointBodyPaint, defaultPointBodyPaint)) {
	    this.defaultPointBodyPaint = defaultPointBodyPaint;
	    repaint();
	}
    }

    public Color getDefaultPointColor() {
	return defaultPointColor;
    }

    public void setDefaultPointColor(Color defaultPointColor) {
	if (defaultPointColor == null) {
	    throw new IllegalArgumentException("Null color");
	}
	// Compared with equals, so an equal but different instance does not trigger a repaint.
	if (!this.defaultPointColor.equals(defaultPointColor)) {
	    this.defaultPointColor = defaultPointColor;
	    repaint();
	}
    }

    public Stroke getDefaultPointStroke() {
	return defaultPointStroke;
    }

    public void setDefaultPointStroke(Stroke defaultPointStroke) {
	if (defaultPointStroke == null) {
	    throw new IllegalArgumentException("Null stroke");
	}
	// A new stroke changes the outline shape used for hit testing, so the cached geometry is
	// rebuilt as well as repainted.
	if (!this.defaultPointStroke.equals(defaultPointStroke)) {
	    this.defaultPointStroke = defaultPointStroke;
	    invalidatePointGeometry();
	    repaint();
	}
    }

    public Paint getSelectedPointBodyPaint() {
	return selectedPointBodyPaint;
    }

    public void setSelectedPointBodyPaint(Paint selectedPointBodyPaint) {
	if (!ApiUtils.nnEquals(this.selectedPointBodyPaint, selectedPointBodyPaint)) {
	    this.selectedPointBodyPaint = selectedPointBodyPaint;
	    repaint();
	}
    }

    public Color getSelectedPointColor() {
	return selectedPointColor;
    }

    public void setSelectedPointColor(Color selectedPointColor) {
	if (selectedPointColor == null) {
	    throw new IllegalArgumentException("Null color");
	}
	if (!this.selectedPointColor.equals(selectedPointColor)) {
	    this.selectedPointColor = selectedPointColor;
	    repaint();
	}
    }

    public Stroke getSelectedPointStroke() {
	return selectedPointStroke;
    }

    public void setSelectedPointStroke(Stroke selectedPointStroke) {
	if (selectedPointStroke == null) {
	    throw new IllegalArgumentException("Null stroke");
	}
	// Like the default stroke, this changes the hit outline, so the geometry cache is cleared.
	if (!this.selectedPointStroke.equals(selectedPointStroke)) {
	    this.selectedPointStroke = selectedPointStroke;
	    invalidatePointGeometry();
	    repaint();
	}
    }

    public Color getMainLineColor() {
	return mainLineColor;
    }

    public void setMainLineColor(Color mainLineColor) {
	if (mainLineColor == null) {
	    throw new IllegalArgumentException("Null color");
	}
	if (!this.mainLineColor.equals(mainLineColor)) {
	    this.mainLineColor = mainLineColor;
	    repaint();
	}
    }

    public Stroke getMainLineStroke() {
	return mainLineStroke;
    }

    public void setMainLineStroke(Stroke mainLineStroke) {
	if (mainLineStroke == null) {
	    throw new IllegalArgumentException("Null stroke");
	}
	if (!this.mainLineStroke.equals(mainLineStroke)) {
	    this.mainLineStroke = mainLineStroke;
	    repaint();
	}
    }

    public Color getIntermediateLineColor() {
	return intermediateLineColor;
    }

    public void setIntermediateLineColor(Color intermediateLineColor) {
	if (intermediateLineColor == null) {
	    throw new IllegalArgumentException("Null color");
	}
	if (!this.intermediateLineColor.equals(intermediateLineColor)) {
	    this.intermediateLineColor = intermediateLineColor;
	    // Only the intermediate lines use this colour, so no repaint is needed while they are
	    // hidden.
	    if (drawIntermediateLines) {
		repaint();
	    }
	}
    }

    public Stroke getIntermediateLineStroke() {
	return intermediateLineStroke;
    }

    public void setIntermediateLineStroke(Stroke intermediateLineStroke) {
	if (intermediateLineStroke == null) {
	    throw new IllegalArgumentException("Null stroke");
	}
	if (!this.intermediateLineStroke.equals(intermediateLineStroke)) {
	    this.intermediateLineStroke = intermediateLineStroke;
	    if (drawIntermediateLines) {
		repaint();
	    }
	}
    }

    /**
     * The per-point getters return the view-wide values here. The getPoint... methods below call
     * them with the coordinates, so an override can style single points.
     */
    public Paint getDefaultPointBodyPaint(Point coords) {
	return getDefaultPointBodyPaint();
    }

    public Color getDefaultPointColor(Point coords) {
	return getDefaultPointColor();
    }

    public Stroke getDefaultPointStroke(Point coords) {
	return getDefaultPointStroke();
    }

    public Paint getSelectedPointBodyPaint(Point coords) {
	return getSelectedPointBodyPaint();
    }

    public Color getSelectedPointColor(Point coords) {
	return getSelectedPointColor();
    }

    public Stroke getSelectedPointStroke(Point coords) {
	return getSelectedPointStroke();
    }

    /**
     * Selection decides whether the selected or the default style applies; the same rule is used
     * for colour and stroke.
     */
    public Paint getPointBodyPaint(Point coords) {
	if (selectionModel.isSelected(coords)) {
	    return getSelectedPointBodyPaint(coords);
	} else {
	    return getDefaultPointBodyPaint(coords);
	}
    }

    public Color getPointColor(Point coords) {
	if (selectionModel.isSelected(coords)) {
	    return getSelectedPointColor(coords);
	} else {
	    return getDefaultPointColor(coords);
	}
    }

    public Stroke getPointStroke(Point coords) {
	if (selectionModel.isSelected(coords)) {
	    return getSelectedPointStroke(coords);
	} else {
	    return getDefaultPointStroke(coords);
	}
    }

    @Override
    protected void paintPlaneContent(Graphics2D g2, PointSetModel drawnModel,
	    PlaneView<PointSetModel>.GeometryContext context) {
	// The grid context of this paint is stored for later hit testing. It is stored before the
	// empty-grid return so getCoordsAtPoint then finds nothing instead of throwing.
	GridContext gc = new GridContext(drawnModel);
	gridContext = gc;

	PointGeometry geometry[][];
	// An existing cache is reused as is, so anything that changes its size must clear it first.
	if (pointGeometry == null) {
	    geometry = new PointGeometry[gc.iGridWidth][gc.iGridHeight];
	    pointGeometry = geometry;
	} else {
	    geometry = pointGeometry;
	}

	if (gc.gridWidth == 0 || gc.gridHeight == 0) {
	    return;
	}

	Point coords = new Point();

	/*
	 * Compute geometry of main points.
	 */
	for (coords.x = 0; coords.x < gc.gridWidth; coords.x++) {
	    // Main points live at multiples of the cell size in the geometry array. Only empty cells
	    // are built, so after a single-point invalidation just that point is transformed again.
	    for (coords.y = 0; coords.y < gc.gridHeight; coords.y++) {
		int geometryX = coords.x * gc.iGridCellWidth;
		int geometryY = coords.y * gc.iGridCellHeight;
		if (geometry[geometryX][geometryY] == null) {
		    Stroke stroke = getPointStroke(coords);
		    Point2D.Double point;
		    if (distorted) {
			// In distorted mode the distorted position is drawn; otherwise the model's point is
			// fetched with the flag set to true.
			point = ((DistortedPointSetModel) drawnModel).getDistortedPoint(coords);
		    } else {
			point = drawnModel.getPoint(coords, true);
		    }
		    geometry[geometryX][geometryY] = new PointGeometry(context, true, point, stroke);
		}
	    }
	}

	/*
	 * Generate auxiliary geometry.
	 */
	if (distorted) {
	    if (gc.iGridX > 0 || gc.iGridY > 0) {
		/*
		 * Intermediate points are not clickable, so they get no shape.
		 */
		Rectangle2D.Double primaryPlane = context.getPrimaryPlane();
		// Intermediate points are spread evenly over the primary plane and then mapped through the
		// distortion. For example a plane width of 1.0 with iGridWidth 7 gives dx = 1/6, so column
		// 4 is at 4/6.
		double dx = primaryPlane.width / (gc.iGridWidth - 1);
		double dy = primaryPlane.height / (gc.iGridHeight - 1);
		for (int i = 0; i < gc.iGridWidth; i++) {
		    for (int j = 0; j < gc.iGridHeight; j++) {
			// The condition skips cells where both indices fall on main points, since those were
			// filled above.
			if ((i % gc.iGridCellWidth != 0 || j % gc.iGridCellHeight != 0)
				&& geometry[i][j] == null) {
			    Point2D.Double primary = new Point2D.Double(dx * i, dy * j);
			    Point2D.Double point = ((DistortedPointSetModel) drawnModel)
				    .getDistortedForPrimary(primary);
			    geometry[i][j] = new PointGeometry(context, false, point, null);
			}
		    }
		}
	    }

	    // Intermediate lines are drawn first so main lines and points paint over them.
	    if (drawIntermediateLines) {
		drawIntermediateLines(g2, gc, geometry);
	    }
	}

	drawMainLines(g2, gc, geometry);

	/*
	 * In case any point drawing used java transparency, organize point
	 * drawing in order which won't clutter.
	 * 
	 * The drawn order is also used in onClick() to cycle through
	 * overlapping points.
	 */
	List<Point> drawOrder = getDrawOrder();
	// Stored so onClick cycles in the order actually painted.
	drawnOrder = drawOrder;

	for (Point pointCoords : drawOrder) {
	    int geometryX = pointCoords.x * gc.iGridCellWidth;
	    int geometryY = pointCoords.y * gc.iGridCellHeight;
	    // The body is filled before the outline, so the outline stays visible over the fill.
	    paintPointBody(g2, pointCoords, geometry[geometryX][geometryY]);
	    paintPointOutline(g2, pointCoords, geometry[geometryX][geometryY]);
	    if (isDrawPointLabels()) {
		paintPointLabel(g2, pointCoords, geometry[geometryX][geometryY]);
	    }
	}
    }

    protected void paintPointBody(Graphics2D g2, Point coords, PointGeometry geometry) {
	g2.setPaint(getPointBodyPaint(coords));
	g2.fill(geometry.shape);
    }

    protected void paintPointOutline(Graphics2D g2, Point coords, PointGeometry geometry) {
	g2.setColor(getPointColor(coords));
	g2.setStroke(getPointStroke(coords));

	g2.draw(geometry.shape);
    }

    protected void paintPointLabel(Graphics2D g2, Point coords, PointGeometry geometry) {
	g2.setColor(getPointColor(coords));
	g2.setFont(getKeystonePointLabelFont());
	// The label starts 12 pixels right of the point centre, outside the 10 pixel circle, with its
	// baseline at the centre's y. The screen coordinates are cast, so fractions are cut off.
	g2.drawString("(" + coords.x + ", " + coords.y + ")", (int) geometry.screenPoint.x + 12,
		(int) geometry.screenPoint.y);
    }

    /**
     * Draws one polyline per intermediate row and column. Every geometry cell must be filled,
     * which paintPlaneContent ensures before calling this in distorted mode.
     */
    protected void drawIntermediateLines(Graphics2D g2, GridContext gc, PointGeometry[][] geometry) {
	g2.setColor(getIntermediateLineColor());
	g2.setStroke(getIntermediateLineStroke());

	Path2D.Double path;
	Point2D.Double point;
	Point coords = new Point();

	/*
	 * Draw horizontal lines for each non-main line.
	 */
	if (gc.iGridHeight > 2 && gc.iGridWidth > 1) {
	    for (coords.y = 1; coords.y < gc.iGridHeight - 1; coords.y++) {
		if (coords.y % gc.iGridCellHeight == 0) {
		    continue;
		}
		coords.x = 0;
		path = new Path2D.Double();
		point = geometry[coords.x][coords.y].screenPoint;
		path.moveTo(point.x, point.y);
		for (coords.x = 1; coords.x < gc.iGridWidth; coords.x++) {
		    point = geometry[coords.x][coords.y].screenPoint;
		    path.lineTo(point.x, point.y);
		}
		g2.draw(path);
	    }
	}
	/*
	 * Draw vertical lines for each non-main line.
	 */
	if (gc.iGridWidth > 2 && gc.iGridHeight > 1) {
	    for (coords.x = 1; coords.x < gc.iGridWidth - 1; coords.x++) {
		if (coords.x % gc.iGridCellWidth == 0) {
		    continue;
		}
		coords.y = 0;
		path = new Path2D.Double();
		point = geometry[coords.x][coords.y].screenPoint;
		path.moveTo(point.x, point.y);
		for (coords.y = 1; coords.y < gc.iGridHeight; coords.y++) {
		    point = geometry[coords.x][coords.y].screenPoint;
		    path.lineTo(point.x, point.y);
		}
		g2.draw(path);
	    }
	}
    }

    /**
     * Draws the grid border and the inner main rows and columns. Each line passes through every
     * geometry cell along it, so in distorted mode with intermediate points it follows the
     * distortion between main points.
     */
    protected void drawMainLines(Graphics2D g2, GridContext gc, PointGeometry[][] geometry) {
	g2.setColor(getMainLineColor());
	g2.setStroke(getMainLineStroke());

	Path2D.Double path;
	Point2D.Double point;
	Point coords = new Point();

	/*
	 * Draw real outline which surrounds the whole grid.
	 */
	path = new Path2D.Double();
	// The border walk starts at cell [0][0] and relies on coords starting at (0, 0) too.
	point = geometry[0][0].screenPoint;
	path.moveTo(point.x, point.y);

	// up along left, forward along top
	for (int i = 1; i < gc.iGridHeight; i++) {
	    coords.y = i;
	    point = geometry[coords.x][coords.y].screenPoint;
	    path.lineTo(point.x, point.y);
	}
	for (int i = 1; i < gc.iGridWidth; i++) {
	    coords.x = i;
	    point = geometry[coords.x][coords.y].screenPoint;
	    path.lineTo(point.x, point.y);
	}
	// down along right, backward along bottom
	for (int i = coords.y - 1; i >= 0; i--) {
	    coords.y = i;
	    point = geometry[coords.x][coords.y].screenPoint;
	    path.lineTo(point.x, point.y);
	}
	for (int i = coords.x - 1; i > 0; i--) {
	    coords.x = i;
	    point = geometry[coords.x][coords.y].screenPoint;
	    path.lineTo(point.x, point.y);
	}
	path.closePath();
	g2.draw(path);

	/*
	 * Draw internal horizontal main lines.
	 */

	if (gc.gridHeight > 2 && gc.gridWidth > 1) {
	    for (coords.y = 1; coords.y < gc.gridHeight - 1; coords.y++) {
		int geometryY = coords.y * gc.iGridCellHeight;
		coords.x = 0;
		path = new Path2D.Double();
		point = geometry[coords.x][geometryY].screenPoint;
		path.moveTo(point.x, point.y);
		for (coords.x = 1; coords.x < gc.iGridWidth; coords.x++) {
		    point = geometry[coords.x][geometryY].screenPoint;
		    path.lineTo(point.x, point.y);
		}
		g2.draw(path);
	    }
	}
	/*
	 * Draw internal vertical main lines.
	 */
	if (gc.gridWidth > 2 && gc.gridHeight > 1) {
	    for (coords.x = 1; coords.x < gc.gridWidth - 1; coords.x++) {
		int geometryX = coords.x * gc.iGridCellWidth;
		coords.y = 0;
		path = new Path2D.Double();
		point = geometry[geometryX][coords.y].screenPoint;
		path.moveTo(point.x, point.y);
		for (coords.y = 1; coords.y < gc.iGridHeight; coords.y++) {
		    point = geometry[geometryX][coords.y].screenPoint;
		    path.lineTo(point.x, point.y);
		}
		g2.draw(path);
	    }
	}

    }

    protected void onClick(MouseEvent e) {
	// Without a painted geometry nothing can be hit; this also stops drawnOrder from being read
	// before the first paint.
	if (pointGeometry == null) {
	    log.warn("No point geometry on mouse click");
	    return;
	}

	Point point = e.getPoint();
	boolean shiftDown = e.isShiftDown();

	List<Point> clickedCoords = getCoordsAtPoint(point);
	if (clickedCoords.isEmpty()) {
	    return;
	}

	/*
	 * Respect draw order to cycle selection from prominent to least
	 * prominent points.
	 */
	List<Point> orderedCoords = new ArrayList<Point>(drawnOrder);
	orderedCoords.retainAll(clickedCoords);
	Collections.reverse(orderedCoords);

	selectionCycle.startOrUpdateCycle(orderedCoords);
	Point coordToSelect = selectionCycle.cycle();

	/*
	 * Select this point.
	 */
	if (shiftDown) {
	    boolean selected = selectionModel.cycleItemSelection(coordToSelect);
	    if (selected) {
		setFocusedPoint(coordToSelect);
	    } else {
		setFocusedPoint(selectionModel.getFirstSelectedItem());
	    }
	} else {
	    // Without Shift the picked point replaces the whole selection.
	    selectionModel.setSelectedItems(Arrays.asList(coordToSelect));
	    setFocusedPoint(coordToSelect);
	}
    }

    protected void onCtrlClick(MouseEvent e) {
	if (pointGeometry == null) {
	    log.warn("No point geometry on mouse click");
	    return;
	}
	PointSetModel model = getModel();
	if (model == null) {
	    return;
	}

	List<Point> coordsAtPoint = getCoordsAtPoint(e.getPoint());
	if (coordsAtPoint.isEmpty()) {
	    return;
	}

	// try to reset selection, if still under cursor ...

	List<Point> selected = selectionModel.getSelectedItems();
	boolean found = false;
	// If any selected point is under the cursor, every selected point is reset in one call and
	// that point gets the focus.
	for (Point point : selected) {
	    if (!coordsAtPoint.contains(point)) {
		continue;
	    }
	    Point[] points = new Point[selected.size()];
	    selected.toArray(points);
	    model.resetPoints(points);
	    setFocusedPoint(point);
	    found = true;
	    break;
	}

	// Otherwise only the first hit point is reset, and it becomes the sole selection and the
	// focus.
	if (!found) {
	    // none of selected coords found, so reset first point that is found

	    Point firstAtPoint = coordsAtPoint.get(0);
	    model.resetPoint(firstAtPoint);
	    selectionModel.setSelectedItems(Arrays.asList(firstAtPoint));
	    setFocusedPoint(firstAtPoint);
	}
    }

    /**
     * Scans only main point cells, column by column, so the result is in the same x-major order as
     * getDrawOrder. Intermediate cells never match, since their contains always returns false.
     */
    protected List<Point> getCoordsAtPoint(Point point) {
	if (pointGeometry == null) {
	    throw new IllegalStateException("Previous draw geometry required");
	}
	if (gridContext == null) {
	    throw new IllegalStateException("Previous draw grid context required");
	}
	// The component position is first converted with getBodyPoint, which is the space in which
	// PointGeometry shapes are tested.
	Point2D.Double bodyPoint = getBodyPoint(point);

	List<Point> coordsAtPoint = new ArrayList<Point>();
	for (int i = 0; i < gridContext.gridWidth; i++) {
	    for (int j = 0; j < gridContext.gridHeight; j++) {
		int geometryX = i * gridContext.iGridCellWidth;
		int geometryY = j * gridContext.iGridCellHeight;
		if (pointGeometry[geometryX][geometryY] != null
			&& pointGeometry[geometryX][geometryY].contains(bodyPoint)) {
		    coordsAtPoint.add(new Point(i, j));
		}
	    }
	}
	return coordsAtPoint;
    }

}
