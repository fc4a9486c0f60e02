/*
 * Reads every main Java source of the sibling parts into SOURCES once at class load, then uses
 * regexes to find registrations (action ids, references, service providers, option panels) and
 * requests (forID calls, default lookups). Each test checks the found registrations against the
 * system filesystem or the default lookup, and checks each request against the found
 * registrations. Classes that do not load are skipped for the filesystem checks but still count as
 * declared. Every test relies on classAfter to map a match to a binary class name.
 */
package com.ixvitix.commander.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;

/**
 * What the five parts reach through the system filesystem (Actions.forID, context folders, toolbars,
 * windows, options) and through the default lookup is registered, as soon as the registered class
 * compiles. The ids and service types asked for are read from the parts' sources, so a new
 * lookup without its registration fails here.
 */
class RegistrationsTest {

    /** forID ids that no class of the code implements. */
    private static final Set<String> NO_CLASS = Set.of("Window/com.ixvitix.commander.core.CueLibraryTopComponent",
            "Window/com.ixvitix.commander.core.MultipleCueStackPlaybackTopComponent");

    /** Types looked up in the default lookup that the parts do not register themselves. */
    private static final Set<String> NOT_OURS = Set.of("ClassLoader", "Clipboard", // the platform's
            "PlayerInfoForCommander", "Project"); // no class or implementer in the code

    /**
     * Modes the platform defines itself, for which the parts provide no .wsmode file.
     */
    private static final Set<String> PLATFORM_MODES = Set.of("editor", "explorer", "output", "properties");

    /**
     * For example, forID("Cue", "a.b.Go") yields "Cue/a.b.Go"; any whitespace around the arguments
     * is allowed.
     */
    private static final Pattern FOR_ID = Pattern.compile("forID\\(\\s*\"(\\w+)\"\\s*,\\s*\"([\\w.]+)\"\\s*\\)");
    /**
     * The spacing must be exactly "category = " and "id = ", or the annotation is not found and
     * its action goes unchecked.
     */
    private static final Pattern ACTION_ID = Pattern.compile("@ActionID\\(category = \"(\\w+)\", id = \"([\\w.]+)\"\\)");
    private static final Pattern REFERENCE = Pattern.compile("@ActionReference\\(path = \"([^\"]+)\"");
    private static final Pattern SERVICE = Pattern.compile("@ServiceProvider\\(service = (\\w+)\\.class");
    /**
     * Captures the simple type name from lookup, lookupAll and lookupResult on the default lookup
     * only; lookups through a stored Lookup variable are not seen.
     */
    private static final Pattern LOOKED_UP = Pattern.compile("Lookup\\.getDefault\\(\\)\\s*\\.\\s*lookup(?:All|Result)?\\(\\s*(\\w+)\\.class");
    private static final Pattern OPTIONS = Pattern.compile("@OptionsPanelController\\.TopLevelRegistration");
    private static final Pattern CLASS = Pattern.compile("class\\s+(\\w+)");

    private static final Map<Path, String> SOURCES = new HashMap<>();

    static {
        // Relative to the working directory, so the tests must run from inside one part's
        // directory, where ".." holds folders such as 002_core.
        try (Stream<Path> parts = Files.list(Paths.get(".."))) {
            for (Path part : parts.filter(p -> p.getFileName().toString().matches("00\\d_\\w+")).collect(Collectors.toList())) {
                // A matching part without src/main/java makes Files.walk throw, which fails class
                // initialisation and so every test.
                try (Stream<Path> files = Files.walk(part.resolve("src/main/java"))) {
                    for (Path p : files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                        SOURCES.put(p, Files.readString(p));
                    }
                }
            }
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Binary name of the class declared after an annotation at index {@code at} of the file. */
    private static String classAfter(Path file, String source, int at) {
        Matcher m = CLASS.matcher(source);
        assertTrue(m.find(at), file.toString());
        String top = file.getFileName().toString().replace(".java", "");
        // For "../002_core/src/main/java/com/ixvitix/Foo.java" this gives "com.ixvitix";
        // backslashes are normalised first so Windows paths work too.
        String pkg = file.toString().replace('\\', '/').replaceAll(".*/src/main/java/", "").replaceAll("/[^/]+$", "").replace('/', '.');
        // A class named like its file is the top class; any other class is taken as nested one
        // level deep, e.g. Foo$Bar.
        return pkg + "." + (m.group(1).equals(top) ? top : top + "$" + m.group(1));
    }

    private static Class<?> compiled(String name) {
        try {
            // Passes false so that loading the class runs no static initialisers.
            return Class.forName(name, false, RegistrationsTest.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError ex) {
            return null; // still in the compiler excludes: its registration waits
        }
    }

    private static Object rawTarget(FileObject fo) {
        // The first non-null attribute in this order wins, and null results when none is set.
        for (String attr : new String[] {"raw:component", "raw:delegate", "raw:instanceCreate"}) {
            Object value = fo.getAttribute(attr);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Test
    void everyActionTheCodeAsksForIsRegisteredWithItsClassAndReferences() {
        Map<String, String> declared = new HashMap<>();
        int checked = 0;
        for (Map.Entry<Path, String> e : SOURCES.entrySet()) {
            Matcher m = ACTION_ID.matcher(e.getValue());
            while (m.find()) {
                String id = m.group(1) + "/" + m.group(2);
                String cls = classAfter(e.getKey(), e.getValue(), m.end());
                // Runs before the compiled check, so an id declared twice fails even when the
                // class does not load.
                assertEquals(null, declared.put(id, cls), "registered twice: " + id);
                Class<?> c = compiled(cls);
                if (c == null) {
                    continue;
                }
                // Dots become dashes: the id a.b.Go in category Cue is expected at
                // Actions/Cue/a-b-Go.instance.
                String instance = m.group(2).replace('.', '-');
                FileObject fo = FileUtil.getConfigFile("Actions/" + m.group(1) + "/" + instance + ".instance");
                assertNotNull(fo, id);
                assertEquals(c, rawTarget(fo), id);
                // Takes the text between the annotation and the class declaration, so only the
                // references that annotate this action are matched.
                String block = e.getValue().substring(m.end(), e.getValue().indexOf("class " + c.getSimpleName(), m.end()));
                Matcher r = REFERENCE.matcher(block);
                while (r.find()) {
                    assertNotNull(FileUtil.getConfigFile(r.group(1) + "/" + instance + ".shadow"), id + " in " + r.group(1));
                }
                if (TopComponent.class.isAssignableFrom(c)) {
                    assertWindowRegistered(c);
                }
                checked++;
            }
        }
        // Guards against regexes or a source scan that find nothing, which would otherwise pass
        // vacuously.
        assertTrue(checked > 0);
        List<String> asked = new ArrayList<>();
        SOURCES.values().forEach(s -> {
            Matcher m = FOR_ID.matcher(s);
            while (m.find()) {
                asked.add(m.group(1) + "/" + m.group(2));
            }
        });
        // These eight ids are built at run time, so no forID literal shows them.
        for (int i = 1; i <= 8; i++) {
            asked.add("Cue/com.ixvitix.commander.core.PlaybackGo" + i); // computed by SinglePlaybackGoAction
        }
        for (String id : asked) {
            // Used on booleans, != is an exclusive or: an id that is asked for must be declared
            // unless it is listed in NO_CLASS, and a listed id that gets declared fails too.
            assertTrue(declared.containsKey(id) != NO_CLASS.contains(id), id);
        }
    }

    private static void assertWindowRegistered(Class<?> c) {
        // A TopComponent action class without @TopComponent.Description throws
        // NullPointerException here.
        String id = c.getAnnotation(TopComponent.Description.class).preferredID();
        assertNotNull(FileUtil.getConfigFile("Windows2/Components/" + id + ".settings"), id);
        String mode = null;
        // If the reference file sits in several modes, the last one in getChildren order is kept.
        for (FileObject folder : FileUtil.getConfigFile("Windows2/Modes").getChildren()) {
            if (folder.getFileObject(id + ".wstcref") != null) {
                mode = folder.getName();
            }
        }
        assertNotNull(mode, id);
        assertTrue(PLATFORM_MODES.contains(mode) || FileUtil.getConfigFile("Windows2/Modes/" + mode + ".wsmode") != null, mode);
    }

    @Test
    void connectionsFolderAndOptionsPanelsAreThere() {
        assertTrue(FileUtil.getConfigFile("connections").isFolder());
        assertNotNull(FileUtil.getConfigFile("Windows2/Modes/leftTop.wsmode"));
        SOURCES.forEach((file, source) -> {
            Matcher m = OPTIONS.matcher(source);
            // Only the first options registration in each file is checked.
            if (m.find() && compiled(classAfter(file, source, m.end())) != null) {
                String cls = classAfter(file, source, m.end());
                assertNotNull(FileUtil.getConfigFile("OptionsDialog/" + cls.replace('.', '-') + ".instance"), cls);
            }
        });
    }

    @Test
    void everyServiceTheCodeLooksUpIsRegistered() throws Exception {
        Map<String, List<String>> providers = new HashMap<>();
        SOURCES.forEach((file, source) -> {
            Matcher m = SERVICE.matcher(source);
            while (m.find()) {
                providers.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(classAfter(file, source, m.end()));
            }
        });
        Set<String> asked = new TreeSet<>();
        for (String source : SOURCES.values()) {
            Matcher m = LOOKED_UP.matcher(source);
            while (m.find()) {
                asked.add(m.group(1));
            }
        }
        for (String type : asked) {
            // Same exclusive or as for action ids: NOT_OURS entries must stay unregistered by the
            // parts.
            assertTrue(providers.containsKey(type) != NOT_OURS.contains(type), type);
        }
        int found = 0;
        for (Map.Entry<String, List<String>> e : providers.entrySet()) {
            for (String impl : e.getValue()) {
                Class<?> c = compiled(impl);
                if (c != null) {
                    Class<?> service = serviceType(c, e.getKey());
                    // The class must be registered under the service type itself, not merely be
                    // present in the lookup.
                    assertTrue(Lookup.getDefault().lookupResult(service).allClasses().contains(c), impl + " as " + e.getKey());
                    found++;
                }
            }
        }
        assertFalse(found == 0);
    }

    /** The class or supertype of {@code c} named {@code simpleName}. */
    private static Class<?> serviceType(Class<?> c, String simpleName) {
        // Matching is by simple name only, depth first through the interfaces before the
        // superclass, so the first type found with that name wins.
        if (c == null || c.getSimpleName().equals(simpleName)) {
            return c;
        }
        for (Class<?> i : c.getInterfaces()) {
            Class<?> s = serviceType(i, simpleName);
            if (s != null) {
                return s;
            }
        }
        return serviceType(c.getSuperclass(), simpleName);
    }
}
