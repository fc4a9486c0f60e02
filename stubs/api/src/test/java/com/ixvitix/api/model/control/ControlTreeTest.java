// Replacement of com.ixvitix.api, written from the Commander's calls: constraints, attributes and resolving.
package com.ixvitix.api.model.control;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.model.control.impl.DefaultControlAttributeErrors;
import com.ixvitix.api.model.control.impl.SimpleControlAttributeConstraint;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class ControlTreeTest {

    static SimpleControlAttributeConstraint<Double> doubles(int len, Double min, Double max, Double def,
            ControlAttributeFlag... flags) {
        return new SimpleControlAttributeConstraint<>(Double.class, len, new Double[] {min}, new Double[] {max},
                new Double[] {def}, flags.length == 0 ? null : EnumSet.of(flags[0], flags));
    }

    /** model: layers[0..2] (item 1 uninitialized) with composition.x (-10..10) and info.name (read-only). */
    static SimpleControlTree model() {
        SimpleControlTree t = new SimpleControlTree("model");
        ControlCollection layers = t.addCollection("layers", 3);
        for (int i : new int[] {0, 2}) {
            Control layer = layers.getItem(i);
            layer.addChild("composition").addAttribute("x", doubles(1, -10.0, 10.0, 1.0));
            layer.addChild("info").addAttribute("name", new SimpleControlAttributeConstraint<>(String.class, 1, null,
                    null, new String[] {"?"}, EnumSet.of(ControlAttributeFlag.READ_ONLY)));
        }
        return t;
    }

    @Test
    void constraintClampsAndValidatesPerValue() {
        SimpleControlAttributeConstraint<Long> c = new SimpleControlAttributeConstraint<>(Long.class, 3,
                new Long[] {0L, 5L, null}, new Long[] {10L, 6L, 100L}, new Long[] {1L}, null);
        assertArrayEquals(new Long[] {1L, 1L, 1L}, c.getDefaultValues());
        assertArrayEquals(new Long[] {0L, 6L, -7L}, c.clamp(new Long[] {-3L, 9L, -7L}));
        assertArrayEquals(new Long[] {9L, 5L, 3L}, c.clamp(1, 1, new Long[] {9L, 2L, 3L}, 1));
        assertEquals(Long.valueOf(1), c.clamp((Long) null));
        DefaultControlAttributeErrors errors = new DefaultControlAttributeErrors();
        assertFalse(c.validate(new Long[] {11L, 5L, 101L}, errors));
        assertEquals(2, errors.getErrors().size());
        assertEquals(List.of(), errors.getErrors(1));
        assertTrue(errors.getErrors(2).get(0).contains("maximum"));
        assertTrue(errors.getTopError().contains("11"));
        assertTrue(c.validate(5L, null));
        assertFalse(c.validate(new Long[] {1L}, null));
        SimpleControlAttributeConstraint<Double> d = doubles(1, 0.0, 1.0, 0.5);
        assertEquals(0.5, d.clamp(Double.NaN));
        assertFalse(d.validate(Double.NaN, null));
        SimpleControlAttributeConstraint<Boolean> b = new SimpleControlAttributeConstraint<>(Boolean.class, true);
        assertEquals(Boolean.FALSE, b.clamp(false));
        assertNull(b.getMinimumValues());
        assertThrows(IllegalArgumentException.class, () -> doubles(1, 2.0, 1.0, 0.0));
        assertThrows(IllegalArgumentException.class, () -> new SimpleControlAttributeConstraint<>(String.class, 1,
                new String[] {"a"}, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> new SimpleControlAttributeConstraint<>(Long.class, 3,
                null, null, new Long[] {1L, 2L}, null));
    }

    @Test
    void attributeValuesAreCheckedClampedAndReset() {
        SimpleControlTree t = model();
        ControlAttribute<Double> x = t.resolveAttribute("layers[0].composition.x", Double.class);
        x.setValue(25.0);
        assertEquals(10.0, x.getValue());
        assertThrows(ControlModelException.class, () -> x.setValues(new Double[] {-11.0}, false, false));
        assertThrows(ControlModelException.class, () -> x.setValues(new Double[] {1.0, 2.0}));
        assertEquals(10.0, x.getValue());
        x.reset();
        assertEquals(1.0, x.getValue());
        assertThrows(ControlModelException.class, () -> x.asOfClass(Long.class));

        ControlAttribute<String> name = t.resolveAttribute("layers[0].info.name", String.class);
        name.setValue("main");
        t.resetAttributes(true);
        assertEquals("main", name.getValue());
        t.resetAttributes(true, true, true);
        assertEquals("?", name.getValue());
        Control go = t.addChild("play");
        ControlAttribute<Long> trigger = go.addAttribute("go", new SimpleControlAttributeConstraint<>(Long.class, 1,
                null, null, new Long[] {0L}, EnumSet.of(ControlAttributeFlag.TRIGGER)), new Long[] {1L});
        go.resetAttributes(false);
        assertEquals(1L, trigger.getValue());
        trigger.reset(false, false);
        assertEquals(0L, trigger.getValue());
    }

    @Test
    void resolvingGivesNullForAMissingEndAndFailsOnTheWay() {
        SimpleControlTree t = model();
        assertEquals(new ControlPathImpl("model.layers[2].composition.x"),
                t.resolveAttribute("layers[2].composition.x").getPath());
        assertNull(t.resolveAttribute("layers[0].composition.y"));
        assertNull(t.resolveControl("layers[1]"));
        assertNull(t.resolveControl("layers[7]"));
        assertFalse(t.getCollection("layers").isItemInitialized(1));
        assertThrows(ControlModelException.class, () -> t.resolveAttribute("layers[0].audio.volume"));
        assertThrows(ControlModelException.class, () -> t.resolveControl("layers[0].composition.x"));
        assertThrows(ControlModelException.class, () -> t.resolveAttribute("layers[0].composition.x.y"));
        assertThrows(ControlModelException.class, () -> t.resolveCollection("layers[0]"));
        assertThrows(ControlModelException.class, () -> t.resolveControl("layers[*]"));
        assertThrows(ControlModelException.class, () -> t.resolveAttribute("layers[0].composition.x", Long.class));
        assertNull(ControlUtils.softResolve(t, new ControlPathImpl("layers[0].audio.volume")));
        assertNull(ControlUtils.softResolveAttribute(t, new ControlPathImpl("layers[0].composition.x"), Long.class));
        assertTrue(ControlUtils.hasPath(t, new ControlPathImpl("layers[2].info")));
        assertSame(t, t.resolve(""));
        assertThrows(ControlModelException.class, () -> t.addChild("layers"));
    }

    @Test
    void collectionItemsAreCreatedOnAccessAndNamedByIndex() {
        SimpleControlTree t = model();
        ControlCollection layers = t.resolveCollection("layers");
        assertTrue(layers.isItemEmpty(1));
        Control item = layers.getItem(1);
        assertTrue(layers.isItemInitialized(1) && layers.isItemEmpty(1) && item.isEmpty());
        assertEquals("model.layers[1]", item.getPath().getPathString());
        assertEquals(1, ControlUtils.getItemIndex(item));
        assertEquals(-1, ControlUtils.getItemIndex(t));
        assertEquals(List.of(0, 1, 2), ControlUtils.getItemIndices(layers.getItems()));
        assertThrows(ControlModelException.class, () -> layers.getItem(3));
        layers.setSize(1);
        assertNull(t.resolveControl("layers[2]"));
        assertEquals(Set.of("layers"), t.getCollectionNames());
    }
}
