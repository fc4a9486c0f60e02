// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.server.model.control.rewrite;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElement;
import com.ixvitix.api.model.control.path.ControlPathElementImpl;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;
import com.ixvitix.api.model.control.path.IndexedControlPathElementImpl;
import com.ixvitix.api.model.control.path.rewrite.ControlPathRewriteRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps the player's names ({@code object.control.attribute}) to the model's paths:
 * <ul>
 * <li>{@code <base><N>} (N &ge; 1) is item N-1 of the collection {@code <plural of base>}
 * ({@code layer3} → {@code layers[2]}, {@code library1} → {@code libraries[0]}); other names stay;</li>
 * <li>object bases whose model name differs: {@code stack} → {@code cue_system.stack_playbacks},
 * {@code cue_playback} → {@code cue_system.cue_playbacks}, {@code tcg} → {@code timecode_generators};</li>
 * <li>a control name is split at {@code /} into nested children ({@code source/selection} →
 * {@code source.selection}); attribute names are kept.</li>
 * </ul>
 * The rooted rule takes paths that start with the source tree's root ({@code original.layer1.composition.x});
 * the unrooted rule takes paths that start with the object ({@code stack2}). Both give paths relative to the
 * model root ({@code layers[0].composition.x}, {@code cue_system.stack_playbacks[1]}).
 */
public class PrettyModelRewriter implements ControlPathRewriteRule {

    private static final Map<String, String[]> OBJECT_BASES = Map.of(
            "stack", new String[] {"cue_system", "stack_playbacks"},
            "cue_playback", new String[] {"cue_system", "cue_playbacks"},
            "tcg", new String[] {"timecode_generators"});

    private static final Pattern NUMBERED = Pattern.compile("(.*[^0-9])([1-9][0-9]*)");

    private final boolean rooted;

    public PrettyModelRewriter() {
        this(true);
    }

    public PrettyModelRewriter(boolean rooted) {
        this.rooted = rooted;
    }

    /** The model path, or null for a path that is not made of server names (e.g. already indexed). */
    @Override
    public ControlPath rewrite(ControlPath path) {
        int first = rooted ? 1 : 0;
        if (path.getLength() < first) {
            return null;
        }
        List<ControlPathElement> out = new ArrayList<>();
        for (int i = first; i < path.getLength(); i++) {
            ControlPathElement element = path.getPathElement(i);
            if (element instanceof IndexedControlPathElement) {
                return null;
            }
            String name = element.getNodeName();
            if (i == first) {
                addObject(name, out);
            } else if (i == first + 1) {
                for (String segment : name.split("/")) {
                    out.add(modelElement(segment, null));
                }
            } else {
                out.add(element);
            }
        }
        return new ControlPathImpl(out.toArray(new ControlPathElement[0]));
    }

    private static void addObject(String name, List<ControlPathElement> out) {
        Matcher m = NUMBERED.matcher(name);
        String[] collection = m.matches() ? OBJECT_BASES.get(m.group(1)) : null;
        if (collection == null) {
            out.add(modelElement(name, null));
            return;
        }
        for (int i = 0; i < collection.length - 1; i++) {
            out.add(new ControlPathElementImpl(collection[i]));
        }
        out.add(modelElement(name, collection[collection.length - 1]));
    }

    /** {@code <base><N>} → {@code collection[N-1]} (collection defaults to the plural of base); else the name. */
    private static ControlPathElement modelElement(String name, String collection) {
        Matcher m = NUMBERED.matcher(name);
        if (!m.matches()) {
            return new ControlPathElementImpl(name);
        }
        String plural = collection != null ? collection : plural(m.group(1));
        return new IndexedControlPathElementImpl(plural, Integer.parseInt(m.group(2)) - 1);
    }

    static String plural(String base) {
        int n = base.length();
        if (n > 1 && base.endsWith("y") && "aeiou".indexOf(base.charAt(n - 2)) < 0) {
            return base.substring(0, n - 1) + "ies";
        }
        if (base.endsWith("s") || base.endsWith("x") || base.endsWith("ch") || base.endsWith("sh")) {
            return base + "es";
        }
        return base + "s";
    }

    @Override
    public String toString() {
        return "PrettyModelRewriter[" + (rooted ? "rooted" : "unrooted") + "]";
    }
}
