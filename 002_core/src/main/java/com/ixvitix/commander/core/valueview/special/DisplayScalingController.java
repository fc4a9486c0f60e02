/*
 * Applies the paired scaling logic of PairScalingController to a display's position, with width as
 * the dominant value and height as the other. The three paths are built once from a shared path
 * builder and handed to the superclass constructor; the getters and the ratio setter only rename
 * the superclass's dominant/other methods.
 */
package com.ixvitix.commander.core.valueview.special;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.valueview.ComparableValueView;
import com.ixvitix.commander.core.valueview.controller.ValueViewFactory;

/**
 * Width and height scaling of a {@link DisplayControl} position.
 */
public class DisplayScalingController extends PairScalingController {

    /**
     * Static, so the paths below are built once at class load and shared by every instance.
     */
    private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();

    public static final ControlPath displayToPositioningPath = displayPathBuilder.getPosition().build();
    public static final ControlPath displayToWidthPath = displayPathBuilder.getPosition().getWidth();
    public static final ControlPath displayToHeightPath = displayPathBuilder.getPosition().getHeight();

    public DisplayScalingController(
        DisplayControl displayControl,
        ValueViewFactory<Double> doubleViewFactory)
    {
        super(
            displayControl,
            displayToPositioningPath,
            displayToWidthPath,
            displayToHeightPath,
            doubleViewFactory);
    }

    public ComparableValueView<Double> getWidthView() {
        return getDominantView();
    }

    public ComparableValueView<Double> getHeightView() {
        return getOtherView();
    }

    /**
     * The ratio is width over height, because width is passed to the superclass as the dominant
     * value.
     */
    public void setWidthToHeightRatio(double widthToHeightRatio) {
        setDominantToOtherRatio(widthToHeightRatio);
    }

}
