// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.schedule;

/** How a schedule request ended. */
public enum ScheduleRequestStatus {
    OK(false),
    /** The server stopped at its limit of entries: the schedule is partial. */
    ENTRIES_CLIPPED(false),
    /** The server refused or failed the request. */
    SERVER_ERROR(true),
    /** The request could not be sent or its reply not read. */
    CONNECTION_ERROR(true);

    private final boolean error;

    ScheduleRequestStatus(boolean error) {
        this.error = error;
    }

    public boolean isError() {
        return error;
    }
}
