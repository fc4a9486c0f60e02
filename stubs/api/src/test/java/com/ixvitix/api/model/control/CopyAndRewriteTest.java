// Replacement of com.ixvitix.api, written from the Commander's calls: copies between trees, growing, pruning, rewriting.
package com.ixvitix.api.model.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.model.control.helper.ControlHelper;
import com.ixvitix.api.model.control.impl.NoCreateControlCopyMonitor;
import com.ixvitix.api.model.control.impl.SimpleControlAttributeConstraint;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlModelRewriter;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlPathRewriter;
import com.ixvitix.api.server.model.control.rewrite.PrettyModelRewriter;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class CopyAndRewriteTest {

    private static ControlPath p(String s) {
        return new ControlPathImpl(s);
    }

    private static ControlAttribute<Double> x(Control t, int layer) {
        return t.resolveAttribute("layers[" + layer + "].composition.x", Double.class);
    }

    @Test
    void copiesAreDeepAndMirrorsRemoveWhatTheSourceLacks() {
        SimpleControlTree model = ControlTreeTest.model();
        model.resolveControl("layers[0]").setProperty("REWRITTEN_PATH", p("layer1.composition"));
        ControlTree copy = model.copy();
        x(copy, 0).setValue(5.0);
        assertEquals(1.0, x(model, 0).getValue());
        assertEquals(p("layer1.composition"), copy.resolveControl("layers[0]").getProperty("REWRITTEN_PATH"));
        assertFalse(copy.getCollection("layers").isItemInitialized(1));
        assertNull(copy.getEventBroker());

        SimpleControlTree target = new SimpleControlTree("reference");
        target.addChild("stale");
        target.addCollection("layers", 1).getItem(0).addChild("composition")
                .addAttribute("x", ControlTreeTest.doubles(1, 0.0, 1.0, 0.0));
        ControlAttribute<?> kept = target.resolveAttribute("layers[0].composition.x");
        List<String> events = new ArrayList<>();
        target.createAndSetDefaultEventBroker().addAttributeValueListener(ev -> events.add(ev.getPath().getPathString()));
        target.copyFrom(copy);
        assertNull(target.getChild("stale"));
        assertEquals(3, target.getCollection("layers").getSize());
        assertTrue(kept == target.resolveAttribute("layers[0].composition.x") && x(target, 0).getValue() == 5.0);
        assertEquals(10.0, x(target, 0).getConstraint().getMaximumValue());
        assertEquals(List.of("reference.layers[0].composition.x", "reference"), events);
    }

    @Test
    void monitoredCopyOnlyUpdatesWhatExistsAndIsWritable() {
        SimpleControlTree live = ControlTreeTest.model();
        SimpleControlTree file = ControlTreeTest.model();
        x(file, 0).setValue(7.0);
        file.resolveAttribute("layers[0].info.name", String.class).setValue("from file");
        file.resolveControl("layers[0]").addChild("extra");
        file.getCollection("layers").getItem(1).addChild("composition");
        live.resolveControl("layers[2]").addChild("only_live");
        live.copyFrom(file, NoCreateControlCopyMonitor.getInstance(), null);
        assertEquals(7.0, x(live, 0).getValue());
        assertEquals("?", live.resolveAttribute("layers[0].info.name").getValue());
        assertNull(live.resolveControl("layers[0].extra"));
        assertFalse(live.getCollection("layers").isItemInitialized(1));
        assertTrue(live.resolveControl("layers[2]").containsChild("only_live"));
    }

    @Test
    void copyingOnePathCreatesWhatLeadsToIt() {
        SimpleControlTree reference = ControlTreeTest.model();
        x(reference, 2).setValue(-4.0);
        reference.getCollection("layers").getItem(2).setProperty("DISPLAY_NAME", "layer 3");
        SimpleControlTree adapted = new SimpleControlTree("adapted");
        adapted.copyFrom(reference, p("layers[2].composition"));
        assertEquals(-4.0, x(adapted, 2).getValue());
        assertEquals(3, adapted.getCollection("layers").getSize());
        assertEquals("layer 3", adapted.resolveControl("layers[2]").getProperty("DISPLAY_NAME"));
        assertNull(adapted.resolveControl("layers[2].info"));
        assertThrows(ControlModelException.class, () -> adapted.copyFrom(reference, p("layers[2].audio")));

        SimpleControlTree paste = ControlTreeTest.model();
        reference.resolveAttribute("layers[2].info.name", String.class).setValue("copied?");
        ControlUtils.copyAttributeValues(reference.resolveControl("layers[2]"), paste.resolveControl("layers[0]"));
        assertEquals(-4.0, x(paste, 0).getValue());
        assertEquals("?", paste.resolveAttribute("layers[0].info.name").getValue());
    }

    @Test
    void growingDecoratesCreatedNodesAndPurgingRemovesEmptyBranches() {
        SimpleControlTree programmer = new SimpleControlTree("programmer");
        ControlHelper helper = new ControlHelper(programmer);
        List<String> decorated = new ArrayList<>();
        List<ControlTreeNodeDecorator> decorators = List.of(n -> decorated.add(n.getPath().getPathString()));
        ControlAttribute<Double> a = helper.growRelativeAttribute(p("layers[1].composition.x"),
                ControlTreeTest.doubles(1, 0.0, 1.0, 0.0), decorators);
        helper.growRelativeAttribute(p("layers[1].composition.y"), ControlTreeTest.doubles(1, 0.0, 1.0, 0.0), decorators);
        assertEquals(List.of("programmer.layers", "programmer.layers[1]", "programmer.layers[1].composition",
                "programmer.layers[1].composition.x", "programmer.layers[1].composition.y"), decorated);
        assertEquals(a, programmer.resolveAttribute("layers[1].composition.x"));
        assertThrows(ControlModelException.class, () -> helper.growRelativeAttribute(p("layers[1].composition.x"),
                new SimpleControlAttributeConstraint<>(Long.class, 0L), null));
        helper.setAlwaysDecorateCollectionItems(true);
        helper.growRelativeCollection(p("layers[1].effects"), 2, decorators);
        assertTrue(decorated.contains("programmer.layers[1].effects") && decorated.lastIndexOf("programmer.layers[1]") > 1);

        Control composition = programmer.resolveControl("layers[1].composition");
        composition.removeAttribute("x");
        ControlUtils.purgeEmptyBranch(composition, true);
        assertTrue(programmer.resolveControl("layers[1].composition").containsAttribute("y"));
        ControlUtils.purgeEmptyBranch(ControlUtils.removeFromParent(composition.getAttribute("y")), true, null);
        assertFalse(programmer.containsCollection("layers"));
        assertTrue(programmer.isEmpty());
        assertNull(ControlUtils.removeFromParent(programmer));
    }

    @Test
    void walksVisitInOrderAndMatchedWalksPrune() {
        SimpleControlTree model = ControlTreeTest.model();
        List<String> visited = new ArrayList<>();
        ControlUtils.traverse(model, (node, path) -> {
            visited.add(node.getPath().getSubpath(1).getPathString() + "/" + path.size());
            return !(node instanceof ControlCollection);
        }, false);
        assertEquals(List.of("layers/2"), visited);
        visited.clear();
        ControlUtils.advancedMatchedTraverse(model, new EqualsControlPathMatcher("*.layers[*].composition"), (node, path) -> {
            visited.add(node.getPath().getPathString());
            return false;
        });
        assertEquals(List.of("model.layers[0].composition", "model.layers[2].composition"), visited);
    }

    @Test
    void modelRewriteMovesControlsAndKeepsTheirServerPaths() {
        SimpleControlTree original = new SimpleControlTree("original");
        Control composition = original.addChild("layer2").addChild("composition");
        composition.addAttribute("x", ControlTreeTest.doubles(1, -5.0, 5.0, 2.0));
        composition.addAttribute("old_y", ControlTreeTest.doubles(1, -5.0, 5.0, 3.0));
        original.addChild("mtc").addChild("out").addAttribute("offset", new SimpleControlAttributeConstraint<>(Long.class, 9L));
        DefaultControlPathRewriter rule = new DefaultControlPathRewriter();
        rule.addRule(path -> path.getPathString().endsWith(".old_y") ? p("layers[1].composition.y") : null);
        rule.addRule(path -> path.getPathString().startsWith("original.mtc") ? null : new PrettyModelRewriter().rewrite(path));
        SimpleControlTree model = new SimpleControlTree("model");
        new DefaultControlModelRewriter().rewrite(original, model, rule);
        assertEquals(2.0, x(model, 1).getValue());
        assertEquals(5.0, x(model, 1).getConstraint().getMaximumValue());
        assertEquals(3.0, model.resolveAttribute("layers[1].composition.y").getValue());
        assertEquals(p("layer2.composition"), model.resolveControl("layers[1].composition").getProperty("REWRITTEN_PATH"));
        assertEquals(p("layer2.composition.old_y"), model.resolveAttribute("layers[1].composition.y").getProperty("REWRITTEN_PATH"));
        assertNull(model.resolveAttribute("layers[1].composition.x").getProperty("REWRITTEN_PATH"));
        assertEquals(9L, model.resolveAttribute("mtc.out.offset").getValue());
        assertFalse(model.getCollection("layers").isItemInitialized(0));
    }
}
