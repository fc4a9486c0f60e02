/*
 * Draws a set of layer and display rectangles, choosing each rectangle's fill, outline colour and
 * stroke from whether it is leader, selected or passive, and, for a layer, from its play state and
 * intensity. Three view flags decide which rectangles show, and the lock-aspect-ratio setting
 * lives in the model, which must be a LayerRectangleSetModel. Setters compare with the current
 * value first, so repaints and property-change events happen only on a real change. Drawing order
 * puts selected rectangles last, and pointer positions are normalized with a half-unit shift.
 */
package com.ixvitix.commander.core.rectangle.layer;

import com.ixvitix.api.paths.value.PlayState;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.rectangle.AbstractRectangularArea;
import com.ixvitix.commander.core.rectangle.AbstractRectangularAreaMoveAction;
import com.ixvitix.commander.core.rectangle.RectangleSetModel;
import com.ixvitix.commander.core.rectangle.RectangularArea;
import com.ixvitix.commander.core.rectangle.display.DisplayArea;
import com.ixvitix.commander.core.rectangle.view.RectangleSetView;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LayerRectangleSetView extends RectangleSetView {

    /**
     * Declared but not used by any method below.
     */
    private static final Logger log = LoggerFactory.getLogger(LayerRectangleSetView.class);

    public static final String PROPERTY_SHOW_ALL_LAYERS = "showAllLayers";
    public static final String PROPERTY_SHOW_DISPLAYS = "showDisplays";
    public static final String PROPERTY_SHOW_DISPLAY_NAMES = "showDisplayNames";
    public static final String PROPERTY_LOCK_ASPECT_RATIO = "lockAspectRatio";

    private static final long serialVersionUID = 1L;

    /**
     * The three flags start false, so a new view shows only those layers the model marks visible
     * and no displays until a setter turns them on.
     */
    private boolean showAllLayers = false;
    private boolean showDisplays = false;
    private boolean showDisplayNames = false;

    /**
     * Constructor.
     */
    public LayerRectangleSetView() {
        // init
        this.setResizable(true);
        // Passes 0.06 and 0.88 for both axes; 0.06 + 0.88 + 0.06 = 1, so the values are symmetric
        // within a unit range.
        this.setBindResize(false);
        this.setBindGraphAndComponentSize(false);

        setPrimaryPlane(0.06, 0.06, 0.88, 0.88);
    }

    public Color getEnabledRectangleColor() {
        // Returns a field inherited from the superclass; the rectangle colour, stroke and paint
        // accessors below all work on inherited fields.
        return this.enabledRectangleColor;
    }

    public boolean isShowDisplays() {
        return showDisplays;
    }

    public void setShowDisplays(boolean showDisplays) {
        if (this.showDisplays != showDisplays) {
            // The old value is kept so the event carries both values; repaint runs before
            // listeners are told.
            boolean oldValue = this.showDisplays;
            this.showDisplays = showDisplays;
            repaint();
            firePropertyChange(PROPERTY_SHOW_DISPLAYS, oldValue, showDisplays);
        }
    }

    public boolean isShowDisplayNames() {
        return showDisplayNames;
    }

    public void setShowDisplayNames(boolean showDisplayNames) {
        if (this.showDisplayNames != showDisplayNames) {
            boolean oldValue = this.showDisplayNames;
            this.showDisplayNames = showDisplayNames;

            // the display name flag is set inverted to the show setting
            for (int i = 0; i < getModel().getRectangleCount(); i++) {
                RectangularArea rectangle = getModel().getRectangle(i);
                if (rectangle instanceof DisplayArea) {
                    rectangle.setFlag("displayName", !this.showDisplayNames);
                }
            }

            repaint();
            firePropertyChange(PROPERTY_SHOW_DISPLAY_NAMES, oldValue, this.showDisplayNames);
        }
    }

    public boolean isShowAllLayers() {
        return showAllLayers;
    }

    public void setShowAllLayers(boolean showAllLayers) {
        if (this.showAllLayers != showAllLayers) {
            boolean oldValue = this.showAllLayers;
            this.showAllLayers = showAllLayers;
            repaint();
            firePropertyChange(PROPERTY_SHOW_ALL_LAYERS, oldValue, showAllLayers);
        }
    }

    public boolean isLockAspectRatio() {
        RectangleSetModel model = getModel();
        // Throws ClassCastException if the model is any other RectangleSetModel type, and the same
        // holds for the setter below.
        return ((LayerRectangleSetModel) model).isLockAspectRatio();
    }

    public void setLockAspectRatio(boolean lockAspectRatio) {
        RectangleSetModel model = getModel();
        boolean oldValue = ((LayerRectangleSetModel) model).isLockAspectRatio();
        if (oldValue != lockAspectRatio) {
            ((LayerRectangleSetModel) model).setLockAspectRatio(lockAspectRatio);
            firePropertyChange(PROPERTY_LOCK_ASPECT_RATIO, oldValue, lockAspectRatio);
        }
    }

    public void setEnabledRectangleColor(Color enabledRectangleColor) {
        if (enabledRectangleColor == null) {
            // A null argument throws IllegalArgumentException; the same guard is in every colour,
            // stroke and paint setter below.
            throw new IllegalArgumentException("Null color");
        }
        if (!this.enabledRectangleColor.equals(enabledRectangleColor)) {
            this.enabledRectangleColor = enabledRectangleColor;
            repaint();
        }
    }

    public Stroke getEnabledRectangleStroke() {
        return this.enabledRectangleStroke;
    }

    public void setEnabledRectangleStroke(Stroke enabledRectangleStroke) {
        if (enabledRectangleStroke == null) {
            throw new IllegalArgumentException("Null stroke");
        }
        if (!this.enabledRectangleStroke.equals(enabledRectangleStroke)) {
            this.enabledRectangleStroke = enabledRectangleStroke;
            // Stroke setters also invalidate cached rectangle geometry before repainting, while
            // colour and paint setters only repaint.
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

    @Override
    public Paint getRectangleBodyPaint(int index) {
        // Every rectangle in the model must be an AbstractRectangularArea, or this cast throws;
        // the colour and stroke methods and getDrawOrderCache cast the same way.
        AbstractRectangularArea area = (AbstractRectangularArea) getModel().getRectangle(index);

        Paint paint = super.getDisabledRectangleBodyPaint();

        Map<String, Boolean> flags = area.getFlags();

        // A passive area sets the disabled paint it already starts with, so only the later
        // branches change the result.
        if (Boolean.TRUE.equals(flags.get("passive"))) {
            paint = super.getDisabledRectangleBodyPaint();
        }

        if (area.isSelected()) {
            paint = getDefaultRectangleBodyPaint();
        }
        // return leader paint if leader
        if (area.isLeader()) {
            paint = getLeaderRectangleBodyPaint();
        }

        if (area instanceof LayerArea) {

            LayerArea layerArea = (LayerArea) area;

            double layerIntensity = layerArea.getIntensity();

            // For a Color paint, PLAY and PAUSE both fade it by the layer's intensity, while STOP
            // forces alpha 0, a fully transparent fill; a layer in any other state, such as a null
            // state, keeps the paint chosen above.
            if (PlayState.PLAY.equals(layerArea.getPlayState())) {
                return getLayerAreaBodyPaintWithIntensity(layerIntensity, paint);
            } else if (PlayState.PAUSE.equals(layerArea.getPlayState())) {
                return getLayerAreaBodyPaintWithIntensity(layerIntensity, paint);
            } else if (PlayState.STOP.equals(layerArea.getPlayState())) {
                return getLayerAreaBodyPaintWithIntensity(0, paint);
            }
        }

        return paint;
    }

    private Paint getLayerAreaBodyPaintWithIntensity(double areaIntensity, Paint defaultPaint) {
        // Any Color, ColorUIResource or plain, takes the intensity as its alpha. Another Paint
        // type, such as a gradient, has no single colour to fade and is returned as it is.
        if (!(defaultPaint instanceof Color)) {
            return defaultPaint;
        }
        Color defaultColor = (Color) defaultPaint;
        int red = defaultColor.getRed();
        int green = defaultColor.getGreen();
        int blue = defaultColor.getBlue();
        // The cast truncates: intensity 0.5 gives 127.5 and so alpha 127. An intensity outside 0
        // to 1 gives an alpha outside 0 to 255, which the Color constructor rejects with
        // IllegalArgumentException.
        int alpha = (int) (areaIntensity * 255);

        return new Color(red, green, blue, alpha);
    }

    @Override
    public Color getRectangleColor(int index) {
        AbstractRectangularArea area = (AbstractRectangularArea) getModel().getRectangle(index);

        Map<String, Boolean> flags = area.getFlags();

        // For a passive area that is not a display, this check comes before the leader and
        // selected checks, so such an area gets the default layer colour even when it is leader or
        // selected.
        if (Boolean.TRUE.equals(flags.get("passive"))) {
            if (!(area instanceof DisplayArea)) {
                return LafConstants.DEFAULT_LAYER_RECTANGLE_COLOR;
            }
            super.getRectangleColor(index);
        }

        // return leader color if leader
        if (area.isLeader()) {
            return getLeaderRectangleColor();

        }

        // return selected color if selected
        if (area.isSelected()) {
            return getSelectedRectangleColor();
        }

        if (area instanceof LayerArea) {
            LayerArea layerArea = (LayerArea) area;
            // PLAY gives the enabled colour, PAUSE the default layer colour and STOP the passive
            // layer colour; other states fall through to the superclass.
            if (PlayState.PLAY.equals(layerArea.getPlayState())) {
                return getEnabledRectangleColor();
            } else if (PlayState.PAUSE.equals(layerArea.getPlayState())) {
                return LafConstants.DEFAULT_LAYER_RECTANGLE_COLOR;
            } else if (PlayState.STOP.equals(layerArea.getPlayState())) {
                return LafConstants.PASSIVE_LAYER_RECTANGLE_COLOR;
            }
        }

        return super.getRectangleColor(index);
    }

    @Override
    public Stroke getRectangleStroke(int index) {
        AbstractRectangularArea area = (AbstractRectangularArea) getModel().getRectangle(index);

        // return leader stroke if leader
        if (area.isLeader()) {
            return getLeaderRectangleStroke();
        }

        // return selected stroke if selected
        if (area.isSelected()) {
            return getSelectedRectangleStroke();
        }

        if (area instanceof LayerArea) {
            LayerArea layerArea = (LayerArea) area;
            // PLAY and PAUSE share the enabled stroke; a stopped layer goes on to the display
            // check and then the superclass stroke.
            if (PlayState.PLAY == layerArea.getPlayState()) {
                return getEnabledRectangleStroke();
            } else if (PlayState.PAUSE == layerArea.getPlayState()) {
                return getEnabledRectangleStroke();
            }
        }

        if (area instanceof DisplayArea) {
            return getDisabledRectangleStroke();
        }

        return super.getRectangleStroke(index);
    }

    @Override
    public boolean isRectangleVisible(int index) {
        RectangleSetModel model = getModel();
        RectangularArea rectangle = model.getRectangle(index);

        // A display shows only while showDisplays is on and the model marks it visible.
        if (showDisplays && (rectangle instanceof DisplayArea)) {
            return model.isRectangleVisible(index);
        } else if (rectangle instanceof LayerArea) {
            // With showAllLayers on, every layer shows whatever the model says.
            if (showAllLayers) {
                return true;
            } else {
                return model.isRectangleVisible(index);
            }
        } else {
            // Rectangles that are neither displays nor layers are never visible here, and neither
            // are displays while showDisplays is off.
            return false;
        }

    }

    @Override
    public List<Integer> getDrawOrderCache() {

        // first of all order regular from latest index to lower (it is draw order)
        int count = getModel().getRectangleCount();
        List<AbstractRectangularArea> layerAreaList = new ArrayList<>(count);

        // Collecting from the highest index down matters because Collections.sort is stable: areas
        // that compare equal keep this descending index order.
        for (int i = count - 1; i >= 0; i--) {
            AbstractRectangularArea area = (AbstractRectangularArea) getModel().getRectangle(i);
            layerAreaList.add(area);
        }

        List<Integer> selectedAreasList = new ArrayList<>(count);
        List<Integer> notSelectedAreasList = new ArrayList<>(count);

        // then order all selected on the top and regular on the bottom
        Collections.sort(layerAreaList);

        // Splitting keeps the sorted order within each group. For three areas that compare equal,
        // none selected, the result is [2, 1, 0]; if area 1 is selected it becomes [2, 0, 1].
        for (AbstractRectangularArea area : layerAreaList) {
            if (area.isSelected()) {
                selectedAreasList.add(area.getIndex());
            } else {
                notSelectedAreasList.add(area.getIndex());
            }
        }

        // we have two lists of indexes of rectangular areas
        // we need put this lists in one list to have correct drawing order
        List<Integer> list = new ArrayList<>(count);

        // Unselected indexes go first and selected ones last, so in this drawing order selected
        // rectangles are painted over the others.
        list.addAll(notSelectedAreasList);
        list.addAll(selectedAreasList);

        return list;
    }

    @Override
    protected Action getKeyboardMoveAction(double x, double y) {
        // Keyboard moves use an action given the x and y offsets and this view.
        return new AbstractRectangularAreaMoveAction(x, y, this);
    }

    /**
     * Calculate the normalized point for the given point, shifted by -0.5 on both axes.
     *
     * @param point the point
     * @return the adjusted normalized point
     */
    @Override
    protected Point2D.Double getNormalizedPoint(Point point) {
        Point2D.Double normalizedPoint = super.getNormalizedPoint(point);
        // Shifts the superclass result by half a unit on each axis, so a point that normalizes to
        // (0.5, 0.5) becomes (0, 0) and one at (1.0, 0.25) becomes (0.5, -0.25).
        Point2D.Double adjustedNormalizedPoint = new Point2D.Double(normalizedPoint.x - 0.5, normalizedPoint.y - 0.5);
        return adjustedNormalizedPoint;
    }

}
