/*
 * Tracks the first OpenProjectCookie found in a given Lookup and keeps that cookie, its Project
 * and, when the project is a ConnectionProject, the same object typed as a connection project.
 * initialize listens to the lookup result and then calls updateProject(true), so onCookieChange
 * runs once at start and again after each real cookie change. On a change, the display-name
 * listener moves from the old project to the new one, the designated lookup provider is pointed at
 * the new project's lookup, and cookie, project and connection-project events fire in that order.
 */
package com.ixvitix.commander.core.top;

import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.top.IxvitixTopComponent;
import com.ixvitix.commander.core.connection.ConnectionProject;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

/**
 * A base for top components operating on {@link ConnectionProject} (and other {@link Project}s).
 * 
 */
public class OpenConnectionTopComponent extends IxvitixTopComponent {

	private static final long serialVersionUID = 1L;

	public static final String PROPERTY_COOKIE = "cookie";
	public static final String PROPERTY_PROJECT = "project";
	public static final String PROPERTY_CONNECTION_PROJECT = "connectionProject";

	private final PropertyChangeListener pcListener;
	private final DesignatedLookupProvider projectLookupProvider;
	private Lookup.Result<OpenProjectCookie> result;
	private OpenProjectCookie cookie;
	private Project project;
	private ConnectionProject connectionProject;

	/**
	 * Sets no lookup result, listener or lookup provider, so getProjectLookupProvider returns null
	 * for instances made this way.
	 */
	public OpenConnectionTopComponent() {
		this.pcListener = null;
		this.projectLookupProvider = null;
	}

	protected OpenConnectionTopComponent(Lookup lookup) {
		pcListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Re-fired with null old and new values, because Component.firePropertyChange
				// skips events only when both values are non-null and equal.
				if ("displayName".equals(evt.getPropertyName())) {
					//cause GUI title update
					firePropertyChange("displayName", null, null);
				}
			}
		};

		projectLookupProvider = new DesignatedLookupProvider();
		// Kept in a field, since a Lookup.Result that is no longer referenced can be collected and
		// stop notifying its listeners.
		result = lookup.lookupResult(OpenProjectCookie.class);
	}

	@Override
	protected void initialize() {
		super.initialize();

		result.addLookupListener(new LookupListener() {
			@Override
			public void resultChanged(LookupEvent ev) {
				// Passes false, so lookup churn that leaves the same cookie in place does not
				// reach onCookieChange.
				updateProject(false);
			}
		});
		// Forces one onCookieChange even when the lookup starts empty and nothing counts as
		// changed.
		updateProject(true);
	}

	public DesignatedLookupProvider getProjectLookupProvider() {
		return projectLookupProvider;
	}

	public Project getProject() {
		return project;
	}

	public ConnectionProject getConnectionProject() {
		return connectionProject;
	}

	protected void updateProject(boolean forceNotification) {
		final OpenProjectCookie newCookie = getCookieFromResult();
		boolean changed = false;

		if (!ApiUtils.nnEquals(this.cookie, newCookie)) {
			if (this.cookie != null) {
				// Detached before the fields are replaced, otherwise the old project would keep
				// firing title updates into this component.
				project.removePropertyChangeListener(pcListener);
			}

			// Old values are captured here because the events below need them after the fields are
			// overwritten.
			final OpenProjectCookie oldCookie = this.cookie;
			final Project oldProject = this.project;
			final ConnectionProject oldConnectionProject = this.connectionProject;
			this.cookie = newCookie;

			if (this.cookie != null) {
				this.project = cookie.getProject();
				// A plain Project leaves connectionProject null.
				if (project instanceof ConnectionProject) {
					connectionProject = (ConnectionProject) project;
				} else {
					connectionProject = null;
				}
				project.addPropertyChangeListener(pcListener);
			} else {
				this.project = null;
				this.connectionProject = null;
			}
			// The provider follows the project and gets null when no project is open.
			projectLookupProvider.setLookup(this.project != null ? this.project.getLookup() : null);

			firePropertyChange(PROPERTY_COOKIE, oldCookie, newCookie);
			firePropertyChange(PROPERTY_PROJECT, oldProject, project);
			firePropertyChange(PROPERTY_CONNECTION_PROJECT, oldConnectionProject, connectionProject);
			changed = true;
		}

		if (changed || forceNotification) {
			onCookieChange();
		}
	}

	/**
	 * Called when open cookie - hence connection too - changes or notification is requested.
	 */
	protected void onCookieChange() {
	}

	/**
	 * Only the first instance is used; any further cookies in the lookup are ignored, and an empty
	 * result means no project.
	 */
	private OpenProjectCookie getCookieFromResult() {
		final Collection<? extends OpenProjectCookie> allInstances = result.allInstances();
		if (allInstances.isEmpty()) {
			return null;
		}
		return allInstances.iterator().next();
	}
}
