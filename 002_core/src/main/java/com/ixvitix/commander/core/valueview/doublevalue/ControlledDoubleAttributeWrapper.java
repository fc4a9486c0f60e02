package com.ixvitix.commander.core.valueview.doublevalue;

import com.ixvitix.commander.core.valueview.controller.ControlledAttributeWrapper;

/**
 * Follows a leader attribute with a fixed offset: the followed value is the leader value plus
 * leaderDifference.
 */
public class ControlledDoubleAttributeWrapper extends ControlledAttributeWrapper<Double> {

    private double leaderDifference;


    public double getLeaderDifference() {
        return leaderDifference;
    }


    public void setLeaderDifference( double leaderDifference ) {
        this.leaderDifference = leaderDifference;
    }


    @Override
    public Double adjustLeaderValue( Double value ) {
        // With a difference of 2.0, a leader value of 5.0 gives 7.0. A null value fails on
        // unboxing.
        return value + leaderDifference;
    }


    @Override
    public void realignOntoLeader() {
        ControlledAttributeWrapper<Double> leader = getLeader();
        if ( leader != null ) {
            // Keep the same difference as between our current value and the leaders current value
            leaderDifference = getAttributeValue() - leader.getAttributeValue();
        } else {
            // No leader
            leaderDifference = 0;
        }
    }


    @Override
    public void joinLeader() {
        // Clean up difference -> this wrapper directly follows the leader value
        leaderDifference = 0;
    }


    @Override
    protected void onLeaderChange( final ControlledAttributeWrapper<Double> oldLeader,
                                   final ControlledAttributeWrapper<Double> newLeader ) {
        // Leaders must also be double wrappers; any other wrapper type fails with a
        // ClassCastException.
        ControlledDoubleAttributeWrapper oldLeaderDouble = (ControlledDoubleAttributeWrapper)oldLeader;
        ControlledDoubleAttributeWrapper  newLeaderDouble = (ControlledDoubleAttributeWrapper)newLeader;
        if ( oldLeaderDouble != null ) {
            // We have been following old leader, now we follow new leader. Our difference must change
            if ( newLeaderDouble != null ) {
                // We have a new leader. Adjust our difference so that we continue to follow that the same way as
                // we were following the old leader. I.e. we shift the difference by the value we had been following
                // the old leader.
                leaderDifference -= newLeaderDouble.leaderDifference;
            } else {
                // No new leader, so we have nothing to follow, so no difference
                leaderDifference = 0;
            }
        } else {
            // We had no leader before, so set difference to create illusion
            // of following the new leader as is
            if ( newLeaderDouble != null ) {
                // Taken from the current values, so the first leader keeps our present value
                // unchanged.
                leaderDifference = getAttributeValue() - newLeader.getAttributeValue();
            }
            // Both old and new leaders are empty, nothing to do
        }
    }

}
