/*
 * Provides the listener bookkeeping shared by point set models. Point set listeners are kept in a
 * Swing EventListenerList, and property change listeners in a PropertyChangeSupport whose source
 * is the model. Subclasses use the protected fire methods to notify point set listeners that one
 * point changed, that all points changed, or that the set itself changed.
 */
package com.ixvitix.commander.core.point;

import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.event.EventListenerList;

public abstract class PointSetModelSupport implements PointSetModel {
	
	private final EventListenerList eventListeners = new EventListenerList();
	protected final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	
	public void addPointSetListener(PointSetListener psl) {
		eventListeners.add(com.ixvitix.commander.core.point.PointSetListener.class, psl);
	}
	
	public void removePointSetListener(PointSetListener psl) {
		eventListeners.remove(com.ixvitix.commander.core.point.PointSetListener.class, psl);
	}
	
	protected void firePointChanged(Point coords) {
		// getListeners returns a new array, so listeners added or removed during dispatch do not
		// affect this round; when there are no listeners, no event is created.
		com.ixvitix.commander.core.point.PointSetListener[] listeners = eventListeners.getListeners(com.ixvitix.commander.core.point.PointSetListener.class);
		if (listeners.length > 0) {
			PointSetEvent ev = new PointSetEvent(this, coords);
			for (com.ixvitix.commander.core.point.PointSetListener listener : listeners) {
				listener.pointChanged(ev);
			}
		}
	}
	
	protected void fireAllPointsChanged() {
		com.ixvitix.commander.core.point.PointSetListener[] listeners = eventListeners.getListeners(com.ixvitix.commander.core.point.PointSetListener.class);
		if (listeners.length > 0) {
			PointSetEvent ev = new PointSetEvent(this);
			for (com.ixvitix.commander.core.point.PointSetListener listener : listeners) {
				// All-points events reach listeners through allPointsChanges and carry no
				// coordinates.
				listener.allPointsChanges(ev);
			}
		}
	}
	
	protected void fireSetChanged() {
		com.ixvitix.commander.core.point.PointSetListener[] listeners = eventListeners.getListeners(com.ixvitix.commander.core.point.PointSetListener.class);
		if (listeners.length > 0) {
			PointSetEvent ev = new PointSetEvent(this);
			for (com.ixvitix.commander.core.point.PointSetListener listener : listeners) {
				listener.setChanged(ev);
			}
		}
	}
	
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		pcs.addPropertyChangeListener(pcl);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		pcs.removePropertyChangeListener(pcl);
	}

}
