// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.model.media.impl;

import com.ixvitix.api.model.media.Media;

/** A media's name with the phase and percentage of its running task, for display. */
public class NameAndProgress {

    private final String name;
    private final String phaseName;
    private final int progress;
    private final boolean showProgress;

    public NameAndProgress(Media media, String phaseName, int progress) {
        this(media, phaseName, progress, phaseName != null);
    }

    /** With showProgress the phase and progress are shown even when the phase name is null. */
    public NameAndProgress(Media media, String phaseName, int progress, boolean showProgress) {
        this.name = media == null ? "" : media.getName();
        this.phaseName = phaseName;
        this.progress = progress;
        this.showProgress = showProgress;
    }

    public String getName() {
        return name;
    }

    /** The task's phase, null when no task is shown. */
    public String getPhaseName() {
        return phaseName;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        if (!showProgress) {
            return name;
        }
        return name + " (" + (phaseName == null ? "" : phaseName + " ") + progress + "%)";
    }
}
