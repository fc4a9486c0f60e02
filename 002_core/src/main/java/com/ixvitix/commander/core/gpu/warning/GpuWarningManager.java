/*
 * Tracks, for every GPU control, a set of warning types and recomputes it whenever the GPU's
 * pixel-space control or the enabled attribute of any display linked to that GPU reports a value
 * change. The only type evaluated is GPU_PIXEL_SPACE_NOT_OPTIMAL. It compares the current
 * pixel-space width and height with the optimal ones, but only while at least one linked display
 * is enabled. Instances come from create(), which constructs the manager and then runs initialize
 * to register one shared listener per GPU. destroy later uses the listener map, keyed by GPU
 * index, to remove those same listener instances. Linked displays are found through each display's
 * 1-based id attribute, which is turned into a 0-based index into the display control.
 */
package com.ixvitix.commander.core.gpu.warning;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.event.AttributeValueListener;
import com.ixvitix.api.model.control.path.IndexedControlPathElement;
import com.ixvitix.api.paths.DisplayPathBuilder;
import com.ixvitix.api.paths.GpuDisplayPathBuilder;
import com.ixvitix.api.paths.GpuPathBuilder;
import com.ixvitix.commander.core.display.DisplayControl;
import com.ixvitix.commander.core.gpu.GpuControl;
import com.ixvitix.commander.core.warning.AbstractWarningManager;
import com.ixvitix.commander.core.warning.WarningType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GpuWarningManager extends AbstractWarningManager {

	private static final Logger log = LoggerFactory.getLogger(GpuWarningManager.class);
	private static final GpuPathBuilder gpuPathBuilder = new GpuPathBuilder();
	private static final GpuDisplayPathBuilder gpuDisplayPathBuilder = new GpuDisplayPathBuilder();
	private static final DisplayPathBuilder displayPathBuilder = new DisplayPathBuilder();	
	private final GpuControl gpuControl;
	private final DisplayControl displayControl;
	/**
	 * One listener per GPU index. destroy needs the exact lambda instance to unregister it, and a
	 * second GPU with the same index would overwrite the earlier entry.
	 */
	private final Map<Integer, AttributeValueListener> attributeListenersList = new HashMap<>();

	/**
	 * Private so construction always goes through create, which runs initialize only after both
	 * controls are assigned.
	 */
	private GpuWarningManager(GpuControl gpuControl, DisplayControl displayControl) {
		this.gpuControl = gpuControl;
		this.displayControl = displayControl;
	}

	public static GpuWarningManager create(GpuControl gpuControl, DisplayControl displayControl) {
		GpuWarningManager manager = new GpuWarningManager(gpuControl, displayControl);
		manager.initialize();
		return manager;
	}
	
	protected void initialize() {
		List<Control> controls = gpuControl.getControls();
		for (Control control : controls) {
			// The GPU index comes from the last path element, which must be an
			// IndexedControlPathElement; any other element type makes this cast throw
			// ClassCastException.
			final int gpuIndex = ((IndexedControlPathElement)control.getPath().getLastPathElement()).getIndex();
			// This one mutable set is captured by the listener and handed to storeControlWarnings,
			// so every later recheck updates the stored instance in place.
			final Set<WarningType> warnings = EnumSet.noneOf(WarningType.class);
			AttributeValueListener attributeValueListener = ev->{
				// The snapshot is taken before checkGpuWarnings mutates the set, so the old and
				// new states can be passed together. Because warnings is itself an EnumSet, copyOf
				// works even when it is empty.
				EnumSet<WarningType> oldWarnings = EnumSet.copyOf(warnings);
				boolean changed = checkGpuWarnings(control, warnings);
				// resetWarningsToControlsMap and fireWarningsChanged run only when a check reports
				// an actual change, so unrelated value events cause no notification.
				if(changed) {
					resetWarningsToControlsMap();
					fireWarningsChanged(gpuIndex, oldWarnings, warnings);
				}
			};
			// Any attribute value change under the pixel-space control triggers a recheck of this
			// GPU.
			Control pixelSpace = control.resolveControl(gpuPathBuilder.getPixelSpace().build());
			pixelSpace.getEventBroker().addAttributeValueListener(attributeValueListener);
			attributeListenersList.put(gpuIndex, attributeValueListener);
			// The set is stored before the first check fills it. The initial check's result is
			// ignored, so no change event is fired during startup.
			storeControlWarnings(gpuIndex, warnings);			
			checkGpuWarnings(control, warnings);
			
			//attach the same value listener to all GPU's displays
			List<Control> displays = extractDisplayControls(control);
			for (Control display : displays) {
				// A display whose enabled attribute cannot be resolved is logged and skipped, so
				// the remaining displays still get the listener.
				try {
					display
						.resolveAttribute(displayPathBuilder.getPosition().getEnabled().getPathString())
						.getEventBroker()
						.addAttributeValueListener(attributeValueListener);
				} catch (Exception ex) {
					log.error("Failed to attach attribute value listener to display control due " + ex.getMessage());
				}
			}
		}
	}
	
	//a missing display collection counts as no enabled display
	private boolean isAnyDisplayEnabled(Control gpuControl) {
		// Collects each display's enabled flag; the result is true if any one is enabled. For
		// example, flags false and true give {false, true}, which contains TRUE. An empty
		// collection, or items with no id attribute, leave the set empty and give false.
		Set<Boolean> enableds = new HashSet<>(2);
		ControlCollection collection = gpuControl.getCollection(gpuPathBuilder.getDisplays().getPathString());
		if (collection == null) {
			return false;
		} else {
			for (Control gpuDisplay : collection.getItems()) {
				ControlAttribute<Long> attribute = gpuDisplay.getAttribute(gpuDisplayPathBuilder.getId().getPathString(), Long.class);
				if (attribute != null) {
					// The id is a 1-based display number, so id 1 maps to display control index 0.
					int displayNumber = attribute.getValue().intValue();
					int displayIndex = displayNumber - 1;
					Control control = displayControl.getControl(displayIndex);
					boolean enabled = isDisplayEnabled(control);
					enableds.add(enabled);
				}
			}
		}
		return enableds.contains(Boolean.TRUE);
	}
	
	/**
	 * Uses the same id-to-index lookup as isAnyDisplayEnabled but returns the controls. Both
	 * initialize and destroy call it, so they reach the same displays as long as the collection is
	 * unchanged.
	 */
	private List<Control> extractDisplayControls(Control gpuControl) {
		List<Control> displayControls = new ArrayList<>();
		ControlCollection collection = gpuControl.getCollection(gpuPathBuilder.getDisplays().getPathString());
		if (collection != null) {
			for (Control gpuDisplay : collection.getItems()) {
				ControlAttribute<Long> attribute = gpuDisplay.getAttribute(gpuDisplayPathBuilder.getId().getPathString(), Long.class);
				if (attribute != null) {
					int displayNumber = attribute.getValue().intValue();
					int displayIndex = displayNumber - 1;
					Control control = displayControl.getControl(displayIndex);
					displayControls.add(control);
				}
			}
		}
		return displayControls;		
	}
	
	/**
	 * A display without an enabled attribute counts as disabled, and a warning is logged.
	 */
	private boolean isDisplayEnabled(Control displayControl) {
		ControlAttribute<Boolean> enabledAttribute = displayControl.resolveAttribute(displayPathBuilder.getPosition().getEnabled(), Boolean.class);
		if (enabledAttribute != null) {
			return enabledAttribute.getValue();
		} else {
			log.warn("Unable to determine enabledness for display control due missing enabled attribute. Assuming disabled.");
			return false;
		}
	}
	
	/**
	 * Walks all warning types, but only GPU_PIXEL_SPACE_NOT_OPTIMAL is handled and the rest fall
	 * to default. The non-short-circuit |= runs updateWarnings for every handled type and returns
	 * true if any of them reported a change.
	 */
	private boolean checkGpuWarnings(Control gpuControl, Set<WarningType> warnings) {
		boolean anythingUpdated = false;
		for (WarningType type : WarningType.values()) {
			switch (type) {
				case GPU_PIXEL_SPACE_NOT_OPTIMAL:
					boolean isOk;
					if(isAnyDisplayEnabled(gpuControl)) {
						isOk = isPixelSpaceOptimal(gpuControl);
					} else {
						//if there is no enabled displays, optimal space does not have any sense even values are different
						isOk = true;
					}
					anythingUpdated |= updateWarnings(isOk, type, warnings);
					break;
				default:
					break;
			}
		}
		return anythingUpdated;
	}
	
	/**
	 * Compares optimal and current height and width with Objects.equals, so two null values count
	 * as equal. For example, an optimal size of 1920x1080 against a current size of 1920x1200
	 * gives false. Any exception is logged and answered with true, so an incomplete control raises
	 * no warning.
	 */
	public boolean isPixelSpaceOptimal(Control gpuControl) {
		try {
			Long optimalHeight = (Long)gpuControl.resolveAttribute(gpuPathBuilder.getPixelSpace().getOptimalHeight(), Long.class).getValue();
			Long optimalWidth = (Long)gpuControl.resolveAttribute(gpuPathBuilder.getPixelSpace().getOptimalWidth(), Long.class).getValue();			
			Long currentHeight = (Long)gpuControl.resolveAttribute(gpuPathBuilder.getPixelSpace().getHeight(), Long.class).getValue();
			Long currentWidth = (Long)gpuControl.resolveAttribute(gpuPathBuilder.getPixelSpace().getWidth(), Long.class).getValue();			
		
			final boolean optimal = Objects.equals(optimalHeight, currentHeight) && Objects.equals(optimalWidth, currentWidth);			
			return optimal;
		} catch (Exception ex) {
			log.error("Failed to determine pixel space optimalness due unexpected error: " + ex.getMessage());
			log.warn("Assuming pixel space is optimal to avoid futher inspection into possible incomplete  controls");
			return true;
		}
	}
	
	/**
	 * Walks the GPU controls as they are now and skips any index with no stored listener. It
	 * removes the listener from the pixel-space control and from the displays found by a fresh
	 * extraction. A display that fails is logged and the rest are still processed.
	 */
	@Override
	public void destroy() {
		List<Control> controls = gpuControl.getControls();
		for (Control control : controls) {
			final int displayIndex = ((IndexedControlPathElement)control.getPath().getLastPathElement()).getIndex();
			final AttributeValueListener listener = attributeListenersList.get(displayIndex);
			if(listener != null) {
				control
					.resolveControl(gpuPathBuilder.getPixelSpace().build())
					.getEventBroker()
					.removeAttributeValueListener(listener);
				
				List<Control> displays = extractDisplayControls(control);
				for (Control display : displays) {
					try {
						display
							.resolveAttribute(displayPathBuilder.getPosition().getEnabled().getPathString())
							.getEventBroker()
							.removeAttributeValueListener(listener);
					} catch (Exception ex) {
						log.warn("Failed to remove attribute listener from gpu display control due: " + ex.getMessage());
					}
				}
			}
		}
	}

	public GpuControl getGpuControl() {
		return gpuControl;
	}	
}
