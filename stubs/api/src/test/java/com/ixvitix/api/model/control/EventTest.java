// Replacement of com.ixvitix.api, written from the Commander's calls: event scopes, interests and bulk changes.
package com.ixvitix.api.model.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvitix.api.model.control.event.AbstractAnyStructureChangeListener;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.event.StructureChangeEvent;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.api.model.control.path.matcher.EqualsControlPathMatcher;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EventTest {

    private final SimpleControlTree model = ControlTreeTest.model();
    private final List<String> seen = new ArrayList<>();
    private final AttributeValueListener recorder = ev -> seen.add(ev.getPath().getPathString() + "=" + ((ControlAttribute<?>) ev.getSource()).getValue());

    private ControlAttribute<Double> x(int layer) {
        return model.resolveAttribute("layers[" + layer + "].composition.x", Double.class);
    }

    @Test
    void nodeBrokersDeliverTheirSubtreeOnlyAndOnlyChanges() {
        assertNull(model.getEventBroker());
        x(0).setValue(2.0);
        model.createAndSetDefaultEventBroker();
        ControlEventBroker layer0 = model.resolveControl("layers[0]").getEventBroker();
        layer0.addAttributeValueListener(recorder);
        model.getEventBroker().addAttributeValueListener(ev -> seen.add("all"), new EqualsControlPathMatcher("*.layers[2].*.x"));
        x(0).setValue(3.0);
        x(0).setValue(3.0);
        x(0).setValue(3.0, false, true);
        x(2).setValue(4.0);
        assertEquals(List.of("model.layers[0].composition.x=3.0", "model.layers[0].composition.x=3.0", "all"), seen);
        seen.clear();
        model.getCollection("layers").getEventBroker().addAttributeValueListener(ev -> seen.add("collection"));
        x(2).setValue(5.0);
        layer0.removeAttributeValueListener(recorder);
        x(0).setValue(6.0);
        assertEquals(List.of("all", "collection", "collection"), seen);
        model.removeEventBroker(true);
        model.createAndSetDefaultEventBroker();
        x(0).setValue(7.0);
        assertEquals(3, seen.size());
    }

    @Test
    void structureListenersFollowTheirInterests() {
        model.createAndSetDefaultEventBroker();
        ControlCollection layers = model.getCollection("layers");
        layers.getEventBroker().addStructureChangeListener(new AbstractAnyStructureChangeListener() {
            @Override
            protected void structureChanged(StructureChangeEvent ev) {
                seen.add(ev.getType() + " " + ev.getPath());
            }
        }).addInterest(new EqualsControlPathMatcher("model.layers[*]"));
        layers.getItem(1);
        model.resolveControl("layers[1]").addChild("audio");
        ControlUtils.removeFromParent(model.resolveControl("layers[2]"));
        layers.setSize(5);
        assertEquals(List.of("NODE_ADDED model.layers[1]", "NODE_REMOVED model.layers[2]"), seen);
    }

    @Test
    void bulkChangesHoldEventsUntilTheOutermostFinish() {
        ControlEventBroker broker = model.createAndSetDefaultEventBroker();
        broker.addAttributeValueListener(recorder);
        assertTrue(broker.startBulkChange());
        x(0).setValue(2.0);
        assertFalse(broker.startBulkChange());
        x(2).setValue(3.0);
        x(0).setValue(4.0);
        broker.finishBulkChange(false);
        assertEquals(List.of(), seen);
        broker.finishBulkChange(false);
        assertEquals(List.of("model.layers[2].composition.x=3.0", "model.layers[0].composition.x=4.0"), seen);
        seen.clear();
        broker.startBulkChange();
        broker.startBulkChange();
        x(0).setValue(5.0);
        x(0).setValue(6.0);
        broker.finishBulkChange(true, false, false);
        assertTrue(broker.startBulkChange());
        broker.finishBulkChange(false);
        assertEquals(List.of("model.layers[0].composition.x=6.0", "model.layers[0].composition.x=6.0"), seen);
        seen.clear();
        broker.startBulkChange();
        x(0).setValue(7.0);
        broker.finishBulkChange(true, true, true);
        x(0).setValue(8.0);
        assertEquals(List.of("model.layers[0].composition.x=8.0"), seen);
    }
}
