/*
 * Keeps the rectangles an editor draws in step with a project's controls. The constructor puts one
 * LayerArea per layer control and then one PassiveDisplayArea per display control into a single
 * array. It subscribes to each layer's composition, source info, metadata and source selection
 * controls, and to each display's position and warp controls, copying their attribute values into
 * the matching area. The setter methods write composition attributes back to the controls, and the
 * values return to the areas through those same listeners. Area change notices are forwarded to
 * RectangleSetListeners, and layer selection and leader changes reset the "selected" and "leader"
 * flags on every area.
 */
package com.ixvitix.commander.core.rectangle.layer;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeConstraint;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;
import com.ixvitix.api.model.media.Media;
import com.ixvitix.api.model.media.MediaCollection;
import com.ixvitix.api.model.media.MediaLibrary;
import com.ixvitix.api.model.media.MediaSlot;
import com.ixvitix.api.model.media.event.MediaLibraryListener;
import com.ixvitix.api.model.media.event.MediaLibraryListenerAdapter;
import com.ixvitix.api.model.media.event.MediaSlotEvent;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.paths.DisplayPositionPathBuilder;
import com.ixvitix.api.paths.DisplayViosoPathBuilder;
import com.ixvitix.api.paths.LayerCompositionPathBuilder;
import com.ixvitix.api.paths.LayerPathBuilder;
import com.ixvitix.api.paths.LayerSourceInfoPathBuilder;
import com.ixvitix.api.paths.LayerSourceMetadataPathBuilder;
import com.ixvitix.api.paths.LayerSourceSelectionPathBuilder;
import com.ixvitix.api.paths.value.PlayState;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.layer.LayerControl;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.rectangle.AbstractRectangularArea;
import com.ixvitix.commander.core.rectangle.RectangleSetEvent;
import com.ixvitix.commander.core.rectangle.RectangleSetListener;
import com.ixvitix.commander.core.rectangle.RectangleSetModel;
import com.ixvitix.commander.core.rectangle.RectangularArea;
import com.ixvitix.commander.core.rectangle.display.DisplayArea;
import com.ixvitix.commander.core.rectangle.display.PassiveDisplayArea;
import com.ixvitix.commander.core.thumbnail.ThumbnailService;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LayerRectangleSetModel implements RectangleSetModel {
	
	@SuppressWarnings("unused")
	private static final Logger log = LoggerFactory.getLogger(LayerRectangleSetModel.class);
	
	/**
	 * One static unit rectangle that getPrimaryPlane returns to every caller of every instance.
	 */
	private static final Rectangle2D.Double primaryPlane = new Rectangle2D.Double(0,0,1,1);
	/**
	 * Static path builders, shared by all instances, that produce the paths resolved against layer
	 * and composition controls.
	 */
	private static final LayerPathBuilder layerPathBuilder = new LayerPathBuilder();
	private static final LayerCompositionPathBuilder layerCompositionPathBuilder = new LayerCompositionPathBuilder();
	private static final LayerSourceInfoPathBuilder layerSourceInfoPathBuilder = new LayerSourceInfoPathBuilder();
	private static final LayerSourceSelectionPathBuilder layerSourceSelectionPathBuilder = new LayerSourceSelectionPathBuilder();
	private static final LayerSourceMetadataPathBuilder layerSourceMetadataPathBuilder = new LayerSourceMetadataPathBuilder();

	private final LayerControl layerControl;
	/**
	 * Array index is the rectangle index used everywhere else: layer areas fill indices 0 to
	 * layerCount-1 and display areas follow. For example, 3 layers and 2 displays give layers at 0
	 * to 2 and displays at 3 and 4.
	 */
	private final AbstractRectangularArea[] areas;
	/**
	 * Number of leading layer entries, subtracted from a display's array index to get its display
	 * number in getRectangleName.
	 */
	private final int layerCount;
	private final MediaLibrary mediaLibrary;
	private final DisplayControl displayControl;	
	private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();
	private static final DisplayPositionPathBuilder positioningPathBuilder = new DisplayPositionPathBuilder();
	private static final DisplayViosoPathBuilder viosoPathBuilder = new DisplayViosoPathBuilder();

	/**
	 * Holds the RectangleSetListeners that fireRectangleChanged notifies.
	 */
	private final EventListenerList eventListeners = 
			new EventListenerList();
	
	private final ThumbnailService thumbnailService;

	/**
	 * Only stored and returned by this class; starts locked.
	 */
	private boolean lockAspectRatio = true;


	/**
	 * A null project leaves every control null and both counts zero, so the model has no areas and
	 * registers no listeners.
	 */
	public LayerRectangleSetModel(Project project) {

		displayControl = project != null ? project.getDisplayControl() : null;
		layerControl = project != null ? project.getLayerControl() : null;
		mediaLibrary = project != null ? project.getMediaLibrary() : null;
		thumbnailService = project != null ? project.getThumbnailService() : null;

		
		layerCount = layerControl != null ? layerControl.getControlCount() : 0;		
		int displayCount = displayControl != null ? displayControl.getControlCount() : 0;
		int totalCount = layerCount + displayCount;
		// layer areas come first, followed by the display areas
		areas = new AbstractRectangularArea[totalCount];
		
		for (int i=0;i<layerCount;i++) {
			// Copied into a final local so the lambdas and the anonymous listener below can
			// capture this layer's array index.
			final int index = i;
			areas[i] = new LayerArea(i, this);			
			Control control = layerControl.getControl(i);
			
			// The sub-controls are resolved once here and captured by the listeners, which read
			// fresh attribute values from them on each event.
			Control composition = control.resolveControl(layerPathBuilder.
					getComposition().
					build());
			Control sourceInfo = control.resolveControl(layerPathBuilder.
					getSource().
					getInfo().
					build());
			Control selection = control.resolveControl(layerPathBuilder.
					getSource().
					getSelection().build());
			Control metadata = control.resolveControl(layerPathBuilder.
					getSource().
					getMetadata().build());

			// Every attribute event rereads all composition values for this layer; the direct call
			// that follows seeds the area before any event arrives.
			composition.getEventBroker().addAttributeValueListener(ev -> 
				updateCompositionValues(index, composition)
			);
			updateCompositionValues(index, composition);

			sourceInfo.getEventBroker().addAttributeValueListener(ev->
				updateSourceValues(index, sourceInfo)
			);
			updateSourceValues(index, sourceInfo);

			// Metadata is the only sub-control checked for null here; without it the area gets no
			// aspect ratio from this class.
			if (metadata!=null) {
				metadata.getEventBroker().addAttributeValueListener(ev->
					updateMetadataValues(index, metadata)
				);
				updateMetadataValues(index, metadata);
			}

			// No immediate call follows this listener, because the area's starting media is looked
			// up from the library further down.
			selection.getEventBroker().addAttributeValueListener(ev -> 
				updateSelectionValues(index, selection)
			);

			// refresh the layer's media when the slot it currently selects changes
			MediaLibraryListener mlListener = new MediaLibraryListenerAdapter() {
				@Override
				public void slotChange(MediaSlotEvent ev) {
					if (areas[index] instanceof LayerArea) {
						// Collection and slot are read from the selection at event time, so a
						// later change of selection is honoured. Only an event whose slot matches
						// both indices updates the area: with collection 2 and slot 5 selected, a
						// change to slot 5 of collection 1 is ignored.
						long collection = (long)selection.
								resolveAttribute(
										layerSourceSelectionPathBuilder.getCollection(), 
										Long.class).getValue();
						long slot = (long)selection.
								resolveAttribute(
										layerSourceSelectionPathBuilder.getSlot(), 
										Long.class).getValue();
						MediaSlot mediaSlot = (MediaSlot)ev.getSource();
						if ((int)collection==mediaSlot.getCollectionIndex() && (int)slot==mediaSlot.getIndex()) {
							LayerArea area = (LayerArea)areas[index];
							area.setMedia(ev.getNewMedia());
						}
					}
				}
			};

			// Starting media comes from the lazy collection and lazy slot; if either lookup
			// returns null, the area keeps whatever media it had.
			if (areas[index] instanceof LayerArea) {
				MediaCollection col = mediaLibrary.getLazyCollection((int)(long)(Long)control.
						resolveAttribute(
								layerPathBuilder.getSource().getSelection().getCollection(),
								Long.class).getValue()); 
				if (col!=null) {
					MediaSlot slot = col.getLazySlot((int)(long)(Long)control.
							resolveAttribute(
									layerPathBuilder.getSource().getSelection().getSlot(),
									Long.class).getValue());
					if (slot!=null) {
						((LayerArea)areas[index]).setMedia(slot.getMedia());
					}
					
				}
			}
			
			// One listener per layer is added to the library's broker, so each slot change is
			// checked by every layer.
			mediaLibrary.getEventBroker().addMediaLibraryListener(mlListener);			
		}
		

		// Selection and leader changes on the layer control recompute the flags across the whole
		// area array.
		if (layerControl!=null) {
			layerControl.addPropertyChangeListener(evt -> {
				if ("selection".equals(evt.getPropertyName())) {
					updateSelection();
				} else if ("leader".equals(evt.getPropertyName())) {
					updateLeader();
				}
			});
		}
	
				
		for (int i=0;i<displayCount;i++) {
			// Display areas sit after the layers: with 3 layers, display 0 lands at array index 3.
			final int index = layerCount + i;
			Control control = displayControl.getControl(i);
			// The area gets the array index, not the display number; getRectangleName subtracts
			// layerCount to turn it back into a display number. "viosoMember" starts false and is
			// replaced only if a warp control exists.
			areas[index] = new PassiveDisplayArea(index, null);
			areas[index].setFlag("passive", true);
			areas[index].setFlag("displayName", true);
			areas[index].setFlag("viosoMember", false);
			
			Control positioning = control.resolveControl(displayPathBuilder.
					getPosition().
					build());
			
			positioning.getEventBroker().addAttributeValueListener(ev -> 
				updateDisplayValues(index, positioning));
			updateDisplayValues(index, positioning);
			
			// The warp control is optional; without it the display keeps viosoMember false.
			Control vioso = control.resolveControl(displayPathBuilder.getVioso().build());			
			if (vioso!=null) {
				vioso.getEventBroker().addAttributeValueListener(ev -> 
					updateDisplayViosoFlags(index, vioso));
				updateDisplayViosoFlags(index, vioso);
			}
			
		}		
		
		// Runs only after both loops have filled the array, so each area forwards its changes with
		// its own array index.
		for (int i=0;i<totalCount;i++) {
			final int index = i;
			areas[i].addChangeListener(e -> fireRectangleChanged(index));
		}
		
		// The first flag pass must come after every area exists, because both update methods touch
		// every entry of the array.
		if (layerControl!=null) {
			updateSelection();
			updateLeader();
		}
	}
	
	/**
	 * Reads the six position attributes, unboxing them to primitives, and applies geometry and the
	 * "enabled" flag only if this entry is a DisplayArea.
	 */
	private void updateDisplayValues(int arrayIndex, Control positioning) {
		if (areas[arrayIndex] instanceof DisplayArea) {
			double x = (Double)positioning.resolveAttribute(
					positioningPathBuilder.getX(),
					Double.class).getValue();		
			double y = (Double)positioning.resolveAttribute(
					positioningPathBuilder.getY(),
					Double.class).getValue();		
			double width = (Double)positioning.resolveAttribute(
					positioningPathBuilder.getWidth(),
					Double.class).getValue();		
			double height = (Double)positioning.resolveAttribute(
					positioningPathBuilder.getHeight(),
					Double.class).getValue();		
			double rotation = (Double)positioning.resolveAttribute(
					positioningPathBuilder.getRotation(),
					Double.class).getValue();		
			boolean enabled = (Boolean)positioning.resolveAttribute(
					positioningPathBuilder.getEnabled(),
					Boolean.class).getValue();
			((DisplayArea)areas[arrayIndex]).setData(x, y, width, height, rotation);
			((DisplayArea)areas[arrayIndex]).setFlag("enabled", enabled);
		}
	}

	/**
	 * A display counts as a warp member whenever its warp file string is non-empty.
	 */
	private void updateDisplayViosoFlags(int arrayIndex, Control vioso) {
		if (areas[arrayIndex] instanceof DisplayArea) {
			String warpFile = (String)vioso.resolveAttribute(
					viosoPathBuilder.getWarpFile(),
					String.class).getValue();
			boolean viosoMember = !warpFile.isEmpty();
			((DisplayArea)areas[arrayIndex]).setFlag("viosoMember", viosoMember);
		}
	}
	
	
	/**
	 * Turns each selected control into its layer index through the indexed last element of its
	 * path. Because layers fill the first entries, that index equals the array index, and every
	 * other area, displays included, is set to unselected.
	 */
	private void updateSelection() {
		Set<Control> controls = layerControl.getSelectedControls();
		Set<Integer> indices = new HashSet<>();
		for (Control control : controls) {
			indices.add(((IndexedControlPathElement)control.getPath().
					getLastPathElement()).getIndex());
		}
		for (int i=0;i<areas.length;i++) {
			areas[i].setFlag("selected", indices.contains(i) ? Boolean.TRUE : Boolean.FALSE);
		}
	}
	/**
	 * With no leader the index is -1, which matches no array index, so every area is cleared.
	 */
	private void updateLeader() {
		Control leader = layerControl.getLeaderControl();
		int leaderIndex;
		if (leader != null) {
			leaderIndex = ((IndexedControlPathElement)leader.getPath().
					getLastPathElement()).getIndex();
		} else {
			leaderIndex = -1;
		}
		for (int i=0;i<areas.length;i++) {
			areas[i].setFlag("leader", leaderIndex == i ? Boolean.TRUE : Boolean.FALSE);
		}
	}

	
	/**
	 * Reads all nine composition attributes on every change and passes them to the layer area in
	 * one call.
	 */
	private void updateCompositionValues(int index, Control composition) {
		if (areas[index] instanceof LayerArea) {
			double intensity = (Double)composition.resolveAttribute( 
					layerCompositionPathBuilder.getIntensity(),
					Double.class).getValue();
			double x = (Double)composition.resolveAttribute( 
					layerCompositionPathBuilder.getX(),
					Double.class).getValue();
			double y = (Double)composition.resolveAttribute( 
					layerCompositionPathBuilder.getY(),
					Double.class).getValue();
			double z = (Double)composition.resolveAttribute( 
					layerCompositionPathBuilder.getZ(),
					Double.class).getValue();
			double scale = (Double)composition.resolveAttribute( 
					layerCompositionPathBuilder.getScale(),
					Double.class).getValue();
			double scaleHeight = (Double)composition.resolveAttribute( 
					layerCompositionPathBuilder.getScaleHeight(),
					Double.class).getValue();
			double rotation = (Double)composition.resolveAttribute( 
					layerCompositionPathBuilder.getRotation(),
					Double.class).getValue();
			double rotationSpeed = (Double)composition.resolveAttribute( 
					layerCompositionPathBuilder.getRotationSpeed(),
					Double.class).getValue();
			long drawMode = (Long)composition.resolveAttribute( 
					layerCompositionPathBuilder.getDrawMode(),
					Long.class).getValue();
			((LayerArea)areas[index]).setCompositionData(intensity, x, y, z, scale, scaleHeight, rotation, rotationSpeed, drawMode);
		}
	}		

	
	/**
	 * Writes only to the control; the area follows through the composition listener registered in
	 * the constructor, once per attribute set.
	 */
	public void setXY(int index, double x, double y) {
		Control control = layerControl.getControl(index);
		Control composition = control.resolveControl(
				layerPathBuilder.
				getComposition().
				build() );
		composition.resolveAttribute( 
				layerCompositionPathBuilder.getX(), 
				Double.class).setValue(x);
		composition.resolveAttribute( 
				layerCompositionPathBuilder.getY(), 
				Double.class).setValue(y);	
	}

	/**
	 * Scale and height scale are written one after the other, so listeners may see the new scale
	 * together with the old height scale between the two writes.
	 */
	public void setScaleScaleHeight(int index, double scale, double scaleHeight) {
		Control control = layerControl.getControl(index);
		Control composition = control.resolveControl(
				layerPathBuilder.
				getComposition().
				build() );
		composition.resolveAttribute( 
				layerCompositionPathBuilder.getScale(), 
				Double.class).setValue(scale);
		composition.resolveAttribute( 
				layerCompositionPathBuilder.getScaleHeight(), 
				Double.class).setValue(scaleHeight);		
	}

	/**
	 * Four separate writes; a caller that wants them grouped can bracket the call with
	 * startBulkChange and finishBulkChange on the same index.
	 */
	public void setXYScaleScaleHeight(int index, double x, double y, double scale, double scaleHeight) {
		Control control = layerControl.getControl(index);
		Control composition = control.resolveControl(
				layerPathBuilder.
				getComposition().
				build() );
		composition.resolveAttribute( 
				layerCompositionPathBuilder.getX(), 
				Double.class).setValue(x);
		composition.resolveAttribute( 
				layerCompositionPathBuilder.getY(), 
				Double.class).setValue(y);
		composition.resolveAttribute( 
				layerCompositionPathBuilder.getScale(), 
				Double.class).setValue(scale);
		composition.resolveAttribute( 
				layerCompositionPathBuilder.getScaleHeight(), 
				Double.class).setValue(scaleHeight);		
	}
	
	/**
	 * Package-private, like setIntensity; writes the rotation, which returns to the area through
	 * the composition listener.
	 */
	void setRotation(int index, double theta) {
		Control control = layerControl.getControl(index);
		Control composition = control.resolveControl(
				layerPathBuilder.
				getComposition().
				build() );
		composition.resolveAttribute( 
				layerCompositionPathBuilder.getRotation(), 
				Double.class).setValue(theta);		
	}
	
	void setIntensity(int index, double intensity) {
		Control control = layerControl.getControl(index);
		Control composition = control.resolveControl(
				layerPathBuilder.
				getComposition().
				build() );
		composition.resolveAttribute( 
				layerCompositionPathBuilder.getIntensity(), 
				Double.class).setValue(intensity);		
	}

	/**
	 * Maps the stored long play state to a PlayState with PlayState.valueOf before handing it to
	 * the area.
	 */
	private void updateSourceValues(int index, Control sourceInfo) {
		if (areas[index] instanceof LayerArea) {
			long playState = (Long)sourceInfo.
					resolveAttribute(layerSourceInfoPathBuilder.getPlayState(), Long.class).
					getValue();		
			((LayerArea)areas[index]).setSourceData(PlayState.valueOf(playState));
		}
	}

	/**
	 * The aspect ratio stays boxed, so whatever value the attribute holds, null included, is
	 * passed on as is.
	 */
	private void updateMetadataValues(int index, Control metadata) {
		if (areas[index] instanceof LayerArea) {
			ControlAttribute<Double> aspectRatioAttribute = metadata.
					resolveAttribute(layerSourceMetadataPathBuilder.getAspectRatio(), Double.class);
			Double aspectRatio = (Double)aspectRatioAttribute.getValue();
			
			((LayerArea)areas[index]).setSourceMetadata(aspectRatio);
		}
	}

	/**
	 * Runs whenever the selection attributes change. It narrows both longs to int and asks the
	 * library for the media at that collection and slot.
	 */
	private void updateSelectionValues(int index, Control selection) {
		if (areas[index] instanceof LayerArea) {
			long collection = (Long)selection.
					resolveAttribute(layerSourceSelectionPathBuilder.getCollection(), Long.class).
					getValue();
			long slot = (Long)selection.
					resolveAttribute(layerSourceSelectionPathBuilder.getSlot(), Long.class).
					getValue();
			
			Media media = mediaLibrary.getMedia((int)collection, (int)slot);
			((LayerArea)areas[index]).setMedia(media);
		}
	}

	@Override
	public Rectangle2D.Double getPrimaryPlane() {
		return primaryPlane;
	}

	/**
	 * This model provides no plane bounds and always returns null.
	 */
	@Override
	public Rectangle2D.Double getPlaneBounds() {
		return null;
	}

	@Override
	public int getRectangleCount() {
		return areas.length;
	}

	@Override
	public RectangularArea getRectangle(int index) {
		return areas[index];
	}

	/**
	 * Layers are numbered from 1 by array index, so index 0 is "1". Displays get "D" plus their
	 * display number: with 3 layers, array index 3 gives "D1".
	 */
	@Override
	public String getRectangleName(int index) {
		if (areas[index] instanceof DisplayArea) {
			return "D"+Integer.toString(areas[index].getIndex()-layerCount+1);
		}
		return Integer.toString(index+1);
	}

	@Override
	public boolean isRectangleVisible(int index) {
		return areas[index].isRectangleVisible();
	}

	@Override
	public Map<String, Boolean> getRectangleFlags(int index) {
		return areas[index].getFlags();
	}

	@Override
	public void addRectangleSetListener(RectangleSetListener listener) {
		eventListeners.add(
				RectangleSetListener.class, 
				listener);
	}

	@Override
	public void removeRectangleSetListener(RectangleSetListener listener) {
		eventListeners.remove(
				RectangleSetListener.class, 
				listener);
		
	}

	/**
	 * Takes a snapshot of the listener array and builds the event only when at least one listener
	 * is registered.
	 */
	protected void fireRectangleChanged(int index) {
		RectangleSetListener[] listeners = eventListeners.
				getListeners(RectangleSetListener.class);
		if (listeners.length>0) {
			RectangleSetEvent ev = new RectangleSetEvent(this, index);
			for (RectangleSetListener listener : listeners) {
				listener.rectangleChanged(ev);
			}
		}
	}

	/**
	 * Collects areas whose "selected" flag is exactly TRUE and that are LayerAreas, so flagged
	 * displays are skipped. The excluded area is matched with equals, and a null argument excludes
	 * nothing.
	 */
	public List<LayerArea> getSelectedLayerAreas(LayerArea excludeThis) {
		ArrayList<LayerArea> areaList = new ArrayList<>();
		for (AbstractRectangularArea area : areas) {
			boolean selected = Boolean.TRUE.equals(
					area.getFlags().get("selected"));
			boolean isLayerArea = area instanceof LayerArea;
			boolean shouldInclude = (excludeThis == null || !area.equals(excludeThis)) ;			
			if (selected && isLayerArea && shouldInclude) {
				areaList.add((LayerArea)area);
			}
		}
		return areaList;
	}

	/**
	 * Resolves the composition again on each call and returns the constraint of its X attribute;
	 * the following getters do the same for their own attributes.
	 */
	public ControlAttributeConstraint<Double> getXConstraint(int index) {
		Control control = layerControl.getControl(index);
		Control composition = control.resolveControl(layerPathBuilder.
				getComposition().
				build());
		return composition.
				resolveAttribute(layerCompositionPathBuilder.getX(), 
						Double.class).getConstraint();
	}
	
	public ControlAttributeConstraint<Double> getYConstraint(int index) {
		Control control = layerControl.getControl(index);
		Control composition = control.resolveControl(layerPathBuilder.
				getComposition().
				build());
		return composition.
				resolveAttribute(layerCompositionPathBuilder.getY(), 
						Double.class).getConstraint();
	}

	public ControlAttributeConstraint<Double> getScaleConstraint(int index) {
		Control control = layerControl.getControl(index);
		Control composition = control.resolveControl(layerPathBuilder.
				getComposition().
				build());
		return composition.
				resolveAttribute(layerCompositionPathBuilder.getScale(), 
						Double.class).getConstraint();
	}
	
	public ControlAttributeConstraint<Double> getScaleHeightConstraint(int index) {
		Control control = layerControl.getControl(index);
		Control composition = control.resolveControl(layerPathBuilder.
				getComposition().
				build());
		return composition.
				resolveAttribute(layerCompositionPathBuilder.getScaleHeight(), 
						Double.class).getConstraint();
	}

	public ControlAttributeConstraint<Double> getIntensityConstraint(int index) {
		Control control = layerControl.getControl(index);
		Control composition = control.resolveControl(layerPathBuilder.
				getComposition().
				build());
		return composition.
				resolveAttribute(layerCompositionPathBuilder.getIntensity(), 
						Double.class).getConstraint();
	}

	public ThumbnailService getThumbnailService() {
		return thumbnailService;
	}

	/**
	 * Only layer areas are ever returned as selected, since the null argument excludes nothing and
	 * displays are filtered out.
	 */
	@Override
	public List<? extends AbstractRectangularArea> getSelectedAreas() {
		return getSelectedLayerAreas(null);
	}

	/**
	 * Starts a bulk change on the composition event broker of the layer at this index;
	 * finishBulkChange must be called with the same index to close it.
	 */
	public void startBulkChange(int index) {
		Control control = layerControl.getControl(index);
		Control composition = control.resolveControl(layerPathBuilder.
				getComposition().
				build());
		composition.getEventBroker().startBulkChange();		
	}
	/**
	 * Forwards the force flag to the composition broker's finishBulkChange.
	 */
	public void finishBulkChange(int index, boolean force) {
		Control control = layerControl.getControl(index);
		Control composition = control.resolveControl(layerPathBuilder.
				getComposition().
				build());
		composition.getEventBroker().finishBulkChange(force);		
	}

		/**
		 * Only stores the flag; nothing in this class reads it apart from the getter.
		 */
		public void setLockAspectRatio(boolean lockAspectRatio) {
		this.lockAspectRatio = lockAspectRatio;
	}

	public boolean isLockAspectRatio() {
		return lockAspectRatio;
	}
}
