// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.timecode;

/**
 * Formats as {@code [-]HH:MM:SS:FF} when frames are preferred and the timecode has a frame rate,
 * otherwise as {@code [-]HH:MM:SS.mmm} (milliseconds truncated). Null gives the blank text.
 */
public class ColonTimecodeFormatter implements TimecodeFormatter {

    private boolean preferFrames;

    public boolean isPreferFrames() {
        return preferFrames;
    }

    public void setPreferFrames(boolean preferFrames) {
        this.preferFrames = preferFrames;
    }

    /** The text shown where no timecode is known. */
    public String getBlank() {
        return preferFrames ? "--:--:--:--" : "--:--:--.---";
    }

    @Override
    public String format(Timecode timecode) {
        if (timecode == null) {
            return getBlank();
        }
        StringBuilder sb = new StringBuilder(16);
        if (timecode.isNegative()) {
            sb.append('-');
        }
        sb.append(TimecodeUtils.pad2(timecode.getHoursComponent())).append(':');
        sb.append(TimecodeUtils.pad2(timecode.getMinutesComponent())).append(':');
        sb.append(TimecodeUtils.pad2(timecode.getSecondsComponent()));
        if (preferFrames && timecode.isFramePrecissionSupported()) {
            sb.append(':').append(TimecodeUtils.pad2(timecode.getFramesComponent()));
        } else {
            long millis = Math.abs(timecode.getNanoseconds() % Timecode.NANOS_PER_SECOND) / 1_000_000L;
            sb.append('.');
            if (millis < 100) {
                sb.append(millis < 10 ? "00" : "0");
            }
            sb.append(millis);
        }
        return sb.toString();
    }
}
