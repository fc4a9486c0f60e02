/*
 * Shows one layer as a leaf node that combines its name, leader and programmer status, playback
 * state icon, media thumbnail and a property sheet. The constructor subscribes to the name
 * attribute, the layer playback, the layer control and the thumbnail service, and each listener
 * turns a change into a node event: display name, icon, one property, or a rebuilt sheet. Nodes
 * must be built through create, which runs the constructor and then initialize to fill the lookup.
 * The rename cookies read and write the same name attribute that getDisplayName reads.
 */
package com.ixvitix.commander.core.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlUtils;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.event.ControlEventBroker;
import com.ixvitix.api.model.media.FileMedia;
import com.ixvitix.api.model.media.InputMedia;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaLibraryAddress;
import com.ixvitix.api.model.media.MediaUtils;
import com.ixvitix.api.model.media.SpxMedia;
import com.ixvitix.api.model.media.StreamMedia;
import com.ixvitix.api.model.media.TextMedia;
import com.ixvitix.api.model.media.WebMedia;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.value.PlayState;
import com.ixvitix.api.paths.value.PlayStateReq;
import com.ixvitix.api.server.thumbnail.ThumbnailListener;
import com.ixvitix.api.server.thumbnail.ThumbnailSize;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.action.rename.DefaultNameCookie;
import com.ixvitix.commander.core.action.rename.RenameCookie;
import com.ixvitix.commander.core.action.rename.RestorableNameCookie;
import com.ixvitix.commander.core.control.AttributePropertyFactory;
import com.ixvitix.commander.core.laf.LafConstants;
import com.ixvitix.commander.core.nbp.ForegroundCookie;
import com.ixvitix.commander.core.node.BaseProjectNode;
import com.ixvitix.commander.core.node.NodeUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.sync.SyncItem;
import com.ixvitix.commander.core.thumbnail.ThumbnailService;
import com.ixvitix.commander.core.util.ActionUtils;
import com.ixvitix.commander.core.util.IconUtils;

import java.awt.Color;
import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;

import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LayerListItemNode extends BaseProjectNode implements RenameCookie, DefaultNameCookie,
        RestorableNameCookie {

    private final static Logger log = LoggerFactory.getLogger(LayerListItemNode.class);

    /**
     * These names identify the sheet rows, and the playback listener fires changes under the same
     * names so the property sheet re-reads the matching row.
     */
    public static final String PROPERTY_LAYER_NUMBER = "layerNumber";
    public static final String PROPERTY_LAYER_NAME = "layerName";
    public static final String PROPERTY_PLAY_STATE = "playState";
    public static final String PROPERTY_PLAY_STATE_REQ = "playStateReq";
    public static final String PROPERTY_SYNC_SOURCE = "syncSource";
    public static final String PROPERTY_COLLECTION = "collection";
    public static final String PROPERTY_SLOT = "slot";

    /**
     * These keys double as attribute names looked up on the layer's source metadata control when
     * the "Playback media" set is built.
     */
    public static final String PROPERTY_ASPECT_RATIO = "aspect_ratio";
    public static final String PROPERTY_AUDIO_CODEC = "audio_codec";
    public static final String PROPERTY_CHANNELS = "channels";
    public static final String PROPERTY_FPS = "fps";
    public static final String PROPERTY_FREQUENCY = "frequency";
    public static final String PROPERTY_HAS_AUDIO = "has_audio";
    public static final String PROPERTY_HAS_VIDEO = "has_video";
    public static final String PROPERTY_HEIGHT = "height";
    public static final String PROPERTY_MEDIA_CONTAINER = "media_container";
    public static final String PROPERTY_MEDIA_TYPE = "media_type";
    public static final String PROPERTY_VIDEO_CODEC = "video_codec";
    public static final String PROPERTY_WIDTH = "width";

    private final LayerControl layerControl;
    private final int index;
    private final Control control;
    private final LayerPlayback layerPlayback;
    /**
     * The listener fields hold strong references to the lambdas. pcListener, playbackListener and
     * thumbnailListener are registered only through WeakListeners wrappers, so without these
     * fields they could be collected and the node would stop updating.
     */
    private final PropertyChangeListener pcListener;
    private final PropertyChangeListener playbackListener;
    private final AttributeValueListener nameListener;
    private final ThumbnailListener thumbnailListener;
    private final ThumbnailService thumbnailService;
    /**
     * leader and inProgrammer are cached so their setters can fire a display-name change only when
     * the value really changes.
     */
    private boolean leader;
    private boolean inProgrammer;
    private final ControlAttribute<String> nameAttribute;

    /**
     * A single builder is shared by all nodes to resolve the name attribute path and the source
     * metadata path.
     */
    private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();

    /**
     * The constructor is private so that initialize always runs through create after every final
     * field has been assigned.
     */
    private LayerListItemNode(LayerControl layerControl, int index, Control control, LayerPlayback layerPlayback,
            InstanceContent content) {
        // Children.LEAF makes a layer a node without children.
        super(layerControl.getProject(), Children.LEAF, content);
        this.index = index;
        this.layerControl = layerControl;
        this.control = control;
        this.layerPlayback = layerPlayback;
        this.thumbnailService = layerControl.getProject().getThumbnailService();

        // The programmatic name uses the zero-based index, so index 0 gives "layer0". The
        // user-visible name comes from getDisplayName.
        setName("layer" + index);

        nameAttribute = control.resolveAttribute(layerPathBuilder.getInfo().getName()).asOfClass(String.class);
        // the name can change and we should fire UI event
        nameListener = (evt) -> fireDisplayNameChange(null, null);
        // maybe we cannot listen, we don't mind
        if (nameAttribute != null) {
            // If the attribute has no event broker, name changes made elsewhere will not refresh
            // the label until something else fires.
            ControlEventBroker eventBroker = nameAttribute.getEventBroker();
            if (eventBroker != null) {
                eventBroker.addAttributeValueListener(nameListener);
            }
        }

        // Translates playback property names into node events. Play state and sync source also
        // fire an icon change because getIcon draws its state image from layerPlayback. A new
        // media address or media file rebuilds the whole sheet, because the "Playback media" set
        // is fixed to the media that was selected when the sheet was created.
        playbackListener = evt -> {
            String propertyName = evt.getPropertyName();
            if ("serverPlayState".equals(propertyName)) {
                fireIconChange();
                firePropertyChange(PROPERTY_PLAY_STATE, null, null);
            } else if ("playStateReq".equals(propertyName)) {
                firePropertyChange(PROPERTY_PLAY_STATE_REQ, null, null);
            } else if ("sourceSyncItem".equals(propertyName)) {
                fireIconChange();
                firePropertyChange(PROPERTY_SYNC_SOURCE, null, null);
            } else if ("selectedMediaAddress".equals(propertyName)) {
                firePropertyChange(PROPERTY_COLLECTION, null, null);
                firePropertyChange(PROPERTY_SLOT, null, null);
                refreshMediaSheet();
            } else if ("mediaFile".equals(propertyName)) {
                fireIconChange();
                refreshMediaSheet();
            }
        };

        // The weak wrapper lets the playback keep its listener without holding the node alive.
        layerPlayback.addPropertyChangeListener(WeakListeners.propertyChange(playbackListener, layerPlayback));

        // Both flags are recomputed from layerControl instead of being taken from the event
        // values.
        pcListener = (evt) -> {
            if ("leader".equals(evt.getPropertyName())) {
                updateLeaderStatus();
            } else if ("layersInProgrammer".equals(evt.getPropertyName())) {
                updateInProgrammerStatus();
            }
        };

        // Only 16-pixel thumbnails matter, because getIcon asks for SIZE16. The icon refreshes
        // only when the thumbnail's file equals the selected media's remote file, compared
        // case-insensitively: "CLIP.MOV" matches "clip.mov". A cleared cache always triggers a
        // refresh, since any thumbnail shown may now be gone.
        thumbnailListener = new ThumbnailListener() {
            @Override
            public void thumbnailAvailable(String realRemoteFile, ThumbnailSize thumbnailSize) {
                if (thumbnailSize == ThumbnailSize.SIZE16 && realRemoteFile != null) {
                    Media media = safeGetMedia();
                    String remoteFile = safeGetRemoteFile(media);
                    if (realRemoteFile.equalsIgnoreCase(remoteFile)) {
                        fireIconChange();
                    }
                }
            }

            @Override
            public void thumbnailCacheCleared() {
                fireIconChange();
            }
        };

        // Without a thumbnail service the node still works, and getIcon returns only the state
        // image.
        if (thumbnailService != null) {
            thumbnailService.addThumbnailListener(WeakListeners.create(ThumbnailListener.class, thumbnailListener, thumbnailService));
        } else {
            log.warn("Unable to add thumbnailListener");
        }

        layerControl.addPropertyChangeListener(WeakListeners.propertyChange(pcListener, layerControl));

        // This first sync sets both flags. They start out false, so a true result here already
        // fires a display-name change.
        updateLeaderStatus();
        updateInProgrammerStatus();
    }

    /**
     * Replacing the whole sheet lets the metadata rows follow the newly selected media.
     */
    private void refreshMediaSheet() {
        setSheet(createSheet());
    }

    /**
     * Returns null when no media address is selected. The address may also carry null media, which
     * callers must handle too.
     */
    private Media safeGetMedia() {
        MediaLibraryAddress address = layerPlayback.getSelectedMediaAddress();
        if (address == null) {
            return null;
        }

        return address.getMedia();
    }

    /**
     * Reads the current selection and applies the same null check as the overload below.
     */
    private String safeGetRemoteFile() {
        Media media = safeGetMedia();
        if (media == null) {
            return null;
        }

        return media.getRemoteFile();
    }

    private String safeGetRemoteFile(Media media) {
        if (media == null) {
            return null;
        }
        return media.getRemoteFile();
    }

    /**
     * Fills the lookup with a layer cookie for this index, the control, the playback, a control
     * wrapper and a foreground cookie. It needs the constructed node, so create calls it right
     * after the constructor.
     */
    @Override
    protected void initialize() {
        super.initialize();

        InstanceContent content = getInstanceContent();
        content.add(LayerCookie.createCookieForLayerIndex(index));
        content.add(control);
        content.add(layerPlayback);

        LayerControlWrapper controlWrapper = new LayerControlWrapper(control);
        content.add(controlWrapper);

        // The foreground cookie reads inProgrammer each time it is asked, so it follows status
        // changes. It returns null to keep the default color.
        content.add((ForegroundCookie) () -> {
            if (inProgrammer) {
                return LafConstants.EDITED_COLOR;
            }

            return null;
        });
    }

    /**
     * The only way to build a node: construct it with a fresh instance content, then initialize it
     * before anyone can see it.
     */
    public static LayerListItemNode create(LayerControl layerControl, int index, Control control,
            LayerPlayback layerPlayback) {
        LayerListItemNode node = new LayerListItemNode(layerControl, index, control, layerPlayback,
                InstanceContentFactory.createEdtInstanceContent());
        node.initialize();
        return node;
    }

    public boolean isLeader() {
        return leader;
    }

    /**
     * The leader flag changes the HTML name (arrow and emphasis) and the short description, so a
     * change fires a display-name event.
     */
    private void setLeader(boolean leader) {
        if (this.leader != leader) {
            this.leader = leader;

            fireDisplayNameChange(null, null);
        }
    }

    /**
     * Leadership is decided by comparing Control instances by identity.
     */
    private void updateLeaderStatus() {
        Control leaderControl = layerControl.getLeaderControl();
        setLeader(this.control == leaderControl);
    }

    public boolean isInProgrammer() {
        return inProgrammer;
    }

    /**
     * The programmer flag controls the HTML color and the foreground cookie, so a change fires a
     * display-name event.
     */
    private void setInProgrammer(boolean inProgrammer) {
        if (this.inProgrammer != inProgrammer) {
            this.inProgrammer = inProgrammer;

            fireDisplayNameChange(null, null);
        }
    }

    /**
     * Membership is checked with the control's item index from ControlUtils, not with this node's
     * index field.
     */
    private void updateInProgrammerStatus() {
        setInProgrammer(layerControl.isLayerInProgrammer(ControlUtils.getItemIndex(control)));
    }

    /**
     * An empty name attribute falls back to the default name, so index 2 with an empty name shows
     * "Layer 3".
     */
    @Override
    public String getDisplayName() {
        if (nameAttribute.getValue().length() > 0) {
            return nameAttribute.getValue();
        }
        return getDefaultName();
    }

    @Override
    public String getHtmlDisplayName() {
        // The leader gets a trailing double arrow and is passed as the last formatting flag.
        // Layers in the programmer are colored with EDITED_COLOR, and others get a null color.
        String dn = getDisplayName() + (leader ? " \u21d0" : "");

        Color color = isInProgrammer() ? LafConstants.EDITED_COLOR : null;
        return HtmlUtils.wrapHighlightUnderlinedBold(dn, color, false, leader);
    }

    @Override
    public String getShortDescription() {
        // The number is one-based, so index 0 reads "Layer 1", or "Layer 1 (the leader)".
        return "Layer " + (index + 1) + (leader ? " (the leader)" : "");
    }

    @Override
    public Image getIcon(int type) {
        Media media = safeGetMedia();
        final Image stateImage = LayerIconUtils.chooseStateImage(layerPlayback);

        if (thumbnailService == null || media == null) {
            return stateImage;
        }

        String remoteFile = media.getRemoteFile();
        if (media.thumbnailSupport()) {
            Image nonCachedGenericIcon;

            // A sequence is checked before the file-name tests, so a picture sequence gets the
            // sequence icon and not the picture icon.
            if (media.isSequence()) {
                nonCachedGenericIcon = IconUtils.getSequenceIcon(ThumbnailSize.SIZE16);
            } else if (MediaUtils.isPictureFile(remoteFile)) {
                nonCachedGenericIcon = IconUtils.getPictureIcon(ThumbnailSize.SIZE16);
            } else if (MediaUtils.isAwxFile(remoteFile)) {
                nonCachedGenericIcon = IconUtils.getAwxIcon(ThumbnailSize.SIZE16);
            } else if (MediaUtils.isVideoFile(remoteFile)) {
                nonCachedGenericIcon = IconUtils.getVideoIcon(ThumbnailSize.SIZE16);
            } else {
                // .. must not happen
                log.warn("Unexpected media type in getIcon");
                return stateImage;
            }

            // While no thumbnail is cached this returns null. Once the thumbnail arrives,
            // thumbnailAvailable fires an icon change and this branch runs again.
            Image thumbnail = thumbnailService.getMergedThumbnail(media, stateImage);

            // fall back to the generic icon while no thumbnail is available
            if (thumbnail != null) {
                return thumbnail;
            } else {
                return thumbnailService.combineImages(stateImage, nonCachedGenericIcon);
            }
        } else if (media instanceof FileMedia && MediaUtils.isAudioFile(remoteFile)) {
            return thumbnailService.combineImages(stateImage, IconUtils.getAudioIcon(ThumbnailSize.SIZE16));
        } else if (media instanceof InputMedia) {
            return thumbnailService.combineImages(stateImage, IconUtils.getInputIcon(ThumbnailSize.SIZE16));
        } else if (media instanceof StreamMedia) {
            return thumbnailService.combineImages(stateImage, IconUtils.getStreamIcon(ThumbnailSize.SIZE16));
        } else if (media instanceof WebMedia) {
            return thumbnailService.combineImages(stateImage, IconUtils.getWebIcon(ThumbnailSize.SIZE16));
        } else if (media instanceof TextMedia) {
            return thumbnailService.combineImages(stateImage, IconUtils.getTextIcon(ThumbnailSize.SIZE16));
        } else if (media instanceof SpxMedia) {
            return thumbnailService.combineImages(stateImage, IconUtils.getSpxIcon(ThumbnailSize.SIZE16));
        } else {
            log.warn("Unexpected non-thumbnailable media type in getIcon");
            return stateImage;
        }
    }

    /**
     * Opened and closed states look the same for a leaf.
     */
    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = new Sheet();

        Sheet.Set s = Sheet.createPropertiesSet();
        s.setName("basic");
        s.setDisplayName("Basic");

        Node.Property<Integer> layerNumber = new PropertySupport.ReadOnly<Integer>(PROPERTY_LAYER_NUMBER, Integer.class,
                "Layer number", "The number of this layer") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                // The value is shown one-based, to match getDefaultName.
                return index + 1;
            }
        };
        s.put(layerNumber);

        Node.Property<String> layerName = new PropertySupport.ReadWrite<String>(PROPERTY_LAYER_NAME, String.class,
                "Layer name", "The name of this layer") {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return getDisplayName();
            }

            @Override
            public void setValue(String t) throws IllegalAccessException, IllegalArgumentException,
                    InvocationTargetException {
                // Writing the attribute fires nameListener, and that fires the display-name
                // change, so the list label updates as well.
                nameAttribute.setValue(t);
            }
        };
        s.put(layerName);
        sheet.put(s);

        s = Sheet.createPropertiesSet();
        s.setName("playback");
        s.setDisplayName("Playback");

        Node.Property<Integer> slot = new PropertySupport.ReadOnly<Integer>(PROPERTY_SLOT, Integer.class,
                "Selected slot", "Currently elected slot's index") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                // The selected address is read each time the row is shown, so the row follows the
                // playback until the sheet is rebuilt.
                return layerPlayback.getSelectedMediaAddress().getIndex();
            }
        };
        s.put(slot);

        Node.Property<Integer> collection = new PropertySupport.ReadOnly<Integer>(PROPERTY_COLLECTION, Integer.class,
                "Selected collection", "Selected slot's collection index") {
            @Override
            public Integer getValue() throws IllegalAccessException, InvocationTargetException {
                return layerPlayback.getSelectedMediaAddress().getCollectionIndex();
            }
        };
        s.put(collection);

        PropertySupport.ReadOnly<String> playStateReq = new PropertySupport.ReadOnly<String>(PROPERTY_PLAY_STATE_REQ,
                String.class, "Requested play state", null) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                PlayStateReq req = layerPlayback.getPlayStateReq();
                return req.getDefaultDescription();
            }

        };
        // suppressCustomEditor is the NetBeans property sheet hint that hides the custom editor
        // button for a read-only text row.
        playStateReq.setValue("suppressCustomEditor", Boolean.TRUE);
        s.put(playStateReq);

        PropertySupport.ReadOnly<String> playState = new PropertySupport.ReadOnly<String>(PROPERTY_PLAY_STATE,
                String.class, "Play state", null) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                PlayState ps = layerPlayback.getServerPlayState();
                return ps.getDefaultDescription();
            }
        };
        playState.setValue("suppressCustomEditor", Boolean.TRUE);
        s.put(playState);

        PropertySupport.ReadOnly<String> sync = new PropertySupport.ReadOnly<String>(PROPERTY_SYNC_SOURCE,
                String.class, "Sync source", null) {
            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                SyncItem item = layerPlayback.getSourceSyncItem();
                return item.getDisplayName();
            }
        };
        sync.setValue("suppressCustomEditor", Boolean.TRUE);
        s.put(sync);

        sheet.put(s);

        s = Sheet.createPropertiesSet();
        s.setName("metadata");
        s.setDisplayName("Playback media");

        // This snapshot decides which rows exist. With null media the set holds only the "<no
        // media>" name row.
        final Media media = layerPlayback.getSelectedMediaAddress().getMedia();

        PropertySupport.ReadOnly<String> name = new PropertySupport.ReadOnly<String>("name", String.class, "Media name",
                null) {

            @Override
            public String getValue() throws IllegalAccessException, InvocationTargetException {
                return media == null ? "<no media>" : media.getName();
            }
        };

        s.put(name);

        if (media != null) {
            // Input media get no server file or size rows. The metadata rows below are added for
            // every non-null media.
            if (!(media instanceof InputMedia)) {
                PropertySupport.ReadOnly<String> src = new PropertySupport.ReadOnly<String>("remoteFile", String.class, "Server File", "Server file") {
                    @Override
                    public String getValue() throws IllegalAccessException, InvocationTargetException {
                        return media.getRemoteFile();
                    }
                };
                s.put(src);

                PropertySupport.ReadOnly<String> size = new PropertySupport.ReadOnly<String>("size", String.class, "Size", "Media size") {
                    @Override
                    public String getValue() throws IllegalAccessException, InvocationTargetException {
                        return NodeUtils.formatFileSizeForFullProperty(media.getSize());
                    }
                };
                s.put(size);
            }

            final Project project = layerControl.getProject();

            // Each metadata row is bound to one attribute of this control, found by its PROPERTY_*
            // key, and displayed by AttributePropertyFactory.
            final Control metadataControl = control.resolveControl(layerPathBuilder.getSource().getMetadata().build());

            Node.Property<?> prop;

            prop = AttributePropertyFactory.createValueProperty(project, metadataControl.getAttribute(PROPERTY_MEDIA_TYPE));
            prop.setDisplayName("Media type");
            s.put(prop);

            prop = AttributePropertyFactory.createValueProperty(project, metadataControl.getAttribute(PROPERTY_MEDIA_CONTAINER));
            prop.setDisplayName("Media container");
            s.put(prop);

            prop = AttributePropertyFactory.createValueProperty(project, metadataControl.getAttribute(PROPERTY_HAS_AUDIO));
            prop.setDisplayName("Has audio");
            s.put(prop);

            prop = AttributePropertyFactory.createValueProperty(project, metadataControl.getAttribute(PROPERTY_AUDIO_CODEC));
            prop.setDisplayName("Audio codec");
            s.put(prop);

            prop = AttributePropertyFactory.createValueProperty(project, metadataControl.getAttribute(PROPERTY_CHANNELS));
            prop.setDisplayName("Channels");
            s.put(prop);

            prop = AttributePropertyFactory.createValueProperty(project, metadataControl.getAttribute(PROPERTY_FREQUENCY));
            prop.setDisplayName("Frequency");
            s.put(prop);

            prop = AttributePropertyFactory.createValueProperty(project, metadataControl.getAttribute(PROPERTY_HAS_VIDEO));
            prop.setDisplayName("Has video");
            s.put(prop);

            prop = AttributePropertyFactory.createValueProperty(project, metadataControl.getAttribute(PROPERTY_VIDEO_CODEC));
            prop.setDisplayName("Video codec");
            s.put(prop);

            prop = AttributePropertyFactory.createValueProperty(project, metadataControl.getAttribute(PROPERTY_WIDTH));
            prop.setDisplayName("Width");
            s.put(prop);

            prop = AttributePropertyFactory.createValueProperty(project, metadataControl.getAttribute(PROPERTY_HEIGHT));
            prop.setDisplayName("Height");
            s.put(prop);

            prop = AttributePropertyFactory.createValueProperty(project, metadataControl.getAttribute(PROPERTY_FPS));
            prop.setDisplayName("FPS");
            s.put(prop);
        }

        sheet.put(s);

        return sheet;
    }

    @Override
    public Action[] getActions(boolean context) {
        // Context actions are looked up by the same folder path whatever the context flag is.
        return ActionUtils.findActions("Context/LayerListItemNode");
    }

    @Override
    public String getInitialName() {
        return getDisplayName();
    }

    /**
     * Every name is accepted, including an empty one, which getDisplayName then shows as the
     * default "Layer N".
     */
    @Override
    public boolean validateName(String name) {
        return true;
    }

    /**
     * Renaming writes the shared name attribute, exactly as the sheet's name row does.
     */
    @Override
    public void rename(String name) {
        nameAttribute.setValue(name);
    }

    /**
     * This one-based label is both the empty-name fallback and the start of the short description.
     */
    @Override
    public String getDefaultName() {
        return "Layer " + (index + 1);
    }

    @Override
    public boolean isRenamePossible() {
        return true;
    }

}
