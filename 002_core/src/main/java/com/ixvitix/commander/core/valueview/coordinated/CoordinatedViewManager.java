package com.ixvitix.commander.core.valueview.coordinated;

/**
 * Interface for coordinating the adjustment of views. Only one view can be
 * adjusted at a time.
 */

public interface CoordinatedViewManager {

    /**
     * The view currently coordinated.
     *
     * @return View which is currently adjusted.
     */

    CoordinatedView getCurrentView();


    /**
     * Called from a view to notify that its user started to adjust it and to replace the
     * previous view, if there was any.
     *
     * @param newAdjustedView View which is to be adjusted now.
     */

    void adjustmentStarted(CoordinatedView newAdjustedView);


    /**
     * Called by a view when it ends its adjustment period.
     *
     * @param oldAdjustedView View that had been adjusted and is being removed as an adjusted view.
     */

    void adjustmentEnded(CoordinatedView oldAdjustedView);


}
