package com.ixvitix.commander.core.sync;

import com.google.common.base.Objects;
import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.control.path.ControlPath;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LayerSyncItem extends ControlModelBackedAbstractSyncItem {

    private static final Logger log = LoggerFactory.getLogger(LayerSyncItem.class);

    private static final int FIRST_LAYER_SYNC_ID = 1;

    private static final int LAST_LAYER_SYNC_ID = 200;

    /**
     * Gives 200 ids, for layer indexes 0 to 199.
     */
    private static final int LAYER_SYNC_ITEM_COUNT = LAST_LAYER_SYNC_ID - FIRST_LAYER_SYNC_ID + 1;

    /**
     * Layer index, assumed to be in fixed range
     */
    private final int layerIndex;

    /**
     * Cached layer control.
     */
    private final Control control;

    /**
     * The path builder for access to layer controls
     */
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

    /**
     * The fps attribute, which is stored here to keep a reference to the observed attribute.
     */
    private ControlAttribute<Double> fpsAttribute;

    private double fps;

    /**
     * Constructor.
     * 
     * @param controlModel
     *            control model
     * @param layerIndex
     *            layer index, see Pictura Control API docs
     */
    public LayerSyncItem(ControlTree controlModel, int layerIndex) {
        // The id is passed to the superclass before the range check below, so an invalid index
        // fails only after the superclass constructor has run.
        super(layerIndexToLayerSyncItemId(layerIndex), true, EnumSet.of(SyncItemRole.LAYER_SOURCE,
                SyncItemRole.LAYER_TARGET, SyncItemRole.CUE_STACK_PLAYBACK_SOURCE, SyncItemRole.TCG_PLAYBACK_SOURCE,
                SyncItemRole.LAYERS_FOLDER), true, true);
        this.layerIndex = layerIndex;

        // Index 0 maps to id 1; indexes below 0 or above 199 are rejected.
        int syncItemId = layerIndexToLayerSyncItemId(layerIndex);
        if (!isValidLayerSyncItemId(syncItemId)) {
            throw new IllegalArgumentException("Layer index [" + layerIndex + "] cannot be associated with a sync item");
        }

        // Default FPS until the effective FPS is read
        fps = 30;

        // Find the layer
        ControlModelPathBuilder builder = SharedControlModelPathBuilder.getInstance();
        ControlPath path = builder.getLayer(layerIndex).build();
        // A missing layer control is an error and not an empty item, so every LayerSyncItem has a
        // resolved control.
        Control layerControl = controlModel.resolveControl(path);
        if (layerControl == null) {
            throw new IllegalArgumentException("No layer " + layerIndex + " at path [" + path + "]");
        }
        control = layerControl;
        setTimecodeAttribute(control.resolveAttribute(layerPathBuilder.getSource().getSync().getTimecode(), Long.class));
        setInOffsetAttribute(control.resolveAttribute(layerPathBuilder.getSource().getSync().getInputOffset(),
                Long.class));
        setOutOffsetAttribute(control.resolveAttribute(layerPathBuilder.getSource().getSync().getOutputOffset(),
                Long.class));

        // Add listener for effective FPS changes
        fpsAttribute = control.resolveAttribute(layerPathBuilder.getSource().getTime().getEffectiveFps(), Double.class);
        ControlEventBroker fpsAttributeEventBroker = fpsAttribute.getEventBroker();
        if (fpsAttributeEventBroker != null) {
            // Updates to the effective frame rate re-read the value and recompute timecode values
            // that depend on it.
            fpsAttributeEventBroker.addAttributeValueListener((ev) -> parseFps());
        }
        // Read once right away so the default of 30 is replaced before initialize() runs.
        parseFps();
        initialize();
    }

    /**
     * Gets the sync item id for a layer sync item.
     * 
     * @param layerIndex
     *            layer index
     * @return sync item id
     */
    public static int layerIndexToLayerSyncItemId(int layerIndex) {
        // At this point we accept all layer indices, even if the layer does not exist
        return layerIndex + 1;
    }

    /**
     * Gets layer number for a layer index (1-based).
     * 
     * @param layerIndex
     *            layer index
     * @return layer number
     */
    public static int layerIndexToLayerNumber(int layerIndex) {
        return layerIndex + 1;
    }

    /**
     * Answers whether a sync item id could correspond to a layer.
     * 
     * @param syncItemId
     *            sync item id to check
     * @return {@code true} if the sync item id could be a layer
     */
    public static boolean isValidLayerSyncItemId(int syncItemId) {
        return syncItemId >= FIRST_LAYER_SYNC_ID && syncItemId <= LAST_LAYER_SYNC_ID;
    }

    @Override
    public String getShortDisplayName() {
        return "L" + getLayerNumber();
    }

    @Override
    public String getDisplayName() {
        return "Layer " + getLayerNumber();
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public int getLayerNumber() {
        return layerIndexToLayerNumber(layerIndex);
    }

    @Override
    public boolean supportsTimebaseProvider() {
        return true;
    }

    private void parseFps() {
        double value = fpsAttribute.getValue();
        // Only a real change recomputes the timecode and offset and fires the "fps" property
        // change. The comparison uses boxed equality, so NaN equals NaN.
        if (!Objects.equal(this.fps, value)) {
            double old = this.fps;
            this.fps = value;
            // recalculate timecode
            parseTimecode();
            parseInOffset();
            pcs.firePropertyChange("fps", old, fps);
        }
    }

    @Override
    protected double getTimecodeFps() {
        return fps;
    }

}
