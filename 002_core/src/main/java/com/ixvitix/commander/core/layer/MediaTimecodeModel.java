/*
 * Keeps the timecode bounds for a layer's media playback and checks or clamps timecodes against
 * them. initialize registers a listener on the primary playback, so changes to length, play state,
 * sync source or media file recompute the bounds, seek permission and media description; it then
 * seeds the seek, in and out timecodes from the playback's current state. destroy removes that
 * listener again. When more than one playback in the list holds media, the maximum comes from the
 * shortest of them. Changes to seek permission, maximum timecode and media description are
 * reported to registered property change listeners.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.timecode.TimecodeFactory;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.api.validation.SimpleValueValidationError;
import com.ixvitix.api.validation.ValueValidationErrors;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timecode model for layer media. The constraints are updated according to playback state.
 * Timecodes are validated to be within bounds. The current timecode can also be "clamped" for
 * this state.
 *
 */
public class MediaTimecodeModel {

    private static final Logger log = LoggerFactory.getLogger(MediaTimecodeModel.class);

    public static final String PROPERTY_MINIMUM_TIMECODE = "minimumTimecode";
    public static final String PROPERTY_MAXIMUM_TIMECODE = "maximumTimecode";
    public static final String PROPERTY_CURRENT_MEDIA_DESCRIPTION = "currentMediaDescription";
    public static final String PROPERTY_SEEK_ALLOWED = "seekAllowed";

    /**
     * The primary playback; it is the one listened to, and it supplies the seek permission, the
     * media description and the frame rate for the minimum.
     */
    private final LayerPlayback playback;
    /**
     * Other playbacks compared for the shortest media length; the first constructor leaves it
     * empty, so only the primary's length applies.
     */
    private final List<LayerPlayback> playbacks;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * Non-null only between initialize and destroy.
     */
    private PropertyChangeListener playbackListener;

    // general properties
    private boolean seekAllowed;
    private Timecode minimumTimecode;
    private Timecode maximumTimecode;
    private String currentMediaDescription;

    /**
     * The seek, in and out timecodes are plain state: set by initialize or their setters and never
     * reported to listeners.
     */
    private Timecode seekToTimecode;

    private Timecode inTimecode;
    private Timecode outTimecode;

    public MediaTimecodeModel(LayerPlayback playback) {
        assert playback != null : "Null playback";

        this.playback = playback;
        playbacks = new ArrayList<>();
    }

    public MediaTimecodeModel(LayerPlayback playback, List<LayerPlayback> playbacks) {
        assert playback != null : "Null playback";

        this.playback = playback;
        // The list is stored as given, so later changes the caller makes to it are seen by
        // multipleMedias and updateConstraints.
        this.playbacks = playbacks;
    }

    public LayerPlayback getPlayback() {
        return playback;
    }

    public List<LayerPlayback> getPlaybacks() {
        return playbacks;
    }

    public void initialize() {
        // Removes any earlier listener first, so calling initialize twice does not register the
        // playback listener twice.
        destroy();

        playbackListener =
            evt -> {
                String propertyName = evt.getPropertyName();

                if ("length".equals(propertyName) ||
                    "serverPlayState".equals(propertyName) ||
                    "sourceSyncItem".equals(propertyName) ||
                    "mediaFile".equals(propertyName)) {

                    updateConstraints();
                }
            };
        playback.addPropertyChangeListener(playbackListener);

        // Run once directly because the listener only reacts to later property changes.
        updateConstraints();

        initializeTimecodeFromPlayback();
    }

    public void destroy() {
        if (playbackListener != null) {
            playback.removePropertyChangeListener(playbackListener);
            playbackListener = null;
        }
    }

    /**
     * Counts only entries of the list; the primary playback adds to the count only if it is also
     * in the list.
     */
    public boolean multipleMedias() {
        int medias = 0;
        for (LayerPlayback pb : playbacks) {
            if (pb.hasMedia()) {
                medias++;
            }
        }

        return medias > 1;
    }

    public void updateConstraints() {
        setSeekAllowed(playback.canSeek());

        // The minimum is always zero nanoseconds at the primary's frame rate, and it is assigned
        // without a property change event.
        minimumTimecode =
            TimecodeFactory.getInstance().createNanosecondsTimecode(0, playback.getMediaFps());

        if (multipleMedias()) {
            // Starts from the primary and keeps any entry with media whose length is positive and
            // shorter: primary 10 s and list entries of 8 s, 12 s and 0 give 8 s. If the primary's
            // length is 0, no entry is shorter and the primary stays.
            LayerPlayback shortestPb = playback;

            for (LayerPlayback pb : playbacks) {
                if (pb.hasMedia() &&
                    pb.getMediaInfoLength() > 0 &&
                    pb.getMediaInfoLength() < shortestPb.getMediaInfoLength()) {

                    shortestPb = pb;
                }
            }

            // Uses the chosen playback's own frame rate, not the primary's.
            setMaximumTimecode(
                TimecodeFactory.getInstance()
                    .createNanosecondsTimecode(
                        shortestPb.getMediaInfoLength(),
                        shortestPb.getMediaFps()
                    )
            );
        } else {
            setMaximumTimecode(
                TimecodeFactory.getInstance()
                    .createNanosecondsTimecode(
                        playback.getMediaInfoLength(),
                        playback.getMediaFps()
                    )
            );
        }

        // The primary's media file string is used as the current media description.
        setCurrentMediaDescription(playback.getMediaFile());
    }

    private void initializeTimecodeFromPlayback() {
        // Nothing is seeded when the playback cannot seek, so earlier seek, in and out values stay
        // as they were.
        if (playback.canSeek()) {
            TimecodeFactory timecodeFactory = TimecodeFactory.getInstance();
            long mediaInfoLength = playback.getMediaInfoLength();

            // The last certain position is scaled by the media length in nanoseconds: 0.25 of an
            // 8,000,000,000 ns media gives 2,000,000,000 ns.
            long nanosecondsTimecode =
                Math.round(playback.getLastCertainPlaybackPosition() * mediaInfoLength);

            Timecode seekToTc =
                timecodeFactory.createNanosecondsTimecode(
                    nanosecondsTimecode,
                    playback.getMediaFps()
                );
            setSeekToTimecode(seekToTc);

            Media media = playback.getSelectedMediaAddress().getMedia();
            // In and out are scaled the same way; with no media at the selected address, only the
            // seek timecode is set.
            if (media != null) {
                Timecode inTc =
                    timecodeFactory.createNanosecondsTimecode(
                        Math.round(media.getIn() * mediaInfoLength),
                        playback.getMediaFps()
                    );
                setInTimecode(inTc);

                Timecode outTc =
                    timecodeFactory.createNanosecondsTimecode(
                        Math.round(media.getOut() * mediaInfoLength),
                        playback.getMediaFps()
                    );
                setOutTimecode(outTc);
            }
        }
    }

    public Timecode getMinimumTimecode() {
        return minimumTimecode;
    }

    public Timecode getMaximumTimecode() {
        return maximumTimecode;
    }

    private void setMaximumTimecode(Timecode maximumTimecode) {
        // Fires only when ApiUtils.nnEquals reports a difference, so recomputing the same bound
        // sends no event.
        if (!ApiUtils.nnEquals(this.maximumTimecode, maximumTimecode)) {
            Timecode oldValue = this.maximumTimecode;
            this.maximumTimecode = maximumTimecode;
            pcs.firePropertyChange(PROPERTY_MAXIMUM_TIMECODE, oldValue, maximumTimecode);
        }
    }

    public String getCurrentMediaDescription() {
        return currentMediaDescription;
    }

    private void setCurrentMediaDescription(String currentMediaDescription) {
        if (!ApiUtils.nnEquals(this.currentMediaDescription, currentMediaDescription)) {
            String oldValue = this.currentMediaDescription;
            this.currentMediaDescription = currentMediaDescription;
            pcs.firePropertyChange(PROPERTY_CURRENT_MEDIA_DESCRIPTION,
                oldValue,
                currentMediaDescription
            );
        }
    }

    /**
     * Validates given timecode against current constraints. A validation error is registered for
     * each out-of-bounds error.
     *
     * @param timecode timecode to validate
     * @param errors errors object to register problems to
     * @param whatTimecode short description of this timecode, included in problem's toString()
     * @param preferFrames if true, a timecode less than one frame beyond the maximum is accepted
     * @return true if no errors registered, false otherwise
     */
    public boolean validateTimecode(Timecode timecode,
        ValueValidationErrors errors,
        String whatTimecode,
        boolean preferFrames) {

        assert timecode != null : "Null timecode";

        // Validate below minimum constraint
        if (minimumTimecode != null && timecode.compareTo(minimumTimecode) < 0) {
            errors.addError(new SimpleValueValidationError(
                    timecode,
                    whatTimecode + " timecode exceeds the allowed range"
                )
            );
            return false;
        }

        // Validate above maximum. timecode will be validated against maximum
        // within a range of a frame-length to the next timecode
        if (maximumTimecode != null) {

            boolean normalValidation = true;

            if (preferFrames) {

                long outNs = timecode.getNanoseconds();
                long maxNs = maximumTimecode.getNanoseconds();
                double fps = getPlayback().getMediaFps();

                if (fps != 0) {
                    // Frame length in nanoseconds, rounded: 25 fps gives 40,000,000 ns.
                    long frameDurationNs = Math.round(1.0d / fps * 1000000000);

                    // timecode and maximumTimecode are not the same but are in the range of a frame
                    if (0 < (outNs - maxNs) && (outNs - maxNs) < frameDurationNs) {
                        normalValidation = false;
                    }
                }
            }

            if (normalValidation) {
                if (timecode.compareTo(maximumTimecode) > 0) {

                    errors.addError(new SimpleValueValidationError(
                            timecode,
                            whatTimecode + " timecode exceeds the allowed range."
                        )
                    );
                    return false;
                }

            }
        }

        return true;
    }

    public boolean validateInOutTimecodes(Timecode inTimecode,
        Timecode outTimecode,
        ValueValidationErrors errors,
        String whatIn,
        String whatOut,
        boolean preferFrames) {

        assert inTimecode != null : "Null in timecode";
        assert outTimecode != null : "Null out timecode";

        // Both are validated before any return, so each out-of-range timecode gets its own error.
        validateTimecode(inTimecode, errors, whatIn, preferFrames);
        validateTimecode(outTimecode, errors, whatOut, preferFrames);

        // hasErrors looks at the whole errors object, so errors the caller registered before this
        // call also make the result false.
        if (errors.hasErrors()) {
            return false;
        }

        // Only an in point strictly later than the out point fails; equal in and out nanoseconds
        // pass.
        if (inTimecode.getNanoseconds() > outTimecode.getNanoseconds()) {
            errors.addError(new SimpleValueValidationError(
                    inTimecode,
                    whatIn + " timecode exceeds " + whatOut.toLowerCase() + " timecode"
                )
            );

            return false;
        }

        return true;
    }

    /**
     * Returns the stored bound itself when the timecode lies beyond it, otherwise the given
     * timecode; a null bound leaves that side open.
     */
    public Timecode clampTimecode(Timecode timecode) {
        assert timecode != null : "Null timecode";

        if (minimumTimecode != null && timecode.compareTo(minimumTimecode) < 0) {
            return minimumTimecode;
        }

        if (maximumTimecode != null && timecode.compareTo(maximumTimecode) > 0) {
            return maximumTimecode;
        }

        return timecode;
    }

    public Timecode getSeekToTimecode() {
        return seekToTimecode;
    }

    public void setSeekToTimecode(Timecode seekToTimecode) {
        this.seekToTimecode = seekToTimecode;
    }

    public boolean isSeekAllowed() {
        return seekAllowed;
    }

    private void setSeekAllowed(boolean seekAllowed) {
        // Fires only on an actual change, so repeated updateConstraints calls with the same
        // playback state send no event.
        if (this.seekAllowed != seekAllowed) {
            boolean oldValue = this.seekAllowed;
            this.seekAllowed = seekAllowed;
            pcs.firePropertyChange(PROPERTY_SEEK_ALLOWED, oldValue, seekAllowed);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public Timecode getInTimecode() {
        return inTimecode;
    }

    public void setInTimecode(Timecode inTimecode) {
        this.inTimecode = inTimecode;
    }

    public Timecode getOutTimecode() {
        return outTimecode;
    }

    public void setOutTimecode(Timecode outTimecode) {
        this.outTimecode = outTimecode;
    }

}
