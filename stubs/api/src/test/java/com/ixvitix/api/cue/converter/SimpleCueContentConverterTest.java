package com.ixvitix.api.cue.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvitix.api.cue.CueParameter;
import com.ixvitix.api.cue.control.CueControlTree;
import com.ixvitix.api.cue.immutable.ImmutableCueParameterData;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.helper.ControlHelper;
import com.ixvitix.api.model.control.impl.SimpleControlAttributeConstraint;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.api.model.control.path.ControlPathImpl;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlModelRewriter;
import com.ixvitix.api.model.control.path.rewrite.DefaultControlPathRewriter;
import com.ixvitix.api.server.model.control.rewrite.PrettyModelRewriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SimpleCueContentConverterTest {

    private static final SimpleControlAttributeConstraint<Double> UNIT = new SimpleControlAttributeConstraint<>(
            Double.class, 1, new Double[] {0.0}, new Double[] {1.0}, new Double[] {0.5}, null);

    /** The player's objects layer1 and layer2 as the model holds them (layers[0], layers[1]). */
    private static ControlTree model() {
        SimpleControlTree original = new SimpleControlTree("original");
        ControlHelper h = new ControlHelper(original);
        h.growRelativeAttribute(ControlPathImpl.valueOf("layer1.composition.x"), UNIT, null).setDescription("X");
        h.growRelativeAttribute(ControlPathImpl.valueOf("layer2.composition.x"), UNIT, null);
        h.growRelativeAttribute(ControlPathImpl.valueOf("layer1.composition.name"),
                new SimpleControlAttributeConstraint<>(String.class, ""), null);
        SimpleControlTree model = new SimpleControlTree("model");
        new DefaultControlModelRewriter().rewrite(original, model, new PrettyModelRewriter());
        return model;
    }

    private static List<String> describe(Iterable<? extends CueParameter> params) {
        List<String> out = new java.util.ArrayList<>();
        params.forEach(p -> out.add(p.getPath() + Arrays.toString(p.getValues()) + " " + p.getWaitTime() + "/"
                + p.getFadeTime() + "/" + p.getTransitionTypeId()));
        Collections.sort(out);
        return out;
    }

    @Test
    void programmerTreeBecomesPlayerAddressedParametersAndComesBackAsCueTree() {
        ControlTree programmer = model();
        programmer.resolveAttribute("layers[0].composition.x", Double.class).setValue(0.25);
        programmer.resolveAttribute("layers[0].composition.name", String.class).setValue("a,b");
        Map<String, ImmutableCueParameterData> fromProgrammer =
                new SimpleCueContentConverter(null, null).createParametersFromTree(programmer);
        assertEquals(List.of("layer1.composition.name[a,b] null/null/null", "layer1.composition.x[0.25] null/null/null",
                "layer2.composition.x[0.5] null/null/null"), describe(fromProgrammer.values()));

        // stored: own timing on one, a value outside today's limits, an attribute the player no longer has
        List<CueParameter> stored = List.of(
                new ImmutableCueParameterData("layer1.composition.x", new Double[] {0.25}, 1000L, 2000L, 3),
                new ImmutableCueParameterData("layer2.composition.x", new Double[] {7.5}, null, null, null),
                new ImmutableCueParameterData("mtc.info.offset", new Long[] {5L}, null, 40L, null));
        DefaultControlPathRewriter rewriter = new DefaultControlPathRewriter();
        rewriter.addRule(new PrettyModelRewriter(false));
        CueControlTree tree = new SimpleCueContentConverter(model(), rewriter).createTreeFromParameters(9, stored);

        ControlAttribute<Double> x = tree.resolveAttribute("layers[0].composition.x", Double.class);
        assertEquals(UNIT, x.getConstraint());
        assertEquals("X", x.getDescription());
        assertEquals(2000L, tree.getTiming(ControlPathImpl.valueOf("layers[0].composition.x")).getFadeTime());
        assertEquals(7.5, tree.resolveAttribute("layers[1].composition.x", Double.class).getValue());
        assertEquals(5L, tree.resolveAttribute("mtc.info.offset", Long.class).getValue());
        // a copy of the cue tree gives back exactly what was stored
        assertEquals(describe(stored), describe(new SimpleCueContentConverter(null, null)
                .createParametersFromTree(tree.copy()).values()));
    }
}
