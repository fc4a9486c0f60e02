// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.showfile.cue;

import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackData;
import com.ixvitix.api.cue.CueStackEntry;
import com.ixvitix.api.cue.CueStackEntryData;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.CueStackWithEntries;
import com.ixvitix.api.cue.CueTriggerEventParameters;
import com.ixvitix.api.cue.CueTriggerEventType;
import com.ixvitix.api.cue.CueTriggerType;
import com.ixvitix.api.cue.impl.CueStackDataImpl;
import com.ixvitix.api.cue.impl.CueStackEntryDataImpl;
import com.ixvitix.api.cue.impl.CueStackEntryImpl;
import com.ixvitix.api.cue.impl.CueStackEntryScheduleImpl;
import com.ixvitix.api.cue.impl.CueStackWithEntriesImpl;
import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.showfile.ShowfileXml;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * {@code cue_stack_<number>.xml}: a stack's values and macros, and its entries by address with the cue they play
 * given by cue <em>number</em> (ids do not survive a show file) and their schedules:
 * <pre>
 * &lt;cueStack version="1" number="2" name="Main"&gt;
 *   &lt;entryMacro …/&gt;&lt;exitMacro …/&gt;
 *   &lt;entry address="1.0" cue="3" name="Go" trigger="TIMECODE" time="…" interval="0" event="NONE"&gt;
 *     &lt;schedule start="2026-05-01T20:00" end="2026-05-31T23:00" days="FRIDAY,SATURDAY" suppress="false"/&gt;
 *   &lt;/entry&gt;
 * &lt;/cueStack&gt;
 * </pre>
 */
public class CueStackXmlSerializer {

    static final String ROOT = "cueStack";

    CueStackXmlSerializer() {
    }

    /** @throws IxvitixApiXmlException when an entry plays a cue that is not in {@code cueIdToNumberMap} */
    public Document serializeToDocument(CueStackWithEntries stack, Map<Integer, Integer> cueIdToNumberMap) {
        CueStackData data = stack.getData();
        Element root = ShowfileXml.root(ROOT);
        ShowfileXml.set(root, "number", data.getNumber());
        ShowfileXml.set(root, "name", data.getName());
        for (Element macro : new Element[] {ShowfileXml.writeMacro("entryMacro", data.getEntryMacro()),
                ShowfileXml.writeMacro("exitMacro", data.getExitMacro())}) {
            if (macro != null) {
                root.addContent(macro);
            }
        }
        for (CueStackEntry entry : stack.getEntries().values()) {
            CueStackAddress address = entry.getKey().getAddress();
            CueStackEntryData d = entry.getData();
            Integer cueNumber = cueIdToNumberMap.get(d.getCueId());
            if (cueNumber == null) {
                throw new IxvitixApiXmlException("Entry " + address + " of cue stack " + data.getNumber()
                        + " plays cue id " + d.getCueId() + ", which has no number");
            }
            Element e = new Element("entry").setAttribute("address", address.toDotString());
            ShowfileXml.set(e, "cue", cueNumber);
            ShowfileXml.set(e, "name", d.getName());
            ShowfileXml.set(e, "trigger", d.getTriggerType());
            ShowfileXml.set(e, "time", d.getTriggerTime());
            ShowfileXml.set(e, "interval", d.getTriggerInterval());
            ShowfileXml.set(e, "event", d.getTriggerEventType());
            ShowfileXml.set(e, "eventSource", d.getTriggerEventSource());
            ShowfileXml.set(e, "eventParameters", d.getCueTriggerEventParameters());
            for (CueStackEntrySchedule s : stack.getSchedules().getOrDefault(address, List.of())) {
                e.addContent(writeSchedule(s));
            }
            root.addContent(e);
        }
        return new Document(root);
    }

    private static Element writeSchedule(CueStackEntrySchedule s) {
        Element e = new Element("schedule");
        ShowfileXml.set(e, "start", s.getStart());
        ShowfileXml.set(e, "end", s.getEnd());
        StringJoiner days = new StringJoiner(",");
        s.getDayOfWeekFilter().forEach(d -> days.add(d.name()));
        e.setAttribute("days", days.toString());
        ShowfileXml.set(e, "dayOfMonth", s.getDayOfMonthFilter());
        ShowfileXml.set(e, "month", s.getMonthFilter());
        ShowfileXml.set(e, "year", s.getYearFilter());
        ShowfileXml.set(e, "suppress", s.isSuppress());
        if (s.getScript() != null) {
            e.addContent(ShowfileXml.text("script", s.getScript()));
        }
        return e;
    }

    /**
     * The stack (without ids; entry keys carry stack id 0, schedules id and entry id 0) as the document describes
     * it, each entry playing the cue that {@code cueNumberToIdMap} gives for its cue number.
     *
     * @throws IxvitixApiXmlException when the document is not a cue stack file, is malformed or an entry plays a
     *         cue number the map lacks
     */
    public CueStackWithEntries deserializeFromDocument(Document document, Map<Integer, Integer> cueNumberToIdMap) {
        Element root = ShowfileXml.checkRoot(document, ROOT);
        int number = ShowfileXml.required(root, "number", Integer::valueOf);
        CueStackDataImpl data = new CueStackDataImpl(number, root.getAttributeValue("name"));
        data.setEntryMacro(ShowfileXml.readMacro(root, "entryMacro"));
        data.setExitMacro(ShowfileXml.readMacro(root, "exitMacro"));
        List<CueStackEntry> entries = new ArrayList<>();
        NavigableMap<CueStackAddress, List<CueStackEntrySchedule>> schedules = new TreeMap<>();
        for (Element e : root.getChildren("entry")) {
            CueStackAddress address = ShowfileXml.required(e, "address", CueStackXmlSerializer::address);
            int cueNumber = ShowfileXml.required(e, "cue", Integer::valueOf);
            Integer cueId = cueNumberToIdMap.get(cueNumber);
            if (cueId == null) {
                throw new IxvitixApiXmlException("Entry " + address + " of cue stack " + number + " plays cue "
                        + cueNumber + ", which the show file lacks");
            }
            CueStackEntryDataImpl d = new CueStackEntryDataImpl(cueId, e.getAttributeValue("name"));
            d.setTriggerType(ShowfileXml.attribute(e, "trigger", CueTriggerType::valueOf, CueTriggerType.MANUAL));
            d.setTriggerTime(ShowfileXml.attribute(e, "time", Long::valueOf, 0L));
            d.setTriggerInterval(ShowfileXml.attribute(e, "interval", Long::valueOf, 0L));
            d.setTriggerEventType(ShowfileXml.attribute(e, "event", CueTriggerEventType::valueOf, CueTriggerEventType.NONE));
            d.setTriggerEventSource(e.getAttributeValue("eventSource"));
            d.setTriggerEventParameters(ShowfileXml.attribute(e, "eventParameters", CueTriggerEventParameters::new, null));
            entries.add(new CueStackEntryImpl(null, new CueStackEntryKey(0, address), d));
            List<CueStackEntrySchedule> list = new ArrayList<>();
            for (Element s : e.getChildren("schedule")) {
                list.add(readSchedule(s));
            }
            if (!list.isEmpty()) {
                schedules.put(address, list);
            }
        }
        try {
            return new CueStackWithEntriesImpl(null, data, entries, schedules);
        } catch (IllegalArgumentException ex) {
            throw new IxvitixApiXmlException("Cue stack " + number + ": " + ex.getMessage(), ex);
        }
    }

    private static CueStackAddress address(String text) {
        int dot = text.indexOf('.');
        return new CueStackAddress(Integer.parseInt(text.substring(0, dot)), Integer.parseInt(text.substring(dot + 1)));
    }

    private static CueStackEntrySchedule readSchedule(Element e) {
        return new CueStackEntryScheduleImpl(0, 0, ShowfileXml.attribute(e, "start", LocalDateTime::parse, null),
                ShowfileXml.attribute(e, "end", LocalDateTime::parse, null),
                ShowfileXml.attribute(e, "days", CueStackXmlSerializer::days, EnumSet.allOf(DayOfWeek.class)),
                ShowfileXml.attribute(e, "dayOfMonth", Integer::valueOf, null),
                ShowfileXml.attribute(e, "month", Integer::valueOf, null),
                ShowfileXml.attribute(e, "year", Integer::valueOf, null), e.getChildText("script"),
                ShowfileXml.attribute(e, "suppress", Boolean::valueOf, false));
    }

    private static Set<DayOfWeek> days(String text) {
        Set<DayOfWeek> out = EnumSet.noneOf(DayOfWeek.class);
        for (String d : text.split(",")) {
            if (!d.isBlank()) {
                out.add(DayOfWeek.valueOf(d.trim()));
            }
        }
        return out;
    }
}
