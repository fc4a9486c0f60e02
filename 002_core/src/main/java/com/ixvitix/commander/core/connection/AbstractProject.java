/*
 * Provides the shared base for projects. It holds a name and a display name that fire
 * property-change events only when the value really changes, plus an annotations object. It also
 * holds a lookup backed by an instance content that contains the project itself. Subclasses add
 * lookup entries through the protected instance content and raise their own events through the
 * protected fire method. Listeners added with addPropertyChangeListener receive all of these
 * events, including the "showfileLoaded" event raised by loadCompleted.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.common.utils.InstanceContentFactory;
import com.ixvitix.commander.core.project.DefaultProjectAnnotations;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.project.ProjectAnnotations;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractProject implements Project {
	private static final Logger log = LoggerFactory
			.getLogger(AbstractProject.class);

	private final PropertyChangeSupport pcs;
	private final ProjectAnnotations annotations;
	private final InstanceContent instanceContent;
	private final Lookup lookup;

	private String name;
	private String displayName;

	protected AbstractProject() {
		pcs = new PropertyChangeSupport(this);
		annotations = new DefaultProjectAnnotations();
		instanceContent = InstanceContentFactory.createEdtInstanceContent();
		lookup = new AbstractLookup(instanceContent);
		// The project puts itself into its own lookup, so code that holds only getLookup() can
		// still retrieve the project object.
		instanceContent.add(this);
	}

	protected InstanceContent getInstanceContent() {
		return instanceContent;
	}

	@Override
	public Lookup getLookup() {
		return lookup;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(final String name) {
		// This is a null-safe inequality test: null to "a" or "a" to null fires an event, while
		// null to null and "a" to "a" change nothing and fire nothing.
		if (this.name == null ? name != null : !this.name.equals(name)) {
			final String old = this.name;
			this.name = name;
			firePropertyChange("name", old, name);
		}
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(final String displayName) {
		if (this.displayName == null ? displayName != null : !this.displayName
				.equals(displayName)) {
			final String old = this.displayName;
			this.displayName = displayName;
			firePropertyChange("displayName", old, displayName);
		}
	}

	@Override
	public ProjectAnnotations getAnnotations() {
		return annotations;
	}

	@Override
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		log.trace("Adding listener [{}]", listener);
		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(
			final PropertyChangeListener listener) {
		log.trace("Removing listener [{}]", listener);
		pcs.removePropertyChangeListener(listener);
	}

	protected void firePropertyChange(final String propertyName,
			final Object oldValue, final Object newValue) {
		pcs.firePropertyChange(propertyName, oldValue, newValue);
	}

	@Override
	public void loadCompleted() {
		// Both values are null, so listeners have to react to the property name alone;
		// PropertyChangeSupport still delivers the event because it suppresses only equal non-null
		// values.
		firePropertyChange("showfileLoaded", null, null);
	}

}
