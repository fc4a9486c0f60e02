/*
 * Serves the project list of an SpxManager as a Swing combo box model and holds the chosen
 * project. Any property change reported by the manager re-reads the list. That re-read, when the
 * list differs, and each change of selection fire a contents-changed event for the whole list.
 */
package com.ixvitix.commander.core.media.spx;

import com.ixvitix.api.server.spx.SpxManager;
import com.ixvitix.api.server.spx.SpxProject;

import java.util.List;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class SpxProjectComboBoxModel extends AbstractListModel implements ComboBoxModel {

	private static final long serialVersionUID = 1L;

	private final SpxManager spxManager;
	private List<SpxProject> projects;
	private SpxProject selectedItem;

	public SpxProjectComboBoxModel(SpxManager spxManager) {
		this.spxManager = spxManager;
		// The listener reacts to every property the manager reports, not only project changes, so
		// the list is re-read more often than strictly needed.
		spxManager.addPropertyChangeListener(e -> refresh());
		refresh();
	}

	private void refresh() {
		// Refresh the list
		List<SpxProject> oldProjects = projects;
		projects = spxManager.getProjects(false);

		// Notify
		if (!Objects.equals(oldProjects, projects)) {
			// The indexes -1, -1 name no particular range, so views treat the whole list as
			// changed.
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public int getSize() {
		// A null list counts as empty.
		return projects != null ? projects.size() : 0;
	}

	@Override
	public Object getElementAt(int index) {
		return projects.get(index);
	}

	@Override
	public void setSelectedItem(Object o) {
		if (!Objects.equals(o, selectedItem)) {
			this.selectedItem = (SpxProject) o;
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItemByName(String spxProjectName) {
		for (SpxProject project : projects) {
			if (project.getName().equals(spxProjectName)) {
				selectedItem = project;
				fireContentsChanged(this, -1, -1);
			}
		}
	}

}
