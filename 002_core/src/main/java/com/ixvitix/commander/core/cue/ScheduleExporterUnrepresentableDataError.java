/*
 * Checked exception carrying the text the PDF font cannot render; only this package constructs it.
 */
package com.ixvitix.commander.core.cue;

public class ScheduleExporterUnrepresentableDataError extends Exception {
    private final String problemText;

    ScheduleExporterUnrepresentableDataError(String problem) {
        this.problemText = problem;
    }

    public String getProblemText() {
        return problemText;
    }

}
