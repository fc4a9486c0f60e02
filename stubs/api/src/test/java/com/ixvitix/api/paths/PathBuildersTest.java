// Replacement of com.ixvitix.api, written from the Commander's calls: the builders' paths against the player's fixture.
package com.ixvitix.api.paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.helper.ControlHelper;
import com.ixvitix.api.model.control.impl.SimpleControlAttributeConstraint;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlModelRewriter;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.server.model.control.rewrite.PrettyModelRewriter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class PathBuildersTest {

    private static final Path FIXTURE = Path.of("../player/src/main/resources/standin/player/fixture.txt");

    /** Relative builders that no rooted chain reaches, with a model path where they apply. */
    private static final Map<Class<?>, String> ANCHORS = Map.of(
            GpuDisplayPathBuilder.class, "gpus[1].displays[3]",
            EffectLibraryPathBuilder.class, "fx_info.libraries[1]",
            EffectLibraryEffectPathBuilder.class, "fx_info.libraries[1].effects[2]",
            AudioDriverPathBuilder.class, "audio_drivers[0]",
            AudioDriverChannelPathBuilder.class, "audio_drivers[0].channels[7]",
            BaseTimecodeOffsetPathBuilder.class, "netgroups[1].out",
            NetgroupPathBuilder.class, "netgroups[1]");

    /** The mixer's channelN attributes of old showfiles, which the audio adaptation removes; no player has them. */
    private static final Set<String> LEGACY = Set.of("LayerAudioMixerPathBuilder.getChannel");

    /** Names that the Commander writes as strings (RewrittenModelDecorator, ConnectionStateInterceptor, panels). */
    private static final List<String> HARD_CODED = List.of("layers[0].effects[0].id", "gpus[0].displays[0].id",
            "fx_info.libraries[0].name", "fx_info.libraries[0].effects[0].name", "cue_system.cue_playbacks[0]",
            "cue_system.stack_playbacks[0]", "netgroups[0]", "timecode_generators[0]", "ltcs[0]", "nets[0]",
            "audio_drivers[0].channels[0]", "displays[0].position.w", "displays[0].position.h",
            "displays[0].info.is_virtual", "displays[0].blending.angle_y", "netgroups[0].out.source",
            "netgroups[0].info.master", "netgroups[0].info.sync_group", "mtc.out.source", "mtc.out.type",
            "canvas.test_images.display.borders.enabled", "layers[0].audio.mixer", "displays[0].cropping");

    @Test
    void everyBuilderPathResolvesInTheRewrittenFixture() throws Exception {
        ControlTree model = rewrittenFixture();
        Set<String> paths = new TreeSet<>(HARD_CODED);
        Set<Class<?>> visited = new TreeSet<>((a, b) -> a.getName().compareTo(b.getName()));
        walk(SharedControlModelPathBuilder.getInstance(), ControlPath.EMPTY, paths, visited);
        for (Map.Entry<Class<?>, String> anchor : ANCHORS.entrySet()) {
            AbstractPathBuilder relative = (AbstractPathBuilder) anchor.getKey().getConstructor().newInstance();
            walk(relative, new ControlPathImpl(anchor.getValue()), paths, visited);
        }
        List<String> missing = paths.stream().filter(p -> ControlUtils.softResolve(model, ControlPathImpl.valueOf(p)) == null)
                .collect(Collectors.toList());
        assertEquals(List.of(), missing);
        assertTrue(paths.contains("layers[0].source.selection.slot") && paths.contains("gpus[1].displays[3].id"));
        assertEquals("layer1.source/selection", ((ControlPath) model.resolveControl(
                new ControlPathImpl("layers[0].source.selection")).getProperty("REWRITTEN_PATH")).getPathString());
        try (Stream<Path> classes = Files.list(Path.of("target/classes/com/ixvitix/api/paths"))) {
            Set<String> builders = classes.map(f -> f.getFileName().toString())
                    .filter(n -> n.endsWith("PathBuilder.class")).map(n -> n.replace(".class", ""))
                    .collect(Collectors.toCollection(TreeSet::new));
            for (Class<?> c : visited) {
                for (Class<?> k = c; k != Object.class; k = k.getSuperclass()) {
                    builders.remove(k.getSimpleName());
                }
            }
            assertEquals(Set.of(), builders, "builders no walk reaches");
        }
    }

    /** Calls every getter (index 0), recursing into builders; collects the paths behind {@code prefix}. */
    private static void walk(AbstractPathBuilder builder, ControlPath prefix, Set<String> paths, Set<Class<?>> visited)
            throws Exception {
        visited.add(builder.getClass());
        paths.add(prefix.append(builder.build()).getPathString());
        for (Method m : builder.getClass().getMethods()) {
            String key = m.getDeclaringClass().getSimpleName() + "." + m.getName();
            if (!m.getName().startsWith("get") || m.getDeclaringClass() == Object.class || LEGACY.contains(key)
                    || Modifier.isStatic(m.getModifiers()) || m.getReturnType() == int.class) {
                continue;
            }
            Object out = m.getParameterCount() == 0 ? m.invoke(builder) : m.invoke(builder, 0);
            if (out instanceof AbstractPathBuilder) {
                walk((AbstractPathBuilder) out, prefix, paths, visited);
            } else {
                paths.add(prefix.append((ControlPath) out).getPathString());
            }
        }
    }

    /** The fixture loaded as the player's tree ({@code original.layer1.composition.x}) and rewritten into the model. */
    private static ControlTree rewrittenFixture() throws IOException {
        SimpleControlTree original = new SimpleControlTree("original");
        ControlHelper helper = new ControlHelper(original);
        List<String> objects = List.of();
        for (String line : Files.readAllLines(FIXTURE)) {
            String[] w = line.trim().split("\\s+");
            if (line.startsWith("#") || line.isBlank()) {
                continue;
            } else if (w[0].equals("object")) {
                objects = expand(w[1]);
                continue;
            }
            for (String object : objects) {
                for (String control : expand(w[0])) {
                    for (String attribute : expand(w[1])) {
                        helper.growRelativeAttribute(new ControlPathImpl(object + "." + control + "." + attribute),
                                constraint(w[2]), null);
                    }
                }
            }
        }
        SimpleControlTree model = new SimpleControlTree("model");
        new DefaultControlModelRewriter().rewrite(original, model, new PrettyModelRewriter());
        return model;
    }

    private static ControlAttributeConstraint<?> constraint(String type) {
        switch (type) {
            case "long": return new SimpleControlAttributeConstraint<>(Long.class, 0L);
            case "double": return new SimpleControlAttributeConstraint<>(Double.class, 0.0);
            case "bool": return new SimpleControlAttributeConstraint<>(Boolean.class, false);
            default: return new SimpleControlAttributeConstraint<>(String.class, "");
        }
    }

    private static List<String> expand(String name) {
        Matcher m = Pattern.compile("\\{(\\d+)\\.\\.(\\d+)}").matcher(name);
        if (!m.find()) {
            return List.of(name);
        }
        List<String> out = new ArrayList<>();
        for (int i = Integer.parseInt(m.group(1)); i <= Integer.parseInt(m.group(2)); i++) {
            out.addAll(expand(name.substring(0, m.start()) + i + name.substring(m.end())));
        }
        return out;
    }

    @Test
    void serverNamesBecomeModelPaths() {
        PrettyModelRewriter unrooted = new PrettyModelRewriter(false);
        assertEquals("cue_system.stack_playbacks[1]", unrooted.rewrite(new ControlPathImpl("stack2")).getPathString());
        assertEquals("fx_info.libraries[0].effects[11].param_name3",
                unrooted.rewrite(new ControlPathImpl("fx_info.library1/effect12.param_name3")).getPathString());
        assertEquals("timecode_generators[0].control.seek",
                unrooted.rewrite(new ControlPathImpl("tcg1.control.seek")).getPathString());
        assertEquals("mtc.out", unrooted.rewrite(new ControlPathImpl("mtc.out")).getPathString());
        assertEquals("layers[3].audio.mixer.output2",
                SharedControlModelPathBuilder.getInstance().getLayer(3).getAudio().getMixer().getOutput(1).getPathString());
        assertEquals("layers[0].composition.x",
                new PrettyModelRewriter().rewrite(new ControlPathImpl("original.layer1.composition.x")).getPathString());
        assertEquals(ControlPath.EMPTY, new PrettyModelRewriter().rewrite(new ControlPathImpl("original")));
        assertNull(unrooted.rewrite(new ControlPathImpl("layers[0].composition")));
        assertNull(new PrettyModelRewriter().rewrite(ControlPath.EMPTY));
    }
}
