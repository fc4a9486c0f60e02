/*
 * Finds layers in a loaded file whose sync source is unknown to the server's model, warns about
 * them and resets their sync source on request. The constructor reads the adapted tree's layers
 * collection. Using a sync item manager built over the reference tree, it records the zero-based
 * indices of layers whose source id yields no sync item. isNecessary, the dialog text and adapt
 * all use that stored list. adapt writes the null sync item's id into each listed layer, so it
 * relies on the adapted tree still matching what the constructor saw.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.util.StringUtils;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;
import com.ixvitix.commander.core.sync.DefaultSyncItemManager;
import com.ixvitix.commander.core.sync.NullSyncItem;
import com.ixvitix.commander.core.sync.SyncItem;

import java.util.ArrayList;
import java.util.List;

public class LayerSyncSetupAdaptation extends AbstractControlModelAdaptation {

    private static final ControlModelPathBuilder pathBuilder = SharedControlModelPathBuilder.getInstance();
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
    private final ControlCollection layersCollection;
    private final List<Integer> affectedLayerIndices;

    

    public LayerSyncSetupAdaptation(ControlTree adaptedModel, ControlTree referenceModel) {
        super(adaptedModel, referenceModel);
        this.layersCollection = extractLayersCollection();
        this.affectedLayerIndices = calculateAffectedLayerIndices(layersCollection);
    }


    private ControlCollection extractLayersCollection() {
        return getAdaptedModel().resolveCollection(pathBuilder.getLayers());
    }


    /**
     * A null collection yields an empty list, so the adaptation reports itself unnecessary;
     * uninitialized layer items are skipped rather than counted.
     */
    private List<Integer> calculateAffectedLayerIndices(ControlCollection collection) {
        DefaultSyncItemManager referenceSyncItemManager = new DefaultSyncItemManager(getReferenceModel());
        List<Integer> layerIndices = new ArrayList<Integer>();
        if (collection != null) {
            int layerCount = collection.getSize();
            for (int i = 0; i < layerCount; i++) {
                if (collection.isItemInitialized(i)) {
                    Control layerControl = collection.getItem(i);
                    ControlAttribute<Long> syncSourceAttribute = layerControl.resolveAttribute(layerPathBuilder.getSource().getSync().getSource(), Long.class);
                    // Ids are stored as Long but looked up as an int, so intValue keeps only the
                    // low 32 bits for the lookup.
                    int syncSourceId = syncSourceAttribute.getValue().intValue();
                    SyncItem syncSource = referenceSyncItemManager.getSyncItem(syncSourceId);
                    // The lookup runs against the reference model's items, so a source that exists
                    // only in the file counts as missing.
                    if (syncSource == null) {
                        layerIndices.add(Integer.valueOf(i));
                    }
                }
            }
        }
        return layerIndices;
    }


    @Override
    public boolean isNecessary() {
        return getAffectedLayerCount() > 0;
    }


    private int getAffectedLayerCount() {
        return affectedLayerIndices.size();
    }


    @Override
    public Object createAdaptationConfig() {
        return null;
    }


    @Override
    public AdaptationPresenter createPresenter() {
        return new StaticAdaptationPresenter(new WarningAdaptationPanel("Incompatible layer sync config in the file",
                "<html><nobr>The file has layers synced to sync sources that are not available on the server.</nobr><br>&nbsp;<br>" +
                "<nobr>Such a situation exists for layers number: " + getAffectedLayerNumbersAsShortString() + "</nobr><br>&nbsp;<br>" +
                "<nobr>If you choose to proceed these incompatible sync settings will be ignored,<br>so that the affected layers are left unsynced.</nobr><br>&nbsp;<br>" +
                "<nobr><b><font color='" + LafUtils.getWarningColorHtmlCode() + "'>Warning:</font> " +
                "the sync settings of those layers will be lost if you overwrite this file!</b></nobr>"));
    }


    private String getAffectedLayerNumbersAsShortString() {
        // Formats the stored indices for the dialog, passing 8 as the limit to the shared helper.
        return StringUtils.joinWithEllipsisAndRemainder(affectedLayerIndices, 8);
    }


    @Override
    public boolean adapt(Object adaptationConfig) {
        // The null sync item's id is boxed once and reused for every affected layer; writing it
        // leaves the layer unsynced, as the dialog tells the user.
        Long nullSyncItemLongId = Long.valueOf(NullSyncItem.getInstance().getId());
        for (Integer affectedLayerIndex : affectedLayerIndices) {
            Control layerControl = layersCollection.getItem(affectedLayerIndex.intValue());
            ControlAttribute<Long> syncSourceAttribute = layerControl.resolveAttribute(layerPathBuilder.getSource().getSync().getSource(), Long.class);
            syncSourceAttribute.setValue(nullSyncItemLongId);
        }
        return true;
    }

}
