/*
 * Tracks the one view being adjusted: starting a different view makes it current and aborts the
 * previous one if that view still reports adjusting. Ending clears the current view only when the
 * caller is that view. The class is registered as a lookup service for CoordinatedViewManager.
 */
package com.ixvitix.commander.core.valueview.coordinated;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = CoordinatedViewManager.class)
public class DefaultCoordinatedViewManager implements CoordinatedViewManager {

    private CoordinatedView currentView;


    @Override
    public CoordinatedView getCurrentView() {
        return currentView;
    }


    @Override
    public void adjustmentStarted( CoordinatedView view ) {
        if ( view == null ) {
            throw new IllegalArgumentException( "Null view" );
        }

        if ( currentView != view ) {
            CoordinatedView oldView = currentView;
            // The new view is stored before the old one is aborted, so if abortAdjustment calls
            // adjustmentEnded(oldView), the identity check there ignores it and the new view stays
            // current.
            currentView = view;

            // If view changed, abort the old one, if it is adjusting
            if ( ( oldView != null ) && oldView.isAdjusting() ) {
                oldView.abortAdjustment();
            }
        }
    }


    @Override
    public void adjustmentEnded( CoordinatedView oldAdjustedView ) {
        if ( currentView == oldAdjustedView ) {
            currentView = null;
        }
    }

}
