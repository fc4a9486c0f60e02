package com.ixvitix.api.showfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.cue.CueMacroAction;
import com.ixvitix.api.cue.CueMacroBuilder;
import com.ixvitix.api.cue.CueParameter;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntry;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.CueStackWithEntries;
import com.ixvitix.api.cue.CueTriggerEventParameters;
import com.ixvitix.api.cue.CueTriggerEventType;
import com.ixvitix.api.cue.CueTriggerType;
import com.ixvitix.api.cue.CueWithContent;
import com.ixvitix.api.cue.converter.SimpleCueContentConverter;
import com.ixvitix.api.cue.immutable.ImmutableCueParameterData;
import com.ixvitix.api.cue.impl.CueDataImpl;
import com.ixvitix.api.cue.impl.CueStackDataImpl;
import com.ixvitix.api.cue.impl.CueStackEntryDataImpl;
import com.ixvitix.api.cue.impl.CueStackEntryImpl;
import com.ixvitix.api.cue.impl.CueStackEntryScheduleImpl;
import com.ixvitix.api.cue.impl.CueStackWithEntriesImpl;
import com.ixvitix.api.cue.impl.CueWithContentImpl;
import com.ixvitix.api.error.IxvitixApiCollectionIndexOutOfRangeXmlException;
import com.ixvitix.api.error.IxvitixApiCueXmlException;
import com.ixvitix.api.error.IxvitixApiXmlException;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeFlag;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.helper.ControlHelper;
import com.ixvitix.api.model.control.impl.SimpleControlAttributeConstraint;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlModelRewriter;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlPathRewriter;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.RemoteFileMedia;
import com.ixvitix.api.model.media.TextMedia;
import com.ixvitix.api.model.media.impl.DefaultMediaLibrary;
import com.ixvitix.api.model.media.impl.DefaultRemoteFileMedia;
import com.ixvitix.api.model.media.impl.DefaultTextMedia;
import com.ixvitix.api.server.model.control.rewrite.PrettyModelRewriter;
import com.ixvitix.api.showfile.cue.CueStackXmlSerializer;
import com.ixvitix.api.showfile.cue.CueStackXmlSerializerBuilder;
import com.ixvitix.api.showfile.cue.CueXmlSerializer;
import com.ixvitix.api.showfile.cue.CueXmlSerializerBuilder;
import com.ixvitix.api.showfile.manifest.ShowfileManifest;
import com.ixvitix.api.showfile.manifest.ShowfileManifestXmlSerializerBuilder;
import com.ixvitix.api.showfile.model.control.ControlModelSerializationConfig;
import com.ixvitix.api.showfile.model.control.ControlModelXmlSerializer;
import com.ixvitix.api.showfile.model.control.ControlModelXmlSerializerBuilder;
import com.ixvitix.api.showfile.model.media.MediaLibraryXmlSerializerBuilder;
import com.ixvitix.api.version.VersionNumberImpl;
import java.io.Serializable;
import java.io.StringReader;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import org.jdom2.Document;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;

class ShowfileSerializersTest {

    /** Written as JdomUtils writes show file parts (indented) and read back with the show file parser. */
    static Document reparse(Document document) throws Exception {
        return ShowfileUtils.createShowfileBuilder().build(new StringReader(text(document)));
    }

    static String text(Document document) {
        return new XMLOutputter(Format.getPrettyFormat()).outputString(document);
    }

    private static <T extends Serializable> SimpleControlAttributeConstraint<T> constraint(Class<T> c, T min, T max,
            T def, ControlAttributeFlag... flags) {
        T[] one = (T[]) java.lang.reflect.Array.newInstance(c, 1);
        one[0] = def;
        T[] mins = min == null ? null : one.clone();
        T[] maxs = max == null ? null : one.clone();
        if (mins != null) {
            mins[0] = min;
            maxs[0] = max;
        }
        return new SimpleControlAttributeConstraint<>(c, 1, mins, maxs, one,
                flags.length == 0 ? null : EnumSet.copyOf(Arrays.asList(flags)));
    }

    @Test
    void manifestReadsBackAndAnOfflineOneHasNoPeer() throws Exception {
        ShowfileManifest m = new ShowfileManifest();
        m.setApplication("Commander");
        m.setTimestamp(new Date(1_700_000_123_456L));
        m.setCreatorVersion(new VersionNumberImpl("2.4.1-beta3"));
        m.setRemotePeerVersion(new VersionNumberImpl("3.5.2"));
        m.setServerTimezone(TimeZone.getTimeZone("Europe/Helsinki"));
        var serializer = ShowfileManifestXmlSerializerBuilder.getInstance().getDefaultSerializer();
        ShowfileManifest back = serializer.deserializeFromDocument(reparse(serializer.serializeToDocument(m)));
        assertEquals("Commander", back.getApplication());
        assertEquals(m.getTimestamp(), back.getTimestamp());
        assertEquals("2.4.1-beta3", back.getCreatorVersion().getVersionString());
        assertEquals("3.5.2", back.getRemotePeerVersion().getVersionString());
        assertEquals(m.getServerTimezone(), back.getServerTimezone());

        ShowfileManifest offline = serializer.deserializeFromDocument(serializer.serializeToDocument(new ShowfileManifest()));
        assertNull(offline.getApplication());
        assertNull(offline.getServerTimezone());
        assertThrows(IxvitixApiXmlException.class, () -> serializer.deserializeFromDocument(
                new Document(new org.jdom2.Element("cue").setAttribute("version", "1"))));
    }

    /** layers[0] with a limited x, a padded name, a read-only id; layers[1] only read-only; layers[2] a trigger. */
    private static ControlTree model() {
        SimpleControlTree tree = new SimpleControlTree("model");
        ControlHelper h = new ControlHelper(tree);
        h.growRelativeCollection(ControlPathImpl.valueOf("layers"), 3, null);
        h.growRelativeAttribute(ControlPathImpl.valueOf("layers[0].composition.x"), constraint(Double.class, 0.0, 1.0, 0.5), null)
                .setValue(0.25);
        h.growRelativeAttribute(ControlPathImpl.valueOf("layers[0].name"), constraint(String.class, null, null, ""), null)
                .setValue(" padded\tname ");
        h.growRelativeAttribute(ControlPathImpl.valueOf("layers[0].id"), constraint(Long.class, null, null, 1L,
                ControlAttributeFlag.READ_ONLY), null);
        h.growRelativeAttribute(ControlPathImpl.valueOf("layers[1].id"), constraint(Long.class, null, null, 2L,
                ControlAttributeFlag.READ_ONLY), null);
        h.growRelativeAttribute(ControlPathImpl.valueOf("layers[2].go"), constraint(Boolean.class, null, null, false,
                ControlAttributeFlag.TRIGGER), null);
        h.growRelativeAttribute(ControlPathImpl.valueOf("mtc.offset"), new SimpleControlAttributeConstraint<>(Long.class, 3,
                null, null, new Long[] {0L}, null), null).setValues(new Long[] {1L, -2L, Long.MAX_VALUE});
        tree.resolveAttribute("layers[0].composition.x").setDescription("X position");
        return tree;
    }

    @Test
    void controlModelReadsBackAsSavedWithTheConstraintsOfTheReference() throws Exception {
        ControlTree reference = model();
        ControlModelXmlSerializer serializer = ControlModelXmlSerializerBuilder.getInstance().getDefaultSerializer();
        ControlModelSerializationConfig saved = new ControlModelSerializationConfig();
        saved.setEnableReadOnlyAttributes(false);
        saved.setEnableTriggerAttributes(false);
        saved.setEnableNonPermanentAttributes(false);
        saved.setEnableEmptyBranches(false);

        ControlTree back = serializer.deserializeFromDocument(reparse(serializer.serializeToDocument(model(), saved)), reference);
        ControlAttribute<Double> x = back.resolveAttribute("layers[0].composition.x", Double.class);
        assertEquals(0.25, x.getValue());
        assertSame(reference.resolveAttribute("layers[0].composition.x").getConstraint(), x.getConstraint());
        assertEquals("X position", x.getDescription());
        assertEquals(" padded\tname ", back.resolveAttribute("layers[0].name").getValue());
        assertEquals(List.of(1L, -2L, Long.MAX_VALUE), Arrays.asList(back.resolveAttribute("mtc.offset").getValues()));
        assertEquals(1L, back.resolveAttribute("layers[0].id").getValue());
        assertEquals(3, back.resolveCollection("layers").getSize());
        assertFalse(back.resolveCollection("layers").isItemInitialized(1));
        assertFalse(back.resolveCollection("layers").isItemInitialized(2));

        // everything kept, read without a reference: flags come from the file and writing again gives the same file
        Document full = serializer.serializeToDocument(model(), new ControlModelSerializationConfig());
        ControlTree alone = serializer.deserializeFromDocument(reparse(full), null);
        assertTrue(alone.resolveAttribute("layers[1].id").getConstraint().isReadOnly());
        assertEquals(text(full), text(serializer.serializeToDocument(alone, new ControlModelSerializationConfig())));

        // a stored value outside today's limits is kept, under a constraint without limits
        ControlTree narrower = model();
        narrower.resolveControl("layers[0].composition").removeAttribute("x");
        narrower.resolveControl("layers[0].composition").addAttribute("x", constraint(Double.class, 0.0, 0.1, 0.0));
        ControlAttribute<?> kept = serializer.deserializeFromDocument(full, narrower).resolveAttribute("layers[0].composition.x");
        assertEquals(0.25, kept.getValue());
        assertNull(kept.getConstraint().getMaximumValue());
    }

    /** The live model as the player's objects layer1..layerN look after the pretty rewrite. */
    private static ControlTree liveModel(int layers) {
        SimpleControlTree original = new SimpleControlTree("original");
        ControlHelper h = new ControlHelper(original);
        for (int i = 1; i <= layers; i++) {
            h.growRelativeAttribute(ControlPathImpl.valueOf("layer" + i + ".composition.x"), constraint(Double.class, 0.0, 1.0, 0.5), null);
        }
        h.growRelativeAttribute(ControlPathImpl.valueOf("mtc.offset"), constraint(Long.class, null, null, 0L), null);
        SimpleControlTree model = new SimpleControlTree("model");
        new DefaultControlModelRewriter().rewrite(original, model, new PrettyModelRewriter());
        return model;
    }

    private static List<String> describe(Iterable<? extends CueParameter> params) {
        List<String> out = new ArrayList<>();
        params.forEach(p -> out.add(p.getPath() + Arrays.toString(p.getValues()) + " " + p.getWaitTime() + "/"
                + p.getFadeTime() + "/" + p.getTransitionTypeId()));
        Collections.sort(out);
        return out;
    }

    /** Saved as SaveProjectSupport does: the cue's parameters turned into a tree with the pretty rewrite. */
    private static CueWithContent cue(ControlTree reference, List<CueParameter> params) {
        DefaultControlPathRewriter rewriter = new DefaultControlPathRewriter();
        rewriter.addRule(new PrettyModelRewriter(false));
        CueDataImpl data = new CueDataImpl(12, " Intro ");
        data.setFadeTime(2_000_000_000L);
        data.setHoldTime(5L);
        data.setTransitionTypeId(2);
        data.setMacro(new CueMacroBuilder().setCueMacroAction(CueMacroAction.TRIGGER_NETWORK).setNetworkHost("10.0.0.7")
                .setNetworkPort(7000).setNetworkCommands(List.of("PLAY 1", " x ")).setTextLines(List.of("net 1", "")).build());
        return new CueWithContentImpl(40, data, new SimpleCueContentConverter(reference, rewriter).createTreeFromParameters(40, params));
    }

    @Test
    void cueReadsBackIntoTheSameParametersData() throws Exception {
        ControlTree reference = liveModel(2);
        List<CueParameter> params = List.of(
                new ImmutableCueParameterData("layer2.composition.x", new Double[] {0.75}, 1000L, null, 3),
                new ImmutableCueParameterData("mtc.offset", new Long[] {-5L}, null, 40L, null),
                new ImmutableCueParameterData("text1.content", new String[] {" a, b "}, null, null, null));
        CueWithContent saved = cue(reference, params);
        CueXmlSerializer serializer = CueXmlSerializerBuilder.getInstance().getDefaultSerializer();
        List<IxvitixApiCueXmlException> errors = new ArrayList<>();

        CueWithContent back = serializer.deserializeFromDocument(reparse(serializer.serializeToDocument(saved)), reference, errors);
        assertEquals(List.of(), errors);
        assertEquals(describe(params), describe(new SimpleCueContentConverter(null, null)
                .createParametersFromTree(back.getContent()).values()));
        assertEquals(Arrays.asList(12, " Intro ", 0L, 2_000_000_000L, 5L, 2, saved.getData().getMacro()),
                Arrays.asList(back.getData().getNumber(), back.getData().getName(), back.getData().getWaitTime(),
                        back.getData().getFadeTime(), back.getData().getHoldTime(), back.getData().getTransitionTypeId(),
                        back.getData().getMacro()));
        assertSame(reference.resolveAttribute("layers[1].composition.x").getConstraint(),
                back.getContent().resolveAttribute("layers[1].composition.x").getConstraint());
    }

    @Test
    void cueBeyondTheServersLayersLoadsWithOneErrorPerItemAndSkipsUnreadableAttributes() throws Exception {
        ControlTree bigger = liveModel(4);
        List<CueParameter> params = List.of(
                new ImmutableCueParameterData("layer4.composition.x", new Double[] {0.5}, null, null, null),
                new ImmutableCueParameterData("layer4.composition.y", new Double[] {0.5}, null, null, null),
                new ImmutableCueParameterData("layer1.composition.x", new Double[] {0.5}, null, null, null));
        Document doc = CueXmlSerializerBuilder.getInstance().getDefaultSerializer().serializeToDocument(cue(bigger, params));
        doc.getRootElement().getChildren("attribute").stream()
                .filter(e -> e.getAttributeValue("path").equals("layers[0].composition.x")).findFirst().get()
                .getChild("v").setText("half");
        List<IxvitixApiCueXmlException> errors = new ArrayList<>();

        CueWithContent back = CueXmlSerializerBuilder.getInstance().getDefaultSerializer()
                .deserializeFromDocument(doc, liveModel(2), errors);
        assertEquals(2, errors.size());
        IxvitixApiCueXmlException layerError = errors.get(errors.get(0).getCause()
                instanceof IxvitixApiCollectionIndexOutOfRangeXmlException ? 0 : 1);
        IxvitixApiCollectionIndexOutOfRangeXmlException range =
                assertInstanceOf(IxvitixApiCollectionIndexOutOfRangeXmlException.class, layerError.getCause());
        assertEquals(List.of("layers", 3, 2, 12), List.of(range.getLastPathElement(), range.getIndex(), range.getSize(),
                layerError.getCueNumber()));
        assertEquals(List.of("layer4.composition.x[0.5] null/null/null", "layer4.composition.y[0.5] null/null/null"),
                describe(new SimpleCueContentConverter(null, null).createParametersFromTree(back.getContent()).values()));
    }

    @Test
    void mediaLibraryReadsBackThroughTheSerializerItsFormatNames() throws Exception {
        DefaultMediaLibrary library = new DefaultMediaLibrary();
        RemoteFileMedia clip = new DefaultRemoteFileMedia("/ixvitix/media/clip.mov");
        library.getSlot(3, 9).setMedia(clip);
        library.getSlot(0, 1).setMedia(clip);
        TextMedia text = new DefaultTextMedia();
        text.setText("  two\nlines ");
        library.getSlot(0, 2).setMedia(text);
        library.getCollection(3).setName(" Intro ");
        Document doc = reparse(MediaLibraryXmlSerializerBuilder.getInstance().getDefaultSerializer().serializeToDocument(library));

        MediaLibrary back = MediaLibraryXmlSerializerBuilder.getInstance().getCorrectSerializer(doc).deserializeFromDocument(doc);
        assertEquals(clip, back.getMedia(3, 9));
        assertSame(back.getMedia(3, 9), back.getMedia(0, 1));
        assertEquals("  two\nlines ", ((TextMedia) back.getMedia(0, 2)).getText());
        assertEquals(" Intro ", back.getCollection(3).getName());
        assertThrows(IxvitixApiXmlException.class, () -> MediaLibraryXmlSerializerBuilder.getInstance()
                .getCorrectSerializer(new Document(new org.jdom2.Element("mediaLibrary").setAttribute("version", "0"))));
    }

    private static CueStackWithEntries stack() {
        CueStackDataImpl data = new CueStackDataImpl(2, "Main");
        data.setExitMacro(new CueMacroBuilder().setUnknownCreator(true).setTextLines(List.of("stop all")).build());
        CueStackEntryDataImpl first = new CueStackEntryDataImpl(100, "Go");
        first.setTriggerType(CueTriggerType.TIMECODE);
        first.setTriggerTime(3_600_000_000_000L);
        first.setTriggerInterval(60_000_000_000L);
        CueStackEntryDataImpl second = new CueStackEntryDataImpl(101, null);
        second.setTriggerType(CueTriggerType.EVENT);
        second.setTriggerEventType(CueTriggerEventType.END_OF_MEDIA);
        second.setTriggerEventSource("layer1");
        second.setTriggerEventParameters(new CueTriggerEventParameters("p=1"));
        CueStackAddress a1 = new CueStackAddress(1, 0);
        CueStackAddress a2 = new CueStackAddress(1, 5);
        List<CueStackEntry> entries = List.of(new CueStackEntryImpl(7, new CueStackEntryKey(9, a1), first),
                new CueStackEntryImpl(8, new CueStackEntryKey(9, a2), second));
        TreeMap<CueStackAddress, List<CueStackEntrySchedule>> schedules = new TreeMap<>();
        schedules.put(a1, List.of(new CueStackEntryScheduleImpl(0, 0, LocalDateTime.of(2026, 5, 1, 20, 0),
                LocalDateTime.of(2026, 5, 31, 23, 0, 30), EnumSet.of(DayOfWeek.FRIDAY, DayOfWeek.SATURDAY), 3, null, 2026,
                "  if x\n  then y", true), new CueStackEntryScheduleImpl(0, 0)));
        return new CueStackWithEntriesImpl(9, data, entries, schedules);
    }

    @Test
    void cueStackReadsBackWithEntriesPlayingTheLoadedCues() throws Exception {
        CueStackXmlSerializer serializer = CueStackXmlSerializerBuilder.getInstance().getDefaultSerializer();
        CueStackWithEntries saved = stack();
        Document doc = reparse(serializer.serializeToDocument(saved, Map.of(100, 12, 101, 13)));

        CueStackWithEntries back = serializer.deserializeFromDocument(doc, Map.of(12, 500, 13, 501));
        assertEquals("Main", back.getData().getName());
        assertEquals(2, back.getData().getNumber());
        assertEquals(saved.getData().getExitMacro(), back.getData().getExitMacro());
        assertEquals(saved.getData().getEntryMacro(), back.getData().getEntryMacro());
        assertEquals(saved.getEntries().keySet(), back.getEntries().keySet());
        for (CueStackEntry e : back.getEntries().values()) {
            var was = saved.getEntries().get(e.getKey().getAddress()).getData();
            var is = e.getData();
            assertEquals(Arrays.asList(was.getCueId() + 400, was.getName(), was.getTriggerType(), was.getTriggerTime(),
                    was.getTriggerInterval(), was.getTriggerEventType(), was.getTriggerEventSource(),
                    was.getCueTriggerEventParameters()), Arrays.asList(is.getCueId(), is.getName(), is.getTriggerType(),
                    is.getTriggerTime(), is.getTriggerInterval(), is.getTriggerEventType(), is.getTriggerEventSource(),
                    is.getCueTriggerEventParameters()));
        }
        assertEquals(saved.getSchedules(), back.getSchedules());

        assertThrows(IxvitixApiXmlException.class, () -> serializer.deserializeFromDocument(doc, Map.of(12, 500)));
        assertThrows(IxvitixApiXmlException.class, () -> serializer.serializeToDocument(saved, Map.of(100, 12)));
    }
}
