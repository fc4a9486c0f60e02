/*
 * Follows the first OpenProjectCookie in a given Lookup and keeps its cookie and Project current,
 * notifying subclasses through onCookieChange. initialize hooks the lookup result and then runs
 * updateProject(true) for an initial notification. Each change moves the display-name listener to
 * the new project, repoints the project lookup provider and fires cookie then project events.
 */
package com.ixvitix.commander.core.top;

import com.ixvitix.api.util.ApiUtils;
import com.ixvitix.commander.common.top.IxvitixTopComponent;
import com.ixvitix.commander.core.connection.cookie.OpenProjectCookie;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.DesignatedLookupProvider;

import java.beans.PropertyChangeListener;
import java.util.Collection;

import org.openide.util.Lookup;

/**
 * A base for top components operating on {@link Project}s.
 * 
 */
public class OpenProjectTopComponent extends IxvitixTopComponent {

	private static final long serialVersionUID = 1L;

	public static final String PROPERTY_COOKIE = "cookie";
	public static final String PROPERTY_PROJECT = "project";

	private final PropertyChangeListener pcListener;
	private final DesignatedLookupProvider projectLookupProvider;
	private Lookup.Result<OpenProjectCookie> result;
	private OpenProjectCookie cookie;
	private Project project;

	public OpenProjectTopComponent() {
		this.pcListener = null;
		this.projectLookupProvider = null;
	}

	protected OpenProjectTopComponent(Lookup lookup) {
		// Turns the project's displayName events into this component's own, with null values so
		// the event is never suppressed as unchanged.
		pcListener = evt -> {
			if ("displayName".equals(evt.getPropertyName())) {
				//cause GUI title update
				firePropertyChange("displayName", null, null);
			}
		};

		projectLookupProvider = new DesignatedLookupProvider();
		// Held in a field so the lookup result, and with it the listener added in initialize,
		// stays reachable.
		result = lookup.lookupResult(OpenProjectCookie.class);
	}

	@Override
	protected void initialize() {
		super.initialize();

		// Lookup events pass false, so only an actual cookie change triggers onCookieChange.
		result.addLookupListener(ev -> updateProject(false));
		updateProject(true);
	}

	public DesignatedLookupProvider getProjectLookupProvider() {
		return projectLookupProvider;
	}

	public Project getProject() {
		return project;
	}

	protected void updateProject(boolean forceNotification) {
		final OpenProjectCookie newCookie = getCookieFromResult();
		boolean changed = false;

		if (!ApiUtils.nnEquals(this.cookie, newCookie)) {
			if (this.cookie != null) {
				// Removed before project is replaced, so a closed project no longer drives this
				// title.
				project.removePropertyChangeListener(pcListener);
			}

			// Snapshots for the property events fired after the swap.
			final OpenProjectCookie oldCookie = this.cookie;
			final Project oldProject = this.project;
			this.cookie = newCookie;

			if (this.cookie != null) {
				this.project = cookie.getProject();
				project.addPropertyChangeListener(pcListener);
			} else {
				this.project = null;
			}
			// Subclasses reading through the provider see the current project's lookup, or null
			// with no project.
			projectLookupProvider.setLookup(this.project != null ? this.project.getLookup() : null);

			firePropertyChange(PROPERTY_COOKIE, oldCookie, newCookie);
			firePropertyChange(PROPERTY_PROJECT, oldProject, project);
			changed = true;
		}

		if (changed || forceNotification) {
			onCookieChange();
		}
	}

	/**
	 * Called when open cookie changes or notification is requested.
	 */
	protected void onCookieChange() {
	}

	/**
	 * Yields null for an empty result; with several cookies only the first counts.
	 */
	private OpenProjectCookie getCookieFromResult() {
		final Collection<? extends OpenProjectCookie> allInstances = result.allInstances();
		if (allInstances.isEmpty()) {
			return null;
		}
		return allInstances.iterator().next();
	}
}
