/*
 * Detects that a show file's cue schedules were saved on a server in another timezone and, on
 * request, shifts all of them by the UTC offset difference. The constructor takes the old zone
 * from the manifest and the current one from the wallclock tz name in the control tree; if either
 * is missing, the adaptation is never necessary. createAdaptationConfig turns the two zones'
 * offsets at the current instant into a nanosecond difference. The presenter describes that
 * difference in minutes, and adapt passes it to the cue repository, logging failures into the
 * caller's shared error list.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.cue.repository.CueRepository;
import com.ixvitix.api.cue.repository.database.exceptions.CueRepositoryFailureException;
import com.ixvitix.api.error.IxvitixApiRuntimeException;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.showfile.manifest.ShowfileManifest;
import com.ixvitix.commander.core.showfile.Adaptation;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

import java.time.Instant;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerWallclockTimezoneAdaptation implements Adaptation {

    private static final Logger log = LoggerFactory.getLogger(ServerWallclockTimezoneAdaptation.class);
    private final TimeZone showfileServerTimezone;
    private final TimeZone currentServerTimeZone;
    private final CueRepository cueRepository;
    /**
     * Owned by the caller and shared: adapt appends to it, and its result depends on the whole
     * list.
     */
    private final List<IxvitixApiRuntimeException> cueErrors;

    public ServerWallclockTimezoneAdaptation(ShowfileManifest manifest, ControlTree controlModel, CueRepository cueRepository, List<IxvitixApiRuntimeException> cueErrors) {
        this.showfileServerTimezone = manifest.getServerTimezone();
        if (showfileServerTimezone != null) {
            ControlPath tzNamePath = SharedControlModelPathBuilder.getInstance().getWallclock().getInfo().getTzName();
            // The null check covers a tree without the wallclock tz attribute;
            // currentServerTimeZone then stays null and isNecessary returns false.
            ControlAttribute<String> tzNameAttribute = ControlUtils.softResolveAttribute(controlModel, tzNamePath, String.class);
            if (tzNameAttribute != null) {
                this.currentServerTimeZone = TimeZone.getTimeZone(tzNameAttribute.getValue());
            } else {
                log.debug("*** No tz data in control model, cannot perform adaptation");
                this.currentServerTimeZone = null;
            }
        } else {
            log.debug("*** No tz data in showfile, no adaptation needed");
            this.currentServerTimeZone = null;
        }
        this.cueRepository = cueRepository;
        this.cueErrors = cueErrors;
    }


    @Override
    public boolean isNecessary() {
        if (showfileServerTimezone != null && currentServerTimeZone != null) {
            return !currentServerTimeZone.equals(showfileServerTimezone);
        }
        return false;
    }


    @Override
    public Object createAdaptationConfig() {
        if (isNecessary()) {
            // Resolve WC time differences directly for current timestamp
            long unixTime = Instant.now().toEpochMilli();
            // Offsets are taken at this moment, so a zone with daylight saving can give a
            // different difference at another time of year, and each call recomputes it. Example:
            // a file zone at UTC+2 (7,200,000 ms) and a current zone at UTC+1 (3,600,000 ms) give
            // 3,600,000 ms, returned as 3,600,000,000,000 ns.
            int utcOffsetDiffMilliseconds = showfileServerTimezone.getOffset(unixTime) - currentServerTimeZone.getOffset(unixTime);
            long utcOffsetDiffNanos = TimeUnit.NANOSECONDS.convert(utcOffsetDiffMilliseconds, TimeUnit.MILLISECONDS);
            return utcOffsetDiffNanos;
        }
        return null;
    }


    @Override
    public AdaptationPresenter createPresenter() {
        // The config is rebuilt here, at a later instant than any earlier call.
        Object utcOffsetDiffNanos = createAdaptationConfig();
        String diffDesc;
        if (utcOffsetDiffNanos != null) {
            // Continuing the example, 3,600,000,000,000 ns converts to 60 minutes, so the text
            // reads "increased by 60 minutes"; a negative difference shows its absolute value with
            // "decreased".
            long utcOffsetDiffMins = TimeUnit.MINUTES.convert((long) utcOffsetDiffNanos, TimeUnit.NANOSECONDS);
            long absUtcOffsetDiffMins = Math.abs(utcOffsetDiffMins);
            if (utcOffsetDiffMins < 0) {
                diffDesc = "decreased by " + absUtcOffsetDiffMins + " minutes";
            } else {
                diffDesc = "increased by " + absUtcOffsetDiffMins + " minutes";
            }
        } else {
            diffDesc = "no change";
        }
        String title = "File contains cue entry schedule(s) created in different timezone";
        String content =
                "<html><nobr>The file contains cue stack entry schedule(s) which were made on a server in a different timezone."
                + "<br>Time zone on source server was " + showfileServerTimezone.getDisplayName()
                + "<br>Time zone on current server is " + currentServerTimeZone.getDisplayName()
                + "<br></nobr><br>&nbsp;<br>" +
                "<nobr>Schedule(s) can be loaded as-is, or schedule(s) can be adjusted to the same wallclock time as they were in source server. "
                + "<br>Adjusting schedule(s) means that they would be " + diffDesc + " to match the same wallclock time in this timezone."
                + "<br><nobr><br>&nbsp;<br>";

        return new StaticAdaptationPresenter(new WarningAdaptationPanel(title, content));
    }


    /**
     * Adaptation applied by adjusting wallclock schedule times to match same wallclock time value on
     * current timezone
     */
    @Override
    public boolean adapt(Object adaptationConfig) {
        Long offsetNanos = (Long) adaptationConfig;
        try {
            cueRepository.applyTimezoneOffsetToAll(offsetNanos);
        } catch (Exception ex) {
            log.error("Failed to adapt timezone offset", ex);
            cueErrors.add(new CueRepositoryFailureException("Failed to adapt timezone offset", ex));
        }
        // Success requires the shared list to be empty, so errors added earlier by other steps
        // also make this return false.
        return cueErrors.isEmpty();
    }
}
