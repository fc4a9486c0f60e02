/*
 * Offers the rundowns of one selected project as a combo box model and also keeps the project list
 * read from an SpxManager. A caller first picks the project with setSelectedProject, which fills
 * the model and selects that project's first rundown. setSelectedItem and setSelectedItemByName
 * then choose among that project's rundowns. Each change fires a contents-changed event over the
 * whole list.
 */
package com.ixvitix.commander.core.media.spx;

import com.ixvitix.api.server.spx.SpxManager;
import com.ixvitix.api.server.spx.SpxProject;
import com.ixvitix.api.server.spx.SpxRundown;

import java.util.List;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class SpxRundownComboBoxModel extends AbstractListModel implements ComboBoxModel {

	private static final long serialVersionUID = 1L;

	private final SpxManager spxManager;
	private List<SpxProject> projects;
	private SpxProject selectedProject;
	private SpxRundown selectedRundown;

	public SpxRundownComboBoxModel(SpxManager spxManager) {
		this.spxManager = spxManager;
		spxManager.addPropertyChangeListener(e -> refresh());
		refresh();
	}

	private void refresh() {
		// Refresh the list
		List<SpxProject> oldProjects = projects;
		projects = spxManager.getProjects(false);

		// Notify
		if (!Objects.equals(oldProjects, projects)) {
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public int getSize() {
		// The rows come from the selected project, not from the projects field; with no project
		// selected the list is empty.
		return selectedProject != null ? selectedProject.getRundowns().size() : 0;
	}

	@Override
	public Object getElementAt(int index) {
		return selectedProject.getRundowns().get(index);
	}

	@Override
	public void setSelectedItem(Object o) {
		if (!Objects.equals(o, selectedRundown)) {
			this.selectedRundown = (SpxRundown) o;
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public Object getSelectedItem() {
		return selectedRundown;
	}

	/**
	 * Changing the project drops the old rundown, since it belongs to the other project. For
	 * example, a project with rundowns A and B selects A, while a project with no rundowns leaves
	 * the selection null.
	 */
	public void setSelectedProject(SpxProject project) {
		if (!Objects.equals(project, selectedProject)) {
			selectedProject = project;
			selectedRundown = null;
			if (selectedProject != null) {
				List<SpxRundown> rundowns = selectedProject.getRundowns();
				if (rundowns.size() > 0) {
					selectedRundown = rundowns.get(0);
				}
			}
			fireContentsChanged(this, -1, -1);
		}
	}

	public void setSelectedItemByName(String spxRundownName) {
		// Without a selected project there are no rundowns to search, so the call does nothing.
		if (selectedProject != null) {
			for (SpxRundown rundown : selectedProject.getRundowns()) {
				if (rundown.getName().equals(spxRundownName)) {
					selectedRundown = rundown;
					fireContentsChanged(this, -1, -1);
				}
			}
		}
	}

}
