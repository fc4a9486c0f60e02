/*
 * Keeps a long attribute a fixed distance from the attribute it follows. The offset is stored in
 * leaderDifference and added to each leader value in adjustLeaderValue. realignOntoLeader measures
 * the offset again from both current values, joinLeader sets it to zero, and onLeaderChange
 * recomputes it when the leader is swapped.
 */
package com.ixvitix.commander.core.valueview.longvalue;

import com.ixvitix.commander.core.valueview.controller.ControlledAttributeWrapper;

public class ControlledLongAttributeWrapper extends ControlledAttributeWrapper<Long> {

    /**
     * Offset of this attribute from its leader. It is zero when there is no leader or after
     * joinLeader.
     */
    private long leaderDifference;

    public long getLeaderDifference() {
        return leaderDifference;
    }

    public void setLeaderDifference(long leaderDifference) {
        this.leaderDifference = leaderDifference;
    }

    @Override
    public Long adjustLeaderValue(Long value) {
        // Unboxing makes a null leader value throw NullPointerException. For example, an offset of
        // 5 turns a leader value of 20 into 25.
        return value + leaderDifference;
    }

    @Override
    public void realignOntoLeader() {
        ControlledAttributeWrapper<Long> leader = getLeader();
        if (leader != null) {
            // With this value at 15 and the leader at 10, the offset becomes 5.
            leaderDifference = (Long) getAttribute().getValue() - (Long) leader.getAttribute().getValue();
        } else {
            leaderDifference = 0L;
        }
    }

    @Override
    public void joinLeader() {
        this.leaderDifference = 0L;
    }

    @Override
    protected void onLeaderChange(ControlledAttributeWrapper<Long> oldLeader, ControlledAttributeWrapper<Long> newLeader) {
        ControlledLongAttributeWrapper oldLeaderLong = (ControlledLongAttributeWrapper) oldLeader;
        ControlledLongAttributeWrapper newLeaderLong = (ControlledLongAttributeWrapper) newLeader;

        if (oldLeaderLong != null) {
            if (newLeaderLong != null) {
                // If the new leader was itself following the old one, its stored offset is
                // relative to the old leader. Subtracting it keeps this attribute where it is, for
                // example 5 - 3 = 2.
                leaderDifference -= newLeaderLong.leaderDifference;
            } else {
                leaderDifference = 0L;
            }
        } else if (newLeaderLong != null) {
            // With no previous leader, the offset is measured straight from both current values.
            leaderDifference = (Long) getAttribute().getValue() - (Long) newLeaderLong.getAttribute().getValue();
        }
    }

}
