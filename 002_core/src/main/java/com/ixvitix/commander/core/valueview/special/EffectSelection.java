/*
 * Builds a Long-keyed selection that starts with a "none" entry keyed 0, followed by each effect
 * from the registry in library and effect order, keyed by effect id. Virtual libraries are skipped
 * whole, and virtual effects inside other libraries are skipped one by one.
 */
package com.ixvitix.commander.core.valueview.special;

import com.ixvitix.api.selection.SelectionItem;
import com.ixvitix.api.selection.SimpleSelection;
import com.ixvitix.api.selection.SimpleSelectionItem;
import com.ixvitix.commander.core.layer.effect.EffectDescriptor;
import com.ixvitix.commander.core.layer.effect.EffectLibraryDescriptor;
import com.ixvitix.commander.core.layer.effect.EffectRegistry;

import java.util.ArrayList;
import java.util.List;

public class EffectSelection extends SimpleSelection<Long> {

    public EffectSelection(EffectRegistry effectRegistry) {
        super(createItems(effectRegistry));
    }

    private static List<SelectionItem<Long>> createItems(EffectRegistry effectRegistry) {
        // 100 is only the initial list capacity, not a limit.
        List<SelectionItem<Long>> items = new ArrayList<>(100);
        items.add(new SimpleSelectionItem(0L, "NONE", "-- none --"));
        int libraryCount = effectRegistry.getLibraryCount();
        for (int i = 0; i < libraryCount; ++i) {
            int effectCount = effectRegistry.getEffectCount(i);
            EffectLibraryDescriptor libraryDescriptor = effectRegistry.getLibraryDescriptor(i);
            // Skipping a virtual library drops all its effects without reading their descriptors.
            if (libraryDescriptor.isVirtual()) continue;
            for (int j = 0; j < effectCount; ++j) {
                EffectDescriptor effectDescriptor = effectRegistry.getEffectDescriptor(i, j);
                if (effectDescriptor.isVirtual()) continue;
                Long id = effectDescriptor.getId();
                String displayName = effectDescriptor.getName();

                // An effect with id 17 becomes the item named "EFFECT_17", with the effect's name
                // as display name.
                items.add(new SimpleSelectionItem(id, "EFFECT_"+id, displayName));
            }
        }
        return items;
    }
}
