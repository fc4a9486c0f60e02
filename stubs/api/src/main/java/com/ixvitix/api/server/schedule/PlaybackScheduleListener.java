// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.schedule;

import com.ixvitix.api.cue.CuePlaybackSchedule;

/** Hears the answers to schedule requests, on the viewer's thread. */
public interface PlaybackScheduleListener {

    void scheduleReceived(long requestId, int playbackIndex, CuePlaybackSchedule schedule, ScheduleRequestStatus status);

    void errorReceived(long requestId, int playbackIndex, ScheduleRequestStatus status);

    /** Nothing is scheduled in the period. */
    void blankScheduleReceived(long requestId, int playbackIndex);
}
