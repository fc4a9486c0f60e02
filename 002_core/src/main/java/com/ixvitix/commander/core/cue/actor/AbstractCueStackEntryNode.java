/*
 * Presents one cue stack entry as a NetBeans node: it holds the entry's data, its cue's data and
 * its schedule, shows them as display name, icon and property sheet, and turns user edits into
 * request messages to Akka actors. New values arrive through acceptEntryData, acceptCueData,
 * acceptFocus and acceptSchedules, which pass the work to the Swing event thread. There the
 * *Internal methods swap in the new value and fire events only for the parts that changed. Many
 * edits apply the new data locally first and then tell the content actor or cue list actor, with
 * this node's own actor as sender and reply target. That actor is created synchronously in the
 * constructor, and updateCookies adds or removes the lookup cookies as entry data appears or is
 * cleared.
 */
package com.ixvitix.commander.core.cue.actor;

import akka.actor.Actor;
import akka.actor.ActorRef;
import akka.actor.Props;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.google.common.base.Joiner;
import com.ixvitix.api.cue.CueData;
import com.ixvitix.api.cue.CueMacro;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryData;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.CueTriggerEventParameters;
import com.ixvitix.api.cue.CueTriggerEventType;
import com.ixvitix.api.cue.CueTriggerType;
import com.ixvitix.api.cue.actors.library.ActivateCueMessage;
import com.ixvitix.api.cue.actors.library.ActivateCueStackMessage;
import com.ixvitix.api.cue.actors.library.ImmutableCueLibraryFocus;
import com.ixvitix.api.cue.actors.message.cue.UpdateCueRequest;
import com.ixvitix.api.cue.actors.message.stack.DeleteCueStackEntrySchedulesRequest;
import com.ixvitix.api.cue.actors.message.stack.UpdateCueStackEntryRequest;
import com.ixvitix.api.cue.actors.message.stack.UpdateCueStackEntryTimecodeRequest;
import com.ixvitix.api.cue.actors.message.stack.UpdateOrAddCueStackEntrySchedulesRequest;
import com.ixvitix.api.cue.actors.stack.content.AccessCueStackContentMessage;
import com.ixvitix.api.cue.actors.stack.content.DuplicateCueStackEntriesMessage;
import com.ixvitix.api.cue.actors.util.ActorSystemException;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.cue.actors.util.RefreshMessage;
import com.ixvitix.api.cue.immutable.ImmutableCueData;
import com.ixvitix.api.cue.immutable.ImmutableCueMacro;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntrySchedule;
import com.ixvitix.api.paths.value.CueTracking;
import com.ixvitix.api.timecode.Timecode;
import com.ixvitix.api.timecode.TimecodeFactory;
import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.configuration.FontConfiguration;
import com.ixvitix.commander.common.laf.IxvitixLafConstants;
import com.ixvitix.commander.common.property.CueStackEntryDataAndSchedule;
import com.ixvitix.commander.common.property.ReadWriteProperty;
import com.ixvitix.commander.common.utils.CommonCueSystemUtils;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.action.duplicate.DuplicateCookie;
import com.ixvitix.commander.core.action.refresh.ForceRefreshCookie;
import com.ixvitix.commander.core.action.rename.RenameCookie;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.connection.ProjectActorSystem;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.cue.ActivateCookie;
import com.ixvitix.commander.core.cue.ActivateCueCookie;
import com.ixvitix.commander.core.cue.ActivateCueStackCookie;
import com.ixvitix.commander.core.cue.CueIdCookie;
import com.ixvitix.commander.core.cue.CueIdCookieImpl;
import com.ixvitix.commander.core.cue.CueStackEntryScheduleCookie;
import com.ixvitix.commander.core.cue.CueStackEntryTimecodeCookie;
import com.ixvitix.commander.core.cue.CueStackEntryTriggerCookie;
import com.ixvitix.commander.core.cue.CueSystemUtils;
import com.ixvitix.commander.core.cue.CueTimingCookie;
import com.ixvitix.commander.core.cue.CueTransferUtils;
import com.ixvitix.commander.core.cue.EditCueMacroCookie;
import com.ixvitix.commander.core.cue.ExtendedCueStackEntrySchedule;
import com.ixvitix.commander.core.cue.ReplaceCueStackEntryCookie;
import com.ixvitix.commander.core.cue.playback.PlaybackUtils;
import com.ixvitix.commander.core.cue.playback.TrackingStackPlaybackSelectableCookie;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.IconUtils;
import com.ixvitix.commander.core.util.ImageUtils;
import com.ixvitix.commander.core.util.SeparatingStringBuilder;
import com.ixvitix.commander.core.util.actor.WeakPeerActorFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.beans.PropertyEditor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

/**
 * Base node for a cue stack entry; subclasses supply the display configuration through
 * getConfigurationProxy. entryData and cueData stay null until the first data arrives and again
 * after a forced refresh. Most property getters and setters dereference them directly, so they are
 * only usable once data is loaded.
 */
public abstract class AbstractCueStackEntryNode extends BaseCueStackEntryNode implements TrackingStackPlaybackSelectableCookie, ActivateCueStackCookie, ForceRefreshCookie,
        CueTimingCookie, DuplicateCookie, ReplaceCueStackEntryCookie, EditCueMacroCookie, CueStackEntryTriggerCookie,
        CueStackEntryTimecodeCookie, CueStackEntryScheduleCookie {
    private static final Logger log = LoggerFactory.getLogger(AbstractCueStackEntryNode.class);
    /**
     * Used both as a sheet property name and as the name in firePropertyChange, so listeners and
     * the sheet stay keyed to the same string.
     */
    public static final String PROPERTY_CUE_NAME = "cueName";
    public static final String PROPERTY_CUE_MACRO = "cueMacro";
    /**
     * Fallback icon used by getIcon when IconUtils has no image for the trigger type.
     */
    private static final Image cseDefaultIcon = ImageUtilities.loadImage("com/ixvitix/commander/core/icon/cueStackEntry.png", false);
    /**
     * Shown by getIcon while no entry data is loaded.
     */
    private static final Image waitIcon = ImageUtilities.loadImage("org/openide/nodes/wait.gif", false);
    /**
     * Default icon with a bold "M" drawn in its bottom right corner, chosen as the fallback when
     * the entry's cue has a macro.
     */
    private static final Image cseDefaultIconWithMacro = ImageUtils.overlayInBottomRightCorner(cseDefaultIcon, "M", FontConfiguration.DEFAULT_FONT.deriveFont(Font.BOLD), IxvitixLafConstants.DEFAULT_BLACK);
    /**
     * 23:59:59 plus 999,000,000 ns; its nanosecond value is the upper bound that setTimecode
     * accepts for a trigger time.
     */
    private static final Timecode LAST_MOMENT_OF_DAY = TimecodeFactory.getInstance().createTimeTimecode(23, 59, 59, 999_000_000);
    private static final long MAX_TIMECODE_NANOS = LAST_MOMENT_OF_DAY.getNanoseconds();
    /**
     * Only used in the range error message, so it must be kept in step with LAST_MOMENT_OF_DAY by
     * hand.
     */
    private static final String MAX_TIMECODE_FORMATTED = "23:59:59.999";
    /**
     * Target for entry, timecode and schedule update requests; also handed to the node actor
     * through ActorFactory.
     */
    private final ActorRef contentActor;
    /**
     * This node's own actor, used as sender of every request and listed as the reply recipient, so
     * responses come back to this node.
     */
    private final ActorRef actor;
    /**
     * Becomes true once createSheet has run; until then the accept methods skip all sheet updates,
     * because nothing shows a sheet yet.
     */
    private boolean sheetExists;
    private ImmutableCueStackEntryData entryData;
    private ImmutableCueData cueData;

    /**
     * Put into the lookup by updateCookies only while entry data exists; both entry points send an
     * ActivateCueMessage for the entry's cue to the cue library actor.
     */
    private class ActivateThisCueCookie implements ActivateCueCookie, ActivateCookie {

        @Override
        public void activateCue() {
            ImmutableCueStackEntryData entryData = getEntryData();
            // A caller may still hold this cookie after a refresh has cleared the entry data, in
            // which case nothing is sent.
            if (entryData != null) {
                ActorRef cueLibrary = getProject().getActorSystem().getCueLibraryActor();
                cueLibrary.tell(new ActivateCueMessage(entryData.getCueId()), getActor());
            }
        }

        @Override
        public void activate() {
            activateCue();
        }
    }

    /**
     * Rename support that exists in the lookup only while entry data is present; a rename goes
     * through changeEntryData, so the node shows the new name before the content actor confirms
     * it.
     */
    private class CueStackEntryRenameCookie implements RenameCookie {

        @Override
        public String getInitialName() {
            return entryData.getName();
        }

        @Override
        public boolean validateName(String name) {
            return CueSystemUtils.validateCueName(name);
        }

        @Override
        public void rename(String name) {
            CueStackEntryData newData = getEntryData().copy();
            newData.setName(name);
            changeEntryData(newData);
        }

        @Override
        public boolean isRenamePossible() {
            return true;
        }
    }
    /**
     * Starts as an empty focus rather than null, so acceptFocus can compare old and new ids
     * without a null check; its active cue id drives the highlight in getHtmlDisplayName.
     */
    private ImmutableCueLibraryFocus focus = new ImmutableCueLibraryFocus();
    /**
     * Resolved lazily by getCueListActor and then cached.
     */
    private ActorRef cueListActor;
    /**
     * Carries the current cue id in the lookup; getCueId reads from it, so the cue timing setters
     * do nothing while it is null.
     */
    private CueIdCookie cueIdCookie;
    private ActivateThisCueCookie activateCueCookie;
    private CueStackEntryRenameCookie renameCookie;
    /**
     * The primary (non-suppressing) schedule, or null when the entry has none; set only by
     * acceptScheduleInternal and cleared by doForceRefresh.
     */
    private ImmutableCueStackEntrySchedule entrySchedule;
    /**
     * Suppressing schedules that accompany the primary one; getSchedule and changeEntrySchedule
     * pass copies of this list along.
     */
    private List<ImmutableCueStackEntrySchedule> entryScheduleSuppressions;
    private final TimecodeFactory tcFactory = TimecodeFactory.getInstance();
    /**
     * Props factory for the node actor; it captures the node's content actor at construction, and
     * the created CueStackEntryNodeActor receives the factory's peer reference and that content
     * actor.
     */
    private static class ActorFactory extends WeakPeerActorFactory<AbstractCueStackEntryNode> {

        private static final long serialVersionUID = 1L;

        private final ActorRef contentActor;

        private ActorFactory(AbstractCueStackEntryNode node) {
            super(node);
            this.contentActor = node.contentActor;
        }

        @Override
        public Actor create() {
            return new CueStackEntryNodeActor(getPeerReference(),contentActor);
        }
    }

    /**
     * Blocks the calling thread while asking the cue node parent actor to create this node's actor
     * from the factory's Props, waiting at most the default Akka timeout. Any failure or timeout
     * is rethrown as ActorSystemException, so a constructed node always has an actor.
     */
    protected AbstractCueStackEntryNode(Project project, CueStackEntryKey cueStackEntryKey, ActorRef contentActor, Children children, InstanceContent instanceContent) {
        super(project, cueStackEntryKey, children, instanceContent);
        // Must be assigned before the ActorFactory is built, because the factory copies
        // node.contentActor in its constructor.
        this.contentActor = contentActor;
        // Created before any schedule arrives so acceptScheduleInternal can always clear and
        // refill it.
        entryScheduleSuppressions = new ArrayList<>();

        ActorRef cueNodeParentActor = ApplicationActorSystem.getInstance().getCueNodeParentActor();
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        Future<Object> future = Patterns.ask(cueNodeParentActor,
                Props.create(new ActorFactory(this)), timeout);
        try {
            actor = (ActorRef) Await.result(future, timeout.duration());
        } catch (Exception ex) {
            throw new ActorSystemException("Failed to create node actor", ex);
        }
    }

    /**
     * Initialize object data.
     *
     * Subclasses should invoke this method. However, the method should not be invoked from
     * constructor as virtual method invocation in constructor may lead to bugs.
     */
    @Override
    protected void initialize() {
        super.initialize();
        // The node name is derived from the key, not from the entry name, so renaming an entry
        // does not change it.
        setName(createNodeName(getCueStackEntryKey()));
        setIconBaseWithExtension("com/ixvitix/commander/core/icon/cueStackEntry.png");
    }

    /**
     * Builds a name from the stack id and the address parts; for stack 7 and address major 3,
     * minor 1 the result is "cueStackEntry_7_3_1".
     */
    public static String createNodeName(CueStackEntryKey key) {
        CueStackAddress address = key.getAddress();
        return "cueStackEntry_" + key.getCueStackId() + "_" + address.getMajor() + "_" + address.getMinor();
    }

    protected ImmutableCueData getCueData() {
        return cueData;
    }

    protected ImmutableCueStackEntryData getEntryData() {
        return entryData;
    }

    protected ImmutableCueLibraryFocus getFocus() {
        return focus;
    }

    protected ActorRef getContentActor() {
        return contentActor;
    }

    protected ActorRef getActor() {
        return actor;
    }

    /**
     * Sets entry data on the event dispatch thread. A <code>null</code> value is ignored.
     *
     * Thread-safe.
     */
    void acceptEntryData(ImmutableCueStackEntryData newData) {
        if (newData == null) {
            log.warn("Ignoring null entry data");
            return;
        }
        // Every field change happens on the event thread, so the node's other methods, which also
        // run there, read the fields without locking.
        SwingUtilities.invokeLater(() -> acceptEntryDataInternal(newData));
    }

    /**
     * Swaps in the new entry data and fires only the events whose inputs differ from the old data.
     * The display name events pass placeholder values, because the display name is recomputed on
     * demand. Ends with updateCookies, so the lookup matches the new data.
     */
    protected void acceptEntryDataInternal(ImmutableCueStackEntryData newData) {
        CueStackEntryData oldData = entryData;
        entryData = newData;
        // Change name (also in parent node which contains this node)

        if (oldData == null || !oldData.getName().equals(newData.getName()) || !Objects.equals(oldData.getCueId(), newData.getCueId())) {
            fireDisplayNameChange("old", "new");
        }
        // Change icon for trigger state
        if (oldData == null || oldData.getTriggerType() != newData.getTriggerType()) {
            fireIconChange();
            fireOpenedIconChange();
        }
        // The sheet shows data properties only when both halves are loaded; if cue data is still
        // missing, the sheet stays empty and acceptCueDataInternal rebuilds it later.
        if (sheetExists && cueData != null) {
            // The sheet was built empty while this node had no entry data, so it is rebuilt to add
            // every property.
            if (oldData == null) {
                // New data for empty node --> access all properties of entry data and cue
                setSheet(createSheet());
            } else {
                if (!oldData.getName().equals(newData.getName())) {
                    firePropertyChange("name", oldData.getName(), newData.getName());
                }
                if (oldData.getTriggerType() != newData.getTriggerType()) {
                    firePropertyChange("triggerType", oldData.getTriggerType().getId(), newData.getTriggerType().getId());
                }
                if (oldData.getTriggerEventType() != newData.getTriggerEventType()) {
                    firePropertyChange("triggerEventType", oldData.getTriggerEventType(), newData.getTriggerEventType());
                    // The summary is derived from several fields, so an event with null values
                    // makes the sheet read it again.
                    firePropertyChange("triggerEventSummary", null, null);
                }
                if (!Objects.equals(oldData.getTriggerEventSource(), newData.getTriggerEventSource())) {
                    firePropertyChange("triggerEventSource", oldData.getTriggerEventSource(), newData.getTriggerEventSource());
                    firePropertyChange("triggerEventSummary", null, null);
                }
                if (!Objects.equals(oldData.getCueTriggerEventParameters(), newData.getCueTriggerEventParameters())) {
                    firePropertyChange("triggerEventParameters", oldData.getCueTriggerEventParameters(), newData.getCueTriggerEventParameters());
                    firePropertyChange("triggerEventSummary", null, null);
                }
                // Trigger times are primitive nanosecond counts compared directly and reported as
                // Timecode values to match the sheet property type.
                if (oldData.getTriggerTime() != newData.getTriggerTime()) {
                    firePropertyChange("triggerTime", createTimecode(oldData.getTriggerTime()), createTimecode(newData.getTriggerTime()));
                }
                if (oldData.getTriggerInterval() != newData.getTriggerInterval()) {
                    firePropertyChange("triggerInterval", createTimecode(oldData.getTriggerInterval()), createTimecode(newData.getTriggerInterval()));
                    // The schedule summary includes the interval, so it is refreshed too.
                    firePropertyChange("scheduleSummary", null, null);
                }
            }
        }
        updateCookies();
    }

    /**
     * Replaces the primary schedule and, unless updateOnlySchedule is true, the suppression list
     * as well. A non-null extended schedule whose primary part is null leaves the current primary
     * schedule in place. Icons and sheet are then refreshed to match.
     */
    protected void acceptScheduleInternal(ExtendedCueStackEntrySchedule extendedSchedule, boolean updateOnlySchedule) {
        CueStackEntrySchedule oldSchedule = entrySchedule;
        // Taken before the field is replaced, because hasRepeatingSchedule reads entrySchedule.
        boolean oldRepeating = hasRepeatingSchedule();
        if (extendedSchedule == null) {
            entrySchedule = null;
        } else {
            CueStackEntrySchedule primarySchedule = extendedSchedule.getSchedule();
            if (primarySchedule != null) {
                entrySchedule = ImmutableCueStackEntrySchedule.copyOf(primarySchedule);
            }
        }
        if (!updateOnlySchedule) {
            // A full update replaces the suppressions; an update of only the schedule keeps the
            // current list.
            entryScheduleSuppressions.clear();
            if (extendedSchedule != null) {
                for (CueStackEntrySchedule supression : extendedSchedule.getSuppressions()) {
                    entryScheduleSuppressions.add(ImmutableCueStackEntrySchedule.copyOf(supression));
                }
            }
        }

        // Update icon
        if (oldSchedule == null || entrySchedule == null || oldRepeating != hasRepeatingSchedule()) {
            // The icon depends on whether a schedule exists and whether it repeats, so it is
            // refreshed when either of those may have changed.
            fireIconChange();
            fireOpenedIconChange();
        }

        // Update sheet
        if (sheetExists) {
            // The schedule set is added to the sheet only when a schedule exists, so a schedule
            // appearing requires a full rebuild.
            if (oldSchedule == null) {
                setSheet(createSheet());
            } else {
                // The schedule set must disappear from the sheet, which only a rebuild achieves.
                if (entrySchedule == null) {
                    // Items were removed
                    setSheet(createSheet());
                } else {
                    // Schedule was not null before and is now not null --> check individual items for change
                    // Schedule end changed
                    if (!Objects.equals(oldSchedule.getEnd(), entrySchedule.getEnd())) {
                        firePropertyChange("end", oldSchedule.getEnd(), entrySchedule.getEnd());
                        firePropertyChange("scheduleSummary", null, null);
                    }
                    // Schedule start changed
                    if (!Objects.equals(oldSchedule.getStart(), entrySchedule.getStart())) {
                        firePropertyChange("start", oldSchedule.getStart(), entrySchedule.getStart());
                        firePropertyChange("scheduleSummary", null, null);
                    }
                    // Day-of-month filter changed
                    if (!Objects.equals(oldSchedule.getDayOfMonthFilter(), entrySchedule.getDayOfMonthFilter())) {
                        firePropertyChange("dayOfMonthFilter", oldSchedule.getDayOfMonthFilter(), entrySchedule.getDayOfMonthFilter());
                        firePropertyChange("scheduleSummary", null, null);
                    }
                    // Day-of-week filter changed
                    if (!Objects.equals(oldSchedule.getDayOfWeekFilter(), entrySchedule.getDayOfWeekFilter())) {
                        firePropertyChange("dayOfWeekFilter", oldSchedule.getDayOfWeekFilter(), entrySchedule.getDayOfWeekFilter());
                        firePropertyChange("scheduleSummary", null, null);
                    }
                    // Month filter changed
                    if (!Objects.equals(oldSchedule.getMonthFilter(), entrySchedule.getMonthFilter())) {
                        firePropertyChange("monthFilter", oldSchedule.getMonthFilter(), entrySchedule.getMonthFilter());
                        firePropertyChange("scheduleSummary", null, null);
                    }
                    // Script changed
                    if (!Objects.equals(oldSchedule.getScript(), entrySchedule.getScript())) {
                        firePropertyChange("dayOfWeekFilter", oldSchedule.getScript(), entrySchedule.getScript());
                        firePropertyChange("scheduleSummary", null, null);
                    }
                    // Year changed
                    if (!Objects.equals(oldSchedule.getYearFilter(), entrySchedule.getYearFilter())) {
                        firePropertyChange("yearFilter", oldSchedule.getYearFilter(), entrySchedule.getYearFilter());
                        firePropertyChange("scheduleSummary", null, null);
                    }
                }
            }
        }

    }

    /**
     * Wraps a raw nanosecond count, as stored in entry data, in a Timecode for the sheet and the
     * timecode cookie.
     */
    private Timecode createTimecode(long time) {
        return tcFactory.createNanosecondsTimecode(time);
    }

    /**
     * Sets cue data on the event dispatch thread. A <code>null</code> value is ignored.
     *
     * Thread-safe.
     */
    void acceptCueData(ImmutableCueData newData) {
        if (newData == null) {
            log.warn("Ignoring null cue data");
            return;
        }
        // Same event-thread hand-off as acceptEntryData, so both data halves are applied in
        // arrival order on one thread.
        SwingUtilities.invokeLater(() -> acceptCueDataInternal(newData));
    }

    /**
     * Swaps in the new cue data and, if the sheet exists and entry data is present, fires changes
     * for the displayed cue properties. It does not touch the cookies, since those depend only on
     * entry data.
     */
    protected void acceptCueDataInternal(ImmutableCueData newData) {
        ImmutableCueData oldData = cueData;
        cueData = newData;
        // Only the cue name feeds the display name from this side; a number change alone does not
        // refresh it.
        if (oldData == null || !oldData.getName().equals(newData.getName())) {
            fireDisplayNameChange("old", "new");
        }
        if (sheetExists && entryData != null) {
            // The sheet was built while cue data was missing and is therefore empty, so it is
            // rebuilt in full.
            if (oldData == null) {
                // New data for empty node --> access all properties of entry data and cue
                setSheet(createSheet());
            } else {
                // Check individual properties that are displayed
                if (!oldData.getName().equals(newData.getName())) {
                    firePropertyChange(PROPERTY_CUE_NAME, oldData.getName(), newData.getName());
                }
                if (!oldData.getNumber().equals(newData.getNumber())) {
                    firePropertyChange("cueNumber", oldData.getNumber(), newData.getNumber());
                }
                if (oldData.getWaitTime() != newData.getWaitTime()) {
                    // Raw times are compared, but the events carry the seconds values that the
                    // Double sheet properties show.
                    firePropertyChange("waitTime", oldData.getWaitTimeSeconds(), newData.getWaitTimeSeconds());
                }
                if (oldData.getFadeTime() != newData.getFadeTime()) {
                    firePropertyChange("fadeTime", oldData.getFadeTimeSeconds(), newData.getFadeTimeSeconds());
                }
                if (oldData.getHoldTime() != newData.getHoldTime()) {
                    firePropertyChange("holdTime", oldData.getHoldTimeSeconds(), newData.getHoldTimeSeconds());
                }
            }
        }
    }

    /**
     * Stores the cue library focus on the event thread; a null focus is ignored and logged.
     */
    void acceptFocus(ImmutableCueLibraryFocus newFocus) {
        if (newFocus == null) {
            log.warn("Ignoring null focus");
            return;
        }
        SwingUtilities.invokeLater(() -> {
            ImmutableCueLibraryFocus oldFocus = focus;
            focus = newFocus;
            // The active and bound cue ids can change the display name highlighting, so a
            // difference in either one, as judged by ApiUtils.nnEquals, fires a display name
            // change.
            if (!ApiUtils.nnEquals(oldFocus.getActiveCueId(), newFocus.getActiveCueId()) || !ApiUtils.nnEquals(oldFocus.getBoundCueId(), newFocus.getBoundCueId())) {
                fireDisplayNameChange("old", "new");
            }
        });
    }

    /**
     * True when the entry's cue is the library's active cue; getHtmlDisplayName uses this to
     * highlight the node.
     */
    protected boolean isActive() {
        return entryData != null && entryData.getCueId().equals(focus.getActiveCueId());
    }

    /**
     * Supplies the visibility modes that getDisplayName reads for the address, cue number, entry
     * name and cue name.
     */
    protected abstract BaseCseNodeConfigurationProxy getConfigurationProxy();

    /**
     * Appends, in this order, the address, the cue number, the entry name and the cue name to a
     * SeparatingStringBuilder created with " - " as separator, each one as its mode allows. For
     * example, with number mode IF_NAME_EMPTY and an empty entry name, the cue number is added;
     * with name mode ALWAYS, "<?>" stands in for the empty name.
     */
    @Override
    public String getDisplayName() {
        BaseCseNodeConfigurationProxy cfgProxy = getConfigurationProxy();
        SeparatingStringBuilder builder = new SeparatingStringBuilder(" - ", false);

        switch (cfgProxy.getCseAddressVisibilityMode()) {
            case YES: {
                CueStackAddress address = getCueStackAddress();
                builder.append(address.toDotString());
                break;
            }
            default:
                break;
        }
        // Until both halves are loaded, only the optional address and "<loading>" are shown.
        if (cueData == null || entryData == null) {
            builder.append("<loading>");
        } else {
            String cseName = entryData.getName();
            String cueName = cueData.getName();
            Integer cueNumber = cueData.getNumber();
            // A null name and an empty name count the same for every visibility mode below.
            boolean cseNameEmpty = cseName == null || cseName.isEmpty();
            boolean cueNameEmpty = cueName == null || cueName.isEmpty();
            switch (cfgProxy.getCseCueNumberVisibilityMode()) {
                case ALWAYS:
                    builder.append(cueNumber);
                    break;
                case IF_NAME_EMPTY:
                    if (cseNameEmpty) {
                        builder.append(cueNumber);
                    }
                    break;
                case IF_BOTH_NAMES_EMPTY:
                    if (cseNameEmpty && cueNameEmpty) {
                        builder.append(cueNumber);
                    }
                    break;
                default:
                    break;
            }
            switch (cfgProxy.getCseNameVisibilityMode()) {
                case ALWAYS:
                    if (cseNameEmpty) {
                        builder.append("<?>");
                    } else {
                        builder.append(cseName);
                    }
                    break;
                case IF_NOT_EMPTY:
                    if (!cseNameEmpty) {
                        builder.append(cseName);
                    }
                    break;
                default:
                    break;
            }
            // The cue name is always wrapped in parentheses, so it can be told apart from the
            // entry name.
            switch (cfgProxy.getCseCueNameVisibilityMode()) {
                case ALWAYS:
                    if (cueNameEmpty) {
                        builder.append("(<?>)");
                    } else {
                        builder.append("(" + cueName + ")");
                    }
                    break;
                case IF_NOT_EMPTY:
                    if (!cueNameEmpty) {
                        builder.append("(" + cueName + ")");
                    }
                    break;
                case IF_CSE_NAME_EMPTY:
                    if (cseNameEmpty) {
                        if (cueNameEmpty) {
                            builder.append("(<?>)");
                        } else {
                            builder.append("(" + cueName + ")");
                        }
                    }
                    break;
                case IF_NOT_EMPTY_AND_CSE_NAME_EMPTY:
                    if (cseNameEmpty && !cueNameEmpty) {
                        builder.append("(" + cueName + ")");
                    }
                    break;
                default:
                    break;
            }
            // Only reached when no part was appended; the address is then shown in parentheses so
            // the node never has a blank name once data is loaded.
            if (builder.getBuilder().length() == 0) {
                // Nothing configured to show: fall back to the address
                CueStackAddress address = getCueStackAddress();
                builder.append("(" + address.toDotString() + ")");
            }
        }
        return builder.toString();
    }

    /**
     * An active entry gets the highlight color, underlining and bold together; otherwise the plain
     * display name is wrapped without any of them.
     */
    @Override
    public String getHtmlDisplayName() {
        boolean active = isActive();
        Color highlightColor = active ? LafConstants.ACTIVE_CUE_STACK_COLOR : null;
        boolean underlined = active;
        boolean bold = active;
        return HtmlUtils.wrapHighlightUnderlinedBold(getDisplayName(), highlightColor, underlined, bold);
    }

    /**
     * Shows the wait icon until entry data is loaded. After that, IconUtils picks an image from
     * the trigger type and the macro, schedule and repeating flags; if it has none, a warning is
     * logged and the default icon, with or without the macro mark, is used.
     */
    @Override
    public Image getIcon(int type) {
        if (entryData == null) {
            return waitIcon;
        } else {
            CueTriggerType triggerType = entryData.getTriggerType();
            Image icon = IconUtils.getTriggerTypeImage(triggerType, hasMacro(), hasSchedule(), hasRepeatingSchedule());
            if (icon == null) {
                log.warn("No icon found for trigget type {}", triggerType);
                if (hasMacro()) {
                    return cseDefaultIconWithMacro;
                } else {
                    return cseDefaultIcon;
                }
            } else {
                return icon;
            }
        }
    }

    /**
     * Reports false until cue data has arrived.
     */
    private boolean hasMacro() {
        if (cueData == null) {
            return false;
        }
        return cueData.hasMacro();
    }

    private boolean hasSchedule() {
        return entrySchedule != null;
    }

    /**
     * Needs both a schedule and entry data; whether they make a repeating schedule is decided by
     * CueSystemUtils.isRepeatingSchedule.
     */
    private boolean hasRepeatingSchedule() {
        return hasSchedule() && entryData != null && CueSystemUtils.isRepeatingSchedule(entrySchedule, entryData);
    }

    @Override
    public Image getOpenedIcon(int type) {
        // The opened icon is the same as the closed one, which is why every icon change fires both
        // events.
        return getIcon(type);
    }

    /**
     * Marks the sheet as existing, so later data, focus and schedule changes update it instead of
     * being skipped.
     */
    @Override
    protected Sheet createSheet() {
        sheetExists = true;
        Sheet sheet = new Sheet();
        populateSheet(sheet);
        return sheet;
    }

    /**
     * Overridable hook for filling the sheet; while either data half is missing, the sheet stays
     * empty, and the accept methods rebuild it when the missing half arrives.
     */
    protected void populateSheet(Sheet sheet) {
        ImmutableCueData currentCueData = getCueData();
        ImmutableCueStackEntryData currentEntryData = getEntryData();
        if (currentCueData == null || currentEntryData == null) {
            // Show empty sheet while cue is not loaded
        } else {
            addDataPropertiesToSheet(sheet);
        }
    }

    /**
     * Adds the basic, cue, timing and transition sets, plus a schedule set when a schedule exists.
     * The property names match those fired by the accept methods, so an open sheet refreshes
     * single values without a rebuild. Getters read the current fields at call time, so they
     * always show the latest data.
     */
    protected void addDataPropertiesToSheet(Sheet sheet) {
        // "Basic" - set
        Sheet.Set basicSet = Sheet.createPropertiesSet();
        basicSet.setName("basic");
        basicSet.setDisplayName("Basic");
        {
            PropertySupport.ReadOnly<String> addressProp = new PropertySupport.ReadOnly<String>("address", String.class, "Address", "Entry address") {
                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException {
                    return getCueStackAddress().toDotString();
                }
            };
            // Editing the name goes through changeEntryData, so the node updates at once and the
            // content actor is told.
            Node.Property<String> nameProp = new ReadWriteProperty<String>("name", String.class, "Entry name", "Cue stack entry name") {
                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException {
                    return entryData.getName();
                }

                @Override
                protected void setValueInternal(String val) {
                    CueStackEntryData newData = getEntryData().copy();
                    newData.setName(val);
                    changeEntryData(newData);
                }
            };
            nameProp.setValue("oneline", Boolean.TRUE);
            basicSet.put(addressProp);
            basicSet.put(nameProp);
        }
        {
            // The trigger type is edited as its integer id; the ids and names from
            // CueTriggerTypeSelection give the editor its list of choices, and the chosen id is
            // turned back into a CueTriggerType before the entry data is changed.
            Node.Property<Integer> triggerTypeProp = new ReadWriteProperty<Integer>("triggerType", Integer.class, "Trigger type", "Cue stack entry trigger type") {
                @Override
                public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                    return entryData.getTriggerType().getId();
                }

                @Override
                protected void setValueInternal(Integer val) throws Exception {
                    CueStackEntryData newData = getEntryData().copy();
                    newData.setTriggerType(CueTriggerType.valueOf(val));
                    changeEntryData(newData);
                }
            };
            triggerTypeProp.setValue("intValues", CueTriggerTypeSelection.selectionIds);
            triggerTypeProp.setValue("stringKeys", CueTriggerTypeSelection.selectionNames);
            basicSet.put(triggerTypeProp);
        }
        {
            // The trigger event type, source and parameters are hidden properties; they let
            // property change events for these fields resolve, while the visible summary property
            // combines them.
            Property<String> triggerEventTypeProp = new PropertySupport.ReadOnly<String>("triggerEventType", String.class, "Trigger event type", "Cue stack entry trigger event type") {
                {
                    setHidden(true);
                }

                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException {
                    return entryData.getTriggerEventType().name();
                }
            };
            basicSet.put(triggerEventTypeProp);
        }
        {
            Property<String> triggerEventSourceProp = new PropertySupport.ReadOnly<String>("triggerEventSource", String.class, "Trigger event source", "Cue stack entry trigger event source") {
                {
                    setHidden(true);
                }

                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException {
                    // A missing source is shown as an empty string rather than null.
                    if (entryData.getTriggerEventSource() == null) {
                        return "";
                    } else {
                        return entryData.getTriggerEventSource();
                    }
                }
            };
            basicSet.put(triggerEventSourceProp);
        }
        {
            Property<String> triggerEventParametersProp = new PropertySupport.ReadOnly<String>("triggerEventParameters", String.class, "Trigger event parameters", "Cue stack entry trigger event parameters") {
                {
                    setHidden(true);
                }

                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException {
                    if (entryData.getCueTriggerEventParameters() == null) {
                        return "";
                    } else {
                        return entryData.getCueTriggerEventParameters().toString();
                    }
                }
            };
            basicSet.put(triggerEventParametersProp);
        }
        {
            Property<String> triggerEventSummaryProp = new PropertySupport.ReadOnly<String>("triggerEventSummary", String.class, "Trigger event", "Trigger event details") {

                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException {
                    // The summary is computed fresh from the whole entry data each time, so any of
                    // its inputs can trigger a refresh.
                    return CueSystemUtils.summarizeCueTriggerEvent(entryData);
                }
            };
            basicSet.put(triggerEventSummaryProp);
        }
        {
            // Reads and writes go through getTimecode and setTimecode, so values outside one day
            // are rejected with an error dialog.
            Node.Property<Timecode> triggerTimeProp = new ReadWriteProperty<Timecode>("triggerTime", Timecode.class, "Trigger timecode", "Cue stack entry trigger timemecode") {
                @Override
                public Timecode getValue() throws IllegalAccessException, InvocationTargetException {
                    return getTimecode();
                }

                @Override
                protected void setValueInternal(Timecode val) {
                    setTimecode(val);
                }
            };
            basicSet.put(triggerTimeProp);
        }
        {
            // Hidden here; the schedule set has a visible read-only property with the same name
            // "triggerInterval", so one change event updates both.
            Node.Property<Timecode> baseTriggerIntervalProp = new ReadWriteProperty<Timecode>("triggerInterval", Timecode.class, "Trigger interval", "Cue stack entry trigger interval") {
                {
                    setHidden(true);
                }

                @Override
                public Timecode getValue() throws IllegalAccessException, InvocationTargetException {
                    return getTriggerInterval();
                }

                @Override
                protected void setValueInternal(Timecode val) {
                    setTriggerInterval(val.getNanoseconds());
                }
            };
            basicSet.put(baseTriggerIntervalProp);
        }
        {
            // Pairs the current entry data and schedule in a new value object each time it is
            // read, so its renderer always sees both current halves.
            Node.Property<CueStackEntryDataAndSchedule> scheduleSummaryProp = new PropertySupport.ReadOnly<CueStackEntryDataAndSchedule>("scheduleSummary", CueStackEntryDataAndSchedule.class, "Schedule", "Cue stack entry schedule") {
                @Override
                public CueStackEntryDataAndSchedule getValue() throws IllegalAccessException, InvocationTargetException {
                    return new CueStackEntryDataAndSchedule(entryData, entrySchedule);
                }

            };
            basicSet.put(scheduleSummaryProp);
        }
        // "Cue" - set
        Sheet.Set cueSet = Sheet.createPropertiesSet();
        cueSet.setName("cue");
        cueSet.setDisplayName("Cue");
        {
            Node.Property<Integer> cueNumberProp = new PropertySupport.ReadOnly<Integer>("cueNumber", Integer.class, "Cue number", "Cue number") {
                @Override
                public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                    return cueData.getNumber();
                }

            };
            cueSet.put(cueNumberProp);
        }
        {
            Node.Property<String> cueNameProp = new PropertySupport.ReadOnly<String>(PROPERTY_CUE_NAME, String.class, "Cue name", "Cue name") {
                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException {
                    return cueData.getName();
                }

            };
            cueSet.put(cueNameProp);
        }
        {
            Node.Property<String> cueMacroProp = new PropertySupport.ReadOnly<String>(PROPERTY_CUE_MACRO, String.class, "Cue macro", "Cue macro") {
                @Override
                public String getValue() throws IllegalAccessException, InvocationTargetException {
                    // The macro text parts are joined with the platform line separator for
                    // display.
                    return Joiner.on(System.lineSeparator()).join(cueData.getMacro().getText());
                }

            };
            cueSet.put(cueMacroProp);
        }

        // "Timing" - set
        Sheet.Set timingSet = Sheet.createPropertiesSet();
        timingSet.setName("timing");
        timingSet.setDisplayName("Cue Timing");
        {
            timingSet.put(createWaitTimeProperty());
        }
        {
            timingSet.put(createFadeTimeProperty());
        }
        {
            timingSet.put(createHoldTimeProperty());
        }

        // "Transition" - set
        Sheet.Set transitionSet = Sheet.createPropertiesSet();
        transitionSet.setName("transition");
        transitionSet.setDisplayName("Transition");

        {
            // Editing the transition type applies the new cue data locally and then sends an
            // UpdateCueRequest for the entry's cue to the cue list actor.
            Node.Property<Integer> transitionTypeProp = new ReadWriteProperty<Integer>("transitionTypeId", Integer.class, "Transition type", "Transition type") {
                @Override
                public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                    return cueData.getTransitionTypeId();
                }

                @Override
                protected void setValueInternal(Integer val) throws Exception {
                    CueData copy = cueData.copy();
                    copy.setTransitionTypeId(val);
                    ImmutableCueData newData = ImmutableCueData.copyOf(copy);
                    acceptCueDataInternal(newData);
                    getCueListActor().tell(new UpdateCueRequest(entryData.getCueId(), newData, Arrays.asList(actor)), actor);
                }
            };
            transitionTypeProp.setValue("intValues", CueTransitionTypeSelection.selectionIds);
            transitionTypeProp.setValue("stringKeys", CueTransitionTypeSelection.selectionNames);
            transitionSet.put(transitionTypeProp);
        }
        sheet.put(basicSet);
        sheet.put(cueSet);
        sheet.put(timingSet);
        sheet.put(transitionSet);

        // "Schedule" - set
        if (entrySchedule != null) {
            Sheet.Set scheduleSet = Sheet.createPropertiesSet();
            scheduleSet.setName("schedule");
            scheduleSet.setDisplayName("Schedule");
            {
                Node.Property<LocalDateTime> scheduleStartProp = new PropertySupport.ReadOnly<LocalDateTime>("start", LocalDateTime.class, "Start date and time", "Cue stack entry schedule start (in server timezone)") {
                    @Override
                    public LocalDateTime getValue() throws IllegalAccessException, InvocationTargetException {
                        return entrySchedule.getStart();
                    }

                };
                scheduleSet.put(scheduleStartProp);
            }
            {
                // The full end date-time is hidden; the visible endDate and endTime properties
                // below split it into its date and time parts.
                Node.Property<LocalDateTime> scheduleEndProp = new PropertySupport.ReadOnly<LocalDateTime>("end", LocalDateTime.class, "End", "Cue stack entry schedule end (in server timezone)") {
                    {
                        setHidden(true);
                    }

                    @Override
                    public LocalDateTime getValue() throws IllegalAccessException, InvocationTargetException {
                        return entrySchedule.getEnd();
                    }

                };
                scheduleSet.put(scheduleEndProp);
            }
            {
                Node.Property<LocalDate> scheduleEndDateProp = new PropertySupport.ReadOnly<LocalDate>("endDate", LocalDate.class, "Stop repeating after", "Cue stack entry schedule end date (in server timezone)") {
                    @Override
                    public LocalDate getValue() throws IllegalAccessException, InvocationTargetException {
                        return entrySchedule.getEnd().toLocalDate();
                    }

                };
                scheduleSet.put(scheduleEndDateProp);
            }
            {
                Node.Property<LocalTime> scheduleEndTimeProp = new PropertySupport.ReadOnly<LocalTime>("endTime", LocalTime.class, "Stop time", "Cue stack entry schedule end time (in server timezone)") {
                    @Override
                    public LocalTime getValue() throws IllegalAccessException, InvocationTargetException {
                        return entrySchedule.getEnd().toLocalTime();
                    }

                };
                scheduleSet.put(scheduleEndTimeProp);
            }
            {
                Node.Property<String> daysOfWeekFilterProp = new PropertySupport.ReadOnly<String>("dayOfWeekFilter", String.class, "Day of week", "Selected days of week for calendar repeat") {
                    @Override
                    public String getValue() throws IllegalAccessException, InvocationTargetException {
                        return CommonCueSystemUtils.formatDayOfWeekFilter(entrySchedule.getDayOfWeekFilter());
                    }
                };
                scheduleSet.put(daysOfWeekFilterProp);
            }
            {
                Node.Property<String> dayOfMonthFilter = new PropertySupport.ReadOnly<String>("dayOfMonthFilter", String.class, "Day of month", "Selected day of month for calendar repeat") {
                    @Override
                    public String getValue() throws IllegalAccessException, InvocationTargetException {
                        // A missing day-of-month filter means the schedule does not restrict the
                        // day of the month.
                        if (entrySchedule.getDayOfMonthFilter() == null) {
                            return "Not set / Any";
                        } else {
                            return Integer.toString(entrySchedule.getDayOfMonthFilter());
                        }
                    }
                };
                scheduleSet.put(dayOfMonthFilter);
            }
            {
                Node.Property<String> triggerIntervalProp = new PropertySupport.ReadOnly<String>("triggerInterval", String.class, "Repeat within day interval", "How often to repeat within a day") {
                    @Override
                    public String getValue() throws IllegalAccessException, InvocationTargetException {
                        Timecode triggerInterval = getTriggerInterval();
                        // An interval of zero nanoseconds means no repeat within the day;
                        // otherwise the value is rounded to whole seconds, so 90.4 s is shown as
                        // "Every 90 seconds".
                        if (triggerInterval.getNanoseconds() == 0) {
                            return "Not set";
                        } else {
                            return "Every " + Math.round(triggerInterval.getSeconds()) + " seconds";
                        }
                    }
                };
                scheduleSet.put(triggerIntervalProp);
            }
            sheet.put(scheduleSet);
        }
    }

    /**
     * Protected so subclasses can replace the property; its editor passes through
     * wrapWaitTimePropertyEditor, and edits go through setWait.
     */
    protected Node.Property<Double> createWaitTimeProperty() {
        Node.Property<Double> waitTimeProp = new ReadWriteProperty<Double>("waitTime", Double.class, "Wait time [s]", "Wait time in seconds") {
            @Override
            public Double getValue() throws IllegalAccessException, InvocationTargetException {
                return cueData.getWaitTimeSeconds();
            }

            @Override
            protected void setValueInternal(Double val) {
                setWait(val);
            }

            @Override
            public PropertyEditor getPropertyEditor() {
                return wrapWaitTimePropertyEditor(super.getPropertyEditor());
            }

        };
        return waitTimeProp;
    }

    /**
     * Hook for subclasses to decorate the wait time editor; by default the original editor is
     * returned unchanged.
     */
    protected PropertyEditor wrapWaitTimePropertyEditor(PropertyEditor original) {
        return original;
    }

    /**
     * Same pattern as the wait time property, with edits going through setFade and the editor
     * through wrapFadeTimePropertyEditor.
     */
    protected Node.Property<Double> createFadeTimeProperty() {
        Node.Property<Double> fadeTimeProp = new ReadWriteProperty<Double>("fadeTime", Double.class, "Fade time [s]", "Fade time in seconds") {
            @Override
            public Double getValue() throws IllegalAccessException, InvocationTargetException {
                return cueData.getFadeTimeSeconds();
            }

            @Override
            protected void setValueInternal(Double val) {
                setFade(val);
            }

            @Override
            public PropertyEditor getPropertyEditor() {
                return wrapFadeTimePropertyEditor(super.getPropertyEditor());
            }

        };
        return fadeTimeProp;
    }

    /**
     * Hook for subclasses to decorate the fade time editor; by default the original editor is
     * returned unchanged.
     */
    protected PropertyEditor wrapFadeTimePropertyEditor(PropertyEditor original) {
        return original;
    }

    /**
     * Same pattern as the wait time property, with edits going through setHold and the editor
     * through wrapHoldTimePropertyEditor.
     */
    protected Node.Property<Double> createHoldTimeProperty() {
        Node.Property<Double> holdTimeProp = new ReadWriteProperty<Double>("holdTime", Double.class, "Hold time [s]", "Hold time in seconds") {
            @Override
            public Double getValue() throws IllegalAccessException, InvocationTargetException {
                return cueData.getHoldTimeSeconds();
            }

            @Override
            protected void setValueInternal(Double val) {
                setHold(val);
            }

            @Override
            public PropertyEditor getPropertyEditor() {
                return wrapHoldTimePropertyEditor(super.getPropertyEditor());
            }

        };
        return holdTimeProp;
    }

    /**
     * Hook for subclasses to decorate the hold time editor; by default the original editor is
     * returned unchanged.
     */
    protected PropertyEditor wrapHoldTimePropertyEditor(PropertyEditor original) {
        return original;
    }

    /**
     * Looks the cue list actor up from the project's actor system on first use and caches it.
     */
    protected ActorRef getCueListActor() {
        if (cueListActor == null) {
            cueListActor = getProject().getActorSystem().getCueListActor();
        }
        return cueListActor;
    }

    /**
     * Freezes the data into an immutable copy, applies it locally first so the name, icon and
     * sheet update without waiting, and then sends an UpdateCueStackEntryRequest to the content
     * actor, naming this node's actor as sender and reply recipient.
     */
    protected void changeEntryData(CueStackEntryData newData) {
        ImmutableCueStackEntryData immutableData = ImmutableCueStackEntryData.copyOf(newData);
        acceptEntryDataInternal(immutableData);
        getContentActor().tell(new UpdateCueStackEntryRequest(getCueStackEntryKey(), immutableData, Arrays.asList(getActor())), getActor());
    }

    /**
     * Clears all three data fields before asking for a reload. The lookup then drops its cookies,
     * the icon falls back to the wait icon and the name shows "<loading>". Because the old data is
     * null, incoming data is treated as a first load and the sheet is rebuilt in full. The
     * RefreshMessage to this node's own actor comes last, after the clearing.
     */
    protected void doForceRefresh() {
        entryData = null;
        cueData = null;
        entrySchedule = null;
        updateCookies();
        fireIconChange();
        fireOpenedIconChange();
        fireDisplayNameChange("old", "new");
        if (sheetExists) {
            setSheet(createSheet());
        }
        actor.tell(new RefreshMessage(), getActor());
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        // Creates a Transferable that stores a single value
        return new ExTransferable.Single(CueTransferUtils.CUE_STACK_ENTRY_KEY_FLAVOR) {
            // The key is captured when the copy is made, so pasting later still refers to this
            // entry.
            private final CueStackEntryKey key = getCueStackEntryKey();

            @Override
            protected Object getData() throws IOException, UnsupportedFlavorException {
                return key;
            }
        };
    }

    /**
     * Activates the whole stack that contains this entry, not just its cue.
     */
    @Override
    public void activateCueStack() {
        ActorRef cueLibrary = getProject().getActorSystem().getCueLibraryActor();
        cueLibrary.tell(new ActivateCueStackMessage(getCueStackId()), getActor());
    }

    @Override
    public void forceRefresh() {
        doForceRefresh();
    }

    /**
     * Replaces the cue id cookie only when the cue id differs from the current one, according to
     * ApiUtils.nnEquals. The activate and rename cookies are added once while entry data exists
     * and removed when it is cleared, so lookup listeners see each change once.
     */
    private void updateCookies() {
        InstanceContent instanceContent = getInstanceContent();
        Integer lastCueId = cueIdCookie != null ? cueIdCookie.getCueId() : null;
        Integer newCueId = entryData != null ? entryData.getCueId() : null;
        if (!ApiUtils.nnEquals(lastCueId, newCueId)) {
            if (cueIdCookie != null) {
                instanceContent.remove(cueIdCookie);
                cueIdCookie = null;
            }
            if (newCueId != null) {
                cueIdCookie = CueIdCookieImpl.createCookieForId(newCueId);
                instanceContent.add(cueIdCookie);
            }
        }
        if (entryData != null) {
            if (activateCueCookie == null) {
                activateCueCookie = new ActivateThisCueCookie();
                instanceContent.add(activateCueCookie);
            }
            if (renameCookie == null) {
                renameCookie = new CueStackEntryRenameCookie();
                instanceContent.add(renameCookie);
            }
        } else {
            if (activateCueCookie != null) {
                instanceContent.remove(activateCueCookie);
                activateCueCookie = null;
            }
            if (renameCookie != null) {
                instanceContent.remove(renameCookie);
                renameCookie = null;
            }
        }
    }

    @Override
    public boolean canDestroy() {
        // Entry nodes cannot be deleted through the node API.
        return false;
    }

    /**
     * Reads the id from the cue id cookie rather than the entry data, so it is null exactly when
     * no cookie is present.
     */
    public Integer getCueId() {
        if (cueIdCookie != null) {
            return cueIdCookie.getCueId();
        } else {
            return null;
        }
    }

    /**
     * The timing getters return null until cue data has arrived.
     */
    @Override
    public Double getWait() {
        if (cueData == null) {
            return null;
        } else {
            return cueData.getWaitTimeSeconds();
        }
    }

    /**
     * Does nothing until both the cue data and the cue id are known. Otherwise it applies the
     * changed copy locally and then sends an UpdateCueRequest to the cue list actor, with this
     * node's actor as reply recipient; the fade, hold and transition setters follow the same
     * steps.
     */
    @Override
    public void setWait(Double wait) {
        if (cueData == null || cueIdCookie == null) {
            return;
        }
        CueData copy = cueData.copy();
        copy.setWaitTimeSeconds(wait);
        ImmutableCueData newData = ImmutableCueData.copyOf(copy);
        acceptCueDataInternal(newData);
        getCueListActor().tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
    }

    @Override
    public Double getFade() {
        if (cueData == null) {
            return null;
        } else {
            return cueData.getFadeTimeSeconds();
        }
    }

    @Override
    public void setFade(Double fade) {
        if (cueData == null || cueIdCookie == null) {
            return;
        }
        CueData copy = cueData.copy();
        copy.setFadeTimeSeconds(fade);
        ImmutableCueData newData = ImmutableCueData.copyOf(copy);
        acceptCueDataInternal(newData);
        getCueListActor().tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
    }

    @Override
    public Double getHold() {
        if (cueData == null) {
            return null;
        } else {
            return cueData.getHoldTimeSeconds();
        }
    }

    @Override
    public void setHold(Double hold) {
        if (cueData == null || cueIdCookie == null) {
            return;
        }
        CueData copy = cueData.copy();
        copy.setHoldTimeSeconds(hold);
        ImmutableCueData newData = ImmutableCueData.copyOf(copy);
        acceptCueDataInternal(newData);
        getCueListActor().tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
    }

    @Override
    public Integer getTransitionTypeId() {
        if (cueData == null) {
            return null;
        } else {
            return cueData.getTransitionTypeId();
        }
    }

    @Override
    public void setTransitionTypeId(Integer transitionTypeId) {
        if (cueData == null || cueIdCookie == null) {
            return;
        }
        CueData copy = cueData.copy();
        copy.setTransitionTypeId(transitionTypeId);
        ImmutableCueData newData = ImmutableCueData.copyOf(copy);
        acceptCueDataInternal(newData);
        getCueListActor().tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
    }

    /**
     * Changes all four timing values in one copy, so only one local update and one
     * UpdateCueRequest result instead of four.
     */
    @Override
    public void setWaitFadeHoldTransitionTypeId(Double wait, Double fade, Double hold, Integer transitionTypeId) {
        if (cueData == null || cueIdCookie == null) {
            return;
        }
        CueData copy = cueData.copy();
        copy.setWaitTimeSeconds(wait);
        copy.setFadeTimeSeconds(fade);
        copy.setHoldTimeSeconds(hold);
        copy.setTransitionTypeId(transitionTypeId);
        ImmutableCueData newData = ImmutableCueData.copyOf(copy);
        acceptCueDataInternal(newData);
        getCueListActor().tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
    }

    /**
     * Sets the trigger timecode if it lies within one day; otherwise notifies the user.
     */
    private void setTimecode(Long nanoseconds) {
        // Accepts 0 up to 86,399,999,000,000 ns (23:59:59.999); a value of 86,400,000,000,000 ns,
        // a full 24 hours, is rejected with an error dialog, and nothing is sent.
        if (nanoseconds < 0 || nanoseconds > MAX_TIMECODE_NANOS) {
            DialogUtils.notify("Value is not within permitted range (00:00:00.000 to " + MAX_TIMECODE_FORMATTED + ")", DialogType.ERROR);
            return;
        }
        // Unlike changeEntryData, the node is not updated locally; the new trigger time appears
        // only when the updated entry data comes back through acceptEntryData.
        CueStackEntryData copy = entryData.copy();
        copy.setTriggerTime(nanoseconds);
        ImmutableCueStackEntryData immutableData = ImmutableCueStackEntryData.copyOf(copy);
        getContentActor().tell(new UpdateCueStackEntryTimecodeRequest(getCueStackEntryKey(), null, immutableData, null,
                Arrays.asList(getActor())), getActor());
    }

    @Override
    public void setTimecode(Timecode timecode) {
        setTimecode(timecode.getNanoseconds());
    }

    @Override
    public Timecode getTimecode() {
        return createTimecode(entryData.getTriggerTime());
    }

    /**
     * Sets the repeat interval without the range check that applies to trigger times, going
     * through changeEntryData.
     */
    public void setTriggerInterval(Timecode timecode) {
        setTriggerInterval(timecode.getNanoseconds());
    }

    private void setTriggerInterval(Long nanoseconds) {
        CueStackEntryData copy = entryData.copy();
        copy.setTriggerInterval(nanoseconds);
        changeEntryData(copy);
    }

    public Timecode getTriggerInterval() {
        return createTimecode(entryData.getTriggerInterval());
    }

    /**
     * Adds the offset to the current trigger time and reuses the range check; for example,
     * 23:59:59.000 plus 2 seconds exceeds the limit, so it is rejected instead of wrapping past
     * midnight.
     */
    @Override
    public void adjustTimecode(Timecode timecode) {
        if (timecode == null) {
            throw new IllegalArgumentException("Cannot adjust by null");
        }
        long newTc = getTimecode().getNanoseconds() + timecode.getNanoseconds();
        setTimecode(newTc);
    }

    /**
     * Default implemenation, supports only this address.
     */
    @Override
    public void duplicate(ActionEvent e) {
        duplicateMany(e, Arrays.asList(getCueStackEntryKey()));
    }

    /**
     * Duplicates the given entries, grouped by their cue stack.
     */
    public void duplicateMany(ActionEvent e, List<CueStackEntryKey> keys) {
        // Duplication needs the open project's actor system; without it the request is logged and
        // dropped.
        OpenProjectCookie cookie = getLookup().lookup(OpenProjectCookie.class);
        if (cookie == null) {
            log.warn("Project not open cue recall");
            return;
        }
        ProjectActorSystem actorSystem = cookie.getActorSystem();

        // A null or empty key list does nothing.
        if (!Objects.nonNull(keys) || !(keys.size() > 0)) {
            return;
        }

        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        ActorRef cueContentAccessActor = actorSystem.getCueStackContentAccessActor();

        // Group keys by cue stack
        Map<Integer, List<CueStackEntryKey>> keysByStackId = new HashMap<Integer, List<CueStackEntryKey>>();
        // Keys are grouped by stack id, so each stack receives a single duplicate message carrying
        // all of its keys.
        for (CueStackEntryKey key : keys) {
            Integer stackId = key.getCueStackId();
            if (keysByStackId.containsKey(stackId)) {
                keysByStackId.get(stackId).add(key);
            } else {
                ArrayList<CueStackEntryKey> keyList = new ArrayList<CueStackEntryKey>();
                keyList.add(key);
                keysByStackId.put(stackId, keyList);
            }
        }

        for (Map.Entry<Integer, List<CueStackEntryKey>> entry : keysByStackId.entrySet()) {
            Integer cueStackId = entry.getKey();
            List<CueStackEntryKey> keysInStack = entry.getValue();
            ActorRef targetContentActor;
            // Asks the content access actor for that stack's content actor and blocks the calling
            // thread until the reply or the default timeout.
            Future<Object> future = Patterns.ask(cueContentAccessActor,
                    new AccessCueStackContentMessage(cueStackId), timeout);
            try {
                targetContentActor = (ActorRef) Await.result(future, timeout.duration());
            } catch (Exception ex) {
                log.error("Failed", ex);
                // On failure, the remaining stacks are skipped; duplicate messages already sent to
                // earlier stacks stand.
                return;
            }
            targetContentActor.tell(
                    new DuplicateCueStackEntriesMessage(cueStackId, keysInStack),
                    actor);
        }
    }

    @Override
    public ImmutableCueStackEntryData getImmutableCueStackEntryData() {
        return getEntryData();
    }

    /**
     * Dereferences cueData without a guard, so it requires loaded cue data; after the local update
     * and the request, the icon is refreshed because it varies with whether a macro is set.
     */
    @Override
    public void setMacro(CueMacro macro) {
        CueData copy = cueData.copy();
        copy.setMacro(macro);
        ImmutableCueData newData = ImmutableCueData.copyOf(copy);
        acceptCueDataInternal(newData);
        getCueListActor().tell(new UpdateCueRequest(getCueId(), newData, Arrays.asList(actor)), actor);
        // Update icon
        fireIconChange();
    }

    @Override
    public CueMacro getMacro() {
        // Without cue data or a macro, the shared MACRO_NOT_SET value is returned instead of null.
        if (cueData == null || cueData.getMacro() == null) {
            return ImmutableCueMacro.MACRO_NOT_SET;
        } else {
            return cueData.getMacro();
        }
    }

    @Override
    public CueTriggerEventType getTriggerEventType() {
        return entryData.getTriggerEventType();
    }

    @Override
    public String getTriggerEventSource() {
        return entryData.getTriggerEventSource();
    }

    @Override
    public CueTriggerEventParameters getCueTriggerEventParameters() {
        return entryData.getCueTriggerEventParameters();
    }

    /**
     * Any event type other than NONE also switches the trigger type to EVENT; NONE leaves the
     * trigger type as it is. The change goes through changeEntryData.
     */
    @Override
    public void setTriggerEvent(CueTriggerEventType type, String string, CueTriggerEventParameters parameters) {
        CueStackEntryData copy = entryData.copy();
        if (type != CueTriggerEventType.NONE) {
            copy.setTriggerType(CueTriggerType.EVENT);
        }
        copy.setTriggerEventType(type);
        copy.setTriggerEventSource(string);
        copy.setTriggerEventParameters(parameters);
        changeEntryData(copy);
    }

    @Override
    public CueTriggerType getCueTriggerType() {
        return entryData.getTriggerType();
    }

    /**
     * Selects this entry, by stack id and address, on the given playback with the chosen cue
     * tracking.
     */
    @Override
    public void playbackSelect(Project project, int playbackIndex, CueTracking cueTracking) {
        CueStackAddress address = getCueStackAddress();
        PlaybackUtils.selectForStackPlayback(project, playbackIndex, getCueStackId(), address.getMajor(), address.getMinor(), cueTracking);
    }

    @Override
    public void clearSchedule() {
        // Only sends the delete request; the local schedule is cleared when the resulting schedule
        // list arrives through acceptSchedules.
        getContentActor().tell(new DeleteCueStackEntrySchedulesRequest(getCueStackEntryKey(), null, Arrays.asList(getActor())), getActor());
    }

    /**
     * Bundles the primary schedule, a copy of the suppressions and the entry's trigger time and
     * interval; returns null when either the schedule or the entry data is missing.
     */
    @Override
    public ExtendedCueStackEntrySchedule getSchedule() {
        if (entrySchedule == null || entryData == null) {
            return null;
        } else {
            ArrayList<CueStackEntrySchedule> suppressionList = new ArrayList<>();
            suppressionList.addAll(entryScheduleSuppressions);
            ExtendedCueStackEntrySchedule extendedCueStackEntrySchedule = new ExtendedCueStackEntrySchedule(entrySchedule, suppressionList, entryData.getTriggerTime(), entryData.getTriggerInterval());
            return extendedCueStackEntrySchedule;
        }
    }

    /**
     * A null schedule means remove every schedule; otherwise all schedules are replaced,
     * suppressions included.
     */
    @Override
    public void setExtendedSchedule(ExtendedCueStackEntrySchedule schedule) {
        if (schedule == null) {
            clearSchedule();
        } else {
            changeEntrySchedule(schedule, false);
        }
    }

    /**
     * Replaces only the primary schedule, keeping the current suppressions and the entry's trigger
     * time and interval.
     */
    protected void changeEntrySchedule(CueStackEntrySchedule schedule) {
        ArrayList<CueStackEntrySchedule> suppressionList = new ArrayList<>();
        suppressionList.addAll(entryScheduleSuppressions);
        ExtendedCueStackEntrySchedule extendedCueStackEntrySchedule = new ExtendedCueStackEntrySchedule(schedule, suppressionList, entryData.getTriggerTime(), entryData.getTriggerInterval());
        changeEntrySchedule(extendedCueStackEntrySchedule, true);
    }

    //Aggregate all schedule and immediately send
    protected void changeEntrySchedule(ExtendedCueStackEntrySchedule schedule, boolean updateOnlySchedule) {
        // A null schedule is rejected here; callers that want to remove schedules use
        // clearSchedule instead. Nothing changes locally before the content actor answers.
        if (schedule == null) {
            throw new IllegalArgumentException("Implementation error! Invalid null argument");
        }
        getContentActor().tell(new UpdateOrAddCueStackEntrySchedulesRequest(getCueStackEntryKey(), null, schedule.getAllSchedules(),
                schedule.getTimecodeNanos(), schedule.getIntervalNanos(), Arrays.asList(getActor())), getActor());
    }

    /**
     * Sorts incoming schedules on the calling thread: the first non-suppressing one becomes the
     * primary, all suppressing ones are kept, and any later non-suppressing one is logged and
     * dropped. For example, [A plain, B suppress, C plain] yields primary A, suppressions [B], and
     * C reported as unknown. An empty list clears the schedule.
     */
    protected void acceptSchedules(List<ImmutableCueStackEntrySchedule> schedules) {
        ImmutableCueStackEntrySchedule primary = null;
        List<CueStackEntrySchedule> suppressions = new ArrayList<>();
        List<ImmutableCueStackEntrySchedule> unknown = new ArrayList<>();
        for (ImmutableCueStackEntrySchedule schedule : schedules) {
            if (primary == null && !schedule.isSuppress()) {
                primary = schedule;
            } else if (schedule.isSuppress()) {
                suppressions.add(schedule);
            } else {
                log.warn("Unexpected schedule, not suppressions and primary already found: " + schedule);
                unknown.add(schedule);
            }
        }
        if (unknown.size() > 0) {
            log.error("Found " + unknown.size() + " unknown schedule items");
        }
        if (primary == null) {
            // With no primary schedule, the node's schedule and suppressions are cleared on the
            // event thread.
            SwingUtilities.invokeLater(() -> acceptScheduleInternal(null, false));
        } else {
            // Copied into an effectively final local so the event-thread lambda can capture it.
            ImmutableCueStackEntrySchedule finalPrimary = primary;
            SwingUtilities.invokeLater(() -> {
                ExtendedCueStackEntrySchedule extendedCueStackEntrySchedule = new ExtendedCueStackEntrySchedule(finalPrimary, suppressions, 0);
                acceptScheduleInternal(extendedCueStackEntrySchedule, false);
            });
        }
    }
}
