/*
 * Keeps one proxy lookup per component ID. The proxy exposes the component's registered lookup
 * only while that component is both open and visible, and is Lookup.EMPTY otherwise. A proxy may
 * be requested before register is called: a placeholder entry is created, and register later fills
 * it in, so callers keep the same proxy object. Every state change and every read made by the
 * proxy's provider synchronizes on one static lock. Each real change to the lookup, open or
 * visible state queries the proxy so that it re-reads its provider and notifies its listeners.
 */
package com.ixvitix.commander.common.top;

import java.util.HashMap;
import java.util.Map;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.openide.util.lookup.ServiceProvider;

/**
 * The output lookup will be empty if the registered component is not open +
 * visible, and otherwise equal the registered lookup.
 */
@ServiceProvider(service = VisibilityAwareLookupManager.class)
public class VisibilityAwareLookupManagerImpl implements VisibilityAwareLookupManager {
	private static final Logger log = LoggerFactory.getLogger(VisibilityAwareLookupManagerImpl.class);

	/**
	 * The provider's getLookup also takes this lock. It is reached from update while the manager
	 * already holds the lock, which works because Java monitors are reentrant.
	 */
	private static final Object lock = new Object();

	private static class ComponentData {
		private final Lookup.Provider smartLookupProvider;
		private final Lookup awareLookup;

		private Lookup realLookup;
		private boolean open;
		private boolean visible;

		private ComponentData(Lookup realLookup) {
			this.realLookup = realLookup;

			smartLookupProvider = new Lookup.Provider() {
				@Override
				public Lookup getLookup() {
					synchronized(lock) {
						// For example, open true with visible false yields Lookup.EMPTY. So does a
						// null real lookup after clear.
						boolean expose = ComponentData.this.realLookup != null && open && visible;
						return expose ? ComponentData.this.realLookup : Lookup.EMPTY;
					}
				}
			};

			awareLookup = Lookups.proxy(smartLookupProvider);
		}

		private void setRealLookup(Lookup realLookup) {
			// This is a reference comparison, so registering the same lookup again triggers no
			// update.
			if(this.realLookup != realLookup) {
				this.realLookup = realLookup;
				update();
			}
		}

		private void setOpen(boolean open) {
			if(this.open != open) {
				this.open = open;
				update();
			}
		}

		private void setVisible(boolean visible) {
			if(this.visible != visible) {
				this.visible = visible;
				update();
			}
		}

		private void update() {
			// Any query makes the proxy call getLookup again. If the returned lookup differs from
			// the previous one, the proxy switches to it and updates its existing results. The
			// queried class and the result are irrelevant.
			awareLookup.lookup(Object.class);
		}
	}

	private final Map<String, ComponentData> map = new HashMap<>();

	@Override
	public void register(String componentID, Lookup lookup) {
		synchronized(lock) {
			ComponentData data = map.get(componentID);
			if(data != null) {
				data.setRealLookup(lookup);
			} else {
				// New entries start closed and hidden, so the proxy stays empty until both setOpen
				// and setVisible pass true.
				data = new ComponentData(lookup);
				map.put(componentID, data);
			}
		}
	}

	@Override
	public void setOpen(String componentID, boolean open) {
		synchronized(lock) {
			ComponentData data = map.get(componentID);
			// Unknown IDs throw here, while setVisible only logs a warning. An ID counts as known
			// once either register or getVisibilityAwareLookup has created its entry.
			if(data == null) {
				throw new IllegalArgumentException("Not registered");
			}
			data.setOpen(open);
		}
	}

	@Override
	public void setVisible(String componentID, boolean visible) {
		synchronized(lock) {
			ComponentData data = map.get(componentID);
			if(data == null) {
				log.warn("Cannot setVisible because no component with id " + componentID + " is registered");
			} else {
				data.setVisible(visible);
			}
		}
	}

	@Override
	public void clear(String componentID) {
		synchronized(lock) {
			ComponentData data = map.get(componentID);
			if(data != null) {
				// Only the lookup is dropped; the open and visible flags stay, so a later register
				// exposes the new lookup at once if both are still true.
				data.setRealLookup(null);
			}
		}
	}

	@Override
	public Lookup getVisibilityAwareLookup(String componentID) {
		synchronized(lock) {
			ComponentData data = map.get(componentID);
			if(data == null) {
				// This placeholder has no real lookup, so the returned proxy stays empty until
				// register supplies one through setRealLookup.
				data = new ComponentData(null);
				map.put(componentID, data);
			}
			return data.awareLookup;
		}
	}
}
