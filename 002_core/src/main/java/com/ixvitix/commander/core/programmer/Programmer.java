/*
 * Holds a project's programmer state: a control tree created once per instance, a recording flag
 * and the timecode source, with bound-property events sent to registered listeners. The recording
 * and timecode setters store the new value before firing through the shared PropertyChangeSupport.
 * A listener that queries back during the event, such as the recording action, therefore already
 * reads the new value.
 */
package com.ixvitix.commander.core.programmer;

import com.ixvitix.api.cue.Cue;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.impl.SimpleControlTree;
import com.ixvitix.commander.core.sync.NullSyncItem;
import com.ixvitix.commander.core.sync.SyncItem;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class Programmer {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(Programmer.class);

	public static final String PROPERTY_MODEL = "model";
	public static final String PROPERTY_RECORDING = "recording";
	public static final String PROPERTY_BOUND_CUE = "boundCue";
	public static final String PROPERTY_TIMECODE_PROVIDER = "timecodeProvider";

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	private boolean recording;

	private Cue boundCue;

	private final SimpleControlTree ownModel;

	/**
	 * Always the same object as ownModel, exposed to callers only as the ControlTree interface
	 * through getModel.
	 */
	private final ControlTree model;

	private SyncItem timecodeProvider;

	public Programmer() {
		this.ownModel = new SimpleControlTree("programmer");
		// The event broker is set up in the constructor, before any caller can reach the tree
		// through getModel.
		this.ownModel.createAndSetDefaultEventBroker();
		this.model = ownModel;
		// Starts with the shared null sync item rather than null, so getTimecodeProvider returns a
		// non-null value even before any setter call.
		this.timecodeProvider = NullSyncItem.getInstance();
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {

		if (this.recording != recording) {

			boolean old = this.recording;
			this.recording = recording;

			pcs.firePropertyChange(PROPERTY_RECORDING, old, recording);
			log.debug("Programmer recording changed set to [{}]", recording);
		}
	}

	public Cue getBoundCue() {
		return boundCue;
	}

	public void setBoundCue(Cue boundCue) {

		//TODO implement
	}

	public ControlTree getModel() {
		return model;
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	/**
	 * Sets the current timecode source for the programmer.
	 * @param selectedSource New timecode source, not <code>null</code>
	 */
	public void setTimecodeProvider(SyncItem selectedSource) {
		// The fields are compared by identity. PropertyChangeSupport skips the event when old and
		// new are equal by equals, so swapping in an equal but distinct item updates the field
		// without notifying listeners.
		if(this.timecodeProvider != selectedSource) {
			SyncItem old = this.timecodeProvider;
			this.timecodeProvider = selectedSource;
			pcs.firePropertyChange(PROPERTY_TIMECODE_PROVIDER, old, this.timecodeProvider);
			log.debug("Programmer timecode provider changed set to [{}]", this.timecodeProvider);
		}
	}

	/**
	 * Retrieves the timecode provider for the programmer.  Initially this is the null sync item.
	 * @return The timecode provider
	 */
	public SyncItem getTimecodeProvider() {
		return this.timecodeProvider;
	}
}
