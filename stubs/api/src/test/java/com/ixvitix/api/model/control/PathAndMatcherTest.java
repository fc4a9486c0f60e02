// Replacement of com.ixvitix.api, written from the Commander's calls: path parsing and matching rules.
package com.ixvitix.api.model.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathElementImpl;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;
import com.ixvitix.api.model.control.path.matcher.AnyControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.AnyItemControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.BeginsWithControlPathMatcher;
import com.ixvitix.api.model.control.path.matcher.ControlPathMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathElementMatcher;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;
import com.ixvitix.api.model.control.path.matcher.IncludesControlPathMatcher;
import com.ixvitix.api.model.control.path.matcher.OrControlPathMatcher;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PathAndMatcherTest {

    private static ControlPath p(String s) {
        return new ControlPathImpl(s);
    }

    @Test
    void pathsParsePrintAndCombine() {
        ControlPath path = p("layers[3].composition.x");
        assertEquals("layers[3].composition.x", path.getPathString());
        assertEquals(3, ((IndexedControlPathElement) path.getFirstPathElement()).getIndex());
        assertEquals("layers", path.getFirstPathElement().getNodeName());
        assertFalse(path.getLastPathElement() instanceof IndexedControlPathElement);
        assertTrue(((IndexedControlPathElement) p("layers[*]").getPathElement(0)).isAnyIndex());
        assertEquals("layers[*]", p("layers[*]").getPathString());
        assertEquals(ControlPath.EMPTY, p(""));
        assertEquals(p("composition.x"), path.getSubpath(1));
        assertEquals(p("layers[3]"), path.getSubpath(0, 1));
        assertEquals(p("layers[3].composition"), path.getParentPath());
        assertEquals(p("layers[3].composition.x.2"), path.append(new ControlPathElementImpl("2")));
        assertEquals(path, p("layers[3]").append(p("composition.x")));
        assertEquals(p("a.layers[5]"), p("a.layers").indexedPath(5));
        assertTrue(path.beginsWith(p("layers[3].composition")));
        assertFalse(path.beginsWith(p("layers.composition")));
        assertFalse(p("layers[3]").beginsWith(path));
        assertSame(path, path.append());
        for (String bad : new String[] {"a..b", "a.", "a[x]", "a[1]b", "[1]", "a[-2]", "a]", "a[1][2]"}) {
            assertThrows(IllegalArgumentException.class, () -> p(bad), bad);
        }
    }

    @Test
    void pathsOrderByElementsWithNumericIndices() {
        List<ControlPath> list = new ArrayList<>(List.of(p("layers[10]"), p("layers[2].x"), p("layers[2]"), p("gpus[0]")));
        list.sort(null);
        assertEquals(List.of(p("gpus[0]"), p("layers[2]"), p("layers[2].x"), p("layers[10]")), list);
    }

    @Test
    void equalsPatternsTakeWildcardsAndPrune() {
        EqualsControlPathMatcher audio = new EqualsControlPathMatcher("*.layers[*].audio");
        assertTrue(audio.matches(p("model.layers[3].audio")));
        assertFalse(audio.matches(p("model.layers.audio")));
        assertFalse(audio.matches(p("model.layers[3].audio.mixer")));
        assertFalse(audio.matches(p("model.displays[0].audio")));
        assertTrue(audio.matchesAsParent(p("model.layers[3]")));
        assertFalse(audio.matchesAsParent(p("model.displays[3]")));
        assertTrue(audio.matchesAsParent(p("model.layers")));
        assertFalse(audio.matchesAsParent(p("model.displays")));
        assertFalse(audio.matchesAsParent(p("model.layers[3].audio")));
        assertTrue(new EqualsControlPathMatcher("layers[2]").matches(p("layers[2]")));
        assertFalse(new EqualsControlPathMatcher("layers[2]").matches(p("layers[3]")));
        // the interests of a collection's tree node: the collection, its items, the items' children
        ControlPath coll = p("model.layers");
        ControlPathMatcher items = new EqualsControlPathMatcher(new EqualsControlPathElementMatcher(coll.getPathElement(0)),
                new AnyItemControlPathElementMatcher("layers"));
        ControlPathMatcher children = new EqualsControlPathMatcher(new EqualsControlPathElementMatcher(coll.getPathElement(0)),
                new AnyItemControlPathElementMatcher("layers"), new AnyControlPathElementMatcher());
        assertTrue(items.matches(p("model.layers[7]")) && !items.matches(coll));
        assertTrue(children.matches(p("model.layers[7].audio")) && !children.matches(p("model.layers[7].audio.x")));
    }

    @Test
    void beginsWithIncludesAndOr() {
        ControlPathMatcher grouping = new OrControlPathMatcher(new BeginsWithControlPathMatcher("model.displays[*].grouping"),
                new IncludesControlPathMatcher("model.displays[*]"));
        assertTrue(grouping.matches(p("model.displays[2].grouping.group")));
        assertTrue(grouping.matches(p("model.displays[2].grouping")));
        assertTrue(grouping.matches(p("model.displays[4]")));
        assertTrue(grouping.matches(p("model")));
        assertFalse(grouping.matches(p("model.displays[2].position.x")));
        assertTrue(grouping.matches(p("model.displays")));
        assertFalse(grouping.matches(p("model.gpus")));
        BeginsWithControlPathMatcher layers = new BeginsWithControlPathMatcher("layers[*]");
        assertTrue(layers.matches(p("layers[0].composition.x")) && !layers.matches(p("displays[0].x")));
        assertTrue(layers.matchesAsParent(p("layers[1].a")));
    }
}
