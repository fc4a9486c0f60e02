package com.ixvitix.commander.core.valueview.coordinated;

/**
 * A view whose adjustment a CoordinatedViewManager can abort when another view starts adjusting.
 */
public interface CoordinatedView {

    /**
     * Whether the view is currently being adjusted.
     *
     * @return True while an adjustment of the view is in progress.
     */

    boolean isAdjusting();

    /**
     * Aborts the adjustment in progress.
     */

    void abortAdjustment();


}
