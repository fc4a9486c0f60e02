/*
 * Warns when a showfile's cue stack entry schedules were made under a different server timezone
 * than the current one, without changing anything. The constructor resolves both zones once: one
 * from the manifest, and one from the wallclock tzName attribute of the current control model.
 * isNecessary compares the two zones. createPresenter builds an HTML warning that shows the UTC
 * offset difference in whole minutes. createAdaptationConfig returns null, and adapt changes
 * nothing and returns true, so the adaptation only informs the user.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.cue.repository.CueRepository;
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

public class ServerWallclockTimezoneAdaptationNotImplemented implements Adaptation {
    
    private static final Logger log = LoggerFactory.getLogger(ServerWallclockTimezoneAdaptationNotImplemented.class);
    
    /**
     * Zone recorded in the showfile manifest; null means the file carries no zone and disables the
     * warning.
     */
    private final TimeZone showfileServerTimezone;
    /**
     * Zone named by the current control model's wallclock tzName attribute; it stays null when the
     * manifest has no zone or the attribute does not resolve.
     */
    private final TimeZone currentServerTimeZone;
    
    public ServerWallclockTimezoneAdaptationNotImplemented(ShowfileManifest manifest,
            ControlTree controlModel,
            CueRepository cueRepository,
            List<IxvitixApiRuntimeException> cueErrors) {
        this.showfileServerTimezone = manifest.getServerTimezone();
        if (this.showfileServerTimezone != null) {
            // The current zone is only looked up when the file has a zone to compare against.
            ControlPath tzNamePath = SharedControlModelPathBuilder.getInstance().getWallclock().getInfo().getTzName();
            ControlAttribute<String> tzNameAttribute = ControlUtils.softResolveAttribute(controlModel, tzNamePath, String.class);
            if (tzNameAttribute != null) {
                String tzNameId = tzNameAttribute.getValue();
                // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so an
                // unknown name still gives a non-null zone.
                this.currentServerTimeZone = TimeZone.getTimeZone(tzNameId);
            }
            else {
                this.currentServerTimeZone = null;
            }
        }
        else {
            this.currentServerTimeZone = null;
        }
    }

    @Override
    public boolean isNecessary() {
        // Both zones must be known; if either is missing, no adaptation is reported.
        if (this.showfileServerTimezone != null && this.currentServerTimeZone != null) {
            return !this.currentServerTimeZone.equals(this.showfileServerTimezone);
        }
        return false;
    }

    @Override
    public Object createAdaptationConfig() {
        // Nothing to choose and adapt() keeps the schedules, so the warning has no model.
        return null;
    }

    private Long utcOffsetDiffNanos() {
        if (this.isNecessary()) {
            // Offsets are taken at the current instant, so daylight saving in effect now, not at
            // schedule time, decides the result.
            long unixTime = Instant.now().toEpochMilli();
            // File offset minus current offset, in milliseconds: a file made at UTC+1 (3,600,000)
            // loaded on a UTC server (0) gives +3,600,000, so positive means the source server was
            // ahead.
            int utcOffsetDiffMilliseconds = (this.showfileServerTimezone.getOffset(unixTime) - this.currentServerTimeZone.getOffset(unixTime));
            // Converts milliseconds to nanoseconds, so +3,600,000 ms becomes +3,600,000,000,000
            // ns.
            long utcOffsetDiffNanos = TimeUnit.NANOSECONDS.convert(utcOffsetDiffMilliseconds, TimeUnit.MILLISECONDS);
            // The difference is a Long in nanoseconds, or null when no warning is needed.
            return utcOffsetDiffNanos;
        }
        return null;
    }

    @Override
    public AdaptationPresenter createPresenter() {
        String diffDesc;
        Long utcOffsetDiffNanos = this.utcOffsetDiffNanos();
        if (utcOffsetDiffNanos != null) {
            // TimeUnit conversion truncates toward zero, so any part of a minute is dropped.
            long utcOffsetDiffMins = TimeUnit.MINUTES.convert(utcOffsetDiffNanos, TimeUnit.NANOSECONDS);
            long absUtcOffsetDiffMins = Math.abs(utcOffsetDiffMins);
            // A source server at UTC-5:30 loaded on a UTC server gives -330 minutes, shown as
            // "-330 minutes"; zero is shown as "+0 minutes".
            if (utcOffsetDiffMins < 0) {
                diffDesc = "-" + absUtcOffsetDiffMins + " minutes";
            }
            else {
                diffDesc = "+" + absUtcOffsetDiffMins + " minutes";
            }
        }
        else {
            // Reached only when isNecessary is false.
            diffDesc = "no change";
        }
        
        String title = "File contains cue entry schedule(s) created in different timezone";
        String content = "<html>"
                + "<nobr>The file contains cue stack entry schedule(s), which were made on a server in a different timezone.<br>"
                + "Time zone on source server was " + this.showfileServerTimezone.getDisplayName() + "<br>"
                + "Time zone on current server is " + this.currentServerTimeZone.getDisplayName() + "<br>"
                + "Time zone difference is " + diffDesc + "<br>"
                + "</nobr>"
                + "<br>&nbsp;"
                + "<br><nobr>Schedule(s) can be loaded, but scheduled times will be different in current server timezone."
                + "<br><nobr><br>&nbsp;<br>";
        
        // The static presenter accepts no model, which matches the null config returned by
        // createAdaptationConfig.
        return new StaticAdaptationPresenter(new WarningAdaptationPanel(title, content));
    }

    /**
     * The adaptationConfig argument is ignored, and the loaded schedules keep their stored times.
     */
    @Override
    public boolean adapt(Object adaptationConfig) {
        // no-op
        return true;
    }
    
}
